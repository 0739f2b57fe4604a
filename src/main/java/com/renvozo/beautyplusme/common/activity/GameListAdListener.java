/*
 * Ad listener for the game list banner that keeps its activity but leaves every load, open, close
 * and failure callback empty.
 */
package com.renvozo.beautyplusme.common.activity;

import com.google.android.gms.ads.AdListener;

class GameListAdListener extends AdListener {
    final GameListActivity activity;

    GameListAdListener(GameListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdFailedToLoad(int i) {
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdOpened() {
    }
}
