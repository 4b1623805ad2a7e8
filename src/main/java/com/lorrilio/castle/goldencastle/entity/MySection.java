/*
 * Wraps a MediaItem for a sectioned list: one constructor makes an item row, the other a header
 * row with a title. position defaults to 0.
 */
package com.lorrilio.castle.goldencastle.entity;

import com.chad.library.adapter.base.entity.SectionEntity;

public class MySection extends SectionEntity<MediaItem> {

    private int position;

    public MySection(MediaItem mediaItem) {
        super(mediaItem);
    }

    public MySection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }


}
