/*
 * Runnable that gives the camera engine's renderer a rectangle as its valid region, logging it
 * first when debug logging is on. The rectangle is held by reference, so changes made to the same
 * object before run are seen.
 */
package engine.camera.task;

import android.graphics.RectF;

import com.renvozo.library.camera.util.DebugLog;

/**
 * Description:SetValidRectTask
 */

/*package*/ class SetValidRectTask implements Runnable {

    final CameraEngine engine;
    final RectF validRect;

    /*package*/ SetValidRectTask(CameraEngine engine, RectF validRect) {
        this.engine = engine;
        this.validRect = validRect;
    }

    @Override
    public void run() {
        if (DebugLog.isEnabled()) {
            DebugLog.log(engine.getTag(), "handle setValidRect:" + validRect);
        }
        engine.state.renderer.setValidRect(validRect);
    }
}
