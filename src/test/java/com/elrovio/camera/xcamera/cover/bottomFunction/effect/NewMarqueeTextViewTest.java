package com.elrovio.camera.xcamera.cover.bottomFunction.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The marquee text: its scroll passes, drawn frame by frame. */
@RunWith(RobolectricTestRunner.class)
public class NewMarqueeTextViewTest {

    /** Lets the time pass and draws a frame, as the screen does. */
    private static void frame(View root, int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void stopScrollEndsTheRunningPass() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NewMarqueeTextView view = new NewMarqueeTextView(activity);
        view.setText("A filter name long enough to run past the view's edge");
        activity.setContentView(view, new ViewGroup.LayoutParams(200, 60));
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        view.setScrollFirstDelay(0);
        view.restartScroll();
        frame(root, 300);
        assertFalse(view.isFinished());
        assertTrue(view.getScrollX() > 0);

        view.stopScroll();
        frame(root, 100);
        frame(root, 300);

        assertTrue(view.isFinished());
        assertEquals(0, view.getScrollX());
    }
}
