/*
 * Touch listener on the taller screen's stretch seek bar. On down it resets touch state with the
 * seek listener switched off and back on, and hides the guide lines when the thumb is touched. It
 * also hides any visible tips, then either starts the stretch effect or shows a throttled limit
 * toast. On up or cancel it ends the stretch and sends message 3 after 150 ms, which shows the
 * lines again and removes the seek listener.
 */
package com.renvozo.beautyplusme.beautify.activity;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.renvozo.beautyplusme.R;

class SeekBarTouchListener implements View.OnTouchListener {

    final TallerActivity activity;

    SeekBarTouchListener(TallerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                activity.setSeekListener(false);
                activity.resetTouchState();
                activity.setSeekListener(true);
                if (activity.heightenSeekBar.getSeekBarThumb().getBounds().contains((int) event.getX(), (int) event.getY())) {
                    activity.setLinesVisible(false);
                }
                if (activity.topTipShown && activity.topTipView != null && activity.topTipView.getVisibility() == View.VISIBLE) {
                    activity.topTipView.setVisibility(View.GONE);
                }
                if (activity.bottomTipShown && activity.bottomTipView != null && activity.bottomTipView.getVisibility() == View.VISIBLE) {
                    activity.bottomTipView.setVisibility(View.GONE);
                }
                if (!activity.stretchEffect.isLimitReached()) {
                    activity.stretchEffect.onInit();
                } else {
                    // Throttle the limit toast
                    long now = System.currentTimeMillis();
                    // With an interval of 2000 ms, presses at 0 ms and 1500 ms show one toast and
                    // a press at 2500 ms shows another, since only a shown toast updates
                    // lastToastTime.
                    if (now - activity.lastToastTime > activity.toastIntervalMs) {
                        activity.showToast(activity.getString(R.string.beauty_heighten_stretch_reach_limit));
                        activity.lastToastTime = now;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                activity.stretchEffect.notifyStretchFinished();
                Message msg = Message.obtain();
                msg.what = 3;
                activity.tallerHandler.sendMessageDelayed(msg, 150L);
                activity.initialRefresh = false;
                // Only the up case repositions the tips; cancel skips this.
                if (activity.shouldShowStretchTip) {
                    activity.updateTipPositions(activity.stretchBaseOffset);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                activity.stretchEffect.notifyStretchFinished();
                Message msg2 = Message.obtain();
                msg2.what = 3;
                activity.tallerHandler.sendMessageDelayed(msg2, 150L);
                activity.initialRefresh = false;
                break;
        }
        // Returning false leaves the event to the seek bar's own handling, so dragging still moves
        // it.
        return false;
    }
}
