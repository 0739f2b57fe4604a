package core.beauty.module.edit;


import android.graphics.RectF;

import com.elrovio.beautymain.nativecontroller.ImageStackModel;
import com.elrovio.beautymain.opengl.MTGLSurfaceView;
import com.renvozo.core.face.InterPoint;
import com.renvozo.core.types.NativeBitmap;

import java.util.List;

/**
 * Relight: a warm light on the faces the editor found, strongest at their middle and gone at the
 * edge of the face; the rest of the picture keeps its light.
 */
public class RelightFragment extends BeautySubmoduleFragment {

    public static RelightFragment newInstance(MTGLSurfaceView surfaceView) {
        return withSurface(new RelightFragment(), surfaceView);
    }

    @Override
    protected String getFunctionName() {
        return ImageStackModel.FUNCTION_RELIGHT;
    }

    @Override
    protected boolean process(NativeBitmap bitmap, float strength) {
        InterPoint points = interPoint();
        if (points == null || points.getFaces().isEmpty()) {
            return false;
        }
        List<RectF> faces = points.getFaces();
        return Effects.apply(bitmap, (rgb, x, y, w, h) -> {
            float light = 0f;
            for (RectF face : faces) {
                float dx = (x - face.centerX()) / (face.width() / 2f);
                float dy = (y - face.centerY()) / (face.height() / 2f);
                light = Math.max(light, 1f - (dx * dx + dy * dy));
            }
            if (light > 0f) {
                float add = light * strength * 40f;
                rgb[0] += (int) (add * 1.3f);
                rgb[1] += (int) add;
                rgb[2] += (int) (add * 0.7f);
            }
        });
    }
}
