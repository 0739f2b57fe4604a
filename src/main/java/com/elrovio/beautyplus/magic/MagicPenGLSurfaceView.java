package com.elrovio.beautyplus.magic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.renvozo.core.types.NativeBitmap;
import com.renvozo.mtlab.beautyplus.magicpen.MagicPenCallback;
import com.renvozo.mtlab.beautyplus.magicpen.MtPenGLSurfaceView;

/**
 * The pen view of the magic pen and mosaic screens: takes the editor's picture, sets up mosaic
 * pens from their material, shows the pen size as a dot while it is being chosen, and ignores
 * touches while a pen is being set up.
 */
public class MagicPenGLSurfaceView extends MtPenGLSurfaceView {

    public interface OnScrawlStartListener {
        void onScrawlStart();
    }

    /** The dot of the largest pen size is this share of the view width across. */
    private static final float MAX_DOT_SHARE = 0.15f;

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MagicPenCallback penCallback;
    private OnScrawlStartListener onScrawlStartListener;
    private boolean showDrawPoint;
    private float penSize = 0.5f;
    private float penScale = 1f;
    private float eraserParticleSize;
    private int eraserParticleSizePosition;
    private boolean finishSetPen = true;

    public MagicPenGLSurfaceView(Context context) {
        this(context, null);
    }

    public MagicPenGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        dotPaint.setColor(Color.WHITE);
        dotPaint.setStyle(Paint.Style.STROKE);
        dotPaint.setStrokeWidth(3f);
    }

    @Override
    public void setCallback(MagicPenCallback callback) {
        super.setCallback(callback);
        penCallback = callback;
    }

    /** The picture to paint on; the callback hears onSurfaceReady once the pen holds it. */
    public void setImage(NativeBitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        initBackground(bitmap, () -> {
            if (penCallback != null) {
                penCallback.onSurfaceReady();
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The pen maps touches by the view size.
        runOnGlThread(() -> getRenderer().getMagicPen().onSurfaceChanged(w, h));
    }

    /** A mosaic pen from its material: config, image, bundled or downloaded, type and size scale. */
    public void initMosaicPen(String materialPath, String configPath, boolean isFromAssets, MosaicType mosaicType,
                              float penScale, ConfigLoadCallback callback) {
        this.penScale = penScale > 0 ? penScale : 1f;
        initMosaicPen(mosaicType, configPath, isFromAssets, materialPath, null, callback);
    }

    @Override
    public void setMtPenSize(float size) {
        super.setMtPenSize(size * penScale);
    }

    /** The size (0..1) shown by the dot. */
    public void setPenSize(float penSize) {
        this.penSize = penSize;
        invalidate();
    }

    public void setShowDrawPoint(boolean showDrawPoint) {
        this.showDrawPoint = showDrawPoint;
        invalidate();
    }

    public void setCurrentEraserParticleSize(float eraserParticleSize) {
        this.eraserParticleSize = eraserParticleSize;
    }

    public void setCurrentEraserParticleSizePosition(int eraserParticleSizePosition) {
        this.eraserParticleSizePosition = eraserParticleSizePosition;
    }

    /** False while a pen is being set up: touches are ignored until it is true again. */
    public void setFinishSetPen(boolean finishSetPen) {
        this.finishSetPen = finishSetPen;
    }

    public void setOnScrawlStartListener(OnScrawlStartListener listener) {
        onScrawlStartListener = listener;
    }

    /** Frees the pen on the GL thread. */
    public void release() {
        runOnGlThread(() -> getRenderer().getMagicPen().release());
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!finishSetPen) {
            return true;
        }
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN && onScrawlStartListener != null) {
            onScrawlStartListener.onScrawlStart();
        }
        return super.onTouchEvent(e);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showDrawPoint) {
            float radius = getWidth() * MAX_DOT_SHARE * penSize / 2f;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, dotPaint);
        }
    }
}
