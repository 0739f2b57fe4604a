/*
 * Runs BeautyFilterFragment work on the given looper. What 1, sent once filter data has loaded,
 * fills the views and then reports ready to the host; what 2 refreshes the image. Other values are
 * ignored.
 */
package app.beauty.panel;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class FilterHandler extends Handler {
    final BeautyFilterFragment owner;

    FilterHandler(BeautyFilterFragment owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // The views are filled first, then notifyHostReady runs.
                owner.fillFilterDataToView();
                owner.notifyHostReady();
                break;
            case 2:
                owner.refreshImageView();
                break;
        }
    }
}
