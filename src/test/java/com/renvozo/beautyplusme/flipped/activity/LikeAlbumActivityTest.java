package com.renvozo.beautyplusme.flipped.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.renvozo.beautyplusme.AppDriver;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.account.activity.AccountGuideActivity;
import com.renvozo.beautyplusme.app.BeautyPlusMeApplication;
import com.renvozo.beautyplusme.setting.SettingActivity;

import app.account.AccountManager;
import app.flipped.server.FeedServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs 4 and 5: signing in from the my page shows the account (the feed server's user info is
 * read as the page loads) and its own shared photo; logging out from the settings turns the
 * button back to sign up.
 */
@RunWith(RobolectricTestRunner.class)
public class LikeAlbumActivityTest {

    private static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void signInShowsTheAccountAndItsPhotoAndLogOutResetsTheButton() throws Exception {
        final FeedServer server = FeedServer.shared();
        server.clear();
        BeautyPlusMeApplication app = BeautyPlusMeApplication.getInstance();
        server.pointApp(app);
        AccountManager.clearAccount(app);

        final LikeAlbumActivity album = Robolectric.buildActivity(LikeAlbumActivity.class).setup().get();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.filpped_send));
        final AccountGuideActivity guide = open(album, AccountGuideActivity.class);
        AppDriver.click(guide.findViewById(R.id.rl_login_facebook));
        idleUntil(guide::isFinishing);
        final TextView name = album.findViewById(R.id.tv_sign);
        idleUntil(() -> name.getText().length() > 0);
        assertEquals("Local user", name.getText().toString());

        // the account's photo on the server is listed when the page opens again
        FeedServer.Item photo = new FeedServer.Item();
        photo.id = "41";
        photo.owner = server.accounts.get(AccountManager.getToken());
        photo.url = server.getBaseUrl() + "/photo/41.jpg";
        server.topics.add(photo);
        final LikeAlbumActivity again = Robolectric.buildActivity(LikeAlbumActivity.class).setup().get();
        idleUntil(() -> again.adapter.getData().size() == 1);
        assertEquals("41", again.adapter.getData().get(0).getTopicId());

        // log out from the settings: the account is dropped and the button offers sign up again
        AppDriver.click(again.findViewById(R.id.iv_personal_setting));
        SettingActivity settings = open(again, SettingActivity.class);
        final Button login = settings.findViewById(R.id.btn_login);
        assertEquals("Log out", login.getText().toString());
        AppDriver.click(login);
        shadowOf(Looper.getMainLooper()).idle();
        AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.filpped_send));
        // the answer comes on the network thread; the button changes only on the main thread
        long end = System.currentTimeMillis() + 20000;
        while (AccountManager.isTypeOneAccount() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Thread.sleep(200);
        assertEquals("Log out", login.getText().toString());
        idleUntil(() -> "Sign up".contentEquals(login.getText()));
        assertEquals("Sign up", login.getText().toString());
    }
}
