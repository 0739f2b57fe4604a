package core.beauty.module.edit;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import com.elrovio.beautymain.nativecontroller.ImageStackModel;
import com.renvozo.core.types.NativeBitmap;

/**
 * Rotate: a quarter turn per half of the bar.
 */
public class RotateFragment extends BeautySubmoduleFragment {

    @Override
    protected String getFunctionName() {
        return ImageStackModel.FUNCTION_ROTATE;
    }

    @Override
    protected boolean process(NativeBitmap bitmap, float strength) {
        return rotate(bitmap, strength);
    }

    private static boolean rotate(NativeBitmap bitmap, float strength) {
        Bitmap image = bitmap.bitmap();
        if (image == null) {
            return false;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(strength < 0.5f ? -90 : 90);
        bitmap.setImage(Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true));
        return true;
    }
}
