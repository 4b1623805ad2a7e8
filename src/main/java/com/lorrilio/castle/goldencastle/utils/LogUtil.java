/*
 * Thin wrappers that pass the tag and message unchanged to android.util.Log at error and info
 * level.
 */
package com.lorrilio.castle.goldencastle.utils;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
