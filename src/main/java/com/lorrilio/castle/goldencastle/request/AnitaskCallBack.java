package com.lorrilio.castle.goldencastle.request;

import com.lorrilio.castle.goldencastle.entity.MediaItem;

import java.util.List;

/**
 * described 获取用户所有上课信息的接口
 */
public interface AnitaskCallBack {
    /**
     *
     * @param mediaItems 用户所有上课信息集合
     */
    void getMusicItems(List<MediaItem> mediaItems);
}
