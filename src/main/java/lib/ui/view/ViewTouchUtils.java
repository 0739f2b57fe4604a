package lib.ui.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Turns splitting of touches among child views (multi-touch on several views) on or off for a
 * view tree.
 */
public class ViewTouchUtils {

    public static void setMultiTouchEnabled(ViewGroup group, boolean enabled) {
        group.setMotionEventSplittingEnabled(enabled);
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                setMultiTouchEnabled((ViewGroup) child, enabled);
            }
        }
    }
}
