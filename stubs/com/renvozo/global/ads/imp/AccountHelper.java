/*
 * Stand-in for the in-house ad exchange SDK's base ad view (that SDK's core is not in the project): a frame for one ad. The renderers are not here, so loading an ad answers onViewPrepareFailed with no fill on the main thread.
 */
package com.renvozo.global.ads.imp;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.renvozo.global.ads.api.InternalAdError;
import com.renvozo.global.ads.imp.internal.loader.Ad;
import com.renvozo.global.ads.util.TaskRunner;

public class AccountHelper extends FrameLayout {

    public interface ViewCallback {
        void onViewPrepared(View view);

        void onViewPrepareFailed(int errorCode);

        void onAdClose();

        void onAdClick();

        void onImpression();
    }

    protected final String placementId;
    protected final ViewCallback callback;
    private boolean ready;

    public AccountHelper(Context context, String placementId, ViewCallback callback) {
        super(context);
        this.placementId = placementId;
        this.callback = callback;
    }

    public void loadAd(Ad ad) {
        ready = false;
        TaskRunner.post(() -> {
            if (callback != null) {
                callback.onViewPrepareFailed(InternalAdError.NO_FILL);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        removeAllViews();
    }
}
