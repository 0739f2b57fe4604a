// Stand-in for the auto camera's native face tracking part (faces in live frames, with the head
// scale of the face lift): the face detector here finds no face in the frames, so the listener is
// never told. The device's orientation is read from the display.
package com.elrovio.autocamera;

import android.content.Context;
import android.graphics.RectF;
import android.view.WindowManager;

import com.elrovio.camera.effect.engine.setter.FaceLiftEffectSetter;
import com.renvozo.library.camera.component.CameraComponent;

import core.framework.app.AppContextHolder;

public class FaceDetectComponent extends CameraComponent {

    /** Told of a face found in a live frame. */
    public interface OnFaceDetectListener {
        void onFaceDetected(int faceIndex, RectF faceRect, float confidence, float angle, int faceCount);
    }

    private final FaceLiftEffectSetter faceLiftEffectSetter;
    private OnFaceDetectListener listener;

    public FaceDetectComponent(FaceLiftEffectSetter faceLiftEffectSetter) {
        this.faceLiftEffectSetter = faceLiftEffectSetter;
    }

    public void setOnFaceDetectListener(OnFaceDetectListener listener) {
        this.listener = listener;
    }

    /** How far the device is turned from upright, in degrees. */
    public int getOrientation() {
        WindowManager windowManager = (WindowManager) AppContextHolder.getContext().getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay().getRotation() * 90;
    }
}
