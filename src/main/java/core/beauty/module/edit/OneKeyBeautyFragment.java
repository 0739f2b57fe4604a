package core.beauty.module.edit;

import com.renvozo.core.processor.BeautyProcessor;
import com.elrovio.beautymain.nativecontroller.ImageStackModel;
import com.elrovio.beautymain.opengl.MTGLSurfaceView;
import com.renvozo.core.types.NativeBitmap;

/**
 * One-key beauty: smooth skin and automatic contrast.
 */
public class OneKeyBeautyFragment extends BeautySubmoduleFragment {

    public static OneKeyBeautyFragment newInstance(MTGLSurfaceView surfaceView) {
        return withSurface(new OneKeyBeautyFragment(), surfaceView);
    }

    @Override
    protected String getFunctionName() {
        return ImageStackModel.FUNCTION_AUTO;
    }

    @Override
    protected boolean process(NativeBitmap bitmap, float strength) {
        return BeautyProcessor.skinBeauty(bitmap, faceData(), interPoint(), true, strength) && BeautyProcessor.autoContrast(bitmap, strength, faceData());
    }
}
