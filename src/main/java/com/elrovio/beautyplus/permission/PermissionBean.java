/*
 * Serializable holder of one permission entry's icon resource id, title and content text, set by
 * the constructor and changeable through setters. Nothing here checks the values, so null strings
 * or a zero id are stored as given.
 */
package com.elrovio.beautyplus.permission;

import java.io.Serializable;

public class PermissionBean implements Serializable {
    private int mIconResId;
    private String mTitle;
    private String mContent;

    public PermissionBean(int iconResId, String title, String content) {
        this.mIconResId = iconResId;
        mTitle = title;
        mContent = content;
    }

    public String getContent() {
        return mContent;
    }

    public int getIconResId() {
        return mIconResId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setIconResId(int iconResId) {
        mIconResId = iconResId;
    }

    public void setTitle(String title) {
        mTitle = title;
    }
}
