/*
 * Drives the camera screen's bottom bar. onClick sends each button to its own action: open the
 * beautify page (preload an ad slot and request storage permission), take a photo, toggle the
 * filter panel, switch camera, or go to likes. These actions reach sibling fragments through
 * findBehavior and getComponent rather than holding references to them. onCreate must run before
 * any permission request, because it creates the helper that requestStoragePermission depends on.
 * Each onResume reloads the latest-photo thumbnail, but only when storage permission is granted,
 * and then shows the like red point.
 */
package com.renvozo.beautyplusme.camera.container.fragment.presenter;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.android.component.mvp.presenter.base.BasePresenter;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.app.BeautyPlusMeApplication;
import com.renvozo.beautyplusme.camera.container.FilterCameraContainer;
import com.renvozo.beautyplusme.camera.container.fragment.CameraSettingBehavior;
import com.renvozo.beautyplusme.camera.container.fragment.BottomCameraCallback;
import com.renvozo.beautyplusme.camera.container.fragment.BottomCameraComponent;
import com.renvozo.beautyplusme.camera.container.fragment.CameraSettingComponent;
import com.renvozo.beautyplusme.camera.container.fragment.CameraTitleComponent;
import com.renvozo.beautyplusme.camera.container.fragment.CameraPreviewBehavior;
import com.renvozo.beautyplusme.camera.container.view.BottomView;
import com.renvozo.beautyplusme.common.utils.PermissionUtils;
import com.renvozo.beautyplusme.home.activity.HomeActivity;
import com.renvozo.hwbusinesskit.core.HWBusinessSDK;
import com.renvozo.library.application.BaseApplication;

import app.analytics.FirebaseEventLogger;
import app.analytics.SelfieShootStats;
import app.permission.PermissionHelper;
import app.util.LatestPhotoUtils;

import java.util.ArrayList;
import java.util.List;

public class BottomPresenter extends BasePresenter<BottomView>
        implements View.OnClickListener {
    private static final String LOG_TAG = "BottomPresenter";
    /**
     * Set to true by showLikeRedPoint on every resume; nothing in this class sets it back to
     * false.
     */
    private boolean likeRedPointShown = false;
    /**
     * Created in onCreate, so it stays null until then.
     */
    private PermissionHelper permissionRequester;

    private void playScaleAnimation(View v) {
        // The animation is loaded fresh on each call, so every view gets its own instance.
        Animation elasticAnim = AnimationUtils.loadAnimation(activity, R.anim.selfie_scale);
        v.startAnimation(elasticAnim);
    }

    private void preloadAdvert(String pzid) {
        // The slot id comes from a string resource at the call site, so the ad can load before the
        // beautify page needs it.
        HWBusinessSDK.preloadAdvert(pzid);
    }

    private void requestStoragePermission(boolean prompt) {
        // A call made before onCreate finds no helper and silently does nothing.
        if (permissionRequester != null) {
            List<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // The prompt argument is passed through unchanged, while the last flag is always true
            // here.
            permissionRequester.requestPermissionsWithFlags(permissions, prompt, true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissionRequester = new PermissionHelper(activity);
    }

    public void openHomeActivity() {
        FirebaseEventLogger.logEvent(BaseApplication.getApplication(), "selfiepage_like", null);
        Intent intent = new Intent(activity, HomeActivity.class);
        activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        activity.startActivity(intent);
        // Clears the red point on screen, but the likeRedPointShown field keeps its value.
        getView().showOrHideLikeRedPoint(false);
    }

    public boolean isLikeRedPointShown() {
        return likeRedPointShown;
    }

    /**
     * 加载最新的美化图片
     */
    public void loadBeautifyImage() {
        if (PermissionUtils.checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            // Skipped entirely without storage permission, so the thumbnail keeps whatever image
            // it showed before.
            getView().loadCameraBeautifyImage(LatestPhotoUtils.queryLatestPhotoPath(activity));
        }
    }

    private void showLikeRedPoint() {
        Log.i(LOG_TAG, "hasNewsLiked");
        likeRedPointShown = true;
        getView().showOrHideLikeRedPoint(true);

    }

    /**
     * 控制滤镜面板的显示和隐藏
     */
    public void toggleFilterPanel() {
        // The filter panel's own visibility picks the branch. If it is showing, this call closes
        // the beauty effect and restores the bottom view; otherwise it opens the filters.
        if (findBehavior(CameraFilterFragment.class).isShow()) {
            findBehavior(CameraSettingBehavior.class).hideBeautyEffect();
            getView().transferBottomView(true);
        } else {
            getComponent(CameraTitleComponent.class).initHideBeauty(true);
            getView().transferBottomView(false);
            // The cast assumes the bottom component's container is a FilterCameraContainer; any
            // other container type throws ClassCastException.
            FilterCameraContainer cameraContainer = (FilterCameraContainer) getComponent(BottomCameraComponent.class).getContainer();
            cameraContainer.showFilters();
            CameraSettingComponent settingComponent = getComponent(CameraSettingComponent.class);
            // An open settings panel is closed so it does not overlap the filters, and the title's
            // setting button is brought back.
            if (settingComponent.isVisible()) {
                settingComponent.hideSelf();

                CameraTitleComponent titleComponent = getComponent(CameraTitleComponent.class);
                titleComponent.showSettingBtn();
                titleComponent.updateSetting();
            }
        }
        // Runs after either branch, so the click state always matches the new panel state.
        getView().updateClickState();

    }


    @Override
    public void onClick(View view) {
        Bundle bundle;
        switch (view.getId()) {
            case R.id.ll_go_beautify: //前往美化页
                preloadAdvert(activity.getResources().getString(R.string.ad_slot_save));
                // Passing true lets the helper prompt the user.
                requestStoragePermission(true);
                break;
            case R.id.bt_take_picture:
                //统计拍摄
                SelfieShootStats.getInstance().setShutterMode(0);
                bundle = new Bundle();
                // The int filter id is concatenated with an empty string to turn it into the
                // Bundle's string value.
                bundle.putString("FilterId", "" + findBehavior(CameraFilterFragment.class).getCurrentUseFilterId());
                FirebaseEventLogger.logEvent(BeautyPlusMeApplication.getInstance(), "selfiepage_takephoto", bundle);
                // The tag names the on-screen shutter button as the trigger.
                findBehavior(CameraPreviewBehavior.class).chooseTakePicture("selfie_button");
                break;
            case R.id.iv_filters:
                toggleFilterPanel();
                break;
            case R.id.iv_switch_camera:
                getView().scaleSwitchCamera();
                // The button animates before the camera switch is requested.
                findBehavior(CameraPreviewBehavior.class).camera().switchCamera();
                break;
            case R.id.ll_go_like:
                findBehavior(BottomCameraCallback.class).canGo2Like();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The thumbnail is reloaded first, then the red point is shown unconditionally on every
        // resume.
        loadBeautifyImage();
        showLikeRedPoint();
    }

}
