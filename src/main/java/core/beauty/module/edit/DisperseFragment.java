package core.beauty.module.edit;


import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elrovio.beautymain.nativecontroller.ImageStackModel;
import com.elrovio.beautymain.opengl.MTGLSurfaceView;
import com.renvozo.core.types.NativeBitmap;

/**
 * Dispersion (colour dispersion): the red and blue channels are pulled apart sideways, green stays
 * in place; the bar sets how far, up to 2% of the picture's shorter side.
 */
public class DisperseFragment extends BeautySubmoduleFragment {

    public static DisperseFragment newInstance(MTGLSurfaceView surfaceView) {
        return withSurface(new DisperseFragment(), surfaceView);
    }

    @Override
    protected String getFunctionName() {
        return ImageStackModel.FUNCTION_DISPERSION;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return ToolPanel.inflate(inflater, container, null,
                super.onCreateView(inflater, container, savedInstanceState), getArguments());
    }

    @Override
    protected boolean process(NativeBitmap bitmap, float strength) {
        Bitmap image = bitmap.bitmap();
        if (image == null) {
            return false;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        int shift = Math.round(Math.min(width, height) * 0.02f * strength);
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] out = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            int row = y * width;
            for (int x = 0; x < width; x++) {
                int red = pixels[row + Math.min(width - 1, x + shift)];
                int blue = pixels[row + Math.max(0, x - shift)];
                out[row + x] = (pixels[row + x] & 0xFF00FF00) | (red & 0x00FF0000) | (blue & 0x000000FF);
            }
        }
        image.setPixels(out, 0, width, 0, 0, width, height);
        return true;
    }
}
