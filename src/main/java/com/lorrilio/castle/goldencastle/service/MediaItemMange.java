/*
 * Keeps one shared MediaItem list per process, reached through a lazily created instance that
 * starts with an empty list.
 */
package com.lorrilio.castle.goldencastle.service;

import com.lorrilio.castle.goldencastle.entity.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理底层service 播放的音频列表
 */

public class MediaItemMange {

    private List<MediaItem> mediaItemList=new ArrayList<>();
    private static MediaItemMange mange;

    /**
     * The instance is created on first call.
     */
    public static MediaItemMange getInstance()
    {
        if (mange==null)
        {
            mange=new MediaItemMange();
        }
        return mange;
    }


}
