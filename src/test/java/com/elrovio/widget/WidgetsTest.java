package com.elrovio.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elrovio.camera.ui.FastCaptureProgressBar;
import com.elrovio.camera.widget.BreathTextView;
import com.renvozo.beautyplusme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/** Shared widgets built the way layouts build them (attributes, inflated parts). */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    @Test
    public void iconFrontViewReadsItsTwoLinesFromAttributes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ifv_05_first_text, "\ue601")
                .addAttribute(R.attr.ifv_07_second_text, "Beauty")
                .build();

        IconFrontView view = new IconFrontView(activity, attrs);

        assertEquals("\ue601\nBeauty", view.getText().toString());
    }

    @Test
    public void filterDegreeShowsNameAndValueAndHidesAnEmptyName() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FilterDegreeContainer container = new FilterDegreeContainer(activity, null, 0, 0);
        TextView name = container.findViewById(R.id.tv_beauty_adjust_name);
        TextView value = container.findViewById(R.id.tv_beauty_adjust_value);

        container.setDegreeText("Smooth", "70");
        assertEquals("Smooth", name.getText().toString());
        assertEquals("70", value.getText().toString());

        container.setDegreeText("", "40");
        assertEquals(View.GONE, name.getVisibility());
        assertEquals("40", value.getText().toString());
        assertEquals(View.VISIBLE, container.getVisibility());
    }

    @Test
    public void sharePlatformRowSendsTheLinkToTheTappedApp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SharePlatformRecycleView row = new SharePlatformRecycleView(activity);
        row.setShareUrl("http://127.0.0.1/work/1");
        activity.setContentView(row);
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 1080, 300);

        row.getChildAt(0).performClick();

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.instagram.android", sent.getPackage());
        assertEquals("http://127.0.0.1/work/1", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(row.hasShared());
    }

    /** A finger's press (or lift) on the middle of the bar; true when the bar takes it. */
    private static boolean touch(View bar, int action) {
        long now = SystemClock.uptimeMillis();
        return bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, bar.getWidth() / 2f, bar.getHeight() / 2f, 0));
    }

    /** Lets the time pass in steps, frame by frame, as on a device. */
    private static void passTime(int millis) {
        for (int passed = 0; passed < millis; passed += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The exposure bar shows (and takes touches) on show(); it is hidden and untouchable at first. */
    @Test
    public void exposureBarShowsOnShow() {
        // Animation frames come only as time passes (an unpaused choreographer runs the fades,
        // and the clock with them, to their end at once).
        ShadowChoreographer.setPaused(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExposureSeekBar bar = new ExposureSeekBar(activity);
        activity.setContentView(bar, new ViewGroup.LayoutParams(60, 400));
        passTime(100);
        assertFalse(touch(bar, MotionEvent.ACTION_DOWN));

        bar.show();
        passTime(500);

        assertTrue(touch(bar, MotionEvent.ACTION_DOWN));
    }

    /** The exposure bar fades out a while after show(), and again a while after a finger leaves it. */
    @Test
    public void exposureBarFadesOutAfterShowAndAfterRelease() {
        // Animation frames come only as time passes (an unpaused choreographer runs the fades,
        // and the clock with them, to their end at once).
        ShadowChoreographer.setPaused(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExposureSeekBar bar = new ExposureSeekBar(activity);
        activity.setContentView(bar, new ViewGroup.LayoutParams(60, 400));
        bar.show();
        passTime(2500);
        assertTrue(touch(bar, MotionEvent.ACTION_DOWN));
        touch(bar, MotionEvent.ACTION_UP);
        passTime(2000);
        assertTrue(touch(bar, MotionEvent.ACTION_DOWN));
        touch(bar, MotionEvent.ACTION_UP);

        passTime(3000);
        assertFalse(touch(bar, MotionEvent.ACTION_DOWN));

        bar.show();
        passTime(500);
        assertTrue(touch(bar, MotionEvent.ACTION_DOWN));
        touch(bar, MotionEvent.ACTION_CANCEL);
        bar.show();
        passTime(3300);
        assertFalse(touch(bar, MotionEvent.ACTION_DOWN));
    }

    /** A value dragged on the exposure bar stays when the bar is laid out again. */
    @Test
    public void exposureBarKeepsTheDraggedValueAcrossARelayout() {
        ShadowChoreographer.setPaused(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExposureSeekBar bar = new ExposureSeekBar(activity);
        activity.setContentView(bar, new ViewGroup.LayoutParams(60, 400));
        int[] told = new int[1];
        bar.setOnProgressChangeListener(new ExposureSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(int progress, boolean fromUser) {
                told[0] = progress;
            }

            @Override
            public void onProgressDefault(int progressDefault) {
            }
        });
        bar.show();
        passTime(500);
        touch(bar, MotionEvent.ACTION_DOWN);
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 30f, 60f, 0));
        int dragged = told[0];

        bar.requestLayout();
        passTime(100);

        assertTrue(dragged > 80);
        assertEquals(dragged, told[0]);
    }

    /** The capture progress bar laid out with wrap_content takes the room its parent offers. */
    @Test
    public void captureProgressBarTakesTheRoomOfferedUnderWrapContent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FastCaptureProgressBar bar = new FastCaptureProgressBar(activity, null);

        bar.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));

        assertEquals(300, bar.getMeasuredWidth());
        assertEquals(200, bar.getMeasuredHeight());
    }

    /** The capture progress bar's endless animation stops when the bar leaves the window. */
    @Test
    public void captureProgressBarStopsWhenDetached() {
        ShadowChoreographer.setPaused(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        int[] frames = new int[1];
        FastCaptureProgressBar bar = new FastCaptureProgressBar(activity, null) {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                frames[0]++;
                super.onAnimationUpdate(animation);
            }
        };
        parent.addView(bar, new ViewGroup.LayoutParams(96, 96));
        bar.start();
        passTime(300);

        parent.removeView(bar);
        frames[0] = 0;
        passTime(300);

        assertEquals(0, frames[0]);
        assertEquals(View.GONE, bar.getVisibility());
    }

    /** A breath text shown again after an earlier fade ended is fully visible while it is shown. */
    @Test
    public void breathTextShownAgainAfterAFadeIsOpaque() {
        ShadowChoreographer.setPaused(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BreathTextView text = new BreathTextView(activity);
        text.setText("Tap to focus");
        activity.setContentView(text);
        text.showAndFade();
        passTime(3500);
        assertEquals(View.GONE, text.getVisibility());

        text.showAndFade();
        passTime(1000);

        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals(1f, text.getAlpha(), 0.001f);
    }
}
