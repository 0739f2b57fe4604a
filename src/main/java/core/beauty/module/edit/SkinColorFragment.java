package core.beauty.module.edit;

import com.renvozo.core.processor.BeautyProcessor;
import com.elrovio.beautymain.nativecontroller.ImageStackModel;
import com.elrovio.beautymain.opengl.MTGLSurfaceView;
import com.renvozo.core.types.NativeBitmap;

/**
 * Skin colour: evens and lightens the skin tone.
 */
public class SkinColorFragment extends BeautySubmoduleFragment {

    public static SkinColorFragment newInstance(MTGLSurfaceView surfaceView) {
        return withSurface(new SkinColorFragment(), surfaceView);
    }

    @Override
    protected String getFunctionName() {
        return ImageStackModel.FUNCTION_WHITEN;
    }

    @Override
    protected boolean process(NativeBitmap bitmap, float strength) {
        return BeautyProcessor.skinColorAdjust(bitmap, strength);
    }
}
