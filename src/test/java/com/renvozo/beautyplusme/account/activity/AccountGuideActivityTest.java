package com.renvozo.beautyplusme.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.app.BeautyPlusMeApplication;

import app.account.AccountManager;
import app.flipped.data.FlippedDataHelper;
import app.flipped.server.FeedServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Job 5: sign in from AccountGuideActivity through the sign-in stand-in, the account is kept, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountGuideActivityTest {

    @Test
    public void signInKeepsTheAccountAndLogOutDropsIt() throws Exception {
        FeedServer server = FeedServer.shared();
        server.clear();
        BeautyPlusMeApplication app = BeautyPlusMeApplication.getInstance();
        server.pointApp(app);

        AccountGuideActivity activity = Robolectric.buildActivity(AccountGuideActivity.class).setup().get();
        activity.findViewById(R.id.rl_login_facebook).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(activity.isFinishing());
        assertEquals(1, server.accounts.size());
        assertEquals(server.accounts.keySet().iterator().next(), AccountManager.getToken());
        assertTrue(AccountManager.isLoggedIn());

        // after logging out the server no longer takes the account's calls
        AccountManager.clearAccount(app);
        assertFalse(AccountManager.isLoggedIn());
        final int[] code = new int[1];
        final CountDownLatch refused = new CountDownLatch(1);
        FlippedDataHelper.getInstance().deleteTopic("1", new FlippedDataHelper.ActionCallback() {
            public void onResult(boolean isSucceed, int resultCode) {
                code[0] = resultCode;
                refused.countDown();
            }

            public void onError(IOException e) {
                refused.countDown();
            }
        });
        assertTrue(refused.await(10, TimeUnit.SECONDS));
        assertEquals(10301, code[0]);
    }
}
