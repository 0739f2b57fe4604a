// Stand-in for the native face library's MTFaceData (a JNI library that cannot be had): the faces
// found in one image and the size they were detected at.
package com.renvozo.face.ext;

import com.renvozo.face.bean.MTFaceFeature;
import com.renvozo.face.bean.MTImage;

import java.util.ArrayList;

public class MTFaceData {
    private final ArrayList<MTFaceFeature> faceFeatures;
    private int detectWidth;
    private int detectHeight;

    public MTFaceData() {
        this.faceFeatures = new ArrayList<>();
    }

    public MTFaceData(MTImage image, ArrayList<MTFaceFeature> faceFeatures) {
        this.faceFeatures = faceFeatures == null ? new ArrayList<MTFaceFeature>() : faceFeatures;
        if (image != null) {
            detectWidth = image.getWidth();
            detectHeight = image.getHeight();
        }
    }

    public ArrayList<MTFaceFeature> getFaceFeautures() {
        return faceFeatures;
    }

    public int getDetectWidth() {
        return detectWidth;
    }

    public void setDetectWidth(int detectWidth) {
        this.detectWidth = detectWidth;
    }

    public int getDetectHeight() {
        return detectHeight;
    }

    public void setDetectHeight(int detectHeight) {
        this.detectHeight = detectHeight;
    }
}
