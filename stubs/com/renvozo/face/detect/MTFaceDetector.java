// Stand-in for the native face detector (a JNI library that cannot be had): it keeps its settings
// and finds no face in any image, so callers take their "no face" paths.
package com.renvozo.face.detect;

import android.content.Context;

import com.renvozo.face.bean.MTFaceFeature;
import com.renvozo.face.bean.MTImage;
import com.renvozo.face.bean.MTModels;

import java.util.ArrayList;

public class MTFaceDetector {
    public enum MTFaceDetectMode {MTFACE_MODE_IMAGE_FD_FA, MTFACE_MODE_VIDEO_FD_FA_FAST}

    private MTModels models;
    private int faceLimit;
    private MTFaceDetectMode detectMode;
    private float scoreThreshold;

    public MTFaceDetector(Context context) {
    }

    public void loadModels(MTModels models) {
        this.models = models;
    }

    public void setFaceLimit(int faceLimit) {
        this.faceLimit = faceLimit;
    }

    public void setDetectMode(MTFaceDetectMode detectMode) {
        this.detectMode = detectMode;
    }

    public void setScoreThreshold(float scoreThreshold) {
        this.scoreThreshold = scoreThreshold;
    }

    public ArrayList<MTFaceFeature> detect(MTImage image, ArrayList<MTFaceFeature> previous) {
        return new ArrayList<>();
    }
}
