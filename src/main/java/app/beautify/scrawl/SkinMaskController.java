/*
 * Skin mask controller built on the touch-effect base: a SkinMaskGroup lays a mask over the image,
 * with type and strength set by the caller. Long-press comparison is turned off at construction.
 * Each strength change also goes through setStrength, so a strength of zero makes hasChanges
 * report false.
 */
package app.beautify.scrawl;

import android.content.Context;

import com.renvozo.beautyplusme.beautify.nativecontroller.BeautifyManager;
import com.renvozo.beautyplusme.beautify.opengl.MTGLSurfaceView;
import com.renvozo.beautyplusme.beautify.tune.SkinMaskGroup;
import com.renvozo.beautyplusme.beautify.widget.UpShowView;
import com.renvozo.core.processor.MteBaseEffectUtil;
import app.settings.PictureQualitySettings;

public class SkinMaskController extends TouchEffectController {
    private SkinMaskGroup maskGroup;

    public SkinMaskController(Context context, MTGLSurfaceView glView, UpShowView upView) {
        super(context, new SkinMaskGroup(context), glView, upView);
        maskGroup = (SkinMaskGroup) tuneGroup;
        // Removes the long-press receiver, so holding a finger down does not switch between
        // original and result.
        setListenerEnabled(false);
    }

    public void applyMask(int maskType, float strength) {
        setStrength(strength);
        maskGroup.setMaskType(context, maskType);
        maskGroup.setMaskStrength(strength);
        glView.requestRender();
    }

    public void setMaskStrength(float strength) {
        setStrength(strength);
        maskGroup.setMaskStrength(strength);
        glView.requestRender();
    }

    /**
     * Builds the mask from the base bitmap captured at construction and the manager's face data,
     * limited by the screen-size setting.
     */
    public void refreshSkinMask() {
        maskGroup.setMaskBitmap(
                MteBaseEffectUtil.createSkinMaskBitmap(
                        baseBitmap,
                        BeautifyManager.getInstance().getFaceData(),
                        PictureQualitySettings.getScreenLimitedSize()
                ),
                true);
    }
}
