package com.renvozo.beautyplusme.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.renvozo.beautyplusme.AppDriver;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.Waits;
import com.renvozo.beautyplusme.app.BeautyPlusMeApplication;
import com.renvozo.beautyplusme.camera.activity.PictureEffectActivity;
import com.renvozo.beautyplusme.camera.data.PictureEntity;
import com.renvozo.beautyplusme.common.activity.ImageShareActivity;
import com.renvozo.beautyplusme.common.utils.StoragePaths;
import com.renvozo.beautyplusme.common.widget.CommonProgressDialog;

import app.account.AccountManager;
import app.account.callback.ExceptionCallback;
import app.account.request.DataRequestManager;
import app.flipped.data.FlippedDataHelper;
import app.flipped.server.FeedServer;
import app.settings.SettingPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Sign in from AccountGuideActivity through the sign-in stand-in, the account is kept, log out; a sign-in again is the same account. */
@RunWith(RobolectricTestRunner.class)
public class AccountGuideActivityTest {

    @Test
    public void signInKeepsTheAccountAndLogOutDropsIt() throws Exception {
        FeedServer server = FeedServer.shared();
        server.clear();
        BeautyPlusMeApplication app = BeautyPlusMeApplication.getInstance();
        server.pointApp(app);

        signIn();
        assertEquals(1, server.accounts.size());
        assertEquals(server.accounts.keySet().iterator().next(), AccountManager.getToken());
        assertTrue(AccountManager.isLoggedIn());
        String user = server.accounts.get(AccountManager.getToken());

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

        // the same person signing in again reaches the same account
        signIn();
        assertEquals(user, server.accounts.get(AccountManager.getToken()));
    }

    private static void signIn() throws InterruptedException {
        AccountGuideActivity activity = Robolectric.buildActivity(AccountGuideActivity.class).setup().get();
        activity.findViewById(R.id.rl_login_facebook).performClick();
        long end = System.currentTimeMillis() + 20000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(activity.isFinishing());
    }

    /**
     * Not signed in, a share is refused by the server; a sign-in while the effect screen
     * and its share screen are open brings up their send dialogs, and each send uploads the
     * picture as the account's photo and ends the sending layer.
     */
    @Test
    public void signInOpensTheSendDialogsAndASendUploadsThePicture() throws Exception {
        FeedServer server = FeedServer.shared();
        server.clear();
        BeautyPlusMeApplication app = BeautyPlusMeApplication.getInstance();
        server.pointApp(app);
        AccountManager.clearAccount(app);
        SettingPreferences.setShouldShowPolicy(app, false);
        File taken = new File(StoragePaths.getImageTempPath(app));
        taken.getParentFile().mkdirs();
        Bitmap picture = Bitmap.createBitmap(1200, 1600, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(40, 120, 200));
        try (FileOutputStream out = new FileOutputStream(taken)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        final int[] code = new int[1];
        final CountDownLatch refused = new CountDownLatch(1);
        DataRequestManager.getInstance().downloadFile(taken, new ExceptionCallback() {
            public void onResult(boolean success, int error) {
                code[0] = error;
                refused.countDown();
            }

            public void onError(Exception e) {
                refused.countDown();
            }
        });
        assertTrue(refused.await(10, TimeUnit.SECONDS));
        assertEquals(10301, code[0]);
        assertTrue(server.topics.isEmpty());

        PictureEntity entity = new PictureEntity();
        entity.setWidth(1200);
        entity.setHeight(1600);
        ActivityController<PictureEffectActivity> effectScreen = Robolectric.buildActivity(PictureEffectActivity.class,
                new Intent(app, PictureEffectActivity.class).putExtra(PictureEffectActivity.PICTURE_ENTITY_KEY, entity)).setup();
        ActivityController<ImageShareActivity> shareScreen = Robolectric.buildActivity(ImageShareActivity.class,
                new Intent(app, ImageShareActivity.class).putExtra("EXTRA_SAVE_PIC_SUCCESSFUL", true)
                        .putExtra("EXTRA_SAVE_PIC_PATH", taken.getPath())).setup();
        Activity effect = effectScreen.get();
        Activity share = shareScreen.get();
        // the effect screen's work is done: its waiting dialog is gone
        Waits.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof CommonProgressDialog && d.isShowing()));
        List<Dialog> opened = new ArrayList<>(ShadowDialog.getShownDialogs());

        AccountGuideActivity guide = Robolectric.buildActivity(AccountGuideActivity.class).setup().get();
        AppDriver.click(guide.findViewById(R.id.rl_login_facebook));
        waitFor(guide);
        Waits.waitFor(() -> ShadowDialog.getShownDialogs().size() >= opened.size() + 2);
        List<Dialog> send = new ArrayList<>(ShadowDialog.getShownDialogs());
        send.removeAll(opened);
        assertEquals(2, send.size());
        shadowOf(Looper.getMainLooper()).idle();
        for (Dialog dialog : send) {
            AppDriver.click(dialog.findViewById(R.id.filpped_send));
        }
        final View[] sending = {effect.findViewById(R.id.rl_sending_flipped), share.findViewById(R.id.rl_sending_flipped)};
        assertEquals(View.VISIBLE, sending[0].getVisibility());
        assertEquals(View.VISIBLE, sending[1].getVisibility());
        long end = System.currentTimeMillis() + 20000;
        while ((sending[0].getVisibility() == View.VISIBLE || sending[1].getVisibility() == View.VISIBLE)
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(View.GONE, sending[0].getVisibility());
        assertEquals(View.GONE, sending[1].getVisibility());
        assertEquals(2, server.topics.size());
        String user = server.accounts.get(AccountManager.getToken());
        for (FeedServer.Item topic : server.topics) {
            assertEquals(user, topic.owner);
            Bitmap sent = BitmapFactory.decodeByteArray(topic.data, 0, topic.data.length);
            assertEquals(960, sent.getWidth());
            assertEquals(1280, sent.getHeight());
        }
        shareScreen.destroy();
        effectScreen.destroy();
    }

    /** Lets the main thread answer background work until the activity finishes, up to 20 s. */
    private static void waitFor(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
