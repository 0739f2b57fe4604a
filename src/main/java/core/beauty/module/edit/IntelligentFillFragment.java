package core.beauty.module.edit;


import com.elrovio.beautymain.nativecontroller.ImageStackModel;
import com.elrovio.beautymain.opengl.MTGLSurfaceView;
import com.renvozo.core.types.NativeBitmap;

/**
 * Fill light: brightens and warms softly.
 */
public class IntelligentFillFragment extends BeautySubmoduleFragment {

    public static IntelligentFillFragment newInstance(MTGLSurfaceView surfaceView) {
        return withSurface(new IntelligentFillFragment(), surfaceView);
    }

    @Override
    protected String getFunctionName() {
        return ImageStackModel.FUNCTION_FILL_LIGHT;
    }

    @Override
    protected boolean process(NativeBitmap bitmap, float strength) {
        return Effects.glow(bitmap, strength);
    }
}
