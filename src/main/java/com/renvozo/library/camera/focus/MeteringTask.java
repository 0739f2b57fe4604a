/*
 * Runnable that meters on a face area when the FocusManager's meteringMode includes metering, then
 * records that area as the tracked face. It reads meteringMode, focusWidth and focusHeight, and
 * writes faceRect and faceTime.
 */
package com.renvozo.library.camera.focus;

import android.graphics.Rect;
import android.graphics.RectF;

class MeteringTask implements Runnable {
    final FocusManager focusManager;
    final RectF meteringArea;
    final long meteringTime;

    MeteringTask(FocusManager focusManager, RectF meteringArea, long meteringTime) {
        this.focusManager = focusManager;
        this.meteringArea = meteringArea;
        this.meteringTime = meteringTime;
    }

    public void run() {
        boolean shouldMetering = "METERING_ONLY".equals(focusManager.meteringMode)
                || "FOCUS_AND_METERING".equals(focusManager.meteringMode);
        if (!shouldMetering) {
            return;
        }
        int x = (int) meteringArea.centerX();
        int y = (int) meteringArea.centerY();
        // Priority 3 is PRIORITY_FACE, so an active touch lock at priority 4 refuses it. The
        // result is ignored, and faceRect and faceTime are updated below either way.
        focusManager.startMetering(3, x, y, focusManager.focusWidth, focusManager.focusHeight);
        Rect faceRect = focusManager.faceRect;
        int left = (int) meteringArea.left;
        int top = (int) meteringArea.top;
        int right = (int) meteringArea.right;
        // The int casts truncate the float edges toward zero; for example, 10.9 becomes 10.
        faceRect.set(left, top, right, (int) meteringArea.bottom);
        focusManager.faceTime = meteringTime;
    }
}
