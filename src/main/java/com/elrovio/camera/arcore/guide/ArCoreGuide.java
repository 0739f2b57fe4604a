package com.elrovio.camera.arcore.guide;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The guides shown while an ARCore material looks for a surface or a face.
 */
public class ArCoreGuide {

    /** Which guide shows: 0 none, the others one guide animation each. */
    @Retention(RetentionPolicy.SOURCE)
    public @interface GuideType {
    }
}
