package core.beauty.module.edit;

import android.content.Context;
import android.view.View;

import com.renvozo.core.processor.RemoveBlackEyeProcessor;
import com.elrovio.beautymain.nativecontroller.ImageStackModel;
import com.renvozo.core.types.NativeBitmap;

/**
 * Dark circles: automatic under the faces' eyes, or by hand, where the brush goes.
 */
public class FadeDarkCirclesFragment extends BeautySubmoduleFragment {

    @Override
    protected String getFunctionName() {
        return ImageStackModel.FUNCTION_DARK_CIRCLE;
    }

    @Override
    protected View onCreateHandView(Context context) {
        return brushView(context, (bitmap, mask, point, radius) -> RemoveBlackEyeProcessor.removeBlackEye(bitmap, mask));
    }

    @Override
    protected boolean process(NativeBitmap bitmap, float strength) {
        return RemoveBlackEyeProcessor.autoRemoveBlackEye(bitmap, faceData(), interPoint(), strength);
    }
}
