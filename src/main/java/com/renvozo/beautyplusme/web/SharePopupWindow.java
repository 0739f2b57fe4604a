/*
 * Shows a full-width, content-height popup with three share icons and a cancel control. A tap on a
 * share icon checks whether that icon's fixed app package is installed and, if it is, hands the
 * package name to the ShareTargetListener given at construction. The popup closes after a handled
 * share or after cancel. It stays open when the chosen app is missing or when ClickThrottle
 * reports a repeated tap.
 */
package com.renvozo.beautyplusme.web;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.elrovio.util.common.ClickThrottle;
import com.renvozo.beautyplusme.R;

import app.util.SnsShare;

public class SharePopupWindow extends PopupWindow implements View.OnClickListener {
    private Context context;


    private ShareTargetListener shareListener;

    public SharePopupWindow(Context context, ShareTargetListener shareListener) {
        super(context);
        this.context = context;
        this.shareListener = shareListener;
        // Inflated with a null parent, so the root view's layout params are not applied; the width
        // and height set below decide the popup's size.
        View popupWindowView = LayoutInflater.from(context).inflate(R.layout.web_share, null);
        bindShareButtons(popupWindowView);

        // The animation style is applied on every device except one whose Build.MODEL equals
        // "LT22i".
        if (!android.os.Build.MODEL.equals("LT22i")) {
            setAnimationStyle(R.style.PopwindowAnimStyle);
        }

        setContentView(popupWindowView);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // A background drawable is set alongside setOutsideTouchable(true); on older platform
        // versions a PopupWindow only closes on outside touches when it has a background.
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent));
    }

    private void bindShareButtons(View popupWindowView) {
        popupWindowView.findViewById(R.id.iv_share_facebook).setOnClickListener(this);
        popupWindowView.findViewById(R.id.iv_share_twitter).setOnClickListener(this);
        popupWindowView.findViewById(R.id.iv_share_instagram).setOnClickListener(this);
        popupWindowView.findViewById(R.id.tv_web_share_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // When checkThrottle returns true the tap is dropped entirely, cancel included, so the
        // popup stays open and no listener call happens.
        if (ClickThrottle.checkThrottle()) {
            return;
        }

        String appName;
        switch (view.getId()) {
            case R.id.iv_share_facebook:
                appName = "com.facebook.katana";
                // If the package is not installed, the return skips dismiss(), so the popup stays
                // visible and the listener is not called; the other two share cases follow the
                // same rule.
                if (SnsShare.isAppInstalled(context, appName)) {
                    shareListener.onShareAppSelected(appName);
                } else {
                    return;
                }

                break;
            case R.id.iv_share_twitter:
                appName = "com.twitter.android";
                if (SnsShare.isAppInstalled(context, appName)) {
                    shareListener.onShareAppSelected(appName);
                } else {
                    return;
                }

                break;
            case R.id.iv_share_instagram:
                appName = "com.instagram.android";
                if (SnsShare.isAppInstalled(context, appName)) {
                    shareListener.onShareAppSelected(appName);
                } else {
                    return;
                }
                break;
            // Cancel reaches dismiss() without notifying the listener; an id matching no case also
            // reaches dismiss().
            case R.id.tv_web_share_cancel:
                break;
        }

        dismiss();
    }

    /**
     * Receives the package name of the chosen app, and only after the install check has passed.
     */
    public interface ShareTargetListener {
        void onShareAppSelected(String packageName);
    }
}
