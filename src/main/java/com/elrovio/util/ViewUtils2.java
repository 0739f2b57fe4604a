package com.elrovio.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Sets one size, margin or padding of a view and asks for a new layout.
 */
public class ViewUtils2 {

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
