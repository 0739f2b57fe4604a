package com.elrovio.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrovio.beautyplus.BaseActivity;
import com.elrovio.camera.fastcapture.SelfiePhotoData;
import com.elrovio.camera.mvp.CameraParamsModel;
import com.elrovio.camera.mvp.FilterParamsModel;
import com.elrovio.home.entity.ContentModule;
import com.elrovio.home.entity.HomeContentEntity;
import com.elrovio.widget.recyclerview.AdapterDataBuilder;
import com.elrovio.widget.recyclerview.BaseRecyclerViewAdapter;
import com.google.gson.Gson;
import com.renvozo.beautyplusme.album.AlbumActivity;
import com.renvozo.beautyplusme.camera.activity.FilterCameraActivity;
import com.renvozo.beautyplusme.web.WebEntity;
import com.renvozo.template.bean.Filter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

import java.util.List;

/**
 * A home banner module as the home list shows it (the home's type binder picks its
 * holder); its deep links open the selfie camera (a selfie with that material is counted) or the album.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeModulesTest {

    private BaseActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list, new FrameLayout.LayoutParams(1080, 1920));
        HomeDeepLinkAnalyze.Companion.getInstance().endDeepLink();
    }

    private void show(String bannerJson) {
        HomeContentEntity content = new Gson().fromJson(
                "{\"modules\":[{\"id\":13,\"type\":3,\"banner\":" + bannerJson + "}]}", HomeContentEntity.class);
        List<ContentModule> modules = content.getModules();
        BaseRecyclerViewAdapter adapter = new BaseRecyclerViewAdapter(activity);
        list.setAdapter(adapter);
        adapter.updateItemEntities(new AdapterDataBuilder()
                .registerBinder(ContentModule.class, ContentModuleTypeBinder.INSTANCE)
                .addEntities(modules).build(), false);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SelfiePhotoData arSelfie(int materialId) {
        SelfiePhotoData selfie = SelfiePhotoData.createSelfieData(0, 1080, 1440,
                new CameraParamsModel(), new FilterParamsModel(), true);
        selfie.setmArMaterialId(materialId);
        return selfie;
    }

    private static boolean featureSaveCounted() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            if (item.msg.startsWith("home_intro_features_save")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void bannerLinkOpensTheSelfieCameraAndItsSelfieIsCounted() {
        show("{\"id\":5,\"type\":2,\"url\":\"beautyplusme://zipai?mode=ar&item=7\"}");
        assertTrue(list.findViewHolderForAdapterPosition(0) instanceof com.elrovio.home.banner.HomeBannerModuleVH);

        list.getChildAt(0).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FilterCameraActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("ar", ((WebEntity) started.getSerializableExtra("KEY_WEB_ENTITY")).getMode());
        HomeDeepLinkAnalyze.Companion.getInstance().analyzeEventOnSelfie(arSelfie(7));
        assertTrue(featureSaveCounted());
    }

    @Test
    public void aFilterLinkOpensTheSelfieCameraAndASelfieWithThatFilterIsCounted() {
        show("{\"id\":8,\"type\":2,\"url\":\"beautyplusme://zipai?mode=filter&item=1002\"}");

        list.getChildAt(0).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FilterCameraActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("filter", ((WebEntity) started.getSerializableExtra("KEY_WEB_ENTITY")).getMode());
        FilterParamsModel filter = new FilterParamsModel();
        filter.setFilter(new Filter(1002, ""));
        HomeDeepLinkAnalyze.Companion.getInstance().analyzeEventOnSelfie(
                SelfiePhotoData.createSelfieData(0, 1080, 1440, new CameraParamsModel(), filter, false));
        assertTrue(featureSaveCounted());
    }

    @Test
    public void anAlbumLinkOpensTheAlbumWithIt() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        show("{\"id\":7,\"type\":2,\"url\":\"beautyplusme://meiyan?mode=beauty\"}");

        list.getChildAt(0).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("beauty", ((WebEntity) started.getSerializableExtra("KEY_WEB_ENTITY")).getMode());
    }

    private void showArticles(BaseRecyclerViewAdapter adapter, String... titles) {
        StringBuilder articles = new StringBuilder();
        for (String title : titles) {
            articles.append(articles.length() == 0 ? "" : ",").append("{\"title\":\"").append(title).append("\"}");
        }
        HomeContentEntity content = new Gson().fromJson(
                "{\"modules\":[{\"id\":21,\"type\":4,\"articles\":[" + articles + "]}]}", HomeContentEntity.class);
        adapter.updateItemEntities(new AdapterDataBuilder()
                .registerBinder(ContentModule.class, ContentModuleTypeBinder.INSTANCE)
                .addEntities(content.getModules()).build(), false);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The home refreshes an article module with fewer articles than the page the user paged to: the last one shows. */
    @Test
    public void anArticleModuleRefreshedWithFewerArticlesShowsItsLastOne() {
        BaseRecyclerViewAdapter adapter = new BaseRecyclerViewAdapter(activity);
        list.setAdapter(adapter);
        showArticles(adapter, "A", "B", "C", "D", "E");
        RecyclerView entries = list.getChildAt(0).findViewById(com.renvozo.beautyplusme.R.id.rvArticle);
        entries.scrollToPosition(4);
        entries.measure(View.MeasureSpec.makeMeasureSpec(entries.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(entries.getHeight(), View.MeasureSpec.EXACTLY));
        entries.layout(entries.getLeft(), entries.getTop(), entries.getRight(), entries.getBottom());

        showArticles(adapter, "A", "B");

        entries = list.getChildAt(0).findViewById(com.renvozo.beautyplusme.R.id.rvArticle);
        boolean lastShown = false;
        for (int at = 0; at < entries.getChildCount(); at++) {
            android.widget.TextView title = entries.getChildAt(at).findViewById(com.renvozo.beautyplusme.R.id.tvTile);
            lastShown |= "B".equals(title.getText().toString());
        }
        assertTrue(lastShown);
    }

    @Test
    public void anUnknownLinkOpensNothingAndCountsNothing() {
        show("{\"id\":6,\"type\":2,\"url\":\"beautyplusme://nowhere?mode=ar&item=7\"}");

        list.getChildAt(0).performClick();

        assertNull(shadowOf(activity).getNextStartedActivity());
        HomeDeepLinkAnalyze.Companion.getInstance().analyzeEventOnSelfie(arSelfie(7));
        assertTrue(!featureSaveCounted());
    }
}
