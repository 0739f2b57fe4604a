// Stand-in for the native face attribute detector (a JNI library that cannot be had): it scores
// no attribute.
package com.renvozo.face.detect.feature;

public class MTAttributeDetector {
    public enum MTAttributeType {MTATTR_AGE, MTATTR_GENDER, MTATTR_RACE}

    private final MTAttributeType type;

    public MTAttributeDetector(MTAttributeType type) {
        this.type = type;
    }

    public MTAttributeType getType() {
        return type;
    }
}
