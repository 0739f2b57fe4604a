package com.renvozo.global.ads.api;

/**
 * The status of ads.
 */
public enum AdStatus {
    /**
     * normal
     */
    NORMAL(0),
    /**
     * abandon
     */
    ABANDON(1);

    /**
     * The value of the status
     */
    public int mValue;

    /**
     * Values follow declaration order: NORMAL is 0, ABANDON is 1.
     */
    AdStatus(int value) {
        mValue = value;
    }
}
