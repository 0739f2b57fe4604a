package com.renvozo.beautyplusme.beautify.tune;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.opengl.GLES20;

import com.renvozo.beautyplusme.beautify.opengl.MTGLSurfaceView;
import com.renvozo.beautyplusme.beautify.opengl.ScrawlHistory;
import com.renvozo.beautyplusme.beautify.opengl.TouchPoint;
import com.renvozo.beautyplusme.beautify.utils.GlResourceUtils;
import com.renvozo.beautyplusme.beautify.widget.MagnifierFrameView;

/**
 * A tune group painted by the finger. The effect image (setMaskBitmap) shows through where the
 * scrawl mask is painted: SCRAWL_SEVERE paints fully, SCRAWL_MILD at half strength, ERASER clears.
 * The mask is drawn on the CPU and uploaded as a texture before each frame.
 */
public abstract class AbsBaseScrawlGroup extends BaseTuneGroup {

    public enum ScrawlMode {
        NONE, SCRAWL_MILD, SCRAWL_SEVERE, ERASER
    }

    protected ScrawlMode scrawlMode = ScrawlMode.SCRAWL_SEVERE;
    protected float brushWidth = 40f;
    protected float scale = 1f;
    protected Bitmap scrawlMask;
    protected Bitmap effectBitmap;
    private boolean effectChanged;
    private boolean maskChanged;
    protected int effectTextureId = GlResourceUtils.NO_TEXTURE;
    protected int maskTextureId = GlResourceUtils.NO_TEXTURE;
    protected int effectLocation;
    protected int maskLocation;
    protected int mixStrengthLocation;
    protected int showMaskLocation;
    protected float mixStrength = 1f;
    private final ScrawlHistory framebufferPool = new ScrawlHistory(1);
    private MagnifierFrameView magnifierView;
    private TouchPoint lastPoint;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AbsBaseScrawlGroup(Context context) {
        super(context, "tune_vertex.glsl", "mix_fragment.glsl");
    }

    public void setScrawlMode(ScrawlMode scrawlMode) {
        this.scrawlMode = scrawlMode;
    }

    public ScrawlHistory getFramebufferPool() {
        return framebufferPool;
    }

    /**
     * Makes an empty mask of the image's size; runs off the GL thread.
     */
    public void initScrawlAsync(Context context) {
        synchronized (paint) {
            if (scrawlMask == null && textureWidth > 0 && textureHeight > 0) {
                scrawlMask = Bitmap.createBitmap(textureWidth, textureHeight, Bitmap.Config.ALPHA_8);
                maskChanged = true;
            }
        }
    }

    /**
     * The processed image that painting reveals. With recycle the caller's bitmap is handed over.
     */
    public void setMaskBitmap(Bitmap bitmap, boolean recycle) {
        synchronized (paint) {
            effectBitmap = bitmap == null ? null : (recycle ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, false));
            effectChanged = true;
            if (scrawlMask == null && bitmap != null) {
                scrawlMask = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ALPHA_8);
                maskChanged = true;
            }
        }
    }

    public void setScale(float scale) {
        this.scale = scale <= 0 ? 1f : scale;
    }

    public void setMagnifierView(MagnifierFrameView magnifierView) {
        this.magnifierView = magnifierView;
    }

    public void clearTouchPoints() {
        lastPoint = null;
    }

    public void addTouchPoint(TouchPoint point, MTGLSurfaceView glView) {
        paintTo(point);
        if (glView != null) {
            glView.requestRender();
        }
    }

    public void onTouchMove(TouchPoint point, MTGLSurfaceView glView) {
        addTouchPoint(point, glView);
    }

    /**
     * Ends the stroke: the magnifier hides and the view redraws.
     */
    public void refreshView(MTGLSurfaceView glView) {
        lastPoint = null;
        if (magnifierView != null) {
            magnifierView.post(new MagnifierHideRunnable(magnifierView));
        }
        if (glView != null) {
            glView.requestRender();
        }
    }

    /**
     * Records the mask state as one step of the scrawl history; with erase the step is an eraser
     * step.
     */
    public void snapshotScrawl(boolean erase) {
        framebufferPool.push(erase ? ScrawlMode.ERASER : scrawlMode);
    }

    /**
     * Paints a line from the last point to this one into the mask.
     */
    private void paintTo(TouchPoint point) {
        synchronized (paint) {
            if (scrawlMask == null || point == null) {
                return;
            }
            // the point's GL position, over the image -1/scaleX..1/scaleX wide as the renderer's
            // vertices are (y upward), as a fraction of the picture
            float x = Math.max(0f, Math.min(1f, (point.getNormalizedX() * scaleX + 1f) / 2f)) * scrawlMask.getWidth();
            float y = Math.max(0f, Math.min(1f, (1f - point.getNormalizedY() * scaleY) / 2f)) * scrawlMask.getHeight();
            paint.setStrokeCap(Paint.Cap.ROUND);
            // the pen's width is on screen: in the picture's pixels it is divided by the zoom and by the
            // shown picture's scale (its shown width, the view's over scaleX, over its pixels)
            paint.setStrokeWidth(brushWidth / scale * scaleX * scrawlMask.getWidth() / imageWidth);
            if (scrawlMode == ScrawlMode.ERASER) {
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            } else {
                paint.setXfermode(null);
                paint.setColor(scrawlMode == ScrawlMode.SCRAWL_MILD ? Color.argb(128, 0, 0, 0) : Color.BLACK);
            }
            Canvas canvas = new Canvas(scrawlMask);
            if (lastPoint == null) {
                canvas.drawPoint(x, y, paint);
            } else {
                float lx = Math.max(0f, Math.min(1f, (lastPoint.getNormalizedX() * scaleX + 1f) / 2f)) * scrawlMask.getWidth();
                float ly = Math.max(0f, Math.min(1f, (1f - lastPoint.getNormalizedY() * scaleY) / 2f)) * scrawlMask.getHeight();
                canvas.drawLine(lx, ly, x, y, paint);
            }
            lastPoint = point;
            maskChanged = true;
        }
        if (magnifierView != null) {
            magnifierView.post(new MagnifierShowRunnable(magnifierView, point.getRawX(), point.getRawY()));
        }
    }

    /**
     * Empties the mask.
     */
    protected void clearMask() {
        synchronized (paint) {
            if (scrawlMask != null) {
                scrawlMask.eraseColor(Color.TRANSPARENT);
                maskChanged = true;
            }
        }
    }

    /**
     * Paints the whole mask.
     */
    protected void fillMask() {
        synchronized (paint) {
            if (scrawlMask != null) {
                scrawlMask.eraseColor(Color.BLACK);
                maskChanged = true;
            }
        }
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        effectLocation = GLES20.glGetUniformLocation(program, "effectTexture");
        maskLocation = GLES20.glGetUniformLocation(program, "maskTexture");
        mixStrengthLocation = GLES20.glGetUniformLocation(program, "mixStrength");
        showMaskLocation = GLES20.glGetUniformLocation(program, "showMask");
    }

    @Override
    protected void bindTextures(int textureId, boolean original) {
        // uploads bind their new texture on the active unit, so they go before the image's unit 0
        synchronized (paint) {
            if (effectChanged) {
                effectTextureId = GlResourceUtils.deleteTexture(effectTextureId);
                effectTextureId = GlResourceUtils.loadTexture(effectBitmap, false);
                effectChanged = false;
            }
            if (maskChanged) {
                maskTextureId = GlResourceUtils.deleteTexture(maskTextureId);
                maskTextureId = GlResourceUtils.loadTexture(scrawlMask, false);
                maskChanged = false;
            }
        }
        super.bindTextures(textureId, original);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, effectTextureId == GlResourceUtils.NO_TEXTURE ? textureId : effectTextureId);
        GLES20.glUniform1i(effectLocation, 1);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTextureId == GlResourceUtils.NO_TEXTURE ? 0 : maskTextureId);
        GLES20.glUniform1i(maskLocation, 2);
        GLES20.glUniform1f(mixStrengthLocation, original ? 0f : mixStrength);
        GLES20.glUniform1f(showMaskLocation, showMode == ShowMode.SHOW_SCRAWL ? 1f : 0f);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    @Override
    protected void onDestroy() {
        effectTextureId = GlResourceUtils.deleteTexture(effectTextureId);
        maskTextureId = GlResourceUtils.deleteTexture(maskTextureId);
        super.onDestroy();
    }

    static class MagnifierShowRunnable implements Runnable {
        final MagnifierFrameView view;
        final float x;
        final float y;

        MagnifierShowRunnable(MagnifierFrameView view, float x, float y) {
            this.view = view;
            this.x = x;
            this.y = y;
        }

        @Override
        public void run() {
            view.showAt(x, y);
        }
    }

    static class MagnifierHideRunnable implements Runnable {
        final MagnifierFrameView view;

        MagnifierHideRunnable(MagnifierFrameView view) {
            this.view = view;
        }

        @Override
        public void run() {
            view.hide();
        }
    }
}
