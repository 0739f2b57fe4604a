package core.beauty.module.edit;

import android.graphics.RectF;
import com.renvozo.core.processor.ImageEditProcessor;
import com.elrovio.beautymain.nativecontroller.ImageStackModel;
import com.renvozo.core.types.NativeBitmap;

/**
 * Crop: trims the borders evenly.
 */
public class CropFragment extends BeautySubmoduleFragment {

    @Override
    protected String getFunctionName() {
        return ImageStackModel.FUNCTION_CROP;
    }

    @Override
    protected boolean process(NativeBitmap bitmap, float strength) {
        return ImageEditProcessor.cut(bitmap, new RectF(strength * 0.25f, strength * 0.25f, 1f - strength * 0.25f, 1f - strength * 0.25f));
    }
}
