package com.elrovio.beautymain.nativecontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.renvozo.core.face.InterPoint;
import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NativeBitmap;

import core.framework.app.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The one-key skin beauty: the single-person preset retouches a picture without faces through
 * the steps that need none (contrast, smoothing, skin colour); with no preset it leaves the
 * picture as it is.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SkinBeautyProcessorTest {

    private static final int SKIN = Color.rgb(180, 120, 100);

    private static NativeBitmap picture() {
        Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(SKIN);
        return NativeBitmap.createBitmap(bitmap);
    }

    @Test
    public void presetRetouchesAPictureWithoutFaces() {
        AppContextHolder.attach(RuntimeEnvironment.getApplication());
        NativeBitmap img = picture();
        SkinBeautyProcessor.SkinBeautyParameter preset = SkinBeautyProcessor.createSkinParameter(0, 1.0f);

        assertTrue(SkinBeautyProcessor.applySkinBeauty(img, new FaceData(), new InterPoint(), preset, 0, 1.0f));
        assertNotEquals(SKIN, img.bitmap().getPixel(30, 40));
    }

    @Test
    public void noPresetLeavesThePicture() {
        NativeBitmap img = picture();

        assertFalse(SkinBeautyProcessor.applySkinBeauty(img, new FaceData(), new InterPoint(), null, 0, 1.0f));
        assertEquals(SKIN, img.bitmap().getPixel(30, 40));
    }
}
