/*
 * Keeps one image-mode MTFaceDetector built from the face-detection model in the app's assets,
 * plus one cached attribute detector per attribute type. The singleton's constructor loads the
 * model at once. getDetector, getLoadedDetector and ensureLoaded all go through initDetector,
 * which builds the detector on the first pass and afterwards just returns it.
 */
package app.face;

import android.content.ContextWrapper;

import com.renvozo.beautyplusme.app.BeautyPlusMeApplication;
import com.renvozo.face.bean.MTModels;
import com.renvozo.face.detect.MTFaceDetector;
import com.renvozo.face.detect.feature.MTAttributeDetector;
import com.renvozo.face.ext.MTFaceDetectorBuilder;
import com.renvozo.library.camera.util.CameraLog;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

public class FaceDetectorHolder {

    private static final String TAG = "b";

    private static volatile FaceDetectorHolder instance;

    public static FaceDetectorHolder getInstance() {
        if (instance == null) {
            synchronized (FaceDetectorHolder.class) {
                if (instance == null) {
                    instance = new FaceDetectorHolder();
                }
            }
        }
        return instance;
    }

    private MTFaceDetector detector;


    private Map<MTAttributeDetector.MTAttributeType, MTAttributeDetector> attributeDetectors = new ConcurrentHashMap<>(1);

    private boolean detectorLoaded = false;

    private FaceDetectorHolder() {
        initDetector();
    }

    /**
     * The detectorLoaded flag is checked again inside the class lock, so concurrent first calls
     * load the model only once; later passes skip the lock entirely.
     */
    private MTFaceDetector initDetector() {
        if (!detectorLoaded) {
            synchronized (FaceDetectorHolder.class) {
                if (!detectorLoaded) {
                    final long startTime = System.currentTimeMillis();
                    ContextWrapper context = BeautyPlusMeApplication.getInstance();
                    detector = new MTFaceDetector(context);

                    MTModels models = new MTModels();
                    models.addModel(context.getAssets(), MTModels.MTFaceModelType.TYPE_MTFACE_MODEL_FACE_DETECTOR);
                    detector.loadModels(models);
                    // At most five faces, image mode, and a score threshold of 0.5, which is
                    // looser than the 0.8 that SimpleFaceDetector uses.
                    detector.setFaceLimit(5);
                    detector.setDetectMode(MTFaceDetector.MTFaceDetectMode.MTFACE_MODE_IMAGE_FD_FA);
                    detector.setScoreThreshold(0.5f);
                    detectorLoaded = true;
                    // Logs how many milliseconds the load took.
                    CameraLog.log(TAG, "loadFaceModel cost time:" + (System.currentTimeMillis() - startTime));
                }
            }
        }
        return detector;
    }

    public MTFaceDetector getDetector() {
        return initDetector();
    }

    public MTAttributeDetector getAttributeDetector(MTAttributeDetector.MTAttributeType attributeType) {
        // Attribute detectors are created lazily per type and cached in the concurrent map, so
        // each type is built once and then reused.
        if (attributeDetectors.get(attributeType) == null) {
            synchronized (FaceDetectManager.class) {
                if (attributeDetectors.get(attributeType) == null) {
                    attributeDetectors.put(attributeType, MTFaceDetectorBuilder.createMTAttributeDetectorWithLoader(BeautyPlusMeApplication.getInstance(), attributeType));
                }
            }
        }
        return attributeDetectors.get(attributeType);
    }

    public MTFaceDetector getLoadedDetector() {
        return initDetector();
    }

    public void ensureLoaded() {
        if (!detectorLoaded) {
            initDetector();
        }
    }
}
