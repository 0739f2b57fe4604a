package core.beauty.module.edit;

import com.renvozo.core.processor.FilterProcessor;
import com.elrovio.beautymain.nativecontroller.ImageStackModel;
import com.elrovio.beautymain.opengl.MTGLSurfaceView;
import com.renvozo.core.types.NativeBitmap;

/**
 * Filters: the chosen filter at the chosen strength.
 */
public class FilterFragment extends BeautySubmoduleFragment {

    public static FilterFragment newInstance(MTGLSurfaceView surfaceView) {
        return withSurface(new FilterFragment(), surfaceView);
    }

    /** A new intent (a filter deep link) chooses the filter to preview. */
    public void handleNewIntent(android.content.Intent intent) {
        if (intent != null && getArguments() != null) {
            getArguments().putInt(EXTRA_MODE, intent.getIntExtra("EXTRA_FILTER_ID", getMode()));
        }
    }

    @Override
    protected String getFunctionName() {
        return ImageStackModel.FUNCTION_FILTER;
    }

    @Override
    protected boolean process(NativeBitmap bitmap, float strength) {
        return FilterProcessor.renderProc(bitmap, getMode(), strength);
    }
}
