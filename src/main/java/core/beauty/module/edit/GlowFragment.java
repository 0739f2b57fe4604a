package core.beauty.module.edit;


import com.elrovio.beautymain.nativecontroller.ImageStackModel;
import com.elrovio.beautymain.opengl.MTGLSurfaceView;
import com.renvozo.core.types.NativeBitmap;

/**
 * Halation: darkens toward the corners.
 */
public class GlowFragment extends BeautySubmoduleFragment {

    public static GlowFragment newInstance(MTGLSurfaceView surfaceView) {
        return withSurface(new GlowFragment(), surfaceView);
    }

    @Override
    protected String getFunctionName() {
        return ImageStackModel.FUNCTION_VIGNETTE;
    }

    @Override
    protected boolean process(NativeBitmap bitmap, float strength) {
        return Effects.vignette(bitmap, strength);
    }
}
