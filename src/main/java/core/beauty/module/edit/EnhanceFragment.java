package core.beauty.module.edit;


import com.elrovio.beautymain.nativecontroller.ImageStackModel;
import com.renvozo.core.types.NativeBitmap;

/**
 * Enhance: sharper and crisper.
 */
public class EnhanceFragment extends BeautySubmoduleFragment {

    @Override
    protected String getFunctionName() {
        return ImageStackModel.FUNCTION_AIENHANCE;
    }

    @Override
    protected boolean process(NativeBitmap bitmap, float strength) {
        return Effects.clarity(bitmap, strength) && Effects.contrast(bitmap, strength * 0.3f);
    }
}
