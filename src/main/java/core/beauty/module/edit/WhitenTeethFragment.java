package core.beauty.module.edit;

import android.content.Context;
import android.view.View;

import com.renvozo.core.processor.BeautyProcessor;
import com.renvozo.core.processor.TeethBeautyProcessor;
import com.elrovio.beautymain.nativecontroller.ImageStackModel;
import com.elrovio.beautymain.opengl.MTGLSurfaceView;
import com.renvozo.core.types.NativeBitmap;

/**
 * Whiten teeth: automatic on the faces' teeth, or by hand, where the brush goes.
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
    protected View onCreateHandView(Context context) {
        return brushView(context, (bitmap, mask, point, radius) -> {
            NativeBitmap white = bitmap.copy();
            return TeethBeautyProcessor.whiteProc(white) && Effects.maskMix(bitmap, white, mask);
        });
    }

    @Override
    protected boolean process(NativeBitmap bitmap, float strength) {
        return TeethBeautyProcessor.autoTeethBeauty(bitmap, faceData(), interPoint(), strength);
    }
}
