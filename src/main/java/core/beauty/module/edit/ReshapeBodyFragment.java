package core.beauty.module.edit;

import com.renvozo.core.processor.ImageEditProcessor;
import com.elrovio.beautymain.nativecontroller.ImageStackModel;
import com.renvozo.core.types.NativeBitmap;

/**
 * Body reshape: a little taller.
 */
public class ReshapeBodyFragment extends BeautySubmoduleFragment {

    @Override
    protected String getFunctionName() {
        return ImageStackModel.FUNCTION_SLIM;
    }

    @Override
    protected boolean process(NativeBitmap bitmap, float strength) {
        return ImageEditProcessor.stretchVerticle(bitmap, 0f, 1f, 1f + strength * 0.1f);
    }
}
