/*
 * Static helpers for angles, distances, rectangle scaling and comparison, and parsing digit
 * strings.
 */
package app.util2;

import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.text.TextUtils;

public class GeometryUtils {

    /**
     * 计算向量 Y 形成的弧度
     */
    public static float angle(float nx1, float ny1, float nx2, float ny2) {
        // Measures the vector's angle from the positive Y axis as acos of dy over length, then
        // mirrors it for leftward vectors so results span 0 to 2π. For example, (0,0)→(1,0) gives
        // π/2 and (0,0)→(-1,0) gives 3π/2.
        float distanceY = ny2 - ny1;
        float distance = (float) Math.sqrt(Math.pow(nx2 - nx1, 2) + Math.pow(ny2 - ny1, 2));
        float r = (float) Math.acos(distanceY / distance);
        return nx2 < nx1 ? Math.abs(r - (float) (Math.PI * 2)) : r;
    }

    /**
     * 按给定的宽、高比例缩放矩形
     */
    public static void scaleRect(RectF rectf, float wr, float hr) {
        // Scales in place; a null rect is left alone.
        if (rectf != null) {
            rectf.left *= wr;
            rectf.right *= wr;
            rectf.top *= hr;
            rectf.bottom *= hr;
        }
    }

    public static boolean isNearlyEqual(float a, float b) {
        return Math.abs(a - b) < 0.001F;
    }

    /**
     * If either rect is null the result is false, even when both are null.
     */
    public static boolean rectsEqual(RectF r1, RectF r2) {
        return r1 != null && r2 != null && isNearlyEqual(r1.left, r2.left) && isNearlyEqual(r1.right, r2.right) && isNearlyEqual(r1.top, r2.top) && isNearlyEqual(r1.bottom, r2.bottom);
    }

    /**
     * 是不是数字。
     */
    public static boolean isDigits(@Nullable String str) {
        // Null or empty input counts as not digits.
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 计算两点之间的距离。
     */
    public static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));
    }


    public static int parseTrailingInt(String str) {
        if (!isDigits(str)) {
            return -1;
        }
        // Only the last nine digits are kept, so parseInt cannot overflow: "12345678901" becomes
        // 345678901. Null, empty or non-digit input returns -1.
        str = str.substring(Math.max(0, str.length() - 9), str.length());
        return Integer.parseInt(str);
    }

}
