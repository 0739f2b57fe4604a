/*
 * Checks on the UI thread whether paging can resume. With a usable network and an adapter it
 * re-enables load-more; otherwise it posts the fragment's retry task again after 1000 ms,
 * repeating until one of those holds or onPause removes it.
 */
package app.home.like;

import com.renvozo.beautyplusme.app.BeautyPlusMeApplication;

import com.renvozo.beautyplusme.common.utils.NetworkUtils;

class LoadMoreCheckTask implements Runnable {
    final HomeLikeFragment.LoadMoreRetryTask retryTask;

    LoadMoreCheckTask(HomeLikeFragment.LoadMoreRetryTask retryTask) {
        this.retryTask = retryTask;
    }

    @Override
    public void run() {
        // enable loading more once the network is usable again, otherwise retry in a second
        if (NetworkUtils.getNetworkState(BeautyPlusMeApplication.getInstance()) != 1
                || retryTask.outer.adapter == null) {
            // Nothing is reposted if the handler or the retry task is null.
            if (retryTask.outer.handler != null && retryTask.outer.retryTask != null) {
                retryTask.outer.handler.postDelayed(retryTask.outer.retryTask, 1000);
            }
        } else {
            retryTask.outer.adapter.setEnableLoadMore(true);
        }
    }
}
