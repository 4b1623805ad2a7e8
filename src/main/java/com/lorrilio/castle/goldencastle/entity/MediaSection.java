package com.lorrilio.castle.goldencastle.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One labelled group of a video unit, as getMediaUnit returns it: the label shown as the section
 * header and the items under it.
 */
public class MediaSection implements Serializable {
    private String labelName;
    private List<MediaItem> list;

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public List<MediaItem> getList() {
        return list;
    }

    public void setList(List<MediaItem> list) {
        this.list = list;
    }
}
