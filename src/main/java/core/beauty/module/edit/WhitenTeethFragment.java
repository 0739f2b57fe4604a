package core.beauty.module.edit;

import com.renvozo.core.processor.BeautyProcessor;
import com.renvozo.core.processor.TeethBeautyProcessor;
import com.elrovio.beautymain.nativecontroller.ImageStackModel;
import com.elrovio.beautymain.opengl.MTGLSurfaceView;
import com.renvozo.core.types.NativeBitmap;

/**
 * Whiten teeth (needs a face).
 */
public class WhitenTeethFragment extends BeautySubmoduleFragment {

    public static WhitenTeethFragment newInstance(MTGLSurfaceView surfaceView) {
        return withSurface(new WhitenTeethFragment(), surfaceView);
    }

    @Override
    protected String getFunctionName() {
        return "Teeth";
    }

    @Override
    protected boolean process(NativeBitmap bitmap, float strength) {
        return TeethBeautyProcessor.autoTeethBeauty(bitmap, faceData(), interPoint(), strength);
    }
}
