/*
 * Shows a tutorial tip on a translucent SurfaceView that sits above the window, with a background
 * thread repainting an animation about every 16 ms. When the surface is created, the view marks
 * the tip visible, keeps the holder and starts a DrawThread. Each pass of that thread calls
 * onDrawFrame to advance subclass state, then drawBackground to clear the surface and paint the
 * moving pieces. The static text comes from XML attributes, is laid out once the view has a real
 * size, and is painted by subclasses through drawText. Destroying the surface hides the tip and
 * blocks until the thread has exited.
 */
package com.renvozo.beautyplusme.beautify.tutorial;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import lib.base.res.R;
import com.renvozo.hwbusinesskit.core.utils.DimensionUtils;

public class BeautyTipBaseView extends SurfaceView {

    private final String logTag = getClass().getSimpleName();

    private static final String drawThreadName = "DRAW_THREAD";

    private static final int DEFAULT_TEXT_SIZE = DimensionUtils.dpToPx(10);
    /**
     * Horizontal inset on each side of the text: the layout width is the view width minus twice
     * this, and drawText shifts the canvas right by it.
     */
    private static final int TEXT_MARGIN = DimensionUtils.dpToPx(25);

    private SurfaceHolder surfaceHolder;

    private String text;

    private TextPaint textPaint;

    private StaticLayout textLayout;

    private Paint clearPaint;

    /**
     * Loop condition of the draw thread, written on the UI thread; volatile so the thread sees the
     * false set by stopDrawing at its next check.
     */
    private volatile boolean drawing = false;
    private volatile boolean tipVisible = false;

    /**
     * Only the thread started by the latest startDrawing; set to null by stopDrawing before it
     * joins.
     */
    private DrawThread drawThread;

    public BeautyTipBaseView(Context context) {
        super(context);
        init(context, null);
    }

    public BeautyTipBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BeautyTipBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * initResources runs first so subclass drawables and paints exist before readAttributes. This
     * runs inside the base constructor, before subclass field initializers, so a subclass field
     * set in initResources must have no initializer or its value is overwritten when super
     * returns.
     */
    private void init(Context context, AttributeSet attrs) {
        initResources(context, attrs);
        loadAttributes(context, attrs);

        clearPaint = new Paint();
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        SurfaceHolder holder = getHolder();
        holder.addCallback(new SurfaceCallback());
        // A translucent format plus setZOrderOnTop puts the surface above the window with
        // see-through pixels, so after the CLEAR in drawBackground only the animated pieces cover
        // the content beneath.
        holder.setFormat(PixelFormat.TRANSLUCENT);

        setZOrderOnTop(true);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BeautyTipsView);

            // attribute indices: 0 text, 1 text color, 2 text size
            int textSize = a.getDimensionPixelSize(R.styleable.BeautyTipsView_tipTextSize, DEFAULT_TEXT_SIZE);
            int textColor = a.getColor(R.styleable.BeautyTipsView_tipTextColor, 0xFFFFFFFF);
            String text = a.getString(R.styleable.BeautyTipsView_tipText);

            // The subclass hook reads from the same TypedArray before recycle, since the array
            // must not be used afterwards.
            readAttributes(a);
            a.recycle();

            // With no tipText, text and textPaint stay null, and buildLayout and drawText then
            // skip the text entirely.
            if (!TextUtils.isEmpty(text)) {
                this.text = text;
                this.textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
                this.textPaint.setTextSize(textSize);
                this.textPaint.setColor(textColor);
            }
        }
    }

    /**
     * Hook called from the constructor before attributes are read; subclasses load their drawables
     * and paints here.
     */
    protected void initResources(Context context, AttributeSet attrs) {
    }

    protected void readAttributes(TypedArray typedArray) {
    }



    private class SurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // After a destroy, hide cleared the flag, so a re-created surface restarts the
            // animation from frame 0; if buildLayout already marked the tip visible, the reset is
            // skipped.
            if (!isTipVisible()) {
                show();
            }
            // The holder is stored before the thread starts, so the loop's null check passes;
            // Thread.start makes the write visible to the new thread.
            surfaceHolder = holder;
            startDrawing();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Clears the flag and waits for the draw thread to finish its current frame and exit
            // before the surface is released.
            hide();
            // This blocks the UI thread until the running frame, including its sleep of up to 16
            // ms, has finished, so no frame locks the canvas of a released surface.
            stopDrawing();
        }
    }

    private void startDrawing() {
        this.drawing = true;
        this.drawThread = new DrawThread();
        this.drawThread.start();
    }

    /**
     * The join is retried after an interruption of the calling thread, so this never returns while
     * the draw thread may still be running; the interrupt status is restored once the join has
     * succeeded.
     */
    private void stopDrawing() {
        this.drawing = false;
        DrawThread thread = this.drawThread;
        this.drawThread = null;
        boolean interrupted = false;
        while (thread != null) {
            try {
                thread.join();
                thread = null;
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    private final class DrawThread extends Thread {

        public DrawThread() {
            setName(drawThreadName);
        }

        @Override
        public void run() {
            // Both conditions are checked only between frames, so a frame already in progress
            // always completes.
            while (drawing && surfaceHolder != null) {
                // The whole frame, including the padding sleep, runs under the holder's lock.
                synchronized (surfaceHolder) {
                    long ts = System.currentTimeMillis();
                    try {
                        Surface surface = surfaceHolder.getSurface();
                        if (surface == null || !surface.isValid()) {
                            Log.e(logTag, getName() + ": surface == null || surface is invalid");
                        } else {
                            Canvas canvas = surfaceHolder.lockCanvas();
                            if (canvas == null) {
                                Log.e(logTag, getName() + ": canvas == null");
                            } else {
                                // The state is advanced before painting, so each posted frame
                                // shows the state of this step.
                                onDrawFrame();
                                drawBackground(canvas);

                                if (surfaceHolder != null) {
                                    surfaceHolder.unlockCanvasAndPost(canvas);
                                } else {
                                    Log.e(logTag, getName() + ": mSurfaceHolder == null");
                                }
                            }
                        }

                        // This pads each frame to 16 ms: a frame that draws in 5 ms sleeps 11 ms,
                        // while frames taking 16 ms or more run back to back.
                        long tf = System.currentTimeMillis() - ts;
                        if (tf < 16) {
                            //保证刷新在60fps
                            Thread.sleep(16 - tf);
                        }
                    } catch (Exception e) {
                        // Any exception, including an interrupted sleep, is printed and the loop
                        // goes on; only the drawing flag or a null holder ends it.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * CLEAR wipes the whole surface to transparent each frame; overrides call super first so the
     * previous frame does not linger under the new one.
     */
    protected void drawBackground(Canvas canvas) {
        canvas.drawPaint(clearPaint);
    }

    protected void onDrawFrame() {
    }


    protected int centerX(int width) {
        return width/2;
    }

    /**
     * The iconHeight terms cancel, leaving (height − max(0, textHeight + padding)) / 2. For
     * example, height 400 with text 60 and padding 0 gives 170; with padding −20 it gives 180.
     * Subclasses centre their icon vertically on this value.
     */
    protected int getTextTop(int height, int iconHeight) {
        return (height - iconHeight - Math.max(0, getTextHeight() + getTextAdjustPadding()) + iconHeight)/2;
    }

    /**
     * The layout is created only while textLayout is null, so later size changes keep the first
     * width. Subclasses call this first so that getTextHeight is correct when they call
     * getTextTop.
     */
    protected void buildLayout(int width, int height) {
        if (!TextUtils.isEmpty(text) && textPaint != null && textLayout == null) {
            textLayout = new StaticLayout(text, textPaint, (width - TEXT_MARGIN * 2), Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
        }
    }

    /**
     * Only flips the flag here; subclasses extend show and hide to reset their animation state.
     */
    public void show() {
        tipVisible = true;
    }

    public void hide() {
        tipVisible = false;
    }

    public boolean isTipVisible() {
        return tipVisible;
    }


    protected int getTextAdjustPadding() {
        return 0;
    }

    /**
     * Zero until buildLayout has run, or when there is no text.
     */
    protected int getTextHeight() {
        return (textLayout != null)? textLayout.getHeight(): 0;
    }

    /**
     * The translate is not undone here; callers wrap this call in save and restore.
     */
    protected void drawText(Canvas canvas, int textTop) {
        if (!TextUtils.isEmpty(text) && textLayout != null && canvas != null) {
            canvas.translate(TEXT_MARGIN, textTop);
            textLayout.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Zero sizes are skipped, so no layout is built before the view has a real size.
        if (w != 0 && h != 0) {
            buildLayout(w, h);
        }
    }
}
