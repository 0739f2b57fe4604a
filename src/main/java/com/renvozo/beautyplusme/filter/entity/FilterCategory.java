/*
 * Groups FilterBean objects under a fixed key and name, with display flags and colours that
 * callers read and set directly through public fields. The two-argument constructor sets both the
 * text and the background colour to black.
 */
package com.renvozo.beautyplusme.filter.entity;

import android.graphics.Color;

import java.util.ArrayList;

public class FilterCategory {
    /**
     * idSeed is static, so a single value is shared by every instance.
     */
    public static int idSeed = 0;
    public final int key;
    public final String name;
    public int id;
    public String title;
    public boolean showHeader = true;
    public boolean showFooter = true;
    public boolean collapsed = false;
    public boolean visible = true;
    public int textColor;
    public int backgroundColor;
    public int sortOrder;
    public ArrayList<FilterBean> filters = new ArrayList<>();

    public FilterCategory(int key, String name) {
        this(key, name, Color.BLACK, Color.BLACK);
    }

    public FilterCategory(int key, String name, int textColor, int backgroundColor) {
        this.key = key;
        this.name = name;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
    }


}
