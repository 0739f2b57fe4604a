package com.elrovio.beautymain.nativecontroller;

import com.renvozo.library.util.Debug.Debug;

/**
 * Starts the image engine once per run (the engine stand-in works on plain bitmaps and needs no
 * set-up beyond this mark).
 */
public class NativeController {

    private static final NativeController INSTANCE = new NativeController();
    private boolean initialized;

    public static NativeController getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        if (!initialized) {
            initialized = true;
            Debug.logDebug("NativeController", "image engine ready");
        }
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }
}
