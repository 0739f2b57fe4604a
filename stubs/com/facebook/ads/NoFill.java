/*
 * Stand-in for the Facebook Audience Network SDK (cannot be had here): answers a load with onError(NO_FILL) on the
 * main thread, as every stand-in ad does.
 */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

final class NoFill {

    private NoFill() {
    }

    static void answer(Ad ad, AdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onError(ad, AdError.NO_FILL);
            }
        });
    }
}
