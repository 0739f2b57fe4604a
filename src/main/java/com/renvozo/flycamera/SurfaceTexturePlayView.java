/*
 * Displays frames that arrive through a SurfaceTexture in an OpenGL ES view, and can hand each
 * frame to a texture modifier, clip it, watermark it or capture it as bitmaps. attachRenderer
 * installs callbacks through which the GL thread drives the view: onSurfaceCreated builds the
 * SurfaceTexture, an optional shared-context thread and a GLRenderer, renderFrame runs per frame,
 * and handleDestroy tears it all down. Public setters mostly store fields on the caller's thread,
 * or wrap GL work in a Runnable passed to runOnGlContextSync. renderFrame and captureImage then
 * read those fields, so most settings take effect on the next frame or capture.
 */
package com.renvozo.flycamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;

import java.nio.FloatBuffer;

public class SurfaceTexturePlayView extends GLSurfaceViewEGL14 {

    public interface GLContextListener {
        public void onContextCreated(EGLContext context);
    }

    /**
     * Notified with the current EGL context in onSurfaceCreated, before the shared-context thread
     * and renderer are built.
     */
    private GLContextListener glContextListener = null;

    public interface TextureFrameListener {
        /**
         * Receives the texture id written by the texture modifier and the helper's last transform
         * matrix, after glFinish has completed the frame.
         */
        public void onFrameRendered(int textureId, float[] transformMatrix);
    }

    private TextureFrameListener textureListener = null;

    private static final String TAG = "FLY_STPlayView";
    /**
     * Volatile because it is replaced on the GL thread in createSurfaceTexture and cleared in
     * releaseSurfaceTexture, while listeners may hold it elsewhere.
     */
    protected volatile SurfaceTexture surfaceTexture;
    /**
     * One-element array with the texture id backing surfaceTexture; it is created and deleted
     * together with the SurfaceTexture.
     */
    protected int[] textureIds;
    /**
     * Null until setWaterMark first runs on the GL thread, so captureImage with withWaterMark
     * needs a prior setWaterMark.
     */
    protected int[] waterMarkTextureIds;
    protected GLRenderer renderer;
    protected SceneRenderer renderHelper;
    protected ClipParams clipRegion;
    protected byte[] captureData;

    /**
     * Bridges the base view's renderer callbacks to this class's methods; onDrawFrame always
     * reports true after renderFrame.
     */
    private Renderer glRendererCallback = new Renderer() {

        @Override
        public void onSurfaceCreated() {
            SurfaceTexturePlayView.this.onSurfaceCreated();
        }

        @Override
        public void onSurfaceChanged(int width, int height) {
            SurfaceTexturePlayView.this.handleSurfaceChanged(width, height);
        }

        @Override
        public boolean onDrawFrame() {
            SurfaceTexturePlayView.this.renderFrame();
            return true;
        }

        @Override
        public void onDestroy() {
            SurfaceTexturePlayView.this.handleDestroy();
        }
    };

    /**
     * Set only by applyTextureModifier, so it keeps its last value (0 at start) on frames without
     * a modifier.
     */
    protected int[] renderedTextureId = new int[1];

    protected RenderListeners.TextureModifier textureModifier = null;
    protected volatile FrameSource renderTarget;
    /**
     * Orientation in degrees as given by setProcessOrientation; correctedOrientation and
     * appliedOrientation are derived from it.
     */
    protected int processOrientation = 90;
    /**
     * processOrientation turned by 180 degrees when OrientationHelper asks for correction,
     * otherwise equal to it.
     */
    protected int correctedOrientation = 90;
    protected boolean hint = false;
    protected int waterMarkPosition = 0;
    protected Size waterMarkSize2 = null;
    protected SharedContextThread sharedContextThread = null;

    float[] transformMatrix = new float[16];
    /**
     * Copy of correctedOrientation, made on the GL thread in handleOrientationChanged; it is the
     * orientation handed to the texture modifier.
     */
    protected int appliedOrientation = 90;
    protected Rect viewport = new Rect();
    /**
     * Only value 5 changes rendering: it makes renderFrame apply clipRegion, while every other
     * value, including the default -1, applies no clip.
     */
    protected int clippingMode = -1;
    protected float scale = 1.0f;
    protected int lastOrientation = 0;
    protected int lastClippingMode = 0;
    /**
     * Holds x, y, width and height for glScissor; the scissor test itself is switched on only
     * around applyClip in renderFrame.
     */
    private int[] scissorRect = new int[]{0, 0, 100, 100};
    private boolean scissorEnabled = false;
    private boolean gles3Enabled = false;

    /**
     * Set by handleDestroy and requestFirstFrameCallback; renderFrame clears it only after a
     * first-frame callback has actually been called.
     */
    protected boolean firstFramePending = false;
    private FrameCallbacks.FirstFrameListener firstFrameCallback;
    private boolean shouldCreateSharedContext = true;
    private boolean disableAutoMirrorWhenCapturing = false;

    public SurfaceTexturePlayView(Context context) {
        super(context);
        init();
    }

    public SurfaceTexturePlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        Log.d(TAG, "init");
        setRecordable(true);
        textureIds = new int[1];

        this.renderHelper = new SceneRenderer();
    }

    /**
     * Works out correctedOrientation on the caller's thread, then runs handleOrientationChanged on
     * the GL context. For example 90 becomes 270 when correction applies, and 270 becomes (270 +
     * 180) % 360 = 90.
     */
    private void applyOrientation() {
        if (OrientationHelper.shouldCorrect(hint)) {
            correctedOrientation = processOrientation + 180;
            correctedOrientation %= 360;
            Log.d(TAG, "corrected orientation:" + Integer.toString(correctedOrientation));
        } else {
            correctedOrientation = processOrientation;
        }

        Log.d(TAG, "corrected orientation:" + Integer.toString(correctedOrientation));
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                handleOrientationChanged();
            }
        };
        this.runOnGlContextSync(runnable);
    }

    /**
     * Tells the listener before releasing, so it can drop its reference while the SurfaceTexture
     * is still valid. The GL texture is deleted only when a SurfaceTexture existed.
     */
    private void releaseSurfaceTexture() {
        Log.d(TAG, "deleteSurfaceTexture");
        if (surfaceTexture != null) {
            if (surfaceTextureListener != null) {
                surfaceTextureListener.onSurfaceTextureReleased();
            }

            surfaceTexture.release();
            surfaceTexture = null;
            GLES20.glDeleteTextures(1, textureIds, 0);
        }
    }

    /**
     * Releases any earlier SurfaceTexture first, so a new surface never leaves the old texture id
     * behind, then binds a new one to a fresh texture id.
     */
    private void createSurfaceTexture() {
        Log.d(TAG, "initSurfaceTexture");
        releaseSurfaceTexture();

        GLUtils.createTextureIds(textureIds);
        this.surfaceTexture = new SurfaceTexture(textureIds[0]);

        if (surfaceTextureListener != null) {
            Log.d(TAG, "surfaceTextureCreated");
            surfaceTextureListener.onSurfaceTextureCreated(surfaceTexture);
        }
    }

    /**
     * Latches the newest image into textureIds[0]. An update failure is printed and skipped, and
     * the transform matrix is still read for the frame.
     */
    private void updateSurfaceTexture() {
        try {
            surfaceTexture.updateTexImage();
        } catch (RuntimeException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
        surfaceTexture.getTransformMatrix(transformMatrix);
    }

    /**
     * Does nothing without a modifier. Otherwise it fills the shared glTextureParams, which
     * captureImage later reads for its tag, lets the modifier render, and records the renderer's
     * output texture id.
     */
    private void applyTextureModifier() {
        if (this.textureModifier == null) {
            return;
        }
        this.glTextureParams.renderer = this.renderer;
        this.glTextureParams.captureData = this.captureData;
        this.glTextureParams.renderTarget = this.renderTarget;
        this.glTextureParams.orientation = this.appliedOrientation;
        // An explicit setWaterMark or setWaterMarkSize value wins. Otherwise the default empty
        // Size is passed.
        Size wmSize = this.waterMarkSize2 != null ? this.waterMarkSize2 : this.waterMarkSize;
        this.glTextureParams.waterMarkWidth = wmSize.width;
        this.glTextureParams.waterMarkHeight = wmSize.height;
        this.textureModifier.apply(this.glTextureParams);
        this.renderer.bindTarget();
        this.renderer.unbindTarget();
        this.renderedTextureId[0] = this.renderer.getRenderTextureId();
    }

    /**
     * Builds a four-vertex quad in normalized device coordinates, sized by the watermark's share
     * of the frame. For example a 200x100 mark on a 1000x500 frame gives width and height 0.4;
     * position 1 puts it at x 0.6..1.0 and y 0.6..1.0.
     */
    protected FloatBuffer createWaterMarkBuffer(int position, Size wmSize, Size frameSize, boolean shouldFlip) {
        float r = 2.0f * wmSize.width / frameSize.width;
        float b = 2.0f * wmSize.height / frameSize.height;
        float l = -1.0f;
        float t = -1.0f;

        // Flipping adds 2 modulo 4, swapping 0 with 2 and 1 with 3, so the mark moves to the other
        // vertical edge and keeps its horizontal side.
        if (shouldFlip) {
            position = (position + 2) % 4;
        }

        // positions 0..3 select the corner of the frame in normalized device coordinates
        switch (position) {
            case 0:
                t = 1.0f - b;
                break;
            case 1:
                l = 1.0f - r;
                t = 1.0f - b;
                break;
            case 2:
                break;
            case 3:
                l = 1.0f - r;
                break;
            // Any position still outside 0..3 after remapping is rejected.
            default:
                throw new RuntimeException("invalid water mark position");
        }
        // r and b held extents until now; adding the origin turns them into the far edge
        // coordinates.
        r += l;
        b += t;

        // Vertex order left-top, right-top, left-bottom, right-bottom, as a triangle strip
        // expects.
        return GLUtils.toFloatBuffer(new float[]{l, t, r, t, l, b, r, b});
    }


    /**
     * Ignored, with an error log, when the renderer does not exist yet, that is before
     * onSurfaceCreated or after handleDestroy.
     */
    public void setSurfaceTextureSize(final int width, final int height) {
        Log.d(TAG, "setSurfaceTextureSize:" + Integer.toString(width) + "," + Integer.toString(height));

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (renderer == null) {
                    Log.e(TAG, "not inited");
                    return;
                }

                renderHelper.setTextureSize(width, height);
            }
        };

        this.runOnGlContextSync(runnable);
    }

    /**
     * Creates the ClipParams once and reuses it. The region is used only while clippingMode is 5.
     */
    public void setClipRegion(int left, int top, int right, int bottom) {
        if (this.clipRegion == null) {
            this.clipRegion = new ClipParams();
        }
        this.clipRegion.left = left;
        this.clipRegion.top = top;
        this.clipRegion.right = right;
        this.clipRegion.bottom = bottom;
    }

    /**
     * Position and size are stored at once on the caller's thread, while the texture upload runs
     * on the GL context. The bitmap must therefore still be valid when the Runnable runs.
     */
    public void setWaterMark(final Bitmap bitmap, int position, Size size) {
        Log.d(TAG, "post setWaterMark");
        this.waterMarkPosition = position;
        this.waterMarkSize2 = size;

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "setWaterMark");
                if (waterMarkTextureIds == null) {
                    waterMarkTextureIds = new int[1];
                } else {
                    // A repeated call deletes the earlier watermark texture before allocating its
                    // replacement, so only one watermark texture exists.
                    GLES20.glDeleteTextures(1, waterMarkTextureIds, 0);
                }

                GLUtils.createWaterMarkTexture(waterMarkTextureIds, bitmap.getWidth(), bitmap.getHeight());
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, waterMarkTextureIds[0]);
                android.opengl.GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            }
        };
        this.runOnGlContextSync(runnable);
    }

    /**
     * Captures bitmaps on the GL context from the renderer's source texture, its modified output
     * texture, or both. Each callback that is present receives its bitmap with the current render
     * target's tag. The method returns silently when no renderer exists.
     */
    public void captureImage(final RenderListeners.CaptureCallback captureCallback, final RenderListeners.CaptureCallback waterMarkCallback, final int clipMode, final boolean overlayBitmap, final boolean withWaterMark) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (null == renderer) {
                    return;
                }
                Log.d(TAG, "capture image");

                // Mirroring is applied only when auto-mirroring is disabled and hint is set.
                boolean flip = disableAutoMirrorWhenCapturing && hint;
                int rotation = 0;
                if (clipMode == 0) {
                    // For clip mode 0 the capture is turned back toward 90 degrees. For example
                    // processOrientation 270 gives -180, and 90 gives 0.
                    rotation = 90 - processOrientation;
                }

                // Taken from the render target of the last applyTextureModifier call, so it
                // matches the frame the modifier last saw.
                Object tag = null;
                if (glTextureParams != null && glTextureParams.renderTarget != null) {
                    tag = glTextureParams.renderTarget.tag;
                }

                Bitmap image = null;
                Bitmap wmImage = null;
                ImageCapturer capturer = new ImageCapturer(renderHelper.getFrameBufferHelper());
                ImageCapturer.CaptureParams params = new ImageCapturer.CaptureParams();
                params.rotation = rotation;
                params.mirror = flip;
                params.frameWidth = renderer.getFrameWidth();
                params.frameHeight = renderer.getFrameHeight();

                if (withWaterMark) {
                    params.waterMarkTextureId = waterMarkTextureIds[0];
                    params.waterMarkPosition = waterMarkPosition;
                    params.waterMarkSize = waterMarkSize2;
                }

                // With overlayBitmap the current camera texture is drawn again, so the captures
                // reflect a fresh frame. Without it the textures are read as the last renderFrame
                // left them.
                if (overlayBitmap) {
                    renderHelper.beginFrame();
                    // Frame size is read again after beginFrame so the capture uses the dimensions
                    // of the frame just begun.
                    params.frameWidth = renderer.getFrameWidth();
                    params.frameHeight = renderer.getFrameHeight();
                    renderHelper.drawTexture(textureIds[0], transformMatrix);
                    renderer.unbindTarget();

                    if (captureCallback != null) {
                        params.width = renderer.getSourceWidth();
                        params.textureId = renderer.getSourceTextureId();
                        image = capturer.capture(params);
                    }

                    if (waterMarkCallback != null) {
                        // Runs the modifier again so the render texture holds modified output for
                        // this fresh frame before it is read.
                        applyTextureModifier();
                        params.width = renderer.getRenderWidth();
                        params.textureId = renderer.getRenderTextureId();
                        wmImage = capturer.capture(params);
                    }
                } else {
                    if (captureCallback != null) {
                        params.width = renderer.getSourceWidth();
                        params.textureId = renderer.getSourceTextureId();
                        image = capturer.capture(params);
                    }
                    if (waterMarkCallback != null) {
                        params.width = renderer.getRenderWidth();
                        params.textureId = renderer.getRenderTextureId();
                        wmImage = capturer.capture(params);
                    }
                }

                if (captureCallback != null) {
                    captureCallback.onCaptured(image, tag);
                }

                if (waterMarkCallback != null) {
                    waterMarkCallback.onCaptured(wmImage, tag);
                }
            }
        };
        this.runOnGlContextSync(runnable);
    }

    /**
     * Stores the flag and loads scissorRect into GL on the GL context. renderFrame then enables
     * the test only around applyClip, so later setScissorRect calls take effect only on the next
     * setScissorEnabled.
     */
    public void setScissorEnabled(final boolean enabled) {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                scissorEnabled = enabled;
                GLES20.glScissor(scissorRect[0], scissorRect[1], scissorRect[2], scissorRect[3]);
            }
        };

        this.runOnGlContextSync(runnable);
    }

    protected void handleSurfaceChanged(int width, int height) {
        Log.d(TAG, "onSurfaceChanged:" + (width) + "," + (height));
        this.renderHelper.onSurfaceChanged(width, height);
    }

    public void setScissorRect(int x, int y, int w, int h) {
        scissorRect[0] = x;
        scissorRect[1] = y;
        scissorRect[2] = w;
        scissorRect[3] = h;
    }

    /**
     * Always enters the GL context first. From there the work goes to the shared-context thread,
     * or runs directly on the GL thread when that thread does not exist, for example after
     * setShouldCreateSharedContextThread(false).
     */
    public void runOnSharedContext(final Runnable runnable) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (sharedContextThread != null) {
                    sharedContextThread.post(runnable);
                } else {
                    Log.e(TAG, "mSharedContextThread is null!!!");
                    runnable.run();
                }
            }
        };
        super.runOnGlContextSync(r);
    }

    /**
     * Called on the GL thread for each new surface. The order matters: leftovers from an earlier
     * surface are released, the SurfaceTexture is made, listeners run, the shared thread starts,
     * and the renderer comes last so the helper initializes against it.
     */
    protected void onSurfaceCreated() {
        Log.i(TAG, "onSurfaceCreated");

        // Blend function is preset but blending stays off until some code enables it.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);

        if (this.sharedContextThread != null) {
            this.sharedContextThread.release();
            this.sharedContextThread = null;
        }
        if (this.renderer != null) {
            this.renderer.release();
        }
        createSurfaceTexture();

        // Current context and surfaces are saved so they can be made current again after callbacks
        // that may switch the thread's EGL context.
        EGLContext context = EGL14.eglGetCurrentContext();
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        EGLSurface draw = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
        EGLSurface read = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);

        if (glContextListener != null) {
            glContextListener.onContextCreated(context);
            Log.d(TAG, "make current after context callback");
            EGL14.eglMakeCurrent(display, draw, read, context);
        }

        if (glListener != null) {
            Log.d(TAG, "initGLResources");
            glListener.onGlInit();
        }

        if (shouldCreateSharedContext) {
            // The shared-context thread is given the view's EGL config and a client version of 3
            // only if requestGles3Context obtained a GLES 3 context.
            EGLConfig config = EGLConfigHolder.current.eglConfig;
            this.sharedContextThread = new SharedContextThread(context, display, config, this, gles3Enabled ? 3 : 2);
            Log.d(TAG, "make current after thread callback");
            EGL14.eglMakeCurrent(display, draw, read, context);
        }

        this.renderer = new GLRenderer();
        this.renderHelper.init(renderer);
    }

    protected void drawOverlay() {

    }

    /**
     * Releases GL objects while the context still exists. renderer is set to null so later capture
     * and size requests return early, and firstFramePending is raised so the first frame after
     * recreation triggers the callback again.
     */
    protected void handleDestroy() {
        Log.i(TAG, "onDestroy");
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
            glListener.onGlDestroy();
        }

        firstFramePending = true;

        if (this.renderHelper != null) {
            this.renderHelper.release();
        }

        if (this.renderer != null) {
            this.renderer.release();
        }
        this.renderer = null;
    }

    /**
     * Must be called for the view to render at all, since it installs the callbacks that drive the
     * GL thread.
     */
    public void attachRenderer() {
        setRenderer(glRendererCallback);
        // 0: render only when requested
        setRenderMode(0);
    }

    /**
     * Replaces the context factory so that a GLES 3 context is tried first. Below API 18 nothing
     * changes and the default factory stays in place.
     */
    public void requestGles3Context() {
        Log.d(TAG, "tryGLES3");
        if (Build.VERSION.SDK_INT < 18) {
            Log.w(TAG, "gles3 not supported on device under 4.3");
            return;
        }
        setEGLContextFactory(new EGLContextFactory() {

            @Override
            public EGLContext createContext(EGLDisplay display, EGLConfig eglConfig) {
                int[] attributes = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 3, EGL14.EGL_NONE};
                EGLContext context = EGL14.eglCreateContext(display, eglConfig, EGL14.EGL_NO_CONTEXT, attributes, 0);
                // On any EGL error, or a null or missing context, the same attributes are retried
                // with client version 2. gles3Enabled records which version was obtained.
                if (EGL14.eglGetError() != EGL14.EGL_SUCCESS || context == null || context == EGL14.EGL_NO_CONTEXT) {
                    gles3Enabled = false;
                    Log.w(TAG, "gles3 not supported,using gles2 instead");
                    attributes[1] = 2;
                    context = EGL14.eglCreateContext(display, eglConfig, EGL14.EGL_NO_CONTEXT, attributes, 0);
                } else {
                    gles3Enabled = true;
                }

                return context;
            }

            @Override
            public void destroyContext(EGLDisplay display, EGLContext context) {
                EGL14.eglDestroyContext(display, context);
            }
        });
    }

    /**
     * Runs on the GL context. The helper receives the raw processOrientation, while
     * appliedOrientation takes the corrected value used by the modifier.
     */
    protected void handleOrientationChanged() {
        Log.d(TAG, "handleOrientationChanged");
        this.renderHelper.setOrientation(processOrientation);
        this.appliedOrientation = correctedOrientation;
    }

    /**
     * Per-frame work on the GL thread. It latches the camera image, then with a zero frame width
     * clears the screen only. Otherwise it draws into the helper's target, and when
     * shouldRenderFrame is set it also modifies the frame, notifies listeners and presents through
     * applyClip.
     */
    protected void renderFrame() {
        updateSurfaceTexture();

        this.renderHelper.beginFrame();
        if (renderer.getFrameWidth() == 0) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        } else {
            renderHelper.drawTexture(textureIds[0], transformMatrix);
            this.drawOverlay();

            if (shouldRenderFrame) {
                applyTextureModifier();
                // Binds the default framebuffer and clears it before presenting, so nothing from
                // the previous frame shows outside the clipped area.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

                if (textureListener != null) {
                    // glFinish makes the modified texture complete before a listener, possibly on
                    // another context, reads it.
                    GLES20.glFinish();
                    textureListener.onFrameRendered(renderedTextureId[0], renderHelper.getLastTransformMatrix());
                }

                if (scissorEnabled) {
                    GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
                }

                // clipping mode 5 draws with the explicit clip region
                if (clippingMode == 5) {
                    this.renderHelper.applyClip(this.clipRegion);
                } else {
                    this.renderHelper.applyClip((ClipParams) null);
                }

                if (scissorEnabled) {
                    GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
                }

                if (firstFramePending) {
                    if (firstFrameCallback != null) {
                        Log.d(TAG, "onFirstFrameRendered");
                        firstFrameCallback.onFirstFrame();
                        firstFramePending = false;
                    }
                }
            }
        }
    }

    /**
     * Raises the flag on the GL context, so the next frame that presents calls the first-frame
     * callback once.
     */
    public void requestFirstFrameCallback() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                firstFramePending = true;
            }
        };
        this.runOnGlContextSync(runnable);

    }

    public void setClippingMode(int clippingMode) {
        Log.d(TAG, "setClippingMode:" + clippingMode);
        this.clippingMode = clippingMode;
    }

    public void setDisableAutoMirrorWhenCapturing(boolean disableAutoMirrorWhenCapturing) {
        this.disableAutoMirrorWhenCapturing = disableAutoMirrorWhenCapturing;
    }

    public void setFirstFrameRenderCallback(FrameCallbacks.FirstFrameListener firstFrameCallback) {
        this.firstFrameCallback = firstFrameCallback;
    }

    public void setGLContextListener(GLContextListener glContextListener) {
        this.glContextListener = glContextListener;
    }

    public void setGLListener(RenderListeners.GLListener glListener) {
        Log.d(TAG, "setGLListener:" + (glListener == null ? "null" : "non null"));
        this.glListener = glListener;
    }

    /**
     * Always recomputes orientation, even when the value is unchanged.
     */
    public void setHint(boolean hint) {
        Log.d(TAG, "setHint");
        this.hint = hint;
        this.applyOrientation();
    }

    /**
     * Recomputes orientation only when the value actually changes.
     */
    public void setProcessOrientation(int processOrientation) {
        if (this.processOrientation != processOrientation) {
            Log.d(TAG, "new processOrientation:" + Integer.toString(processOrientation));
            this.processOrientation = processOrientation;
            applyOrientation();
        }
    }

    public void setShouldCreateSharedContextThread(boolean shouldCreateSharedContext) {
        this.shouldCreateSharedContext = shouldCreateSharedContext;
    }

    private RenderListeners.GLListener glListener;
    /**
     * Volatile because it is set from the caller's thread and read on the GL thread when the
     * SurfaceTexture is created or released.
     */
    private volatile RenderListeners.SurfaceTextureListener surfaceTextureListener;

    public void setSurfaceTextureListener(RenderListeners.SurfaceTextureListener surfaceTextureListener) {
        Log.d(TAG, "setSurfaceTextureListener");
        this.surfaceTextureListener = surfaceTextureListener;
    }

    public void setTextureListener(TextureFrameListener textureListener) {
        this.textureListener = textureListener;
    }

    public void setTextureModifier(RenderListeners.TextureModifier textureMidifier) {
        Log.d(TAG, "setTextureMidifier:" + (textureMidifier == null ? "null" : "non null"));
        this.textureModifier = textureMidifier;
    }

    /**
     * Forwarded to the helper on the GL context, so it applies from the next frame drawn.
     */
    public void setValidRect(final RectF validRect) {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                renderHelper.setValidRect(validRect);
            }
        };

        this.runOnGlContextSync(runnable);
    }

    public void setWaterMarkPosition(int position) {
        this.waterMarkPosition = position;
    }

    public void setWaterMarkSize(Size size) {
        this.waterMarkSize2 = size;
    }

    /**
     * One instance reused for every modifier call; captureImage reads its renderTarget to tag
     * captures.
     */
    RenderListeners.TextureParams glTextureParams = new RenderListeners.TextureParams();

    /**
     * Default watermark size used by applyTextureModifier while waterMarkSize2 is null.
     */
    protected Size waterMarkSize = new Size();
    /**
     * Gates the modifier, listener, clip and first-frame steps in renderFrame. While false, frames
     * are only drawn into the helper's target.
     */
    protected boolean shouldRenderFrame = false;
}
