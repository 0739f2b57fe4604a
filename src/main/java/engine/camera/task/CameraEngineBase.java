/*
 * Base for camera engines that hands the parent engine API to EngineBase and defines shared
 * rotation and facing constants.
 */
package engine.camera.task;

import app.media.graphics.render.engine.EngineBase;
import engine.lifecycle.api.EngineApi;

/**
 * Description:CameraEngineBase
 */

public abstract class CameraEngineBase extends EngineBase{
    public static final int ORIENTATION_0 = 0;
    public static final int ORIENTATION_90 = 90;
    public static final int ORIENTATION_180 = 180;
    public static final int ORIENTATION_270 = 270;

    /**
     * Facing codes: 0 is back, 1 is front.
     */
    public static final int FACING_BACK = 0;
    public static final int FACING_FRONT = 1;

    public CameraEngineBase(EngineApi parent) {
        super(parent);
    }
}
