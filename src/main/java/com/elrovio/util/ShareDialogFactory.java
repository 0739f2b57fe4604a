package com.elrovio.util;

import android.app.Activity;
import android.app.Dialog;

import com.elrovio.beautyplus.listener.ImageActionListener;
import com.elrovio.widget.dialog.factory.LoadingDialogFactory;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The waiting dialogs of the share and save steps: one made for a screen, and one kept per
 * activity that showLoading shows and dismissLoading takes away.
 */
public class ShareDialogFactory {

    private static final Map<Activity, WeakReference<Dialog>> LOADING = new WeakHashMap<>();

    public static Dialog create(Activity activity, ImageActionListener listener) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return LoadingDialogFactory.create(activity, "", false, null, null);
    }

    public static void showLoading(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        WeakReference<Dialog> ref = LOADING.get(activity);
        Dialog dialog = ref == null ? null : ref.get();
        if (dialog == null) {
            dialog = LoadingDialogFactory.create(activity, "", false, null, null);
            LOADING.put(activity, new WeakReference<>(dialog));
        }
        dialog.show();
    }

    public static void dismissLoading(Activity activity) {
        WeakReference<Dialog> ref = LOADING.remove(activity);
        Dialog dialog = ref == null ? null : ref.get();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
