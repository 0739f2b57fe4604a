/*
 * The delayed step of the lighten capture path. After the 150 ms wait posted by onPictureCaptured,
 * it hides the take-photo view and then saves the captured frame through saveCapturedPicture,
 * passing the crop rect computed earlier, a null path and isHelper false. The front flag is read
 * when the task runs, not when it was scheduled.
 */
package com.renvozo.beautyplusme.camera.container.fragment.presenter;

import android.graphics.RectF;
import android.view.View;

import com.renvozo.beautyplusme.camera.container.view.CameraView;
import com.renvozo.library.camera.MTCamera;

class HidePhotoViewTask implements Runnable {
    final CameraPresenter.PictureCallback callback;
    final MTCamera.CapturedPicture frameInfo;
    final RectF rect;

    HidePhotoViewTask(CameraPresenter.PictureCallback callback, MTCamera.CapturedPicture frameInfo, RectF rect) {
        this.callback = callback;
        this.frameInfo = frameInfo;
        this.rect = rect;
    }

    @Override
    public void run() {
        //设置为隐藏
        ((CameraView) callback.getPresenter().a()).visibleTakePhotoView(View.GONE);
        //保存照片
        callback.saveCapturedPicture(callback.getPresenter().isFrontCamera(), null, frameInfo.jpegData, frameInfo.exifOrientation, frameInfo.displayRotation,
                false, rect);
    }
}
