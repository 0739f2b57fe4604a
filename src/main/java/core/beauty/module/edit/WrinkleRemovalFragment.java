package core.beauty.module.edit;

import com.renvozo.core.processor.BeautyProcessor;
import com.elrovio.beautymain.nativecontroller.ImageStackModel;
import com.renvozo.core.types.NativeBitmap;

/**
 * Wrinkle removal: smooths the skin.
 */
public class WrinkleRemovalFragment extends BeautySubmoduleFragment {

    @Override
    protected String getFunctionName() {
        return "Wrinkle";
    }

    @Override
    protected boolean process(NativeBitmap bitmap, float strength) {
        return BeautyProcessor.skinBeauty(bitmap, faceData(), interPoint(), false, strength);
    }
}
