/*
 * Share-target listener for WebActivity: when a target is chosen, it shows the loading dialog and
 * stores the target in pendingUrl before calling presenter.start(), so the value is already set
 * when the presenter starts.
 */
package com.renvozo.beautyplusme.web;

class LoadingCallback implements SharePopupWindow.ShareTargetListener {
    final WebActivity activity;
    LoadingCallback(WebActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onShareAppSelected(String shareTarget) {
        activity.showLoading();
        activity.pendingUrl = shareTarget;
        activity.presenter.start();
    }
}
