package core.beauty.module.edit;


import com.elrovio.beautymain.nativecontroller.ImageStackModel;
import com.elrovio.beautymain.opengl.MTGLSurfaceView;
import com.renvozo.core.types.NativeBitmap;

/**
 * Clarity (definition): sharpens detail.
 */
public class ClarityFragment extends BeautySubmoduleFragment {

    public static ClarityFragment newInstance(MTGLSurfaceView surfaceView) {
        return withSurface(new ClarityFragment(), surfaceView);
    }

    @Override
    protected String getFunctionName() {
        return ImageStackModel.FUNCTION_CLARITY;
    }

    @Override
    protected boolean process(NativeBitmap bitmap, float strength) {
        return Effects.clarity(bitmap, strength);
    }
}
