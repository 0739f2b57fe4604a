package com.elrovio.camera;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.elrovio.billing.activity.SubscribeActivity;
import com.renvozo.beautyplusme.R;
import com.renvozo.template.bean.FilterGroup;

import core.base.helper.FeatureGateUtil;

/**
 * Offers a paid filter group: its name and a subscribe button that opens the subscription page.
 * When that page returns, the callback hears whether the user is now a subscriber.
 */
public class FilterIapDialog {

    public interface Callback {
        void onClose();

        void onSubscribeResult(boolean isSubscribed);

        /** Whether a purchase is in progress (the screen shows its loading dialog meanwhile). */
        void onLoadingChanged(boolean loading);
    }

    private final Activity activity;
    private final FilterGroup filterGroup;
    private Dialog dialog;
    private String from;
    private boolean sourceLine;
    private Callback callback;

    public FilterIapDialog(Activity activity, FilterGroup filterGroup) {
        this.activity = activity;
        this.filterGroup = filterGroup;
    }

    /** Where the offer was opened from (the subscription page's source). */
    public FilterIapDialog setFrom(String from) {
        this.from = from;
        return this;
    }

    public FilterIapDialog setSourceLine(boolean sourceLine) {
        this.sourceLine = sourceLine;
        return this;
    }

    public FilterIapDialog setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public void show() {
        if (activity.isFinishing()) {
            return;
        }
        dialog = new Dialog(activity);
        dialog.setContentView(R.layout.camera_filter_iap_dialog);
        TextView title = dialog.findViewById(R.id.tv_iap_title);
        if (filterGroup != null) {
            title.setText(filterGroup.getTitle());
        }
        dialog.findViewById(R.id.tv_iap_subscribe).setOnClickListener(v -> {
            if (callback != null) {
                callback.onLoadingChanged(true);
            }
            SubscribeActivity.launchForResult(activity, SubscribeActivity.REQUEST_CODE_SUBSCRIBE, from);
        });
        dialog.setOnDismissListener(d -> {
            if (callback != null) {
                callback.onClose();
            }
        });
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /** The subscription page returned: the offer closes once the user is a subscriber. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != SubscribeActivity.REQUEST_CODE_SUBSCRIBE) {
            return;
        }
        boolean subscribed = FeatureGateUtil.isSubscribed();
        if (callback != null) {
            callback.onLoadingChanged(false);
            callback.onSubscribeResult(subscribed);
        }
        if (subscribed) {
            dismiss();
        }
    }
}
