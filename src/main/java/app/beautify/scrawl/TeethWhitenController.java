/*
 * Teeth whitening controller on the mix-stack flow. It uses a brush tune group and the inherited
 * severe scrawl mode, with a default pen size of 8 given to the brush, the upView circle and any
 * magnifier. applyEffect runs the face-aware automatic whitening at the requested strength.
 * applyFull runs a whitening pass over the whole bitmap, with no strength or face input.
 */
package app.beautify.scrawl;

import android.content.Context;

import com.renvozo.beautyplusme.beautify.nativecontroller.BeautifyManager;
import com.renvozo.beautyplusme.beautify.opengl.MTGLSurfaceView;
import com.renvozo.beautyplusme.beautify.tune.BrushTuneGroup;
import com.renvozo.beautyplusme.beautify.widget.MagnifierFrameView;
import com.renvozo.beautyplusme.beautify.widget.UpShowView;
import com.renvozo.core.processor.TeethBeautyProcessor;
import com.renvozo.core.types.NativeBitmap;

public class TeethWhitenController extends MixStackController {
    private static final int DEFAULT_PEN_SIZE = 8;

    public TeethWhitenController(Context context, MTGLSurfaceView glView, UpShowView upView) {
        super(context, new BrushTuneGroup(context), glView, upView);
        resetScrawlMode();
        mixGroup.setBrushWidth(DEFAULT_PEN_SIZE);
        upView.setPenSize(DEFAULT_PEN_SIZE);
    }

    @Override
    public void setMagnifier(MagnifierFrameView magnifier) {
        super.setMagnifier(magnifier);
        // Each newly set magnifier starts at the default pen size.
        if (magnifier != null) {
            magnifier.setPenSize(DEFAULT_PEN_SIZE);
        }
    }

    @Override
    protected void applyEffect(NativeBitmap newImage, float strength) {
        TeethBeautyProcessor.autoTeethBeauty(newImage,
                BeautifyManager.getInstance().getFaceData(),
                BeautifyManager.getInstance().getInterPoint(),
                strength);
    }

    @Override
    public void applyFull(NativeBitmap newImage) {
        TeethBeautyProcessor.whiteProc(newImage);
    }
}
