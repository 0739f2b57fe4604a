/*
 * Runnable that starts an image capture on the camera engine's renderer and records how the result
 * must be delivered. It takes the size from the given capture config, asks the renderer to capture
 * at that width and height, then marks a capture as pending in the engine's shared capture options
 * along with both listeners, the orientation and the mirror flag.
 */
package engine.camera.task;

import com.renvozo.library.camera.util.DebugLog;

import app.media.graphics.render.engine.CaptureConfig;

/**
 * CaptureImageTask.
 */

/*package*/ class CaptureImageTask implements Runnable {

    final CameraEngine engine;
    final CaptureConfig config;
    final CameraCallbacks.CaptureResultListener listener;
    final CameraCallbacks.CaptureResultListener resultCallback;
    final int orientation;
    final boolean mirror;

    /**
     * 构造函数
     */
    /*package*/ CaptureImageTask(CameraEngine engine,
                                 CaptureConfig config,
                                 CameraCallbacks.CaptureResultListener listener,
                                 CameraCallbacks.CaptureResultListener result,
                                 int orientation,
                                 boolean mirror) {
        this.engine = engine;
        this.config = config;
        this.listener = listener;
        this.resultCallback = result;
        this.orientation = orientation;
        this.mirror = mirror;
    }

    @Override
    public void run() {
        if (DebugLog.isEnabled()) {
            DebugLog.log(engine.getTag(), "need capture image " + config);
        }
        // A null config is allowed; the renderer's default config then supplies the width and
        // height.
        final CaptureConfig config = this.config != null ? this.config : engine.state.renderer.getDefaultConfig();
        engine.state.renderer.captureImage(config.width, config.height);
        engine.state.captureOptions.pending = true;
        engine.state.captureOptions.listener = listener;
        engine.state.captureOptions.resultCallback = resultCallback;
        engine.state.captureOptions.orientation = orientation;
        engine.state.captureOptions.mirror = mirror;
    }
}
