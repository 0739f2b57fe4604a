/*
 * Base RelativeLayout for detail pages, with empty default hooks for refresh, click, pause and
 * destroy, while subclasses must supply onShown and isDismissable. The constructor hands only the
 * context to RelativeLayout and does not use its other arguments.
 */
package com.renvozo.global.ads.imp;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.renvozo.global.ads.api.AdSettings;

public abstract class DetailPageView extends RelativeLayout implements View.OnClickListener {

    public DetailPageView(Context context, AdSettings adSettings, String appId, String applovinZoneId) {
        super(context);
    }

    public void onRefresh() {

    }

    @Override
    public void onClick(View v) {

    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public abstract void onShown();

    public abstract boolean isDismissable();
}
