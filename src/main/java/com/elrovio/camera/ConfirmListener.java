package com.elrovio.camera;

import android.view.View;

/**
 * What the ad and report dialogs of a confirm screen ask of it.
 */
public interface ConfirmListener {

    void hideAdDialog();

    void dismissAdDialog();

    void clickReportCenter(View anchorView);

    void openSubscribe(String tag);
}
