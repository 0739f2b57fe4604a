package com.elrovio.beautyplus.setting.about;

import android.content.Context;
import android.content.pm.PackageManager;

import com.renvozo.library.util.Debug.Debug;

/**
 * Tells the about screen the app's version name.
 */
public class AboutPresenterImpl implements AboutContract.AboutPresenter {
    private final Context context;
    private final AboutContract.AboutView view;

    public AboutPresenterImpl(Context context, AboutContract.AboutView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void start() {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Debug.logException(e);
        }
        view.showAppVersion(version == null ? "" : version);
    }
}
