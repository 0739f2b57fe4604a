// Stand-in for the native face library's MTModels (a JNI library that cannot be had): the list of
// models a detector is asked to load.
package com.renvozo.face.bean;

import android.content.res.AssetManager;

import java.util.ArrayList;
import java.util.List;

public class MTModels {
    public enum MTFaceModelType {TYPE_MTFACE_MODEL_FACE_DETECTOR, TYPE_MTFACE_MODEL_FACE_ALIGNMENT}

    private final List<MTFaceModelType> models = new ArrayList<>();

    public void addModel(AssetManager assets, MTFaceModelType type) {
        models.add(type);
    }

    public List<MTFaceModelType> getModels() {
        return models;
    }
}
