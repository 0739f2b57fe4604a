package core.beauty.module.edit;

import com.renvozo.core.processor.FaceSlimProcessor;
import com.elrovio.beautymain.nativecontroller.ImageStackModel;
import com.elrovio.beautymain.opengl.MTGLSurfaceView;
import com.renvozo.core.types.NativeBitmap;

/**
 * Face reshape (needs a face).
 */
public class ReshapeFragment extends BeautySubmoduleFragment {

    public static ReshapeFragment newInstance(MTGLSurfaceView surfaceView) {
        return withSurface(new ReshapeFragment(), surfaceView);
    }

    @Override
    protected String getFunctionName() {
        return ImageStackModel.FUNCTION_RESHAPE;
    }

    @Override
    protected boolean process(NativeBitmap bitmap, float strength) {
        return FaceSlimProcessor.autoSlimFace(bitmap, interPoint(), strength);
    }
}
