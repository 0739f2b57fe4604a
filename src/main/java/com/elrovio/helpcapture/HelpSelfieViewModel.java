/*
 * Camera screen model for the anchor-check flow. It reports device rotation and forwards
 * per-anchor check flags from the SegmentDetector camera component. It rescales a captured frame
 * to screen width and asks the detector for anchor points, and it saves and counts photos through
 * MediaStore in TaskExecutor tasks. Results go out through LiveData set with postValue, so they
 * may come from worker threads. createExtraComponent must run before setDetecting has any effect
 * or analyzeBackground can find anchors.
 */
package com.elrovio.helpcapture;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.elrovio.autocamera.SimpleCameraViewModel;
import com.elrovio.beautyplus.util.PathUtils;
import com.elrovio.statistics.StatisticsAgent;
import com.renvozo.beautyplusme.common.utils.ImageSaver;
import com.elrovio.util.TaskExecutor;
import com.elrovio.util.task.NamedTask;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.component.CameraComponent;
import com.renvozo.library.util.bitmap.BitmapChecker;
import com.renvozo.library.util.display.DensityUtil;
import com.renvozo.template.bean.Filter;
import core.framework.app.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

public class HelpSelfieViewModel extends SimpleCameraViewModel {
    private static final int MAX_SIZE = 1048;
    private static final int SAMPLE_COUNT = 100;
    private static final String RES_PATH = "facelift/res";
    private static final String CONFIG_PATH = "facelift/facelift_config_ar.plist";

    private SegmentDetector detector;
    private Filter filter;
    /**
     * Holds the path of the first successful save only; later saves leave it unchanged.
     */
    private String savedPath;
    /**
     * Frame copied and transformed by the last analyzeBackground call, and also shared into
     * AnchorResult.
     */
    private Bitmap resultBitmap;
    private MutableLiveData<AnchorResult> resultLiveData = new MutableLiveData<>();
    private MutableLiveData<String> pathLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> detectedFlagLiveData = new MutableLiveData<>();
    private MutableLiveData<boolean[]> checkedLiveData = new MutableLiveData<>();
    private MutableLiveData<String> savedPathLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> savedFlagLiveData = new MutableLiveData<>();
    private MutableLiveData<Integer> countLiveData = new MutableLiveData<>();
    private MutableLiveData<Integer> orientationLiveData = new MutableLiveData<>();
    private OrientationEventListener orientationListener;
    /**
     * Starts at -1 so the first known orientation is always posted.
     */
    private int lastRotation = -1;
    /**
     * The same list instance for the model's whole life; each successful detection replaces its
     * contents.
     */
    private List<PointF> anchorPoints = new ArrayList<>();
    private Matrix matrix = new Matrix();
    private float[] pointBuffer = new float[2];
    private float[] centerBuffer = new float[2];

    public HelpSelfieViewModel(@NonNull Application application) {
        super(application);
        // The device rotation, rounded to 0, 90, 180 or 270, is posted each time it changes.
        orientationListener = new OrientationEventListener(application) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                }
                // Rounds to the nearest quarter turn: 44 gives 0 and 46 gives 90, while 350 gives
                // 395 / 90 = 4, then 360 % 360 = 0.
                int rotation = (orientation + 45) / 90 * 90 % 360;
                if (rotation != lastRotation) {
                    lastRotation = rotation;
                    orientationLiveData.postValue(rotation);
                }
            }
        };
        // Enabled here for the model's whole life and disabled in onCleared.
        orientationListener.enable();
    }

    public MutableLiveData<Integer> getOrientationLiveData() {
        return orientationLiveData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        orientationListener.disable();
    }

    /**
     * Returns the flags LiveData that the detector's listener feeds; nothing is created.
     */
    public MutableLiveData<boolean[]> createSegmentDetector() {
        return checkedLiveData;
    }

    /**
     * Returns the detection-result LiveData; a null value means there was no usable frame or no
     * anchors.
     */
    public MutableLiveData<AnchorResult> createVideoRecorder() {
        return resultLiveData;
    }

    public List<PointF> getAvailableFlashModes() {
        return anchorPoints;
    }

    /**
     * Returns the transformed frame from the last analyzeBackground call.
     */
    public Bitmap bindEffectInputs() {
        return resultBitmap;
    }

    public String getSavedPath() {
        return savedPath;
    }

    public MutableLiveData<Boolean> getSavedFlagLiveData() {
        return savedFlagLiveData;
    }

    public MutableLiveData<String> getPathLiveData() {
        return pathLiveData;
    }

    public MutableLiveData<String> getSavedPathLiveData() {
        return savedPathLiveData;
    }

    public MutableLiveData<Integer> getCountLiveData() {
        return countLiveData;
    }

    public MutableLiveData<Boolean> getDetectedFlagLiveData() {
        return detectedFlagLiveData;
    }

    /**
     * Finds images in a bucket whose name ends in Camera, in any case, and whose path contains the
     * camera directory. It sorts the paths in descending text order and posts the first. Runs on
     * the caller's thread; countPhotos calls it from its task.
     */
    public void queryLatestCameraPhoto() {
        Cursor cursor = null;
        try {
            ContentResolver resolver = AppContextHolder.getContext().getContentResolver();
            Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.Images.Media.DATA};
            String selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " like ? COLLATE NOCASE and " + MediaStore.Images.Media.DATA + " like ? ";
            String[] selectionArgs = new String[]{"%Camera", "%" + PathUtils.getCameraDir() + "%"};
            String sortOrder = MediaStore.Images.Media.DATA + " DESC ";
            cursor = resolver.query(queryUri, projection, selection, selectionArgs, sortOrder);
            if (cursor != null) {
                // On an empty result the read below throws and the exception is swallowed, so
                // nothing is posted.
                cursor.moveToFirst();
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

                pathLiveData.postValue(path);
            }
        } catch (Exception e) {
            //查询失败时忽略
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void setDetecting(boolean flag) {
        if (detector != null) {
            detector.setEnabled(flag);
        }
    }

    @Override
    protected CameraParamsProvider createParamsProvider() {
        return new DefaultCameraParams();
    }

    /**
     * Counts images below the camera directory whose path sorts at or after latestPath as text, so
     * latestPath itself counts if present. For example, files _001 to _005 with latestPath _003
     * give 3. Posts the count, which is 0 on any failure.
     */
    public void countPhotos(String latestPath, boolean needFetchLatest) {
        TaskExecutor.execute(new NamedTask("QUERY-PIC-COUNT") {
            @Override
            public void runTask() {
                Cursor cursor = null;
                int count = 0;
                try {
                    ContentResolver resolver = AppContextHolder.getContext().getContentResolver();
                    Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    String[] projection = {MediaStore.Images.Media.DATA};
                    String selection = MediaStore.Images.Media.DATA + " like ? and " + MediaStore.Images.Media.DATA + ">= ?";
                    // The LIKE pattern matches any path that starts with the camera directory
                    // followed by a slash.
                    String[] selectionArgs = new String[]{"" + PathUtils.getCameraDir() + "/%", latestPath};
                    String sortOrder = null;
                    cursor = resolver.query(queryUri, projection, selection, selectionArgs, sortOrder);
                    if (cursor != null) {
                        count = cursor.getCount();
                    }
                } catch (Exception e) {
                    //查询失败时数量为0
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                countLiveData.postValue(count);

                if (needFetchLatest && count > 0) {
                    queryLatestCameraPhoto();
                }
            }
        });
    }

    @Override
    protected CameraComponent createExtraComponent() {
        // The detector is kept so setDetecting and analyzeBackground can reach it; its flags are
        // posted as they arrive.
        detector = new SegmentDetector();
        detector.setOnCheckedListener(flags -> {
            checkedLiveData.postValue(flags);
        });

        return detector;
    }

    /**
     * Saves the bitmap as JPEG to a new path in a task and posts that path, or null when the
     * bitmap is unusable or saving fails.
     */
    public void savePhoto(final Bitmap bitmap) {
        TaskExecutor.submit(new NamedTask("Save-HelpSelfie_Image") {
            @Override
            public void runTask() {
                String path = PathUtils.getSavePath();
                boolean succ = BitmapChecker.isAvailable(bitmap)&& ImageSaver.saveBitmapJpeg(bitmap, 0, path);

                if (succ && TextUtils.isEmpty(savedPath)) {
                    savedPath = path;
                }

                savedPathLiveData.postValue(succ ? path : null);
            }
        });
    }

    /**
     * Rotates the view's layout centre by angle degrees about cx, cy and applies the shift as
     * translation. For example, angle 90 about (0, 0) moves centre (100, 0) to (0, 100), giving
     * translation (-100, 100). Rotations 90 and 270 become -90 and 90, and with mirror on at those
     * rotations the x shift is cut to three quarters.
     */
    public void placeRotatedView(View view, float cx, float cy, double angle, int rotation, boolean mirror) {
        matrix.reset();
        matrix.postRotate((float) angle, cx, cy);

        centerBuffer[0] = (view.getLeft() + view.getRight()) / 2.f;
        centerBuffer[1] = (view.getTop() + view.getBottom()) / 2.f;
        matrix.mapPoints(pointBuffer, centerBuffer);

        // Keeps only the offset from the current centre, because translation is relative to the
        // layout position.
        pointBuffer[0] -= centerBuffer[0];
        pointBuffer[1] -= centerBuffer[1];

        int fixRotation = rotation;
        if ((rotation == 90 || rotation == 270)) {
            fixRotation -= 180;
        }

        //镜像且旋转90/270度时修正x坐标
        if(mirror && (rotation == 90 || rotation == 270)) {
            view.setTranslationX(pointBuffer[0] * 3 / 4);
        }
        else {
            view.setTranslationX(pointBuffer[0]);
        }

        view.setTranslationY(pointBuffer[1]);
        view.setRotation(fixRotation);
    }

    /**
     * Same mapping as placeRotatedView without moving the view: 90 becomes -90, 270 becomes 90,
     * and other values pass through.
     */
    public void applyRotation(View view, int rotation) {
        if ((rotation == 90 || rotation == 270)) {
            view.setRotation(rotation - 180);
        }
        else {
            view.setRotation(rotation);
        }
    }

    /**
     * Converts atan2 to degrees, then for rotation 90 or 270 doubles it with a sign and offset
     * chosen by mirror. Any other rotation is returned as is, and dy and dx are ignored. Example:
     * dy 1 and dx 1 give 45, so rotation 90 gives -90 either way.
     */
    public double computeAngle(double dy, double dx, int rotation, boolean mirror) {
        double angle = Math.atan2(dy, dx) * 180 / Math.PI;
        switch (rotation) {
            case 90:
                angle = mirror ? angle * 2 - 180 : -(angle * 2);
                break;
            case 270:
                angle = mirror ? 180 - angle * 2 : angle * 2;
                break;
            default:
                angle = rotation;
                break;
        }

        return angle;
    }

    /**
     * Posts null and returns when there is no usable processed frame. Otherwise it works on a
     * mutable ARGB_8888 copy, rotates it by rotation minus 180 for 90 and 270, and scales it so
     * the side that ends up horizontal equals the screen width. Example: a 1920 × 1440 frame at
     * rotation 90 on a 1080 px screen gets scale 0.75, turns -90 degrees and ends at 1080 × 1440.
     */
    void analyzeBackground(FrameResult frameResult) {
        if (frameResult == null|| !BitmapChecker.isAvailable(frameResult.getProcessed())) {
            resultLiveData.postValue(null);
            return;
        }

        StatisticsAgent.logEvent("handover_pre_creat_point_clk");
        resultBitmap = frameResult.getProcessed().copy(Bitmap.Config.ARGB_8888, true);

        boolean needTransform = true;
        int orientation = frameResult.getRotation();
        int width = resultBitmap.getWidth();
        int height = resultBitmap.getHeight();
        Matrix matrix = new Matrix();

        float scale;
        if (frameResult.getRotation() == 90 || frameResult.getRotation() == 270) {
            scale = (DensityUtil.getScreenWidth() * 1.f) / height;
        }
        else {
            scale = (DensityUtil.getScreenWidth() * 1.f) / width;
        }

        if (frameResult.getRotation() == 90 || frameResult.getRotation() == 270) {
            orientation -= 180;
            matrix.postRotate(orientation, width / 2.f, height / 2.f);

            if (DensityUtil.getScreenWidth() != height) {
                matrix.postScale(scale, scale, 0, 0);
            }
        } else {
            if (DensityUtil.getScreenWidth() != width) {
                matrix.postScale(scale, scale, 0, 0);
            }
            else {
                // At rotation 0 or 180 with a frame already at screen width, the copy is used as
                // is.
                needTransform = false;
            }
        }

        if (needTransform) {
            resultBitmap = Bitmap.createBitmap(resultBitmap, 0, 0, width, height, matrix, true);
        }

        // The anchor radius is half the longer side times the configured ratio; the 1080 × 1440
        // example gives 720 × ratio.
        HelpSelfieConfig.setAnchorRadius(Math.max(resultBitmap.getWidth(), resultBitmap.getHeight()) / 2f * HelpSelfieConfig.getAnchorRadiusRatio());

        if (detector != null) {
            detector.detectAnchorPoints(resultBitmap, anchors -> {
                StatisticsAgent.logEvent("handover_pre_creat_point_status", "状态", anchors != null && anchors.size() > 0 ? "成功" : "失败");

                if (anchors != null && anchors.size() > 0) {
                    anchorPoints.clear();
                    anchorPoints.addAll(anchors);
                    // Carries the frame's original rotation, not the adjusted angle used for the
                    // matrix.
                    resultLiveData.postValue(new AnchorResult(resultBitmap, frameResult.getRotation(), anchors));
                } else {
                    resultLiveData.postValue(null);
                }
            });
        } else {
            resultLiveData.postValue(null);
        }
    }

    /**
     * Always asks for flash off and the back camera, whatever the arguments.
     */
    class DefaultCameraParams extends CameraParamsProvider {
        @Override
        protected String chooseFlashMode(@NonNull MTCamera.CameraInfo cameraInfo) {
            return "off";
        }

        @Override
        protected String chooseFacing(boolean lastMode, boolean isFallback) {
            return "BACK_FACING";
        }
    }

    interface Callback<T> {
        void onComplete(T result);
    }

    /**
     * Plain holder for one detection: the transformed frame, the original frame rotation and the
     * anchor points.
     */
    class AnchorResult {
        List<PointF> points;
        Bitmap bitmap;
        int rotation;

        public AnchorResult(Bitmap bitmap, int rotation, List<PointF> points) {
            this.bitmap = bitmap;
            this.rotation = rotation;
            this.points = points;
        }

        public List<PointF> getPoints() {
            return points;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public int getRotation() {
            return rotation;
        }
    }

}
