/*
 * Integer constants for item types, actions, load states and levels, alongside three empty
 * annotation types declared inside the class.
 */
package com.renvozo.beautyplusme.flipped.widget;

/**
 * 设置View的常量
 */

public class WidgetConstants {

    /**
     * Declares no members, retention or target.
     */
    public @interface AlignMode {
    }

    public static final int TYPE_LIKE = 99;
    public static final int TYPE_COMMENT = 98;
    public static final int TYPE_SHARE = 97;

    public @interface ScaleMode {
    }

    /**
     * Action codes: negative values for no action and cancel, positive values for select, delete
     * and report.
     */
    public static final int ACTION_NONE = -1;
    public static final int ACTION_CANCEL = -2;
    public static final int ACTION_SELECT = 1;
    public static final int ACTION_DELETE = 11;
    public static final int ACTION_REPORT = 12;

    /**
     * 加载状态:正在加载
     */
    public static final int STATE_LOADING = 2;
    /**
     * 列表空状态
     */
    public static final int STATE_EMPTY = 21;
    /**
     * 加载状态：加载失败
     */
    public static final int STATE_ERROR = 22;

    public @interface LevelMode {
    }

    public static final int LEVEL_LOW = 3;
    public static final int LEVEL_HIGH = 4;

}
