/*
 * Serializable holder for five string values (item, mode, theme, url and thumbnail), read and
 * written through plain getters and setters. Nothing is validated. Every field starts null and any
 * setter accepts null, so readers must allow for missing values.
 */
package com.elrovio.push.bean;

import java.io.Serializable;

public class ExtraBean implements Serializable {

    private String item;
    private String mode;
    private String theme;
    private String url;
    private String thumbnail;

    public String getItem() {
        return item;
    }

    public String getMode() {
        return mode;
    }

    public String getTheme() {
        return theme;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getUrl() {
        return url;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
