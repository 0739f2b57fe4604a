/*
 * Seek bar listener for the taller screen that caps progress at activity.maxProgress and logs
 * every change. Tracking start and stop do nothing.
 */
package com.renvozo.beautyplusme.beautify.activity;

import android.util.Log;
import android.widget.SeekBar;

class ProgressChangeListener implements SeekBar.OnSeekBarChangeListener {

    final TallerActivity activity;

    ProgressChangeListener(TallerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (progress >= activity.maxProgress) {
            // With maxProgress 80, a drag to 85 sets progress back to 80, and that change calls
            // this method again with 80.
            seekBar.setProgress(activity.maxProgress);
        }
        Log.d("youhua", "progress = " + progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
