/*
 * Passes a compound button's checked state straight to setBucketSelectorVisible, so checking the
 * toggle asks for the bucket selector to be visible.
 */
package com.renvozo.beautyplusme.album;

import android.widget.CompoundButton;

class AlbumCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final AlbumActivity activity;

    AlbumCheckedListener(AlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.setBucketSelectorVisible(isChecked);
    }
}
