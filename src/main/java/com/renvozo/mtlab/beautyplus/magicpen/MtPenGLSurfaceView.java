/*
 * A GLSurfaceView that drives a native pen engine from touch input. Most engine calls are wrapped
 * in Runnables and queued through the renderer's runOnGlThread or postRenderTask, and the caller's
 * callback runs inside the same Runnable after the engine call. Config loaders parse XML, from
 * assets or a file path, into float values and texture paths before initializing a pen. Drawing
 * coordinates have y flipped to a bottom-up origin with getHeight() - y. onTouchEvent and the
 * nested ScaleListener share touchActive and lastTouchTime, so a second finger switches from
 * drawing to pan and zoom; the caller must pass a detector built with ScaleListener to
 * setScaleGestureDetector.
 */
package com.renvozo.mtlab.beautyplus.magicpen;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.renvozo.core.types.NativeBitmap;
import com.renvozo.mtlab.beautyplus.magicpen.config.MagicPenConfigParser;

import java.io.FileInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class MtPenGLSurfaceView extends GLSurfaceView implements MagicPenView {

    private MagicPenRenderer renderer;
    private NativeGLMagicPen magicPen;
    private MagicPenCallback callback;

    /**
     * Optional; when null, touches only draw and no pan or zoom happens.
     */
    protected ScaleGestureDetector scaleDetector = null;
    /**
     * True while a single finger is drawing; ScaleListener ignores scale callbacks while this is
     * set.
     */
    protected boolean touchActive = false;
    protected boolean isScaling = false;
    /**
     * Set on the first accepted move and never cleared in this class, so after the first drawn
     * stroke every ACTION_UP goes through renderToView instead of onPenEnd.
     */
    protected boolean isOperated = false;

    protected float touchX = 0;
    protected float touchY = 0;

    /**
     * Time of the last down or pointer change, used to drop moves in the following 80 ms.
     */
    protected long lastTouchTime = 0;

    public MtPenGLSurfaceView(Context context) {
        super(context);
        init(context);
    }

    public MtPenGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * setEGLContextClientVersion must come before setRenderer, and setRenderMode after it, as
     * GLSurfaceView requires. magicPen is taken from the renderer so the view and the renderer
     * share one engine instance.
     */
    private void init(Context context) {
        setEGLContextClientVersion(2);
        renderer = new MagicPenRenderer(this);
        magicPen = renderer.getMagicPen();
        setRenderer(renderer);
        setRenderMode(RENDERMODE_CONTINUOUSLY);
    }

    @Override
    public void fingerDown(final float x, final float y) {
        runOnGlThread(new Runnable() {
            @Override
            public void run() {
                magicPen.onFingerDown(x, y);
            }
        });
    }

    @Override
    public void fingerMove(final float x, final float y) {
        runOnGlThread(new Runnable() {
            @Override
            public void run() {
                magicPen.onFingerMove(x, y);
            }
        });
    }

    /**
     * The x and y arguments are not used; the engine commits the current stroke, and then
     * onStrokeFinished fires on the GL thread.
     */
    @Override
    public void renderToView(final float x, final float y) {
        runOnGlThread(new Runnable() {
            @Override
            public void run() {
                magicPen.renderToView();
                if (callback != null)
                    callback.onStrokeFinished();
            }
        });
    }

    @Override
    public boolean canUndo() {
        return magicPen.canUndo();
    }

    public boolean getIsOperated() {
        return isOperated;
    }

    @Override
    public boolean canRedo() {
        return magicPen.canRedo();
    }

    /**
     * The callback fires after setBackground whatever boolean the engine returns.
     */
    @Override
    public void initBackground(final NativeBitmap bitmap, final NativeBackgroundCallback callback) {
        postRenderTask(new Runnable() {
            @Override
            public void run() {
                magicPen.setBackground(bitmap);
                if (callback != null)
                    callback.onNativeBackgroundLoaded();
            }
        });
    }

    @Override
    public void initBackgroundBitmap(final Bitmap bitmap, final BitmapBackgroundCallback callback) {
        postRenderTask(new Runnable() {
            @Override
            public void run() {
                magicPen.setBackgroundBitmap(bitmap);
                if (callback != null)
                    callback.onBitmapBackgroundLoaded();
            }
        });
    }

    /**
     * mosaicType is passed to the engine as its int code. If the stream cannot be opened or
     * parsed, the error is logged and the method returns without calling the callback.
     */
    @Override
    public void initMosaicPen(final MosaicType mosaicType, final String path, final boolean isFromAssets,
                              final String maskImagePath, final String parameterPath, final ConfigLoadCallback callback) {
        runOnGlThread(new Runnable() {
            @Override
            public void run() {
                MagicPenConfigParser parser = new MagicPenConfigParser();
                MagicPenConfigParser.MagicPenConfig config = null;
                try {
                    if (isFromAssets)
                        config = parser.parse(getContext().getAssets().open(path));
                    else
                        config = parser.parse(new FileInputStream(path));
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (config == null) {
                    Log.e("RLog", "ERROR: failed to parse config file : " + path);
                    return;
                }
                float[] values = config.getValues();
                magicPen.initMosaicPen(values, maskImagePath, parameterPath, mosaicType.type, isFromAssets);
                if (callback != null) {
                    callback.onConfigLoaded();
                }
            }
        });
    }

    /**
     * Both pen sizes get the same value, so whichever pen type is active picks it up.
     */
    @Override
    public void setMtPenSize(final float size) {
        runOnGlThread(new Runnable() {
            @Override
            public void run() {
                magicPen.setMosaicPenSize(size);
                magicPen.setMagicPenSize(size);
            }
        });
    }

    /**
     * The detector must be non-null. Quick scale (double tap then drag) is turned on only from API
     * 19, where setQuickScaleEnabled exists.
     */
    public void setScaleGestureDetector(ScaleGestureDetector scaleDetector) {
        this.scaleDetector = scaleDetector;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.scaleDetector.setQuickScaleEnabled(true);
        }
    }

    /**
     * A null path, or a config that fails to parse, falls back to initMagicColorPen(null, null,
     * -1), and the callback still fires in both cases.
     */
    @Override
    public void initMagicPen(final String path, final boolean isFromAssets, final String material,
                             final ConfigLoadCallback callback) {
        if (path == null) {
            runOnGlThread(new Runnable() {
                @Override
                public void run() {
                    magicPen.initMagicColorPen(null, null, -1);
                    if (callback != null) {
                        callback.onConfigLoaded();
                    }
                }
            });
            return;
        }
        runOnGlThread(new Runnable() {
            @Override
            public void run() {
                MagicPenConfigParser parser = new MagicPenConfigParser();
                MagicPenConfigParser.MagicPenConfig config = null;
                try {
                    if (isFromAssets)
                        config = parser.parse(getContext().getAssets().open(path));
                    else
                        config = parser.parse(new FileInputStream(path));
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (config == null) {
                    Log.e("RLog", "ERROR: failed to parse file = " + path);
                    // Same as the no-path case, so the callback still fires.
                    magicPen.initMagicColorPen(null, null, -1);
                    if (callback != null) {
                        callback.onConfigLoaded();
                    }
                    return;
                }
                float[] values = config.getValues();
                // A material prefixes the texture path as a folder; for example, material
                // "pens/star" with first path "a.png" gives "pens/star/a.png".
                String firstPath = material == null ? config.getFirstPath() : material + "/" + config.getFirstPath();
                int penType = config.getPenType();
                magicPen.initMagicColorPen(values, firstPath, penType);
                if (callback != null) {
                    callback.onConfigLoaded();
                }
            }
        });
    }

    /**
     * Runs on the caller's thread rather than being queued.
     */
    @Override
    public void setDensity(final float density) {
        magicPen.setDensity(density);
    }

    @Override
    public void undo(final UndoCallback callback) {
        runOnGlThread(new Runnable() {
            @Override
            public void run() {
                magicPen.undo();
                if (callback != null) {
                    callback.onUndo();
                }
            }
        });
    }

    /**
     * Like initMagicPen but passes two textures, both prefixed by the material. On a parse failure
     * it returns without calling the callback, unlike initMagicPen.
     */
    @Override
    public void loadConfig(final String path, final boolean isFromAsset, final String material,
                           final ConfigLoadCallback callback) {
        runOnGlThread(new Runnable() {
            @Override
            public void run() {
                MagicPenConfigParser parser = new MagicPenConfigParser();
                MagicPenConfigParser.MagicPenConfig config = null;
                try {
                    if (isFromAsset)
                        config = parser.parse(getContext().getAssets().open(path));
                    else
                        config = parser.parse(new FileInputStream(path));
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (config == null) {
                    Log.e("RLog", "ERROR: failed to parse file = " + path);
                    return;
                }
                float[] values = config.getValues();
                String firstPath = material == null ? config.getFirstPath() : material + "/" + config.getFirstPath();
                String secondPath = material == null ? config.getSecondPath() : material + "/" + config.getSecondPath();
                int penType = config.getPenType();
                magicPen.initMagicPen(values, firstPath, secondPath, penType);
                if (callback != null) {
                    callback.onConfigLoaded();
                }
            }
        });
    }

    @Override
    public void redo(final RedoCallback callback) {
        runOnGlThread(new Runnable() {
            @Override
            public void run() {
                magicPen.redo();
                if (callback != null) {
                    callback.onRedo();
                }
            }
        });
    }

    @Override
    public void setParticleColor(final int a, final int r, final int g, final int b) {
        runOnGlThread(new Runnable() {
            @Override
            public void run() {
                magicPen.setParticleColor(a, r, g, b);
            }
        });
    }

    @Override
    public boolean hasProcess() {
        return magicPen.hasProcess();
    }

    @Override
    public void requestPenRender() {
        renderer.requestRender();
    }

    /**
     * The callback receives the bitmap on the GL thread.
     */
    @Override
    public void saveBitmap(final NativeBitmapCallback callback) {
        runOnGlThread(new Runnable() {
            @Override
            public void run() {
                NativeBitmap bitmap = magicPen.createSaveBitmap();
                if (callback != null) {
                    callback.onNativeBitmap(bitmap);
                }
            }
        });
    }

    @Override
    public void renderBitmap(final BitmapCallback callback) {
        runOnGlThread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = magicPen.getRenderedBitmap();
                if (callback != null) {
                    callback.onBitmap(bitmap);
                }
            }
        });
    }

    /**
     * The renderer's clear color is normalized to 0..1 on the caller's thread (255 gives 1.0, 128
     * gives about 0.502). The engine gets the raw ints later on the GL thread.
     */
    @Override
    public void setBackgroundColor(final int argb, final int red, final int green, final int blue) {
        renderer.setClearColor(argb / 255.f, red / 255f, green / 255f, blue / 255f);
        runOnGlThread(new Runnable() {
            @Override
            public void run() {
                magicPen.setBackgroundColor(argb, red, green, blue);
            }
        });
    }

    /**
     * Called directly on the caller's thread, not queued.
     */
    public void showOriginalTexture(boolean isShow) {
        magicPen.showOriginalTexture(isShow);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // The scale detector sees every event first, so pinch tracking stays consistent even while
        // drawing.
        if (scaleDetector != null)
            scaleDetector.onTouchEvent(e);
        // Defaults to the coordinates of pointer 0; the cases below may replace them.
        touchX = e.getX();
        touchY = e.getY();
        int action = e.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            // A second finger stops drawing: with touchActive cleared, moves are ignored and
            // ScaleListener may pan and zoom.
            case MotionEvent.ACTION_POINTER_DOWN:
                lastTouchTime = System.currentTimeMillis();
                touchActive = false;
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // A count of 2 means one of two fingers is lifting and one remains. If pointer 0
                // left, the remaining finger is pointer 1, so its coordinates are used. A new
                // stroke starts there, and lastTouchTime is reset so the next 80 ms of moves are
                // dropped.
                if (e.getPointerCount() == 2) {
                    lastTouchTime = System.currentTimeMillis();
                    invalidate();
                    touchActive = true;
                    if (e.getActionIndex() == 0) {
                        touchX = e.getX(1);
                        touchY = e.getY(1);
                    }
                    // y is flipped to a bottom-up origin; for example, y 100 on a 1920-pixel-tall
                    // view becomes 1820.
                    fingerDown(touchX, getHeight() - touchY);
                }
                break;

            case MotionEvent.ACTION_DOWN:
                lastTouchTime = System.currentTimeMillis();
                touchActive = true;
                invalidate();
                fingerDown(touchX, getHeight() - touchY);
                if (callback != null)
                    callback.onPenStart();
                break;

            case MotionEvent.ACTION_MOVE:
                // Moves within 80 ms of a down are dropped, so a second finger that lands quickly
                // switches to pinching before any stroke is drawn.
                if (touchActive && System.currentTimeMillis() - lastTouchTime > 80) {
                    isOperated = true;
                    isScaling = true;
                    fingerMove(touchX, getHeight() - touchY);
                    invalidate();
                }
                break;

            case MotionEvent.ACTION_UP:
                // Depends on isOperated, which stays true after the first drawn move, not only for
                // the current gesture.
                if (isOperated) {
                    isScaling = false;
                    renderToView(touchX, getHeight() - touchY);
                } else {
                    if (callback != null)
                        callback.onPenEnd();
                }
                invalidate();
                touchActive = false;
                break;
        }
        // Always true, so the view keeps receiving the rest of each gesture.
        return true;
    }

    public void runOnGlThread(Runnable runnable) {
        renderer.runOnGlThread(runnable);
    }

    public void postRenderTask(Runnable runnable) {
        renderer.postRenderTask(runnable);
    }

    public void setCallback(MagicPenCallback callback) {
        this.callback = callback;
        if (renderer != null)
            renderer.setCallback(callback);
    }

    public MagicPenRenderer getRenderer() {
        return renderer;
    }

    /**
     * The type codes are passed straight to the native initMosaicPen.
     */
    public enum MosaicType {

        MOSAIC_VIVA(4),
        MOSAIC_IMAGE(5),
        MOSAIC_ALGORITHM(6),
        MOSAIC_ERASE(7),
        MOSAIC_TRANSPARENT_IMAGE(8);

        public final int type;

        private MosaicType(int t) {
            this.type = t;
        }
    }

    /**
     * During a pinch, scale may grow past the bounds up to the limits (0.5 and 40.5 by default).
     * onScaleEnd then clamps it back to the bounds (1 and 40) and snaps the offset to the edges.
     */
    public class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
        private final float lowerScaleLimit;
        private final float upperScaleLimit;
        private final float lowerScaleBound;
        private final float upperScaleBound;
        private float scale = 1f;
        private float focusX;
        private float focusY;
        private float prevFocusX;
        private float prevFocusY;
        private float totalDx;
        private float totalDy;
        private float currentSpan;
        private float prevSpan;

        public ScaleListener() {
            this(0.5f, 40.5f, 1f, 40f);
        }

        public ScaleListener(float lowerScaleLimit, float upperScaleLimit,
                             float lowerScaleBound, float upperScaleBound) {
            this.lowerScaleLimit = lowerScaleLimit;
            this.upperScaleLimit = upperScaleLimit;
            this.lowerScaleBound = lowerScaleBound;
            this.upperScaleBound = upperScaleBound;
        }

        @Override
        public boolean onScale(ScaleGestureDetector sgd) {
            // Returning false while drawing leaves the view unchanged.
            if (touchActive) {
                return false;
            }
            focusX = sgd.getFocusX();
            focusY = sgd.getFocusY();

            // Translate
            float dx = focusX - prevFocusX;
            float dy = focusY - prevFocusY;
            totalDx += dx;
            totalDy += dy;
            // dy is negated because the engine's y axis points up.
            magicPen.translate(dx, -dy);
            prevFocusX = focusX;
            prevFocusY = focusY;

            // Scale
            currentSpan = sgd.getCurrentSpan();
            // Example: prevSpan 200 and currentSpan 220 give a ratio of 1.1, so a scale of 2.0
            // becomes 2.2.
            float span_ratio = currentSpan / prevSpan;
            if (span_ratio > 0) {
                // Growth stops only after scale has passed the upper limit, so one step can
                // overshoot it slightly. On that early return prevSpan is not updated, but the
                // translation above has already been applied.
                if (!((span_ratio > 1) && (scale > upperScaleLimit)) && !((span_ratio < 1) && (scale < lowerScaleLimit))) {
                    scale *= span_ratio;
                } else {
                    return true;
                }
            }
            // scale is absolute and accumulated, not a per-step factor; the focus y is flipped
            // like touch coordinates.
            magicPen.scaleWithFocusNoLimit(scale, this.focusX, getHeight() - this.focusY);
            prevSpan = currentSpan;
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector sgd) {
            // Seeding the previous values makes the first onScale yield zero translation and a
            // span ratio of 1.
            prevSpan = sgd.getCurrentSpan();
            currentSpan = sgd.getCurrentSpan();
            prevFocusX = sgd.getFocusX();
            prevFocusY = sgd.getFocusY();
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector sgd) {
            if (touchActive) {
                return;
            }
            // Limit
            if (scale > upperScaleBound) {
                scale = upperScaleBound;
            } else if (scale < lowerScaleBound) {
                scale = lowerScaleBound;
            }

            magicPen.scaleWithFocusNoLimit(scale, this.focusX, getHeight() - this.focusY);

            // At the lower bound the picture is reset to the origin with no offset.
            if (scale <= lowerScaleBound) {
                totalDy = 0;
                totalDx = 0;
                magicPen.translateInOrigin(totalDx, totalDy);
            } else {
                float[] translate = new float[2];
                magicPen.getTranslateInOrigin(translate);
                // Assumes scaling about the view center, so each side grows by (scale - 1) * size
                // / 2. For example, width 1000 at scale 2 gives offsetX 500.
                float offsetX = scale * getWidth() / 2 - getWidth() / 2;
                float offsetY = scale * getHeight() / 2 - getHeight() / 2;
                float left = translate[0] - offsetX;
                float right = left + scale * getWidth();
                float bottom = -(translate[1] + offsetY);
                float top = bottom + scale * getHeight();
                float translateX = translate[0];
                float translateY = translate[1];
                // Snaps an edge that has come inside the view back to the border. With width 1000,
                // scale 2 and translate x 700: left is 200 and right 2200, so translateX becomes
                // 500 and left lands on 0.
                if (left > 0 && right > getWidth()) {
                    translateX = offsetX;
                } else if (left < 0 && right < getWidth()) {
                    translateX = -offsetX;
                } else if (left > 0 && right < getWidth()) {
                    translateX = 0;
                }

                // bottom is derived from the negated y translation, so the vertical signs are
                // opposite to the horizontal ones.
                if (bottom > 0 && top > getHeight()) {
                    translateY = -offsetY;
                } else if (bottom < 0 && top < getHeight()) {
                    translateY = offsetY;
                } else if (bottom > 0 && top < getHeight()) {
                    translateY = 0;
                }
                magicPen.translateInOrigin(translateX, translateY);
            }

        }
    }

    /**
     * Each callback interface is invoked from the queued Runnable, after the matching engine call.
     */
    public interface UndoCallback {
        void onUndo();
    }

    public interface RedoCallback {
        void onRedo();
    }

    public interface ConfigLoadCallback {
        void onConfigLoaded();
    }

    public interface NativeBitmapCallback {
        void onNativeBitmap(NativeBitmap bitmap);
    }

    public interface BitmapCallback {
        void onBitmap(Bitmap bitmap);
    }

    public interface NativeBackgroundCallback {
        void onNativeBackgroundLoaded();
    }

    public interface BitmapBackgroundCallback {
        void onBitmapBackgroundLoaded();
    }
}
