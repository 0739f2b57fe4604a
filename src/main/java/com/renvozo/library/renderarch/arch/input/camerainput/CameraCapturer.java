/*
 * Coordinates a one-shot capture of the original camera frame, the rendered effect frame, or both,
 * through the host passed in. captureOneFrame marks a capture as in progress, may play the shutter
 * sound, and then does one of two things. If the preview is not running, it reports null results
 * at once. Otherwise it builds one listener per requested kind and hands them to host.capture.
 * Those listeners report through the shared callbackProxy, which clears the capturing flag and
 * forwards to the caller's listener. init must run before any capture with sound or any stop,
 * because it creates the shutter sound and the audio manager those paths read.
 */
package com.renvozo.library.renderarch.arch.input.camerainput;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.util.Logger;
import com.renvozo.library.camera.util.async.TaskExecutor;

import render.pipeline.core.arch.engine.FrameSize;
import engine.camera.task.CameraCallbacks;

import java.util.concurrent.atomic.AtomicBoolean;

public class CameraCapturer {
    ShutterSound shutterSound;
    CameraCallbacks.CaptureResultCallback callbackProxy;
    /**
     * Read by playShutterSound before playing; stop clears it.
     */
    volatile boolean soundEnabled;
    /**
     * Set true when a capture starts; cleared by the proxy on any result or by onCaptureFinished.
     */
    AtomicBoolean capturing;
    CameraCallbacks.CaptureResultCallback listener;
    private AudioManager audioManager;
    final CapturerHost host;

    public interface CapturerHost {
        int getFrameId();
        boolean isPreviewRunning();
        void setMirror(boolean mirror);
        void capture(CameraCallbacks.CaptureResultListener handleListener, CameraCallbacks.CaptureResultListener renderListener, int countdown, FrameSize previewSize, boolean forceRender);
        void releaseCapture();
        MTCamera.PreviewSize getPreviewParams();
    }

    public CameraCapturer(CapturerHost host, CameraCallbacks.CaptureResultCallback listener) {
        capturing = new AtomicBoolean(false);
        callbackProxy = new CaptureListenerProxy(this);
        this.listener = listener;
        this.host = host;
    }

    /**
     * Plays only when the notification stream volume is nonzero and sound is enabled. audioManager
     * is assigned in init, so calling this before init throws a NullPointerException.
     */
    private void playShutterSound() {
        if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
            if (soundEnabled) {
                shutterSound.play(0);
            }
        }
    }

    /**
     * After stop, playShutterSound no longer plays, even though the shutterSound object is still
     * held.
     */
    public void stop() {
        shutterSound.release();
        soundEnabled = false;
    }

    public void init(Context context) {
        shutterSound = new ShutterSound();
        // The default shutter sound is loaded by a task handed to TaskExecutor rather than inline.
        TaskExecutor.execute(new LoadDefaultShutterTask(this, "load_default_shutter"));
        // Taken from the application context so the manager is not tied to the caller's context.
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public void captureOneFrame(boolean originFrame, boolean renderFrame, boolean playSound, boolean shouldMirror,
                                boolean extra, boolean forceRenderCaptureTexture, int width, int height) {
        if (Logger.isEnabled()) {
            Logger.d("CameraCapturer", "captureOneFrame captureOriginal: " + originFrame + " captureEffect:" + renderFrame + " playSound:" + playSound + " mirror:" + shouldMirror + " isFBO:" + extra + " width:" + width + " height:" + height);
        }

        // With neither kind requested, it returns before setting the capturing flag, so
        // isCapturing keeps its previous value.
        if (!originFrame && !renderFrame) {
            return;
        }
        capturing.set(true);
        // Read once, so both the original and the effect result carry the same id.
        int frameId = host.getFrameId();
        if (playSound) {
            playShutterSound();
        }

        // Each requested kind is reported with a null result through the proxy, which also clears
        // capturing. extra picks the Frame or Bitmap overload.
        if (!host.isPreviewRunning()) {
            if (originFrame) {
                if (extra) {
                    callbackProxy.onOriginalCaptured((MTCamera.Frame) null, frameId, null);
                } else {
                    callbackProxy.onOriginalCaptured((Bitmap) null, frameId, null);
                }
            }
            if (renderFrame) {
                if (extra) {
                    callbackProxy.onEffectCaptured((MTCamera.Frame) null, frameId, null);
                } else {
                    callbackProxy.onEffectCaptured((Bitmap) null, frameId, null);
                }
            }
            return;
        }

        // On API 18 and above, the current preview parameters are copied into oldSize and passed
        // to capture. Below that, or when getPreviewParams returns null, oldSize stays null.
        boolean changePreviewSize = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2;
        FrameSize oldSize = null;
        if (changePreviewSize) {
            if (Logger.isEnabled()) {
                Logger.d("CameraCapturer", "Set preview size scale to 1.0 before capture frame.");
            }
            MTCamera.Size cameraParam = host.getPreviewParams();
            boolean changeSize = (cameraParam != null);
            if (changeSize) {
                oldSize = new FrameSize(cameraParam.width, cameraParam.height);
            }
        }

        host.setMirror(shouldMirror);


        CameraCallbacks.CaptureResultListener captureListener = null;
        CameraCallbacks.CaptureResultListener hierarchyListener = null;

        // The original listener receives renderFrame as its effect flag. When an effect capture is
        // also requested, it leaves releaseCapture to the effect listener.
        if (originFrame) {
            captureListener = new CaptureFrameCallback(this, extra, renderFrame, width, height, frameId);
        }

        if (renderFrame) {
            hierarchyListener = new SimpleCaptureCallback(this, extra, width, height, frameId);
        }
        host.capture(captureListener, hierarchyListener, 1, oldSize, forceRenderCaptureTexture);

    }

    public boolean isCapturing() {
        return capturing.get();
    }

    public void onCaptureFinished() {
        capturing.set(false);
    }
}
