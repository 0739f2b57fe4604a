/*
 * Stand-in for the in-house ad exchange SDK's banner loader (that SDK's core is not in the project): no ad server is reachable, so a load answers onFailed with no fill on the main thread and nothing is ever ready.
 */
package com.renvozo.global.ads.imp;

import android.content.Context;
import android.view.View;

import com.renvozo.global.ads.api.InternalAdError;
import com.renvozo.global.ads.imp.internal.loader.Ad;
import com.renvozo.global.ads.util.AdLogger;
import com.renvozo.global.ads.util.TaskRunner;

public class AdLoader {

    public interface AdLoadListener {
        void onLoaded(View view, int costTime, Ad ad);

        void onClicked();

        void onFailed(int errorCode);

        void onWebViewErrorMsg(String msg);

        void onPrepared();

        void onPrepareFailed(int errorCode);
    }

    private String posId;
    private boolean needPrepareView;
    private int requestMode;
    private AdLoadListener listener;
    private Ad rawAd;

    public AdLoader(Context context) {
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public void setNeedPrepareView(boolean needPrepareView) {
        this.needPrepareView = needPrepareView;
    }

    public void setRequestMode(int requestMode) {
        this.requestMode = requestMode;
    }

    public void setAdLoadListener(AdLoadListener listener) {
        this.listener = listener;
    }

    public void setCommonRawAd(Ad ad) {
        this.rawAd = ad;
    }

    public void load() {
        final AdLoadListener l = listener;
        TaskRunner.post(() -> {
            if (l != null) {
                l.onFailed(InternalAdError.NO_FILL);
            }
        });
    }

    public void prepareWebView() {
    }

    public boolean isAdReady() {
        return false;
    }

    public boolean isReadyOnLoad() {
        return false;
    }

    public void reportImpression(Ad ad) {
        AdLogger.debug("AdLoader", "impression " + posId);
    }

    public void destroy() {
        listener = null;
    }
}
