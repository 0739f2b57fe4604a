package core.beauty.module.edit;

import com.renvozo.core.processor.BlurProcessor;
import com.elrovio.beautymain.nativecontroller.ImageStackModel;
import com.renvozo.core.types.NativeBitmap;

/**
 * Soft focus: blurs around the subject.
 */
public class SoftFocusFragment extends BeautySubmoduleFragment {

    public static SoftFocusFragment newInstance() {
        return new SoftFocusFragment();
    }

    @Override
    protected String getFunctionName() {
        return ImageStackModel.FUNCTION_SOFT_FOCUS;
    }

    @Override
    protected boolean process(NativeBitmap bitmap, float strength) {
        return BlurProcessor.filmFocus(bitmap, faceData(), (int) (strength * 10));
    }
}
