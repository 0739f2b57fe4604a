// Stand-in for the native real-time effect renderer (a JNI library that cannot be had): only its
// beauty parameter set, which style plists fill in.
package com.renvozo.core;

import java.io.Serializable;

public class MTRtEffectRender {

    public static class AnattaParameter implements Serializable, Cloneable {
        public float blurAlpha;
        public boolean blurSwitch;
        public float whiteTeethAlpha;
        public boolean whiteTeethSwitch;
        public float brightEyeAlpha;
        public boolean brightEyeSwitch;
        public float removePouchAlpha;
        public boolean removePouchSwitch;
        public float ambianceAlpha;
        public boolean ambianceSwitch;
        public float laughLineAlpha;
        public boolean laughLineSwitch;
        public float tearTroughAlpha;
        public boolean tearTroughSwitch;
        public float laughLineNewAlpha;
        public boolean laughLineNewSwitch;
        public boolean fleckFlawSwitch;
        public boolean needFleckFlawMaskDetect;
        public float acneCleanAlpha;
        public boolean acneCleanSwitch;
        public float sharpenAlpha;
        public boolean sharpenSwitch;
        public float autoContrastAlpha;
        public boolean autoContrastSwitch;
        public float noiseAlpha;
        public boolean noiseSwitch;
        public float shadowLightAlpha;
        public boolean shadowLightSwitch;
        public float saturationAlpha;
        public float faceColorAlpha;
        public boolean faceColorSwitch;
        public float shadowColorAlpha;
        public boolean shadowColorSwitch;
        public float highlightColorAlpha;
        public boolean highlightColorSwitch;
        public float shadowSmoothAlpha;

        @Override
        public AnattaParameter clone() throws CloneNotSupportedException {
            return (AnattaParameter) super.clone();
        }
    }
}
