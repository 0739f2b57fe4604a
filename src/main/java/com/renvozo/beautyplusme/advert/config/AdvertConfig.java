package com.renvozo.beautyplusme.advert.config;

import android.util.SparseArray;
import android.util.SparseIntArray;

/**
 * Per-position ad settings read by AdManager and the platforms: 0 is the album page, 1 is save and
 * share, 2 is selfie confirm.
 */
public interface AdvertConfig {

    SparseArray<String> getPlatforms(int position);

    SparseIntArray getCounts(int position);

    int getTotalCount(int position);

    String[] getPlatformNames();

    boolean isSlotEnabled(int position);

    int getWeight(int position);

    String getAdUnitId(String platform, int position);

    boolean isIconOnly(int position);
}
