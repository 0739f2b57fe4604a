package com.renvozo.realtime.engine;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.view.WindowManager;

import com.renvozo.camera.gl.GLTextureView;
import com.renvozo.realtime.camera.CameraParams;
import com.renvozo.realtime.filter.GPUImageFilter;
import com.renvozo.realtime.param.FilterParamater;
import com.renvozo.realtime.render.BitmapResultListener;
import com.renvozo.realtime.render.FilterCallback;
import com.renvozo.realtime.render.GPUImageRenderer;
import com.renvozo.realtime.render.ProgressListener;
import com.renvozo.realtime.render.RenderCompleteListener;
import com.renvozo.realtime.util.Logger;
import com.renvozo.realtime.util.Rotation;

/**
 * The main accessor for GPUImage functionality. This class helps to do common
 * tasks through a simple interface.
 */
public class GPUImage implements RenderCompleteListener, BitmapResultListener, ProgressListener {

    /**
     * Only SAVE_RESULT clears saveSrc in saveFrame, so SAVE_SRC and SAVE_ALL behave the same
     * there.
     */
    public enum SaveType {
        SAVE_SRC, SAVE_RESULT, SAVE_ALL;
    }

    private final Context mContext;
    private GLSurfaceView mGLSurfaceView;
    private GLTextureView mGLTextureView;
    /**
     * This field is static, so setFilterType on any instance changes setUpCamera and the start,
     * stop and reset rendering paths for every GPUImage.
     */
    private static int filterType;

    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;
    public static final int STATE_THREE = 3;

    final GPUImageRenderer mRenderer;
    private GPUImageFilter mFilter;
    /**
     * setUpCamera and setFilter both reset this to STATE_THREE.
     */
    int mCameraState = STATE_THREE;

    private RendererCallback mPreviewCallback = null;
    private OnBitmapReadyListener mBitmapListener = null;
    private OnProgressListener mProgressListener = null;
    private OnDoneListener mDoneListener = null;

    /**
     * Instantiates a new GPUImage object.
     * 
     * @param context
     *            the context
     */
    public GPUImage(final Context context) {
        this(context, null);
    }

    /**
     * Instantiates a new GPUImage object.
     * 
     * @param context
     *            the context
     */
    public GPUImage(final Context context, final GPUImageFilter filter) {
        Logger.debug("lier", "GPUImage--->onCreate: filter = ");

        // The check runs before any field is assigned. Without OpenGL ES 2.0 no instance is
        // created.
        if (!isGLES2Supported(context)) {
            Logger.info("lier", "GPUImage--->no support");
            throw new IllegalStateException("OpenGL ES 2.0 is not supported on this phone.");
        }

        mContext = context;
        // With a null filter, mFilter stays null and the renderer is built with null.
        if (filter != null) {
            mFilter = filter;
        }
        mRenderer = new GPUImageRenderer(mFilter);
        // Renderer events come back through this object and go to listener fields that are set
        // later. Events that arrive while a listener is null are dropped.
        mRenderer.setBitmapResultListener((BitmapResultListener)this);
        mRenderer.setProgressListener((ProgressListener)this);
        mRenderer.setRenderCompleteListener((RenderCompleteListener)this);
    }

    /**
     * Creates the preview callback and hands it with the camera to the renderer.
     */
    @TargetApi(14)
    private void setupCameraPreview(final Camera mCamera, CameraParams cameraParams) {
        mPreviewCallback = new RendererCallback(this);
        mRenderer.setUpCameraPreview(mCamera, mPreviewCallback, cameraParams);
    }

    private int getViewWidth() {
        // Until the renderer reports a nonzero output size, the default display size is used
        // instead.
        if (mRenderer != null && mRenderer.getOutputWidth() != 0) {
            return mRenderer.getOutputWidth();
        } else {
            return ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                    .getWidth();
        }

    }

    private int getViewHeight() {
        if (mRenderer != null && mRenderer.getOutputHeight() != 0) {
            return mRenderer.getOutputHeight();
        } else {
            return ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                    .getHeight();
        }

    }

    /**
     * Checks whether the device supports OpenGL ES 2.0.
     * 
     * @param context
     *            the context
     * @return true, if supported
     */
    public static boolean isGLES2Supported(final Context context) {
        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo info = am.getDeviceConfigurationInfo();
        // reqGlEsVersion holds the major version in its upper 16 bits and the minor version in its
        // lower 16 bits. So 0x20000 is 2.0, and 0x30000 (3.0) also passes.
        return (info.reqGlEsVersion >= 0x20000);
    }

    /**
     * 对预览和拍照图片进行翻转，横翻，竖翻，横竖翻，旋转
     *
     * @param mirrored
     *            是否镜像
     * @param filp
     *            是否翻转
     * @param saveType
     *            保存原图或结果图
     * @param rotation
     *            旋转角度
     */
    public Bitmap saveFrame(final boolean mirrored, final boolean filp, SaveType saveType, final int rotation,
            final float[] textureTransform, final boolean isCamera) {
        if (mRenderer != null) {
            Rotation r = Rotation.NORMAL;
            // The value is reduced modulo 360, so 450 maps to 90. Java keeps the sign, so -90
            // gives -90 and falls back to NORMAL, as do angles that are not multiples of 90.
            switch (rotation % 360) {
                case 90:
                    r = Rotation.ROTATION_90;
                    break;
                case 180:
                    r = Rotation.ROTATION_180;
                    break;
                case 270:
                    r = Rotation.ROTATION_270;
                    break;
            }
            boolean saveSrc = true;
            switch (saveType) {
                case SAVE_RESULT:
                    saveSrc = false;
                    break;
            }

            mRenderer.saveFrame(mirrored, filp, saveSrc, r);

        }
        // In when-dirty mode nothing is drawn without this request. The method always returns
        // null.
        requestRender();
        return null;
    }

    /**
     * 暂停GL视图
     *
     */
    public void pause() {
        // The GL event is posted before the view pauses, so it reaches the GL thread before that
        // thread is paused.
        queueGLEvent();
        if (mGLSurfaceView != null)
            mGLSurfaceView.onPause();
        else if (mGLTextureView != null) {
            mGLTextureView.onPause();
        }
    }

    @Override
    public void onProgress(float ratio) {
        if (mProgressListener != null) {
            mProgressListener.onProgress(ratio);
        }
    }

    /**
     * Sets the filter type.
     * 
     * @param filterType
     *            the new filter type
     */
    public void setFilterType(final int filterType) {
        GPUImage.filterType = filterType;
        // This static write affects all instances, not only this renderer.
        mRenderer.setFilterType(filterType);
    }

    @Override
    public void onBitmapReady(final Bitmap result, long filterTag) {

        if (mBitmapListener != null) {
            mBitmapListener.onBitmapReady(filterTag, result);
        }
    }

    /**
     * Sets the clip rect.
     * 
     * @param rect
     *            the new rect
     */
    public void setClipRect(RectF rect) {
        mRenderer.setClipRect(rect);
    }

    /**
     * Sets up the Camera
     * 
     * @param camera
     *            previously opened camera
     * @param rotation
     *            orientation of the camera's image
     * @param flipHorizontal
     *            flip around the horizontal axis
     * @param flipVertical
     *            flip around the vertical axis
     */
    public void setUpCamera(final Camera camera, final int rotation, final boolean flipHorizontal,
            final boolean flipVertical, CameraParams cameraParams) {

        mCameraState = STATE_THREE;
        Logger.info("lier", "GPUImage--->setUpCamera mFilterType = " + filterType);
        // Type 1 renders continuously and hands the camera to the renderer. Type 0 goes through
        // the preview callback. Any other value sets up neither path, though rotation is still
        // applied.
        if (filterType == 1)
        {
            if (mGLSurfaceView != null) {
                mGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            } else if (mGLTextureView != null) {
                // The literals 1 and 0 used for GLTextureView match GLSurfaceView's
                // RENDERMODE_CONTINUOUSLY and RENDERMODE_WHEN_DIRTY values.
                mGLTextureView.setRenderMode(1);
            }
            Logger.info("lier", "GPUImage--->setUpCamera mCameraState = " + mCameraState);
            mRenderer.setUpCamera(camera, cameraParams);
        } else if (filterType == 0)
        {
            setupCameraPreview(camera, cameraParams);
        }

        Rotation r = Rotation.NORMAL;
        Logger.info("lier", "GPUImage--->rotation=" + rotation);
        // Unlike saveFrame, this does not reduce modulo 360, so 450 maps to NORMAL.
        switch (rotation) {
            case 90:
                r = Rotation.ROTATION_90;
                break;
            case 180:
                r = Rotation.ROTATION_180;
                break;
            case 270:
                r = Rotation.ROTATION_270;
                break;
        }

        mRenderer.setRotation(r, flipHorizontal, flipVertical);
        requestRender();
    }

    /**
     * Sets the GLSurfaceView which will display the preview.
     * 
     * @param view
     *            the GLSurfaceView
     */
    public void setGLSurfaceView(final GLSurfaceView view) {
        mGLSurfaceView = view;
        mGLSurfaceView.setEGLContextClientVersion(2);
        // 8 bits each for red, green, blue and alpha, with no depth or stencil buffer.
        mGLSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 0, 0);
        mGLSurfaceView.setRenderer(mRenderer);
        // Frames are drawn only on requestRender, which is why the setters here call requestRender
        // after a change.
        mGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        mGLSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
    }

    /**
     * Sets the texture view.
     * 
     * @param view
     *            the new texture view
     */
    public void setGLTextureView(final GLTextureView view) {
        mGLTextureView = view;
        mGLTextureView.setEGLContextClientVersion(2);
        mGLTextureView.setEGLConfigChooser(8, 8, 8, 8, 0, 0);
        mGLTextureView.setRenderer(mRenderer);
        mGLTextureView.setRenderMode(0);
    }

    /**
     * Sets the preview listener.
     * 
     * @param previewListener
     *            the new preview listener
     */
    public void setPreviewListener(final FilterCallback previewListener) {
        mRenderer.setFilterCallback(previewListener);
        requestRender();
    }

    /**
     * Sets the done listener.
     * 
     * @param dListener
     *            the new done listener
     */
    public void setOnDoneListener(final OnDoneListener dListener) {
        mDoneListener = dListener;
    }

    /**
     * Sets the progress listener.
     * 
     * @param pListener
     *            the new progress listener
     */
    public void setOnProgressListener(final OnProgressListener pListener) {
        mProgressListener = pListener;
    }

    /**
     * Sets the bitmap ready listener.
     * 
     * @param bListener
     *            the new bitmap ready listener
     */
    public void setOnBitmapReadyListener(final OnBitmapReadyListener bListener) {
        mBitmapListener = bListener;
    }

    /**
     * Sets the image filter.
     * 
     * @param filter
     *            the new filter
     */
    public void setFilter(final GPUImageFilter filter) {
        mCameraState = STATE_THREE;
        mFilter = filter;
        mRenderer.setFilter(mFilter);
        requestRender();
    }

    /**
     * 滤镜参数更新函数
     * 
     * @param paramater
     */
    public void updateFilterParam(FilterParamater paramater) {
        if (mFilter != null) {
            // Parameters are ignored while no filter is set.
            mFilter.setFilterParamater(paramater);
        }
    }

    /**
     * Sets the mirrored.
     * 
     * @param mirrored
     *            the new mirrored
     */
    public void setMirrored(boolean mirrored) {
        mRenderer.setMirrored(mirrored);
    }

    /**
     * Feed camera data.
     * 
     * @param data
     *            the data
     */
    public void feedCameraData(final byte[] data, final Camera camera) {
        if (mRenderer == null || camera == null)
            return;
        mRenderer.onPreviewFrame(data, camera);
    }

    /**
     * Enable the GPUImage GL view, call after
     * {@link GPUImage#pause() pause}.
     */
    public void resume() {
        if (mGLSurfaceView != null)
            mGLSurfaceView.onResume();
        else if (mGLTextureView != null) {
            mGLTextureView.onResume();
        }
    }

    @Override
    public void onBitmapDone(final Bitmap result, long filterTag) {
        if (mBitmapListener != null) {
            mBitmapListener.onBitmapDone(filterTag, result);
        }
    }

    public void startRendering() {
        if (filterType == 1) {
            // With filter type 1 these rendering controls use mGLSurfaceView only, so
            // setGLSurfaceView must have been called first.
            mGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        } else {
            // mPreviewCallback exists only after setUpCamera ran with filter type 0. Otherwise
            // this does nothing.
            if (mPreviewCallback != null) {
                mRenderer.setRendererCallback(mPreviewCallback);
                requestRender();
            }
        }
    }

    public void stopRendering() {
        if (filterType == 1) {
            mGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        } else {
            // After the callback is detached, one more frame is requested so the renderer runs
            // without it.
            mRenderer.setRendererCallback((RendererCallback)null);
            requestRender();
        }
    }

    public void resetRendering() {
        if (filterType == 1) {
            mGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        } else {
            mRenderer.resetRendering();
        }
    }

    public void queueGLEvent() {
        if (mGLSurfaceView != null) {
            mGLSurfaceView.queueEvent(new GLEventRunnable(this));
        } else if (mGLTextureView != null) {
            mGLTextureView.queueEvent(new GLTextureEventRunnable(this));
        }
    }

    public void requestRender() {
        if (mGLSurfaceView != null)
            mGLSurfaceView.requestRender();
        else if (mGLTextureView != null)
            mGLTextureView.requestRender();
    }

    /**
     * Gets the current filter.
     * 
     * @return the filter
     */
    public GPUImageFilter getFilter() {
        return mFilter;
    }

    @Override
    public void onRenderComplete() {
        if (mDoneListener != null) {
            mDoneListener.onDone();
        }
    }

}
