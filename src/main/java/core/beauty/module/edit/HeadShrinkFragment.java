package core.beauty.module.edit;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.elrovio.beautymain.nativecontroller.ImageStackModel;
import com.elrovio.beautymain.opengl.MTGLSurfaceView;
import com.renvozo.core.face.InterPoint;
import com.renvozo.core.types.NativeBitmap;

/**
 * Head shrink (needs a face): each head (the face and the hair above it) is drawn smaller towards
 * its centre, up to a third at full strength; the edge of the head's area stays in place.
 */
public class HeadShrinkFragment extends BeautySubmoduleFragment {

    public static HeadShrinkFragment newInstance(MTGLSurfaceView surfaceView) {
        return withSurface(new HeadShrinkFragment(), surfaceView);
    }

    @Override
    protected String getFunctionName() {
        return ImageStackModel.FUNCTION_HEAD_SCALE;
    }

    @Override
    protected boolean process(NativeBitmap bitmap, float strength) {
        InterPoint points = interPoint();
        Bitmap image = bitmap.bitmap();
        if (image == null || points == null || points.getFaces().isEmpty()) {
            return false;
        }
        int w = image.getWidth();
        int h = image.getHeight();
        int[] src = new int[w * h];
        image.getPixels(src, 0, w, 0, 0, w, h);
        int[] out = src.clone();
        // k above 1 at the centre: a pixel shows what lay further out, so the head comes out smaller
        float grow = 1f / (1f - strength / 3f) - 1f;
        for (RectF face : points.getFaces()) {
            float rx = face.width() * 0.6f;
            float ry = face.height() * 0.7f;
            float cx = face.centerX();
            float cy = face.centerY() - face.height() * 0.1f;
            for (int y = Math.max(0, (int) (cy - ry)); y < Math.min(h, (int) (cy + ry)); y++) {
                for (int x = Math.max(0, (int) (cx - rx)); x < Math.min(w, (int) (cx + rx)); x++) {
                    float dx = (x - cx) / rx;
                    float dy = (y - cy) / ry;
                    float d2 = dx * dx + dy * dy;
                    if (d2 >= 1f) {
                        continue;
                    }
                    float k = 1f + grow * (1f - d2);
                    int sx = Math.round(cx + dx * rx * k);
                    int sy = Math.round(cy + dy * ry * k);
                    if (sx >= 0 && sy >= 0 && sx < w && sy < h) {
                        out[y * w + x] = src[sy * w + sx];
                    }
                }
            }
        }
        image.setPixels(out, 0, w, 0, 0, w, h);
        return true;
    }
}
