/*
 * Shared base for camera confirm pages: it creates a BeautyController, flags low storage, sets a
 * feature status while the page lives, remembers which page launched it, and manages the share
 * fragment and a waiting dialog. The status is set to 2 in onCreate and back to 0 in onDestroy, so
 * subclasses overriding either must call super. Back handling and closing both look the share
 * fragment up by the tag BaseShareFragment, so it has to be added under that tag.
 * reportSaveStatistics reads jumpFrom, which onCreate takes from the OTHER_PAGE_JUMP extra.
 */
package com.elrovio.camera;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import core.base.helper.AppFeatureFlags;

import com.elrovio.beautyplus.BaseActivity;
import com.elrovio.beautyplus.ShareFragment;
import com.elrovio.camera.beauty.BeautyController;
import com.elrovio.camera.fastcapture.SelfiePhotoData;
import com.elrovio.statistics.AdStatistics;
import com.elrovio.statistics.AnalyticsTracker;
import com.elrovio.statistics.StatisticsAgent;
import com.elrovio.widget.LoadingDialog;
import com.renvozo.beautyplusme.R;
import com.renvozo.library.util.display.DensityUtil;

/**
 * 相机类功能的确认页基类.
 *
 * 主要处理内容：
 *
 * 1.分享fragment的管理；
 * 2.保存成功后的相应统计；
 */

public class BaseCameraConfirmActivity extends BaseActivity implements ShareFragment.ShareFragmentListener {

    protected BeautyController beautyController;
    private String jumpFrom;
    /**
     * Saved under IS_SHARE_FRAGMENT_SHOW in onSaveInstanceState and reset to false when the share
     * fragment closes.
     */
    protected boolean shareFragmentShown;


    /**
     * Set in onCreate when the reported free storage is below 1024, and never cleared here.
     */
    protected boolean lowStorage = false;
    /**
     * Stays true until handleSelfiePhoto sees an album photo with a non-empty path; camera shots,
     * null data or an empty path leave it set.
     */
    protected boolean firstPhotoPending = true;
    protected LoadingDialog waitingDialog = null;


    @Override
    public void onBackPressed() {
        // Back closes an open share fragment first; only with none open does the page itself go
        // back.
        ShareFragment fragment = (ShareFragment)getSupportFragmentManager().findFragmentByTag("BaseShareFragment");
        if (fragment != null){
            fragment.dismiss();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        beautyController = new BeautyController(this);
        checkStorageLow();

        AppFeatureFlags.setStatus(this, 2);

        Intent intent = getIntent();
        jumpFrom = intent.getStringExtra("OTHER_PAGE_JUMP");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppFeatureFlags.setStatus(this, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("IS_SHARE_FRAGMENT_SHOW",shareFragmentShown);
        super.onSaveInstanceState(outState);
    }


    private void checkStorageLow(){
        long freeMb = DensityUtil.getAvailableStorage();
        if (freeMb < 1024L){
            lowStorage = true;
        }
    }

    /**
     * Tall screens: the page is laid out into the display cutout, so the photo can use the full
     * height.
     */
    protected void adaptScreen() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
            params.layoutInDisplayCutoutMode =
                    android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(params);
        }
    }

    protected void reportSaveStatistics(){
        // Calling equalsIgnoreCase on the constant handles a null jumpFrom: a missing extra just
        // skips the banner events.
        if ("FROM_DISCOVER_BANNER".equalsIgnoreCase(jumpFrom)){
            AdStatistics.logEvent(this, "ad_home_more_banner_save");
            StatisticsAgent.logEvent("ad_home_more_banner_save");
        }
        AnalyticsTracker.logSaveEvent(this);
        AnalyticsTracker.updateSaveCount(this);
    }


    protected void handleSelfiePhoto(SelfiePhotoData data) {
        if (firstPhotoPending){
            if (data != null && data.ismFromAlbum()
                    && !TextUtils.isEmpty(data.getmAlbumPhotoPath())){
                firstPhotoPending = false;
            }
        }
    }

    protected void showWaitingDialog(){
        // The no-arg Handler binds to the calling thread's Looper, so this must run on a thread
        // with one, normally the main thread.
        Handler handler = new Handler();
        handler.post(() -> {
            if (waitingDialog == null) {
                waitingDialog = new LoadingDialog.LoadingDialogBuilder(BaseCameraConfirmActivity.this)
                        .setStyle(R.style.waitingDialog)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .build();
            }
            if (!waitingDialog.isShowing() && !isFinishing()) {
                waitingDialog.show();
            }
        });
    }


    protected void dismissWaitingDialog() {
        // Nulls the dialog after dismissing, so the next showWaitingDialog builds a fresh one.
        runOnUiThread(() -> {
            if (waitingDialog != null && waitingDialog.isShowing()) {
                waitingDialog.dismiss();
                waitingDialog = null;
            }
        });
    }


    @Override
    public void onShareFragmentClosed() {
        Fragment shareFragment = getSupportFragmentManager().findFragmentByTag("BaseShareFragment");
        if (shareFragment != null){
            // commitAllowingStateLoss lets the removal go through even after state was saved, at
            // the risk of it being lost on restore.
            getSupportFragmentManager().beginTransaction().remove(shareFragment).commitAllowingStateLoss();
        }
        shareFragmentShown = false;
        // The video confirm page logs its page event again when sharing closes.
        if (this instanceof ArVideoConfirmActivity){
            StatisticsAgent.logPageEvent("confirmpage_video");
        }
    }
}
