/*
 * Event object carrying the language type chosen by a language switch.
 */
package com.lorrilio.castle.goldencastle.utils.languagelib;

/**
 * 语言切换事件，携带切换后的语言类型
 */
public class OnChangeLanguageEvent {
    public int languageType;

    public OnChangeLanguageEvent(int languageType) {
        this.languageType = languageType;
    }
}
