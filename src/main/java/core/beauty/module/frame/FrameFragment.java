package core.beauty.module.frame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.elrovio.beautymain.nativecontroller.ImageStackModel;
import com.renvozo.core.types.NativeBitmap;

import core.beauty.module.edit.BeautySubmoduleFragment;

/**
 * Frames: a white border around the picture, its width set by the bar.
 */
public class FrameFragment extends BeautySubmoduleFragment {

    @Override
    protected String getFunctionName() {
        return ImageStackModel.FUNCTION_FRAME;
    }

    @Override
    protected boolean process(NativeBitmap bitmap, float strength) {
        Bitmap image = bitmap.bitmap();
        if (image == null) {
            return false;
        }
        float border = Math.min(image.getWidth(), image.getHeight()) * 0.08f * strength;
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(border * 2);
        new Canvas(image).drawRect(0, 0, image.getWidth(), image.getHeight(), paint);
        return true;
    }
}
