/*
 * Drives the filter camera screen's lifecycle: onCreate builds the permission helper, sets up
 * launch state and starts a login when no account is logged in; onStart asks for camera and
 * storage permissions; onResume preloads an advert slot and checks a one-time mark set between 30
 * and 60 days after first run. Permission results go to the container's preview behavior, then its
 * bottom camera callback, then the helper, so setContainer must run before any result arrives.
 * Back presses use a two-second double-press window whose flag, exitPending, is shared with
 * ExitConfirmReset.
 */
package app.camera.presenter;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.android.component.mvp.presenter.base.BasePresenter;
import com.elrovio.utils.ToastUtils;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.advertisiting.AdvertConfigImpl;
import com.renvozo.beautyplusme.app.ActivityStackManager;
import com.renvozo.beautyplusme.camera.container.FilterCameraContainer;
import com.renvozo.beautyplusme.camera.container.fragment.BottomCameraCallback;
import com.renvozo.beautyplusme.camera.container.fragment.CameraPreviewBehavior;
import com.renvozo.beautyplusme.camera.view.FilterCameraView;
import com.renvozo.hwbusinesskit.core.HWBusinessSDK;

import app.account.AccountManager;
import app.account.network.DataService;
import app.permission.PermissionHelper;
import app.flipped.data.FlippedDataHelper;
import app.settings.CameraConfig;
import app.settings.PromptSettings;
import app.settings.SettingPreferences;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterCameraPresenter extends BasePresenter<FilterCameraView> {
    /**
     * Bundle key for loadingState, written in onSaveState and read back in initLoadingState when
     * the presenter is recreated.
     */
    public static final String LOADING_STATE_KEY = "EXTRA_LOADING_STATE";
    private FilterCameraContainer container;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the presenter; ExitConfirmReset runs there.
     */
    private Handler handler = new Handler();
    /**
     * Package-private so ExitConfirmReset can clear it; true from a first back press until 2000 ms
     * later.
     */
    boolean exitPending = false;
    private PermissionHelper loader;

    /**
     * Defaults to 0; only the values 1 and 2 trigger the one-off work in initLoadingState.
     */
    private int loadingState = 0;

    private void onPrepare() {

    }

    private void initLoadingState(Bundle savedInstanceState) {
        // Fresh launch: state 1 stores the current time as first-run time, which checkRevenueEvent
        // measures from; state 2 marks a comment as received and clears the comment cache; both
        // reset the save/share count to 0, and every fresh launch resets the filter defaults.
        if (savedInstanceState == null) {
            loadingState = SettingPreferences.getLoadingState(activity);
            if (loadingState == 1 || loadingState == 2) {
                if (loadingState == 1) {
                    SettingPreferences.setFirstRunTime(activity, new Date().getTime());
                }
                if (loadingState == 2) {
                    SettingPreferences.setHasReceivedComment(activity, true);
                    FlippedDataHelper.getInstance().clearCommentCache();
                }
                //重置保存分享次数
                PromptSettings.setSaveAndShareCount(activity, 0);
            }
            //每次启动恢复默认滤镜设置
            CameraConfig.setFilterBlur(activity, false);
            CameraConfig.setFilterDark(activity, false);
            CameraConfig.setAutoShowFilters(activity, true);
        } else {
            // Recreation only restores the saved value (0 if absent), so the first-run, comment
            // and filter resets above are not repeated.
            loadingState = savedInstanceState.getInt(LOADING_STATE_KEY, 0);
        }
        // Runs on both the fresh and the restored path.
        AdvertConfigImpl.FireBaseConfig.resetSaveTimes(activity);
    }

    private void requestPermissions() {
        // loader is null until onCreate, so a call before then requests nothing.
        if (loader != null) {
            List<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.CAMERA);
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            loader.requestPermissions(permissions);
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        ((CameraPreviewBehavior) container.findBehavior(CameraPreviewBehavior.class)).camera().onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The camera behavior gets the result first; the bottom callback is told to reload images
        // only when the container has one.
        if(container.findBehavior(BottomCameraCallback.class)!=null){
            ((BottomCameraCallback)container.findBehavior(BottomCameraCallback.class)).shoudLoadCameraImage();
        }
        if (loader != null) {
            loader.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before onStart, so the permission request in onStart and result forwarding find
        // a helper.
        loader = new PermissionHelper(activity);
        initLoadingState(savedInstanceState);
        // A login is started only when no account is logged in; AccountLoginCallback handles the
        // outcome.
        if (!AccountManager.isLoggedIn()) {
            fetchAccount();
        }
    }

    public void setContainer(FilterCameraContainer container) {
        this.container = container;
    }

    //两秒内连点两次退出应用
    public void onBackPressed() {
        // Second press inside the window finishes every activity on the stack.
        if (exitPending) {
            ActivityStackManager.getInstance().finishAllActivities();
        } else {
            exitPending = true;
            ToastUtils.show(activity.getApplication(), R.string.down_again_will_exit);
            // Posted only on a first press, so one reset per window; a press after the reset opens
            // a new window.
            handler.postDelayed(new ExitConfirmReset(this), 2000);
        }
    }

    @Override
    public void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        // Saved so a recreated presenter skips the fresh-launch work.
        outState.putInt(LOADING_STATE_KEY, loadingState);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, not just the first.
        requestPermissions();
    }

    @Override
    public void onResume() {
        super.onResume();
        HWBusinessSDK.preloadAdvert(activity.getResources().getString(R.string.ad_slot_selfiesave));
        // Checked on every resume until the mark is set.
        checkRevenueEvent();
    }

    /**
     * 首次启动后 30 天到 60 天之间，组装事件参数并只标记一次
     */
    private void checkRevenueEvent() {
        boolean hasTrack3loyalAchieved = SettingPreferences.hasTrack3loyalAchieved(activity);
        // Once the mark is set, every later call returns here.
        if (hasTrack3loyalAchieved) {
            return;
        }

        Date date = new Date();
        // Elapsed milliseconds since first run, converted to minutes; e.g. 45 days gives 64800
        // minutes, inside the strict 43200 < t < 86400 range, while exactly 30 days (43200) fails.
        long time = date.getTime() - SettingPreferences.getFirstRunTime(activity);
        time /= 1000;
        time /= 60;//启动分钟数
        boolean isValid = time > 30 * 24 * 60 && time < 2 * 30 * 24 * 60; // 在 30 天 - 60 天

        if (isValid) {
            Map<String, Object> eventValues = new HashMap<>();
            eventValues.put("af_revenue", 1);
            eventValues.put("af_content_type", "category_a");
            eventValues.put("af_content_id", "1");
            eventValues.put("af_currency", "");

            // Setting the mark ensures this branch runs at most once per install.
            SettingPreferences.setHasTrack3loyalAchieved(activity, true);
        }
    }

    private void fetchAccount() {
       DataService.getInstance().loginWithAccessToken("","",new AccountLoginCallback(this), "2");
    }

}
