package com.lorrilio.castle.goldencastle.entity;

import java.io.Serializable;

/**
 * One unit of a book, as getTextbookUnit lists it. The whole list travels to the music and video
 * lists as an intent extra, so it must stay Serializable. isChoiced is not sent by the server; the
 * lists set it to mark the unit being shown.
 */
public class BookDetailInfo implements Serializable {
    private String class_id;
    private String unit_id;
    private String unit_name;
    private boolean isChoiced;

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getUnit_id() {
        return unit_id;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }

    public boolean isChoiced() {
        return isChoiced;
    }

    public void setChoiced(boolean choiced) {
        isChoiced = choiced;
    }
}
