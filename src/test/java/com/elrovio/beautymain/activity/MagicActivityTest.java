package com.elrovio.beautymain.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.elrovio.beautymain.nativecontroller.ImageStackHelper;
import com.elrovio.util.common.ClickThrottle;
import com.renvozo.beautyplusme.AppDriver;
import com.renvozo.beautyplusme.R;

import core.framework.app.AppContextHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Magic pen: the editor's picture opens on the magic pen screen as the editor opens it
 * (request 33); a stroke with the first live pen paints its colour over the picture, a Brush stroke a
 * band along the finger, and apply makes that the editor's next state. Apply with nothing painted
 * adds no state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h800dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MagicActivityTest {

    private static final int SKIN = Color.rgb(200, 160, 140);

    private ImageStackHelper editor;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.attach(RuntimeEnvironment.getApplication());
        // The click throttle keeps the last click of an earlier test.
        ReflectionHelpers.setStaticField(ClickThrottle.class, "lastClickTime", 0L);
        Bitmap picture = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        picture.eraseColor(SKIN);
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        editor = ImageStackHelper.getInstance();
        editor.clear();
        editor.load(photo.getPath(), null);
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
    }

    private MagicActivity open() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MagicActivity.class);
        MagicActivity activity = Robolectric.buildActivity(MagicActivity.class, intent).setup().get();
        View pen = activity.findViewById(R.id.gl_surface_view);
        await(() -> ReflectionHelpers.<Boolean>getField(activity, "surfaceReady") && pen.getHeight() > 0);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void click(Activity activity, int id) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
    }

    @Test
    @Config(qualifiers = "w320dp-h480dp")
    public void strokeAndApplyPaintTheEditorsPicture() throws Exception {
        MagicActivity activity = open();
        View pen = activity.findViewById(R.id.gl_surface_view);
        stroke(pen, pen.getHeight() / 2f);
        View undo = activity.findViewById(R.id.ibtn_scrawl_undo);
        await(undo::isEnabled);
        assertTrue(undo.isEnabled());
        // a Brush stroke above it, at the remembered brush size
        click(activity, R.id.btn_scrawl_brush);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> ReflectionHelpers.<Integer>getField(activity, "mode") == 2);
        stroke(pen, pen.getHeight() / 2f - 60);
        shadowOf(Looper.getMainLooper()).idle();

        // a finger reaches apply on a small screen
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        AppDriver.click(activity.findViewById(R.id.ibtn_beauty_apply));
        await(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bitmap painted = editor.getCurrentBitmap().bitmap();
        // the live pen's colour (its config's), the brush's colour in a band only
        assertEquals(Color.rgb(230, 126, 34), painted.getPixel(200, 300));
        int brushed = 0;
        for (int y = 0; y < painted.getHeight(); y++) {
            brushed += painted.getPixel(200, y) == Color.rgb(231, 76, 60) ? 1 : 0;
        }
        assertTrue(brushed > 0 && brushed < 30);
        assertEquals(SKIN, painted.getPixel(200, 20));
        assertTrue(editor.undo());
        assertEquals(SKIN, editor.getCurrentBitmap().bitmap().getPixel(200, 300));
    }

    /** A horizontal stroke across the middle of the pen view at view height y. */
    private static void stroke(View pen, float y) {
        long t = SystemClock.uptimeMillis();
        float x = pen.getWidth() / 2f;
        pen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x - 50, y, 0));
        // The pen drops moves within 80 ms of the finger going down.
        ShadowSystemClock.advanceBy(Duration.ofMillis(150));
        pen.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_MOVE, x + 50, y, 0));
        pen.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x + 50, y, 0));
    }

    @Test
    public void applyWithNothingPaintedAddsNoState() throws Exception {
        MagicActivity activity = open();
        click(activity, R.id.ibtn_beauty_apply);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertFalse(editor.canUndo());
    }

    @Test
    public void aFingersTapOnBrushSwitchesToTheBrush() throws Exception {
        MagicActivity activity = open();
        View brush = activity.findViewById(R.id.btn_scrawl_brush);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        long t = SystemClock.uptimeMillis();
        float x = brush.getWidth() / 2f;
        float y = brush.getHeight() / 2f;
        brush.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        brush.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> ReflectionHelpers.<Integer>getField(activity, "mode") == 2);

        assertEquals(2, (int) ReflectionHelpers.<Integer>getField(activity, "mode"));
        assertTrue(activity.findViewById(R.id.ibtn_beauty_apply).isEnabled());
    }
}
