package com.renvozo.beautyplusme.beautify.activity;

import static com.renvozo.beautyplusme.beautify.activity.BeautyEditorTest.clickMenu;
import static com.renvozo.beautyplusme.beautify.activity.BeautyEditorTest.open;
import static com.renvozo.beautyplusme.beautify.activity.BeautyEditorTest.photo;
import static com.renvozo.beautyplusme.beautify.activity.BeautyEditorTest.shown;
import static com.renvozo.beautyplusme.beautify.activity.BeautyEditorTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.beautify.nativecontroller.BeautifyManager;
import com.renvozo.core.processor.BeautyProcessor;
import com.renvozo.core.processor.EyeBrightProcessor;
import com.renvozo.core.processor.TeethBeautyProcessor;
import com.renvozo.core.types.NativeBitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The GL-drawn tools applied with a real change: the editor reads the rendered frame back (the GL
 * thread stand-in draws on the main looper) and the editor's image becomes what the tool's
 * pipeline gives: the effect of the native stand-in mixed into the photo at the chosen strength.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BeautyGlApplyTest {

    /** The photo mixed with the effect at strength, per channel, as the mix shader does. */
    private static void assertMixed(Bitmap photo, Bitmap effect, float strength, Bitmap result) {
        assertEquals(photo.getWidth(), result.getWidth());
        for (int y = 0; y < photo.getHeight(); y++) {
            for (int x = 0; x < photo.getWidth(); x++) {
                int a = photo.getPixel(x, y), b = effect.getPixel(x, y), c = result.getPixel(x, y);
                int[] shifts = {16, 8, 0};
                for (int shift : shifts) {
                    float expected = ((a >> shift) & 0xff) * (1 - strength) + ((b >> shift) & 0xff) * strength;
                    assertEquals("pixel " + x + "," + y, expected, (c >> shift) & 0xff, 1f);
                }
            }
        }
    }

    private static void panelReady() throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void smoothAppliedAtItsStrengthBecomesTheEditorImage() throws Exception {
        BeautyMainActivity activity = open(photo(120, 160, true));
        Bitmap before = shown(activity).copy(Bitmap.Config.ARGB_8888, false);
        clickMenu(activity, 1);
        panelReady();
        // the user drags the strength to 70
        SeekBar seekBar = activity.findViewById(R.id.sb_beauty_auto);
        app.beauty.panel.SmoothFragment smooth = (app.beauty.panel.SmoothFragment)
                activity.getSupportFragmentManager().findFragmentByTag("BEAUTY_SUBMODULE");
        seekBar.setProgress(70);
        smooth.onProgressChanged(seekBar, 70, true);
        float strength = 0.7f;
        activity.findViewById(R.id.ibtn_beauty_apply).performClick();
        waitFor(() -> activity.findViewById(R.id.sb_beauty_auto) == null);
        Bitmap after = shown(activity);
        assertTrue(activity.findViewById(R.id.ibtn_beauty_main_undo).isEnabled());
        assertNotEquals(before.getPixel(65, 85), after.getPixel(65, 85));
        // the brush group's effect: the controller's smoothing of the face's skin (not multi-face)
        NativeBitmap effect = NativeBitmap.createBitmap(before.copy(Bitmap.Config.ARGB_8888, true));
        BeautyProcessor.skinBeautyInternational(effect, null, BeautifyManager.getInstance().getInterPoint(), 0, 1.0f);
        assertMixed(before, effect.getImage(), strength, after);
    }

    /** A brush stroke across the middle of the photo on the tool's touch surface. */
    private static void stroke(BeautyMainActivity activity) throws InterruptedException {
        View surface = activity.findViewById(R.id.up_show_view);
        surface.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(160, View.MeasureSpec.EXACTLY));
        surface.layout(0, 0, 120, 160);
        long t = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 80, 0));
        Thread.sleep(300);
        for (int i = 1; i <= 5; i++) {
            surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 50 + 4 * i, 80, 0));
        }
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 70, 80, 0));
        waitFor(() -> activity.findViewById(R.id.ibtn_beauty_undo).isEnabled());
    }

    /** Painted pixels are the effect, the others the photo, the stroke's edge lies between. */
    private static void assertPainted(Bitmap photo, Bitmap effect, Bitmap result) {
        int painted = 0, untouched = 0;
        for (int y = 0; y < photo.getHeight(); y++) {
            for (int x = 0; x < photo.getWidth(); x++) {
                int a = photo.getPixel(x, y), b = effect.getPixel(x, y), c = result.getPixel(x, y);
                if (a == b) {
                    continue;
                }
                painted += c == b ? 1 : 0;
                untouched += c == a ? 1 : 0;
                for (int shift : new int[]{16, 8, 0}) {
                    int low = Math.min((a >> shift) & 0xff, (b >> shift) & 0xff);
                    int high = Math.max((a >> shift) & 0xff, (b >> shift) & 0xff);
                    int v = (c >> shift) & 0xff;
                    assertTrue("pixel " + x + "," + y, v >= low - 1 && v <= high + 1);
                }
            }
        }
        assertTrue(painted > 0);
        assertTrue(untouched > 0);
    }

    @Test
    public void eyesBrightenBrushStrokeAppliedBrightensWherePainted() throws Exception {
        BeautyMainActivity activity = open(photo());
        Bitmap before = shown(activity).copy(Bitmap.Config.ARGB_8888, false);
        clickMenu(activity, 6);
        waitFor(() -> activity.getString(R.string.beauty_main_not_auto_model).equals(ShadowToast.getTextOfLatestToast()));
        stroke(activity);
        activity.findViewById(R.id.ibtn_beauty_apply).performClick();
        waitFor(() -> activity.findViewById(R.id.ctv_beauty_aiming_size) == null);
        assertTrue(activity.findViewById(R.id.ibtn_beauty_main_undo).isEnabled());
        // the brush's effect: the fixed brightening of the controller's applyFull
        NativeBitmap effect = NativeBitmap.createBitmap(before.copy(Bitmap.Config.ARGB_8888, true));
        EyeBrightProcessor.brightProc(effect, 16, 30);
        assertPainted(before, effect.getImage(), shown(activity));
    }

    @Test
    public void teethWhitenBrushStrokeAppliedWhitensWherePainted() throws Exception {
        BeautyMainActivity activity = open(photo());
        Bitmap before = shown(activity).copy(Bitmap.Config.ARGB_8888, false);
        clickMenu(activity, 8);
        panelReady();
        stroke(activity);
        activity.findViewById(R.id.ibtn_beauty_apply).performClick();
        waitFor(() -> activity.findViewById(R.id.up_show_view) == null);
        assertTrue(activity.findViewById(R.id.ibtn_beauty_main_undo).isEnabled());
        NativeBitmap effect = NativeBitmap.createBitmap(before.copy(Bitmap.Config.ARGB_8888, true));
        TeethBeautyProcessor.whiteProc(effect);
        assertPainted(before, effect.getImage(), shown(activity));
    }
}
