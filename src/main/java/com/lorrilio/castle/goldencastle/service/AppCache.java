/*
 * Holds the bound PlayService in one static field that PlayServiceConnection sets and screens
 * read, so callers must allow for null.
 */
package com.lorrilio.castle.goldencastle.service;

/**
 * 保存绑定成功的 PlayService，供各界面取用；未绑定或已断开时为 null。
 */
public class AppCache {

    private static PlayService playService;

    public static PlayService getPlayService() {
        return playService;
    }

    public static void setPlayService(PlayService service) {
        playService = service;
    }
}
