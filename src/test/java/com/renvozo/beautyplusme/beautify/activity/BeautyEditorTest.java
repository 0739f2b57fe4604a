package com.renvozo.beautyplusme.beautify.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.beautify.nativecontroller.BeautifyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/**
 * The photo editor as the album opens it (EXTRA_IMAGE_PATH): the image loads, the menu opens a
 * tool, the tool changes the image, and save writes it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(instrumentedPackages = "com.renvozo.core")
public class BeautyEditorTest {

    /** A 120x160 photo without a face: light grey background, a dark spot on a light blue-grey oval. */
    static String photo() throws Exception {
        return photo(120, 160, false);
    }

    /**
     * A photo of that size: light grey background, a dark spot on an oval; with a face the oval is
     * skin-coloured with dark eyes and mouth, without one light blue-grey (light and grey as teeth).
     */
    static String photo(int width, int height, boolean face) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(width / 120f, height / 160f);
        canvas.drawColor(Color.rgb(200, 200, 200));
        Paint paint = new Paint();
        paint.setColor(face ? Color.rgb(230, 190, 160) : Color.rgb(205, 215, 230));
        canvas.drawOval(20, 30, 100, 140, paint);
        paint.setColor(Color.rgb(90, 40, 30));
        canvas.drawCircle(60, 85, 4, paint);
        if (face) {
            canvas.drawOval(38, 68, 52, 74, paint);
            canvas.drawOval(68, 68, 82, 74, paint);
            canvas.drawOval(48, 112, 72, 118, paint);
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * A portrait as the made photos draw it, width x 1.4 width: a skin oval on blue with a neck, white
     * eyes, dark bands under them, a nose, red lips with light teeth.
     */
    public static String portrait(int width) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, width * 7 / 5, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(width / 400f, width / 400f);
        canvas.drawColor(Color.rgb(60, 90, 200));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(220, 171, 141));
        canvas.drawOval(85, 95, 315, 385, paint);
        canvas.drawRect(155, 370, 245, 560, paint);
        paint.setColor(Color.WHITE);
        canvas.drawOval(133, 199, 178, 222, paint);
        canvas.drawOval(223, 199, 268, 222, paint);
        paint.setColor(Color.rgb(156, 109, 89));
        canvas.drawOval(129, 227, 182, 246, paint);
        canvas.drawOval(219, 227, 272, 246, paint);
        paint.setColor(Color.rgb(200, 147, 121));
        canvas.drawOval(188, 250, 213, 301, paint);
        paint.setColor(Color.rgb(180, 49, 57));
        canvas.drawOval(160, 309, 241, 342, paint);
        paint.setColor(Color.rgb(240, 240, 230));
        canvas.drawRect(176, 318, 225, 331, paint);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "portrait.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    static BeautyMainActivity open(String path) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BeautyMainActivity.class);
        intent.putExtra("EXTRA_IMAGE_PATH", path);
        ActivityController<BeautyMainActivity> controller = Robolectric.buildActivity(BeautyMainActivity.class, intent);
        controller.get().setTheme(R.style.AppTheme);
        BeautyMainActivity activity = controller.setup().get();
        android.widget.ImageView image = activity.findViewById(R.id.iv_beauty_main_image);
        waitFor(() -> activity.isFinishing() || image.getDrawable() != null);
        return activity;
    }

    static void clickMenu(BeautyMainActivity activity, int index) throws InterruptedException {
        RecyclerView menu = activity.findViewById(R.id.rv_beauty_submodule_menu);
        menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 1080, 200);
        menu.scrollToPosition(index);
        menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 1080, 200);
        RecyclerView.ViewHolder holder = menu.findViewHolderForAdapterPosition(index);
        holder.itemView.findViewById(R.id.btn_beauty_submodule).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Bitmap shown(BeautyMainActivity activity) {
        return BeautifyManager.getInstance().getRealBitmap().getImage();
    }

    @Test
    public void albumImageOpensInTheEditorWithItsMenu() throws Exception {
        BeautyMainActivity activity = open(photo());
        assertEquals(120, shown(activity).getWidth());
        RecyclerView menu = activity.findViewById(R.id.rv_beauty_submodule_menu);
        assertEquals(10, menu.getAdapter().getItemCount());
    }

    @Test
    public void missingImageIsToldAndTheEditorCloses() throws Exception {
        BeautyMainActivity activity = open("/no/such/photo.jpg");
        waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.image_bad), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cropToSquareAppliesToTheImage() throws Exception {
        BeautyMainActivity activity = open(photo(1200, 1600, false));
        clickMenu(activity, 9);
        View panel = activity.findViewById(R.id.rg_beauty_crop_mode);
        assertNotNull(panel);
        activity.findViewById(R.id.rbtn_beauty_1_1_mode).performClick();
        activity.findViewById(R.id.ibtn_beauty_apply).performClick();
        waitFor(() -> activity.findViewById(R.id.rg_beauty_crop_mode) == null);
        Bitmap cropped = shown(activity);
        assertEquals(1200, cropped.getWidth());
        assertEquals(1200, cropped.getHeight());
        // undo brings the uncropped photo back, redo the square again
        activity.findViewById(R.id.ibtn_beauty_main_undo).performClick();
        assertEquals(1600, shown(activity).getHeight());
        activity.findViewById(R.id.ibtn_beauty_main_redo).performClick();
        assertEquals(cropped.getWidth(), shown(activity).getHeight());
    }

    @Test
    public void cropToSquareOnALandscapeTakesItsHeight() throws Exception {
        BeautyMainActivity activity = open(photo(800, 600, false));
        clickMenu(activity, 9);
        activity.findViewById(R.id.rbtn_beauty_1_1_mode).performClick();
        activity.findViewById(R.id.ibtn_beauty_apply).performClick();
        waitFor(() -> activity.findViewById(R.id.rg_beauty_crop_mode) == null);
        assertEquals(600, shown(activity).getWidth());
        assertEquals(600, shown(activity).getHeight());
    }

    @Test
    public void acneByHandSmoothsTheTappedSpotAndSaveWritesIt() throws Exception {
        BeautyMainActivity activity = open(photo());
        int before = shown(activity).getPixel(60, 85);
        clickMenu(activity, 2);
        View aiming = activity.findViewById(R.id.iv_beauty_acne_view);
        // no face in the photo: the tool says so and stays in manual mode
        waitFor(() -> activity.getString(R.string.beauty_main_not_auto_model).equals(ShadowToast.getTextOfLatestToast()));
        aiming.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(160, View.MeasureSpec.EXACTLY));
        aiming.layout(0, 0, 120, 160);
        long t = SystemClock.uptimeMillis();
        aiming.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 60, 85, 0));
        aiming.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 60, 85, 0));
        waitFor(() -> activity.findViewById(R.id.ibtn_beauty_undo).isEnabled());
        activity.findViewById(R.id.ibtn_beauty_apply).performClick();
        waitFor(() -> activity.findViewById(R.id.iv_beauty_acne_view) == null);
        assertNotEquals(before, shown(activity).getPixel(60, 85));

        activity.findViewById(R.id.btn_beauty_main_save).performClick();
        waitFor(() -> activity.saveRequested);
        assertEquals("com.renvozo.beautyplusme.common.activity.ImageShareActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        File saved = new File(activity.savePath);
        assertTrue(saved.isFile());
        try (java.io.FileInputStream in = new java.io.FileInputStream(saved)) {
            assertEquals(120, BitmapFactory.decodeStream(in).getWidth());
        }
    }

    /** Opens the tool at menu index on a found face (auto mode), applies, and returns the image. */
    private static Bitmap autoTool(BeautyMainActivity activity, int index, int viewId) throws Exception {
        clickMenu(activity, index);
        waitFor(() -> activity.findViewById(viewId) != null && (org.robolectric.shadows.ShadowDialog.getLatestDialog() == null
                || !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()));
        activity.findViewById(R.id.ibtn_beauty_apply).performClick();
        waitFor(() -> activity.findViewById(viewId) == null);
        return shown(activity);
    }

    @Test
    public void autoAcneAndSlimWorkOnTheFaceFoundInThePhoto() throws Exception {
        BeautyMainActivity activity = open(photo(600, 800, true));
        Bitmap before = shown(activity);
        Bitmap acne = autoTool(activity, 2, R.id.iv_beauty_acne_view);
        Bitmap slim = autoTool(activity, 3, R.id.iv_beauty_slim_view);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // the spot on the cheek is smoothed, the background corner is left; slim moves the jaw line
        assertNotEquals(before.getPixel(300, 443), acne.getPixel(300, 443));
        assertEquals(before.getPixel(10, 10), acne.getPixel(10, 10));
        assertTrue(!acne.sameAs(slim));
    }

    @Test
    public void autoDarkCirclesLightenTheBandsUnderTheEyes() throws Exception {
        BeautyMainActivity activity = open(portrait(600));
        Bitmap before = shown(activity);
        Bitmap after = autoTool(activity, 7, R.id.iv_beauty_acne_view);
        // the middle of the left band (155, 236 on the 400 wide drawing) is lighter, the background is left
        assertTrue(Color.red(after.getPixel(232, 354)) > Color.red(before.getPixel(232, 354)) + 3);
        assertEquals(before.getPixel(20, 20), after.getPixel(20, 20));
    }

    static void layOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 200);
    }

    /** Lays the view out at the photo's size and drags a finger from (x1, y1) to (x2, y2). */
    static void drag(View view, float x1, float y1, float x2, float y2) {
        view.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(160, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 120, 160);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x2, y2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    /** Opens the tool at menu index, works on its image view, applies, and returns whether the image changed. */
    private static boolean useTool(int index, int viewId, float x1, float y1, float x2, float y2) throws Exception {
        Bitmap[] images = useTool(photo(), index, viewId, x1, y1, x2, y2);
        return !images[0].sameAs(images[1]);
    }

    /** The same on the photo at path; returns the image before and after. */
    private static Bitmap[] useTool(String path, int index, int viewId, float x1, float y1, float x2, float y2) throws Exception {
        BeautyMainActivity activity = open(path);
        Bitmap before = shown(activity);
        clickMenu(activity, index);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        drag(activity.findViewById(viewId), x1, y1, x2, y2);
        waitFor(() -> activity.findViewById(R.id.ibtn_beauty_undo).isEnabled());
        activity.findViewById(R.id.ibtn_beauty_apply).performClick();
        waitFor(() -> activity.findViewById(viewId) == null);
        return new Bitmap[]{before, shown(activity)};
    }

    @Test
    public void eyesAndSlimByHandWorkWhereTouchedOnAPhotoLargerThanThePreview() throws Exception {
        // the 600x800 photo is shown at 120x160: a view point is 5 photo pixels
        Bitmap[] eyes = useTool(photo(600, 800, false), 5, R.id.iv_beauty_acne_view, 60, 85, 60, 85);
        // the dark spot (radius 20 at 300,425) is enlarged: just outside it turns dark
        assertNotEquals(eyes[0].getPixel(300, 449), eyes[1].getPixel(300, 449));
        Bitmap[] slim = useTool(photo(600, 800, false), 3, R.id.iv_beauty_slim_view, 15, 90, 30, 90);
        // the grey left of the oval is pushed into it
        assertNotEquals(slim[0].getPixel(120, 450), slim[1].getPixel(120, 450));
    }

    @Test
    public void slimByHandPushesTheImage() throws Exception {
        assertTrue(useTool(3, R.id.iv_beauty_slim_view, 30, 90, 45, 90));
    }

    @Test
    public void darkCirclesPaintedByHandAreSmoothed() throws Exception {
        assertTrue(useTool(7, R.id.iv_beauty_acne_view, 50, 80, 70, 90));
    }

    @Test
    public void eyesEnlargeAtTheAimedPoint() throws Exception {
        assertTrue(useTool(5, R.id.iv_beauty_acne_view, 60, 85, 60, 85));
    }

    @Test
    public void tallerStretchesTheImageHeight() throws Exception {
        BeautyMainActivity editor = open(photo());
        clickMenu(editor, 4);
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(TallerActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<TallerActivity> controller = Robolectric.buildActivity(TallerActivity.class, intent);
        controller.get().setTheme(R.style.AppTheme);
        TallerActivity taller = controller.setup().get();
        View root = taller.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        waitFor(() -> taller.stretchEffect != null && taller.stretchEffect.getSourceBitmap() != null);
        android.widget.SeekBar bar = taller.findViewById(R.id.heighten_seekbar);
        taller.onStartTrackingTouch(bar);
        bar.setProgress(60);
        taller.onProgressChanged(bar, 60, true);
        taller.onStopTrackingTouch(bar);
        taller.findViewById(R.id.ibtn_beauty_apply).performClick();
        waitFor(taller::isFinishing);
        assertTrue(shown(editor).getHeight() > 160);
    }

    @Test
    public void glPanelsOpenOnTheEditorSurfaceAndCancelLeavesTheImage() throws Exception {
        BeautyMainActivity activity = open(photo());
        Bitmap before = shown(activity);
        for (int index : new int[]{1, 0, 6, 8}) {
            clickMenu(activity, index);
            waitFor(() -> activity.findViewById(R.id.up_show_view) != null);
            // the panel's set-up task ends (its waiting dialog closes) before cancel
            waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() == null
                    || !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
            activity.findViewById(R.id.ibtn_beauty_cancel).performClick();
            waitFor(() -> activity.findViewById(R.id.up_show_view) == null);
        }
        assertTrue(before.sameAs(shown(activity)));
    }

    /**
     * The user looks at the preview before the next tap. The filter panel drops a tap that follows
     * the last one (a static time) within 300 ms of the device clock, which restarts with each test.
     */
    private static void pause() {
        do {
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMinutes(1));
        } while (app.beauty.panel.BeautyFragmentBase.isRapidClick(300L));
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
    }

    /** Opens the filter panel and picks the last filter of the list; returns the panel's preview. */
    private static com.renvozo.beautyplusme.beautify.widget.gesturewidget.RealtimeFilterImageView pickFilter(
            BeautyMainActivity activity) throws Exception {
        activity.onBeautyFilter();
        waitFor(() -> {
            RecyclerView list = activity.findViewById(R.id.rv_beauty_filter);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        RecyclerView list = activity.findViewById(R.id.rv_beauty_filter);
        layOut(list);
        list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView.performClick();
        layOut(list);
        list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView
                .findViewById(R.id.iv_filter_icon).performClick();
        com.renvozo.beautyplusme.beautify.widget.gesturewidget.RealtimeFilterImageView preview =
                activity.findViewById(R.id.riv_beauty_process_show);
        waitFor(() -> preview.getFilterBitmap() != null);
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() == null
                || !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        pause();
        return preview;
    }

    @Test
    public void filterPanelLoadsTheListFromTheAssetAndCancelLeavesTheImage() throws Exception {
        BeautyMainActivity activity = open(photo());
        Bitmap before = shown(activity);
        pickFilter(activity);
        activity.findViewById(R.id.ibtn_beauty_cancel).performClick();
        waitFor(() -> activity.findViewById(R.id.rv_beauty_filter) == null);
        assertTrue(before.sameAs(shown(activity)));
    }

    private static int distance(int c1, int c2) {
        return Math.abs(Color.red(c1) - Color.red(c2)) + Math.abs(Color.green(c1) - Color.green(c2))
                + Math.abs(Color.blue(c1) - Color.blue(c2));
    }

    @Test
    public void appliedFilterColoursTheSavedImage() throws Exception {
        BeautyMainActivity activity = open(photo());
        int skin = shown(activity).getPixel(40, 60);
        com.renvozo.beautyplusme.beautify.widget.gesturewidget.RealtimeFilterImageView preview = pickFilter(activity);
        assertTrue(distance(skin, preview.getFilterBitmap().getPixel(40, 60)) > 30);
        activity.findViewById(R.id.ibtn_beauty_apply).performClick();
        waitFor(() -> activity.findViewById(R.id.rv_beauty_filter) == null);
        activity.findViewById(R.id.btn_beauty_main_save).performClick();
        waitFor(() -> activity.saveRequested);
        try (java.io.FileInputStream in = new java.io.FileInputStream(activity.savePath)) {
            // JPEG shifts a colour by a few steps at most; the filter's tint by far more
            assertTrue(distance(skin, BitmapFactory.decodeStream(in).getPixel(40, 60)) > 30);
        }
    }
}
