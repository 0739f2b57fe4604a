package core.beauty.module.edit;


import com.elrovio.beautymain.nativecontroller.ImageStackModel;
import com.elrovio.beautymain.opengl.MTGLSurfaceView;
import com.renvozo.core.types.NativeBitmap;

/**
 * Colour tool: mode 0 brightness, 1 contrast, 2 saturation.
 */
public class ColorAdjustFragment extends BeautySubmoduleFragment {

    public static ColorAdjustFragment newInstance(MTGLSurfaceView surfaceView, int mode) {
        return withMode(new ColorAdjustFragment(), surfaceView, mode);
    }

    @Override
    protected String getFunctionName() {
        return getMode() == 0 ? ImageStackModel.FUNCTION_BRIGHTNESS : (getMode() == 1 ? ImageStackModel.FUNCTION_CONTRAST : ImageStackModel.FUNCTION_SATURATION);
    }

    @Override
    protected boolean process(NativeBitmap bitmap, float strength) {
        switch (getMode()) {
            case 0:
                return Effects.brightness(bitmap, strength);
            case 1:
                return Effects.contrast(bitmap, strength);
            default:
                return Effects.saturation(bitmap, strength);
        }
    }
}
