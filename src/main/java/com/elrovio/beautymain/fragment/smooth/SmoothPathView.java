/*
 * Lets the user paint strokes over the image drawn by UpShowView and keeps each committed stroke
 * layer as a bitmap snapshot, with undo and redo. commitPath renders the current drawPath onto the
 * top snapshot, or onto a blank image-sized bitmap, and pushes the result; undo and redo move
 * entries between the two lists. Turning on the eraser fades the top snapshot in and out over the
 * image, placed with the same imageMatrix that updateMatrix builds. onLayout must run before
 * updateMatrix, because the matrix pivots on the cached view size.
 */
package com.elrovio.beautymain.fragment.smooth;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;

import androidx.core.content.ContextCompat;

import com.elrovio.beautymain.widget.UpShowView;
import com.renvozo.effects.R;

import java.util.ArrayList;
import java.util.List;

public class SmoothPathView extends UpShowView {
    /**
     * Holds Bitmap snapshots mixed with String markers from updateClipRect; only a Bitmap on top
     * counts as committed strokes.
     */
    private List<Object> undoStack = new ArrayList<>();
    /**
     * The newest undone entry sits at index 0, so redo brings entries back in the reverse order of
     * undoing.
     */
    private List<Object> redoStack = new ArrayList<>();
    private PorterDuffXfermode eraserXfermode;
    //是否是橡皮擦模式
    private boolean eraserMode;
    //更新view的宽高
    private int viewWidth;
    private int viewHeight;
    private SaveCallback saveCallback;
    /**
     * Reset and rebuilt on every overlay draw, so its earlier contents never matter.
     */
    Matrix overlayMatrix = new Matrix();

    public SmoothPathView(Context context) {
        super(context);
    }


    public SmoothPathView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmoothPathView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private ValueAnimator fadeAnimator;
    private Paint overlayPaint;
    private boolean showOverlay; // 控制是否显示叠加层

    /**
     * Built on the first call and reused afterwards, and a call made while it is running does not
     * restart it. Alpha rises from 0 to (int)(0.5 * 255) = 127 and back to 0 over 1500 ms, and the
     * end listener hides the overlay again.
     */
    private void startFadeAnimation() {
        if (fadeAnimator == null) {
            fadeAnimator = ValueAnimator.ofFloat(0f, 0.5f, 0f);
            fadeAnimator.setInterpolator(new DecelerateInterpolator());
            fadeAnimator.addUpdateListener(animation -> {
                float value = (float) animation.getAnimatedValue();
                // Created on the first animation frame, so until then onDraw passes a null paint.
                if (overlayPaint == null) {
                    overlayPaint = new Paint();
                    overlayPaint.setAntiAlias(true);
                    overlayPaint.setFilterBitmap(true);
                }
                overlayPaint.setAlpha((int) (value * 255));
                invalidate();
            });
            fadeAnimator.setDuration(1500); // 动画时长
            fadeAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    showOverlay = false;
                    invalidate();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
        if (!fadeAnimator.isRunning()) {
            fadeAnimator.start();
        }
    }

    /**
     * Appends a String marker unless one is already on top, so repeated calls add only one. After
     * this, getPathBitmap returns null and the next commitPath starts from a blank bitmap.
     */
    public void updateClipRect() {
        int size = undoStack.size() - 1;
        if (size >= 0 && undoStack.get(size) instanceof String) {
            return;
        }
        undoStack.add("kong");
    }

    /** The strokes committed so far (the top snapshot), or null when there are none. */
    public Bitmap getPathBitmap() {
        return isTopBitmap() ? (Bitmap) undoStack.get(undoStack.size() - 1) : null;
    }

    public boolean isTopBitmap() {
        int size = undoStack.size() - 1;
        if (size >= 0 && undoStack.get(size) instanceof Bitmap) {
            return true;
        }
        return false;
    }

    /**
     * Does nothing when nothing has been undone; otherwise it moves the most recently undone entry
     * back on top.
     */
    public void redo() {
        if (redoStack.size() == 0) {
            return;
        }
        Object object = redoStack.get(0);
        redoStack.remove(0);
        undoStack.add(object);
    }


    /**
     * 提交绘画痕迹
     */
    public void commitPath() {
        // Eraser strokes draw a transparent colour with SRC_IN, which leaves the pixels under the
        // path transparent and removes earlier strokes there. Normal strokes use the brush colour
        // with no transfer mode.
        if (eraserMode) {
            penPaint.setColor(Color.TRANSPARENT);
            if (eraserXfermode == null) {
                eraserXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
            }
            penPaint.setXfermode(eraserXfermode);
        } else {
            penPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_fb5986));
            penPaint.setXfermode(null);
        }
        Bitmap copy;
        int size = undoStack.size() - 1;
        // Starts from the top snapshot, or from a blank imageWidth by imageHeight bitmap when the
        // list is empty or a marker is on top.
        if (size >= 0 && undoStack.get(size) instanceof Bitmap) {
            Bitmap bitmap = (Bitmap) undoStack.get(size);
            copy = Bitmap.createBitmap(bitmap);
        } else {
            copy = Bitmap.createBitmap((int) imageWidth, (int) imageHeight, Bitmap.Config.ARGB_8888);
        }
        Canvas c = new Canvas();
        c.setBitmap(copy);
        c.drawPath(drawPath, penPaint);
        // Drops the oldest entries while 10 or more are held, keeping a commit from growing the
        // list past 10.
        while (undoStack.size() >= 10) {
            undoStack.remove(0);
        }
        undoStack.add(copy);
        // A new commit empties the redo list, so undone strokes cannot come back after it.
        if (redoStack != null) {
            redoStack.clear();
        }
        if (saveCallback != null) {
            saveCallback.onSaved();
        }
    }

    /**
     * 撤销绘画痕迹
     */
    public void undo() {
        // Does nothing on an empty stack; otherwise the removed top goes to the front of the redo
        // list.
        int size = undoStack.size() - 1;
        if (size >= 0) {
            redoStack.add(0, undoStack.get(size));
            undoStack.remove(size);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws only during the eraser fade, and only when a snapshot is on top.
        if (showOverlay && undoStack.size() > 0 && isTopBitmap()) {
            overlayMatrix.reset();
            // Centres the image-sized bitmap in the view, then applies the image's own matrix.
            // Example: a view 1080 wide and an image 720 wide shift it 180 px right.
            overlayMatrix.postTranslate((getWidth() - imageWidth) / 2, (getHeight() - imageHeight) / 2);
            overlayMatrix.postConcat(imageMatrix);
            // 确保在最顶层绘制
            canvas.drawBitmap((Bitmap) undoStack.get(undoStack.size() - 1), overlayMatrix, overlayPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getWidth();
        viewHeight = getHeight();
    }


    /**
     * 设置画笔的类型
     */
    public void setIsEraser(boolean isEraser) {
        // Only the flag changes here; commitPath reads it to set up the paint.
        eraserMode = isEraser;
        if (eraserMode) {
            showOverlay = true;
            startFadeAnimation();
        }
    }


    public void setSaveCallback(SaveCallback saveCallback) {
        this.saveCallback = saveCallback;
    }

    /**
     * f[0] scales about the view centre, and f[12] and f[13] shift by half the view size per unit,
     * with y flipped. Example: a width of 1000 and f[12] = 0.2 move the image 100 px right. The
     * inverse is refreshed, and the stroke width becomes twice circleRadius divided by imageScale.
     */
    public void updateMatrix(float[] f) {
        imageMatrix.reset();
        imageMatrix.postScale(f[0], f[0], viewWidth / 2, viewHeight / 2);
        imageMatrix.postTranslate(0.5f * viewWidth * f[12], -0.5f * viewHeight * f[13]);
        imageMatrix.invert(invertMatrix);
        penPaint.setStrokeWidth(circleRadius / imageScale * 2);
    }


    /**
     * 完成绘画的回调
     */
    public interface SaveCallback {

        /**
         * Called at the end of each commitPath, after the new snapshot is on the stack.
         */
        void onSaved();
    }
}
