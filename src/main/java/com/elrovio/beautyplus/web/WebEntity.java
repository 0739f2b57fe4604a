package com.elrovio.beautyplus.web;

import android.net.Uri;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;

/**
 * What a deep link asks of the camera and editor: the link's host (the screen), mode, item,
 * theme, category, filter and facula, the platform to share to, and the link's query parameters
 * as the top-banner config.
 */
public class WebEntity implements Serializable {

    private String host;
    private String mode;
    private String item;
    private String theme;
    private String category;
    private String filter;
    private String facula;
    private String platform;
    private String keyWord;
    private boolean hasPush;
    private HashMap<String, String> topBannerHashMap;

    public static WebEntity generateWebEntity(Uri uri) {
        WebEntity entity = new WebEntity();
        if (uri == null) {
            return entity;
        }
        entity.host = uri.getHost();
        entity.mode = uri.getQueryParameter("mode");
        entity.item = uri.getQueryParameter("item");
        entity.theme = uri.getQueryParameter("theme");
        entity.category = uri.getQueryParameter("category");
        entity.filter = uri.getQueryParameter("filter");
        entity.facula = uri.getQueryParameter("facula");
        entity.platform = uri.getQueryParameter("platform");
        entity.keyWord = uri.getQueryParameter("keyword");
        if (uri.isHierarchical()) {
            entity.topBannerHashMap = new HashMap<>();
            for (String name : uri.getQueryParameterNames()) {
                entity.topBannerHashMap.put(name, uri.getQueryParameter(name));
            }
        }
        return entity;
    }

    /** True when the link names a platform to share the result to. */
    public static boolean needShare(WebEntity entity) {
        return entity != null && !TextUtils.isEmpty(entity.getPlatform());
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getCategory() {
        return category;
    }

    public String getFilter() {
        return filter;
    }

    public String getFacula() {
        return facula;
    }

    public String getPlatform() {
        return platform;
    }

    public boolean isHasPush() {
        return hasPush;
    }

    public HashMap<String, String> getTopBannerHashMap() {
        return topBannerHashMap;
    }

    /** The search word of a giphy or AR search link ("keyword"). */
    public String getKeyWord() {
        return keyWord;
    }
}
