package core.beauty.module.edit;

import com.renvozo.core.processor.EyeZoomProcessor;
import com.elrovio.beautymain.nativecontroller.ImageStackModel;
import com.renvozo.core.types.NativeBitmap;

/**
 * Eye enlarge (needs a face).
 */
public class EyeEnlargeFragment extends BeautySubmoduleFragment {

    @Override
    protected String getFunctionName() {
        return "EyeEnlarge";
    }

    @Override
    protected boolean process(NativeBitmap bitmap, float strength) {
        return EyeZoomProcessor.autoZoomEye(bitmap, interPoint(), strength);
    }
}
