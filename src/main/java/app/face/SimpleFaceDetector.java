/*
 * Holds a second, separately configured MTFaceDetector in fast video mode. It is built on first
 * use from the same bundled face model and shared through a lazily created singleton.
 */
package app.face;

import android.content.ContextWrapper;

import com.renvozo.beautyplusme.app.BeautyPlusMeApplication;
import com.renvozo.face.bean.MTModels;
import com.renvozo.face.detect.MTFaceDetector;

public class SimpleFaceDetector {

    public static final int FACE_LIMIT = 5;
    private static volatile SimpleFaceDetector instance;
    private MTFaceDetector detector = null;

    public static SimpleFaceDetector getInstance() {
        if (instance == null) {
            synchronized (SimpleFaceDetector.class) {
                if (instance == null)
                    instance = new SimpleFaceDetector();
            }
        }
        return instance;
    }

    private SimpleFaceDetector() {
        getDetector();
    }

    public MTFaceDetector getDetector() {
        // The detector is built only while the field is null; later calls return the same detector
        // with its settings kept.
        if (detector == null) {
            ContextWrapper context = BeautyPlusMeApplication.getInstance();
            detector = new MTFaceDetector(context);
            MTModels models = new MTModels();
            models.addModel(context.getAssets(), MTModels.MTFaceModelType.TYPE_MTFACE_MODEL_FACE_DETECTOR);
            detector.loadModels(models);
            detector.setFaceLimit(5);
            detector.setDetectMode(MTFaceDetector.MTFaceDetectMode.MTFACE_MODE_VIDEO_FD_FA_FAST);
            detector.setScoreThreshold(0.8f);
        }
        return detector;
    }

    /**
     * Changes the limit on the shared detector, so it applies to every later caller, not just this
     * one.
     */
    public void setFaceLimit(int limit) {
        getDetector().setFaceLimit(limit);
    }
}
