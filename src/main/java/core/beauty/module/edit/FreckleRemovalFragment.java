package core.beauty.module.edit;

import android.content.Context;
import android.view.View;

import com.renvozo.core.processor.RemoveSpotsProcessor;
import com.elrovio.beautymain.nativecontroller.ImageStackModel;
import com.renvozo.core.types.NativeBitmap;

/**
 * Freckle and acne removal: automatic on the faces, or by hand, a tap removing the spot under it.
 */
public class FreckleRemovalFragment extends BeautySubmoduleFragment {

    @Override
    protected String getFunctionName() {
        return ImageStackModel.FUNCTION_ACNE;
    }

    @Override
    protected View onCreateHandView(Context context) {
        return aimView(context, (bitmap, mask, point, radius) -> RemoveSpotsProcessor.removeSpotsOptimize(bitmap, mask));
    }

    @Override
    protected boolean process(NativeBitmap bitmap, float strength) {
        return RemoveSpotsProcessor.autoRemoveSpots2(bitmap, faceData(), interPoint(), strength, true);
    }
}
