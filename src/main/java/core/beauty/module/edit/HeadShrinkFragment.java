package core.beauty.module.edit;

import com.renvozo.core.processor.FaceSlimProcessor;
import com.elrovio.beautymain.nativecontroller.ImageStackModel;
import com.elrovio.beautymain.opengl.MTGLSurfaceView;
import com.renvozo.core.types.NativeBitmap;

/**
 * Head shrink (needs a face).
 */
public class HeadShrinkFragment extends BeautySubmoduleFragment {

    public static HeadShrinkFragment newInstance(MTGLSurfaceView surfaceView) {
        return withSurface(new HeadShrinkFragment(), surfaceView);
    }

    @Override
    protected String getFunctionName() {
        return ImageStackModel.FUNCTION_HEAD_SCALE;
    }

    @Override
    protected boolean process(NativeBitmap bitmap, float strength) {
        return FaceSlimProcessor.autoSlimFace(bitmap, interPoint(), strength * 0.5f);
    }
}
