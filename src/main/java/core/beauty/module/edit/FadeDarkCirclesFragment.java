package core.beauty.module.edit;

import com.renvozo.core.processor.RemoveBlackEyeProcessor;
import com.elrovio.beautymain.nativecontroller.ImageStackModel;
import com.renvozo.core.types.NativeBitmap;

/**
 * Dark circles (needs a face).
 */
public class FadeDarkCirclesFragment extends BeautySubmoduleFragment {

    @Override
    protected String getFunctionName() {
        return ImageStackModel.FUNCTION_DARK_CIRCLE;
    }

    @Override
    protected boolean process(NativeBitmap bitmap, float strength) {
        return RemoveBlackEyeProcessor.autoRemoveBlackEye(bitmap, faceData(), interPoint(), strength);
    }
}
