/*
 * Carries the Context and listener so the policy request can run on the helper executor when init
 * is called from the main thread.
 */
package com.renvozo.webcore;

import android.content.Context;

final class InitPolicyTask implements Runnable {
    final Context context;
    final WebInitListener listener;

    InitPolicyTask(Context context, WebInitListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        WebCoreManager.requestPolicy(context, listener);
    }
}
