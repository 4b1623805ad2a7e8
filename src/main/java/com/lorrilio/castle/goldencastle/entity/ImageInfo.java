/*
 * Pairs a full-size image reference with its thumbnail as two strings, both null until set, with
 * no checks on what is stored.
 */
package com.lorrilio.castle.goldencastle.entity;

public class ImageInfo 
{
    private String originalimg;
    private String thumbnailimg;

    public String getOriginalimg() {
        return originalimg;
    }

    public void setOriginalimg(String originalimg) {
        this.originalimg = originalimg;
    }

    public String getThumbnailimg() {
        return thumbnailimg;
    }

    public void setThumbnailimg(String thumbnailimg) {
        this.thumbnailimg = thumbnailimg;
    }
}
