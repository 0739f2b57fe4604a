package core.beauty.module.edit;

import android.content.Context;
import android.view.View;

import com.renvozo.core.processor.EyeZoomProcessor;
import com.elrovio.beautymain.nativecontroller.ImageStackModel;
import com.renvozo.core.types.NativeBitmap;

/**
 * Eye enlarge: automatic on the faces' eyes, or by hand, a tap enlarging the eye under it.
 */
public class EyeEnlargeFragment extends BeautySubmoduleFragment {

    @Override
    protected String getFunctionName() {
        return "EyeEnlarge";
    }

    @Override
    protected View onCreateHandView(Context context) {
        return aimView(context, (bitmap, mask, point, radius) -> EyeZoomProcessor.renderProc(bitmap, point, radius, 50));
    }

    @Override
    protected boolean process(NativeBitmap bitmap, float strength) {
        return EyeZoomProcessor.autoZoomEye(bitmap, interPoint(), strength);
    }
}
