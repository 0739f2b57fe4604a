package core.beauty.module.edit.decoration;

import core.beauty.module.edit.BeautySubmoduleFragment;
import core.beauty.module.edit.Effects;
import com.elrovio.beautymain.nativecontroller.ImageStackModel;
import com.renvozo.core.types.NativeBitmap;

/**
 * Decoration.
 */
public class DecorationFragment extends BeautySubmoduleFragment {

    public static DecorationFragment newInstance() {
        return new DecorationFragment();
    }

    @Override
    protected String getFunctionName() {
        return ImageStackModel.FUNCTION_DECORATION;
    }

    @Override
    protected boolean process(NativeBitmap bitmap, float strength) {
        return Effects.vignette(bitmap, strength * 0.3f);
    }
}
