package core.base.helper;

import android.content.Context;
import android.content.SharedPreferences;

import core.framework.app.AppContextHolder;

/**
 * What the user's subscription opens: VIP (no ads, every paid material), and how paid materials
 * are offered. Only the billing flow sets VIP; unset means not subscribed.
 */
public class FeatureGateUtil {

    private static final String PREFS = "feature_gate";

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isVipUser() {
        return isSubscribed();
    }

    public static boolean isAdRemoved() {
        return isVipUser();
    }

    public static boolean isRewardedAdRemoved() {
        return isVipUser();
    }

    /** Paid materials are offered by subscription (else bought one by one). */
    public static boolean isSubscribeMode() {
        return prefs().getBoolean("subscribe_mode", true);
    }

    public static String getSubscribeMarkUrl() {
        return prefs().getString("subscribe_mark_url", null);
    }

    // The subscription record the billing screens keep

    public static boolean isSubscribeOpen() {
        return prefs().getBoolean("subscribe_open", true);
    }

    public static boolean isFestivalSubscribeOpen() {
        return prefs().getBoolean("festival_subscribe_open", false);
    }

    /** The subscription offer is within its valid period (no deadline set, or not yet passed). */
    public static boolean isSubscribeValid() {
        long deadline = prefs().getLong("discount_deadline", 0L);
        return deadline == 0L || deadline > System.currentTimeMillis();
    }

    public static void setDiscountDeadline(Context context, long deadline) {
        prefs().edit().putLong("discount_deadline", deadline).apply();
    }

    public static boolean isFeastDiscountActive() {
        return isFestivalSubscribeOpen() && isSubscribeValid();
    }

    public static String getSubscribedProductId() {
        return prefs().getString("product_id", null);
    }

    public static void setProductId(String productId) {
        prefs().edit().putString("product_id", productId).apply();
    }

    public static String getPurchaseToken() {
        return prefs().getString("purchase_token", null);
    }

    public static void setPurchaseToken(String token) {
        prefs().edit().putString("purchase_token", token).apply();
    }

    public static void setPaymentState(int state) {
        prefs().edit().putInt("payment_state", state).apply();
    }

    public static long getExpiryMillis() {
        return prefs().getLong("expiry_millis", 0L);
    }

    /** The confirmed expiry of the subscription; VIP holds while it lies in the future. */
    public static void setExpiryMillis(Context context, long expiryMillis) {
        prefs().edit().putLong("expiry_millis", expiryMillis).apply();
    }

    public static boolean isSubscribed() {
        return getExpiryMillis() > System.currentTimeMillis();
    }

    /** Paid materials need no payment only for a confirmed subscriber. */
    public static boolean isPayDisabled() {
        return isFeatureUnlocked();
    }

    /** Premium features are open only to a confirmed subscriber. */
    public static boolean isFeatureUnlocked() {
        return isVipUser() && isSubscribed();
    }

    public static void setNewUserChecked(Context context, boolean checked) {
        prefs().edit().putBoolean("new_user_checked", checked).apply();
    }

    public static long getNewUserStartMillis(Context context) {
        return prefs().getLong("new_user_start", 0L);
    }

    public static void setNewUserStartMillis(Context context, long millis) {
        prefs().edit().putLong("new_user_start", millis).apply();
    }

    public static void setCornerMarkerCircle(String url) {
        prefs().edit().putString("corner_marker_circle", url).apply();
    }

    public static void setCornerMarkerSquare(String url) {
        prefs().edit().putString("corner_marker_square", url).apply();
    }

    /** A subscription record is kept on this device (its product), so the offer can show offline. */
    public static boolean hasSubscribeCache() {
        return getSubscribedProductId() != null;
    }

    /** When the subscription prices were last read; -1 when never. */
    public static long getPriceInfoTime(Context context) {
        return prefs().getLong("price_info_time", -1L);
    }

    /** The user's editing data is kept in step with the server; off unless set. */
    public static boolean isDataSyncEnabled() {
        return prefs().getBoolean("data_sync", false);
    }

    /** Features held back (no look wheel, no filter tips) where the server restricts them. */
    public static boolean isRestricted() {
        return prefs().getBoolean("feature_restricted", false);
    }

    private static volatile boolean initialized;

    /** The gate was set up in this run (its state itself is read from preferences on demand). */
    public static boolean isInitialized() {
        return initialized;
    }

    public static void initialize(Context context) {
        initialized = true;
    }

    /** Offer the subscription where paid materials are sold by subscription and the user has none. */
    public static boolean shouldShowSubscribe(Context context) {
        return isSubscribeMode() && isSubscribeOpen() && !isFeatureUnlocked();
    }

    /** A user who subscribed before and whose subscription has run out. */
    public static boolean hasPremiumHistory() {
        return getExpiryMillis() > 0 && !isSubscribed();
    }
}
