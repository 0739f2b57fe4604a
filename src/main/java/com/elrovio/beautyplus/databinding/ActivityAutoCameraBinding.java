package com.elrovio.beautyplus.databinding;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.elrovio.autocamera.AutoExposureSeekBar;
import com.elrovio.autocamera.NewCaptureView;
import com.elrovio.autocamera.PortraitView;
import com.elrovio.camera.mvp.SimpleFocusView;
import com.elrovio.camera.ui.FastCaptureProgressBar;
import com.renvozo.beautyplusme.R;

/**
 * Binding of layout activity_auto_camera: the auto (group photo) camera screen.
 */
public class ActivityAutoCameraBinding extends ViewDataBinding {

    public final TextView albumButton;
    public final TextView backButton;
    public final View cameraContainer;
    public final View cancelButton;
    public final FastCaptureProgressBar captureAnimView;
    public final View captureTip;
    public final NewCaptureView captureView;
    public final View controlLayout;
    public final TextView countdownButton;
    public final ImageView countdownIcon;
    public final TextView countdownLabel;
    public final View countdownLayout;
    public final AutoExposureSeekBar exposureSeekBar;
    public final PortraitView faceFrameView;
    public final View faceGuideMark;
    public final View fillLightView;
    public final TextView flashButton;
    public final SimpleFocusView focusView;
    public final ImageView gestureAttachIcon;
    public final ImageView gestureGuideIcon;
    public final View gestureGuideLayout;
    public final View gestureTipsView;
    public final View guideView;
    public final View segmentLoadingView;
    public final TextView switchCameraButton;
    public final ImageView timerIcon;
    public final TextView tipText;
    public final ImageView touchGuideIcon;
    public final View touchGuideLayout;
    public final View touchGuideMask;
    public final TextView touchGuideText;
    public final ViewStubProxy timingStub;

    private ActivityAutoCameraBinding(View root) {
        super(root);
        albumButton = root.findViewById(R.id.album_button);
        backButton = root.findViewById(R.id.back_button);
        cameraContainer = root.findViewById(R.id.camera_container);
        cancelButton = root.findViewById(R.id.cancel_button);
        captureAnimView = root.findViewById(R.id.capture_anim_view);
        captureTip = root.findViewById(R.id.capture_tip);
        captureView = root.findViewById(R.id.capture_view);
        controlLayout = root.findViewById(R.id.control_layout);
        countdownButton = root.findViewById(R.id.countdown_button);
        countdownIcon = root.findViewById(R.id.countdown_icon);
        countdownLabel = root.findViewById(R.id.countdown_label);
        countdownLayout = root.findViewById(R.id.countdown_layout);
        exposureSeekBar = root.findViewById(R.id.exposure_seek_bar);
        faceFrameView = root.findViewById(R.id.face_frame_view);
        faceGuideMark = root.findViewById(R.id.face_guide_mark);
        fillLightView = root.findViewById(R.id.fill_light_view);
        flashButton = root.findViewById(R.id.flash_button);
        focusView = root.findViewById(R.id.mFocusView);
        gestureAttachIcon = root.findViewById(R.id.gesture_attach_icon);
        gestureGuideIcon = root.findViewById(R.id.gesture_guide_icon);
        gestureGuideLayout = root.findViewById(R.id.gesture_guide_layout);
        gestureTipsView = root.findViewById(R.id.gesture_tips_view);
        guideView = root.findViewById(R.id.guide_view);
        segmentLoadingView = root.findViewById(R.id.segment_loading_view);
        switchCameraButton = root.findViewById(R.id.switch_camera_button);
        timerIcon = root.findViewById(R.id.timer_icon);
        tipText = root.findViewById(R.id.tip_text);
        touchGuideIcon = root.findViewById(R.id.touch_guide_icon);
        touchGuideLayout = root.findViewById(R.id.touch_guide_layout);
        touchGuideMask = root.findViewById(R.id.touch_guide_mask);
        touchGuideText = root.findViewById(R.id.touch_guide_text);
        timingStub = new ViewStubProxy((ViewStub) root.findViewById(R.id.timing_stub));
    }

    public static ActivityAutoCameraBinding bind(View root) {
        return new ActivityAutoCameraBinding(root);
    }
}
