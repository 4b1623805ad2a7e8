/*
 * Carries one lesson media entry: ids, titles, pictures, url, duration and counts as received,
 * plus local state for playback, selection, deletion and download. Every server value stays a
 * String, including yes/no flags and counts, and no getter or setter converts or checks anything.
 * Local state starts with fixed defaults, empty strings, 0 or false, instead of null. It is
 * Serializable, and every field is a String, boolean or int, so the whole item, local flags
 * included, can pass through Java serialization.
 */
package com.lorrilio.castle.goldencastle.entity;

import java.io.Serializable;

//Media 数据实体类
public class MediaItem implements Serializable {
    private String class_id;
    private String item_id;
    /**
     * Like is_thumbs and is_loop, this yes/no value is a string, so callers compare text; nothing
     * here turns it into a boolean.
     */
    private String is_collection;
    private String unit_id;
    private String class_mode;
    /**
     * Stored as text; sorting by it as strings puts "10" before "9", so numeric order needs
     * parsing.
     */
    private String item_sort;
    private String item_Lpicture;
    private String item_pid;
    private String item_title;
    private String item_label;
    private String item_note;
    private String item_thumbs;
    private String item_duration;
    private String item_remark;
    /**
     * A count kept as text; any arithmetic on it needs parsing first.
     */
    private String collectionNum;
    private String item_coverimg;
    private String is_thumbs;
    private String item_url;
    private String is_loop;
    /**
     * Starts as "" rather than null, so an item never downloaded reads back an empty path.
     */
    private String downloadPath = "";
    /**
     * Left uninitialised, so it starts false like the two flags below; the class itself never
     * changes these three.
     */
    private boolean isPlaying;
    private boolean isChoose = false;
    private boolean isDelete = false;

    /**
     * The download fields start as "" or 0, so reading them before any download never yields null.
     */
    private String DOWNLOAD_NAME = "";
    /**
     * A plain int whose values get their meaning only from callers; 0 is what a fresh item
     * reports.
     */
    private int DOWNLOAD_STATE = 0;
    private String DOWNLOAD_TOTALSIZE = "";
    private String unit_name;
    private String textbook_cnname;

    public String getUnit_name() {
        return unit_name;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }

    public String getTextbook_cnname() {
        return textbook_cnname;
    }

    public void setTextbook_cnname(String textbook_cnname) {
        this.textbook_cnname = textbook_cnname;
    }

    public String getIs_loop() {
        return is_loop;
    }

    public void setIs_loop(String is_loop) {
        this.is_loop = is_loop;
    }

    public String getItem_note() {
        return item_note;
    }

    public void setItem_note(String item_note) {
        this.item_note = item_note;
    }

    public String getCollectionNum() {
        return collectionNum;
    }

    public void setCollectionNum(String collectionNum) {
        this.collectionNum = collectionNum;
    }

    /**
     * The boolean accessors follow is/set naming (isPlaying/setPlaying, isChoose/setChoose,
     * isDelete/setDelete), so bean-style tools see the properties as "playing", "choose" and
     * "delete", not as the field names.
     */
    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public String getItem_duration() {
        return item_duration;
    }

    public void setItem_duration(String item_duration) {
        this.item_duration = item_duration;
    }

    public String getClass_mode() {
        return class_mode;
    }

    public void setClass_mode(String class_mode) {
        this.class_mode = class_mode;
    }

    public String getItem_url() {
        return item_url;
    }

    public void setItem_url(String item_url) {
        this.item_url = item_url;
    }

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

    public String getItem_pid() {
        return item_pid;
    }

    public void setItem_pid(String item_pid) {
        this.item_pid = item_pid;
    }

    public String getItem_title() {
        return item_title;
    }

    public void setItem_title(String item_title) {
        this.item_title = item_title;
    }

    public String getItem_remark() {
        return item_remark;
    }

    public void setItem_remark(String item_remark) {
        this.item_remark = item_remark;
    }

    public String getItem_coverimg() {
        return item_coverimg;
    }

    public void setItem_coverimg(String item_coverimg) {
        this.item_coverimg = item_coverimg;
    }

    public String getIs_thumbs() {
        return is_thumbs;
    }

    public void setIs_thumbs(String is_thumbs) {
        this.is_thumbs = is_thumbs;
    }

    public String getItem_label() {
        return item_label;
    }

    public void setItem_label(String item_label) {
        this.item_label = item_label;
    }

    public String getItem_Lpicture() {
        return item_Lpicture;
    }

    public void setItem_Lpicture(String item_Lpicture) {
        this.item_Lpicture = item_Lpicture;
    }

    public String getItem_sort() {
        return item_sort;
    }

    public void setItem_sort(String item_sort) {
        this.item_sort = item_sort;
    }

    public String getItem_thumbs() {
        return item_thumbs;
    }

    public void setItem_thumbs(String item_thumbs) {
        this.item_thumbs = item_thumbs;
    }

    public String getIs_collection() {
        return is_collection;
    }

    public void setIs_collection(String is_collection) {
        this.is_collection = is_collection;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public String getDOWNLOAD_NAME() {
        return DOWNLOAD_NAME;
    }

    public void setDOWNLOAD_NAME(String DOWNLOAD_NAME) {
        this.DOWNLOAD_NAME = DOWNLOAD_NAME;
    }

    public int getDOWNLOAD_STATE() {
        return DOWNLOAD_STATE;
    }

    public void setDOWNLOAD_STATE(int DOWNLOAD_STATE) {
        this.DOWNLOAD_STATE = DOWNLOAD_STATE;
    }

    public String getDOWNLOAD_TOTALSIZE() {
        return DOWNLOAD_TOTALSIZE;
    }

    public void setDOWNLOAD_TOTALSIZE(String DOWNLOAD_TOTALSIZE) {
        this.DOWNLOAD_TOTALSIZE = DOWNLOAD_TOTALSIZE;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }
}
