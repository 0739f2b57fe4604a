/*
 * Maps percentage progress onto a float range.
 */
package com.renvozo.beautyplusme.beautify.utils;

public class ProgressUtils {
    // 按百分比进度在 actionStart 与 actionEnd 之间线性插值
    public static float interpolate(int progress, float actionStart, float actionEnd) {
        // Progress is not clamped: 25 between 10 and 30 gives 15, and 150 gives 40.
        return actionStart + (actionEnd - actionStart) * progress / 100f;
    }
}
