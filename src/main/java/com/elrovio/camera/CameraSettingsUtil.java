package com.elrovio.camera;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The camera's beauty settings.
 */
public class CameraSettingsUtil {

    /** A makeup (beauty) slot, an index into the 14 makeup strengths. */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MkingType {
    }
}
