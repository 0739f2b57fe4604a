/*
 * Handler for TallerActivity's numbered messages. 1 syncs and shows the lines and disables
 * stretching, 2 sets RESULT_OK and plays the bottom menu exit, and 3 shows the lines and removes
 * the seek listener.
 */
package com.renvozo.beautyplusme.beautify.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

class TallerHandler extends Handler {

    final TallerActivity activity;

    TallerHandler(TallerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.syncLinePositions();
                activity.setLinesVisible(true);
                activity.setStretchEnabled(false);
                break;
            case 2:
                activity.setResult(Activity.RESULT_OK);
                activity.playBottomMenuExit();
                break;
            case 3:
                activity.setLinesVisible(true);
                activity.setSeekListener(false);
                break;
        }
        // Every message, known or not, also goes to the base Handler, which does nothing by
        // default.
        super.handleMessage(msg);
    }
}
