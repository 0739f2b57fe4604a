/*
 * Runnable that stores a preview texture width and height and, when run, logs them if debug
 * logging is on, then passes them to the camera engine's renderer. The values are forwarded
 * unchecked, so zero or negative sizes reach the renderer as given.
 */
package engine.camera.task;

import com.renvozo.library.camera.util.DebugLog;

/**
 * SetPreviewTextureSizeTask.
 */

/*package*/ class SetPreviewTextureSizeTask implements Runnable {

    final CameraEngine engine;
    final int width;
    final int height;

    /**
     * 构造函数
     */
    /*package*/ SetPreviewTextureSizeTask(CameraEngine engine, int width, int height) {
        this.engine = engine;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        if (DebugLog.isEnabled()) {
            DebugLog.log(engine.getTag(), "setPreviewTextureSize w,h:" + width + "," + height);
        }
        engine.state.renderer.setPreviewTextureSize(width, height);
    }
}
