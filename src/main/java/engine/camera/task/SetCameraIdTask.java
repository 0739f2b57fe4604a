/*
 * Runnable that hands a stored camera id to the engine's renderer when run, so the change happens
 * on whichever thread executes it.
 */
package engine.camera.task;

/**
 * SetCameraIdTask Description: 设置摄像头的ID
 */

/*package*/ class SetCameraIdTask implements Runnable {

    final CameraEngine engine;
    final int cameraId;

    /**
     * 构造函数
     */
    /*package*/ SetCameraIdTask(CameraEngine engine, int cameraId) {
        this.engine = engine;
        this.cameraId = cameraId;
    }

    @Override
    public void run() {
        engine.state.renderer.setCameraId(cameraId);
    }
}
