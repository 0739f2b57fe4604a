/*
 * Holds one detected face together with the recognition output computed for it;
 * FaceRecognitionManager fills both fields through the setters, one instance per recognized face.
 */
package com.renvozo.face.ext.recognition;

import com.renvozo.face.bean.MTFaceFeature;
import com.renvozo.face.detect.fr.bean.MTFaceRecognition;

public class FaceRecognitionResult {
    private MTFaceFeature feature;
    private MTFaceRecognition recognition;

    public MTFaceFeature getFeature() {
        return feature;
    }

    public void setFeature(MTFaceFeature feature) {
        this.feature = feature;
    }

    public void setRecognition(MTFaceRecognition recognition) {
        this.recognition = recognition;
    }

    public MTFaceRecognition getRecognition() {
        return recognition;
    }
}
