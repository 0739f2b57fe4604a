/*
 * Sets the menu type to 4 and starts TallerActivity for a result under REQUEST_TALLER, with the
 * launch animation disabled.
 */
package com.renvozo.beautyplusme.beautify.activity;

import android.content.Intent;

class StartTallerRunnable implements Runnable {

    final RenderCallback parent;

    StartTallerRunnable(RenderCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.setCurrentMenuType(4);
        Intent intent = new Intent(parent.activity, TallerActivity.class);
        // setFlags replaces any existing flags rather than adding to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        parent.activity.startActivityForResult(intent, BeautyMainActivity.REQUEST_TALLER);
    }
}
