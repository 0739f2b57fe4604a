/*
 * Eye-brightening controller built on the mix-stack flow, with a brush tune group and the
 * inherited severe scrawl mode. applyEffect runs the face-aware automatic brightening at the
 * strength it is given, on the image prepared by commitEffect. applyFull applies a fixed
 * brightening to whole bitmaps that become the mask source.
 */
package app.beautify.scrawl;

import android.content.Context;

import com.renvozo.beautyplusme.beautify.nativecontroller.BeautifyManager;
import com.renvozo.beautyplusme.beautify.opengl.MTGLSurfaceView;
import com.renvozo.beautyplusme.beautify.tune.BrushTuneGroup;
import com.renvozo.beautyplusme.beautify.widget.UpShowView;
import com.renvozo.core.processor.EyeBrightProcessor;
import com.renvozo.core.types.NativeBitmap;

public class EyeBrightController extends MixStackController {
    public EyeBrightController(Context context, MTGLSurfaceView glView, UpShowView upView) {
        super(context,  new BrushTuneGroup(context), glView, upView);
        resetScrawlMode();
    }

    public void hideUpView() {
        upView.hide();
    }

    /**
     * Keeps the magnifier, the upView circle and the brush width at the same size; with
     * setUpViewSize the circle is also shown, otherwise only its size changes.
     */
    public void setPenSize(float penSize, boolean setUpViewSize) {
        if (magnifier != null) {
            magnifier.setPenSize(penSize);
        }
        if (setUpViewSize) {
            upView.setPenSizeAndShow(penSize);
        } else {
            upView.setPenSize(penSize);
        }
        mixGroup.setBrushWidth(penSize);
    }

    @Override
    protected void applyEffect(NativeBitmap newImage, float strength) {
        EyeBrightProcessor.autoBrightEyeOstu(newImage,
                BeautifyManager.getInstance().getFaceData(),
                BeautifyManager.getInstance().getInterPoint(),
                strength);
    }

    @Override
    public void applyFull(NativeBitmap newImage) {
        // Uses fixed arguments on the whole bitmap, so the result does not depend on any strength.
        EyeBrightProcessor.brightProc(newImage, 16, 30);
    }
}
