package com.elrovio.beautymain.utils;

import com.renvozo.library.util.Debug.Debug;

/**
 * Loads the image engine's licence once per run. The engine stand-in needs none, so loading only
 * marks it done.
 */
public class LicenseLoader {

    private static final LicenseLoader INSTANCE = new LicenseLoader();
    private boolean loaded;

    public static LicenseLoader getInstance() {
        return INSTANCE;
    }

    public synchronized void load() {
        if (!loaded) {
            loaded = true;
            Debug.logDebug("LicenseLoader", "engine licence loaded");
        }
    }

    public synchronized boolean isLoaded() {
        return loaded;
    }
}
