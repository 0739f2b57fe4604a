/*
 * Stand-in for the in-house ad exchange SDK's ad request (that SDK's core is not in the project): no ad server is reachable, so every request answers on the main thread with a no-fill result (both names of each callback are called, as the app overrides either).
 */
package com.renvozo.global.ads.imp.request;

import com.renvozo.global.ads.util.TaskRunner;

import java.util.Map;

public class AdRequest {

    public interface AdRequestCallback {
        default void onSuccess(AdRequestResult result) {
        }

        default void onAdLoaded(AdRequestResult result) {
        }

        default void onFailure(AdRequestResult result) {
        }

        default void onFailed(AdRequestResult result) {
        }
    }

    private final String posId;
    private AdRequestCallback callback;

    public AdRequest(String posId) {
        this.posId = posId;
    }

    private int adCount = 1;
    private int pageIndex;
    private int requestMode;
    private boolean preload;
    private Map<String, String> extras;

    public void setAdNum(int adNum) {
        this.adCount = adNum;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setRequestMode(int requestMode) {
        this.requestMode = requestMode;
    }

    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    public void setCallback(AdRequestCallback callback) {
        this.callback = callback;
    }

    public void load() {
        final AdRequestCallback cb = callback;
        TaskRunner.post(() -> {
            if (cb != null) {
                AdRequestResult result = new AdRequestResult(AdRequestResult.ERROR_NO_FILL, null);
                cb.onFailure(result);
                cb.onFailed(result);
            }
        });
    }
}
