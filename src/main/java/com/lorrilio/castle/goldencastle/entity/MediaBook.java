/*
 * Describes one textbook: ids, names in two languages, cover images, rating, level, mode and a set
 * of labels. Every scalar value is kept as a String exactly as set, with no parsing. It is
 * Serializable, and all its fields are strings or a string array, so an instance can go through
 * Java serialization whole.
 */
package com.lorrilio.castle.goldencastle.entity;

import java.io.Serializable;

public class MediaBook implements Serializable
{
    private String textbook_enname;
    private String textbook_id;
    private String textbook_language;
    private String textbook_cnname;
    private String textbook_coverminimg;
    private String textbook_covermaximg;
    /**
     * Rating and level below are text, not numbers, so comparing them as strings puts "10" before
     * "9"; numeric use needs parsing by the caller.
     */
    private String textbook_star;
    private String textbook_level;
    private String class_mode;
    /**
     * Arrays are stored and returned by reference, so changing an element through the getter's
     * result also changes this book's labels.
     */
    private String[] textbook_label;

    public String getTextbook_enname() {
        return textbook_enname;
    }

    public void setTextbook_enname(String textbook_enname) {
        this.textbook_enname = textbook_enname;
    }

    public String getTextbook_id() {
        return textbook_id;
    }

    public void setTextbook_id(String textbook_id) {
        this.textbook_id = textbook_id;
    }

    public String getTextbook_language() {
        return textbook_language;
    }

    public void setTextbook_language(String textbook_language) {
        this.textbook_language = textbook_language;
    }

    public String getTextbook_cnname() {
        return textbook_cnname;
    }

    public void setTextbook_cnname(String textbook_cnname) {
        this.textbook_cnname = textbook_cnname;
    }

    public String getTextbook_coverminimg() {
        return textbook_coverminimg;
    }

    public void setTextbook_coverminimg(String textbook_coverminimg) {
        this.textbook_coverminimg = textbook_coverminimg;
    }

    public String getTextbook_covermaximg() {
        return textbook_covermaximg;
    }

    public void setTextbook_covermaximg(String textbook_covermaximg) {
        this.textbook_covermaximg = textbook_covermaximg;
    }

    public String getTextbook_star() {
        return textbook_star;
    }

    public void setTextbook_star(String textbook_star) {
        this.textbook_star = textbook_star;
    }

    public String getTextbook_level() {
        return textbook_level;
    }

    public void setTextbook_level(String textbook_level) {
        this.textbook_level = textbook_level;
    }

    public String getClass_mode() {
        return class_mode;
    }

    public void setClass_mode(String class_mode) {
        this.class_mode = class_mode;
    }

    public String[] getTextbook_label() {
        return textbook_label;
    }

    /**
     * Keeps the caller's array itself, not a copy; passing null leaves the book with no labels
     * array.
     */
    public void setTextbook_label(String[] textbook_label) {
        this.textbook_label = textbook_label;
    }
}
