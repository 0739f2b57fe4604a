package core.beauty.module.edit;

import android.content.Context;
import android.view.View;

import com.renvozo.core.processor.BeautyProcessor;
import com.renvozo.core.processor.RemoveSpotsProcessor;
import com.elrovio.beautymain.nativecontroller.ImageStackModel;
import com.renvozo.core.types.NativeBitmap;

/**
 * Wrinkle removal: smooths the skin, or by hand, the wrinkles the brush goes over.
 */
public class WrinkleRemovalFragment extends BeautySubmoduleFragment {

    @Override
    protected String getFunctionName() {
        return "Wrinkle";
    }

    @Override
    protected View onCreateHandView(Context context) {
        return brushView(context, (bitmap, mask, point, radius) -> RemoveSpotsProcessor.removeSpotsOptimize(bitmap, mask));
    }

    @Override
    protected boolean process(NativeBitmap bitmap, float strength) {
        return BeautyProcessor.skinBeauty(bitmap, faceData(), interPoint(), false, strength);
    }
}
