package com.elrovio.beautymain.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.elrovio.beautymain.data.BeautySubModuleEnum;
import com.elrovio.beautymain.nativecontroller.ImageStackHelper;
import com.elrovio.easyeditor.EasyEditorActivity;
import com.elrovio.util.common.ClickThrottle;
import com.renvozo.beautyplusme.AppDriver;
import com.renvozo.beautyplusme.R;

import core.beauty.module.edit.BeautySubmoduleFragment;
import core.framework.app.AppContextHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * The editor's magic pen, mosaic and taller buttons open those screens on the editor's
 * picture (the editor stops meanwhile, as on a device); what they apply comes back as the editor's
 * next state. The taller screen's help button opens the help screen; easy mode hands the picture
 * to the easy editor. A second taller tap within 300 ms opens nothing more. The hand tools change
 * the picture where a stroke or tap goes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h800dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorToolsTest {

    /** Light grey stripes: teeth-like to the whitening (light, without colour). */
    private static final int LIGHT = Color.rgb(200, 200, 200);

    private ActivityController<BeautyMainActivity> controller;
    private BeautyMainActivity editor;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.attach(app);
        ReflectionHelpers.setStaticField(ClickThrottle.class, "lastClickTime", 0L);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File photo = new File(app.getFilesDir(), "portrait.png");
        Bitmap picture = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 600; y++) {
                picture.setPixel(x, y, x % 2 == 0 ? Color.BLACK : LIGHT);
            }
        }
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // As the album's jumpToBeautyMain starts it.
        Intent intent = new Intent(app, BeautyMainActivity.class).putExtra("EXTRA_IMAGE_PATH", photo.getPath());
        controller = Robolectric.buildActivity(BeautyMainActivity.class, intent).setup();
        editor = controller.get();
        await(() -> ImageStackHelper.getInstance().getCurrentBitmap() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @After
    public void tearDown() {
        ImageStackHelper.clearInstance();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // What a worker posted just before it was done runs too.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowActivity.IntentForResult tap(BeautySubModuleEnum module) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        editor.getWindow().getDecorView().findViewWithTag(module).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        if (started != null) {
            // The tool's screen covers the editor, which stops as on a device.
            controller.pause().stop();
        }
        return started;
    }

    private <T extends Activity> T start(Class<T> screen, Intent intent, int viewId) throws InterruptedException {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        View view = activity.findViewById(viewId);
        await(() -> view.getHeight() > 0);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    private static void stroke(View pen) {
        long t = SystemClock.uptimeMillis();
        float x = pen.getWidth() / 2f;
        float y = pen.getHeight() / 2f;
        pen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x - 60, y, 0));
        // The pens drop moves within 80 ms of the finger going down.
        ShadowSystemClock.advanceBy(Duration.ofMillis(150));
        pen.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_MOVE, x, y, 0));
        pen.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, x + 60, y, 0));
        pen.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x + 60, y, 0));
    }

    /** Applies in the tool and hands its result back to the editor, as the system does. */
    private void applyAndReturn(Activity tool, ShadowActivity.IntentForResult started) throws InterruptedException {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        tool.findViewById(R.id.ibtn_beauty_apply).performClick();
        await(tool::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(tool).getResultCode());
        controller.restart().start();
        shadowOf(editor).receiveResult(started.intent, shadowOf(tool).getResultCode(), shadowOf(tool).getResultIntent());
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pixels of the editor's picture, along the stroke, that are no longer the stripes. */
    private static int changedPixels() {
        Bitmap shown = ImageStackHelper.getInstance().getCurrentBitmap().bitmap();
        int changed = 0;
        for (int x = 150; x < 250; x++) {
            changed += shown.getPixel(x, 300) != (x % 2 == 0 ? Color.BLACK : LIGHT) ? 1 : 0;
        }
        return changed;
    }

    @Test
    public void magicPenFromTheEditorPaintsItsPicture() throws Exception {
        View undo = editor.findViewById(R.id.ibtn_beauty_main_undo);
        ShadowActivity.IntentForResult started = tap(BeautySubModuleEnum.Magic);
        assertEquals(MagicActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(33, started.requestCode);

        MagicActivity magic = start(MagicActivity.class, started.intent, R.id.gl_surface_view);
        await(() -> ReflectionHelpers.<Boolean>getField(magic, "surfaceReady"));
        stroke(magic.findViewById(R.id.gl_surface_view));
        await(magic.findViewById(R.id.ibtn_scrawl_undo)::isEnabled);
        applyAndReturn(magic, started);

        assertTrue(undo.isEnabled());
        assertTrue(changedPixels() > 20);
    }

    @Test
    public void mosaicFromTheEditorPixelatesItsPicture() throws Exception {
        View undo = editor.findViewById(R.id.ibtn_beauty_main_undo);
        ShadowActivity.IntentForResult started = tap(BeautySubModuleEnum.MosaicPen);
        assertEquals(MosaicActivity.class.getName(), started.intent.getComponent().getClassName());

        MosaicActivity mosaic = start(MosaicActivity.class, started.intent, R.id.pen_view);
        await(() -> mosaic.viewModel.getSelectedLiveData().getValue() != null);
        stroke(mosaic.findViewById(R.id.pen_view));
        await(mosaic.findViewById(R.id.ibtn_undo)::isEnabled);
        applyAndReturn(mosaic, started);

        assertTrue(undo.isEnabled());
        assertTrue(changedPixels() > 20);
    }

    @Test
    public void tallerFromTheEditorOpensOnceAndItsHelpOpensTheHelpScreen() throws Exception {
        View button = editor.getWindow().getDecorView().findViewWithTag(BeautySubModuleEnum.Taller);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        button.performClick();
        // A second tap at once is dropped by the editor's 300 ms guard.
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(TallerActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(25, started.requestCode);
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
        controller.pause().stop();

        TallerActivity taller = start(TallerActivity.class, started.intent, R.id.stretch_view_container);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        taller.findViewById(R.id.ibtn_beauty_help).performClick();
        Intent help = shadowOf(taller).getNextStartedActivity();
        assertNotNull(help);
        assertEquals(BeautyHelpActivity.class.getName(), help.getComponent().getClassName());
        BeautyHelpActivity screen = Robolectric.buildActivity(BeautyHelpActivity.class, help).setup().get();
        assertEquals(BeautyHelpActivity.HELP_TYPE_TALLER, (int) ReflectionHelpers.<Integer>getField(screen, "helpType"));
    }

    private BeautySubmoduleFragment tool() {
        androidx.fragment.app.Fragment tool = editor.getSupportFragmentManager().findFragmentById(R.id.fl_beauty_submodule);
        return tool instanceof BeautySubmoduleFragment && tool.getView() != null ? (BeautySubmoduleFragment) tool : null;
    }

    @Test
    public void handToolsChangeThePictureUnderAStrokeOrTap() throws Exception {
        editor.findViewById(R.id.btn_negative).performClick();
        await(() -> tool() == null);
        AppDriver.click(editor.findViewById(R.id.rbtn_beauty_advance_edit));
        shadowOf(Looper.getMainLooper()).idle();
        int steps = 0;
        // teeth first: the whitening takes light, colourless pixels, which the smoothing ones mix away
        for (BeautySubModuleEnum module : Arrays.asList(BeautySubModuleEnum.TeethWhiten, BeautySubModuleEnum.Smooth,
                BeautySubModuleEnum.Acne, BeautySubModuleEnum.EyeEnlarge, BeautySubModuleEnum.DarkCircles,
                BeautySubModuleEnum.RemoveWrinkle)) {
            Bitmap before = ImageStackHelper.getInstance().getCurrentBitmap().bitmap();
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            AppDriver.click(editor.getWindow().getDecorView().findViewWithTag(module));
            await(() -> tool() != null && !tool().isProcessing());
            shadowOf(Looper.getMainLooper()).idle();
            View hand = tool().getView().findViewById(module == BeautySubModuleEnum.Smooth ? R.id.up_show_view : R.id.iv_beauty_acne_view);
            if (module == BeautySubModuleEnum.Acne || module == BeautySubModuleEnum.EyeEnlarge) {
                AppDriver.click(hand);
            } else {
                stroke(hand);
            }
            shadowOf(Looper.getMainLooper()).idle();
            await(() -> !tool().isProcessing());
            AppDriver.click(tool().getView().findViewById(R.id.btn_positive));
            await(() -> tool() == null);
            assertEquals(module.name(), ++steps, ImageStackHelper.getInstance().getStackModels().size());
            Bitmap after = ImageStackHelper.getInstance().getCurrentBitmap().bitmap();
            int changed = 0;
            for (int x = 150; x < 250; x++) {
                changed += after.getPixel(x, 300) != before.getPixel(x, 300) ? 1 : 0;
            }
            assertTrue(module.name() + " " + changed, changed > 10);
        }
    }

    /** While a finger is down on a tap tool's picture, the window at the top shows what is under it. */
    @Test
    public void aFingerDownOnTheAcnePictureShowsTheWindow() throws Exception {
        editor.findViewById(R.id.btn_negative).performClick();
        await(() -> tool() == null);
        AppDriver.click(editor.findViewById(R.id.rbtn_beauty_advance_edit));
        tap(BeautySubModuleEnum.Acne);
        await(() -> tool() != null && !tool().isProcessing());
        View hand = tool().getView().findViewById(R.id.iv_beauty_acne_view);
        long t = SystemClock.uptimeMillis();
        hand.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, hand.getWidth() / 2f, hand.getHeight() / 2f, 0));

        Bitmap shown = Bitmap.createBitmap(hand.getWidth(), hand.getHeight(), Bitmap.Config.ARGB_8888);
        hand.draw(new Canvas(shown));
        // the window's white frame, at its left edge: 10 dp in from the view's corner
        int padding = Math.round(10 * hand.getResources().getDisplayMetrics().density);
        int middle = padding + Math.round(Math.min(hand.getWidth(), hand.getHeight()) * 0.33f / 2);
        assertEquals(Color.WHITE, shown.getPixel(padding + 1, middle));
    }

    @Test
    public void easyModeHandsThePictureToTheEasyEditor() throws Exception {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        editor.findViewById(R.id.tv_easy_mode).performClick();
        Intent started = shadowOf(editor).getNextStartedActivity();
        assertEquals(EasyEditorActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(editor.isFinishing());

        EasyEditorActivity easy = Robolectric.buildActivity(EasyEditorActivity.class, started).setup().get();
        await(() -> easy.getViewModel().getFaceData().getValue() != null);
        assertEquals(400, easy.getViewModel().getSourceBitmap().getValue().getWidth());
    }
}
