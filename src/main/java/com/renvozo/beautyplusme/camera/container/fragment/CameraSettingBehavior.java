/*
 * Contract for the camera settings UI that other components reach through findBehavior. It covers
 * the camera config, the aspect ratio and its view, the flash mode and its UI and listeners, the
 * setting button and banners, back handling and hiding the beauty effect. After the camera opens,
 * CameraComponent calls changeFlashUi, then initCameraConfig, then initRatioView with the camera's
 * info.
 */
package com.renvozo.beautyplusme.camera.container.fragment;

import com.android.component.mvp.fragment.Behavior;
import com.renvozo.library.camera.MTCamera;

public interface CameraSettingBehavior extends Behavior{
    ////////////////////////////////////////////====================== 相机处理模块 ======================//////////////////////////////////////////////////////////////////////////////////
    /**
     * 初始化相机设置类型
     */
    void initCameraConfig();

    /**
     * ////////////////////////////////////////////====================== 相机比例模块 ======================//////////////////////////////////////////////////////////////////////////////////
     * 初始化相机比例的对应颜色
     */
    void initRatioView();

    void setAspectRatio(MTCamera.AspectRatio r);

    boolean handleBackPressed();
    boolean dismissFlashSettingBanner();
    boolean dismissCameraSettingBanner();

    void setFlashVisiable(int visiable);
    ////////////////////////////////////////////======================== 闪光灯模块 =====================//////////////////////////////////////////////////////////////////////////////////
    void initFlashListeners();

    /**
     * 修改UI
     */
    void changeFlashUi(MTCamera.CameraInfo selectedCameraInfo);

    String getCurrentFlashMode();
    boolean hideBeautyEffect();

    void showSettingBtn();
}
