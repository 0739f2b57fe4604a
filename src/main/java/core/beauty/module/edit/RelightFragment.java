package core.beauty.module.edit;


import com.elrovio.beautymain.nativecontroller.ImageStackModel;
import com.elrovio.beautymain.opengl.MTGLSurfaceView;
import com.renvozo.core.types.NativeBitmap;

/**
 * Relight: a light on the subject, the edges kept darker.
 */
public class RelightFragment extends BeautySubmoduleFragment {

    public static RelightFragment newInstance(MTGLSurfaceView surfaceView) {
        return withSurface(new RelightFragment(), surfaceView);
    }

    @Override
    protected String getFunctionName() {
        return ImageStackModel.FUNCTION_RELIGHT;
    }

    @Override
    protected boolean process(NativeBitmap bitmap, float strength) {
        return Effects.glow(bitmap, strength) && Effects.vignette(bitmap, strength * 0.4f);
    }
}
