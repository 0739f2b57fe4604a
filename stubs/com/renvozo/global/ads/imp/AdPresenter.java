/*
 * Stand-in for the in-house ad exchange SDK's impression presenter (that SDK's core is not in the project): it reports an impression once the view it watches is shown on screen.
 */
package com.renvozo.global.ads.imp;

import android.content.Context;
import android.view.View;

import com.renvozo.global.ads.api.BannerView;

public class AdPresenter {

    private final View view;
    private final BannerView.ImpressionCallback callback;
    private boolean paused;

    public AdPresenter(Context context, View view, BannerView.ImpressionCallback callback) {
        this.view = view;
        this.callback = callback;
    }

    public void start() {
        view.post(() -> {
            if (!paused && view.isShown() && callback != null) {
                callback.onImpression();
            }
        });
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void unregister(String reason) {
        paused = true;
    }
}
