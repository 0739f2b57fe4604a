package core.beauty.module.edit;


import com.elrovio.beautymain.nativecontroller.ImageStackModel;
import com.elrovio.beautymain.opengl.MTGLSurfaceView;
import com.renvozo.core.types.NativeBitmap;

/**
 * Dispersion.
 */
public class DisperseFragment extends BeautySubmoduleFragment {

    public static DisperseFragment newInstance(MTGLSurfaceView surfaceView) {
        return withSurface(new DisperseFragment(), surfaceView);
    }

    @Override
    protected String getFunctionName() {
        return ImageStackModel.FUNCTION_DISPERSION;
    }

    @Override
    protected boolean process(NativeBitmap bitmap, float strength) {
        return Effects.saturation(bitmap, strength) && Effects.clarity(bitmap, strength * 0.5f);
    }
}
