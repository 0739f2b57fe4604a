package com.renvozo.libmtsns.framwork.core;

/**
 * A platform's settings: its app key.
 */
public class PlatformConfig {
    private final String appKey;

    public PlatformConfig(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }
}
