// Stand-in for the native effect engine's beauty options (skin, whitening, ...): their type ids.
package com.elrovio.camera.effect.component;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BeautyOption {

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }
}
