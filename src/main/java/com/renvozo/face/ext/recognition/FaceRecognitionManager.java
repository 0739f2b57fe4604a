/*
 * Keeps one shared instance that runs face recognition on a set of detected faces. A caller builds
 * an extractor with createExtractor, passes it to setExtractor, and may register filters with
 * addFilter. recognizeFaces then drops every face that any filter rejects, runs the extractor on
 * the rest, and pairs each kept face with its recognition output by position.
 */
package com.renvozo.face.ext.recognition;

import android.content.Context;

import com.renvozo.face.bean.MTFaceFeature;
import com.renvozo.face.bean.MTImage;
import com.renvozo.face.bean.MTModels;
import com.renvozo.face.detect.fr.MTFRExtractor;
import com.renvozo.face.detect.fr.bean.MTFaceRecognition;
import com.renvozo.face.ext.recognition.filter.FaceFeatureFilter;

import java.util.ArrayList;

public class FaceRecognitionManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private volatile static FaceRecognitionManager instance;

    public static FaceRecognitionManager getInstance() {
        if (instance == null) {
            synchronized (FaceRecognitionManager.class) {
                if (instance == null) {
                    instance = new FaceRecognitionManager();
                }
            }
        }

        return instance;
    }

    /**
     * Null until setExtractor is called; recognizeFaces returns null while it is null.
     */
    private MTFRExtractor extractor;
    /**
     * Filters accumulate for the life of the shared instance and apply to every later
     * recognizeFaces call.
     */
    private ArrayList<FaceFeatureFilter> filters = new ArrayList<>();

    /**
     * Returns a new extractor loaded with the recognition model from the app assets. It is not
     * stored here, so pass the result to setExtractor.
     */
    public MTFRExtractor createExtractor(Context context) {
        MTFRExtractor extractor = new MTFRExtractor(context);
        MTModels models = new MTModels();
        models.addModel(context.getAssets(), MTModels.MTFaceModelType.TYPE_MTFACE_MODEL_FR);
        extractor.loadModels(models);
        return extractor;
    }

    public ArrayList<FaceRecognitionResult> recognizeFaces(MTImage originFace,
                                                           ArrayList<MTFaceFeature> faceFeatures) {
        if (extractor == null || originFace == null || faceFeatures == null
                || faceFeatures.isEmpty()) {
            return null;
        }

        ArrayList<MTFaceFeature> filteredFeatures;
        ArrayList<MTFaceRecognition> recognitions;
        if (filters == null || filters.isEmpty()) {
            filteredFeatures = faceFeatures;
            recognitions = extractor.detect(originFace, faceFeatures);
        } else {
            filteredFeatures = null;
            // 只保留通过全部过滤器的人脸
            for (MTFaceFeature feature : faceFeatures) {
                boolean matched = true;
                // A face is kept only if every filter accepts it; the first rejection stops
                // checking the remaining filters.
                for (FaceFeatureFilter filter : filters) {
                    if (!filter.accept(originFace, feature)) {
                        matched = false;
                        break;
                    }
                }

                if (matched) {
                    if (filteredFeatures == null) {
                        filteredFeatures = new ArrayList<>();
                    }

                    filteredFeatures.add(feature);
                }
            }

            recognitions = extractor.detect(originFace, filteredFeatures);
        }

        if (recognitions == null || recognitions.isEmpty()) {
            return null;
        }

        ArrayList<FaceRecognitionResult> results = new ArrayList<>();
        // Pairing is by index, so it relies on detect returning no more entries than the features
        // passed in. For example, with faces A, B and C where B is rejected, recognition 0 goes
        // with A and recognition 1 goes with C.
        for (int i = 0; i < recognitions.size(); i++) {
            FaceRecognitionResult result = new FaceRecognitionResult();
            result.setFeature(filteredFeatures.get(i));
            result.setRecognition(recognitions.get(i));
            results.add(result);
        }

        return results;
    }

    public void setExtractor(MTFRExtractor extractor) {
        this.extractor = extractor;
    }

    public void addFilter(FaceFeatureFilter filter) {
        filters.add(filter);
    }
}
