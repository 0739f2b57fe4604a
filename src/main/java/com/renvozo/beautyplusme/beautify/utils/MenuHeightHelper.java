/*
 * Computes and stores the height of an operation menu so that the content, scaled to the screen
 * width, fits above it. calculateMenuHeight first clears the stored value, then saves an in-range
 * result and calls applyStoredMenuHeight. That method reads the value back from shared preferences
 * and sets it on the view. A stored 0 means no height.
 */
package com.renvozo.beautyplusme.beautify.utils;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.hwbusinesskit.core.utils.DimensionUtils;
import core.util.prefs.SharedPrefsHelper;

public class MenuHeightHelper {

    public static void applyStoredMenuHeight(View view) {
        int height = SharedPrefsHelper.getInt("BeautyMainActivity",  "SHAREPREFERENCE_KEY_OPERATOR_MENU_HEIGHT");
        // Zero or a negative value leaves the view's existing layout height in place.
        if (height > 0) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = height;
            view.setLayoutParams(params);
        }
    }

    /**
     * 根据屏幕大小与内容宽高计算操作菜单的高度。
     * 仅当内容高度大于宽度时计算：
     * 菜单高度 = 屏幕高度 - bottomMargin - 按屏幕宽度缩放后的内容高度
     * 结果在最小值与最大值之间时保存并应用到 operatorLayout，否则保存为0。
     *
     * @param sizes          内容宽度,高度
     * @param bottomMargin   额外扣除的高度单位px
     * @param operatorLayout 操作菜单
     * @param minHeight      菜单高度的最小值单位dp
     * @param maxHeight      菜单高度的最大值单位dp
     */
    public static void calculateMenuHeight(@NonNull int[] sizes, int bottomMargin, @NonNull View operatorLayout,
                                           int minHeight, int maxHeight) {
        // Cleared first, so every early return below leaves 0 stored.
        SharedPrefsHelper.putInt("BeautyMainActivity", "SHAREPREFERENCE_KEY_OPERATOR_MENU_HEIGHT", 0);
        int displayWidth = DimensionUtils.getScreenWidth();
        int displayHeight = DimensionUtils.getScreenHeight();

        float height;
        int width = sizes[0];
        int height1 = sizes[1];
        int margin;
        if (height1 <= width) {
            return;
        } else {
            height = (float) displayWidth / width;
            // Example: screen 1080x2340, content 900x1200 and bottomMargin 100 give a scale of
            // 1.2, a scaled height of 1440, and a margin of 2340 - 100 - 1440 = 800 px.
            margin = displayHeight - bottomMargin - (int) (height1 * height);
            // Both limits are inclusive and are converted from dp to px before the comparison.
            if (margin < DimensionUtils.dpToPx(minHeight) || margin > DimensionUtils.dpToPx(maxHeight)) {
                return;
            }
            SharedPrefsHelper.putInt("BeautyMainActivity", "SHAREPREFERENCE_KEY_OPERATOR_MENU_HEIGHT", margin);
            applyStoredMenuHeight(operatorLayout);
        }
    }
}
