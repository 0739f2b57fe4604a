package com.elrovio.beautyplus.home;

import android.app.Activity;
import android.app.AlertDialog;

import com.elrovio.beautyplus.homedata.list.HomeDataCallbacks;
import com.elrovio.beautyplus.homedata.list.item.HomeDataItem;
import com.elrovio.widget.dialog.DialogListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Home data shared across screens: the home data list and who hears it; shows the shortcut
 * (promotion) dialog of a creative.
 */
public class HomeDataCache {

    private static final HomeDataCache INSTANCE = new HomeDataCache();

    private final List<HomeDataCallbacks.HomeDataListener> listeners = new ArrayList<>();
    private List<HomeDataItem> items;

    public static HomeDataCache getInstance() {
        return INSTANCE;
    }

    /** Adds a listener once (adding it again changes nothing). */
    public synchronized void addListener(HomeDataCallbacks.HomeDataListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void updateItems(List<HomeDataItem> items) {
        this.items = items;
    }

    public void showShortcutDialog(final Activity activity, final int creativeId,
                                   final DialogListener.ShortcutDialogListener listener, boolean cancelable) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (listener != null) {
                        listener.onConfirm(activity, creativeId);
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    if (listener != null) {
                        listener.onCancel();
                    }
                })
                .setOnCancelListener(dialog -> {
                    if (listener != null) {
                        listener.onClose();
                    }
                })
                .show();
    }

    /**
     * The AI effect that the home data promotes for an A/B test code (0: none), kept in
     * preferences by the home data.
     */
    public int getEffectId(android.content.Context context, String abCode, boolean clear) {
        android.content.SharedPreferences prefs =
                context.getSharedPreferences("home_data_cache", android.content.Context.MODE_PRIVATE);
        int id = prefs.getInt("effect_" + abCode, 0);
        if (clear) {
            prefs.edit().remove("effect_" + abCode).apply();
        }
        return id;
    }

    // The pop-ups the home data may put after an editor's save. None is configured in
    // the home data items, so each one goes straight on to what follows it.

    /** What follows a pop-up once it is closed (or when there is none to show). */
    public interface PopupCallback {
        void onPopupClosed();
    }

    /** The guide pop-up for an edit with the given number of effects. */
    public void show(Activity activity, int content, PopupCallback callback, boolean cancelable) {
        next(activity, callback);
    }

    /** A pop-up shown at once. */
    public void showImmediately(Activity activity, PopupCallback callback) {
        next(activity, callback);
    }

    /** A pop-up shown once the screen is idle (after its pending work on the main thread). */
    public void showWhenIdle(Activity activity, PopupCallback callback) {
        if (activity != null && !activity.isFinishing()) {
            activity.getWindow().getDecorView().post(() -> next(activity, callback));
        }
    }

    private void next(Activity activity, PopupCallback callback) {
        if (activity != null && !activity.isFinishing() && callback != null) {
            callback.onPopupClosed();
        }
    }

    /**
     * Opens the AI effect offered after a save once its AR material is on the device; a
     * material that is unknown or still to be downloaded fails.
     */
    public void loadEffect(Activity activity, int effectId, com.elrovio.camera.beauty.ArDownloadCallback callback,
                           boolean showLoading) {
        com.elrovio.camera.xcamera.cover.bottomFunction.ar.ArMaterialLoader.getInstance().loadMaterial(effectId, material -> {
            if (material != null && !com.elrovio.beautyplus.util.ArDownloadChecker.needDownload(material)) {
                callback.onDownloaded(effectId);
            } else {
                callback.onFailed(effectId);
            }
        });
    }
}
