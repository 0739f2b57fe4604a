/*
 * Handles a failed load-more on the UI thread.
 */
package app.home.like;

import com.renvozo.beautyplusme.common.utils.NetworkErrorHelper;

class LoadMoreCompleteRunnable implements Runnable {
    final LoadMoreCallback callback;

    LoadMoreCompleteRunnable(LoadMoreCallback callback) {
        this.callback = callback;
    }

    public void run() {
        // The spinner always stops. Only when there is no network is load-more switched off, and
        // retryTask is then scheduled after 1000 ms if both handler and retryTask exist.
        this.callback.fragment.adapter.loadMoreComplete();
        if(!NetworkErrorHelper.checkNetworkAvailable(this.callback.fragment.activity)) {
            this.callback.fragment.adapter.setEnableLoadMore(false);
            if(this.callback.fragment.handler != null && this.callback.fragment.retryTask != null) {
                this.callback.fragment.handler.postDelayed(this.callback.fragment.retryTask, 1000L);
            }
        }

    }
}
