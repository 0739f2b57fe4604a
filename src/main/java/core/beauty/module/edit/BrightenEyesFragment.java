package core.beauty.module.edit;

import com.renvozo.core.processor.EyeBrightProcessor;
import com.elrovio.beautymain.nativecontroller.ImageStackModel;
import com.elrovio.beautymain.opengl.MTGLSurfaceView;
import com.renvozo.core.types.NativeBitmap;

/**
 * Brighten eyes (needs a face).
 */
public class BrightenEyesFragment extends BeautySubmoduleFragment {

    public static BrightenEyesFragment newInstance(MTGLSurfaceView surfaceView) {
        return withSurface(new BrightenEyesFragment(), surfaceView);
    }

    @Override
    protected String getFunctionName() {
        return ImageStackModel.FUNCTION_BRIGHTEN;
    }

    @Override
    protected boolean process(NativeBitmap bitmap, float strength) {
        return EyeBrightProcessor.autoBrightEyeOstu(bitmap, faceData(), interPoint(), strength);
    }
}
