package com.renvozo.beautyplusme.advertisiting;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.renvozo.beautyplusme.advert.config.AdvertConfig;
import com.renvozo.beautyplusme.advert.config.AdvertPrefs;

/**
 * The banner rotation built by AdConfigLoader: per position the platforms in order, their show
 * counts and the pull mode. The slot switches themselves live in AdConfigHold prefs.
 */
public class AdvertConfigImpl implements AdvertConfig {

    private static final String[] PLATFORM_NAMES = {"admob", "facebook"};

    private SparseArray<SparseArray> platforms = new SparseArray<>();
    private SparseArray<SparseIntArray> counts = new SparseArray<>();
    private SparseIntArray weights = new SparseIntArray();

    public void setPlatforms(SparseArray<SparseArray> platforms) {
        this.platforms = platforms;
    }

    public void setCounts(SparseArray<SparseIntArray> counts) {
        this.counts = counts;
    }

    public void setWeights(SparseIntArray weights) {
        this.weights = weights;
    }

    @SuppressWarnings("unchecked")
    @Override
    public SparseArray<String> getPlatforms(int position) {
        return platforms.get(position);
    }

    @Override
    public SparseIntArray getCounts(int position) {
        return counts.get(position);
    }

    @Override
    public int getTotalCount(int position) {
        SparseIntArray c = counts.get(position);
        int total = 0;
        if (c != null) {
            for (int i = 0; i < c.size(); i++) {
                total += c.valueAt(i);
            }
        }
        return total;
    }

    @Override
    public String[] getPlatformNames() {
        return PLATFORM_NAMES;
    }

    @Override
    public boolean isSlotEnabled(int position) {
        SparseArray p = platforms.get(position);
        return p != null && p.size() > 0;
    }

    @Override
    public int getWeight(int position) {
        return weights.get(position);
    }

    @Override
    public String getAdUnitId(String platform, int position) {
        return "";
    }

    @Override
    public boolean isIconOnly(int position) {
        return false;
    }

    /**
     * The remote slot switches and counters, in their own prefs file.
     */
    public static class AdConfigHold {
        private static final String PREFS_NAME = "AdConfigHold";

        static SharedPreferences prefs(Context context) {
            return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }

        public static void setBoolean(Context context, String key, boolean value) {
            prefs(context).edit().putBoolean(key, value).apply();
        }

        public static void setInt(Context context, String key, int value) {
            prefs(context).edit().putInt(key, value).apply();
        }

        public static boolean getBoolean(Context context, String key) {
            return prefs(context).getBoolean(key, false);
        }

        public static int getInt(Context context, String key) {
            return prefs(context).getInt(key, 0);
        }
    }

    /**
     * Read side of the remote switches for the screens.
     */
    public static class FireBaseConfig {

        public static boolean getBoolean(Context context, String key) {
            return AdConfigHold.getBoolean(context, key);
        }

        /**
         * A new camera session starts every position's rotation over.
         */
        public static void resetSaveTimes(Context context) {
            for (int position = 0; position <= 2; position++) {
                AdvertPrefs.setShowTimes(context, position, 0);
            }
        }
    }
}
