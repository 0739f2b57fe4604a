/*
 * Tells the auction script to pause when invoked as a web view callback, through the held manager.
 */
package com.solberen.bidder;

import android.webkit.ValueCallback;

class PauseCallback implements ValueCallback {
    AuctionManager auctionManager;
    public void sendPause(MonetWebView monetWebView) {
        auctionManager.evaluate("pause");
    }

    @Override
    public void onReceiveValue(Object o) {
        sendPause((MonetWebView) o);
    }
}
