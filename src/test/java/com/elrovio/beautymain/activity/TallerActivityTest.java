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
import com.renvozo.beautyplusme.R;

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
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Taller: the editor's picture opens on the taller screen as the editor starts it; the
 * seek bar stretches the band between the lines and apply makes the taller picture the editor's
 * next state (undone through the image stack). Applying without a stretch adds no state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h800dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TallerActivityTest {

    private ImageStackHelper editor;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.attach(RuntimeEnvironment.getApplication());
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "person.jpg");
        Bitmap picture = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(200, 160, 140));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // As the editor opens a picture.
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

    private TallerActivity open() throws InterruptedException {
        // As the editor's openTaller starts it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TallerActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        ActivityController<TallerActivity> controller = Robolectric.buildActivity(TallerActivity.class, intent).setup();
        TallerActivity activity = controller.get();
        View line = activity.findViewById(R.id.stretch_view_container);
        await(() -> line.getHeight() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    private void click(Activity activity, int id) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
    }

    private static void drag(View bar, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void stretchedBandMakesTheEditorsPictureTaller() throws Exception {
        TallerActivity activity = open();
        View bar = activity.findViewById(R.id.xsb);
        drag(bar, 0, bar.getWidth());
        click(activity, R.id.ibtn_beauty_apply);
        await(() -> activity.isFinishing());

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(400, editor.getCurrentBitmap().getWidth());
        assertTrue(editor.getCurrentBitmap().getHeight() > 600);
        assertTrue(editor.undo());
        assertEquals(600, editor.getCurrentBitmap().getHeight());
    }

    @Test
    public void applyWithoutStretchAddsNoState() throws Exception {
        TallerActivity activity = open();
        click(activity, R.id.ibtn_beauty_apply);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(activity.isFinishing());
        assertFalse(editor.canUndo());
        assertEquals(600, editor.getCurrentBitmap().getHeight());
    }
}
