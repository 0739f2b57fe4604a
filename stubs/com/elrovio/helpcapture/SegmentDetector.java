// Stand-in for the help-selfie's native anchor detector (the segmentation engine that picks two
// anchor points in a photo of the scene and, while it is on, checks live frames against them):
// here the anchors are the points of strongest local contrast in the left and the right half of
// the photo (none in a flat photo); live frames are not checked, so no flags are sent.
package com.elrovio.helpcapture;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import com.renvozo.library.camera.component.CameraComponent;

import java.util.ArrayList;
import java.util.List;

public class SegmentDetector extends CameraComponent {

    /** Told which anchors a live frame matches. */
    public interface OnCheckedListener {
        void onChecked(boolean[] flags);
    }

    private static final int CELL = 16;
    private static final int MIN_CONTRAST = 24;

    private boolean enabled;
    private OnCheckedListener checkedListener;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setOnCheckedListener(OnCheckedListener listener) {
        this.checkedListener = listener;
    }

    /** Finds the anchors of the photo and hands them to the callback (an empty list if none). */
    public void detectAnchorPoints(Bitmap bitmap, HelpSelfieViewModel.Callback<List<PointF>> callback) {
        List<PointF> anchors = new ArrayList<>();
        if (bitmap != null && bitmap.getWidth() >= 2 * CELL && bitmap.getHeight() >= CELL) {
            int half = bitmap.getWidth() / 2;
            PointF left = strongest(bitmap, 0, half);
            PointF right = strongest(bitmap, half, bitmap.getWidth());
            if (left != null && right != null) {
                anchors.add(left);
                anchors.add(right);
            }
        }
        callback.onComplete(anchors);
    }

    /** The centre of the cell with the largest brightness range between columns from and to. */
    private PointF strongest(Bitmap bitmap, int from, int to) {
        int best = MIN_CONTRAST;
        PointF point = null;
        for (int top = 0; top + CELL <= bitmap.getHeight(); top += CELL) {
            for (int left = from; left + CELL <= to; left += CELL) {
                int min = 255;
                int max = 0;
                for (int y = top; y < top + CELL; y += 2) {
                    for (int x = left; x < left + CELL; x += 2) {
                        int c = bitmap.getPixel(x, y);
                        int luma = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                        min = Math.min(min, luma);
                        max = Math.max(max, luma);
                    }
                }
                if (max - min > best) {
                    best = max - min;
                    point = new PointF(left + CELL / 2f, top + CELL / 2f);
                }
            }
        }
        return point;
    }
}
