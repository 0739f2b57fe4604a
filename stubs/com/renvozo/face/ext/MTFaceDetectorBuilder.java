// Stand-in for the native face library's detector factory (a JNI library that cannot be had).
package com.renvozo.face.ext;

import android.content.Context;

import com.renvozo.face.detect.feature.MTAttributeDetector;

public class MTFaceDetectorBuilder {

    public static MTAttributeDetector createMTAttributeDetectorWithLoader(Context context,
                                                                           MTAttributeDetector.MTAttributeType type) {
        return new MTAttributeDetector(type);
    }
}
