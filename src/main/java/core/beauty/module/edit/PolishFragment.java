package core.beauty.module.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elrovio.beautymain.fragment.smooth.SmoothPathView;
import com.elrovio.beautymain.nativecontroller.ImageStackHelper;
import com.renvozo.beautyplusme.R;
import com.renvozo.core.processor.BeautyProcessor;
import com.renvozo.core.processor.RemoveSpotsProcessor;
import com.elrovio.beautymain.nativecontroller.ImageStackModel;
import com.elrovio.beautymain.opengl.MTGLSurfaceView;
import com.renvozo.core.types.NativeBitmap;

/**
 * Skin smoothing: automatic on the faces, or by hand, where the brush goes over the picture.
 */
public class PolishFragment extends BeautySubmoduleFragment {

    public static PolishFragment newInstance(MTGLSurfaceView surfaceView) {
        return withSurface(new PolishFragment(), surfaceView);
    }

    @Override
    protected String getFunctionName() {
        return ImageStackModel.FUNCTION_SMOOTH;
    }

    @Override
    protected View onCreateHandView(Context context) {
        FrameLayout frame = new FrameLayout(context);
        ImageView picture = new ImageView(context);
        SmoothPathView pathView = new SmoothPathView(context);
        pathView.setId(R.id.up_show_view);
        NativeBitmap current = ImageStackHelper.getInstance().getCurrentBitmap();
        if (current != null) {
            pathView.setImageRatio(current.getWidth() / (float) current.getHeight());
        }
        // Every committed stroke: the picture smoothed where all the strokes so far went.
        pathView.setSaveCallback(() -> handEdit(this::smoothUnder, pathView.getPathBitmap(), null, 0, true));
        pathView.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    pathView.startStroke(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    pathView.extendStroke(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_UP:
                    pathView.extendStroke(event.getX(), event.getY());
                    pathView.commitPath();
                    pathView.fadeOut();
                    break;
                default:
                    break;
            }
            return true;
        });
        frame.addView(picture);
        frame.addView(pathView);
        setHandPicture(picture);
        return frame;
    }

    private boolean smoothUnder(NativeBitmap bitmap, Bitmap mask, PointF point, float radius) {
        return RemoveSpotsProcessor.removeSpotsOptimize(bitmap, mask);
    }

    @Override
    protected boolean process(NativeBitmap bitmap, float strength) {
        return BeautyProcessor.skinBeautyInternational(bitmap, faceData(), interPoint(), 1, strength);
    }
}
