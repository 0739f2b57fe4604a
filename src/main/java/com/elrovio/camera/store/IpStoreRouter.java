package com.elrovio.camera.store;

import android.app.Activity;

import com.elrovio.camera.xcamera.cover.bottomFunction.ar.ArViewModel;
import com.elrovio.statistics.StatisticsAgent;
import com.elrovio.util.ActivityUtils;
import com.renvozo.ipstore.IPStoreManager;
import com.renvozo.ipstore.web.IPStoreInternalWebViewActivity;
import com.renvozo.template.bean.ArMaterial;

/**
 * Opens the IP store (the web store of the AR materials of licensed characters), at a material's
 * own store page or at the store's front page.
 */
public class IpStoreRouter {

    private static final IpStoreRouter INSTANCE = new IpStoreRouter();

    public static IpStoreRouter getInstance() {
        return INSTANCE;
    }

    public void openIpStore(Activity activity, String source, ArMaterial material, ArViewModel viewModel) {
        StatisticsAgent.trackEventParam("ipstore_enter", "来源", source);
        IPStoreManager.getInstance().setCallback(new IpStoreCallbackImpl(viewModel));
        IPStoreInternalWebViewActivity.start(activity, storeUrl(activity) + "/" + material.getIpStoreId());
    }

    public void openStore(Activity activity, String source, ArViewModel viewModel) {
        StatisticsAgent.trackEventParam("ipstore_enter", "来源", source);
        IPStoreManager.getInstance().setCallback(new IpStoreCallbackImpl(viewModel));
        IPStoreInternalWebViewActivity.start(activity, storeUrl(activity));
    }

    private static String storeUrl(Activity activity) {
        return ActivityUtils.getUrlPrefix(activity) + "/ipstore";
    }
}
