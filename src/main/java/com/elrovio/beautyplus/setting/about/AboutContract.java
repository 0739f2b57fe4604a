package com.elrovio.beautyplus.setting.about;

/**
 * The about screen and the presenter that fills it.
 */
public interface AboutContract {
    interface AboutView {
        void showAppVersion(String version);
    }

    interface AboutPresenter {
        void start();
    }
}
