/*
 * Skin smoothing controller on the mix-stack flow. It uses a SkinBeautyGroup, mild scrawl as its
 * default mode, and a default pen size of 15 that is given to the brush, the upView circle and any
 * magnifier. applyEffect and applyFull call the same face-aware beauty routine with the manager's
 * face data and key points. applyEffect passes the requested strength, while applyFull always uses
 * 1.0. The inherited enabled flag chooses the multi-face argument: 1 when enabled, 0 when not.
 */
package app.beautify.scrawl;

import android.content.Context;

import com.renvozo.beautyplusme.beautify.nativecontroller.BeautifyManager;
import com.renvozo.beautyplusme.beautify.opengl.MTGLSurfaceView;
import com.renvozo.beautyplusme.beautify.tune.AbsBaseScrawlGroup;
import com.renvozo.beautyplusme.beautify.tune.SkinBeautyGroup;
import com.renvozo.beautyplusme.beautify.widget.MagnifierFrameView;
import com.renvozo.beautyplusme.beautify.widget.UpShowView;
import com.renvozo.core.face.InterPoint;
import com.renvozo.core.processor.BeautyProcessor;
import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NativeBitmap;

public class SkinBeautyController extends MixStackController {
    private static final int DEFAULT_PEN_SIZE = 15;

    public SkinBeautyController(Context context, MTGLSurfaceView glView, UpShowView upView) {
        super(context, new SkinBeautyGroup(context), glView, upView);
        // resetScrawlMode is overridden below, so this picks mild mode and not the severe mode set
        // by the base class.
        resetScrawlMode();
        mixGroup.setBrushWidth(DEFAULT_PEN_SIZE);
        upView.setPenSize(DEFAULT_PEN_SIZE);
    }

    @Override
    public void setMagnifier(MagnifierFrameView magnifier) {
        super.setMagnifier(magnifier);
        // Each newly set magnifier starts at the default pen size, not at any size chosen since.
        if (magnifier != null) {
            magnifier.setPenSize(DEFAULT_PEN_SIZE);
        }
    }

    @Override
    protected void applyEffect(NativeBitmap newImage, float strength) {
        FaceData faceData;
        InterPoint interPoint;
        int allface_processed;
        // Both branches fetch the same face data and key points; only allface_processed differs,
        // so a disabled controller passes 0.
        if (enabled) {
            allface_processed = 1;
            faceData = BeautifyManager.getInstance().getFaceData();
            interPoint = BeautifyManager.getInstance().getInterPoint();
        } else {
            allface_processed = 0;
            faceData = BeautifyManager.getInstance().getFaceData();
            interPoint = BeautifyManager.getInstance().getInterPoint();
        }
        BeautyProcessor.skinBeautyInternational(
                newImage,
                faceData,  //脸部信息
                interPoint,  //关键点信息
                allface_processed,   //是否考虑多人脸
                strength);                 //美肤强度
    }

    @Override
    public void applyFull(NativeBitmap newImage) {
        FaceData faceData;
        InterPoint interPoint;
        int allface_processed;
        if (enabled) {
            allface_processed = 1;
            faceData = BeautifyManager.getInstance().getFaceData();
            interPoint = BeautifyManager.getInstance().getInterPoint();
        } else {
            allface_processed = 0;
            faceData = BeautifyManager.getInstance().getFaceData();
            interPoint = BeautifyManager.getInstance().getInterPoint();
        }
        // Strength is fixed at 1.0 because this builds the full-effect image for the mask.
        BeautyProcessor.skinBeautyInternational(
                newImage,
                faceData,  //脸部信息
                interPoint,  //关键点信息
                allface_processed,
                1.0f);
    }

    @Override
    public void resetScrawlMode() {
        setScrawlMode(AbsBaseScrawlGroup.ScrawlMode.SCRAWL_MILD);
    }
}
