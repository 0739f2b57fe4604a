/*
 * Handler that, for any message, attaches the pager's adapter and sets the load-more hook.
 * msg.what is not checked, so every message repeats both steps. The no-argument Handler
 * constructor binds it to the Looper of the creating thread.
 */
package app.flipped.data;

import android.os.Handler;
import android.os.Message;

class UiHandler extends Handler {
        final FlippedPhotoPager owner;

        UiHandler(FlippedPhotoPager flippedPhotoPager) {
            super();
            owner = flippedPhotoPager;
        }

        @Override
        public void handleMessage(Message msg) {
            owner.pager.setAdapter(owner.adapter);
            // 加载过程的回调
            owner.adapter.setMoreLoader(new SharedPhotoResultCallback(this));
            super.handleMessage(msg);
        }
    }
