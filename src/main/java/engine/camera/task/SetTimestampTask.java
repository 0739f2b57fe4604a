/*
 * Runnable that writes a stored timestamp straight into the camera engine's shared state, without
 * going through the renderer, when run.
 */
package engine.camera.task;

/**
 * SetTimestampTask.
 */

/*package*/ class SetTimestampTask implements Runnable {

    final CameraEngine engine;
    final long timestamp;

    /**
     * 构造函数
     */
    /*package*/ SetTimestampTask(CameraEngine engine, long timestamp) {
        this.engine = engine;
        this.timestamp = timestamp;
    }

    @Override
    public void run() {
        engine.state.timestamp = timestamp;
    }
}
