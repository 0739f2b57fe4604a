package com.renvozo.beautyplusme.beautify.activity;

import static com.renvozo.beautyplusme.beautify.activity.BeautyEditorTest.clickMenu;
import static com.renvozo.beautyplusme.beautify.activity.BeautyEditorTest.open;
import static com.renvozo.beautyplusme.beautify.activity.BeautyEditorTest.photo;
import static com.renvozo.beautyplusme.beautify.activity.BeautyEditorTest.portrait;
import static com.renvozo.beautyplusme.beautify.activity.BeautyEditorTest.shown;
import static com.renvozo.beautyplusme.beautify.activity.BeautyEditorTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.renvozo.beautyplusme.AppDriver;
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

import java.time.Duration;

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

    /** The photo mixed with the effect at strength, per channel, as the mix shader does. */
    private static Bitmap mixed(Bitmap photo, Bitmap effect, float strength) {
        Bitmap mix = photo.copy(Bitmap.Config.ARGB_8888, true);
        for (int y = 0; y < photo.getHeight(); y++) {
            for (int x = 0; x < photo.getWidth(); x++) {
                int a = photo.getPixel(x, y), b = effect.getPixel(x, y), c = 0xff000000;
                for (int shift : new int[]{16, 8, 0}) {
                    c |= Math.round(((a >> shift) & 0xff) * (1 - strength) + ((b >> shift) & 0xff) * strength) << shift;
                }
                mix.setPixel(x, y, c);
            }
        }
        return mix;
    }

    /**
     * A finger's drag on the brush view by dx,dy from its centre (AppDriver's); returns where the
     * stroke runs on the picture (from, to, in its pixels), as the editor's GL view shows it, and the
     * shown picture's scale.
     */
    private static float[][] strokeOnPicture(BeautyMainActivity activity, Bitmap photo, float dx, float dy) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View gl = activity.findViewById(R.id.glsv_beauty_main);
        View brush = activity.findViewById(R.id.up_show_view);
        int[] g = new int[2];
        int[] b = new int[2];
        gl.getLocationInWindow(g);
        brush.getLocationInWindow(b);
        float s = Math.min(gl.getWidth() / (float) photo.getWidth(), gl.getHeight() / (float) photo.getHeight());
        float x = (b[0] + brush.getWidth() / 2f - g[0] - (gl.getWidth() - photo.getWidth() * s) / 2) / s;
        float y = (b[1] + brush.getHeight() / 2f - g[1] - (gl.getHeight() - photo.getHeight() * s) / 2) / s;
        AppDriver.drag(brush, dx, dy);
        return new float[][]{{x, y}, {x + dx / s, y + dy / s}, {s}};
    }

    /**
     * More than 12 pixels on screen away from the stroke the result is the expected image; near it some
     * pixels differ. Returns how far on screen the farthest one is.
     */
    private static double assertChangedUnderStrokeOnly(Bitmap expected, Bitmap result, float[][] stroke) {
        float[] a = stroke[0];
        float[] b = stroke[1];
        int changed = 0;
        double farthest = 0;
        for (int y = 0; y < expected.getHeight(); y++) {
            for (int x = 0; x < expected.getWidth(); x++) {
                float t = Math.max(0, Math.min(1, ((x - a[0]) * (b[0] - a[0]) + (y - a[1]) * (b[1] - a[1]))
                        / ((b[0] - a[0]) * (b[0] - a[0]) + (b[1] - a[1]) * (b[1] - a[1]))));
                double away = Math.hypot(x - a[0] - t * (b[0] - a[0]), y - a[1] - t * (b[1] - a[1])) * stroke[2][0];
                int e = expected.getPixel(x, y), c = result.getPixel(x, y), diff = 0;
                for (int shift : new int[]{16, 8, 0}) {
                    diff = Math.max(diff, Math.abs(((e >> shift) & 0xff) - ((c >> shift) & 0xff)));
                }
                if (away > 12) {
                    assertTrue("pixel " + x + "," + y + " away from the stroke", diff <= 2);
                } else if (diff > 2) {
                    changed++;
                    farthest = Math.max(farthest, away);
                }
            }
        }
        assertTrue(changed > 0);
        return farthest;
    }

    @Test
    public void smoothBrushStrokeByHandSmoothsOnlyUnderTheStroke() throws Exception {
        BeautyMainActivity activity = open(portrait(1200));
        Bitmap before = shown(activity).copy(Bitmap.Config.ARGB_8888, false);
        clickMenu(activity, 1);
        panelReady();
        // Manual keeps the automatic strength (50), then a stroke from the nose down over the lips
        AppDriver.click(activity.findViewById(R.id.tv_manual_hand_mode));
        panelReady();
        float[][] stroke = strokeOnPicture(activity, before, 0, 40);
        AppDriver.click(activity.findViewById(R.id.ibtn_beauty_apply));
        waitFor(() -> activity.findViewById(R.id.up_show_view) == null);
        NativeBitmap effect = NativeBitmap.createBitmap(before.copy(Bitmap.Config.ARGB_8888, true));
        BeautyProcessor.skinBeautyInternational(effect, null, BeautifyManager.getInstance().getInterPoint(), 0, 1.0f);
        // the pen is 15 pixels wide on screen on a photo larger than the screen too
        assertTrue(assertChangedUnderStrokeOnly(mixed(before, effect.getImage(), 0.5f), shown(activity), stroke) > 5);
    }

    @Test
    public void smoothBrushPaintsAtFullStrengthAfterTheAutoStrengthIsSetToZero() throws Exception {
        BeautyMainActivity activity = open(portrait(400));
        Bitmap before = shown(activity).copy(Bitmap.Config.ARGB_8888, false);
        clickMenu(activity, 1);
        panelReady();
        View seekBar = activity.findViewById(R.id.sb_beauty_auto);
        AppDriver.drag(seekBar, -seekBar.getWidth(), 0);
        AppDriver.click(activity.findViewById(R.id.tv_manual_hand_mode));
        panelReady();
        float[][] stroke = strokeOnPicture(activity, before, 0, 40);
        AppDriver.click(activity.findViewById(R.id.ibtn_beauty_apply));
        waitFor(() -> activity.findViewById(R.id.up_show_view) == null);
        assertChangedUnderStrokeOnly(before, shown(activity), stroke);
    }

    @Test
    public void teethBrushStrokeByHandAfterTheAutoWhitensOnlyUnderTheStroke() throws Exception {
        BeautyMainActivity activity = open(portrait(400));
        Bitmap before = shown(activity).copy(Bitmap.Config.ARGB_8888, false);
        clickMenu(activity, 8);
        panelReady();
        // the help shown on the first openings is closed by a tap
        AppDriver.click(activity.findViewById(R.id.tip_help));
        AppDriver.click(activity.findViewById(R.id.tv_manual_hand_mode));
        panelReady();
        float[][] stroke = strokeOnPicture(activity, before, 0, 40);
        AppDriver.click(activity.findViewById(R.id.ibtn_beauty_apply));
        waitFor(() -> activity.findViewById(R.id.up_show_view) == null);
        // the automatic whitening (50) of the mouth found in the face stays
        NativeBitmap effect = NativeBitmap.createBitmap(before.copy(Bitmap.Config.ARGB_8888, true));
        TeethBeautyProcessor.autoTeethBeauty(effect, BeautifyManager.getInstance().getFaceData(),
                BeautifyManager.getInstance().getInterPoint(), 1.0f);
        assertChangedUnderStrokeOnly(mixed(before, effect.getImage(), 0.5f), shown(activity), stroke);
    }
}
