/*
 * Draws a save button as a chain of animations. A download icon over a background shrinks and
 * fades out, then a white arc loops where the icon sat, and the chain ends either with a tick
 * scaling in or with the icon fading back in. fadeOutDownload starts the chain, each animator's
 * end listener starts the next step, and the int state field tells onDraw which picture to paint.
 * The loop runs until requestCompletion or requestStop sets stopRequested, which is only read when
 * a loop cycle repeats; completed then picks tick or icon. OnLoadingListener hears when the chain
 * starts and how it ends, while reset, resetIfFinished and finishLoading force the state from
 * outside.
 */
package com.elrovio.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.annotation.IntDef;
import androidx.appcompat.widget.AppCompatImageView;

import com.renvozo.beautyplusme.R;

public class SaveLoadingView extends AppCompatImageView {

    private Bitmap backgroundBitmap, downloadBitmap, tickBitmap;
    private Paint bitmapPaint, downloadPaint, arcPaint,tickPaint;

    /**
     * Kept so startLoop and cancelLoop can stop a running loop; reset acts only while this is
     * non-null, that is, once a loop has been started.
     */
    private ValueAnimator loopAnimator;
    /**
     * The current one-shot animation (fade out, tick or fade in), held so reset can strip its
     * listeners and cancel it.
     */
    private ValueAnimator stepAnimator;

    @DrawableRes
    private int downloadResId = R.drawable.saveloading_download;
    @DrawableRes
    private int backgroundResId = R.drawable.saveloadingbg;

    @DrawableRes
    private int tickResId=R.drawable.saveloading_tick;



    /**
     * Arc thickness, one thirtieth of the background width: a 150 px background gives a 5 px
     * stroke.
     */
    private float strokeWidth;
    private RectF arcRect;
    /**
     * With maxAngle, tells onDraw whether the loop value is rising (arc grows from the top) or
     * falling (arc drains back to the top).
     */
    private boolean arcReversed;
    private int maxAngle;
    /**
     * True from fadeOutDownload until the tick or fade-in animation ends; fadeOutDownload and
     * finishLoading refuse to start while it is set.
     */
    private boolean animating;
    /**
     * Marks the tick as shown; resetIfFinished needs it true, finishLoading needs it false.
     */
    private boolean finished;
    private Matrix matrix;

    /**
     * Tick scale and alpha factor, 0 to 1, written by startTickAnimation and read in onDraw.
     */
    private float tickScale;
    private OnLoadingListener loadingListener;
    private int sweepAngle;

    /**
     * Set from outside and read at the loop's next repeat, so a stop takes effect up to one second
     * later.
     */
    private boolean stopRequested;
    /**
     * Chooses the ending after the loop stops: tick when true, fading the icon back in when false.
     */
    private boolean completed;

    /**
     * Makes fadeOutDownload use 100 ms instead of 291 ms and jump straight to the tick, skipping
     * the loop.
     */
    private boolean quickDismiss=false;

    /**
     * Only selects what onDraw paints; the animator listeners move it forward.
     */
    @LoadingState
    private int state = LoadingState.STATE_IDLE;

    /**
     * Only the XML-inflation constructor exists; bitmaps are decoded here, once per view.
     */
    public SaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadBitmaps(context);
        initPaints();
    }

    private void initPaints() {
        bitmapPaint = new Paint();
        downloadPaint = new Paint();
        arcPaint = new Paint();
        arcPaint.setColor(Color.WHITE);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setAntiAlias(true);

        tickPaint=new Paint();
        tickPaint.setColor(Color.WHITE);
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setAntiAlias(true);


        matrix = new Matrix();
    }

    private void loadBitmaps(Context context) {
        backgroundBitmap = BitmapFactory.decodeResource(context.getResources(), backgroundResId, null);
        downloadBitmap = BitmapFactory.decodeResource(context.getResources(), downloadResId, null);
        tickBitmap=BitmapFactory.decodeResource(context.getResources(),tickResId,null);
        strokeWidth = ((float) backgroundBitmap.getWidth()) / 30;
    }

    private void startLoop() {
        if (loopAnimator != null) {
            loopAnimator.cancel();
            loopAnimator = null;
        }
        // The value climbs 0 to 360 and falls back to 0 within each one-second cycle, so the arc
        // fills a full turn and then empties.
        loopAnimator = ValueAnimator.ofInt(0, 360, 0);
        loopAnimator.setDuration(1000);
        loopAnimator.setRepeatCount(ValueAnimator.INFINITE);
        loopAnimator.addUpdateListener(animation -> {
            int loopAngle = (int) animation.getAnimatedValue();
            sweepAngle = loopAngle;
            // A value above the highest seen this cycle means the rising half; anything else means
            // the falling half.
            if (loopAngle > maxAngle) {
                maxAngle = loopAngle;
                arcReversed = false;
            } else {
                arcReversed = true;
            }
            postInvalidate();
        });

        loopAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // maxAngle is cleared here and on each repeat so every cycle starts its rise
                // detection from zero.
                state = LoadingState.STATE_LOOPING;
                maxAngle = 0;
                arcReversed = false;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Reached only through end() in onAnimationRepeat; cancelLoop strips listeners
                // first so a cancel never lands here.
                if(completed){
                    startTickAnimation();
                }else{
                    fadeInDownload();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                arcReversed = false;
                maxAngle = 0;
                if(stopRequested){
                    // end() jumps to the final value and fires onAnimationEnd, which runs the tick
                    // or fade-in step.
                    loopAnimator.end();
                    stopRequested=false;
                }

            }
        });

        loopAnimator.start();
    }

    private void startTickAnimation(){
        // Alpha and scale grow together: at 0.5 the tick is half size at alpha 127.
        ValueAnimator animator=ValueAnimator.ofFloat(0f,1f);
        stepAnimator = animator;
        animator.setDuration(291L);
        animator.addUpdateListener(animation-> {
            float scale = (float) animation.getAnimatedValue();
            tickPaint.setAlpha((int) (255*scale));
            tickScale = scale;
            postInvalidate();
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                state = LoadingState.STATE_TICK_ANIMATING;

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animating = false;
                // finished, and with it resetIfFinished, only changes when a listener is
                // registered.
                if (loadingListener != null) {
                    finished = true;
                    quickDismiss=false;
                    loadingListener.onLoadingFinished(true);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

        });
        animator.start();

    }

    private void fadeInDownload() {
        // Brings the icon back at full size over 200 ms; finished is left unchanged on this path.
        ValueAnimator animator = ValueAnimator.ofInt(0, 255);
        stepAnimator = animator;
        animator.setDuration(200);
        animator.addUpdateListener(animation -> {
            int alpha = (int) animation.getAnimatedValue();
            downloadPaint.setAlpha(alpha);
            postInvalidate();
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                state = LoadingState.STATE_FADE_IN;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animating = false;
                quickDismiss=false;
                if (loadingListener != null) {
                    loadingListener.onLoadingFinished(false);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

        });
        animator.start();

    }

    /**
     * Short fade straight into the tick; if an animation is already running, fadeOutDownload
     * returns early and nothing starts.
     */
    public void dismissQuickly(){
        quickDismiss=true;
        fadeOutDownload();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Falls back to the plain image view when any bitmap is missing or recycled.
        if (backgroundBitmap == null || backgroundBitmap.isRecycled()
                || downloadBitmap == null || downloadBitmap.isRecycled()
                || tickBitmap==null || tickBitmap.isRecycled()) {
            super.onDraw(canvas);
            return;
        }
        canvas.drawBitmap(backgroundBitmap, 0, 0, bitmapPaint);
        if (state == LoadingState.STATE_IDLE) {
            // The horizontal inset is used for both coordinates, which centres the icon when the
            // background is square.
            canvas.drawBitmap(downloadBitmap, (backgroundBitmap.getWidth() - downloadBitmap.getWidth()) / 2f,
                    (backgroundBitmap.getWidth() - downloadBitmap.getWidth()) / 2f, bitmapPaint);
        } else if (state == LoadingState.STATE_FADE_OUT) {
            canvas.save();
            matrix.reset();
            // Scale follows alpha: at alpha 128 the icon is drawn at about 0.5 size.
            float scale = downloadPaint.getAlpha() / 255f;
            // The pivot is the horizontal centre and the icon's bottom edge, so the icon shrinks
            // toward its bottom middle.
            matrix.postScale(scale, scale, backgroundBitmap.getWidth() / 2f,
                    (backgroundBitmap.getHeight() + downloadBitmap.getHeight()) / 2f);
            canvas.concat(matrix);
            canvas.drawBitmap(downloadBitmap, (backgroundBitmap.getWidth() - downloadBitmap.getWidth()) / 2f,
                    (backgroundBitmap.getWidth() - downloadBitmap.getWidth()) / 2f, downloadPaint);
            canvas.restore();
        } else if (state == LoadingState.STATE_LOOPING) {
            // Built once on the first looping frame, covering the icon's area so the arc traces
            // where the icon sat.
            if (arcRect == null) {
                arcRect = new RectF();
                arcRect.left = (backgroundBitmap.getWidth() - downloadBitmap.getWidth()) / 2f;
                arcRect.top = (backgroundBitmap.getWidth() - downloadBitmap.getWidth()) / 2f;
                arcRect.right = arcRect.left + downloadBitmap.getWidth();
                arcRect.bottom = arcRect.top + downloadBitmap.getHeight();
            }
            arcPaint.setStrokeWidth(strokeWidth);
            if (!arcReversed) {
                // Starts at the top (-90°) and sweeps clockwise: value 180 on the rise covers the
                // right half.
                canvas.drawArc(arcRect, -90, sweepAngle, false, arcPaint);
            } else {
                // The arc ends at the top: value 180 on the fall gives drawArc(90, 180), the left
                // half from bottom to top.
                canvas.drawArc(arcRect, 270 - sweepAngle, sweepAngle, false, arcPaint);
            }
        } else if(state == LoadingState.STATE_FADE_IN){
            canvas.drawBitmap(downloadBitmap,(backgroundBitmap.getWidth() - downloadBitmap.getWidth()) / 2f,
                    (backgroundBitmap.getWidth() - downloadBitmap.getWidth()) / 2f,downloadPaint);
        } else if(state == LoadingState.STATE_TICK_ANIMATING){
            canvas.save();
            matrix.reset();
            // Same bottom-centre pivot as the fade-out, so the tick grows from where the icon
            // vanished.
            matrix.postScale(tickScale,tickScale,backgroundBitmap.getWidth() / 2f,
                    (backgroundBitmap.getHeight() + downloadBitmap.getHeight()) / 2f);
            tickPaint.setStrokeWidth(strokeWidth);
            canvas.concat(matrix);
            canvas.drawBitmap(tickBitmap,(backgroundBitmap.getWidth() - downloadBitmap.getWidth()) / 2f,
                    (backgroundBitmap.getWidth() - downloadBitmap.getWidth()) / 2f,tickPaint);
            canvas.restore();
        }else if(state == LoadingState.STATE_TICK_DONE){
            // Drawn with tickPaint's last alpha, which is 255 after a full tick animation or on a
            // fresh paint.
            canvas.drawBitmap(tickBitmap,(backgroundBitmap.getWidth() - downloadBitmap.getWidth()) / 2f,
                    (backgroundBitmap.getWidth() - downloadBitmap.getWidth()) / 2f,tickPaint);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Sizes the view to the background bitmap and ignores the parent's measure specs.
        if (backgroundBitmap == null || downloadBitmap == null) return;
        setMeasuredDimension(backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
    }

    public void setOnLoadingListener(OnLoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (pressed) {
            setAlpha(0.5f);
        } else {
            setAlpha(1f);
        }
    }

    public void resetIfFinished() {
        // Only resets after a finished tick, never in the middle of an animation.
        if (animating || !finished) return;
        quickDismiss=false;
        finished = false;
        stopRequested=false;
        completed=false;
        animating = false;
        state = LoadingState.STATE_IDLE;
        postInvalidate();
    }

    public void finishLoading(){
        // Shows the tick at once without animation or listener callbacks, and marks the run
        // finished.
        if(animating || finished) return;
        quickDismiss=false;
        finished = true;
        stopRequested=false;
        completed=true;
        animating=false;
        state=LoadingState.STATE_TICK_DONE;
        postInvalidate();
    }


    public void fadeOutDownload() {
        if (isAnimating()) return;
        ValueAnimator animator = ValueAnimator.ofInt(255, 0);
        stepAnimator = animator;
        // Quick dismissal shortens the fade to 100 ms; the normal path takes 291 ms.
        if(quickDismiss){
            animator.setDuration(100);
        }else{
            animator.setDuration(291);
        }

        animator.addUpdateListener(animation -> {
            // The state is switched on the first frame rather than at start, so the icon is still
            // drawn as idle until then.
            state = LoadingState.STATE_FADE_OUT;
            int alpha = (int) animation.getAnimatedValue();
            downloadPaint.setAlpha(alpha);
            postInvalidate();
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (loadingListener != null) {
                    loadingListener.onLoadingStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The normal path goes into the loop; a quick dismiss goes straight to the tick.
                if(!quickDismiss){
                    startLoop();
                }else{
                    startTickAnimation();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

        });
        animator.start();
        animating = true;
    }

    /**
     * Asks the loop to stop at its next repeat and end with the tick.
     */
    public void requestCompletion(){
        completed=true;
        stopRequested=true;
    }

    /**
     * Asks the loop to stop at its next repeat and fade the icon back in.
     */
    public void requestStop() {
        stopRequested = true;
        completed=false;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void cancelLoop() {
        if (loopAnimator != null) {
            // Listeners go first so the cancel fires no end callback and does not chain into the
            // tick or fade-in.
            loopAnimator.removeAllUpdateListeners();
            loopAnimator.removeAllListeners();
            loopAnimator.cancel();
        }
    }

    public void reset() {
        // Does nothing until a loop has been created, so a reset during the first fade-out leaves
        // it running.
        if (loopAnimator != null) {
            cancelLoop();
            loopAnimator = null;
            if (stepAnimator != null) {
                stepAnimator.removeAllUpdateListeners();
                stepAnimator.removeAllListeners();
                stepAnimator.cancel();
                stepAnimator = null;
            }
            quickDismiss=false;
            finished = false;
            stopRequested=false;
            completed=false;
            animating = false;
            state = LoadingState.STATE_IDLE;
            postInvalidate();
        }
    }

    /**
     * Int codes for what onDraw paints, moving idle → fade out → looping → tick or fade in.
     */
    @IntDef({LoadingState.STATE_IDLE, LoadingState.STATE_FADE_OUT, LoadingState.STATE_LOOPING,
            LoadingState.STATE_TICK_ANIMATING,LoadingState.STATE_FADE_IN,LoadingState.STATE_TICK_DONE})
    private @interface LoadingState {
        int STATE_IDLE = 0;
        int STATE_FADE_OUT = 1;
        int STATE_LOOPING = 2;
        int STATE_TICK_ANIMATING = 3;
        int STATE_FADE_IN=4;
        int STATE_TICK_DONE=5;

    }


    /**
     * onLoadingStart fires when the fade-out begins; onLoadingFinished gets true after the tick
     * and false after the icon fades back in.
     */
    public interface OnLoadingListener {

        void onLoadingStart();

        void onLoadingFinished(boolean needShowTick);

    }

}
