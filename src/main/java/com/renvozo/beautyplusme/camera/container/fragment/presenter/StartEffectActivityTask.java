/*
 * The final step of a capture. On mHandler's thread it opens PictureEffectActivity with the
 * PictureEntity under "EXTRA_PICTURE_ENTITY". The request code is 200 when mFromCaptureAction is
 * set and 300 otherwise, the same values as REQUEST_CODE_CAPTURE and REQUEST_CODE_PHOTO. It then
 * disables the default transition and applies the slide-right one.
 */
package com.renvozo.beautyplusme.camera.container.fragment.presenter;

import android.content.Intent;

import com.renvozo.beautyplusme.camera.activity.PictureEffectActivity;
import com.renvozo.beautyplusme.camera.container.view.CameraView;
import com.renvozo.beautyplusme.camera.data.PictureEntity;
import com.renvozo.beautyplusme.common.utils.TransitionUtils;

class StartEffectActivityTask implements Runnable {
    final CameraPresenter.PictureCallback callback;

    StartEffectActivityTask(CameraPresenter.PictureCallback callback, PictureEntity entity) {
        this.callback = callback;
        this.entity = entity;
    }
    final PictureEntity entity;

    @Override
    public void run() {
        //跳转到照片编辑页面
        Intent intent = new Intent(callback.getPresenter().b, PictureEffectActivity.class);
        //拍摄返回的界面信息
        intent.putExtra("EXTRA_PICTURE_ENTITY", entity);
        // Only the non-capture path first resets the vignette and blur analysis flag on the view
        // before starting the activity.
        if (callback.getPresenter().mFromCaptureAction) {
            callback.getPresenter().b.startActivityForResult(intent,
                    200);
        } else {
            ((CameraView) callback.getPresenter().a()).setSwitchEffectVignetteBlurAnalysed(false);
            callback.getPresenter().b.startActivityForResult(intent,
                    300);
        }
        TransitionUtils.disableTransition(callback.getPresenter().b);
        TransitionUtils.overrideSlideRightTransition(callback.getPresenter().b);
    }
}
