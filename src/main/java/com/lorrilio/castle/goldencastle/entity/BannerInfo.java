/*
 * Holds one carousel entry's link, caption, picture path and mode as plain strings. The setters
 * store whatever they are given and the getters return it unchanged; any field never set reads as
 * null.
 */
package com.lorrilio.castle.goldencastle.entity;

//轮播图bean
public class BannerInfo
{
    private String banner_url; //地址
    private String banner_note; //banner名字
    private String banner_pic; //图片路径
    /**
     * Free text; no value is checked or restricted here.
     */
    private String banner_mode;

    public String getBanner_url() {
        return banner_url;
    }

    public void setBanner_url(String banner_url) {
        this.banner_url = banner_url;
    }

    public String getBanner_note() {
        return banner_note;
    }

    public void setBanner_note(String banner_note) {
        this.banner_note = banner_note;
    }

    public String getBanner_pic() {
        return banner_pic;
    }

    public void setBanner_pic(String banner_pic) {
        this.banner_pic = banner_pic;
    }

    public String getBanner_mode() {
        return banner_mode;
    }

    public void setBanner_mode(String banner_mode) {
        this.banner_mode = banner_mode;
    }
}
