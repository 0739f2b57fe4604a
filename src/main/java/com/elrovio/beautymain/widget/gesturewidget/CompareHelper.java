package com.elrovio.beautymain.widget.gesturewidget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Wipes from one picture to another on a view: the second picture is uncovered from left to
 * right. Drawn in image coordinates (the caller's canvas already holds the image matrix).
 */
public class CompareHelper {

    /** Told when the wipe has ended (start listener) or when the compare is finished. */
    public interface CompareHelperListener {
        void onComplete();
    }

    private static final long DURATION = 600;

    private final View view;
    private Bitmap fromBitmap;
    private Bitmap toBitmap;
    private CompareHelperListener startListener;
    private CompareHelperListener finishListener;
    private ValueAnimator animator;
    private float progress;
    private boolean running;

    public CompareHelper(View view) {
        this.view = view;
    }

    public void setBitmaps(Bitmap fromBitmap, Bitmap toBitmap) {
        this.fromBitmap = fromBitmap;
        this.toBitmap = toBitmap;
    }

    public void setStartListener(CompareHelperListener listener) {
        startListener = listener;
    }

    public void setFinishListener(CompareHelperListener listener) {
        finishListener = listener;
    }

    public boolean isRunning() {
        return running;
    }

    public void start() {
        if (!usable(fromBitmap) || !usable(toBitmap)) {
            if (startListener != null) {
                startListener.onComplete();
            }
            return;
        }
        running = true;
        progress = 0;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            view.invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (startListener != null) {
                    startListener.onComplete();
                }
            }
        });
        animator.start();
    }

    /** Ends the compare: the view draws its own layers again. */
    public void finish() {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
        running = false;
        view.invalidate();
        if (finishListener != null) {
            finishListener.onComplete();
        }
    }

    public void draw(Canvas canvas) {
        if (!usable(fromBitmap) || !usable(toBitmap)) {
            return;
        }
        canvas.drawBitmap(fromBitmap, 0, 0, null);
        int save = canvas.save();
        canvas.clipRect(0, 0, fromBitmap.getWidth() * progress, fromBitmap.getHeight());
        canvas.drawBitmap(toBitmap, null, new android.graphics.Rect(0, 0, fromBitmap.getWidth(), fromBitmap.getHeight()), null);
        canvas.restoreToCount(save);
    }

    private static boolean usable(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }
}
