/*
 * Tracks and fetches on-device model files for segmentation and related effects, through a lazily
 * created singleton. Static getters build file paths either under the app's model directory or as
 * fixed "segment/" relative paths. isModelReady decides readiness by matching a SegmentModel's
 * expected MD5 against the value in SegmentPreferences, then checking that model's files on disk.
 * downloadModel hands a ModelDownloadTaskImpl to the shared downloader and relays each task
 * callback to registered SegmentListeners on the UI thread, with an event id and the caller's
 * sub-module name. Readiness checks are static and need no instance; download and listener calls
 * go through getInstance().
 */
package com.elrovio.materialmanager;

import android.text.TextUtils;

import core.base.helper.AppFeatureFlags;
import core.framework.app.AppContextHolder;

import com.elrovio.beautyplus.util.PathUtils;
import com.elrovio.materialmanager.download.DownloadListener;
import com.elrovio.materialmanager.download.MaterialDownloadManager;
import com.elrovio.materialmanager.download.SegmentModel;
import com.elrovio.materialmanager.download.SegmentPreferences;
import com.elrovio.materialmanager.download.task.ModelDownloadTask;
import com.elrovio.materialmanager.download.task.ModelDownloadTaskImpl;
import com.elrovio.util.ThreadUtils;
import com.renvozo.library.l.g.FileChecker;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.template.bean.BaseBean;

import java.util.concurrent.ConcurrentLinkedQueue;

public class ImageSegmentExecutor {
    private static final String TAG = "ImageSegmentExecutor";
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile ImageSegmentExecutor instance;
    /**
     * Listeners that receive download events, kept in a concurrent queue so add and remove can run
     * while notifyListeners walks a snapshot.
     */
    private ConcurrentLinkedQueue<SegmentListener> listeners;
    /**
     * Fetched once in the constructor from MaterialDownloadManager; every call made on it here
     * identifies a download by the model's URL.
     */
    private ModelDownloader modelDownloader;

    public static final String HUMAN_MD5 = "bb9099c3be36880d386ae7e1b83caa14";

    public static final String ANIMAL_MD5 = "26a082a35cc8795c472bfc59f9bd4bda";

    public static final String FACE3D_MD5 = "242d1663553f6f95359093a537ab6b7b";

    private static final String NECKLACE_ZIP = "necklace.zip";
    private static final String SOFT_FOCUS_ZIP_FILE = "softFocusZip/1103.bin";
    private static final String SOFT_FOCUS_KERNEL_FILE = "1103.bin";
    private boolean autoUpdate = true;
    private static final String BODY_MODEL = "pbal1.1.1..16_59a2.manis";
    private static final String HAIR_MODEL = "ph2.0.2..16_eaa7.manis";
    private static final String SKIN_MODEL = "psl1.0.7..16_998a.manis";
    private static final String HAND_RIG_MODEL = "rh1.0.5..16_ca6f.manis";
    private static final String FACE_FEATURE_MODEL = "pfc1.0.0..16_75df.manis";

    private static final String NECK_MODEL = "MTNeck_ptr_model.manis";
    private static final String HUMAN_MODEL_ZIP = "human_model.zip";



    private static final String HAND_GESTURE_MODEL = "hg_gesture.manis";
    private static final String HAND_DETECTION_A_MODEL = "hg_detectionA.manis";
    private static final String HAND_DETECTION_B_MODEL = "hg_detectionB.manis";
    private static final String HAND_KEYPOINT_MODEL = "hg_kpt.manis";

    private static final String HAND_POSE_ZIP = "hand_pose.zip";
    private static final String ANIMAL_MODEL_ZIP = "animal_model.zip";

    public static final String FACE3D_UVMAP_FILE = "LibMT3DFace_new.bundle/UVmap_3DObj.bin";
    public static final String FACE3D_CONTOUR_FILE = "LibMT3DFace_new.bundle/ContourVertex.bin";
    public static final String FACE3D_LANDMARK_FILE = "LibMT3DFace_new.bundle/Lanmark.bin";
    public static final String FACE3D_EXPRESS_FILE = "LibMT3DFace_new.bundle/ExpressMat_InitParam.bin";
    public static final String FACE3D_MODEL_CORE_FILE = "LibMT3DFace_new.bundle/ModelCore.bin";
    private static final String IRONMAN_MARK1_MODEL = "IronMan_mark1_v1.4.2.manis";
    private static final String IRONMAN_MARK2_MODEL = "IronMan_mark2_v1.4.2.manis";
    private static final String SPIDERMAN_MARK1_MODEL = "SpiderMan_mark1_v1.3.3.manis";
    private static final String SPIDERMAN_MARK2_MODEL = "SpiderMan_mark2_v1.3.3.manis";

    private boolean suspended = false;
    private boolean enabled = false;

    /**
     * Event payload passed to listeners for one download: the model and the last whole percent
     * reported, which onProgress reads to skip repeat notifications.
     */
    public class ProgressEntity extends BaseBean {
        private SegmentModel model;
        private int mProgress;

        public ProgressEntity(SegmentModel model) {
            this.model = model;
        }

        public SegmentModel getModel() {
            return model;
        }

        public int getProgress() {
            return mProgress;
        }

        public void setModel(SegmentModel model) {
            this.model = model;
        }

        public void setProgress(int progress) {
            mProgress = progress;
        }
    }


    /**
     * Private so that getInstance is the only way to create the singleton.
     */
    private ImageSegmentExecutor() {
        modelDownloader = MaterialDownloadManager.getInstance().getModelDownloader();
        listeners = new ConcurrentLinkedQueue<>();

    }

    /**
     * Resolves to the model directory plus style/defocus/Kernel/1103.bin. This is the file
     * checkModelFiles tests for SoftFocus, and it lies inside SoftFocus's unzip path.
     */
    public static String getSoftFocusKernelPath() {
        return getModelDir() + "style/defocus/Kernel/"+ SOFT_FOCUS_KERNEL_FILE;
    }

    public static boolean isAnimalModelReady() {
        return isModelReady(SegmentModel.Animal);
    }

    public static boolean isFace3DReady() {
        return isFace3DModelReady();
    }

    public static boolean isFace3DModelReady() {
        return isModelReady(SegmentModel.Face3D);
    }

    public static boolean isHandPoseModelReady() {
        return isModelReady(SegmentModel.HandPose);
    }

    public static boolean isHumanModelReady() {
        return isModelReady(SegmentModel.Human);
    }

    public static boolean isNecklaceModelReady() {
        return isModelReady(SegmentModel.Necklace);
    }

    public static boolean isSoftFocusModelReady() {
        return isModelReady(SegmentModel.SoftFocus);
    }

    public static boolean isNetworkAllowed() {
        return AppFeatureFlags.isNetworkAllowed(AppContextHolder.getContext(), true);
    }

    /**
     * Disk half of isModelReady: a model with a branch here needs all of its listed files to
     * exist, and a model with no branch keeps existed false. Human is judged by the three hand
     * files under HandModel/, Animal by the four mark model files, HandPose by the keypoint file
     * alone and SoftFocus by its kernel file.
     */
    private static boolean checkModelFiles(SegmentModel model) {

        if (model == null)
            return false;

        boolean existed = false;

        if (model == SegmentModel.Face3D) {
            String basePath = ImageSegmentExecutor.getModelDir();
            boolean existUVmap = FileChecker.exists(basePath + ImageSegmentExecutor.FACE3D_UVMAP_FILE);
            boolean existContour = FileChecker.exists(basePath + ImageSegmentExecutor.FACE3D_CONTOUR_FILE);
            boolean existLandmark = FileChecker.exists(basePath + ImageSegmentExecutor.FACE3D_LANDMARK_FILE);
            boolean existExpress = FileChecker.exists(basePath + ImageSegmentExecutor.FACE3D_EXPRESS_FILE);
            boolean existModelCode = FileChecker.exists(basePath + ImageSegmentExecutor.FACE3D_MODEL_CORE_FILE);
            if (existUVmap && existContour && existLandmark && existExpress && existModelCode) {
                existed = true;
            }
        } else if (model == SegmentModel.Human) {
            boolean existGesture = FileChecker.exists(getHandGesturePath());
            boolean existHandA = FileChecker.exists(getHandDetectionAPath());
            boolean existHandB = FileChecker.exists(getHandDetectionBPath());
            if (existGesture && existHandA && existHandB) {
                existed = true;
            }
        } else if (model == SegmentModel.Animal) {
            boolean existIronA = FileChecker.exists(ImageSegmentExecutor.getIronManMark1Path());
            boolean existIronb = FileChecker.exists(ImageSegmentExecutor.getIronManMark2Path());
            boolean existSpiderPath = FileChecker.exists(ImageSegmentExecutor.getSpiderManMark1Path());
            boolean existSpider2Path = FileChecker.exists(ImageSegmentExecutor.getSpiderManMark2Path());
            if (existIronA && existIronb && existSpiderPath && existSpider2Path) {
                existed = true;
            }

        } else if (model == SegmentModel.Necklace) {
            // Necklace must also pass a second MD5 check, where its realMd5 must equal the value
            // stored under realSpKey. On failure that entry is cleared here and the spKey entry is
            // cleared below, so both checks fail until they are stored again.
            existed = FileChecker.exists(model.getPath())
                    && model.getRealMd5().equals(SegmentPreferences.getRealMd5(model.getRealSpKey()));

            if (!existed) {
                SegmentPreferences.setRealMd5(model.getRealSpKey(), "");
            }
        } else if (model == SegmentModel.HandPose) {
            existed = FileChecker.exists(getHandKeypointModelPath());
        } else if (model == SegmentModel.SoftFocus) {
            existed = FileChecker.exists(getSoftFocusKernelPath());
        }
        if (!existed) {//当文件不存在的时候，应该将SharedPreferences数据清除
            // isModelReady tests the stored MD5 first, so clearing it keeps the model reported as
            // not ready even if the files reappear, until the MD5 is stored again.
            SegmentPreferences.setMd5(model.getSpKey(), "");
        }
        return existed;

    }

    public static String getIronManMark1Path() {

        return getModelDir() + IRONMAN_MARK1_MODEL;
    }

    public static String getIronManMark2Path() {

        return getModelDir() + IRONMAN_MARK2_MODEL;

    }

    public static String getSpiderManMark1Path() {

        return getModelDir() + SPIDERMAN_MARK1_MODEL;

    }

    public static String getSpiderManMark2Path() {

        return getModelDir() + SPIDERMAN_MARK2_MODEL;

    }

    /**
     * Relative path with a "segment/" prefix, unlike the absolute paths built on getModelDir().
     */
    public static String getBodyModelPath() {
        String bodyModelPath = "segment/" + BODY_MODEL;
        if (TextUtils.isEmpty(bodyModelPath)) {
            Debug.d(TAG, " body model is null");
        }
        return bodyModelPath;
    }

    public static String getFaceFeatureModelPath() {
        String path = "segment/" + FACE_FEATURE_MODEL;
        if (TextUtils.isEmpty(path)) {
            Debug.d(TAG, " face feature model is null");
        }
        return path;
    }

    public static String getHairModelPath() {
        String hairModelPath = "segment/" + HAIR_MODEL;
        if (TextUtils.isEmpty(hairModelPath)) {
            Debug.d(TAG, " hair model is null");
        }
        return hairModelPath;
    }

    /**
     * Keypoint file under HandModel/; checkModelFiles treats its presence alone as HandPose being
     * on disk.
     */
    public static String getHandKeypointModelPath() {
        return getHandModelDir() + HAND_KEYPOINT_MODEL;
    }

    public static String getHumanModelZipPath() {
        return getModelDir() + HUMAN_MODEL_ZIP;
    }

    /**
     * These hand files sit under HandModel/, while getGestureModelPath and the two
     * getDetection*ModelPath methods name the same file names directly under the model directory.
     * checkModelFiles uses these HandModel/ versions.
     */
    public static String getHandGesturePath() {
        return getHandModelDir() + HAND_GESTURE_MODEL;
    }

    public static String getHandDetectionAPath() {
        return getHandModelDir() + HAND_DETECTION_A_MODEL;
    }

    public static String getHandDetectionBPath() {
        return getHandModelDir() + HAND_DETECTION_B_MODEL;
    }

    public static String getHandModelDir() {
        return getModelDir() + "HandModel/";
    }

    /**
     * Double-checked locking: the unlocked test skips the monitor once the instance exists, and
     * the second test inside the lock stops two threads that both saw null from each creating one.
     */
    public static ImageSegmentExecutor getInstance() {
        if (instance == null) {
            synchronized (ImageSegmentExecutor.class) {
                if (instance == null) {
                    instance = new ImageSegmentExecutor();
                }
            }
        }

        return instance;
    }

    /**
     * Base directory for downloaded models, ending in a slash so file names can be appended
     * directly; for example, getModelDir() + "HandModel/" gives the hand directory. It reads the
     * app context on each call.
     */
    public static String getModelDir() {
        return PathUtils.getDirPath(AppContextHolder.getContext(), "filter_material") + "/mode_file/";
    }

    public static String getNeckModelPath() {
        return getModelDir() +NECK_MODEL;
    }

    public static String getGestureModelPath() {
        return getModelDir() +HAND_GESTURE_MODEL;
    }

    public static String getDetectionAModelPath() {
        return getModelDir() +HAND_DETECTION_A_MODEL;
    }

    public static String getDetectionBModelPath() {
        return getModelDir() +HAND_DETECTION_B_MODEL;
    }

    public static String getSkinModelPath() {
        String skinModelPath = "segment/" + SKIN_MODEL;
        if (TextUtils.isEmpty(skinModelPath)) {
            Debug.d(TAG, " skin model is null");
        }
        return skinModelPath;
    }

    @Deprecated
    public void addListener(SegmentListener listener) {
        listeners.add(listener);
    }

    /**
     * Cancels, by URL, only those of the five listed models that the downloader reports as
     * actively downloading.
     */
    public void cancelDownloads() {
        if (isDownloading(SegmentModel.Hair)) {
            modelDownloader.cancel(SegmentModel.Hair.getUrl());
        }
        if (isDownloading(SegmentModel.Human)) {
            modelDownloader.cancel(SegmentModel.Human.getUrl());
        }
        if (isDownloading(SegmentModel.Animal)) {
            modelDownloader.cancel(SegmentModel.Animal.getUrl());
        }
        if (isDownloading(SegmentModel.SoftFocus)) {
            modelDownloader.cancel(SegmentModel.SoftFocus.getUrl());
        }
        if(isDownloading(SegmentModel.Necklace)){
            modelDownloader.cancel(SegmentModel.Necklace.getUrl());
        }
    }

    public static String getDefocusStylePath() {
        return getModelDir() + "style/defocus";
    }

    public boolean hasListener(SegmentListener listener) {
        return listeners.contains(listener);
    }

    /**
     * Returns false when no downloader was obtained; otherwise asks it whether the model's URL is
     * waiting in its queue.
     */
    public boolean isDownloadQueued(SegmentModel model) {
        if (modelDownloader == null) {
            return false;
        }
        return modelDownloader.isQueued(model.getUrl());
    }

    /**
     * Copies the queue to an array first, so listeners added or removed during dispatch do not
     * change this pass. Each listener gets the same entity, event id and sub-module name.
     */
    private void notifyListeners(Object entity, int event_id, String subModuleName) {
        Object[] arr = listeners.toArray();
        for (int i = 0; i < arr.length; i++) {
            SegmentListener listener = (SegmentListener) arr[i];
            if (listener != null) {
                listener.onSegmentProgress(entity, event_id, subModuleName);
            }
        }
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Starts a download unless the model is null, already ready, or its URL is already queued or
     * downloading, so repeated calls for one model add at most one task at a time. One
     * ProgressEntity is shared by all callbacks of the task. Every callback posts to the UI
     * thread: failure sends event 2, start and progress send 4, success sends 1 and cancel sends
     * 3.
     */
    public void downloadModel(SegmentModel model, String subModuleName) {
        if (model == null) {
            return;
        }
        if (isModelReady(model)) {
            return;
        }

        if (modelDownloader.isQueued(model.getUrl())) {
            return;
        }

        if (modelDownloader.isDownloading(model.getUrl())) {
            return;
        }

        ProgressEntity progressEntity = new ProgressEntity(model);

        ModelDownloadTask task = new ModelDownloadTaskImpl(model);
        task.setDownloadListener(new DownloadListener() {
            @Override
            public void onFailure(DownloadTask task, Exception e) {
                ThreadUtils.runOnUiThread(() -> ImageSegmentExecutor.this.notifyListeners(progressEntity, 2, subModuleName));
            }

            @Override
            public void onStart(DownloadTask task) {
                ThreadUtils.runOnUiThread(() -> ImageSegmentExecutor.this.notifyListeners(progressEntity, 4, subModuleName));
            }

            @Override
            public void onProgress(DownloadTask task, long downloadedBytes, long totalBytes) {
                // Whole-percent progress: 512 of 2048 bytes gives 25.0, cast to 25. Listeners are
                // notified only when this whole number differs from the last one stored, so many
                // byte updates within one percent produce one event.
                float progress = downloadedBytes * 100.0f / totalBytes;
                int newProgress = (int) progress;
                if (newProgress != progressEntity.getProgress()) {
                    progressEntity.setProgress(newProgress);
                    ThreadUtils.runOnUiThread(() -> ImageSegmentExecutor.this.notifyListeners(progressEntity, 4, subModuleName));
                }

            }

            @Override
            public void onSuccess(DownloadTask task, String dstPath) {
                ThreadUtils.runOnUiThread(() -> ImageSegmentExecutor.this.notifyListeners(progressEntity, 1, subModuleName));
            }

            @Override
            public void onCancel(DownloadTask task) {
                ThreadUtils.runOnUiThread(() -> ImageSegmentExecutor.this.notifyListeners(progressEntity, 3, subModuleName));
            }

        });
        modelDownloader.addTask(task);
    }

    @Deprecated
    public void removeListener(SegmentListener listener) {
        listeners.remove(listener);
    }

    public void setEnabled(boolean isEnabled) {
        this.enabled = isEnabled;
    }


    /**
     * Ready means the MD5 stored under the model's spKey equals its expected md5 and the files
     * pass checkModelFiles. Because of the &&, the disk check, with its clearing of stored values,
     * only runs when the MD5 already matches.
     */
    public static boolean isModelReady(SegmentModel model) {
        if (model == null) {
            return false;
        }
        boolean md5Correct = model.getMd5().equals(SegmentPreferences.getMd5(model.getSpKey()));
        return md5Correct && checkModelFiles(model);
    }


    /**
     * Returns false when no downloader was obtained. A queued but unstarted task counts as not
     * downloading here, so callers that need both states also use isDownloadQueued.
     */
    public boolean isDownloading(SegmentModel model) {
        if (modelDownloader == null) {
            return false;
        }
        boolean fileDownloading = modelDownloader.isDownloading(model.getUrl());
        if (fileDownloading) {
            return true;
        }
        return false;
    }

    public void setAutoUpdate(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
    }

    public boolean isSuspended() {
        return suspended;
    }

    public static String getAnimalModelZipPath() {
        return getModelDir() + ANIMAL_MODEL_ZIP;
    }

    public static boolean isAvailable() {
        return true;
    }

    public static String getHandRigModelPath() {
        return "segment/" + HAND_RIG_MODEL;
    }
}
