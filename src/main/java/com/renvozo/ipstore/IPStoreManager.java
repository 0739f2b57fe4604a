package com.renvozo.ipstore;

import com.renvozo.ipstore.core.IPStoreCore;

/**
 * The store: the host app's callback and the purchase core.
 */
public class IPStoreManager {
    private static final IPStoreManager INSTANCE = new IPStoreManager();

    private IPStoreCallback callback;
    private IPStoreCore core;

    public static IPStoreManager getInstance() {
        return INSTANCE;
    }

    public IPStoreCallback getCallback() {
        return callback;
    }

    public void setCallback(IPStoreCallback callback) {
        this.callback = callback;
    }

    public synchronized Object getCore() {
        if (core == null) {
            core = new IPStoreCore();
        }
        return core;
    }
}
