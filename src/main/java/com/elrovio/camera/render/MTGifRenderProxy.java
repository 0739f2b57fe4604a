/*
 * Connects a native GIF-sticker renderer to the camera render pipeline through a long handle,
 * where 0 means no handle. setGifFile creates the handle lazily inside a queued event,
 * setNativeHandle can supply one, and releaseNative frees it through a queued event. Every other
 * method checks the handle first and, without one, does nothing or returns a neutral value.
 * RenderCallback passes each frame through the native renderer and records the frame size.
 * onTouchEvent, getCurrentPositionRect and setGifRect combine that size with displayRect and the
 * view size from setFrameSize to convert between view and frame coordinates.
 */
package com.elrovio.camera.render;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.renvozo.mtlab.beautyplus.system.MTlabLibraryConfig;

public class MTGifRenderProxy extends BaseRenderProxy {

    private static final String TAG = "MTGifRenderProxy";
    /**
     * Returned by getRenderer; its a(...) method does the per-frame work.
     */
    private final RenderCallback renderCallback = new RenderCallback();
    private long nativeHandle = 0;
    private int frameHeight;
    private int frameWidth;
    /**
     * Origin of the rendered area in view coordinates, set by setDisplayRect; every conversion
     * subtracts or adds back its left and top.
     */
    private Rect displayRect = new Rect(0, 0, 0, 0);
    private int viewWidth;
    private int viewHeight;

    /**
     * True after a single-finger down until any move or pointer change, so an ACTION_UP with it
     * still set means a tap.
     */
    private boolean touchActive = false;
    /**
     * Set when the finger count changes, so the next move first begins a fresh one- or two-finger
     * gesture.
     */
    private boolean needsTouchBegin = false;
    private boolean nativeLibraryChecked;

    private void checkNativeLibrary() {
        if (nativeLibraryChecked) {
            return;
        }
        try {
            // Up to three attempts, calling MTlabLibraryConfig.c() before each retry. A third
            // failure propagates the UnsatisfiedLinkError and leaves the flag false, so the next
            // call checks again.
            nCheckNativeFunction();
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, " nCheckNativeFunction catch error, try again 1");
            MTlabLibraryConfig.c();
            try {
                nCheckNativeFunction();
            } catch (UnsatisfiedLinkError e2) {
                Log.e(TAG, " nCheckNativeFunction catch error, try again 2");
                MTlabLibraryConfig.c();
                nCheckNativeFunction();
            }
        }
        Log.i(TAG, " checkLoadNativeLibrary successful");
        nativeLibraryChecked = true;
    }

    private void ensureNativeCreated() {
        if (nativeHandle == 0) {
            try {
                // A 0 from nCreate stays 0, so GL resources are initialized only for a real
                // handle. A link error also leaves 0, and the next setGifFile tries again.
                MTlabLibraryConfig.c();
                nativeHandle = nCreate();
                if (nativeHandle != 0) {
                    nReInitGLResource(nativeHandle);
                }
            } catch (UnsatisfiedLinkError e) {
                Log.e(TAG, "nCreate catch fail, loadLibrary and try again");
                nativeHandle = 0;
            }
        }
    }

    private boolean hasNativeHandle() {
        return nativeHandle != 0;
    }

    public void releaseNative() {
        // Resetting to 0 lets a later setGifFile create a new handle.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (nativeHandle != 0) {
                    nRelease(nativeHandle);
                    nativeHandle = 0;
                }
            }
        });
    }

    @Override
    public com.renvozo.library.k.a.m.b_2.b_3 getRenderer() {
        return renderCallback;
    }

    public boolean deleteSelectedGif() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (!hasNativeHandle()) {
                    return;
                }
                nDeleteSelectGif(nativeHandle);
            }
        });
        // Returns true as soon as the deletion is queued; the native result is not read.
        return true;
    }

    public void setAnimationEnabled(boolean enabled) {
        // Unlike the queued methods, this method and the getters below call native code directly
        // on the caller's thread.
        if (!hasNativeHandle()) {
            return;
        }

        nSetAnimationStatus(nativeHandle, enabled);

    }

    public int getGifCount() {
        if (!hasNativeHandle()) {
            return 0;
        }
        return nGetCountOfGif(nativeHandle);
    }


    @Override
    public void releaseGLResource() {
        super.releaseGLResource();
        if (nativeHandle != 0) {
            // Only the GL objects are freed; the handle stays nonzero.
            nOnlyReleaseGL(nativeHandle);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDeviceOrientationChanged(int degree) {
        super.onDeviceOrientationChanged(degree);
    }

    /**
     * 处理触摸事件，坐标换算到渲染帧坐标后交给native
     *
     * @return 是否消费了该事件
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (!hasNativeHandle()) {
            return false;
        }
        float touchDownX = event.getX();
        float touchDownY = event.getY();
        if ((touchDownX < displayRect.left) || (touchDownX > displayRect.right + viewWidth) || (touchDownY < displayRect.top) || (touchDownY > displayRect.bottom + viewHeight)) {

            return false;
        }
        // View-to-frame scales: the shorter frame side maps to the view width and the longer side
        // to the view height. A 1280 x 720 frame in a 360 x 640 view gives scaleX 720 / 360 = 2
        // and scaleY 1280 / 640 = 2, so a touch at (100, 50) with displayRect at (0, 0) becomes
        // (200, 100). Until setFrameSize supplies nonzero sizes, the float division yields
        // infinity or NaN.
        float scaleX = (float) Math.min(frameWidth, frameHeight) / viewWidth;
        float scaleY = (float) Math.max(frameWidth, frameHeight) / viewHeight;
        float x = (touchDownX - displayRect.left) * scaleX;
        float y = (touchDownY - displayRect.top) * scaleY;
        // x and y come from the first pointer; the second pointer is converted the same way where
        // it is needed.
        int pointerCount = event.getPointerCount();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (pointerCount == 1) {
                    nOnTouchBegin(nativeHandle, x, y);
                    touchActive = true;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                //双指编辑功能，手势改为touch_begin_two_finger和touch_move_two_finger
                setAnimationEnabled(false);
                if (pointerCount == 2) {
                    float x2 = (event.getX(1) - displayRect.left) * scaleX;
                    float y2 = (event.getY(1) - displayRect.top) * scaleY;
                    nOnTouchBeginTwoFinger(nativeHandle, x, y, x2, y2);
                    // A two-finger gesture never counts as a tap.
                    touchActive = false;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // 手指数变化，下次移动时重新开始触摸
                touchActive = false;
                needsTouchBegin = true;
                break;
            case MotionEvent.ACTION_UP:
                // 单指按下后未移动即抬起
                if (touchActive) {
                    nSetGIfImage(nativeHandle);
                }
                // The touch end is queued, while the tap call above runs immediately.
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        //释放触摸事件
                        if (!hasNativeHandle()) {
                            return;
                        }
                        nOnTouchEnd(nativeHandle);
                    }
                });
                break;
            case MotionEvent.ACTION_MOVE:
                touchActive = false;
                if (pointerCount == 1) {
                    // After a pointer change, the remaining finger starts a new single-finger
                    // touch at its current position.
                    if (needsTouchBegin) {
                        nOnTouchBegin(nativeHandle, x, y);
                        needsTouchBegin = false;
                    }
                    nOnTouchMove(nativeHandle, x, y);
                } else if (pointerCount == 2) {
                    float x2 = (event.getX(1) - displayRect.left) * scaleX;
                    float y2 = (event.getY(1) - displayRect.top) * scaleY;

                    if (needsTouchBegin) {
                        nOnTouchBeginTwoFinger(nativeHandle, x, y, x2, y2);
                        needsTouchBegin = false;
                    }
                    nOnTouchMoveTwoFinger(nativeHandle, x, y, x2, y2);
                }
                break;
        }

        // Every action inside the area is consumed, including actions the switch ignores, such as
        // ACTION_CANCEL.
        return true;
    }

    /**
     * 拿到是否选取到gif贴图
     */
    public boolean isGifSelected() {
        if (!hasNativeHandle()) {
            return false;
        }
        return nIsSelectGif(nativeHandle);
    }

    /**
     * 拿到当前gif贴图位置信息
     */
    public Rect getCurrentPositionRect() {
        if (!hasNativeHandle()) {
            return new Rect(0, 0, 0, 0);
        }
        // 0：offsetX, 1: offsetY, 2: width, 3: height
        float[] rectData = new float[4];
        nGetCurrentPostionsRect(nativeHandle, rectData);
        // Inverse of the touch mapping: frame values are divided by the scales and displayRect's
        // corner is added back. With both scales 2 and displayRect at (0, 0), native data (100,
        // 200, 50, 60) gives Rect(50, 100, 75, 130).
        float scaleX = (float) Math.min(frameWidth, frameHeight) / viewWidth;
        float scaleY = (float) Math.max(frameWidth, frameHeight) / viewHeight;
        float x = rectData[0] / scaleX + displayRect.left;
        float y = rectData[1] / scaleY + displayRect.top;
        float width = rectData[2] / scaleX;
        float height = rectData[3] / scaleY;
        return new Rect((int) x, (int) y, (int) (x + width), (int) (y + height));
    }

    /**
     * 设置Gif 文件
     */
    public void setGifFile(final String filePath) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // Creates the handle only when none exists, then loads the file into it.
                ensureNativeCreated();
                if (!hasNativeHandle()) {
                    return;
                }
                nSetGifFile(nativeHandle, filePath);
            }
        });
    }

    public void clearAllGifs() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (!hasNativeHandle()) {
                    return;
                }
                nClearAllGif(nativeHandle);
            }
        });
    }

    /**
     * 设置Gif 位置参数
     */
    public void setGifRect(Rect position) {
        if (!hasNativeHandle()) {
            return;
        }

        // The library check runs only here, after the handle test, and throws if all three
        // attempts fail.
        checkNativeLibrary();

        float scaleX = (float) Math.min(frameWidth, frameHeight) / viewWidth;
        float scaleY = (float) Math.max(frameWidth, frameHeight) / viewHeight;

        // Maps the sticker rect into frame coordinates as x, y, width and height. With both scales
        // 2 and displayRect at (0, 0), Rect(50, 100, 75, 130) becomes 100, 200, 50, 60.
        nSetGifRect(nativeHandle, (position.left - displayRect.left) * scaleX, (position.top - displayRect.top) * scaleY, (position.right - position.left) * scaleX, (position.bottom - position.top) * scaleY);
    }

    /**
     * 设置绘制区域
     */
    public void setDisplayRect(int left, int right, int top, int bottom) {
        // Arguments come as left, right, top, bottom, not in Rect's left, top, right, bottom
        // order.
        displayRect.left = left;
        displayRect.right = right;
        displayRect.top = top;
        displayRect.bottom = bottom;
    }

    public void setFrameSize(int width, int height) {
        // Stores the view size used as the denominator of every scale; the rendered frame size is
        // recorded separately by the render callback.
        viewWidth = width;
        viewHeight = height;
    }

    public void setNativeHandle(long handle) {
        // Accepted only when no handle exists; a current handle is never replaced here.
        if (nativeHandle == 0) {
            nativeHandle = handle;
        }
    }

    /**
     * 渲染回调
     */
    public class RenderCallback implements com.renvozo.library.k.a.m.b_2.b_3 {

        @Override
        public int a(int inputFbo, int outputFbo, int inputTexture, int outputTexture, int width, int height) {
            // Without a handle the frame passes through unchanged.
            if (!hasNativeHandle()) {
                return inputTexture;
            }
            // Orientation is sent to native when the frame size changes, when the orientation
            // flips by 180 degrees (90 to 270, for example), or on every square frame. A change
            // from 0 to 90 with an unchanged non-square size is not sent. The comparison uses the
            // previous frame's size, which is stored only after this check.
            if (frameHeight != height || frameWidth != width
                    || Math.abs(orientation - lastOrientation) == 180
                    || width == height) {
                try {
                    nSetOrientation(nativeHandle, orientation);
                } catch (UnsatisfiedLinkError e) {
                    Log.e(TAG, " nSetOrientation catch error, try again");
                    MTlabLibraryConfig.c();
                    nSetOrientation(nativeHandle, orientation);
                }
                lastOrientation = orientation;
            }
            frameHeight = height;
            frameWidth = width;

            if (nativeHandle != 0 && enabled) {
                try {
                    // The native call takes input FBO, input texture, output FBO, output texture,
                    // a different order from this method's parameters. One retry follows
                    // MTlabLibraryConfig.c(), and a second link error propagates.
                    return nRenderToOutTexture(nativeHandle, inputFbo, inputTexture, outputFbo, outputTexture, width, height);
                } catch (UnsatisfiedLinkError e) {
                    Log.e(TAG, " nRenderToOutTexture catch fail, try again");
                    MTlabLibraryConfig.c();
                    return nRenderToOutTexture(nativeHandle, inputFbo, inputTexture, outputFbo, outputTexture, width, height);
                }
            } else {
                return inputTexture;
            }
        }

        @Override
        public boolean isEnabled() {
            return enabled;
        }

        @Override
        public String b() {
            return "MTGifRenderProxyID";
        }

        @Override
        public String c() {
            return "MTGifRenderProxy";
        }
    }

    /**
     * Starts at 0 like orientation. The first real frame always sends orientation, because the
     * stored frame size starts at 0.
     */
    private int lastOrientation = 0;

    /**
     * Gif Proxy builder
     */
    public static class Builder {

        private Context context;
        private com.renvozo.library.k.a.o.e_2 config;
        /**
         * Proxies start disabled unless setEnabled(true) is called.
         */
        private boolean enabled = false;

        public Builder(Context context, com.renvozo.library.k.a.o.e_2 config) {
            this.context = context;
            this.config = config;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public MTGifRenderProxy build() {
            return new MTGifRenderProxy(this);
        }
    }

    private MTGifRenderProxy(@NonNull Builder builder) {
        super(builder.context, builder.config, builder.enabled);
        orientation = 0;
        // The native library probe therefore runs on the first setGifRect that has a handle.
        nativeLibraryChecked = false;
    }

    private static native void nSetGifFile(long handle, String filePath);

    private static native void nOnTouchBegin(long handle, float x, float y);

    private static native void nOnTouchBeginTwoFinger(long handle, float x1, float y1, float x2, float y2);

    private static native void nOnTouchMove(long handle, float x, float y);

    private static native void nOnTouchMoveTwoFinger(long handle, float x1, float y1, float x2, float y2);

    private static native void nOnTouchEnd(long handle);

    private static native boolean nIsSelectGif(long handle);

    private static native void nGetCurrentPostionsRect(long handle, float[] rectData);

    private static native boolean nDeleteSelectGif(long handle);

    private static native void nClearAllGif(long handle);

    private static native void nSetGifRect(long handle, float x, float y, float width, float height);

    private static native int nGetCountOfGif(long handle);

    private static native void nSetOrientation(long handle, int orientation);

    private static native void nSetGIfImage(long handle);

    private static native void nSetAnimationStatus(long handle, boolean play);

    private static native long nCreate();

    private static native void nReInitGLResource(long handle);

    private static native void nOnlyReleaseGL(long handle);

    private static native void nCheckNativeFunction();

    public long getNativeHandle() {
        return nativeHandle;
    }

    private static native int nRenderToOutTexture(long handle, int inputFbo, int inputTexture, int outputFbo, int outputTexture, int width, int height);

    private static native void nRelease(long handle);
}
