/*
 * Runs the activity processor's initStack() as the task of a waiting dialog; that call is the only
 * work this subclass adds to WaitingDialog.
 */
package com.renvozo.beautyplusme.beautify.taller;

import android.content.Context;

import com.renvozo.beautyplusme.beautify.widget.WaitingDialog;

/**
 * 在等待框中执行页面的图像处理任务
 */

class ActivityPreviewWidget extends WaitingDialog {
    final CompoundEffectActivityBase activity;

    ActivityPreviewWidget(CompoundEffectActivityBase act, Context context) {
        super(context);
        this.activity = act;
    }

    @Override
    public void runTask() {
        activity.processor.initStack();
    }
}
