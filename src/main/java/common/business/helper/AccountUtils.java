package common.business.helper;

import android.util.SparseArray;

import org.greenrobot.eventbus.EventBus;

import app.account.AccountManager;

/**
 * Account state shared with the screens.
 */
public class AccountUtils {

    public static boolean isLoggedIn() {
        return AccountManager.isLoggedIn();
    }

    /** Tells the screens listening on the event bus that the account (and its subscription) changed. */
    public static void notifyAccountChanged(SparseArray<?> changes) {
        EventBus.getDefault().post(new AccountChangedEvent(changes));
    }

    public static class AccountChangedEvent {
        public final SparseArray<?> changes;

        AccountChangedEvent(SparseArray<?> changes) {
            this.changes = changes;
        }
    }

    /** The AR materials have been unpacked on the device (their folder is there). */
    public static boolean isArMaterialReady(android.content.Context context) {
        return new java.io.File(com.elrovio.beautyplus.util.ArDownloadChecker.getMaterialDirectory(context)).isDirectory();
    }

    /** The AR configuration (the material list) has been read, kept beside the materials. */
    public static boolean isArConfigReady(android.content.Context context) {
        return new java.io.File(com.elrovio.beautyplus.util.ArDownloadChecker.getMaterialDirectory(context), "config.json").isFile();
    }

    /** The signed-in user has an account of a known type bound to this device. */
    public static boolean hasAccountBound(android.content.Context context) {
        String type = AccountManager.getAccountType();
        return type != null && !type.isEmpty() && !AccountManager.ACCOUNT_TYPE_NONE.equals(type);
    }

    // Whether the current AR shot is a GIPHY (animated) one, and the montage switch

    private static android.content.SharedPreferences prefs(android.content.Context context) {
        return context.getSharedPreferences("account_utils", android.content.Context.MODE_PRIVATE);
    }

    public static void setGiphyEnabled(android.content.Context context, boolean enabled) {
        prefs(context).edit().putBoolean("giphy_enabled", enabled).apply();
    }

    public static boolean isGiphyEnabled(android.content.Context context) {
        return prefs(context).getBoolean("giphy_enabled", false);
    }

    /** Montage (face-swap AR group 6) is on unless switched off. */
    public static boolean isMontageEnabled() {
        return prefs(core.framework.app.AppContextHolder.getContext()).getBoolean("montage_enabled", true);
    }

    // The camera's AR state kept with the account

    /** The AR material last picked in the camera's AR panel; 0 when none. */
    public static int getSelectedArId(android.content.Context context) {
        return prefs(context).getInt("selected_ar_id", 0);
    }

    public static void setSelectedArId(android.content.Context context, int arId) {
        prefs(context).edit().putInt("selected_ar_id", arId).apply();
    }

    /** Marks a travel AR material as used (or not). */
    public static void setTravelArUsed(android.content.Context context, Long materialId, boolean used) {
        prefs(context).edit().putBoolean("travel_ar_used_" + materialId, used).apply();
    }

    private static volatile boolean cameraRunning;

    /** Whether the camera screen is open; set by the camera screen. */
    public static void setCameraRunning(boolean running) {
        cameraRunning = running;
    }
}
