package core.beauty.module.edit;


import com.elrovio.beautymain.nativecontroller.ImageStackModel;
import com.elrovio.beautymain.opengl.MTGLSurfaceView;
import com.renvozo.core.types.NativeBitmap;

/**
 * Adjust: contrast and saturation together.
 */
public class AdjustToneFragment extends BeautySubmoduleFragment {

    public static AdjustToneFragment newInstance(MTGLSurfaceView surfaceView) {
        return withSurface(new AdjustToneFragment(), surfaceView);
    }

    @Override
    protected String getFunctionName() {
        return ImageStackModel.FUNCTION_TONE;
    }

    @Override
    protected boolean process(NativeBitmap bitmap, float strength) {
        return Effects.contrast(bitmap, strength * 0.5f) && Effects.saturation(bitmap, strength * 0.5f);
    }
}
