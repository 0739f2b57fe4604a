package com.elrovio.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.renvozo.beautyplusme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
