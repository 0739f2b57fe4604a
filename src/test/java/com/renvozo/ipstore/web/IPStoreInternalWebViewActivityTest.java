package com.renvozo.ipstore.web;

import static com.renvozo.beautyplusme.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.ViewModelProviders;

import com.elrovio.camera.CameraActivity;
import com.elrovio.camera.mvp.p.CameraPresenter;
import com.elrovio.camera.server.ArMaterialServer;
import com.elrovio.camera.xcamera.cover.bottomFunction.ar.ArMaterialLoader;
import com.elrovio.camera.xcamera.cover.bottomFunction.ar.ArViewModel;
import com.elrovio.home.server.HomeContentServer;
import com.elrovio.materialmanager.ArMaterialDataHelper;
import com.elrovio.util.ActivityUtils;
import com.google.common.io.ByteStreams;

import com.renvozo.ipstore.IPStoreCallback;
import com.renvozo.ipstore.IPStoreManager;
import com.renvozo.template.feedback.FeedbackActivity;
import com.renvozo.webview.core.CommonWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import core.framework.app.AppContextHolder;

/** The store web screen loads the page it is started with and runs the store commands the page sends. */
@RunWith(RobolectricTestRunner.class)
public class IPStoreInternalWebViewActivityTest {

    private static String lastUrl(CommonWebView webView) {
        ShadowLooper.idleMainLooper();
        return Shadows.shadowOf((android.webkit.WebView) webView.getView()).getLastLoadedUrl();
    }

    @Test
    public void storePageLoadsAndPurchaseIsAnswered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.attach(app);
        IPStoreManager.getInstance().setCallback(new IPStoreCallback() {
            public void onActivityCreate(Activity activity) {}
            public void onActivityDestroy(Activity activity) {}
            public void onStatistics(String event, Map<String, String> params) {}
            public boolean canPurchase(Activity activity, String materialId) {
                return !"locked".equals(materialId);
            }
            public void useMaterial(Activity activity, String materialId, Callback callback) {}
            public void showRewardVideo(Activity activity, List<String> materialIds, RewardVideoListener listener) {
                new Handler(Looper.getMainLooper()).post(listener::onCancelled);
            }
            public void callCustomerService(Activity activity) {}
        });
        assertTrue(IPStoreInternalWebViewActivity.start(app, "https://store.test/index.html"));
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        IPStoreInternalWebViewActivity activity =
                Robolectric.buildActivity(IPStoreInternalWebViewActivity.class, started).setup().get();
        CommonWebView webView = activity.findViewById(com.renvozo.ipstore.R.id.web_ip_store);
        assertEquals("https://store.test/index.html", lastUrl(webView));

        // no billing here: the purchase is answered "unavailable" (code 4)
        webView.getWebViewClient().shouldOverrideUrlLoading(webView, "mtcommand://purchase?materialId=m1&ipProductId=p1");
        assertEquals("javascript:MTJs.postMessage({handler: 0, data: {\"code\":4,\"message\":\"billing service unavailable\"}});",
                lastUrl(webView));

        // a material the host refuses is answered "not allowed" (code 2) without reaching billing
        webView.getWebViewClient().shouldOverrideUrlLoading(webView, "mtcommand://purchase?materialId=locked&ipProductId=p2");
        assertEquals("javascript:MTJs.postMessage({handler: 0, data: {\"code\":2,\"message\":\"\"}});", lastUrl(webView));

        // the user cancels the reward video: the page is told "cancelled" (code 2)
        webView.getWebViewClient().shouldOverrideUrlLoading(webView, "mtcommand://playRewardVideo?materialIds=[%22m1%22]");
        waitFor(() -> lastUrl(webView).startsWith("javascript:rewardVideoCallback"));
        assertEquals("javascript:rewardVideoCallback({\"code\":2,\"message\":\"\",\"materials\":[\"m1\"]});", lastUrl(webView));
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    private static String tap(CommonWebView webView, String page, String command) throws InterruptedException {
        Matcher link = Pattern.compile("href=\"(mtcommand://" + Pattern.quote(command) + "[^\"]*)\"").matcher(page);
        assertTrue(command, link.find());
        String before = lastUrl(webView);
        webView.getWebViewClient().shouldOverrideUrlLoading(webView, link.group(1));
        idle();
        // the page's answer, or the screen the command opens
        waitFor(() -> !before.equals(lastUrl(webView)) || Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return lastUrl(webView);
    }

    /** From the camera: a store material opens the served store page, whose buttons reach the camera and the ads. */
    @Test
    public void theCameraOpensTheServedStoreAndItsButtonsReachTheCamera() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ArMaterialServer materials = new ArMaterialServer(null);
        HomeContentServer home = new HomeContentServer(materials.start());
        String prefix = home.start();
        app.getSharedPreferences(ActivityUtils.SERVER_PREFS, Context.MODE_PRIVATE).edit()
                .putString(ActivityUtils.KEY_URL_PREFIX, prefix).commit();
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, info);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try {
            CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
            ArViewModel ar = ViewModelProviders.of(camera).get(ArViewModel.class);
            ArMaterialDataHelper.getInstance().reload();
            ar.loadGroups();
            for (int i = 0; i < 50 && ArMaterialLoader.getInstance().getMaterial(10) == null; i++) {
                idle();
            }
            // the AR panel's cell of the store's material ("Star", not bought) opens the store at its page
            ar.selectMaterial(ArMaterialLoader.getInstance().getMaterial(10));
            idle();
            waitFor(() -> Shadows.shadowOf(camera).peekNextStartedActivity() != null);
            Intent started = Shadows.shadowOf(camera).getNextStartedActivity();
            assertEquals(prefix + "/ipstore/1", started.getStringExtra("web_url"));
            IPStoreInternalWebViewActivity store =
                    Robolectric.buildActivity(IPStoreInternalWebViewActivity.class, started).setup().get();
            CommonWebView webView = store.findViewById(com.renvozo.ipstore.R.id.web_ip_store);
            String page = new String(ByteStreams.toByteArray(new URL(prefix + "/ipstore/1").openStream()), "UTF-8");

            // "use" of the material not bought is refused; of a free one puts it on the camera once downloaded
            assertTrue(tap(webView, page, "useMaterial?materialId=10").contains("not purchased"));
            assertEquals("javascript:MTJs.postMessage({\"code\":0});", tap(webView, page, "useMaterial?materialId=7"));
            CameraPresenter presenter = ReflectionHelpers.getField(camera, "cameraPresenter");
            for (int i = 0; i < 100 && presenter.getFilterParams().getArMaterialId() != 7; i++) {
                idle();
            }
            assertEquals(7, presenter.getFilterParams().getArMaterialId());

            // the reward video asks the AR reward slot: Facebook has no fill, then no other network answers (1008)
            assertEquals("javascript:rewardVideoCallback({\"code\":1,\"message\":\"no ad: 1008\",\"materials\":[\"10\"]});",
                    tap(webView, page, "playRewardVideo"));

            // buying it fails as billing does here: nothing is bought
            assertTrue(tap(webView, page, "purchase").contains("\"code\":4"));
            assertTrue(ArMaterialLoader.getInstance().getMaterial(10).isNeedPay());

            // customer service is the feedback screen
            tap(webView, page, "customerService");
            assertEquals(FeedbackActivity.class.getName(), Shadows.shadowOf(store).getNextStartedActivity().getComponent().getClassName());
        } finally {
            home.stop();
            materials.stop();
        }
    }
}
