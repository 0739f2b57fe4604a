package core.beauty.module.edit;

import com.renvozo.core.processor.RemoveSpotsProcessor;
import com.elrovio.beautymain.nativecontroller.ImageStackModel;
import com.renvozo.core.types.NativeBitmap;

/**
 * Freckle and acne removal.
 */
public class FreckleRemovalFragment extends BeautySubmoduleFragment {

    @Override
    protected String getFunctionName() {
        return ImageStackModel.FUNCTION_ACNE;
    }

    @Override
    protected boolean process(NativeBitmap bitmap, float strength) {
        return RemoveSpotsProcessor.autoRemoveSpots2(bitmap, faceData(), interPoint(), strength, true);
    }
}
