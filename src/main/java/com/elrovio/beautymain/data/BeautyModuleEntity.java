/*
 * Display record for one editing module, usually built from a BeautySubModuleEnum constant. The
 * enum constructor copies the title id, type, new-mark flag and exactly one of the icon-font id or
 * drawable id, leaving the other at zero, so showAsIconFont tells a caller which one to read. id,
 * drawableFullResId and disable are not set by that constructor and stay null, zero and false
 * until their setters run.
 */
package com.elrovio.beautymain.data;

import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import core.framework.app.AppContextHolder;

import java.io.Serializable;

public class BeautyModuleEntity implements Serializable {
    private String id;
    @DrawableRes
    private int drawableFullResId;
    @DrawableRes
    private int drawableResId;
    @StringRes
    private int iconFontResId;

    @StringRes
    private int titleId;

    private String title;

    private boolean showNewIcon;

    private int type;

    private boolean disable;

    private boolean showAsIconFont;

    public BeautyModuleEntity() {
    }

    public BeautyModuleEntity(BeautySubModuleEnum bsme) {
        titleId = bsme.getTitleId();

        // The same flag is stored in showAsIconFont a few lines below, keeping the chosen resource
        // and the display mode in step.
        if (bsme.isUseIconFontToShow()) {
            iconFontResId = bsme.getIconFontId();
        } else {
            this.drawableResId = bsme.getDrawableId();
        }
        this.showAsIconFont = bsme.isUseIconFontToShow();
        this.showNewIcon = bsme.isShowNewIcon();
        this.type = bsme.getType();
    }

    public int getDrawableFullResId() {
        return drawableFullResId;
    }

    public int getDrawableResId() {
        return drawableResId;
    }

    public int getIconFontResId() {
        return iconFontResId;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        // An explicit non-empty title wins; otherwise titleId is resolved through the app context,
        // which must then be available. For example, with title empty and titleId 0 the result is
        // null, not an empty string.
        return TextUtils.isEmpty(title) ? (titleId == 0 ? null : AppContextHolder.getContext().getString(titleId)) : title;
    }

    public int getTitleId() {
        return titleId;
    }

    public int getType() {
        return type;
    }

    public boolean isDisable() {
        return disable;
    }

    public boolean isShowAsIconFont() {
        return showAsIconFont;
    }

    public boolean isShowNewIcon() {
        return showNewIcon;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    public void setDrawableFullResId(int drawableFullResId) {
        this.drawableFullResId = drawableFullResId;
    }

    public void setDrawableResId(int drawableResId) {
        this.drawableResId = drawableResId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setShowNewIcon(boolean showNewIcon) {
        this.showNewIcon = showNewIcon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
