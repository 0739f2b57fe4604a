/*
 * Stand-in for the in-house ad exchange SDK's full-screen ad callbacks (that SDK's core is not in the project): closing and clicking a full-screen ad.
 */
package com.renvozo.global.ads.api;

public class AdListeners {

    public interface FullScreenCloseListener {
        void onFinished();
    }

    public interface AdClickListener {
        void onAdClicked();
    }
}
