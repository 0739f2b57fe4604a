/*
 * Runnable that tells the camera engine's renderer whether the camera is front facing, logging the
 * value first when debug logging is on. The flag is fixed at construction and applied only when
 * run.
 */
package engine.camera.task;

import com.renvozo.library.camera.util.DebugLog;

/**
 * SetCameraFacingTask
 */

/*package*/ class SetCameraFacingTask implements Runnable {

    final CameraEngine engine;
    final boolean frontFacing;

    /**
     * 构造函数
     */
    /*package*/ SetCameraFacingTask(CameraEngine engine, boolean frontFacing) {
        this.engine = engine;
        this.frontFacing = frontFacing;
    }

    @Override
    public void run() {
        if (DebugLog.isEnabled()) {
            DebugLog.log(engine.getTag(), "setCameraFacing:" + frontFacing);
        }
        engine.state.renderer.setCameraFacing(frontFacing);
    }
}
