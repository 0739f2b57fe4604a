package com.elrovio.beautymain.data;

/**
 * One entry of the crop and rotate bar: its id, icon and title.
 */
public class CropOption {

    private final int id;
    private final int iconRes;
    private final int titleRes;

    public CropOption(int id, int iconRes, int titleRes) {
        this.id = id;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
    }

    public int getId() {
        return id;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTitleRes() {
        return titleRes;
    }
}
