package core.beauty.module.edit;


import com.elrovio.beautymain.nativecontroller.ImageStackModel;
import com.elrovio.beautymain.opengl.MTGLSurfaceView;
import com.renvozo.core.types.NativeBitmap;

/**
 * Grain.
 */
public class GranularityFragment extends BeautySubmoduleFragment {

    public static GranularityFragment newInstance(MTGLSurfaceView surfaceView) {
        return withSurface(new GranularityFragment(), surfaceView);
    }

    @Override
    protected String getFunctionName() {
        return ImageStackModel.FUNCTION_PARTICLE;
    }

    @Override
    protected boolean process(NativeBitmap bitmap, float strength) {
        return Effects.grain(bitmap, strength);
    }
}
