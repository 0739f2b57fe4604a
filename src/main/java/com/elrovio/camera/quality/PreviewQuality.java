package com.elrovio.camera.quality;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The preview quality levels of the camera.
 */
public class PreviewQuality {

    /** A preview quality level. */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Value {
    }
}
