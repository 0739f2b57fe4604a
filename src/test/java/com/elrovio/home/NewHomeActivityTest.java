package com.elrovio.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elrovio.beautyplus.BaseActivity;
import com.elrovio.camera.xcamera.cover.bottomFunction.effect.look.LookMaterialRepository;
import com.elrovio.download.DownloadManagerClientTest;
import com.elrovio.download.server.LocalDownloadServer;
import com.elrovio.home.article.HomeArticleModuleVH;
import com.elrovio.home.banner.HomeBannerModuleVH;
import com.elrovio.home.material.HomeArModuleVH;
import com.elrovio.home.server.HomeContentServer;
import com.elrovio.util.ActivityUtils;
import com.elrovio.util.HomeRouter;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.camera.activity.FilterCameraActivity;
import com.renvozo.beautyplusme.web.WebEntity;
import com.renvozo.template.bean.LookMaterial;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The home screen, opened the way the app goes back home, shows the content server's modules. */
@RunWith(RobolectricTestRunner.class)
public class NewHomeActivityTest {

    private LocalDownloadServer server;
    private HomeContentServer contentServer;

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.stop();
        }
        if (contentServer != null) {
            // the content server's look list has the home download look 20102 at once: it ends here
            for (int i = 0; i < 800 && !lookDownloaded(20102); i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            contentServer.stop();
        }
    }

    static boolean lookDownloaded(long onlineId) {
        for (LookMaterial look : LookMaterialRepository.INSTANCE.getLookMaterialDao().getAll()) {
            if (look.onlineId == onlineId) {
                return look.isDownloaded == 1;
            }
        }
        return false;
    }

    private void serveHome() throws Exception {
        DownloadManagerClientTest.startDownloads(RuntimeEnvironment.getApplication());
        contentServer = new HomeContentServer(null);
        pointAt(contentServer.start());
    }

    private static void pointAt(String prefix) {
        RuntimeEnvironment.getApplication().getSharedPreferences(ActivityUtils.SERVER_PREFS, Context.MODE_PRIVATE).edit()
                .putString(ActivityUtils.KEY_URL_PREFIX, prefix).commit();
    }

    /** Goes home as the app does and waits for the list to show at least that many modules. */
    static NewHomeActivity goHome(int modules) throws Exception {
        BaseActivity from = Robolectric.buildActivity(BaseActivity.class).setup().get();
        HomeRouter.backToHome(from);
        Intent home = shadowOf(from).getNextStartedActivity();
        NewHomeActivity activity = Robolectric.buildActivity(NewHomeActivity.class, home).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvContent);
        for (int i = 0; i < 800 && (list.getAdapter() == null || list.getAdapter().getItemCount() < modules); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void goingHomeShowsTheServedModules() throws Exception {
        File served = Files.createTempDirectory("home").toFile();
        NewHomeContentViewModelTest.serve(served, NewHomeContentViewModelTest.CONTENT);
        server = new LocalDownloadServer(served);
        String prefix = server.url("");
        pointAt(prefix.substring(0, prefix.length() - 1));

        RecyclerView list = goHome(5).findViewById(R.id.rvContent);

        assertEquals(5, list.getAdapter().getItemCount());
        assertTrue(list.findViewHolderForAdapterPosition(0) != null);
        boolean bannerShown = false;
        for (int i = 0; i < list.getChildCount(); i++) {
            bannerShown |= list.getChildViewHolder(list.getChildAt(i)) instanceof HomeBannerModuleVH;
        }
        assertTrue(bannerShown);
    }

    /** A module of a kind the home does not know (here type 9) is left out; the rest show. */
    @Test
    public void aModuleOfAnUnknownKindIsLeftOut() throws Exception {
        File served = Files.createTempDirectory("home").toFile();
        NewHomeContentViewModelTest.serve(served, "{\"modules\":[{\"id\":21,\"type\":9},"
                + "{\"id\":13,\"type\":3,\"banner\":{\"id\":5,\"type\":1,\"url\":\"http://127.0.0.1/b\"}}]}");
        server = new LocalDownloadServer(served);
        String prefix = server.url("");
        pointAt(prefix.substring(0, prefix.length() - 1));

        RecyclerView list = goHome(3).findViewById(R.id.rvContent);

        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(list.findViewHolderForAdapterPosition(0) instanceof HomeBannerModuleVH);
    }

    /** The content server's AR module shows its two effects; tapping the first opens the selfie camera on it. */
    @Test
    public void aServedEffectOpensTheSelfieCameraWithIt() throws Exception {
        serveHome();
        NewHomeActivity activity = goHome(7);
        RecyclerView list = activity.findViewById(R.id.rvContent);
        HomeArModuleVH effects = (HomeArModuleVH) list.findViewHolderForAdapterPosition(1);
        RecyclerView materials = effects.itemView.findViewById(R.id.rvMaterial);
        assertEquals(2, materials.getAdapter().getItemCount());

        materials.getChildAt(0).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FilterCameraActivity.class.getName(), started.getComponent().getClassName());
        WebEntity effect = (WebEntity) started.getSerializableExtra("KEY_WEB_ENTITY");
        assertEquals("ar", effect.getMode());
        assertEquals("7", effect.getItem());
    }

    /** The Selfie button opens the second camera. */
    @Test
    public void selfieOpensTheCamera() throws Exception {
        NewHomeActivity activity = goHome(0);

        activity.findViewById(R.id.llCamera).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.elrovio.camera.CameraActivity.class.getName(), started.getComponent().getClassName());
    }

    /** The content server's article module (type 4) shows its article's picture and title; its entries name nothing to open. */
    @Test
    public void theServedArticlesShow() throws Exception {
        serveHome();
        NewHomeActivity activity = goHome(7);
        RecyclerView list = activity.findViewById(R.id.rvContent);
        HomeArticleModuleVH articles = null;
        for (int i = 0; i < 2000 && articles == null; i++) {
            // a screen tall enough for every module, laid out once the list's updates have run
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 8000);
            for (int at = 0; at < list.getChildCount(); at++) {
                if (list.getChildViewHolder(list.getChildAt(at)) instanceof HomeArticleModuleVH) {
                    articles = (HomeArticleModuleVH) list.getChildViewHolder(list.getChildAt(at));
                }
            }
            Thread.sleep(10);
        }
        RecyclerView entries = articles.itemView.findViewById(R.id.rvArticle);
        assertEquals(1, entries.getAdapter().getItemCount());
        View cell = entries.getChildAt(0);
        // the list is as tall as its cell: the cell is seen whole
        assertTrue(cell.getHeight() > 0 && cell.getBottom() <= entries.getHeight());
        android.widget.TextView title = cell.findViewById(R.id.tvTile);
        assertEquals("Soft light", title.getText().toString());
        android.widget.ImageView picture = cell.findViewById(R.id.ivImage);
        for (int i = 0; i < 800 && picture.getDrawable() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the served picture (no placeholder is set)
        assertTrue(picture.getDrawable() != null);

        entries.getChildAt(0).performClick();

        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
