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

    /** The value a beauty slider starts at: the middle of its 0 to 100 range. */
    public static int getDefaultValue(android.content.Context context, int type) {
        return 50;
    }
}
