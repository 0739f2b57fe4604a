package com.evlara.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/** StoreActivity opens with the store's ad list, shows the head ad and opens it on a click. */
@RunWith(RobolectricTestRunner.class)

public class StoreActivityTest {

    @After
    public void tearDown() {
        EvlaraStoreAd.recycle();
    }

    private ActivityController<StoreActivity> start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreActivity.class).putExtra("title", "Apps");
        return Robolectric.buildActivity(StoreActivity.class, intent).setup();
    }

    @Test
    public void showsTheHeadAdAndOpensItsLink() {
        EvlaraStoreAd.adList.add(new AdData("1", "https://store.test/one", "https://store.test/one.png"));
        EvlaraStoreAd.adList.add(new AdData("2", "https://store.test/two", "https://store.test/two.png"));
        StoreActivity activity = start().get();

        assertEquals("Apps", ((TextView) activity.findViewById(ResourceIds.Id.titleText)).getText().toString());
        RelativeLayout head = activity.findViewById(ResourceIds.Id.adImageContainer);
        assertTrue(head.getChildAt(0) instanceof ImageView);
        activity.findViewById(ResourceIds.Id.headClickView).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("https://store.test/one"), opened.getData());
    }

    @Test
    public void closesWhenTheStoreHasNoAds() {
        StoreActivity activity = start().get();
        assertTrue(activity.isFinishing());
    }
}
