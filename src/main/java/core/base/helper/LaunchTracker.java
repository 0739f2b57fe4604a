package core.base.helper;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import core.framework.app.AppContextHolder;

/**
 * What one editing session unlocked: bought ids, unlock results, rewarded-video state, and where
 * downloaded mosaic materials live.
 */
public class LaunchTracker {

    private static final Set<String> purchasedIds = new HashSet<>();
    private static final Set<String> unlockResults = new HashSet<>();
    private static final Set<String> unlockedIds = new HashSet<>();
    private static boolean videoRewarded;
    private static boolean videoUnlocked;
    private static boolean mosaicEnabled;

    /** Folder of downloaded mosaic materials, ending with a separator. */
    public static String getBasePath() {
        return AppContextHolder.getContext().getFilesDir().getAbsolutePath() + File.separator
                + "mosaic" + File.separator;
    }

    public static synchronized void setPurchasedIds(Set<String> ids) {
        purchasedIds.clear();
        purchasedIds.addAll(ids);
        unlockedIds.addAll(ids);
    }

    public static synchronized Set<String> getPurchasedIds() {
        return new HashSet<>(purchasedIds);
    }

    public static synchronized void setUnlockResults(Set<String> results) {
        unlockResults.clear();
        unlockResults.addAll(results);
    }

    public static synchronized Set<String> getUnlockResults() {
        return new HashSet<>(unlockResults);
    }

    public static synchronized Set<String> getUnlockedIds() {
        return new HashSet<>(unlockedIds);
    }

    /** Whether something was bought in this session. */
    public static synchronized boolean isPurchased() {
        return !purchasedIds.isEmpty();
    }

    public static void setVideoRewarded(boolean rewarded) {
        videoRewarded = rewarded;
    }

    public static boolean isVideoUnlocked() {
        return videoUnlocked;
    }

    public static void setVideoUnlocked(boolean unlocked) {
        videoUnlocked = unlocked;
    }

    public static void setMosaicEnabled(boolean enabled) {
        mosaicEnabled = enabled;
    }

    public static synchronized void clearIds() {
        purchasedIds.clear();
        unlockedIds.clear();
    }

    public static synchronized void clearState() {
        unlockResults.clear();
        videoRewarded = false;
        mosaicEnabled = false;
    }

    /** Reports a start of the app (its home page created). */
    public static void trackLaunch() {
        com.elrovio.statistics.StatisticsAgent.logEvent("app_launch");
    }
}
