package core.beauty.module.edit;

import com.renvozo.core.processor.BeautyProcessor;
import com.elrovio.beautymain.nativecontroller.ImageStackModel;
import com.renvozo.core.types.NativeBitmap;

/**
 * AI beauty.
 */
public class AiBeautyFragment extends BeautySubmoduleFragment {

    @Override
    protected String getFunctionName() {
        return ImageStackModel.FUNCTION_AI_BEAUTY;
    }

    @Override
    protected boolean process(NativeBitmap bitmap, float strength) {
        return BeautyProcessor.skinBeautyInternational(bitmap, faceData(), interPoint(), 3, strength);
    }
}
