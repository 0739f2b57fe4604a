package com.elrovio.camera.beauty;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elrovio.camera.fastcapture.SelfiePhotoData;
import com.elrovio.util.TaskExecutor;
import com.elrovio.util.task.NamedTask;
import com.renvozo.core.face.InterPoint;
import com.renvozo.core.processor.BeautyProcessor;
import com.renvozo.core.processor.FilterProcessor;
import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.template.bean.Filter;

import app.face.FaceDetectManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Makes the confirm screen's result from a shot: the picture (given, or read from the album path)
 * as the original, and the processed copy that is saved: the skin of its faces smoothed by the
 * shot's Beauty face strength, then the shot's filter, once its material is on the device, drawn on
 * it by the image library (the native beauty engine's other effects are not here).
 */
public class EffectProcessor extends BaseEffectProcessor {

    private final boolean fromAlbum;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SelfiePhotoData photoData;
    private Bitmap originalBitmap;
    private Bitmap resultBitmap;
    private EffectListener listener;
    private EffectState state = new EffectState();
    private AiBeautyState aiBeautyState;
    private boolean loadFailed;

    EffectProcessor(boolean fromAlbum) {
        this.fromAlbum = fromAlbum;
    }

    /**
     * Takes the shot. A null bitmap reads the picture at the album path on a worker thread.
     */
    public void prepare(SelfiePhotoData data, Bitmap bitmap) {
        photoData = data;
        if (data != null) {
            state.setWaterEntity(data.getWaterEntity());
        }
        TaskExecutor.execute(new NamedTask("SelfieCapture-Prepare") {
            @Override
            public void runTask() {
                Bitmap source = bitmap;
                if (source == null && fromAlbum && photoData != null && !TextUtils.isEmpty(photoData.getmAlbumPhotoPath())) {
                    source = decode(photoData.getmAlbumPhotoPath());
                }
                Bitmap original = source;
                Bitmap processed = source == null ? null : source.copy(Bitmap.Config.ARGB_8888, true);
                if (processed != null && photoData != null && photoData.getmBeautyFaceValue() > 0) {
                    // The faces found are smoothed by the Beauty face strength, as the editor's
                    // smoothing calls the engine.
                    NativeBitmap picture = NativeBitmap.createBitmap(processed);
                    FaceData faceData = FaceDetectManager.getInstance().detectNativeFacesFromPixels(picture);
                    InterPoint interPoint = new InterPoint();
                    interPoint.run(picture, faceData);
                    BeautyProcessor.skinBeautyInternational(picture, faceData, interPoint, 1, photoData.getmBeautyFaceValue() / 100f);
                    processed = picture.bitmap();
                }
                Filter filter = photoData == null ? null : photoData.getFilter();
                if (processed != null && filter != null && new File(filter.getConfigPath()).isFile()) {
                    NativeBitmap picture = NativeBitmap.createBitmap(processed);
                    FilterProcessor.renderProc(picture, filter.getFilterIdNotNull(), photoData.getmFilterDegree() / 100f);
                    processed = picture.bitmap();
                }
                Bitmap result = processed;
                mainHandler.post(() -> onProcessed(original, result));
            }
        });
    }

    /** The picture at the path, or null when it is missing or no picture. */
    private static Bitmap decode(String path) {
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    private void onProcessed(Bitmap source, Bitmap processed) {
        originalBitmap = source;
        resultBitmap = processed;
        loadFailed = processed == null;
        notifyListener();
    }

    private void notifyListener() {
        if (listener == null) {
            return;
        }
        if (loadFailed) {
            listener.onLoadFailed();
        } else if (resultBitmap != null) {
            listener.onEffectReady(originalBitmap, resultBitmap, state);
        }
    }

    public SelfiePhotoData getPhotoData() {
        return photoData;
    }

    /** The listener hears the result at once if it is already made. */
    public void setEffectListener(EffectListener listener) {
        this.listener = listener;
        notifyListener();
    }

    public Bitmap getResultBitmap() {
        return resultBitmap;
    }

    public FaceData getFaceData() {
        return photoData == null ? null : photoData.getFaceData();
    }

    public EffectState getSaveParams() {
        return state;
    }

    public AiBeautyState getAiBeautyState() {
        return aiBeautyState;
    }

    public void refresh() {
        if (listener != null && resultBitmap != null) {
            listener.onBitmapUpdated(resultBitmap);
        }
    }

    public void applyEffect(Bitmap original, Bitmap text, float index) {
        if (original != null) {
            resultBitmap = original;
            refresh();
        }
    }

    public void applyBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            resultBitmap = bitmap;
            refresh();
        }
    }

    public void applyState(EffectState newState) {
        state = newState;
    }

    /**
     * How far the AI beauty effect is applied (0 to 1).
     */
    public static class AiBeautyState {
        private final float progress;

        public AiBeautyState(float progress) {
            this.progress = progress;
        }

        public float getProgress() {
            return progress;
        }
    }
}
