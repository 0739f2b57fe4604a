/*
 * Runnable that stores a preview width and height and applies both to the camera engine's renderer
 * in a single call when run.
 */
package engine.camera.task;

/**
 * SetPreviewSizeTask
 */

/*package*/ class SetPreviewSizeTask implements Runnable {

    final CameraEngine engine;
    final int width;
    final int height;

    /*package*/ SetPreviewSizeTask(CameraEngine engine, int width, int height) {
        this.engine = engine;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        engine.state.renderer.setPreviewSize(width, height);
    }
}
