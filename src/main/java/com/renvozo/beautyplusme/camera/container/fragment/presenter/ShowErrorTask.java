/*
 * Posted by showErrorTip when decoding or saving fails; on mHandler's thread it shows an error
 * toast for the given string resource and then calls finish() on the presenter's b.
 */
package com.renvozo.beautyplusme.camera.container.fragment.presenter;

import com.elrovio.utils.ToastUtils;

class ShowErrorTask implements Runnable {
    final CameraPresenter.PictureCallback callback;
    final int messageRes;

    ShowErrorTask(CameraPresenter.PictureCallback callback, int messageRes) {
        this.callback = callback;
        this.messageRes = messageRes;
    }

    @Override
    public void run() {
        ToastUtils.showErrorToast(callback.getPresenter().b, messageRes);
        callback.getPresenter().b.finish();
    }
}
