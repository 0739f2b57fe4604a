/*
 * Runs a GL render loop that takes frames a producer writes into a SurfaceTexture, feeds them
 * through a SceneRenderer pipeline backed by a GLRenderer, lets an optional texture modifier
 * rework the output, and draws the result to the screen. Public setters either store values
 * directly on the caller's thread or queue work to the GL thread with queueEvent. start() installs
 * the callback that routes surface creation, size changes, drawing and destruction into
 * onSurfaceCreated, onSurfaceChanged, onDrawFrame and onDestroy. onSurfaceCreated rebuilds the GL
 * objects that onDestroy releases, and queued tasks check renderer for null to detect either
 * state.
 */
package com.renvozo.flycamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;

import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * Fields are shared between the caller's thread and the GL thread; only the volatile ones and
 * values handed over through queueEvent are published between them explicitly.
 */
public class Egl10SurfaceTexturePlayView extends MTGLSurfaceView {


    final static private String TAG = "FLY_STPlayView";
    /**
     * Written by setClipRegion without queueing and read in onDrawFrame only when clippingMode is
     * 5.
     */
    protected ClipParams clipRegion = new ClipParams();
    /**
     * Created once in init and kept across surfaces; each onSurfaceCreated attaches a fresh
     * renderer to it.
     */
    protected SceneRenderer pipeline;
    /**
     * Null until the first onSurfaceCreated and again after onDestroy; queued tasks use that null
     * to skip work.
     */
    protected GLRenderer renderer;
    /**
     * Handed to the modifier as textureParams.frame; captureImage later reads its data as the
     * callback tag.
     */
    protected volatile FrameSource frameData;
    //子类使用此数据必须先判空
    protected byte[] yuvData;
    private RenderListeners.GLListener glListener;
    private GLContextListener glContextListener = null;
    private TextureListener textureListener = null;
    private volatile RenderListeners.SurfaceTextureListener surfaceTextureListener;
    /**
     * Forwards GLSurfaceView callbacks to this class's protected methods so subclasses can
     * override them; it is installed by start().
     */
    private MTGLSurfaceView.Renderer renderCallback = new MTGLSurfaceView.Renderer() {
        @Override
        public void onSurfaceDestroyed() {
            onDestroy();
        }

        @Override
        public void onDrawFrame(GL10 unused) {
            Egl10SurfaceTexturePlayView.this.onDrawFrame();
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            Egl10SurfaceTexturePlayView.this.onSurfaceChanged(width, height);
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            Egl10SurfaceTexturePlayView.this.onSurfaceCreated(gl, config);
        }
    };
    //子类使用此变量要注意判null
    protected volatile SurfaceTexture surfaceTexture;
    /**
     * One-element array, allocated in init, holding the external texture name that backs
     * surfaceTexture.
     */
    protected int[] surfaceTextureIds;
    /**
     * Stays null until the first queued setWaterMark task runs, and is reset to null in onDestroy.
     */
    protected int[] waterMarkTextureIds;
    /**
     * Changed only by applyTextureModifier, so without a modifier it keeps its initial value when
     * passed to textureListener.
     */
    protected int[] outputTextureId = new int[1];
    protected RenderListeners.TextureModifier textureModifier = null;
    /**
     * Rotation in degrees that is passed to the pipeline; correctedOrientation is this value, or
     * this value turned by 180 when OrientationHelper.needsFlip(hint) is true.
     */
    protected int processOrientation = 90;
    protected int correctedOrientation = 90;
    protected boolean hint = false;
    protected int waterMarkPosition = 0;
    protected Size waterMarkSize = null;
    protected SharedContextThread sharedContextThread = null;
    /**
     * Refilled from surfaceTexture.getTransformMatrix on every updateSurfaceTexture call.
     */
    float[] textureMatrix = new float[16];
    /**
     * Copy of correctedOrientation made on the GL thread and passed to the modifier as
     * textureParams.orientation.
     */
    protected int appliedOrientation = 90;
    protected Rect clipRect = new Rect();
    /**
     * Only the value 5 is tested here; it selects drawing with clipRegion.
     */
    protected int clippingMode = -1;
    protected float zoom = 1.0f;
    protected int posX = 0;
    protected int posY = 0;
    /**
     * Scissor box as x, y, width, height.
     */
    private int scissorBox[] = {0, 0, 100, 100};
    private boolean scissorEnabled = false;
    private FrameCallbacks.FirstFrameListener firstFrameCallback;
    /**
     * True means the first-frame callback is still owed: onDrawFrame fires it once and clears the
     * flag, while resetFirstFrame and onDestroy set it again. It starts false, so no callback is
     * made until one of those runs.
     */
    protected boolean firstFrameRendered = false;
    private boolean shouldCreateSharedContextThread = true;
    private boolean disableAutoMirrorWhenCapturing = false;
    /**
     * One instance reused every frame, so a modifier must not keep references to it across frames.
     */
    RenderListeners.TextureParams textureParams = new RenderListeners.TextureParams();
    protected Size textureSize = new Size();
    protected int unusedCounter = 0;
    /**
     * Set by the context factory installed in enableGles3, and used to pick version 3 or 2 for the
     * shared context thread.
     */
    private boolean useGles3 = false;
    /**
     * While false, onDrawFrame stops after drawing the SurfaceTexture into the pipeline, so
     * nothing reaches the modifier, the texture listener or the screen.
     */
    protected boolean renderingEnabled = false;

    public Egl10SurfaceTexturePlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Egl10SurfaceTexturePlayView(Context context) {
        super(context);
        init();
    }

    /**
     * Requests a GLES 2 context before any renderer is set; enableGles3 can later replace the
     * context factory.
     */
    private void init() {
        Log.d(TAG, "init");
        setEGLContextClientVersion(2);
        surfaceTextureIds = new int[1];
        pipeline = new SceneRenderer();
    }


    /**
     * Example: with processOrientation 270 and a flip, (270 + 180) % 360 gives 90. The pipeline
     * update is queued so that it runs on the GL thread.
     */
    private void updateOrientation() {
        if (OrientationHelper.needsFlip(hint)) {
            correctedOrientation = (processOrientation + 180) % 360;
            Log.d(TAG, "corrected orientation:" + Integer.toString(correctedOrientation));
        } else {
            correctedOrientation = processOrientation;
        }
        Log.d(TAG, "corrected orientation:" + Integer.toString(correctedOrientation));
        queueEvent(new Runnable() {
            @Override
            public void run() {
                handleOrientationChanged();
            }
        });
    }


    /**
     * Must run on the GL thread because it deletes the texture. The listener is told before
     * release so it can stop using the SurfaceTexture, and the texture is deleted only if a
     * SurfaceTexture existed.
     */
    private void releaseSurfaceTexture() {
        Log.d(TAG, "deleteSurfaceTexture");
        if (surfaceTexture != null) {
            if (surfaceTextureListener != null) {
                surfaceTextureListener.onSurfaceTextureDestroyed();
            }
            surfaceTexture.release();
            surfaceTexture = null;
            GLES20.glDeleteTextures(1, surfaceTextureIds, 0);
        }
    }

    /**
     * Releasing first keeps a repeated onSurfaceCreated from leaving the previous SurfaceTexture
     * and texture behind; the listener then receives the new instance.
     */
    private void createSurfaceTexture() {
        Log.d(TAG, "initSurfaceTexture");
        releaseSurfaceTexture();
        GLUtils.createExternalTexture(surfaceTextureIds);
        surfaceTexture = new SurfaceTexture(surfaceTextureIds[0]);
        if (surfaceTextureListener != null) {
            Log.d(TAG, "surfaceTextureCreated");
            surfaceTextureListener.onSurfaceTextureCreated(surfaceTexture);
        }
    }


    /**
     * Latches the newest producer frame into the external texture. An exception from
     * updateTexImage is caught so the frame still draws, and the transform matrix is read in
     * either case.
     */
    private void updateSurfaceTexture() {
        try {
            surfaceTexture.updateTexImage();
        } catch (RuntimeException e) {
            com.google.a.a.a.a.a.a_2.b(e);
        }
        surfaceTexture.getTransformMatrix(textureMatrix);
    }

    /**
     * Does nothing when no modifier is set. Otherwise it packs the current frame state into
     * textureParams, lets the modifier work on the renderer, then refreshes the renderer's output
     * and display and records the new output texture.
     */
    private void applyTextureModifier() {
        if (textureModifier != null) {
            textureParams.renderer = renderer;
            textureParams.yuvData = yuvData;
            textureParams.frame = frameData;
            textureParams.orientation = appliedOrientation;
            textureParams.width = textureSize.width;
            textureParams.height = textureSize.height;
            textureModifier.modifyTexture(textureParams);
            renderer.updateOutput();
            renderer.updateDisplay();
            outputTextureId[0] = renderer.getOutputTexture();
        }
    }

    /**
     * Builds a watermark quad in normalized device coordinates, where the screen spans -1 to 1.
     * Example: a 100x50 marker on a 1000x500 screen gives width 0.2 and height 0.2; position 3
     * then gives x = 0.8 and y = -1. With reversedH, (position + 2) % 4 maps 0 to 2, 1 to 3, 2 to
     * 0 and 3 to 1. Any other position throws.
     */
    protected FloatBuffer createWaterMarkBuffer(int position, Size markerSize, Size screenSize, boolean reversedH) {
        float x = 0f;
        float y = 0f;
        float markerWidth = (float) markerSize.width
                / screenSize.width * 2;
        float markerHeight = (float) markerSize.height
                / screenSize.height * 2;
        if (reversedH) {
            position = (position + 2) % 4;
        }
        // positions: 0 top left, 1 top right, 2 bottom left, 3 bottom right
        switch (position) {
            case 2:
                y = -1f;
                x = -1f;
                break;
            case 3:
                y = -1f;
                x = 1f - markerWidth;
                break;
            case 0:
                y = 1f - markerHeight;
                x = -1f;
                break;
            case 1:
                y = 1f - markerHeight;
                x = 1f - markerWidth;
                break;
            default:
                throw new RuntimeException("invalid water mark position");
        }
        // Vertex order is bottom-left, bottom-right, top-left, top-right.
        float[] rect = new float[]{x, y, x + markerWidth, y, x, y + markerHeight, x + markerWidth,
                y + markerHeight};
        return GLUtils.createFloatBuffer(rect);
    }

    /**
     * Queued to the GL thread; it is dropped with an error log if no renderer exists yet or the
     * surface has been destroyed.
     */
    public void notifySurfaceTextureSizeChanged(final int width, final int height) {
        Log.d(TAG, "sendSurfaceTextureSizeChanged:" + Integer.toString(width) + "," + Integer
                .toString(height));
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (renderer == null) {
                    Log.e(TAG, "not inited");
                    return;
                }
                pipeline.setSurfaceTextureSize(width, height);
            }
        });

    }


    /**
     * Stored right away, with no queueing; it takes effect only when clippingMode is 5.
     */
    public void setClipRegion(int left, int top, int width, int height) {
        clipRegion.left = left;
        clipRegion.top = top;
        clipRegion.width = width;
        clipRegion.height = height;
    }

    /**
     * Position and size are stored at once, while the bitmap upload is queued, so the bitmap must
     * stay valid until the task runs. Any previous watermark texture is deleted before a new one
     * is created in the same array slot.
     */
    public void setWaterMark(final Bitmap waterMark, final int position, final Size
            markerSize) {
        Log.d(TAG, "post setWaterMark");
        waterMarkPosition = position;
        waterMarkSize = markerSize;
        queueEvent(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "setWaterMark");
                if (waterMarkTextureIds == null) {
                    waterMarkTextureIds = new int[1];
                } else {
                    GLES20.glDeleteTextures(1, waterMarkTextureIds, 0);
                }
                GLUtils.createTexture(waterMarkTextureIds, waterMark.getWidth(), waterMark.getHeight());
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, waterMarkTextureIds[0]);
                android.opengl.GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, waterMark, 0);
            }
        });
    }

    /**
     * Runs on the GL thread and returns without calling either callback when there is no renderer.
     * renderFirst redraws the current SurfaceTexture frame before reading; otherwise the
     * framebuffers are read as the last drawn frame left them. Both callbacks are called only
     * after both captures finish, each with the last frame's data as the tag.
     */
    public void captureImage(final RenderListeners.CaptureCallback captureDisplayCallback, final RenderListeners.CaptureCallback
            captureYUVOutputCallback, final int mode, final boolean renderFirst, final boolean
            withWaterMark) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (renderer == null) {
                    return;
                }
                Bitmap displayImage = null;
                Bitmap yuvImage = null;
                Log.d(TAG, "capture image");
                // Mirroring is reversed only when auto-mirroring is disabled for captures and hint
                // is set.
                boolean reverseH = disableAutoMirrorWhenCapturing && hint;
                // Example: in mode 0, processOrientation 90 gives rotation 0 and 270 gives -180;
                // any other mode gives 0.
                int rotation = (mode == 0) ? 90 - processOrientation : 0;
                Object tag = null;
                if (textureParams != null && textureParams.frame != null) {
                    tag = textureParams.frame.data;
                }
                ImageCapturer capturer = new ImageCapturer(pipeline.getDrawer());
                ImageCapturer.CaptureParams params = new ImageCapturer.CaptureParams();
                params.rotation = rotation;
                params.reverseHorizontal = reverseH;
                params.width = renderer.getWidth();
                params.height = renderer.getHeight();

                // Requires a watermark texture already uploaded by a queued setWaterMark task.
                if (withWaterMark) {
                    params.waterMarkTexture = waterMarkTextureIds[0];
                    params.waterMarkPosition = waterMarkPosition;
                    params.waterMarkSize = waterMarkSize;
                }
                if (renderFirst) {
                    pipeline.prepareFrame();
                    params.width = renderer.getWidth();
                    params.height = renderer.getHeight();
                    pipeline.drawSurfaceTexture(surfaceTextureIds[0], textureMatrix);
                    renderer.updateDisplay();
                    if (captureDisplayCallback != null) {
                        params.framebuffer = renderer.getDisplayFramebuffer();
                        params.texture = renderer.getDisplayTexture();
                        displayImage = capturer.capture(params);
                    }
                    // The output capture runs the modifier first, so it reflects the modified
                    // texture, while the display capture above is taken before it.
                    if (captureYUVOutputCallback != null) {
                        applyTextureModifier();
                        params.framebuffer = renderer.getOutputFramebuffer();
                        params.texture = renderer.getOutputTexture();
                        yuvImage = capturer.capture(params);
                    }
                } else {
                    if (captureDisplayCallback != null) {
                        params.framebuffer = renderer.getDisplayFramebuffer();
                        params.texture = renderer.getDisplayTexture();
                        displayImage = capturer.capture(params);
                    }
                    if (captureYUVOutputCallback != null) {
                        params.framebuffer = renderer.getOutputFramebuffer();
                        params.texture = renderer.getOutputTexture();
                        yuvImage = capturer.capture(params);
                    }
                }
                if (captureDisplayCallback != null) {
                    captureDisplayCallback.onImageCaptured(displayImage, tag);
                }
                if (captureYUVOutputCallback != null) {
                    captureYUVOutputCallback.onImageCaptured(yuvImage, tag);
                }
            }
        });
    }

    /**
     * Rebuilds GL state for a new context. The shared thread and renderer left from an earlier
     * context are released first, and a fresh SurfaceTexture is created before any listener runs.
     */
    protected void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Log.i(TAG, "onSurfaceCreated");
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glClearColor(0f, 0f, 0f, 1.0f);

        if (sharedContextThread != null) {
            sharedContextThread.release();
            sharedContextThread = null;
        }
        if (renderer != null) {
            renderer.release();
        }
        createSurfaceTexture();
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLContext context = egl.eglGetCurrentContext();
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        EGLSurface drawSurface = egl.eglGetCurrentSurface(EGL10.EGL_DRAW);
        EGLSurface readSurface = egl.eglGetCurrentSurface(EGL10.EGL_READ);
        // The context listener may change the current EGL binding, so the view's context and
        // surfaces are made current again afterwards.
        if (glContextListener != null) {
            glContextListener.onContextCreated(context);
            Log.d(TAG, "make current after context callback");
            egl.eglMakeCurrent(display, drawSurface, readSurface, context);
        }
        if (glListener != null) {
            Log.d(TAG, "initGLResources");
            glListener.initGLResources();
        }
        // Creating the shared-context thread may also change the current binding, so it is
        // restored again before the renderer is built.
        if (shouldCreateSharedContextThread) {
            sharedContextThread = new SharedContextThread(egl, context, display, config, this,
                    useGles3 ? 3 : 2);
            Log.d(TAG, "make current after thread callback");
            egl.eglMakeCurrent(display, drawSurface, readSurface, context);
        }
        renderer = new GLRenderer();
        pipeline.setRenderer(renderer);

    }


    /**
     * glScissor is called only here, with the scissorBox values at the time the task runs, so a
     * later setScissorRect takes effect only on the next call to this method.
     */
    public void setScissorEnabled(final boolean enabled) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                scissorEnabled = enabled;
                GLES20.glScissor(scissorBox[0], scissorBox[1], scissorBox[2], scissorBox[3]);
            }
        });
    }

    /**
     * Passes the new surface size to the pipeline as its viewport.
     */
    protected void onSurfaceChanged(int width, int height) {
        Log.d(TAG, "onSurfaceChanged:" + width + "," + height);
        pipeline.setViewportSize(width, height);
    }


    /**
     * Stores the values only; setScissorEnabled applies them.
     */
    public void setScissorRect(int x, int y, int width, int height) {
        scissorBox[0] = x;
        scissorBox[1] = y;
        scissorBox[2] = width;
        scissorBox[3] = height;
    }

    /**
     * On the GL thread, posts the runnable to the shared-context thread, or runs it inline on the
     * GL thread when that thread was not created.
     */
    public void runOnSharedContext(final Runnable runnable) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (sharedContextThread != null) {
                    sharedContextThread.post(runnable);
                } else {
                    Log.e(TAG, "mSharedContextThread is null!!!");
                    runnable.run();
                }
            }
        });
    }


    /**
     * Called each frame after the SurfaceTexture is drawn into the pipeline and before
     * renderingEnabled is checked, even when rendering is disabled.
     */
    protected void onBeforeDraw() {
        // for subclass
    }

    /**
     * Invoked through renderCallback when the surface is destroyed. The first-frame flag is set so
     * the next surface reports its first frame again, and renderer is nulled last so later queued
     * tasks skip their work.
     */
    protected  void onDestroy(){

        Log.i(TAG,"onDestroy");
        releaseSurfaceTexture();
        if (waterMarkTextureIds != null) {
            GLES20.glDeleteTextures(1, waterMarkTextureIds, 0);
        }
        waterMarkTextureIds = null;

        if (sharedContextThread != null) {
            sharedContextThread.release();
            sharedContextThread = null;
        }
        if (glListener != null) {
            glListener.releaseGLResources();
        }
        firstFrameRendered = true;
        if (pipeline != null) {
            pipeline.release();
        }
        if (renderer != null) {
            renderer.release();
        }
        renderer = null;
    }

    /**
     * Attaches renderCallback and sets render mode 0; GL callbacks begin only after this.
     */
    public void start() {
        setRenderer(renderCallback);
        setRenderMode(0);
    }

    /**
     * The pipeline receives the raw processOrientation, while the flip-corrected value is kept
     * only for the modifier.
     */
    protected void handleOrientationChanged() {
        Log.d(TAG, "handleOrientationChanged");
        pipeline.setOrientation(processOrientation);
        appliedOrientation = correctedOrientation;
    }

    /**
     * On API levels below 18 it returns and keeps the GLES 2 request from init. Otherwise the
     * installed factory first tries a version 3 context and, on an EGL error or no context,
     * retries with version 2 using the same attribute array.
     */
    public void enableGles3() {
        if (Build.VERSION.SDK_INT < 18) {
            Log.w(TAG, "gles3 not supported on device under 4.3");
            return;
        }
        setEGLContextFactory(new MTGLSurfaceView.EGLContextFactory() {
            @Override
            public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
                EGLContext context;
                int[] attrib_list = {
                        EGL14.EGL_CONTEXT_CLIENT_VERSION, 3,
                        EGL14.EGL_NONE
                };

                context = egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT,
                        attrib_list);
                if (egl.eglGetError() == EGL10.EGL_SUCCESS && context != null && context !=
                        EGL10.EGL_NO_CONTEXT) {
                    useGles3 = true;
                } else {
                    useGles3 = false;
                    Log.w(TAG, "gles3 not supported,using o instead");
                    attrib_list[1] = 2;
                    context = egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT,
                            attrib_list);
                }
                return context;

            }

            @Override
            public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
                if (!egl.eglDestroyContext(display, context)) {
                    Log.e(TAG, "display:" + display + " context: " + context);
                }
            }
        });
    }


    /**
     * Each frame latches the SurfaceTexture and prepares the pipeline. When the renderer width is
     * 0, it clears the default framebuffer to the clear color set in onSurfaceCreated and stops.
     */
    protected void onDrawFrame() {
        updateSurfaceTexture();
        pipeline.prepareFrame();
        if (renderer.getWidth() == 0) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            return;
        }
        pipeline.drawSurfaceTexture(surfaceTextureIds[0], textureMatrix);
        onBeforeDraw();

        if (!renderingEnabled) {
            return;
        }

        applyTextureModifier();
        if (textureListener != null) {
            // Waits for all GL work to finish so the output texture is complete before the
            // listener uses it, possibly from another context.
            GLES20.glFinish();
            textureListener.onTextureReady(outputTextureId[0], pipeline.getTransformMatrix());
        }

        // The scissor test is enabled only for the screen draw and disabled again straight after,
        // so capture and modifier passes are not clipped.
        if (scissorEnabled) {
            GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
        }
        // clipping mode 5 draws with the custom clip region
        if (clippingMode == 5) {
            pipeline.drawToScreen(clipRegion);
        } else {
            pipeline.drawToScreen((ClipParams) null);
        }
        if (scissorEnabled) {
            GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
        }

        if (firstFrameRendered && firstFrameCallback != null) {
            Log.d(TAG, "onFirstFrameRendered");
            firstFrameCallback.onFirstFrameRendered();
            firstFrameRendered = false;
        }


    }


    /**
     * Queued, so the flag changes on the GL thread that reads it.
     */
    public void resetFirstFrame() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                firstFrameRendered = true;
            }
        });
    }


    /**
     * Stored directly and read by the next onDrawFrame.
     */
    public void setClippingMode(int mode) {
        Log.d(TAG, "setClippingMode:" + mode);
        clippingMode = mode;
    }


    public void setDisableAutoMirrorWhenCapturing(boolean disableAutoMirrorWhenCapturing) {
        this.disableAutoMirrorWhenCapturing = disableAutoMirrorWhenCapturing;
    }


    public void setFirstFrameRenderCallback(FrameCallbacks.FirstFrameListener callback) {
        this.firstFrameCallback = callback;
    }


    public void setGLContextListener(GLContextListener glContextListener) {
        this.glContextListener = glContextListener;
    }

    public void setGLListener(RenderListeners.GLListener glListener) {
        Log.d(TAG, "setGLListener:" + ((glListener == null) ? "null" : "non null"));
        this.glListener = glListener;
    }


    /**
     * Always recomputes the orientation, whereas setProcessOrientation does so only when the value
     * changes.
     */
    public void setHint(boolean hint) {
        Log.d(TAG, "setHint");
        this.hint = hint;
        updateOrientation();
    }


    public void setProcessOrientation(int mProcessOrientation) {
        if (this.processOrientation != mProcessOrientation) {
            Log.d(TAG, "new processOrientation:" + Integer.toString(mProcessOrientation));
            this.processOrientation = mProcessOrientation;
            updateOrientation();
        }
    }


    /**
     * Read in onSurfaceCreated, so it must be set before the surface is created to take effect.
     */
    public void setShouldCreateSharedContextThread(boolean shouldCreateSharedContextThread) {
        this.shouldCreateSharedContextThread = shouldCreateSharedContextThread;
    }


    public void setSurfaceTextureListener(RenderListeners.SurfaceTextureListener
            surfaceTextureListener) {
        Log.d(TAG, "setSurfaceTextureListener");
        this.surfaceTextureListener = surfaceTextureListener;
    }

    public void setTextureListener(TextureListener textureListener) {
        this.textureListener = textureListener;
    }



    public void setTextureModifier(RenderListeners.TextureModifier textureModifier) {
        Log.d(TAG, "setTextureMidifier:" + ((textureModifier == null) ? "null" : "non null"));
        this.textureModifier = textureModifier;
    }


    /**
     * Queued so the pipeline changes on the GL thread.
     */
    public void setValidRect(final RectF rectF) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                pipeline.setValidRect(rectF);
            }
        });
    }

    /**
     * Stored only; no texture is uploaded, and the value affects later watermark captures.
     */
    public void setWaterMarkPosition(int waterMarkPosition) {
        this.waterMarkPosition = waterMarkPosition;
    }

    public void setWaterMarkSize(Size waterMarkSize) {
        this.waterMarkSize = waterMarkSize;
    }




    /**
     * Called on the GL thread during onSurfaceCreated with the new current context; the view
     * restores its own EGL binding afterwards.
     */
    public interface GLContextListener {
        public void onContextCreated(EGLContext context);
    }

    /**
     * Called on the GL thread for each drawn frame while rendering is enabled, after glFinish,
     * with the pipeline's transform matrix.
     */
    public interface TextureListener {
        void onTextureReady(int textureId, float[] transformMatrix);
    }

}
