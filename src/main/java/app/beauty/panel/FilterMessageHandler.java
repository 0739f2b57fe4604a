/*
 * Handler for OneKeyBeautyFragment: what 2 refreshes the image and what 3 shows the loading
 * animation. FilterRefreshRunnable and FilterResetRunnable send these; other values are ignored.
 */
package app.beauty.panel;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class FilterMessageHandler extends Handler {

    final OneKeyBeautyFragment owner;

    FilterMessageHandler(OneKeyBeautyFragment owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                owner.refreshImageView();
                break;
            case 3:
                owner.showLoadingAnimation();
                break;
        }
    }
}
