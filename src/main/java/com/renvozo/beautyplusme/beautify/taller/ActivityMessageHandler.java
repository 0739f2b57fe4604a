/*
 * Turns message codes posted to this handler into calls on the owning editing activity: loading
 * the preview, reapplying the result bitmap, finishing, or finishing with the effect type.
 */
package com.renvozo.beautyplusme.beautify.taller;

import android.os.Handler;
import android.os.Message;

/**
 * 处理单图像编辑时的相关图像事件
 *
 */

class ActivityMessageHandler extends Handler {
    final CompoundEffectActivityBase activity;

    ActivityMessageHandler(CompoundEffectActivityBase act) {
        this.activity = act;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                activity.loadPreviewImage();
                break;
            // Code 5 clears the saved flag and then falls through to the apply step, so if
            // canSave() refuses, saved stays false instead of keeping its old value.
            case 5:
                activity.saved = false;
            case 3:
            case 4:
                if (activity.canSave()) {
                    activity.applyBitmap(activity.resultBitmap);
                    activity.saved = true;
                    activity.preview.invalidate();//更新预览图
                }
                break;
            case 1:
                activity.finish();
                break;
            case 6:
                activity.finishWithResult(activity.effectType);
                break;
        }
        super.handleMessage(msg);
    }

}
