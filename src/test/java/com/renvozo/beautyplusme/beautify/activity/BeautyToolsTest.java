package com.renvozo.beautyplusme.beautify.activity;

import static com.renvozo.beautyplusme.beautify.activity.BeautyEditorTest.clickMenu;
import static com.renvozo.beautyplusme.beautify.activity.BeautyEditorTest.drag;
import static com.renvozo.beautyplusme.beautify.activity.BeautyEditorTest.open;
import static com.renvozo.beautyplusme.beautify.activity.BeautyEditorTest.photo;
import static com.renvozo.beautyplusme.beautify.activity.BeautyEditorTest.shown;
import static com.renvozo.beautyplusme.beautify.activity.BeautyEditorTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.renvozo.beautyplusme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The editor's tools beyond apply: compare, the brush tools on the GL surface, and the harmless
 * mistakes the code checks for (a tool applied with nothing changed, a save that cannot write).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BeautyToolsTest {

    private static void press(View view, int action) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5, 5, 0));
    }

    private static int shownPixel(ImageView view, int x, int y) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(x, y);
    }

    private static void panelReady() throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void compareShowsTheOriginalWhilePressed() throws Exception {
        BeautyMainActivity activity = open(photo());
        int spot = shown(activity).getPixel(60, 85);
        clickMenu(activity, 2);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        ImageView aiming = activity.findViewById(R.id.iv_beauty_acne_view);
        drag(aiming, 60, 85, 60, 85);
        waitFor(() -> activity.findViewById(R.id.ibtn_beauty_undo).isEnabled());
        waitFor(() -> shownPixel(aiming, 60, 85) != spot);
        View compare = activity.findViewById(R.id.ibtn_beauty_contrast);
        press(compare, MotionEvent.ACTION_DOWN);
        waitFor(() -> shownPixel(aiming, 60, 85) == spot);
        press(compare, MotionEvent.ACTION_UP);
        waitFor(() -> shownPixel(aiming, 60, 85) != spot);
    }

    /** What the editor's GL view draws (its frame read back on the GL thread stand-in). */
    private static Bitmap glFrame(BeautyMainActivity activity) throws InterruptedException {
        com.renvozo.beautyplusme.beautify.opengl.MTGLSurfaceView gl = activity.findViewById(R.id.glsv_beauty_main);
        com.renvozo.core.types.NativeBitmap frame = com.renvozo.core.types.NativeBitmap.createBitmap();
        gl.getMTGLRenderer().addToEndQueue(() -> gl.getMTGLRenderer().readPixelsTo(frame));
        gl.requestRender();
        waitFor(() -> frame.getImage() != null);
        return frame.getImage();
    }

    @Test
    public void mainCompareShowsTheOriginalWhilePressedOverTheImage() throws Exception {
        BeautyMainActivity activity = open(photo(600, 800, false));
        clickMenu(activity, 9);
        activity.findViewById(R.id.rbtn_beauty_1_1_mode).performClick();
        activity.findViewById(R.id.ibtn_beauty_apply).performClick();
        waitFor(() -> activity.findViewById(R.id.rg_beauty_crop_mode) == null);
        // the GL view is drawn above the image view, so what it draws is what is seen
        View gl = activity.findViewById(R.id.glsv_beauty_main);
        android.view.ViewGroup frame = (android.view.ViewGroup) gl.getParent();
        assertTrue(frame.indexOfChild(gl) > frame.indexOfChild(activity.findViewById(R.id.iv_beauty_main_image)));
        View compare = activity.findViewById(R.id.ibtn_beauty_main_compare);
        press(compare, MotionEvent.ACTION_DOWN);
        Bitmap pressed = glFrame(activity);
        assertEquals(800f / 600f, pressed.getHeight() / (float) pressed.getWidth(), 0.01f);
        press(compare, MotionEvent.ACTION_UP);
        Bitmap released = glFrame(activity);
        assertEquals(1f, released.getHeight() / (float) released.getWidth(), 0.01f);
    }

    @Test
    public void eyesBrightenWithoutAFaceSaysSoAndABrushStrokeIsUndone() throws Exception {
        BeautyMainActivity activity = open(photo());
        clickMenu(activity, 6);
        waitFor(() -> activity.getString(R.string.beauty_main_not_auto_model).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ctv_beauty_aiming_size).getVisibility());
        // the brush: a stroke over the eyes is a step that the panel's undo takes back
        View undo = activity.findViewById(R.id.ibtn_beauty_undo);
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
        assertTrue(undo.isEnabled());
        undo.performClick();
        waitFor(() -> !undo.isEnabled());
    }

    @Test
    public void autoSmoothingChangesAPhotoLargerThanThePreview() throws Exception {
        BeautyMainActivity activity = open(photo(1200, 1600, true));
        Bitmap before = shown(activity);
        clickMenu(activity, 1);
        panelReady();
        activity.findViewById(R.id.ibtn_beauty_apply).performClick();
        waitFor(() -> activity.findViewById(R.id.sb_beauty_auto) == null);
        // smoothed at the photo's own size, not the preview's
        assertEquals(1600, shown(activity).getHeight());
        // the skin beside the spot (radius 40 at 600,850) takes its colour, by a blur of the face's
        // size; the background just left of the face (from x 200) is left
        assertNotEquals(before.getPixel(645, 850), shown(activity).getPixel(645, 850));
        assertEquals(before.getPixel(197, 850), shown(activity).getPixel(197, 850));
    }

    @Test
    public void smoothAppliedAtStrengthZeroLeavesTheImage() throws Exception {
        BeautyMainActivity activity = open(photo());
        Bitmap before = shown(activity);
        clickMenu(activity, 1);
        panelReady();
        SeekBar strength = activity.findViewById(R.id.sb_beauty_auto);
        assertNotEquals(0, strength.getProgress());
        app.beauty.panel.SmoothFragment smooth = (app.beauty.panel.SmoothFragment)
                activity.getSupportFragmentManager().findFragmentByTag("BEAUTY_SUBMODULE");
        strength.setProgress(0);
        smooth.onProgressChanged(strength, 0, true);
        activity.findViewById(R.id.ibtn_beauty_apply).performClick();
        waitFor(() -> activity.findViewById(R.id.sb_beauty_auto) == null);
        assertTrue(before.sameAs(shown(activity)));
        assertFalse(activity.findViewById(R.id.ibtn_beauty_main_undo).isEnabled());
    }

    @Test
    public void aPickedToneColoursTheFaceOfAPhotoLargerThanThePreview() throws Exception {
        BeautyMainActivity activity = open(photo(600, 800, true));
        Bitmap before = shown(activity);
        clickMenu(activity, 0);
        panelReady();
        android.support.v7.widget.RecyclerView tones = activity.findViewById(R.id.rv_beauty_tones_list);
        waitFor(() -> tones.findViewHolderForAdapterPosition(2) != null);
        com.renvozo.beautyplusme.AppDriver.click(tones.findViewHolderForAdapterPosition(2).itemView);
        activity.findViewById(R.id.ibtn_beauty_apply).performClick();
        waitFor(() -> activity.findViewById(R.id.rv_beauty_tones_list) == null);
        // the skin of the face takes the tone; the background stays
        assertNotEquals(before.getPixel(300, 300), shown(activity).getPixel(300, 300));
        assertEquals(before.getPixel(10, 10), shown(activity).getPixel(10, 10));
    }

    @Test
    public void tallerAppliedWithoutStretchingClosesWithTheImageAsItWas() throws Exception {
        BeautyMainActivity editor = open(photo());
        clickMenu(editor, 4);
        android.content.Intent intent = org.robolectric.Shadows.shadowOf(editor).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<TallerActivity> controller =
                org.robolectric.Robolectric.buildActivity(TallerActivity.class, intent);
        controller.get().setTheme(R.style.AppTheme);
        TallerActivity taller = controller.setup().get();
        waitFor(() -> taller.stretchEffect != null && taller.stretchEffect.getSourceBitmap() != null);
        taller.findViewById(R.id.ibtn_beauty_apply).performClick();
        waitFor(taller::isFinishing);
        assertEquals(160, shown(editor).getHeight());
    }

    @Test
    public void saveThatCannotMakeTheGalleryFolderSaysSo() throws Exception {
        java.io.File gallery = new java.io.File(com.renvozo.beautyplusme.common.utils.StoragePaths.cameraDir);
        lib.common.util.tools.file.FileUtil.deleteDirectory(gallery, true);
        gallery.getParentFile().mkdirs();
        assertTrue(gallery.createNewFile());
        try {
            BeautyMainActivity activity = open(photo());
            activity.findViewById(R.id.btn_beauty_main_save).performClick();
            waitFor(() -> activity.getString(R.string.beauty_save_failed).equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(activity.isFinishing());
        } finally {
            gallery.delete();
        }
    }
}
