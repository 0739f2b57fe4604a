/*
 * Slides a view sideways so that only a 51 dp strip stays in place, or brings it back. It uses a
 * 300 ms TranslateAnimation and, at the end, a margin change in ResetMarginListener or
 * SetMarginListener. The offset is dpToPx(51) minus the view's width. For example, a 300 px wide
 * view at density 2 gives 102 - 300 = -198. The view must already be laid out, or its width is 0.
 */
package com.renvozo.beautyplusme.common.utils;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.elrovio.utils.DisplayUtil;

public class SlideViewUtils {
    public static void slideOutLeft(Activity activity, int viewId) {
        View view = activity.findViewById(viewId);
        int leftMargin = DisplayUtil.dpToPx(activity, 51.0f) - view.getWidth();
        // Moves by the negated offset. In the example that is +198 px, from a margin of -198 back
        // to 0, which ResetMarginListener then fixes.
        Animation animation = new TranslateAnimation(0.0f, -leftMargin, 0.0f, 0.0f);
        animation.setDuration(300);
        animation.setFillEnabled(true);
        // With fill enabled but fill-before off, the translation is not applied before the
        // animation starts.
        animation.setFillBefore(false);
        animation.setAnimationListener(new ResetMarginListener(view));
        // Clears any running slide first, so two animations do not overlap.
        view.clearAnimation();
        view.startAnimation(animation);
    }

    /**
     * Applies the same offset as slideOutRight at once, with no animation.
     */
    public static void setViewMarginLeft(Activity activity, int viewId) {
        View view = activity.findViewById(viewId);
        int leftMargin = DisplayUtil.dpToPx(activity, 51.0f) - view.getWidth();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        lp.leftMargin = leftMargin;
        view.setLayoutParams(lp);
    }

    public static void slideOutRight(Activity activity, int viewId) {
        View view = activity.findViewById(viewId);
        int margin = DisplayUtil.dpToPx(activity, 51.0f) - view.getWidth();
        // Moves left by the offset, -198 px in the example. SetMarginListener then sets that
        // margin, so after the animation the view rests with its left margin at -198 px.
        Animation animation = new TranslateAnimation(0.0f, margin, 0.0f, 0.0f);
        animation.setDuration(300);
        animation.setFillEnabled(true);
        animation.setFillBefore(false);
        animation.setAnimationListener(new SetMarginListener(view, margin));
        view.clearAnimation();
        view.startAnimation(animation);
    }
}
