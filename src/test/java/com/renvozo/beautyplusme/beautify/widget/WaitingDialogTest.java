package com.renvozo.beautyplusme.beautify.widget;

import static com.renvozo.beautyplusme.Waits.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WaitingDialogTest {

    /** The dismiss listener given to the dialog is told when the task's end dismisses it. */
    @Test
    public void taskEndTellsTheDismissListener() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] dismissed = new boolean[1];

        new WaitingDialog(activity, true, "Saving", dialog -> dismissed[0] = true, null) {
            @Override
            public void runTask() {
            }
        }.startTask();
        waitFor(() -> dismissed[0]);

        assertTrue(dismissed[0]);
    }
}
