/*
 * A button view that draws one of three save states: centred unsaved text, centred saving text, or
 * a tick bitmap that scales up from nothing when saved. The paint, text positions and tick bitmap
 * are prepared by a background task started after construction, and nothing is drawn until the
 * ready flag is set. setSaveStatus switches the state; for the saved state it runs a 600 ms
 * animation whose final frame calls the end listener.
 */
package com.elrovio.aieditor;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.elrovio.util.TaskExecutor;
import com.elrovio.util.ResourceUtils;
import com.elrovio.util.task.NamedTask;
import com.renvozo.beautyplusme.R;
import com.renvozo.library.util.bitmap.BitmapChecker;
import com.renvozo.library.util.display.DensityUtil;
import core.framework.app.AppContextHolder;

public class AiEditorSaveView extends View {

    private TextPaint textPaint;
    private String unsaveText;
    private String savingText;
    private int unsaveTextX;
    private int unsaveTextY;
    private int savingTextX;
    private int savingTextY;

    private Bitmap tickBitmap;
    /**
     * Volatile, so the background task's write is seen by onDraw on the UI thread. The task sets
     * it last, after all the fields onDraw reads.
     */
    private volatile boolean ready;
    private Matrix matrix;
    /**
     * Current tick scale, animated from 0 to 1 after a successful save.
     */
    private float scale;
    private ValueAnimator animator;
    private int saveStatus = SaveStatus.STATUS_UNSAVED;
    private OnSaveAniEndListener saveAniEndListener;

    /**
     * Serves as a holder for the three int states accepted by setSaveStatus; the view starts
     * unsaved.
     */
    public @interface SaveStatus {
        int STATUS_SAVED = 1;
        int STATUS_SAVING = 2;
        int STATUS_UNSAVED = 3;
    }

    public int getSaveStatus() {
        return saveStatus;
    }

    public AiEditorSaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Initialisation is posted rather than run here because the text positions are computed
        // from getWidth and getHeight, which are 0 in the constructor.
        post(() -> initPaint());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until the background initialisation has finished.
        if (!ready) return;
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        if (saveStatus == SaveStatus.STATUS_UNSAVED) {
            canvas.drawText(unsaveText, unsaveTextX, unsaveTextY, textPaint);
        } else if (saveStatus == SaveStatus.STATUS_SAVING) {
            canvas.drawText(savingText, savingTextX, savingTextY, textPaint);
        } else {
            if (!BitmapChecker.isAvailable(tickBitmap)) return;
            canvas.save();
            matrix.reset();
            // The scale pivots at the horizontal centre and at (height + tickHeight) / 2, the
            // bottom edge of the centred tick, so the tick grows upward. Example: height 100 and
            // tick height 40 put the tick at y 30 to 70, with the pivot at y 70.
            matrix.postScale(scale, scale, getWidth() / 2f, (getHeight() + tickBitmap.getHeight()) / 2f);
            canvas.concat(matrix);
            canvas.drawBitmap(tickBitmap, (getWidth() - tickBitmap.getWidth()) / 2f, (getHeight() - tickBitmap.getHeight()) / 2f, null);
            canvas.restore();
        }
    }

    public void setOnSaveAniEndListener(OnSaveAniEndListener saveAniEndListener) {
        this.saveAniEndListener = saveAniEndListener;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (pressed) {
            setAlpha(0.5f);
        } else {
            setAlpha(1);
        }
    }

    public void setSaveStatus(@SaveStatus int saveStatus) {
        this.saveStatus = saveStatus;
        if (saveStatus == SaveStatus.STATUS_SAVED) {
            // Any running animation is cancelled first so two animators never drive scale at once.
            if (animator != null) animator.cancel();
            animator = ValueAnimator.ofFloat(0, 1).setDuration(600);
            animator.addUpdateListener(animation -> {
                scale = (float) animation.getAnimatedValue();
                invalidate();

                // Uncancelled, the final update delivers exactly the end value 1, so the listener
                // fires once, at the end.
                if (scale == 1 && saveAniEndListener != null) {
                    saveAniEndListener.onAnimationEnd();
                }
            });
            animator.start();
        } else {
            // The unsaved and saving states only need a redraw with the new text.
            invalidate();
        }
    }

    private void initPaint() {

        //异步初始化
        NamedTask initTask = new NamedTask("AiEditorSaveView-Decode-Measure") {
            @Override
            public void execute() {
                textPaint = new TextPaint();
                textPaint.setColor(Color.WHITE);
                textPaint.setAntiAlias(true);
                textPaint.setStyle(Paint.Style.FILL);
                textPaint.setTextSize(DensityUtil.dpToPx(16f));

                matrix = new Matrix();
                unsaveText = ResourceUtils.getString(R.string.ai_editor_unsave);
                savingText = ResourceUtils.getString(R.string.ai_editor_saving);
                // x is half the width minus half the text width. y is the vertical centre minus
                // the average of descent and ascent (ascent is negative), which centres the
                // glyphs. Example: height 100, ascent -15 and descent 4 give 50 + 5.5, truncated
                // to 55.
                unsaveTextX = (int) (getWidth() / 2 - textPaint.measureText(unsaveText) / 2);
                unsaveTextY = (int) (getHeight() / 2 - (textPaint.descent() + textPaint.ascent()) / 2);
                savingTextX = (int) (getWidth() / 2 - textPaint.measureText(savingText) / 2);
                savingTextY = (int) (getHeight() / 2 - (textPaint.descent() + textPaint.ascent()) / 2);
                // The tick bitmap is decoded off the UI thread. ready is set after every field is
                // filled, and postInvalidate is used because this runs on a worker thread.
                tickBitmap = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.drawable.ai_editor_tick);
                ready = true;
                postInvalidate();
            }
        };

        TaskExecutor.submit(initTask);
    }

    public interface OnSaveAniEndListener {
        void onAnimationEnd();
    }

}
