package com.renvozo.libmtsns.Facebook;

import com.renvozo.libmtsns.framwork.core.PlatformConfig;

/**
 * Settings of the Facebook platform: app key, the permissions to ask for (comma list) and how long
 * the cached user info stays good (ms).
 */
public class PlatformFacebookConfig extends PlatformConfig {
    private final String scope;
    private final long userInterval;

    public PlatformFacebookConfig(String appKey, String scope, long userInterval) {
        super(appKey);
        this.scope = scope;
        this.userInterval = userInterval;
    }

    public String getScope() {
        return scope;
    }

    public long getUserInterval() {
        return userInterval;
    }
}
