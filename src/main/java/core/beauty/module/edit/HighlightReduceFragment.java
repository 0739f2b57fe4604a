package core.beauty.module.edit;


import com.elrovio.beautymain.nativecontroller.ImageStackModel;
import com.elrovio.beautymain.opengl.MTGLSurfaceView;
import com.renvozo.core.types.NativeBitmap;

/**
 * Highlight reduction: lowers the bright tones.
 */
public class HighlightReduceFragment extends BeautySubmoduleFragment {

    public static HighlightReduceFragment newInstance(MTGLSurfaceView surfaceView) {
        return withSurface(new HighlightReduceFragment(), surfaceView);
    }

    @Override
    protected String getFunctionName() {
        return ImageStackModel.FUNCTION_HIGHLIGHT;
    }

    @Override
    protected boolean process(NativeBitmap bitmap, float strength) {
        return Effects.highlights(bitmap, strength);
    }
}
