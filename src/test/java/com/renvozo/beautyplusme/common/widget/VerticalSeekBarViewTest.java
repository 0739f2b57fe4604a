package com.renvozo.beautyplusme.common.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The vertical zoom slider: a press and release on it tell the listener the gesture in order; a
 * drag to either end reports the end's zoom.
 */
@RunWith(RobolectricTestRunner.class)
public class VerticalSeekBarViewTest {

    private final List<String> calls = new ArrayList<>();

    private VerticalSeekBarView slider() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VerticalSeekBarView slider = new VerticalSeekBarView(activity, null);
        slider.setZoomMax(100);
        slider.setOnVerticalSeekBarChangeListener(new VerticalSeekBarView.OnVerticalSeekBarChangeListener() {
            @Override
            public void onZoomChanged(VerticalSeekBarView view, int zoom) {
                calls.add("zoom " + zoom);
            }

            @Override
            public void onStartTrackingTouch(VerticalSeekBarView view) {
                calls.add("start");
            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBarView view) {
                calls.add("stop");
            }
        });
        FrameLayout root = new FrameLayout(activity);
        root.addView(slider, new FrameLayout.LayoutParams(60, 500));
        activity.setContentView(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 60, 500);
        return slider;
    }

    private static void touch(View view, int action, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 30, y, 0));
    }

    @Test
    public void pressStartsAndReleaseStopsTracking() {
        VerticalSeekBarView slider = slider();
        touch(slider, MotionEvent.ACTION_DOWN, 250);
        touch(slider, MotionEvent.ACTION_UP, 250);
        assertEquals("start", calls.get(0));
        assertEquals("stop", calls.get(calls.size() - 1));
    }

    @Test
    public void dragToEitherEndReportsTheEndsZoom() {
        VerticalSeekBarView slider = slider();
        touch(slider, MotionEvent.ACTION_DOWN, 250);
        touch(slider, MotionEvent.ACTION_MOVE, 0);
        assertEquals("zoom 100", calls.get(calls.size() - 1));
        touch(slider, MotionEvent.ACTION_MOVE, 485);
        assertEquals("zoom 0", calls.get(calls.size() - 1));
    }
}
