/*
 * Tells the auction script to resume when invoked as a web view callback, through the held
 * manager.
 */
package com.solberen.bidder;

import android.webkit.ValueCallback;

class ResumeCallback implements ValueCallback {
    AuctionManager auctionManager;
    public void sendResume(MonetWebView monetWebView) {
        auctionManager.evaluate("resume");
    }

    @Override
    public void onReceiveValue(Object o) {
        sendResume((MonetWebView)o);
    }
}
