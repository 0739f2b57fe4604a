package core.beauty.module.edit;

import com.renvozo.core.processor.FacialFeature3DProcessor;
import com.elrovio.beautymain.nativecontroller.ImageStackModel;
import com.elrovio.beautymain.opengl.MTGLSurfaceView;
import com.renvozo.core.types.NativeBitmap;

/**
 * Contouring (needs a face).
 */
public class PolishFragment extends BeautySubmoduleFragment {

    public static PolishFragment newInstance(MTGLSurfaceView surfaceView) {
        return withSurface(new PolishFragment(), surfaceView);
    }

    @Override
    protected String getFunctionName() {
        return ImageStackModel.FUNCTION_CONTOUR;
    }

    @Override
    protected boolean process(NativeBitmap bitmap, float strength) {
        return FacialFeature3DProcessor.highLightFace3D(bitmap, null, faceData(), interPoint(), (int) (strength * 100), strength);
    }
}
