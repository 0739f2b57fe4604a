/*
 * Waiting-dialog task that finishes the fragment's scrawl when a controller exists, then posts a
 * RefreshRunnable so the buttons refresh on the UI thread; that refresh is posted even when there
 * is no controller.
 */
package app.beauty.panel;

import android.content.Context;
import com.renvozo.beautyplusme.beautify.widget.WaitingDialog;

class CancelScrawlTask extends WaitingDialog {

    final BaseAutoHandFragment fragment;

    CancelScrawlTask(BaseAutoHandFragment fragment, final Context context, final boolean cancelByBackKey) {
        super(context, cancelByBackKey);
        this.fragment = fragment;
    }

    @Override
    public void runTask() {
        if (fragment.controller != null) {
            fragment.controller.finishScrawl();
        }
        fragment.getActivity().runOnUiThread(new RefreshRunnable(this));
    }

}
