/*
 * Result screen shown after a photo is saved. It reads the picture path and save status from
 * intent extras, shows the save folder or a failure message, and loads banner, interstitial and
 * native ads. Each share button first writes a watermarked copy of the picture, then sends that
 * copy, or the original if no copy was made, either to one app package or through the system share
 * sheet. The copy is replaced on every share and deleted in onDestroy. The activity is subscribed
 * to EventBus from onCreate to onDestroy, and PromptSettings counters decide on each create
 * whether a sign-up prompt appears.
 */
package com.renvozo.beautyplusme.common.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrovio.util.common.ClickThrottle;
import com.elrovio.utils.PrefsHelper;
import com.elrovio.utils.ToastUtils;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.album.AlbumActivity;
import com.renvozo.beautyplusme.camera.activity.FilterCameraActivity;
import com.renvozo.beautyplusme.common.utils.AppTools;
import com.renvozo.beautyplusme.common.utils.ImageSaver;
import com.renvozo.beautyplusme.common.utils.PermissionUtils;
import com.renvozo.beautyplusme.common.utils.StoragePaths;
import com.renvozo.beautyplusme.common.widget.FlippedSendDialog;
import com.renvozo.beautyplusme.navigation.NavigationActivity;
import com.renvozo.hwbusinesskit.core.HWBusinessSDK;
import com.renvozo.hwbusinesskit.core.ad.NativeAd;
import com.renvozo.hwbusinesskit.core.widget.NativeAdView;
import com.renvozo.library.application.BaseApplication;
import app.account.AccountManager;
import app.account.model.EmptyModel;
import app.account.model.FlipEvent;
import app.analytics.FirebaseEventLogger;
import app.flipped.data.FlippedDataHelper;
import app.flipped.data.FlippedDialogHelper;
import app.image.overlay.ImageOverlay;
import app.settings.PromptSettings;
import app.settings.SettingPreferences;
import app.util.DeviceUtils;
import app.util.SnackbarBuilder;
import app.util.SnsShare;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImageShareActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "ImageShareActivity";

    /**
     * Extra keys read once in readIntentExtras. NEED_SAVE_PIC is stored inverted as skipSave, and
     * a missing boolean extra counts as false.
     */
    public static final String SAVE_PIC_PATH_KEY = "EXTRA_SAVE_PIC_PATH";
    public static final String SHARE_PIC_FROM_KEY = "EXTRA_SHARE_PIC_FROM";
    public static final String NEED_SAVE_PIC_KEY = "EXTRA_NEED_SAVE_PIC";
    public static final String SAVE_PIC_SUCCESSFUL_KEY = "EXTRA_SAVE_PIC_SUCCESSFUL";
    public static final String NEED_SHARE_PIC_KEY = "EXTRA_NEED_SHARE_PIC";

    /**
     * Request code for READ_PHONE_STATE, matched in onRequestPermissionsResult. It shares the
     * value 1 with FROM_CAMERA only by coincidence.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    public static final int FROM_CAMERA = 1;
    public static final int FROM_ALBUM = 2;

    // Hike 应用包名
    public static final String HIKE_PACKAGE = "com.bsb.hike";
    public static final String HIKE_NAME = "hikemessenger";

    private boolean needSharePic;

    private TextView saveToAlbumText;
    private TextView savePathText;
    private ImageView likeView;

    private NativeAdView nativeAdView;
    private NativeAd nativeAd;

    private PublisherAdView bannerAdView;
    private PublisherInterstitialAd interstitialAd;

    /**
     * Preferences store named "LikeConfig", created in readIntentExtras even when the activity has
     * no intent.
     */
    PrefsHelper likeConfig;

    private FlippedDialogHelper popupController;

    /**
     * Stays FROM_CAMERA when the intent carries no source extra.
     */
    private int shareFrom = FROM_CAMERA;
    private boolean saveSuccess;
    String picPath;
    /**
     * Short snackbar anchored to loadingText. It is built at the end of onCreate because
     * loadingText exists only after initViews.
     */
    private SnackbarBuilder confirmTip = null;
    /**
     * True unless the caller asked for a save. While true, the save path text stays empty even
     * after a successful save.
     */
    private boolean skipSave;

    /**
     * When this sending overlay is visible, both Back and any click only hide it.
     */
    RelativeLayout sendingLayout;
    TextView loadingText;
    private FlippedSendDialog shareDialog;
    private FlippedSendDialog signUpDialog;
    private FlippedSendDialog loginTipDialog;
    private FlippedSendDialog sendResultDialog;

    /**
     * Set from StoragePaths.getFastImagePath on each watermark attempt and deleted by
     * deleteWaterMarkFile.
     */
    private String watermarkPath;
    /**
     * Result of the last saveBitmapToDir call. It decides whether shares use watermarkPath or
     * picPath, and whether deleteWaterMarkFile touches the disk.
     */
    private Boolean watermarkCreated = false;
    private boolean reserved = false;

    /**
     * **********************************  Activity  **********************************************
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_share);

        // Unregistered in onDestroy. The subscriber methods run on the main thread, so they can
        // show dialogs directly.
        EventBus.getDefault().register(this);

        // Extras must be read before initViews, which uses saveSuccess, skipSave and picPath to
        // fill the save text.
        readIntentExtras();
        initViews();
        loadInterstitialAd();
        // a visitor is asked to sign up now and then; a sign-in brings the feed's share dialog (onLoginEvent)
        checkSignUpPrompt();

        confirmTip = SnackbarBuilder.makeShort(loadingText, "confirm").setDefaultBackground();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both events and the photo list fetch run on every resume, including a return from a
        // share target, not only on the first show.
        FirebaseEventLogger.logEvent(BaseApplication.getApplication(), "saveandshare_show", null);

        loadSyncData();
        FirebaseEventLogger.logEvent(this, "ad_save_page_show", null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Deleting here keeps the watermarked copy from outliving the screen. It runs after
        // super.onDestroy has already marked the activity destroyed.
        deleteWaterMarkFile();

        EventBus.getDefault().unregister(this);
        if (nativeAd != null) {
            nativeAd.destroy();
        }

        // Each dialog is dismissed only if it is currently showing, and then dropped, so a later
        // check sees null.
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
            shareDialog = null;
        }
        if (sendResultDialog != null && sendResultDialog.isShowing()) {
            sendResultDialog.dismiss();
            sendResultDialog = null;
        }
        if (signUpDialog != null && signUpDialog.isShowing()) {
            signUpDialog.dismiss();
            signUpDialog = null;
        }
        if (loginTipDialog != null && loginTipDialog.isShowing()) {
            loginTipDialog.dismiss();
            loginTipDialog = null;
        }
        // popupController exists only if showPopup reached the policy branch.
        if (popupController != null) {
            popupController.dismissDialogs();
        }
    }

    /**
     * 创建水印文件
     */
    private void saveWatermarkFile(){
        Log.e(TAG, "createWaterMarkFile: " + picPath);
        // With an empty or null picPath nothing happens, and the previous watermarkCreated value
        // and watermarkPath stay as they were.
        if (!TextUtils.isEmpty(picPath)){
            // The old copy is removed first, so each share writes a fresh file rather than reusing
            // the previous one.
            deleteWaterMarkFile();
            watermarkPath = StoragePaths.getFastImagePath();
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(picPath);
                // Decodes the full picture, draws the watermark drawable over it with
                // ImageOverlay.drawOverlay, and saves the result to watermarkPath.
                Bitmap inputBitmap = BitmapFactory.decodeStream(inputStream);
                Bitmap overlayBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.watermark_1001)).getBitmap();
                Bitmap drawBitmap = ImageOverlay.drawOverlay(inputBitmap, overlayBitmap);
                watermarkCreated = ImageSaver.saveBitmapToDir(drawBitmap, 0, watermarkPath);
                Log.e(TAG, "createWaterMarkFile: " + watermarkPath);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                // The stream is closed in finally whether the decode succeeded or not, and a close
                // failure is only printed.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 删除水印文件
     */
    private void deleteWaterMarkFile(){
        // Runs only when a copy was reported as created. It does not reset watermarkCreated, which
        // the next save overwrites.
        if (watermarkCreated) {
            File imageFile = new File(watermarkPath);
            if (imageFile.exists() && imageFile.isFile())
                if (imageFile.delete()){
                    Log.e(TAG, "deleteWaterMarkFile: SUCCESS");
                } else {
                    Log.e(TAG, "deleteWaterMarkFile: FAILED");
                }
            else Log.e(TAG, "deleteWaterMarkFile：NOT EXIT！");
        }
    }

    /**
     * 获取线上同步的数据
     */
    private void loadSyncData() {
        FlippedDataHelper.getInstance().fetchOtherPhotoList(0, new PhotoLoadCallback(this));
    }

    /**
     * 打开美化页面
     */
    private void openBeautifyPage() {
        // The permission is only checked, never requested here; when it is missing the user just
        // sees a toast and stays on this screen.
        int permission = PermissionUtils.checkPermission(this, "android.permission.READ_EXTERNAL_STORAGE");
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ToastUtils.showToast(this, R.string.storage_permission_tip);
            return;
        }
        Intent intent = new Intent(ImageShareActivity.this, FilterCameraActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing camera activity in the task to the front
        // and clears everything above it, instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // The album is started after the camera, so it lands on top and Back from it returns to
        // the camera rather than to this screen.
        Intent intent_sec = new Intent(ImageShareActivity.this, AlbumActivity.class);
        intent_sec.putExtra("extra_from", 1);
        startActivity(intent_sec);
    }

    /**
     * 打开相机页面
     */
    private void openCamera() {
        // A denied camera permission shows the same storage permission tip used by
        // openBeautifyPage.
        int permission = PermissionUtils.checkPermission(this, "android.permission.CAMERA");
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ToastUtils.showToast(this, R.string.storage_permission_tip);
            return;
        }
        Intent intent = new Intent(ImageShareActivity.this, FilterCameraActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    final void openHome() {
        FirebaseEventLogger.logEvent(BaseApplication.getApplication(), "saveandshare_homepage", null);
        Intent intent = new Intent(ImageShareActivity.this, NavigationActivity.class);
        // If the home activity is already in the task, this returns to it and clears this screen
        // and anything else above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    private void showPopup() {
        // When the policy no longer needs showing, the share dialog opens directly. Otherwise the
        // policy dialog is shown with ShareCheckCallback handling the result.
        if (!SettingPreferences.isShouldShowPolicy(this)) {
            showShareDialog();
            return;
        }
        popupController = new FlippedDialogHelper(this);
        popupController.setCallback(new ShareCheckCallback(this));
        popupController.showPolicyDialog();
    }

    private void loadBannerAd() {
        PublisherAdRequest request = new PublisherAdRequest.Builder().a();
        bannerAdView.setAdListener(new RetryAdListener(this));
        bannerAdView.loadAd(request);
    }


    /**
     * **********************************  初始化  *************************************************
     */

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra returns null when the extra is missing, so later uses of picPath
            // check it with TextUtils.isEmpty.
            picPath = intent.getStringExtra(SAVE_PIC_PATH_KEY);
            shareFrom = intent.getIntExtra(SHARE_PIC_FROM_KEY, FROM_CAMERA);
            saveSuccess = intent.getBooleanExtra(SAVE_PIC_SUCCESSFUL_KEY, false);
            skipSave = !intent.getBooleanExtra(NEED_SAVE_PIC_KEY, false);
            needSharePic = intent.getBooleanExtra(NEED_SHARE_PIC_KEY, false);
        }
        likeConfig = new PrefsHelper(this, "LikeConfig");
    }

    private void initViews() {
        findViewById(R.id.ibtn_toolbar_home).setOnClickListener(this);
        findViewById(R.id.iv_image_save_share_btn_camera).setOnClickListener(this);
        findViewById(R.id.iv_image_save_share_btn_beauty).setOnClickListener(this);
        findViewById(R.id.iv_facebook).setOnClickListener(this);
        findViewById(R.id.iv_whatsapp).setOnClickListener(this);
        findViewById(R.id.iv_share_more).setOnClickListener(this);

        nativeAdView = (NativeAdView) findViewById(R.id.csav_ad_view);
        saveToAlbumText = (TextView) findViewById(R.id.tv_image_save_to_album);
        savePathText = (TextView) findViewById(R.id.tv_save_share_save_path);
        likeView = (ImageView) findViewById(R.id.iv_save_share_like);
        likeView.setOnClickListener(this);
        sendingLayout = (RelativeLayout) findViewById(R.id.rl_sending_flipped);
        loadingText = (TextView) findViewById(R.id.tv_flipped_loading);
        loadingText.setText("Sending…");
        likeView.setVisibility(View.VISIBLE);

        // The folder is shown only when the save succeeded, a save was requested and the path is
        // non-empty. For example, "/sdcard/DCIM/a.jpg" is shown as "/sdcard/DCIM".
        if (saveSuccess) {
            if (!skipSave) {
                // 将保存路径显示至文本框，没有保存的情况下不显示
                if (!TextUtils.isEmpty(picPath)) savePathText.setText(parentPath(picPath));
            }
        } else {
            Drawable failImg = getResources().getDrawable(R.drawable.save_share_fail_btn_ic);
            // setCompoundDrawables uses the drawable's own bounds, so the bounds are set to its
            // intrinsic size first, or the icon would not be drawn at a visible size.
            failImg.setBounds(0, 0, failImg.getIntrinsicWidth(), failImg.getIntrinsicHeight());
            saveToAlbumText.setCompoundDrawables(failImg, null, null, null);
            saveToAlbumText.setText(R.string.save_share_save_fail);
        }

        bannerAdView = (PublisherAdView) findViewById(R.id.ss_publisherAdView);
        loadBannerAd();
    }

    private void loadInterstitialAd() {
        interstitialAd = new PublisherInterstitialAd(this);
        // AppTools.isTrue() selects between two ad unit ids.
        interstitialAd.setAdUnitId(AppTools.isTrue() ? "/6499/example/interstitial" : "/YOUR_NETWORK_CODE/YOUR_AD_UNIT_ID");
        PublisherAdRequest request = new PublisherAdRequest.Builder().a();
        interstitialAd.loadAd(request);
        interstitialAd.setAdListener(new AdMobCloseListener(this));
    }

    /**
     * **********************************  权限处理  ***********************************************
     */

    final void requestPhoneStatePermission() {
        // Both paths end at showShareDialog: when the permission is missing the dialog opens from
        // onRequestPermissionsResult, and otherwise consent is stored and the dialog opens at
        // once.
        String phoneStatePermission = Manifest.permission.READ_PHONE_STATE;
        int permission = PermissionUtils.checkPermission(this, phoneStatePermission);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{phoneStatePermission}, PERMISSION_REQUEST_CODE);
        } else {
            SettingPreferences.setCanCollectDeviceId(this, true);
            showShareDialog();
        }
    }

    /**
     * **********************************  登录弹窗规则  *******************************************
     */

    private void updatePromptCount() {
        int shareCount = PromptSettings.getImageShareCount(this);
        // Worked cycle: a count of 0 only sets the show flag. Counts 1 to 3 step up by one, and
        // reaching 4 sets the flag and resets the count to 0. Counts of 4 or more change nothing.
        if (shareCount == 0) {  // 默认为显示
            PromptSettings.setShowLoginDialog(this, true);
        } else if (shareCount < 4) {
            PromptSettings.setImageShareCount(this, ++shareCount);
            if (shareCount >= 4) {
                PromptSettings.setShowLoginDialog(this, true);
                PromptSettings.setImageShareCount(this, 0);
            }
        }
    }

    /**
     * **********************************  分享弹窗  ***********************************************
     */

    final void showShareDialog() {
        FlippedSendDialog.Builder builder = new FlippedSendDialog.Builder(this);
        builder.setCancelOutside(false);
        builder.setSendText(R.string.save_share_positive);
        builder.setCancelText(R.string.save_share_negative);
        builder.setSubtitleRes(R.string.save_share_share_content);
        builder.setImageUrl(picPath);
        builder.setCancelable(true);
        builder.setShowCancel(true);
        builder.setCallback(new ShareImageListener(this));
        // The built dialog is kept in shareDialog so onDestroy can dismiss it if it is still
        // showing.
        shareDialog = builder.build();
        shareDialog.show();
    }

    /**
     * **********************************  原生广告  ***********************************************
     */
    final void loadNativeAd() {
        // nativeAd is non-null only after this has run, which is why onDestroy checks it before
        // calling destroy().
        nativeAd = HWBusinessSDK.getNativeAd(getString(R.string.ad_slot_save));
        nativeAd.setOnAdListener(new ImageShareAdListener(this));
        nativeAd.show(nativeAdView);
    }

    /**
     * **********************************  注册弹窗  ***********************************************
     */
    final void showSignUpDialog() {
        FlippedSendDialog.Builder builder = new FlippedSendDialog.Builder(this);
        builder.setCancelOutside(false);
        builder.setTitleRes(R.string.sign_up);
        builder.setSendText(R.string.sign_up_capital);
        builder.setCancelText(R.string.cancel);
        builder.setSubtitleRes(R.string.expired_sign_up);
        builder.setCancelable(true);
        builder.setShowCancel(true);
        builder.setCallback(new AccountGuideDialogListener(this));
        signUpDialog = builder.build();
        signUpDialog.show();
    }

    /**
     * 检测下是否显示注册登录提示
     */
    private void checkSignUpPrompt() {
        // Traced from a fresh count of 0 for a visitor: the first create shows the prompt and
        // leaves the count at 1. The next creates raise it to 2, then 3, then 4, which resets it
        // to 0, sets the flag and shows the prompt again. So the prompt appears on creates 1, 4,
        // 7, and so on.
        updatePromptCount();
        boolean shouldShowSignUp = PromptSettings.isShowLoginDialog(this);
        // For an account where isTypeOneAccount() is true, the flag stays set and the count stays
        // at 0, so the prompt appears on the first create after that changes.
        if (shouldShowSignUp && !AccountManager.isTypeOneAccount()) {
            showLoginTipDialog();
            PromptSettings.setShowLoginDialog(this, false);
            PromptSettings.setImageShareCount(this, PromptSettings.getImageShareCount(this) + 1);
        }
    }
    /**
     *显示检测账号和登录提示
     */
    private void showLoginTipDialog(){
        FlippedSendDialog.Builder builder = new FlippedSendDialog.Builder(this);
        builder.setCancelOutside(false);
        builder.setTitleRes(R.string.sign_up);
        builder.setSubtitleRes(R.string.login_tip_logout);
        builder.setSendText(R.string.sign_up_capital);
        builder.setCancelText(R.string.send_cancel);
        builder.setCancelable(true);
        builder.setShowCancel(true);
        builder.setCallback(new AccountGuideListener(this));
        loginTipDialog = builder.build();
        loginTipDialog.show();
    }
    /**
     **********************************  发送状态弹窗  ***********************************************
     */
    void showSendResultDialog(boolean success){
        FlippedSendDialog.Builder builder = new FlippedSendDialog.Builder(this);
        builder.setCancelOutside(false);
        // Only the subtitle depends on success. The single button and EmptyDialogListener are the
        // same for both outcomes.
        builder.setSubtitleRes(success ? R.string.send_flipped_success : R.string.send_flipped_failed);
        builder.setSendText(R.string.flipped_got);
        builder.setCancelable(true);
        builder.setShowCancel(false);
        builder.setCallback(new EmptyDialogListener(this));
        sendResultDialog = builder.build();
        sendResultDialog.show();
    }

    private String parentPath(@NonNull String path) {
        // With no slash, lastIndexOf returns -1 and the path comes back unchanged. A slash at
        // index 0, as in "/a.jpg", gives an empty string.
        int slashIndex = path.lastIndexOf('/');
        if (slashIndex >= 0 && slashIndex < path.length()) return path.substring(0, slashIndex);
        return path;
    }

    /**
     * **********************************  分享相关  ***********************************************
     */

    private void shareImage() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("image/*");
        intent.putExtra("package_name", "com.renvozo.beautyplusme");
        Uri uri;
        // Prefers the watermarked copy when the last save produced one, and otherwise the original
        // picture. An empty chosen path abandons the share silently.
        if (watermarkCreated) {
            if (TextUtils.isEmpty(watermarkPath)) {
                return;
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                File file = new File(watermarkPath);
                uri = Uri.fromFile(file);
            } else {
                File file = new File(watermarkPath);
                uri = FileProvider.getUriForFile(this, "com.elrovio.beautyplusme.fileprovider", file);
            }
        } else {
            if (TextUtils.isEmpty(picPath)) {
                return;
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                File file = new File(picPath);
                uri = Uri.fromFile(file);
            } else {
                File file = new File(picPath);
                uri = FileProvider.getUriForFile(this, "com.elrovio.beautyplusme.fileprovider", file);
            }
        }
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Adds a text extra with the app's store page next to the image.
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.renvozo.beautyplusme");
        startActivity(intent);
    }

    private void shareToApp(String appName, String packageName) {
        try {
            // Sends the watermarked copy when one was created, and otherwise the original path.
            SnsShare.shareImageToPackage(ImageShareActivity.this, packageName, watermarkCreated ? watermarkPath : picPath);
        } catch (ActivityNotFoundException e) {
            // A missing target app shows the not-installed message formatted with appName, and a
            // NullPointerException from the share shows a generic toast.
            ToastUtils.showToast(ImageShareActivity.this, String.format(getString(R.string.share_app_not_installed), appName));
        } catch (NullPointerException e) {
            ToastUtils.showToast(ImageShareActivity.this, String.format("Error", appName));
        }
    }

    /**
     * 返回
     */
    private void doBack() {
        finish();
        // The transition must be set right after finish() to apply to this exit.
        overridePendingTransition(R.anim.alpha_1_to_1, R.anim.slide_right_out);
    }

    private void showLoginSuccessTip(){
        runOnUiThread(new ShareSignUpToast(this));
    }

    /**
     * **********************************  EventBus  ***********************************************
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(FlipEvent event) {
        // Only a successful login leads on, to showPopup; every other FlipEvent type is ignored.
        if (event.type == FlipEvent.TYPE_LOGIN_SUCCESS) {
            showPopup();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountLoginEvent(EmptyModel event) {
    }

    /**
     * **********************************  监听  ***************************************************
     */

    @Override
    public void onBackPressed() {
        // While the sending overlay is up, Back only hides it and does not log the back event.
        if (sendingLayout.getVisibility() == View.VISIBLE) {
            sendingLayout.setVisibility(View.GONE);
            return;
        }
        FirebaseEventLogger.logEvent(BaseApplication.getApplication(), "saveandshare_back", null);
        doBack();
    }

    @Override
    public void onClick(View v) {
        // Clicks rejected by ClickThrottle are dropped before any other handling.
        if (ClickThrottle.checkThrottle()) return;
        if (sendingLayout.getVisibility() == View.VISIBLE) {
            sendingLayout.setVisibility(View.GONE);
            return;
        }

        switch (v.getId()) {
            case R.id.ibtn_toolbar_home:
                // When f() returns true, h() is called and ImageShareCloseRunnable is posted to
                // run 3000 ms later instead of going home at once. Otherwise home opens
                // immediately.
                if (interstitialAd.f()) {
                    interstitialAd.h();
                    savePathText.postDelayed(new ImageShareCloseRunnable(this), 3000L);
                    return;
                }
                openHome();
                return;
            case R.id.iv_image_save_share_btn_camera:
                FirebaseEventLogger.logEvent(BaseApplication.getApplication(), "saveandshare_selfie", null);
                // Both ad slots are preloaded before the camera opens.
                HWBusinessSDK.preloadAdvert(getString(R.string.ad_slot_selfiesave));
                HWBusinessSDK.preloadAdvert(getString(R.string.ad_slot_save));
                openCamera();
                return;
            case R.id.iv_image_save_share_btn_beauty:
                FirebaseEventLogger.logEvent(BaseApplication.getApplication(), "saveandshare_beautify", null);
                openBeautifyPage();
                return;
            case R.id.iv_facebook:
                FirebaseEventLogger.logEvent(BaseApplication.getApplication(), "saveandshare_facebook", null);
                // Each share button writes a fresh watermarked copy before sending, so the share
                // always uses the latest copy or falls back to the original.
                saveWatermarkFile();
                shareToApp("Facebook", "com.facebook.katana");
                return;
            // The like button follows the same watermark-and-share path as the share buttons, only
            // with its own target package.
            case R.id.iv_save_share_like:
                FirebaseEventLogger.logEvent(BaseApplication.getApplication(), "saveandshare_plusme", null);
                saveWatermarkFile();
                shareToApp("Instagram", "com.instagram.android");
                return;
            case R.id.iv_whatsapp:
                FirebaseEventLogger.logEvent(BaseApplication.getApplication(), "saveandshare_whatsapp", null);
                saveWatermarkFile();
                shareToApp("WhatsApp", "com.whatsapp");
                return;
            case R.id.iv_share_more:
                FirebaseEventLogger.logEvent(BaseApplication.getApplication(), "saveandshare_more", null);
                saveWatermarkFile();
                shareImage();
                return;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // grantResults can be empty when the request is interrupted. In that case no
                // consent value is stored, and the share dialog still opens.
                if (grantResults != null && grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        SettingPreferences.setCanCollectDeviceId(this, true);
                        // Device id collection is enabled and the id fetched only when the first
                        // permission in the result was granted.
                        DeviceUtils.getDeviceId(true);
                    } else {
                        SettingPreferences.setCanCollectDeviceId(this, false);
                    }
                }

                // The share dialog opens whether the permission was granted or denied.
                showShareDialog();
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
