package core.beauty.module.edit;

import com.renvozo.core.processor.FacialFeature3DProcessor;
import com.elrovio.beautymain.nativecontroller.ImageStackModel;
import com.renvozo.core.types.NativeBitmap;

/**
 * Narrow nose (needs a face).
 */
public class ShrinkNoseFragment extends BeautySubmoduleFragment {

    @Override
    protected String getFunctionName() {
        return ImageStackModel.FUNCTION_NARROW;
    }

    @Override
    protected boolean process(NativeBitmap bitmap, float strength) {
        return FacialFeature3DProcessor.noseRover(bitmap, faceData(), interPoint(), (int) (strength * 100), 1);
    }
}
