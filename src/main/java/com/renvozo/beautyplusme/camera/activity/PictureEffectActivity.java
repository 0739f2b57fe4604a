/*
 * Shows a captured or loaded photo with the camera filter and beauty settings applied, and lets
 * the user save, share, open the full editor or go back. onCreate restores or reads a
 * PictureEntity, then initData sizes the layout, decodes a preview bitmap and hands full
 * processing to a background runnable, and results come back to the screen through runOnUiThread
 * runnables. BeautyFilterManager is a shared instance: it is released on entry, finish, back and
 * destroy, and reset before leaving through the buttons. The save actions check hasSavedImage so a
 * result already on disk is reused. The EventBus subscriptions chain a login event into the
 * FlippedSendDialog flow.
 */
package com.renvozo.beautyplusme.camera.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrovio.utils.BitmapUtil;
import com.elrovio.utils.CacheDirUtil;
import com.elrovio.util.common.ClickThrottle;
import com.elrovio.utils.DisplayUtil;
import com.elrovio.util.ThreadUtils;
import com.elrovio.utils.ToastUtils;
import com.flurry.android.FlurryAgent;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.camera.data.PictureEntity;
import com.renvozo.beautyplusme.camera.widget.AdDialog;
import com.renvozo.beautyplusme.camera.widget.ConfigurableAdDialog;
import com.renvozo.beautyplusme.camera.widget.RealtimeFilterImageView;
import com.renvozo.beautyplusme.common.activity.BaseFragmentActivity;
import com.renvozo.beautyplusme.common.activity.ImageShareActivity;
import com.renvozo.beautyplusme.common.utils.AppTools;
import com.renvozo.beautyplusme.common.utils.ExifUtils;
import com.renvozo.beautyplusme.common.utils.FileUtils;
import com.renvozo.beautyplusme.common.utils.ImageSaver;
import com.renvozo.beautyplusme.common.utils.PermissionUtils;
import com.renvozo.beautyplusme.common.utils.StoragePaths;
import com.renvozo.beautyplusme.common.utils.TransitionUtils;
import com.renvozo.beautyplusme.common.widget.CommonProgressDialog;
import com.renvozo.beautyplusme.common.widget.FlippedSendDialog;
import com.renvozo.beautyplusme.filter.group.FilterGroupManager;
import com.renvozo.beautyplusme.filter.entity.FilterBean;
import com.renvozo.core.imageloader.MteImageLoader;
import com.renvozo.core.processor.ImageEditProcessor;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.hwbusinesskit.core.HWBusinessSDK;
import com.renvozo.hwbusinesskit.core.ad.NativeAd;
import com.renvozo.hwbusinesskit.core.widget.NativeAdView;
import com.renvozo.library.application.BaseApplication;

import app.account.AccountManager;
import app.account.model.EmptyModel;
import app.account.model.FlipEvent;
import app.analytics.FirebaseEventLogger;
import app.analytics.SelfieShootStats;
import app.flipped.data.FlippedDialogHelper;
import app.image.overlay.ImageOverlay;
import app.permission.BeautyFilterManager;
import app.settings.CameraConfig;
import app.settings.PictureQualitySettings;
import app.settings.PromptSettings;
import app.settings.SettingPreferences;
import app.util.DeviceUtils;
import app.util.SnackbarBuilder;

import lib.common.util.tools.file.FileUtil;
import com.renvozo.beautyplusme.common.utils.NetworkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PictureEffectActivity extends BaseFragmentActivity implements View.OnClickListener, View.OnTouchListener {

    private static final String TAG = "PictureEffectActivity";
    /**
     * Bundle key under which onSaveInstanceState keeps filterAlpha, so a recreated activity
     * restores the same filter strength.
     */
    private static final String FILTER_ALPHA_KEY = "KEY_FILTER_ALPHA";
    /**
     * Used both as the intent extra carrying the PictureEntity and as the saved-state key;
     * onCreate reads whichever source applies.
     */
    public static final String PICTURE_ENTITY_KEY = "EXTRA_PICTURE_ENTITY";
    /**
     * Saved-state key for whether a result file existed when state was saved; onCreate restores it
     * into pictureSaved, which onResume turns into the saved icon.
     */
    public static final String PICTURE_SAVED_KEY = "EXTRA_PICTURE_SAVED";
    public static final String IMAGE_SAVE_PATH_KEY = "EXTRA_IMAGE_SAVE_PATH";
    public static final String ORG_IMAGE_SAVE_PATH_KEY = "EXTRA_ORG_IMAGE_SAVE_PATH";
    /**
     * Result extra set by finishWithImagePath, holding the path of the processed file.
     */
    public static final String IMAGE_PATH_KEY = "EXTRA_IMAGE_PATH";

    public static final int REQUEST_CODE_635 = 635;
    public static final int REQUEST_CODE_636 = 636;
    public static final int REQUEST_CODE_637 = 637;
    public static final int REQUEST_CODE_638 = 638;
    /**
     * Request code matched in onRequestPermissionsResult for the phone-state request made by
     * requestPhoneStatePermission.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    ImageButton backButton;
    ImageButton saveAndBackButton;
    @SuppressWarnings("WeakerAccess")
    protected int maxImageSize;
    RelativeLayout rootLayout;
    private ImageButton beautyMainButton;
    ImageButton saveAndShareButton;
    /**
     * Destination for the unprocessed capture. It is set only when the entity has no picture path,
     * or restored from saved state, which matches the first condition saveOrgImage checks.
     */
    private String orgImagePath;
    /**
     * Temporary file the incoming image is read from, both for the preview and for full-size
     * processing.
     */
    private String sourceImagePath;
    /**
     * Size limit from the picture quality settings. processBeautyEffect decodes at this size, and
     * the preview size is capped by it.
     */
    private int maxTextureSize;
    private ImageView saveImageView;
    private FlippedSendDialog sendDialog;
    private FlippedSendDialog flippedResultDialog;
    private ImageView sendingImageView;
    private TextView flippedLoadingText;
    RelativeLayout sendingFlippedLayout;
    private AdDialog selfieSaveAdDialog;
    private ConfigurableAdDialog bottomAdDialog;
    /**
     * Path of the watermarked copy made for sharing; onDestroy deletes this file.
     */
    private String waterMarkPath;
    private boolean pictureSaved;
    private NativeAd nativeAd;
    private NativeAdView nativeAdView;
    private FlippedDialogHelper flipHelper;
    private FlippedSendDialog loginDialog;
    RelativeLayout advertContainer;
    FilterBean currentFilter;
    private ImageButton effectCameraButton;
    private ImageView originalImageView;
    public ConstraintLayout bottomLayout;
    public BeautyFilterManager beautyProcessor;
    @SuppressWarnings("WeakerAccess")
    protected RealtimeFilterImageView processImageView;
    /**
     * Filter strength copied into processParams.strength. It stays 1.0 until read from the entity
     * or from saved state.
     */
    private float filterAlpha = 1.0f;
    private SnackbarBuilder guideTooltip = null;
    /**
     * Reused parameter object; applyFilterParams overwrites its fields on each call before handing
     * it to the processor.
     */
    public BeautyFilterManager.FilterParams processParams = new BeautyFilterManager.FilterParams();
    public Handler mHandler = new Handler();
    @SuppressWarnings("WeakerAccess")
    protected PictureEntity pictureEntity = null;
    /**
     * Cleared on every onResume.
     */
    protected boolean processing = false;
    protected CommonProgressDialog waitingDialog = null;
    boolean adShown = false;
    /**
     * Null until saveImage writes the processed result; hasSavedImage also requires the file to
     * still exist.
     */
    private String imageSavePath = null;
    /**
     * onClick ignores every click while this is false.
     */
    boolean clickEnabled = false;
    /**
     * Set when the share screen is opened with loadAd. onPause turns it into resumedFromShare, so
     * the next onResume shows the rating prompt once.
     */
    private boolean pendingSave = false;
    private boolean resumedFromShare = false;
    boolean isSharing = false;
    @SuppressLint("HandlerLeak")
    Handler leakSafeHandler = new MessageHandler(this);
    private boolean isSaving = false;
    /**
     * Result of the last watermark save; shareImage sends the watermarked copy only when it is
     * true.
     */
    private Boolean isWaterMarked = false;


    /**
     * 开启保存按钮动画
     */
    void animateSaveButtons() {
        // The share button is made visible before its slide-up starts so the animation can be
        // seen. At the same time the save-and-back button slides down, and each animation has its
        // own listener for when it ends.
        saveAndShareButton.setVisibility(View.VISIBLE);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.camera_save_btn_up);
        animation.setAnimationListener(new SaveUpAnimationListener(this));

        //hide save and back button
        Animation hideBackAnimation = AnimationUtils.loadAnimation(this, R.anim.camera_save_btn_down);
        hideBackAnimation.setAnimationListener(new HideViewAnimationListener(this));

        saveAndBackButton.startAnimation(hideBackAnimation);
        saveAndShareButton.startAnimation(animation);
    }

    /**
     * 销毁广告dialog
     */
    final void dismissBottomAdDialog() {
        // The field is nulled after dismissing, so a second call does nothing. A dialog that
        // exists but is not showing is left in place.
        if (bottomAdDialog != null && bottomAdDialog.isShowing()) {
            bottomAdDialog.dismiss();
            bottomAdDialog = null;
        }
    }

    /**
     * 创建带水印的图片
     */
    private void createWaterMarkFile() {
        Log.e(TAG, "createWaterMarkFile: " + imageSavePath);
        // Does nothing when there is no processed file. Otherwise it decodes that file, draws the
        // watermark drawable over it and saves the result to a fresh path.
        if (!TextUtils.isEmpty(imageSavePath)) {
            waterMarkPath = StoragePaths.getFastImagePath();
            try {
                FileInputStream saveStream = new FileInputStream(imageSavePath);
                Bitmap saveBitmap = BitmapFactory.decodeStream(saveStream);
                saveStream.close();
                saveBitmap = ImageOverlay.drawOverlay(saveBitmap, ((BitmapDrawable) getResources().getDrawable(R.drawable.watermark_1001)).getBitmap());
                // isWaterMarked records whether the save worked. On an IOException it keeps its
                // previous value, and shareImage then relies on that value.
                isWaterMarked = ImageSaver.saveBitmapToDir(saveBitmap, 0, waterMarkPath);
                Log.e(TAG, "createWaterMarkFile: " + waterMarkPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除带水印图片
     */
    private void deleteWaterMarkFile() {
        // Only a path made by createWaterMarkFile is touched, and only if it is a regular file
        // that still exists.
        if (null != waterMarkPath) {
            File file = new File(waterMarkPath);
            boolean deleteSuccess = false;
            if (file.exists() && file.isFile()) {
                deleteSuccess = file.delete();
                Log.e(TAG, "deleteWaterMarkFile" + (deleteSuccess ? ": SUCCESS" : ": FAILED"));
            } else {
                Log.e(TAG, "deleteWaterMarkFile：NOT EXIT！");
            }
        }
    }

    /**
     * 检查是否需要显示直接发送IFLIP消息弹窗
     */
    private void checkFlipStatus() {
        // When the policy no longer needs showing, the send dialog opens at once. Otherwise the
        // helper shows the policy dialog first, and ProcessCallback receives the outcome.
        if (!SettingPreferences.isShouldShowPolicy(this)) {
            showSendFlippedDialog();
        } else {
            flipHelper = new FlippedDialogHelper(this);
            flipHelper.setCallback(new ProcessCallback(this));
            flipHelper.showPolicyDialog();
        }
    }

    /**
     * 分享给其他应用
     */
    private void shareImage() {
        Intent shareImageIntent = new Intent();
        shareImageIntent.setAction(Intent.ACTION_SEND);
        // Lets the receiving app read the FileProvider content Uri.
        shareImageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareImageIntent.setType("image/*");
        shareImageIntent.putExtra("package_name", "com.renvozo.beautyplusme");

        Uri uri;
        //带水印分享
        if (isWaterMarked) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                File file = new File(waterMarkPath);
                uri = Uri.fromFile(file);
            } else {
                File file = new File(waterMarkPath);
                uri = FileProvider.getUriForFile(this, "com.elrovio.beautyplusme.fileprovider", file);
            }
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                File file = new File(imageSavePath);
                uri = Uri.fromFile(file);
            } else {
                File file = new File(imageSavePath);
                uri = FileProvider.getUriForFile(this, "com.elrovio.beautyplusme.fileprovider", file);
            }
        }
        shareImageIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareImageIntent.putExtra(Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id=com.renvozo.beautyplusme");
        startActivity(shareImageIntent);
    }


    /**
     * 应用滤镜
     */
    final void processBeautyEffect() {
        // Decodes the source at maxTextureSize, which can be larger than the preview, and hands it
        // to the processor as the result bitmap before applying the filter parameters. If decoding
        // fails it shows a toast and stops before any filter is set.
        long load1s = System.currentTimeMillis();
        NativeBitmap sourceMap = MteImageLoader.loadImageFromFileToNativeBitmap(sourceImagePath, maxTextureSize);
        if (sourceMap == null) {
            showToast(R.string.initialize_failed);
            return;
        }
        if (beautyProcessor != null) {
            beautyProcessor.setResultBitmap(sourceMap);
        }
        applyFilterParams();
        long load2s = System.currentTimeMillis();
        Log.v("zsy", "processBeautyEffect " + (load2s - load1s));
    }

    /**
     * 请求读取手机状态权限
     */
    final void requestPhoneStatePermission() {
        // If the permission is already granted, the preference is set and the send dialog opens at
        // once. Otherwise the answer arrives in onRequestPermissionsResult, which opens the dialog
        // either way.
        int pm = PermissionUtils.checkPermission(this, Manifest.permission.READ_PHONE_STATE);
        if (pm != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    PERMISSION_REQUEST_CODE);
        } else {
            SettingPreferences.setCanCollectDeviceId(this, true);
            showSendFlippedDialog();
        }
    }

    /**
     * 保存处理后的图片并返回其路径
     */
    final void finishWithImagePath() {
        // Clears whatever is at the new path first, saves the processed image there and resets the
        // processor. Only the result intent is set here; finishing is left to the caller.
        String imagePath = StoragePaths.getFastImagePath();
        CacheDirUtil.deleteDirectory(new File(imagePath));
        if (beautyProcessor != null) {
            beautyProcessor.saveToFile(imagePath);
            beautyProcessor.reset();
        }
        Intent data = new Intent();
        data.putExtra(IMAGE_PATH_KEY, imagePath);
        setResult(RESULT_OK, data);
    }


    /**
     * 保存拍摄的原始图片
     */
    private void saveOrgImage() {
        //只保存拍摄的原图
        if (TextUtils.isEmpty(pictureEntity.getPicturePath()) && CameraConfig.isSaveOriginalImage(PictureEffectActivity.this)) {
            //原图还只在缓存中
            if (!CacheDirUtil.isFileCached(orgImagePath) && !pictureEntity.isCameraCapture()) {
                //保存原图
                File dirFile = new File(orgImagePath).getParentFile();
                // The parent directory is created so the native save has somewhere to write.
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                long load1 = System.currentTimeMillis();
                NativeBitmap sourceMap = MteImageLoader.loadImageFromFileToNativeBitmap(sourceImagePath, -1);
                if (sourceMap == null) {
                    showToast(R.string.initialize_failed);
                    return;
                }
                // Device exif info and media store registration happen only when the save worked
                // and read-storage permission is granted. Without the permission the file is
                // written but not indexed.
                boolean saveSuccess = ImageSaver.saveNativeBitmapPlain(sourceMap, orgImagePath);
                if (saveSuccess && PermissionUtils.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    ExifUtils.writeDeviceInfo(orgImagePath);
                    FileUtils.insertImageToMediaStore(orgImagePath, this);
                    FileUtils.scanMediaFile(orgImagePath, this);
                }
                long load2 = System.currentTimeMillis();
                Log.v("zsy", "saveOrgImage " + (load2 - load1));
            }
        }
    }

    /**
     * 保存处理后图片到指定路径
     */
    final boolean saveImage() {
        // Errors from saving the original, including OutOfMemoryError, are caught so they never
        // stop the processed image from being saved.
        try {
            saveOrgImage();
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (OutOfMemoryError err) {
            err.printStackTrace();
        }

        if (beautyProcessor != null) {
            // Each save takes a fresh path. On success the exif orientation is set to 0 before the
            // file is registered and scanned. The method returns false when there is no processor.
            imageSavePath = StoragePaths.getFastImagePath();
            boolean success = beautyProcessor.saveToFile(imageSavePath);
            if (success) {
                ExifUtils.setExifOrientation(imageSavePath, 0);
                FileUtils.insertImageToMediaStore(imageSavePath, getApplicationContext());
                FileUtils.scanMediaFile(imageSavePath, getApplicationContext());
            }
            return success;
        }
        return false;
    }

    /**
     * 更新从首页进入的计数
     */
    final void updateAdCounter() {
        // Runs only while the scroll-entry flag is set. The counter rises by one up to a cap of 5,
        // and the flag is cleared every time, so a count of 5 stays 5 while the flag still resets.
        if (CameraConfig.isExtraFromHomeScroll(this)) {
            int count = CameraConfig.getExtraFromHomeScrollCount(this);
            if (count < 5) {
                count++;
                CameraConfig.setExtraFromHomeScrollCount(this, count);
            }
            CameraConfig.setExtraFromHomeScroll(this, false);
        }
    }

    /**
     * 更新保存并分享计数，满3次时开启好评弹窗
     */
    final void updateBeautyCounter() {
        // A count of 0 skips counting and enables the praise dialog at once. From 1 upward the
        // count rises by one per call: 1 becomes 2 and returns, while 2 becomes 3 and enables the
        // dialog. A count of 3 or more returns without any change.
        int count = PromptSettings.getSaveAndShareCount(this);
        if (count != 0) {
            if (count >= 3) {
                return;
            }
            count++;
            PromptSettings.setSaveAndShareCount(this, count);
            if (count != 3) {
                return;
            }
        }
        PromptSettings.setShowPraiseDialog(this, true);
    }

    /**
     * 展示发送iFlip弹窗
     */
    final void showSendFlippedDialog() {
        // Outside touches are set not to cancel the dialog. ShareActionListener receives the send
        // and cancel buttons, and the dialog is kept in sendDialog so onDestroy can dismiss it.
        FlippedSendDialog.Builder builder = new FlippedSendDialog.Builder(this);
        builder.setCancelOutside(false);
        builder.setTitleRes(R.string.send_flipped);
        builder.setSendText(R.string.send_positive);
        builder.setCancelText(R.string.send_cancel);
        builder.setCancelable(true);
        builder.setShowCancel(true);
        builder.setCallback(new ShareActionListener(this));
        sendDialog = builder.build();
        sendDialog.show();
    }

    /**
     * 检测广告缓存，并展示底部广告
     */
    private void showAdDialog() {
        // The bottom ad shows only when an ad for the slot is cached and more than 172800000 ms
        // (48 hours) have passed since the stored close time. adShown records that it was shown.
        boolean hasCacheAd = HWBusinessSDK.hasCacheAd(getString(R.string.ad_slot_effect_native));
        if (hasCacheAd && System.currentTimeMillis() - SettingPreferences.getAdvertCloseTime(this)
                > 172800000L) {
            bottomAdDialog = new ConfigurableAdDialog.AdDialogBuilder(this).setLayoutResId(R.layout.bottom_advert_dialog).
                    setAdSlot(getResources().getString(R.string.ad_slot_effect_native)).create();
            bottomAdDialog.show();
            adShown = true;
        }
    }

    /**
     * 获取图片在MediaStore中的uri，不存在时插入
     */
    private static Uri getMediaUri(Context context, File imageFile) {
        // Looks the image up by its file path in the media store DATA column. On a match the
        // content Uri is built from the row id; otherwise a new row holding just the path is
        // inserted and its Uri returned, which is null if the insert fails.
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        Uri uri = null;
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                Uri baseUri = Uri.parse("content://media/external/images/media");
                uri = Uri.withAppendedPath(baseUri, "" + id);
            }
            // The cursor is closed whether or not a row matched.
            cursor.close();
        }
        if (null == uri) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return uri;
    }

    /**
     * 展示自拍保存广告
     */
    void showSelfieSaveAd(boolean saveOrShare) {
        // Returns at once for false. With a flag of 2 or more, the ad dialog shows when the
        // network type is 1, an ad is cached and the activity is not finishing, and the flag then
        // drops to 1. Below 2 the flag just grows by one, so the sequence runs 0, 1, 2, then a
        // show.
        if (!saveOrShare) {
            return;
        }
        if (SettingPreferences.getSelfieAdFlag(this) >= 2) {
            Log.d("ad_banner_selfiesave", "show");
            if (NetworkUtils.getNetworkType(this) == 1 && HWBusinessSDK.hasCacheAd(
                    getString(R.string.ad_slot_selfiesave)) && !isFinishing()) {
                selfieSaveAdDialog = new AdDialog.Builder(this).create();
                selfieSaveAdDialog.show();
                SettingPreferences.setSelfieAdFlag(this, 1);
            }
        } else {
            SettingPreferences.setSelfieAdFlag(this, SettingPreferences.getSelfieAdFlag(this) + 1);
        }
    }


    final void refreshUi() {
        // Lets background work publish the processed result by running ApplyResultRunnable on the
        // main thread.
        runOnUiThread(new ApplyResultRunnable(this));
    }

    /**
     * 显示发送iflip结果的弹窗
     */
    final void showFlippedResultDialog(boolean successful) {
        // The subtitle reflects success or failure. The cancel button is hidden, so only the
        // confirm button is offered.
        FlippedSendDialog.Builder builder = new FlippedSendDialog.Builder(this);
        builder.setCancelOutside(false);
        builder.setSubtitleRes(successful ? R.string.send_flipped_success : R.string.send_flipped_failed);
        builder.setSendText(R.string.flipped_got);
        builder.setCancelable(true);
        builder.setShowCancel(false);
        builder.setCallback(new NoOpListener(this));
        flippedResultDialog = builder.build();
        flippedResultDialog.show();
    }

    /**
     * 展示注册弹窗
     */
    final void showSignUpDialog() {
        // Built like the send dialog but with sign-up texts. AccountGuideListener receives the
        // button choice, and the dialog is kept in loginDialog so onDestroy can dismiss it.
        FlippedSendDialog.Builder builder = new FlippedSendDialog.Builder(this);
        builder.setCancelOutside(false);
        builder.setTitleRes(R.string.sign_up);
        builder.setSendText(R.string.sign_up_capital);
        builder.setCancelText(R.string.cancel);
        builder.setSubtitleRes(R.string.expired_sign_up);
        builder.setCancelable(true);
        builder.setShowCancel(true);
        builder.setCallback(new AccountGuideListener(this));
        loginDialog = builder.build();
        loginDialog.show();
    }

    /**
     * load处理图
     */
    private NativeBitmap loadProcessBitmap() {
        // Decoded at maxImageSize, so adjustLayoutForImage must already have run. The same Bitmap
        // becomes both the displayed image and the filter source of the view. If decoding fails it
        // shows a toast and returns null.
        NativeBitmap srcBitmap = MteImageLoader.loadImageFromFileToNativeBitmap(sourceImagePath, maxImageSize);
        if (srcBitmap == null) {
            showToast(R.string.initialize_failed);
            return null;
        }
        Bitmap processBmp = srcBitmap.getImage();
        processImageView.setImageBitmap(processBmp);
        processImageView.setFilterBitmap(processBmp);
        return srcBitmap;
    }


    /**
     * 播放美颜动画
     */
    final void playBeautyAnimation() {
        // A full-size overlay layout is added to the root, with its bottom margin equal to the
        // bottom panel height so the frame animation covers only the image area. The drawable must
        // be an animation list for the cast to work. RemoveAnimationViewRunnable runs 1000 ms
        // later with both the drawable and the overlay.
        final Handler animHandler = new Handler();
        ImageView animView = new ImageView(this);
        animView.setImageResource(R.drawable.camera_picture_beauty);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        RelativeLayout beautyAnimationLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams animationLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        animationLayoutParams.bottomMargin = bottomLayout.getHeight();
        rootLayout.addView(beautyAnimationLayout, animationLayoutParams);
        beautyAnimationLayout.addView(animView, params);
        final AnimationDrawable animationDrawable = (AnimationDrawable) animView.getDrawable();
        animationDrawable.start();
        animHandler.postDelayed(new RemoveAnimationViewRunnable(this, animationDrawable,
                beautyAnimationLayout), 1000);
    }


    /**
     * 是否是偶数
     */
    private boolean isEven(int num) {
        // Helper for gcd. For negative odd numbers the remainder is -1, so they also count as odd.
        return num % 2 == 0;
    }

    /**
     * 每2.5秒执行一次定时任务
     */
    final void startPeriodicTask(int type) {
        // The Timer runs ToastTimerTask immediately and then every 2500 ms. The activity keeps no
        // reference to the timer, so only the task, which receives it, can stop it.
        Timer timer = new Timer();
        timer.schedule(new ToastTimerTask(this, type, timer), 0L, 2500L);
    }

    /**
     * 展示登录成功吐司
     */
    private void showLoginSuccessTip() {
        // Posts ShowSignUpTipRunnable to the main thread so this can be called from any thread.
        runOnUiThread(new ShowSignUpTipRunnable(this));
    }


    /**
     * 初始化View
     */
    protected void initViews() {

        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        bottomLayout = (ConstraintLayout) findViewById(R.id.rl_camera_beauty_bottom);

        processImageView = (RealtimeFilterImageView) findViewById(R.id.riv_camera_beauty_process_show);

        backButton = (ImageButton) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);

        saveAndBackButton = (ImageButton) findViewById(R.id.btn_save_and_back);
        saveAndBackButton.setOnClickListener(this);

        saveAndShareButton = (ImageButton) findViewById(R.id.btn_save_and_share);
        saveAndShareButton.setOnClickListener(this);

        beautyMainButton = (ImageButton) findViewById(R.id.btn_go_to_beauty_main);
        beautyMainButton.setOnClickListener(this);

        saveImageView = (ImageView) findViewById(R.id.iv_camera_beauty_save);
        saveImageView.setOnClickListener(this);

        originalImageView = (ImageView) findViewById(R.id.iv_original);
        // Uses a touch listener rather than a click listener, because onTouch shows the original
        // image only while the view is pressed.
        originalImageView.setOnTouchListener(this);

        sendingFlippedLayout = (RelativeLayout) findViewById(R.id.rl_sending_flipped);
        flippedLoadingText = (TextView) findViewById(R.id.tv_flipped_loading);
        flippedLoadingText.setText("Sending…");

        effectCameraButton = (ImageButton) findViewById(R.id.iv_effect_camera);
        effectCameraButton.setOnClickListener(this);

        advertContainer = (RelativeLayout) findViewById(R.id.rl_advert_container);

        // Must run after the view lookups above, which it reads, and before the preview is
        // decoded, since it sets maxImageSize.
        adjustLayoutForImage();

        // The bottom ad check happens once per view setup.
        showAdDialog();
    }

    /**
     * 初始化数据
     */
    protected void initData() {
        Log.e("lian", "account info = " + AccountManager.getSlug());
        showWaitingDialog();
        // The manager is a shared instance. It is released before use here, as it is again in
        // finish, onBackPressed and onDestroy.
        beautyProcessor = BeautyFilterManager.getInstance();
        beautyProcessor.release();
        // initViews sets the maxImageSize that loadProcessBitmap needs, so these two calls must
        // stay in this order.
        initViews();
        NativeBitmap nativeBitmap = loadProcessBitmap();

        // A failed decode ends the screen. Otherwise full processing continues off the main
        // thread, starting from the decoded preview.
        if (nativeBitmap == null) {
            ToastUtils.showError(this, R.string.image_bad);
            finish();
        } else {
            ThreadUtils.runInBackground(new ProcessBitmapRunnable(this, nativeBitmap));
        }
    }


    @SuppressWarnings("WeakerAccess")
    public boolean hasSavedImage() {
        // Both conditions matter: the path can survive in saved state after the file is gone, and
        // a missing file makes the save actions write the image again.
        return (imageSavePath != null && FileUtil.exists(imageSavePath));
    }

    /**
     * 适应最合适大小
     */
    @SuppressWarnings("UnnecessaryLocalVariable")
    @SuppressLint("NewApi")
    public void adjustLayoutForImage() {
        boolean shouldShowCompact;
        // Chooses between a full-height layout, when the image aspect ratio matches the screen's,
        // and a layout with a bottom panel under a width-by-4/3 area. Either way it sets
        // maxImageSize for the preview decode.
        String picturePath = pictureEntity.getPicturePath();
        if (!TextUtils.isEmpty(picturePath)) {
            //判断宽高比例
            int[] imageSize = BitmapUtil.getImageSize(picturePath);
            int imgWidth = imageSize[0];
            int imgHeight = imageSize[1];

            int screenWidth = DisplayUtil.getScreenWidth(this);
            int screenHeight = DisplayUtil.getScreenHeight(this);
            // Reduces the screen to its smallest whole ratio; for example, 1080x1920 gives gcd
            // 120, which reduces to 9:16.
            int gcd = gcd(screenWidth, screenHeight);

            //最大误差为0.5
            float maxError = 0.5f;
            //最小比例
            float minScreenRatio = screenHeight / gcd / (screenWidth / gcd + maxError);
            //最大比例
            float maxScreenRatio = (screenHeight / gcd + maxError) / (screenWidth / gcd);
            //原图比例
            float imgRatio = (float) imgHeight / imgWidth;

            // A tolerance of 0.5 is added to one side of the reduced ratio. For 9:16 the band runs
            // from 16/9.5 ≈ 1.684 to 16.5/9 ≈ 1.833. A 1080x1920 image (1.778) therefore counts as
            // matching, while a 3024x4032 image (1.333) does not.
            shouldShowCompact = imgRatio >= minScreenRatio && imgRatio <= maxScreenRatio;
            Log.d("zby log", "screenWidth:" + screenWidth + ",screenHeight：" + screenHeight + ",maxDivisor:"
                    + gcd + ",screenRatio:" + minScreenRatio + "," + maxScreenRatio + ",imageRatio:" + imgRatio);
        } else {
            shouldShowCompact = false;
        }

        // Compaction applies only when there is a picture path and the ratio matches.
        if ((TextUtils.isEmpty(picturePath) ? false : shouldShowCompact)) {
            RelativeLayout.LayoutParams processLayoutParams = (RelativeLayout.LayoutParams) processImageView
                    .getLayoutParams();
            // Matching ratio: the image extends to the bottom, the panel takes its background from
            // color_ccffffff, and the preview size is the longer display side capped at
            // maxTextureSize.
            processLayoutParams.bottomMargin = 0;
            processImageView.setLayoutParams(processLayoutParams);
            bottomLayout.setBackgroundColor(getResources().getColor(R.color.color_ccffffff));
            Display display = DisplayUtil.getDisplay(this);
            maxImageSize = Math.min(Math.max(display.getWidth(), display.getHeight()), maxTextureSize);
        } else {
            Display display = getWindowManager().getDefaultDisplay();
            RelativeLayout.LayoutParams bottomLayoutParams = (RelativeLayout.LayoutParams) bottomLayout
                    .getLayoutParams();
            // The panel height is what remains below the width-by-4/3 image area and a further 56
            // dp, clamped up to the minimum dimension. For example, 1080x1920 at density 3 gives
            // 1920 - 1440 - 168 = 312 px before clamping.
            bottomLayoutParams.height = display.getHeight() - display.getWidth() * 4 / 3 - dpToPx(56f);
            int minSize = getResources().getDimensionPixelSize(R.dimen.camera_bottom_min_height);
            if (bottomLayoutParams.height < minSize) {
                bottomLayoutParams.height = minSize;
            }
            bottomLayout.setLayoutParams(bottomLayoutParams);

            // The preview size is the larger of the display width and the height left above the
            // panel and the 56 dp, capped by maxTextureSize. With the numbers above and no clamp,
            // max(1080, 1920 - 312 - 168 = 1440) gives 1440.
            maxImageSize = Math.min(Math.max(display.getWidth(), display.getHeight()
                    - bottomLayoutParams.height - dpToPx(56f)), maxTextureSize);
            Log.e("lian", "image height = " + maxImageSize);

            bottomLayout.setBackgroundColor(getResources().getColor(R.color.white));
            RelativeLayout.LayoutParams processLayoutParams = (RelativeLayout.LayoutParams) processImageView
                    .getLayoutParams();
            // The image view's bottom margin equals the panel height so the image stays above the
            // panel.
            processLayoutParams.bottomMargin = bottomLayoutParams.height;
            processImageView.setLayoutParams(processLayoutParams);
        }
    }


    protected void showWaitingDialog() {
        // Created once and reused. It is not shown once the activity is finishing, and the dismiss
        // listener is set again on each call.
        if (waitingDialog == null) {
            waitingDialog = new CommonProgressDialog.CommonProgressDialogBuilder(this).
                    setThemeResId(R.style.waitingDialog).setCancelable(false).setCanceledOnTouchOutside(false).create();
        }
        if (!isFinishing()) {
            waitingDialog.show();
        }
        waitingDialog.setOnDismissListener(new FilterDismissListener(this));
    }

    protected void applyFilterParams() {
        // Without an entity nothing is configured; OutOfMemoryRunnable is run on the main thread
        // instead.
        if (pictureEntity == null) {
            runOnUiThread(new OutOfMemoryRunnable(this));
            return;
        }
        if (beautyProcessor != null) {
            beautyProcessor.setSkinParams(pictureEntity.isAddLighten(), pictureEntity.isFront());
        }
        // Level, dark corner and strength are reset before filling so earlier values do not carry
        // over. Strength ends as filterAlpha, and the dark corner values are set only when the
        // setting is on and a filter was found.
        processParams.level = 0;
        processParams.darkCorner = 0;
        processParams.strength = 0;
        processParams.filmFocus = CameraConfig.isFilterBlur(this);
        processParams.filterId = CameraConfig.getPictureFilterId(this);
        processParams.strength = filterAlpha;
        if (currentFilter != null) {
            processParams.renderKey = currentFilter.resourcePath;
            if (CameraConfig.isFilterDark(this)) {
                processParams.darkCorner = currentFilter.getIntensity();
                // The filter's strength is divided by 100, so 60 becomes 0.6.
                processParams.darkCornerStrength = currentFilter.getStrength() / 100.0f;
            }
        }
        if (beautyProcessor != null) {
            beautyProcessor.setFilter(processParams);
        }
    }

    protected int dpToPx(float dp) {
        // Adds 0.5 before truncating in order to round to the nearest pixel. For example, 56 dp at
        // density 2.75 is 154.0 + 0.5, giving 154.
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Binary gcd by recursion. The larger argument goes first, shared factors of 2 are pulled out,
     * a factor of 2 in only one argument is dropped, and two odd values are replaced by the
     * smaller and their difference. For example, gcd(1920, 1080) = 8·gcd(240, 135) = 8·15 = 120,
     * and gcd(a, 0) returns a.
     */
    public int gcd(int a, int b) {
        if (a < b)
            return gcd(b, a);

        if (b == 0)
            return a;

        if (isEven(a) && isEven(b))
            return 2 * gcd(a / 2, b / 2);

        if (isEven(a) && !isEven(b))
            return gcd(a / 2, b);

        if (!isEven(a) && isEven(b))
            return gcd(a, b / 2);

        else
            return gcd(b, a - b);
    }

    public NativeBitmap loadCutBitmap(Rect surfaceCrop, byte[] picCameraData) {
        // Decodes the camera bytes at a size large enough to cover the crop rect once the aspect
        // ratios are matched. It then rotates by the entity's exif value, remaps the crop for the
        // screen orientation, moves the crop inside the bitmap and cuts in place.
        int[] picSize = BitmapUtil.getImageSizeFromBytes(picCameraData);
        int minSide = Math.min(picSize[0], picSize[1]);
        int maxSide = Math.max(picSize[0], picSize[1]);
        float surfaceRatio = (float) surfaceCrop.height() / (float) surfaceCrop.width();
        float picRatio = (float) maxSide / (float) minSide;
        int loadWidth = surfaceCrop.width();
        // Grows the shorter load side so the decode keeps the picture's ratio. A 1080x1920 crop
        // (1.778) over a 3000x4000 picture (1.333) gives a height of 1920 and a width of about
        // 1440, and the larger, 1920, becomes the decode size.
        int loadHeight = (int) (loadWidth * surfaceRatio);
        if (surfaceRatio > picRatio) {
            loadWidth = (int) (loadHeight / picRatio);
        } else if (surfaceRatio < picRatio) {
            loadHeight = (int) (loadWidth * picRatio);
        }
        loadWidth = Math.max(loadWidth, loadHeight);
        NativeBitmap nativeBitmap = MteImageLoader.loadImageFromMemoryToNativeBitmap(picCameraData, loadWidth,
                false, true);
        if (nativeBitmap == null) {
            return null;
        }
        // Rotation is skipped when the exif value is 1.
        if (pictureEntity.getExif() != 1) {
            ImageEditProcessor.rotate(nativeBitmap, pictureEntity.getExif());
        }
        Log.v("zsy", "bitmap = " + nativeBitmap.getWidth() + nativeBitmap.getHeight());
        // For 90 the crop is turned into bitmap coordinates: its new left is the bitmap width
        // minus the old bottom, and its width and height swap.
        if (pictureEntity.getScreenOrientation() == 90) {
            surfaceCrop.set(nativeBitmap.getWidth() - surfaceCrop.bottom
                    , surfaceCrop.left
                    , nativeBitmap.getWidth() - surfaceCrop.bottom + surfaceCrop.height()
                    , surfaceCrop.right);
        } else if (pictureEntity.getScreenOrientation() == 180) {
            // For 180 only the vertical position is mirrored against the bitmap height; the
            // horizontal range is kept.
            surfaceCrop.set(surfaceCrop.left
                    , nativeBitmap.getHeight() - surfaceCrop.bottom
                    , surfaceCrop.right
                    , nativeBitmap.getHeight() - surfaceCrop.bottom + surfaceCrop.height());
        } else if (pictureEntity.getScreenOrientation() == 270) {
            // For 270 the x and y ranges are swapped.
            surfaceCrop.set(surfaceCrop.top, surfaceCrop.left, surfaceCrop.bottom, surfaceCrop.right);
        }
        // A crop spilling past the right or bottom edge is shifted back inside at the same size. A
        // negative left or top is then clamped to 0, which can shrink the rect.
        if (surfaceCrop.right > nativeBitmap.getWidth()) {
            surfaceCrop.offset(nativeBitmap.getWidth() - surfaceCrop.right, 0);
        }
        if (surfaceCrop.bottom > nativeBitmap.getHeight()) {
            surfaceCrop.offset(0, nativeBitmap.getHeight() - surfaceCrop.bottom);
        }
        if (surfaceCrop.left < 0) {
            surfaceCrop.left = 0;
        }
        if (surfaceCrop.top < 0) {
            surfaceCrop.top = 0;
        }
        Log.v("zsy", "Bitmap = " + nativeBitmap.getWidth() + " " + nativeBitmap.getHeight());
        Log.v("zsy", surfaceCrop.toString());
        // The cut changes nativeBitmap in place, and that same object is returned.
        ImageEditProcessor.cut(nativeBitmap, surfaceCrop);
        return nativeBitmap;
    }

    /**
     * Delivered on the main thread. Only TYPE_CHECK_FLIP events start the send flow through
     * checkFlipStatus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFlipEvent(FlipEvent event) {
        Log.e("lian", "event");
        if (event.type == FlipEvent.TYPE_CHECK_FLIP) {
            checkFlipStatus();
        }
    }

    /**
     * 跳转至图片分享界面
     */
    protected void startImageShare(boolean loadAd, boolean saveSuccessful) {

        // loadAd sets pendingSave so that returning from the share screen shows the rating prompt.
        // The extras pass the save result and imageSavePath, which may still be null.
        if (loadAd) {
            pendingSave = true;
        }
        Intent shareIntent = new Intent(this, ImageShareActivity.class);
        shareIntent.putExtra("EXTRA_SAVE_PIC_SUCCESSFUL", saveSuccessful);
        shareIntent.putExtra("EXTRA_SHARE_PIC_FROM", 1);
        shareIntent.putExtra("EXTRA_SAVE_PIC_PATH", imageSavePath);
        shareIntent.putExtra("EXTRA_NEED_SAVE_PIC", loadAd);
        startActivity(shareIntent);
        overridePendingTransition(R.anim.slide_right_in, R.anim.alpha_1_to_1);
    }

    public void onProcessFinished(boolean useOriginal, boolean useCustomAlpha) {
        // Posts ApplyBlurRunnable to the main thread. onTouch calls this with useOriginal true
        // while the view is pressed and false on release.
        runOnUiThread(new ApplyBlurRunnable(this, useCustomAlpha, useOriginal));
    }

    protected void saveAndFinish(int source) {
        // Without read-storage permission only a warning is shown. A result already on disk is not
        // saved again: the processor is reset and RESULT_OK is set. Otherwise the waiting dialog
        // shows, and a background runnable chosen by isCameraCapture does the work.
        int pm = PermissionUtils.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (pm != PackageManager.PERMISSION_GRANTED) {
            ToastUtils.showWarning(this, R.string.storage_permission_tip);
        } else {
            if (!hasSavedImage()) {
                if (pictureEntity != null && pictureEntity.isCameraCapture()) {
                    showWaitingDialog();
                    ThreadUtils.runInBackground(new FinishTaskRunnable(this));
                } else {
                    showWaitingDialog();
                    ThreadUtils.runInBackground(new FinishSaveRunnable(this));
                }
            } else {
                if (beautyProcessor != null) {
                    beautyProcessor.reset();
                }
                setResult(RESULT_OK);
                showSelfieSaveAd(false);
            }
        }
    }

    protected void saveAndShare(int source) {
        // Same checks as saveAndFinish. A result already on disk goes straight to the share screen
        // with loadAd false, so no rating prompt follows.
        int pm = PermissionUtils.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (pm != PackageManager.PERMISSION_GRANTED) {
            ToastUtils.showWarning(this, R.string.storage_permission_tip);
        } else {
            if (!hasSavedImage()) {
                if (pictureEntity != null && pictureEntity.isCameraCapture()) {
                    showWaitingDialog();
                    ThreadUtils.runInBackground(new ProcessImageRunnable(this));
                } else {
                    showWaitingDialog();
                    ThreadUtils.runInBackground(new SaveThenShowRunnable(this));
                }
            } else {
                startImageShare(false, true);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                switch (event.getKeyCode()) {
                    // Volume keys act as save-and-finish and are consumed so the volume does not
                    // change. Only the first ACTION_DOWN counts; auto-repeats while held are
                    // consumed without saving.
                    case KeyEvent.KEYCODE_VOLUME_UP:
                    case KeyEvent.KEYCODE_VOLUME_DOWN:
                        if (event.getRepeatCount() == 0) {
                            saveAndFinish(2);
                        }
                        return true;
                    default:
                        break;
                }

                break;
            case KeyEvent.ACTION_UP:
                break;
            default:
                break;
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Ignores resource ids of 0 or below. Posting to the main thread lets background runnables
     * report failures.
     */
    public void showToast(int resId) {
        if (resId <= 0) {
            return;
        }
        runOnUiThread(new ShowToastAndFinishRunnable(this, resId));
    }

    @Override
    public void finish() {
        // The shared processor is released after super.finish. The default transition is turned
        // off before the slide-right-out transition is applied.
        super.finish();
        if (beautyProcessor != null) {
            beautyProcessor.release();
        }
        TransitionUtils.disableTransition(this);
        TransitionUtils.overrideSlideRightOutTransition(this);
    }


    /**
     * Turns a login event into a FlipEvent posted back on the bus, which onFlipEvent receives and
     * uses to open the send flow.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountLoginEvent(EmptyModel event) {
        EventBus.getDefault().post(new FlipEvent(FlipEvent.TYPE_CHECK_FLIP));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the sending overlay if it is visible. Otherwise it logs a discard
        // event when nothing was saved, then the back event, before leaving and releasing the
        // processor.
        if (sendingFlippedLayout.getVisibility() == View.VISIBLE) {
            sendingFlippedLayout.setVisibility(View.GONE);
        } else {
            if (!hasSavedImage()) {
                FirebaseEventLogger.logEvent(BaseApplication.a(), "selfieconfirm_discard",
                        null);
            }
            FirebaseEventLogger.logEvent(BaseApplication.a(), "selfieconfirm_back",
                    null);
            FlurryAgent.logEvent(getString(R.string.flurry_selfie_page));
            super.onBackPressed();
            if (beautyProcessor != null) {
                beautyProcessor.release();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped until clickEnabled is set, and also when ClickThrottle reports a
        // too-quick repeat. A visible sending overlay swallows the click and closes.
        if (!clickEnabled) return;
        if (ClickThrottle.checkThrottle()) return;
        if (sendingFlippedLayout.getVisibility() == View.VISIBLE) {
            sendingFlippedLayout.setVisibility(View.GONE);
            return;
        }
        switch (v.getId()) {
            case R.id.btn_back:
                if (beautyProcessor != null) {
                    beautyProcessor.reset();
                }
                if (!hasSavedImage()) {
                    FirebaseEventLogger.logEvent(BaseApplication.a(),
                            "selfieconfirm_discard", null);
                }
                FirebaseEventLogger.logEvent(BaseApplication.a(),
                        "selfieconfirm_back", null);
                FlurryAgent.logEvent(getString(R.string.flurry_selfie_page));
                finish();
                break;
            case R.id.btn_save_and_back:
                FlurryAgent.logEvent(getString(R.string.flurry_selfie_page));
                FirebaseEventLogger.logEvent(BaseApplication.a(),
                        "selfieconfirm_save", null);
                saveAndFinish(1);
                break;
            case R.id.btn_save_and_share:
                // The watermark file is made on the main thread just before sharing, so shareImage
                // sees the updated isWaterMarked flag.
                createWaterMarkFile();
                FirebaseEventLogger.logEvent(BaseApplication.a(),
                        "selfieconfirm_saveandshare", null);
                FlurryAgent.logEvent(getString(R.string.flurry_selfie_share_page));
                shareImage();
                break;
            case R.id.iv_camera_beauty_save:
                FirebaseEventLogger.logEvent(this, "selfieconfirm_share", null);
                saveAndShare(0);
                break;
            case R.id.btn_go_to_beauty_main:
                // Opening the editor needs read-storage permission. The save runs in the
                // background behind the waiting dialog.
                int pm = PermissionUtils.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (pm != PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.showWarning(this, R.string.storage_permission_tip);
                } else {
                    FirebaseEventLogger.logEvent(BaseApplication.a(),
                            "selfieconfirm_beautify", null);
                    showWaitingDialog();
                    ThreadUtils.runInBackground(new SaveImageRunnable(this));
                }
                break;
            case R.id.iv_effect_camera:
                FirebaseEventLogger.logEvent(BaseApplication.a(),
                        "selfieconfirm_selfie", null);
                // The processor is reset before finishing, as with btn_back.
                if (beautyProcessor != null) {
                    beautyProcessor.reset();
                }
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_effect_activity);
        // Registered before any early return, so onDestroy's unregister always has a matching
        // registration.
        EventBus.getDefault().register(this);
        if (HWBusinessSDK.getAdSlotMode(getString(R.string.ad_slot_selfiesave)) == 2) {
            //强制请求
            HWBusinessSDK.forcePreloadAdvert(getString(R.string.ad_slot_selfiesave));
        }
        // The source path and texture limit are set before initData, which depends on both.
        sourceImagePath = StoragePaths.getImageTempPath(this);
        maxTextureSize = PictureQualitySettings.getPictureSize(this);
        // Restored state takes precedence over the intent. The entity null check and the stats
        // report happen only on a fresh start.
        if (savedInstanceState != null) {
            pictureEntity = (PictureEntity) savedInstanceState.getSerializable(PICTURE_ENTITY_KEY);
            imageSavePath = savedInstanceState.getString(IMAGE_SAVE_PATH_KEY);
            orgImagePath = savedInstanceState.getString(ORG_IMAGE_SAVE_PATH_KEY);
            filterAlpha = savedInstanceState.getFloat(FILTER_ALPHA_KEY);
            pictureSaved = savedInstanceState.getBoolean(PICTURE_SAVED_KEY);
        } else {
            pictureEntity = (PictureEntity) getIntent().getSerializableExtra(PICTURE_ENTITY_KEY);
            if (pictureEntity == null) {
                ToastUtils.showToast(this, R.string.lose_data);
                finish();
                return;
            }
            filterAlpha = pictureEntity.getFilterAlpha();
            // An original path is made only when the entity has no picture path, which is also the
            // first condition saveOrgImage checks.
            if (TextUtils.isEmpty(pictureEntity.getPicturePath())) {
                orgImagePath = StoragePaths.getOrgImagePath();
            }
            SelfieShootStats.getInstance().reportStats(this);
        }
        FlurryAgent.logEvent(getString(R.string.flurry_selfie_save_page));
        // The filter is looked up from the stored id before initData, so applyFilterParams can
        // read its resource path and dark corner values.
        currentFilter = FilterGroupManager.findFilterById(CameraConfig.getPictureFilterId(this));
        initData();
        // Needs backButton from initViews, so it must come after initData.
        guideTooltip = SnackbarBuilder.makeShort(backButton, "confirm").setDefaultBackground();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the watermarked copy, unregisters from the bus and releases the processor. Each
        // dialog is dismissed only if it is showing, then dropped.
        deleteWaterMarkFile();
        EventBus.getDefault().unregister(this);
        if (beautyProcessor != null) {
            beautyProcessor.release();
        }
        if (sendDialog != null && sendDialog.isShowing()) {
            sendDialog.dismiss();
            sendDialog = null;
        }
        if (flippedResultDialog != null && flippedResultDialog.isShowing()) {
            flippedResultDialog.dismiss();
            flippedResultDialog = null;
        }
        if (selfieSaveAdDialog != null && selfieSaveAdDialog.isShowing()) {
            selfieSaveAdDialog.dismiss();
            selfieSaveAdDialog = null;
        }
        if (bottomAdDialog != null && bottomAdDialog.isShowing()) {
            bottomAdDialog.dismiss();
            bottomAdDialog = null;
        }
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
            waitingDialog = null;
        }
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
            loginDialog = null;
        }

        if (flipHelper != null) {
            flipHelper.dismissDialogs();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving for the share screen turns the pending flag into resumedFromShare, which
        // onResume consumes.
        if (pendingSave) {
            resumedFromShare = true;
            pendingSave = false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Empty results leave the preference unchanged, and the send dialog opens whatever
                // the outcome.
                if (grantResults != null && grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // 成功获得权限
                        SettingPreferences.setCanCollectDeviceId(PictureEffectActivity.this, true);
                        DeviceUtils.getDeviceId(true);
                    } else {
                        SettingPreferences.setCanCollectDeviceId(PictureEffectActivity.this, false);
                    }
                }
                showSendFlippedDialog();
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseEventLogger.logEvent(BaseApplication.a(),
                "selfieconfirm_show", null);
        // processing is cleared on every resume. The rating prompt shows at most once per return
        // from the share screen, since its flag is cleared here.
        processing = false;
        if (resumedFromShare) {
            AppTools.showPraiseDialog(this);
            resumedFromShare = false;
        }
        // pictureSaved comes only from restored state, so the saved icon reappears after
        // recreation.
        if (pictureSaved) {
            saveAndBackButton.setImageResource(R.drawable.camera_beauty_saved_btn_ic);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // PICTURE_SAVED_KEY gets the current hasSavedImage() result rather than the pictureSaved
        // field, and empty paths are not written.
        outState.putFloat(FILTER_ALPHA_KEY, filterAlpha);
        if (pictureEntity != null) {
            outState.putSerializable(PICTURE_ENTITY_KEY, pictureEntity);
        }
        outState.putBoolean(PICTURE_SAVED_KEY, hasSavedImage());
        if (!TextUtils.isEmpty(imageSavePath)) {
            outState.putString(IMAGE_SAVE_PATH_KEY, imageSavePath);
        }
        if (!TextUtils.isEmpty(orgImagePath)) {
            outState.putString(ORG_IMAGE_SAVE_PATH_KEY, orgImagePath);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true claims the whole gesture, so UP and CANCEL arrive after DOWN. CANCEL also
        // restores the processed image.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onProcessFinished(true, false);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onProcessFinished(false, false);
                break;
        }
        return true;
    }
}
