/*
 * Runnable that keeps a display orientation value from construction and passes it unchanged to the
 * camera engine's renderer when run.
 */
package engine.camera.task;

/**
 * SetDisplayOrientationTask.
 */

/*package*/ class SetDisplayOrientationTask implements Runnable {

    final CameraEngine engine;
    final int orientation;

    /**
     * 构造函数
     */
    /*package*/ SetDisplayOrientationTask(CameraEngine engine, int orientation) {
        this.engine = engine;
        this.orientation = orientation;
    }

    @Override
    public void run() {
        engine.state.renderer.setDisplayOrientation(orientation);
    }
}
