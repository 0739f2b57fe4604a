package com.elrovio.util;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elrovio.util.common.ViewHolderCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * View helpers of the home screen: visibility, colours, aspect ratios written as text, and how much
 * of each list row is on screen (0 not shown, 1 partly, 2 fully). The setters of one size, margin or
 * padding of a view ask for a new layout.
 */
public class ViewUtils {

    private static final Pattern RATIO = Pattern.compile("(\\d+(?:\\.\\d+)?)\\s*[:xX*]\\s*(\\d+(?:\\.\\d+)?)");

    public static void visible(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void gone(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public static void show(View view) {
        visible(view);
    }

    public static void hide(View view) {
        gone(view);
    }

    /** True only for a non-null true. */
    public static boolean isTrue(Boolean value) {
        return value != null && value;
    }

    /** The value, or the default when it is null. */
    public static <T> T orDefault(T value, T defaultValue) {
        return value != null ? value : defaultValue;
    }

    public static void log(String message, String tag) {
        android.util.Log.d(tag, message);
    }

    public static void setBackgroundColor(View view, int color) {
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }

    public static void setBackground(View view, Drawable drawable) {
        if (view != null) {
            view.setBackground(drawable);
        }
    }

    /** A colour written as "#RRGGBB" or "#AARRGGBB"; black when it can't be read. */
    public static int parseColor(String color) {
        if (color == null) {
            return Color.BLACK;
        }
        try {
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return Color.BLACK;
        }
    }

    /** Width over height of a ratio written "w:h", "w*h" or "wxh"; 1 when it can't be read. */
    public static float parseRatio(String ratio) {
        if (ratio == null) {
            return 1f;
        }
        Matcher matcher = RATIO.matcher(ratio);
        if (matcher.find()) {
            float width = Float.parseFloat(matcher.group(1));
            float height = Float.parseFloat(matcher.group(2));
            if (width > 0 && height > 0) {
                return width / height;
            }
        }
        return 1f;
    }

    public static float getRatio(String size) {
        return parseRatio(size);
    }

    /** The aspect ratio carried in an image url (its "wxh" size); 1 when it has none. */
    public static float getImageRatio(String url) {
        return parseRatio(url);
    }

    /** How much of the view is on screen. */
    public static int getShowState(View view) {
        if (view == null || !view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            return 0;
        }
        Rect visible = new Rect();
        if (!view.getLocalVisibleRect(visible)) {
            return 0;
        }
        return visible.width() >= view.getWidth() && visible.height() >= view.getHeight() ? 2 : 1;
    }

    /**
     * Calls back for each row of the list that is on screen, with its show state (only shown rows
     * when onlyVisible, else every attached row).
     */
    public static void forEachVisibleHolder(RecyclerView recyclerView, boolean onlyVisible,
                                            ViewHolderCallback<Integer, RecyclerView.ViewHolder> callback) {
        if (recyclerView == null || callback == null) {
            return;
        }
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            int state = getShowState(child);
            if (!onlyVisible || state > 0) {
                callback.call(state, recyclerView.getChildViewHolder(child));
            }
        }
    }

    public static void traverseViewHolders(RecyclerView recyclerView, boolean onlyVisible,
                                           ViewHolderCallback<Integer, RecyclerView.ViewHolder> callback) {
        forEachVisibleHolder(recyclerView, onlyVisible, callback);
    }

    public static void dispatchChildShowState(RecyclerView recyclerView, boolean onlyVisible,
                                              ViewHolderCallback<Integer, RecyclerView.ViewHolder> callback) {
        forEachVisibleHolder(recyclerView, onlyVisible, callback);
    }

    public static void analyzeShowState(RecyclerView recyclerView, boolean onlyVisible,
                                        ViewHolderCallback<Integer, RecyclerView.ViewHolder> callback) {
        forEachVisibleHolder(recyclerView, onlyVisible, callback);
    }

    public static void setWidth(View view, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.width = width;
            view.setLayoutParams(params);
        }
    }

    public static void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.height = height;
            view.setLayoutParams(params);
        }
    }

    private static ViewGroup.MarginLayoutParams margins(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        return params instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) params : null;
    }

    public static void setTopMargin(View view, int margin) {
        ViewGroup.MarginLayoutParams params = margins(view);
        if (params != null) {
            params.topMargin = margin;
            view.setLayoutParams(params);
        }
    }

    public static void setMarginTop(View view, int margin) {
        setTopMargin(view, margin);
    }

    public static void setLeftMargin(View view, int margin) {
        ViewGroup.MarginLayoutParams params = margins(view);
        if (params != null) {
            params.leftMargin = margin;
            view.setLayoutParams(params);
        }
    }

    public static void setBottomMargin(View view, int margin) {
        setMarginBottom(view, margin);
    }

    public static void setMarginBottom(View view, int margin) {
        ViewGroup.MarginLayoutParams params = margins(view);
        if (params != null) {
            params.bottomMargin = margin;
            view.setLayoutParams(params);
        }
    }

    public static void setHorizontalPadding(View view, int padding) {
        view.setPadding(padding, view.getPaddingTop(), padding, view.getPaddingBottom());
    }

    /** Enabled views show at full strength, disabled ones faded. */
    public static void setEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        view.setAlpha(enabled ? 1f : 0.4f);
    }

    /** The width the view's layout params ask for (a size, or MATCH_PARENT/WRAP_CONTENT); 0 without params. */
    public static int getLayoutWidth(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        return params == null ? 0 : params.width;
    }

    /** Removes the fragment added under the tag, if any, at once. */
    public static void removeFragment(androidx.fragment.app.FragmentManager manager, String tag) {
        androidx.fragment.app.Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment != null) {
            manager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }
    }
}
