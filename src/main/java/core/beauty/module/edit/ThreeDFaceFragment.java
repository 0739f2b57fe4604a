package core.beauty.module.edit;

import com.renvozo.core.processor.FacialFeature3DProcessor;
import com.elrovio.beautymain.nativecontroller.ImageStackModel;
import com.renvozo.core.types.NativeBitmap;

/**
 * 3D face light (needs a face).
 */
public class ThreeDFaceFragment extends BeautySubmoduleFragment {

    @Override
    protected String getFunctionName() {
        return "3DFace";
    }

    @Override
    protected boolean process(NativeBitmap bitmap, float strength) {
        return FacialFeature3DProcessor.highLightFace3D(bitmap, null, faceData(), interPoint(), (int) (strength * 100), strength);
    }
}
