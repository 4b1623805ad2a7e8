package com.lorrilio.castle.goldencastle.entity;

import java.io.Serializable;

/**
 * The item_id-only object that delCollection and delHistory take, one per deleted entry, in the
 * item_list JSON array.
 */
public class ULCBInfo implements Serializable {
    private String item_id;

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }
}
