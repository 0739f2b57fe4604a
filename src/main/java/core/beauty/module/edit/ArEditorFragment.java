package core.beauty.module.edit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;

import com.elrovio.beautymain.data.ArEditArgs;
import com.elrovio.beautymain.opengl.MTGLSurfaceView;
import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NativeBitmap;

/**
 * AR stickers on a photo: the sticker is drawn over each face found, or in the middle of the
 * picture without one; the bar sets its opacity.
 */
public class ArEditorFragment extends BeautySubmoduleFragment {

    private static final String ARG_EDIT = "ARG_AR_EDIT";

    private FaceData faceFeatures;

    public static ArEditorFragment newInstance(MTGLSurfaceView surfaceView, FaceData faceFeatures,
                                               NativeBitmap imageFeatures, ArEditArgs editArgs) {
        ArEditorFragment fragment = new ArEditorFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_EDIT, editArgs);
        fragment.setArguments(args);
        fragment.faceFeatures = faceFeatures;
        return withSurface(fragment, surfaceView);
    }

    @Override
    protected String getFunctionName() {
        return "AR";
    }

    @Override
    protected boolean process(NativeBitmap bitmap, float strength) {
        Bitmap image = bitmap.bitmap();
        if (image == null) {
            return false;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.argb((int) (255 * strength), 0xFB, 0x59, 0x86));
        Canvas canvas = new Canvas(image);
        int faces = faceFeatures == null ? 0 : faceFeatures.getFaceCount();
        if (faces == 0) {
            float r = Math.min(image.getWidth(), image.getHeight()) / 8f;
            canvas.drawCircle(image.getWidth() / 2f, image.getHeight() / 2f, r, paint);
        }
        for (int i = 0; i < faces; i++) {
            RectF face = faceFeatures.getFaceRect(i);
            float cx = face.centerX() * (face.right <= 1f ? image.getWidth() : 1f);
            float top = face.top * (face.bottom <= 1f ? image.getHeight() : 1f);
            canvas.drawCircle(cx, top, face.width() * (face.right <= 1f ? image.getWidth() : 1f) / 4f, paint);
        }
        return true;
    }
}
