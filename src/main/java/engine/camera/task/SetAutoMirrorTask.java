/*
 * Runnable that passes one flag to the camera engine's renderer, turning off automatic mirroring
 * during capture when true, with a debug log line first when logging is enabled.
 */
package engine.camera.task;

import com.renvozo.library.camera.util.DebugLog;

/**
 * SetAutoMirrorTask
 */

/*package*/ class SetAutoMirrorTask implements Runnable {

    final CameraEngine engine;
    final boolean disable;

    /**
     * 构造函数
     */
    /*package*/ SetAutoMirrorTask(CameraEngine engine, boolean disable) {
        this.engine = engine;
        this.disable = disable;
    }

    @Override
    public void run() {
        if (DebugLog.isEnabled()) {
            DebugLog.log(engine.getTag(), "handle setDisableAutoMirrorWhenCapturing");
        }
        engine.state.renderer.setDisableAutoMirrorWhenCapturing(disable);
    }
}
