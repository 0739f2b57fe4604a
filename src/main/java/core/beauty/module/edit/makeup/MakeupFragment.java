package core.beauty.module.edit.makeup;

import com.renvozo.core.processor.BeautyProcessor;
import core.beauty.module.edit.BeautySubmoduleFragment;
import com.elrovio.beautymain.nativecontroller.ImageStackModel;
import com.elrovio.beautymain.opengl.MTGLSurfaceView;
import com.renvozo.core.types.NativeBitmap;

/**
 * Makeup: colour on the face (needs a face).
 */
public class MakeupFragment extends BeautySubmoduleFragment {

    public static MakeupFragment newInstance(MTGLSurfaceView surfaceView) {
        return withSurface(new MakeupFragment(), surfaceView);
    }

    @Override
    protected String getFunctionName() {
        return "Makeup";
    }

    @Override
    protected boolean process(NativeBitmap bitmap, float strength) {
        return BeautyProcessor.advanceColor(bitmap, faceData(), strength);
    }
}
