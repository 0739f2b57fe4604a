package core.beauty.module.edit;


import com.elrovio.beautymain.nativecontroller.ImageStackModel;
import com.elrovio.beautymain.opengl.MTGLSurfaceView;
import com.renvozo.core.types.NativeBitmap;

/**
 * Tone tool: mode 0 colour temperature, 1 shadows, 2 fade.
 */
public class ToneFragment extends BeautySubmoduleFragment {

    public static ToneFragment newInstance(MTGLSurfaceView surfaceView, int mode) {
        return withMode(new ToneFragment(), surfaceView, mode);
    }

    @Override
    protected String getFunctionName() {
        return getMode() == 0 ? ImageStackModel.FUNCTION_COLOR_TEMP : (getMode() == 1 ? ImageStackModel.FUNCTION_SHADOWS : ImageStackModel.FUNCTION_FADE);
    }

    @Override
    protected boolean process(NativeBitmap bitmap, float strength) {
        switch (getMode()) {
            case 0:
                return Effects.temperature(bitmap, strength);
            case 1:
                return Effects.shadows(bitmap, strength);
            default:
                return Effects.fade(bitmap, strength);
        }
    }
}
