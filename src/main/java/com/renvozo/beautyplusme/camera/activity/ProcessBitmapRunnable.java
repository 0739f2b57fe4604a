/*
 * Feeds a picture into the beauty processor and runs the effect. Failures become a toast instead
 * of an exception. It then sends message 1 to the activity's handler, which refreshes the UI. When
 * an ad is showing, that message may be held back briefly.
 */
package com.renvozo.beautyplusme.camera.activity;

import android.util.Log;

import com.renvozo.beautyplusme.R;
import com.renvozo.core.types.NativeBitmap;

class ProcessBitmapRunnable implements Runnable {

    final PictureEffectActivity activity;
    final NativeBitmap bitmap;

    ProcessBitmapRunnable(PictureEffectActivity activity, NativeBitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        long startTime = System.currentTimeMillis();
        try {
            // A null bitmap skips setOriginalBitmap, but processBeautyEffect still runs.
            if (bitmap != null && activity.beautyProcessor != null)
                activity.beautyProcessor.setOriginalBitmap(bitmap);
            // This runs even when setOriginalBitmap was skipped, so it works on whatever original
            // the processor already holds.
            activity.processBeautyEffect();
        } catch (Exception e) {
            e.printStackTrace();
            activity.showToast(R.string.initialize_failed);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            activity.showToast(R.string.out_of_memory);
        }
        long duration = System.currentTimeMillis() - startTime;
        Log.e("lian", "processtime = " + duration);

        // With an ad shown, quick processing is followed by a short extra wait
        long delay = 0;
        if (activity.adShown) {
            // Example: with an ad showing, 800 ms of processing waits 500 more, 1200 ms waits 200,
            // and 1500 ms or more waits nothing. With no ad, the delay is always 0.
            if (duration <= 1000) {
                delay = 500;
            } else if (duration < 1500) {
                delay = 200;
            }
        }
        activity.leakSafeHandler.sendEmptyMessageDelayed(1, delay);
    }
}
