/*
 * Groups the callback types the camera capture path reports through. One listener only signals
 * completion, one receives the captured bitmap or image data together with a caller tag, and one
 * adapter class has empty success and failure hooks for both result forms.
 */
package engine.camera.task;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;

import com.renvozo.library.camera.MTCamera;

import app.media.graphics.render.engine.annotation.CallbackThread;
import app.media.graphics.render.engine.capture.CaptureResult;

/**
 * Description:CameraCallbacks<br/>
 */
public abstract class CameraCallbacks {

    /**
     * Signals only that a capture finished, carrying no result.
     */
    public interface CaptureListener {
        @CallbackThread
        void onComplete();

    }

    /**
     * Gets the capture either as a bitmap or as camera image data, each paired with the tag the
     * caller supplied; isEnabled lets the listener report its current state.
     */
    public interface CaptureResultListener {
        @CallbackThread
        void onBitmapResult(Bitmap bitmap, Object tag);

        @CallbackThread
        void onImageResult(MTCamera.ImageData image, Object tag);

        /**
         * 获取当前状态的回调
         */
        boolean isEnabled();
    }

    /**
     * Every hook has an empty body, so subclasses override only what they need. A bare null
     * argument is ambiguous between the bitmap and image-data overloads, so callers must pass a
     * typed null.
     */
    public static abstract class CaptureResultCallback {
        /**
         * 截图成功的回调
         */
        public void onCaptured(@Nullable Bitmap bitmap, int format, CaptureResult.Holder outputHolder) {
        }

        /**
         * 截图失败的回调
         */
        public void onCaptureFailed(@Nullable Bitmap bitmap, int format, CaptureResult.Holder outputHolder) {
        }

        /**
         * 截图成功的回调
         * @param image 截图
         */
        public void onCaptured(@Nullable MTCamera.ImageData image, int format, CaptureResult.Holder creator) {
        }

        /**
         * 截图失败的回调
         * @param image 截图
         */
        public void onCaptureFailed(@Nullable MTCamera.ImageData image, int format, CaptureResult.Holder creator) {
        }
    }

}
