package com.renvozo.global.ads.imp;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 所有 VCView 的基类，定义了所有 VCView都需要实现的方法
 */
public abstract class VCViewBase extends RelativeLayout {

    public VCViewBase(Context context) {
        super(context);
    }

    /**
     * onPause, onResume, release and setOnViewClickListener are no-ops here, so subclasses that
     * don't override them ignore these calls.
     */
    public void onPause() {
        // Override if the interface is needed
    }

    public void onResume() {
        // Override if the interface is needed
    }

    public void release() {
        // Override if the interface is needed
    }

    /**
     * Subclasses must implement mute, unmute, the element getters and setVideoAspectRatio, because
     * there are no defaults.
     */
    public abstract void mute();

    public abstract void unmute();

    public abstract View getCountDownVIew();

    public abstract View getLearnMoreView();

    public abstract View getMuteView();

    public abstract View getProgressBarView();

    public abstract View getReplayView();

    public abstract View getSkipView();

    public abstract View getSponsoredView();

    public abstract VastAgent getVastAgent();

    public void setOnViewClickListener(OnClickListener listener) {
        // Override if the interface is needed
    }

    public abstract void setVideoAspectRatio(float ratio);
}
