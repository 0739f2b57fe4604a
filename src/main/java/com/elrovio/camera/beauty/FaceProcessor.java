package com.elrovio.camera.beauty;

import android.graphics.Bitmap;

import com.elrovio.camera.fastcapture.SelfiePhotoData;
import com.renvozo.beautyplusme.common.utils.ImageSaver;
import com.renvozo.library.util.bitmap.BitmapChecker;

/**
 * Writes the confirm screen's result to the photo's save path and remembers with which AI beauty
 * state it was last saved.
 */
public class FaceProcessor {

    private boolean saved;
    private EffectProcessor.AiBeautyState savedState;

    public boolean isSaved(EffectProcessor.AiBeautyState state) {
        return saved && savedState == state;
    }

    public boolean savePicture(Bitmap result, BaseEffectProcessor.EffectState params, SelfiePhotoData data,
                               EffectProcessor.AiBeautyState state) {
        if (data == null || !BitmapChecker.isAvailable(result)) {
            return false;
        }
        boolean ok = ImageSaver.saveBitmapJpeg(result, 0, data.getmSavePath());
        if (ok) {
            saved = true;
            savedState = state;
        }
        return ok;
    }
}
