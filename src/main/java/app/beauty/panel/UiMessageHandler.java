/*
 * Handler on the given Looper that answers message code 1 by calling the fragment's
 * onCreateContent and ignores other codes; FragmentStopRunnable sends that code.
 */
package app.beauty.panel;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class UiMessageHandler extends Handler {
    final BeautyFragmentBase fragment;

    UiMessageHandler(BeautyFragmentBase f, Looper l) {
        super(l);
        this.fragment = f;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            fragment.onCreateContent();
        }
    }

}
