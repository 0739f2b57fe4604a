/*
 * Waiting-dialog task that commits the effect on the listener's fragment at strength index divided
 * by 100, computed in float, so an index of 50 gives 0.5 rather than integer zero.
 */
package app.beauty.panel;

import android.content.Context;
import com.renvozo.beautyplusme.beautify.widget.WaitingDialog;

class ApplyAlphaTask extends WaitingDialog {

    final ApplyAlphaRunnable owner;

    ApplyAlphaTask(ApplyAlphaRunnable owner, final Context context, final boolean cancelByBackKey) {
        super(context, cancelByBackKey);
        this.owner = owner;
    }

    @Override
    public void runTask() {
        SurfaceReadyListener task = owner.listener;
        task.fragment.controller.commitEffect((float) task.index / 100);
    }

}
