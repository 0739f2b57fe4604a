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
import android.widget.CheckBox;

import com.elrovio.beautymain.nativecontroller.ImageStackHelper;
import com.elrovio.util.common.ClickThrottle;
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
 * Mosaic: the editor's picture opens on the mosaic screen as the editor opens it (result
 * 44); a stroke with the first mosaic pen pixelates the picture under it, and apply makes that the
 * editor's next state. Checking the eraser with nothing painted leaves it unchecked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h800dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MosaicActivityTest {

    private ImageStackHelper editor;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.attach(RuntimeEnvironment.getApplication());
        // The click throttle keeps the last click of an earlier test.
        ReflectionHelpers.setStaticField(ClickThrottle.class, "lastClickTime", 0L);
        // One-pixel stripes: any pixelation changes them.
        Bitmap picture = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 600; y++) {
                picture.setPixel(x, y, x % 2 == 0 ? Color.BLACK : Color.WHITE);
            }
        }
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "stripes.png");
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

    private MosaicActivity open() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MosaicActivity.class);
        MosaicActivity activity = Robolectric.buildActivity(MosaicActivity.class, intent).setup().get();
        View pen = activity.findViewById(R.id.pen_view);
        await(() -> activity.viewModel.getSelectedLiveData().getValue() != null && pen.getHeight() > 0);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void stroke(View pen) {
        long t = SystemClock.uptimeMillis();
        float x = pen.getWidth() / 2f;
        float y = pen.getHeight() / 2f;
        pen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x - 60, y, 0));
        // The pen drops moves within 80 ms of the finger going down.
        ShadowSystemClock.advanceBy(Duration.ofMillis(150));
        pen.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_MOVE, x, y, 0));
        pen.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, x + 60, y, 0));
        pen.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x + 60, y, 0));
    }

    private static int changedPixels(Bitmap picture) {
        int changed = 0;
        for (int x = 150; x < 250; x++) {
            int expected = x % 2 == 0 ? Color.BLACK : Color.WHITE;
            if (picture.getPixel(x, 300) != expected) {
                changed++;
            }
        }
        return changed;
    }

    @Test
    public void strokeAndApplyPixelateTheEditorsPicture() throws Exception {
        MosaicActivity activity = open();
        View undo = activity.findViewById(R.id.ibtn_undo);
        stroke(activity.findViewById(R.id.pen_view));
        await(() -> undo.isEnabled());
        assertTrue(undo.isEnabled());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(R.id.ibtn_beauty_apply).performClick();
        await(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(changedPixels(editor.getCurrentBitmap().bitmap()) > 20);
        assertTrue(editor.undo());
        assertEquals(0, changedPixels(editor.getCurrentBitmap().bitmap()));
    }

    @Test
    public void eraserWithNothingPaintedStaysOff() throws Exception {
        MosaicActivity activity = open();
        CheckBox eraser = activity.findViewById(R.id.cb_eraser);
        eraser.setPressed(true);
        eraser.performClick();

        assertFalse(eraser.isChecked());
        assertFalse(editor.canUndo());
    }
}
