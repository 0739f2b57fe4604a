package com.elrovio.beautymain.activity;

import android.content.Intent;

/**
 * Opens the mosaic screen from the editor (result code 44), with the material to select first
 * when a deep link named one.
 */
class MosaicOpenRunnable implements Runnable {

    private final BeautyMainActivity activity;
    private final String content;

    MosaicOpenRunnable(BeautyMainActivity activity, String content) {
        this.activity = activity;
        this.content = content;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(activity, MosaicActivity.class);
        if (content != null) {
            intent.putExtra(MosaicActivity.EXTRA_DEFAULT_SELECT_ID, content);
        }
        activity.startActivityForResult(intent, 44);
    }
}
