/*
 * Runs the photo-picking screen. It loads albums and their images through view models and shows
 * them in an image grid, a drop-down album selector or an empty-state view. A picked image goes
 * either to an in-place preview (selfie entry) or to the beauty editor (beauty entry). Control
 * enters in onCreate, which reads the launch intent, attaches LiveData observers and asks the
 * permission view model for storage access; once access is settled, restoreAlbumState builds or
 * re-finds the fragments and requests album data. The title checkbox, albumState and the
 * ignoreCheckChange flag together track whether the selector is open, and every picked image
 * passes through ImageViewModel checks before any navigation.
 */
package com.elrovio.album;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import app.common.prefs.AlbumPrefs;
import com.elrovio.utils.ToastUtils;

import com.elrovio.album.provider.BucketInfo;
import com.elrovio.album.provider.ImageInfo;
import com.elrovio.album.provider.ImagePathResolver;
import com.elrovio.album.viewmodel.AlbumAppWallViewModel;
import com.elrovio.album.viewmodel.BucketViewModel;
import com.elrovio.album.viewmodel.ImageViewModel;
import com.elrovio.album.viewmodel.PermissionViewModel;
import com.elrovio.album.viewmodel.PreviewViewModel;
import com.elrovio.beautymain.activity.BeautyMainActivity;
import com.elrovio.beautyplus.BaseActivity;
import com.elrovio.beautyplus.FinishEvent;
import com.renvozo.beautyplusme.web.WebEntity;
import com.renvozo.beautyplusme.common.widget.WebEntityManager;
import com.elrovio.beautymain.data.BeautyDataManager;
import com.elrovio.camera.beauty.SelfieConfirmActivity;
import com.elrovio.camera.fastcapture.SelfiePhotoData;
import com.elrovio.camera.mvp.CameraParamsModel;
import com.elrovio.camera.mvp.FilterParamsModel;
import com.elrovio.home.NewHomeActivity;
import com.elrovio.materialmanager.MaterialManager;
import com.elrovio.statistics.StatisticsAgent;
import com.elrovio.util.ActivityUtils;
import com.elrovio.util.common.ClickThrottle;
import com.elrovio.widget.dialog.factory.DialogFactory;
import com.elrovio.widget.dialog.factory.LoadingDialogFactory;
import com.renvozo.beautyplusme.R;
import com.renvozo.flymedia.glx.utils.TimeUtils;
import com.renvozo.library.util.display.DensityUtil;
import com.renvozo.library.util.Debug.Debug;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles clicks on its own views, album picks from BucketFragment and image taps from
 * ImageAlbumFragment; the nested PreviewListener receives PreviewFragment callbacks.
 */
public class AlbumActivity extends BaseActivity implements
        View.OnClickListener,
        BucketFragment.OnBucketSelectedListener,
        ImageAlbumFragment.OnImageClickListener {
    private static final String LOG_TAG = "AlbumActivity";
    /**
     * Bundle keys under which onSaveInstanceState stores the screen state and the current album;
     * restoreAlbumState reads them back.
     */
    private final static String ALBUM_STATE_KEY = "EXTRA_ALBUM_STATE";
    private final static String BUCKET_INFO_KEY = "BUCKET_INFO";

    public static final String EXTRA_FROM = "extra_from";
    public static final String EXTRA_ENTER_WAY = "extra_enter_way";

    /**
     * Values for albumState. STATE_BUCKET means the album selector is open, and it decides how the
     * back key and restoreAlbumState behave.
     */
    public static final int STATE_BUCKET = 0;
    public static final int STATE_IMAGE = 1;
    public static final int STATE_EMPTY = 3;

    /**
     * Values of the EXTRA_FROM extra, kept in fromType. FROM_SELFIE routes a checked image to the
     * preview and FROM_BEAUTY to the beauty editor; any other value makes a checked image open
     * nothing.
     */
    public static final int FROM_BEAUTY = 1;
    public static final int FROM_SELFIE = 2;
    public static final int FROM_OTHER = 7;

    /**
     * Request code for the storage permission; only results with this code are passed to the
     * permission view model.
     */
    public static final int REQUEST_STORAGE = 1;

    private PermissionViewModel permissionViewModel;
    private BucketViewModel bucketViewModel;
    private ImageViewModel imageViewModel;
    private PreviewViewModel previewViewModel;
    private AlbumAppWallViewModel appWallViewModel;

    private WebEntity mEntity;
    private CheckBox titleCheckBox;
    private FrameLayout selectorLayout;
    private LinearLayout bucketTipLayout;
    private BucketFragment bucketFragment = null;
    private ImageAlbumFragment imageAlbumFragment = null;
    private ImageEmptyFragment emptyFragment;
    /**
     * Set from EXTRA_FROM in handleIntent, and FROM_BEAUTY when the extra is absent.
     */
    protected int fromType;
    /**
     * Read from the intent only for selfie entry, so they stay null otherwise; openPreview and
     * PreviewListener check for null before using the camera params.
     */
    private CameraParamsModel cameraParams;
    private FilterParamsModel filterParams;
    private PreviewFragment previewFragment;
    /**
     * Time of the latest selector show, used as the start point by reportStayTime.
     */
    private long enterTime;
    private ImageView appWallImage;

    /**
     * Starts as STATE_IMAGE and is then set by showBucketFragment, onBucketSelectorClosed and
     * showImageEmptyFragment.
     */
    private int albumState = STATE_IMAGE;
    /**
     * Saved-state bundle held until storage access is confirmed, then handed to restoreAlbumState
     * and cleared.
     */
    private Bundle pendingBundle = null;
    /**
     * Created along with the activity, so tasks posted to it run on the thread that built it,
     * which for an activity is the main thread.
     */
    private Handler handler = new Handler();

    private Dialog loadingDialog;
    private ImageButton backButton;
    private long startTime = 0;

    // false while the title checkbox is unchecked from code, so the change is not handled
    private boolean ignoreCheckChange = true;

    /**
     * Closes the selector: the fragment hides its list at once, but the container is set GONE only
     * 300 ms later. After an album pick the box is still checked. Unchecking it here with the flag
     * lowered keeps onBucketCheckedChanged from resetting the selection and calling this method a
     * second time. Also ends the stay-time measurement begun in showBucketFragment.
     */
    public boolean onBucketSelectorClosed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                selectorLayout.setVisibility(View.GONE);
            }
        }, 300);
        bucketFragment.hideSelector();

        if (titleCheckBox.isChecked()) {
            ignoreCheckChange = false;
            titleCheckBox.setChecked(false);
            ignoreCheckChange = true;
        }
        albumState = STATE_IMAGE;
        reportStayTime();
        return true;
    }

    /**
     * Any loading dialog is dismissed first, even when the empty view is already shown and the
     * method returns early. The early return prevents a second add of the same fragment. The grid
     * and selector are hidden rather than removed, and commitAllowingStateLoss lets this run after
     * state has been saved.
     */
    public void showImageEmptyFragment() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (albumState == STATE_EMPTY) {
            return;
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (null == emptyFragment) {
            emptyFragment = new ImageEmptyFragment();
            fragmentTransaction.add(R.id.album_content, emptyFragment, "ImageEmptyFragment");
        } else {
            fragmentTransaction.show(emptyFragment);
        }

        if (null != bucketFragment) {
            fragmentTransaction.hide(bucketFragment);
        }

        if (null != imageAlbumFragment) {
            fragmentTransaction.hide(imageAlbumFragment);
        }

        fragmentTransaction.commitAllowingStateLoss();
        albumState = STATE_EMPTY;
    }

    /**
     * The first call adds the fragment with commitNowAllowingStateLoss, which runs synchronously,
     * so bucketFragment is attached before requestBucketInfos can deliver a list to
     * updateBucketList. Later calls only ask the existing fragment to show its list. Setting
     * STATE_BUCKET and recording the show time pair with onBucketSelectorClosed, which resets the
     * state and reports the elapsed time.
     */
    public void showBucketFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.down_300_1, 0);
        if (null == bucketFragment) {
            bucketFragment = BucketFragment.newInstance();
            fragmentTransaction.add(R.id.album_selector_content, bucketFragment, "BucketFragment");
            fragmentTransaction.commitNowAllowingStateLoss();
        } else {
            bucketFragment.showSelector();
        }

        selectorLayout.setVisibility(View.VISIBLE);
        requestBucketInfos();
        albumState = STATE_BUCKET;
        recordAlbumShowTime();
    }

    /**
     * For request codes 200 and 300 the activity always finishes. It passes the child's data back
     * only when the child returned RESULT_OK with non-null data; other codes are left to the
     * superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 || requestCode == 300) {
            if (resultCode == RESULT_OK && data != null) {
                setResult(RESULT_OK, data);
            }
            finish();
        }
    }

    /**
     * Taps within 500 ms of a previous accepted tap are dropped. A tap on the selector area
     * unchecks the title, which closes the selector through onBucketCheckedChanged.
     */
    @Override
    public void onClick(View view) {
        if (ClickThrottle.isFastClick(500L)) {
            return;
        }
        int id = view.getId();
        if (id == R.id.album_selector) {
            titleCheckBox.setChecked(false);
        } else if (id == R.id.ibtn_back) {
            handleBack();
        } else if (id == R.id.iv_album_app_wall) {
            onAppWallClick();
        }
    }

    /**
     * The order matters. initViews must run before handleIntent, because handleIntent changes the
     * back button icon, and handleIntent sets fromType before the camera and filter params are
     * read. initData then attaches the observers and starts the permission check. Last, any
     * preview fragment the fragment manager restored is removed, because previewFragment is null
     * after recreation and would not track it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(LOG_TAG, "AlbumActivity onCreate----------");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_main);
        initViews();
        handleIntent();
        if (fromType == FROM_SELFIE) {
            cameraParams = (CameraParamsModel) getIntent().getSerializableExtra("EXTRA_CAMERA_PARAMS_MODEL");
            filterParams = (FilterParamsModel) getIntent().getSerializableExtra("EXTRA_FILTER_PARAMS_MODEL");
        }
        initData(savedInstanceState);
        startTime = System.currentTimeMillis();
        removePreviewFragment();
    }

    /**
     * Unregisters the web entity registered in handleIntent, and drops the dialog so it is not
     * left attached to a destroyed window.
     */
    @Override
    protected void onDestroy() {
        Log.d(AlbumActivity.LOG_TAG, "AlbumActivity onDestroy----------");
        if (mEntity != null) {
            WebEntityManager.getInstance().unregister(mEntity);
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
        super.onDestroy();
    }

    /**
     * Back while the selector is open only unchecks the title, which closes the selector;
     * otherwise handleBack hides a visible preview or leaves the screen. Other keys get no
     * handling, and false is returned in every case.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (albumState == STATE_BUCKET) {
                titleCheckBox.setChecked(false);
            } else {
                handleBack();
            }
        }
        return false;
    }

    /**
     * The view model receives fromType on pause. The stay time is reported whenever the bucket
     * fragment has been added, whether or not the selector is currently open.
     */
    @Override
    protected void onPause() {
        super.onPause();
        previewViewModel.onPause(fromType);
        if (bucketFragment != null && bucketFragment.isAdded()) {
            reportStayTime();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE:
                permissionViewModel.onRequestPermissionsResult(this, permissions, grantResults);
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Passes the current state, entry type and camera params to the preview view model, and
     * restarts the show-time measurement that pairs with the report in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        previewViewModel.onResume(albumState, fromType, cameraParams);
        if (bucketFragment != null && bucketFragment.isAdded()) {
            recordAlbumShowTime();
        }
    }

    /**
     * State is saved only when a current album exists; without it, restoreAlbumState later takes
     * its no-bundle path and rebuilds the grid. The album value is cast to Serializable, so it
     * must implement that interface or the cast throws.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        if (bucketViewModel != null && bucketViewModel.getCurrentBucketData() != null
                && bucketViewModel.getCurrentBucketData().getValue() != null) {
            savedInstanceState.putInt(ALBUM_STATE_KEY, albumState);
            savedInstanceState.putSerializable(BUCKET_INFO_KEY,
                    (Serializable) bucketViewModel.getCurrentBucketData().getValue());
            Log.d(LOG_TAG, "onSaveInstanceState");
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * All four view models come from this activity's provider, so they outlive configuration
     * changes. Observers are attached first, and observePermissionViewModel starts the permission
     * check as its last step.
     */
    private void initData(Bundle savedInstanceState) {
        permissionViewModel = ViewModelProviders.of(this).get(PermissionViewModel.class);
        bucketViewModel = ViewModelProviders.of(this).get(BucketViewModel.class);
        imageViewModel = ViewModelProviders.of(this).get(ImageViewModel.class);
        previewViewModel = ViewModelProviders.of(this).get(PreviewViewModel.class);
        observePermissionViewModel(savedInstanceState);
        observeBucketViewModel();
        observeImageViewModel();
        observePreviewViewModel();
        initAppWallViewModel();
    }

    /**
     * aspect ratio is too big.
     */
    private void showAspectRatioError(ImageInfo imageInfo) {
        // Reached from ImageViewModel when a checked image's aspect ratio is too big; the confirm
        // dialog still lets the user continue with that image.
        showAspectRatioDialog(imageInfo, getString(R.string.toast_image_aspect_ratio_too_big));
    }

    /**
     * Requires a non-null current album, because its dir ID is read without a check. A first call
     * removes any fragment still tagged AlbumPreviewFragment before adding a fresh one, so two
     * previews never share the container. Later calls reuse the existing fragment, give it the new
     * album and path, and show it with the same slide animations.
     */
    private void openPreview(ImageInfo imageInfo) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (previewFragment == null) {
            previewFragment = new PreviewFragment();
            previewFragment.setCallback(new PreviewListener());
            previewFragment.setData(bucketViewModel.getCurrentBucketData().getValue().getDirID(), imageInfo.getImagePath());
            if (cameraParams != null) {
                previewFragment.setCameraMode(cameraParams.getCameraMode());
            }
            PreviewFragment oldFragment = (PreviewFragment) getSupportFragmentManager()
                    .findFragmentByTag("AlbumPreviewFragment");
            if (oldFragment != null) {
                fragmentTransaction.remove(oldFragment);
            }
            fragmentTransaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out);
            fragmentTransaction.add(R.id.fl_album_preview, previewFragment, "AlbumPreviewFragment");
        } else {
            fragmentTransaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out);
            previewFragment.setData(bucketViewModel.getCurrentBucketData().getValue().getDirID(), imageInfo.getImagePath());
            fragmentTransaction.show(previewFragment);
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void recordAlbumShowTime() {
        enterTime = System.currentTimeMillis();
        StatisticsAgent.logEvent("ad_album_gallery_show");
    }

    /**
     * Sends the milliseconds since enterTime as text; for example, a selector shown at 10,000 ms
     * and closed at 12,500 ms reports "2500".
     */
    private void reportStayTime() {
        StatisticsAgent.logEvent("ad_album_gallery_staytime",
                "time", "" + (System.currentTimeMillis() - enterTime));
    }

    private void onImageBad() {
        ToastUtils.show(R.string.image_bad);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The message dialog appears only if the loading dialog was showing at that moment, and only
     * when no other factory dialog is showing.
     */
    private void onImageDamaged() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            if (!DialogFactory.hasShowingDialog(this)) {
                DialogFactory.showMessageDialog(getString(R.string.toast_image_damaged_please_choose_again),
                        getString(R.string.ok));
            }
        }
    }

    private void onImageBadError() {
        ToastUtils.show(R.string.image_bad);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Restores with whatever bundle is pending. A null bundle makes restoreAlbumState create the
     * image grid and load albums.
     */
    private void processPendingBundle() {
        restoreAlbumState(pendingBundle);
        pendingBundle = null;
    }

    /**
     * Runs for every check change of the title; the ignoreCheckChange flag lets code uncheck the
     * box without this method acting. A user check opens the selector; a user uncheck resets the
     * view model's selection and closes the selector.
     */
    public void onBucketCheckedChanged(boolean checked) {
        if (!ignoreCheckChange) {
            return;
        }

        if (checked) {
            showBucketFragment();
        } else {
            bucketViewModel.resetBucketSelection();
            onBucketSelectorClosed();
        }
    }

    /**
     * Opens the selfie confirm screen with the capture flag, page-jump value and web entity
     * carried by the params from the preview view model.
     */
    private void startSelfieConfirm(CameraParamsModel cameraParams) {
        SelfieConfirmActivity.start(this, cameraParams.isCapture(), cameraParams.getOtherPageJump(), cameraParams.getWebEntity());
    }

    /**
     * Only selfie and beauty entries navigate; for any other fromType a checked image leads
     * nowhere.
     */
    private void onImageClicked(ImageInfo imageInfo) {
        if (isSelfieMode()) {
            openPreview(imageInfo);
        } else if (fromType == FROM_BEAUTY) {
            jumpToBeautyMain(imageInfo);
        }
    }

    /**
     * 将数据整合给下一个界面
     */
    private void jumpToBeautyMain(ImageInfo imageInfo) {
        // Each EXTRA_TO_* flag is copied into the new intent and then cleared in this activity's
        // own intent, so an editor shortcut applies only to the first pick; returning and picking
        // again opens the editor without it. The path is resolved from the image URI and the URI
        // itself is also passed. Reshape is always off, and the web entity is attached only if it
        // has not been pushed.
        Intent intent = new Intent(this, BeautyMainActivity.class);
        intent.putExtra("EXTRA_IMAGE_PATH",
                ImagePathResolver.getPath(this, imageInfo.getImageUri()));
        intent.putExtra("EXTRA_TO_SCRAWL",
                getIntent().getBooleanExtra("EXTRA_TO_SCRAWL", false));
        getIntent().putExtra("EXTRA_TO_SCRAWL", false);
        intent.putExtra("EXTRA_TO_EDIT",
                getIntent().getBooleanExtra("EXTRA_TO_EDIT", false));
        getIntent().putExtra("EXTRA_TO_EDIT", false);
        intent.putExtra("EXTRA_TO_FILTER",
                getIntent().getBooleanExtra("EXTRA_TO_FILTER", false));
        getIntent().putExtra("EXTRA_TO_FILTER", false);
        intent.putExtra("EXTRA_TO_RELIGHT",
                getIntent().getBooleanExtra("EXTRA_TO_RELIGHT", false));
        getIntent().putExtra("EXTRA_TO_RELIGHT", false);
        intent.putExtra("EXTRA_TO_ENHANCE",
                getIntent().getBooleanExtra("EXTRA_TO_ENHANCE", false));
        getIntent().putExtra("EXTRA_TO_ENHANCE", false);
        intent.putExtra("EXTRA_SAVE_PIC_PATH_URI", imageInfo.getImageUri());
        intent.putExtra("EXTRA_FROM_HOME", getIntent().getBooleanExtra("EXTRA_FROM_HOME", false));
        intent.putExtra("EXTRA_FROM_SHARE", getIntent().getBooleanExtra("EXTRA_FROM_SHARE", false));
        intent.putExtra("EXTRA_TO_RESHAPE", false);
        Bundle bundle = new Bundle();
        if (mEntity != null && !mEntity.isHasPush()) {
            bundle.putSerializable("KEY_WEB_ENTITY", mEntity);
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Starts the image check. The outcome arrives through the ImageViewModel observers in
     * observeImageViewModel; for example, the selected-image data leads to onImageClicked.
     */
    private void saveImageInfo(ImageInfo imageInfo) {
        imageViewModel.checkImage(imageInfo, fromType);
    }

    private boolean isSelfieMode() {
        return fromType == FROM_SELFIE;
    }

    /**
     * Hides the preview rather than removing it, so openPreview can reuse the same fragment later.
     */
    private void hidePreviewFragment() {
        if (previewFragment != null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.hide(previewFragment);
            fragmentTransaction.commitAllowingStateLoss();
            StatisticsAgent.logEvent("moviealbum_back_click");
        }
    }

    /**
     * Looks the preview up by tag rather than through the field, because the field is null after
     * recreation.
     */
    private void removePreviewFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        PreviewFragment fragment = (PreviewFragment) getSupportFragmentManager().findFragmentByTag("AlbumPreviewFragment");
        if (fragment != null && fragment.isAdded()) {
            fragmentTransaction.remove(fragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * A visible preview absorbs the back action. Otherwise the screen finishes. Outside selfie
     * entry, the home screen is also brought to the front with CLEAR_TOP and SINGLE_TOP, and the
     * material manager and beauty data are released.
     */
    private void handleBack() {
        if (previewFragment != null && previewFragment.isAdded() && !previewFragment.isHidden()) {
            hidePreviewFragment();
            return;
        }
        finish();
        if (!isSelfieMode()) {
            Intent intent = new Intent();
            intent.setClass(this, NewHomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            MaterialManager.getInstance().release(this);
            BeautyDataManager.getInstance().clear();
        }
        ActivityUtils.applyExitAnimation(this);
    }

    /**
     * Registering the view model as a lifecycle observer lets it follow this activity's lifecycle;
     * its visibility data shows or hides the app-wall image.
     */
    private void initAppWallViewModel() {
        appWallViewModel = ViewModelProviders.of(this).get(AlbumAppWallViewModel.class);
        appWallViewModel.getAdVisibleData().observe(this, visible -> {
            appWallImage.setVisibility(visible ? View.VISIBLE : View.GONE);
        });
        getLifecycle().addObserver(appWallViewModel);
    }

    /**
     * Triggered by ImageViewModel's storage tip data; only a false value shows the storage tip.
     */
    private void onCameraPermissionResult(boolean granted) {
        if (!granted) {
            ToastUtils.show(R.string.storage_permission_tip);
        }
    }

    private void showToast(int failResult) {
        ToastUtils.show(failResult);
    }

    /**
     * Creates the dialog lazily and never shows it twice or on a finishing activity; the loading
     * value from the bucket view model is not consulted.
     */
    private void showWaitingDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(this,
                    getString(R.string.toast_please_later), false, null, null);
        }
        if (!isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void onBucketInfosEmpty() {
        Debug.log("zdf", "loadBucketInfos infos.isEmpty()");
        showImageEmptyFragment();
    }

    /**
     * A null album skips the title update but still triggers an image load. Once an album exists,
     * the title checkbox becomes visible with the album name, and the one-time tip may play.
     */
    private void onBucketChanged(BucketInfo bucket) {
        if (bucket != null) {
            showBucketTipAnimation();
            if (titleCheckBox.getVisibility() != View.VISIBLE) {
                titleCheckBox.setVisibility(View.VISIBLE);
            }
            titleCheckBox.setText(bucket.getDirName());
        }
        onBucketLoaded(bucket);
    }

    /**
     * Ends the selfie flow with RESULT_OK and no data.
     */
    private void onSelfiePhotoSaved(SelfiePhotoData photoData) {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Leaving the preview resets the image grid.
     */
    private void onPreviewVisibilityChanged(boolean imagePreview) {
        if (!imagePreview && imageAlbumFragment != null) {
            imageAlbumFragment.reset();
        }
    }

    private void onImageSelected(ImageInfo imageInfo) {
        onImageClicked(imageInfo);
    }

    private void onAppWallClick() {
        appWallViewModel.recordAdImpression();
    }

    /**
     * Runs at most once while the preference stays disabled, because the flag is cleared before
     * the tip is shown. The tip moves down by a fifth of its own height over 500 ms and back,
     * repeating, until the task posted for 3000 ms later clears it. That gives about three round
     * trips.
     */
    private void showBucketTipAnimation() {
        if (AlbumPrefs.isBucketTipEnabled(this)) {
            AlbumPrefs.setBucketTipEnabled(this, false);
            bucketTipLayout.setVisibility(View.VISIBLE);
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                    0, Animation.RELATIVE_TO_SELF,
                    0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.2f);
            translateAnimation.setRepeatMode(Animation.REVERSE);
            translateAnimation.setRepeatCount(Animation.INFINITE);
            translateAnimation.setDuration(500);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bucketTipLayout.clearAnimation();
                    bucketTipLayout.setVisibility(View.GONE);
                }
            }, 3000L);
            bucketTipLayout.startAnimation(translateAnimation);
        }
    }

    /**
     * Each permission output maps to one action. The storage-permission result decides between
     * restoring and requesting, a later grant restores the pending bundle, and the other outputs
     * show the guide, settings, rejected or request dialogs. checkStoragePermission runs last so
     * every observer is attached before any value arrives.
     */
    private void observePermissionViewModel(Bundle savedInstanceState) {
        permissionViewModel.getStoragePermissionData().observe(this, granted -> {
            onStoragePermissionResult(granted, savedInstanceState);
        });
        permissionViewModel.getPermissionDeniedData().observe(this, granted -> {
            handleStoragePermission(granted);
        });

        permissionViewModel.getPermissionGrantedData().observe(this, granted -> {
            processPendingBundle();
        });

        permissionViewModel.getShowGuideDialogData().observe(this, granted -> {
            DialogFactory.showStorageGuideDialog(this);
        });

        permissionViewModel.getShowSettingsDialogData().observe(this, granted -> {
            DialogFactory.showStorageSettingsDialog(this);
        });
        permissionViewModel.checkStoragePermission();
    }

    /**
     * The bundle is kept as pending in both branches. When access must first be requested, the
     * bundle is restored after the grant through processPendingBundle.
     */
    private void onStoragePermissionResult(boolean isGranted, Bundle savedInstanceState) {
        pendingBundle = savedInstanceState;
        if (isGranted) {
            restoreAlbumState(savedInstanceState);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_STORAGE);
        }
    }

    /**
     * A true value shows the rejected dialog, whose dismissal finishes the screen; false shows the
     * request dialog again with REQUEST_STORAGE.
     */
    private void handleStoragePermission(boolean granted) {
        if (granted) {
            DialogFactory.showPermissionRejectedDialog(this, dialogInterface -> finish());
        } else {
            DialogFactory.showPermissionRequestDialog(this, REQUEST_STORAGE, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }

    /**
     * Wires the bucket view model's outputs: toasts, the empty state, album changes, the selector
     * list, preview state, the grid's images and a loading signal.
     */
    private void observeBucketViewModel() {
        bucketViewModel.getToastData().observe(this, result -> showToast(result));
        bucketViewModel.getBucketEmptyData().observe(this, exists -> onBucketInfosEmpty());
        bucketViewModel.getCurrentBucketData().observe(this, bucketInfo -> onBucketChanged(bucketInfo));
        bucketViewModel.getBucketListData().observe(this, bucketInfos -> updateBucketList(bucketInfos));
        bucketViewModel.getPreviewStateData().observe(this, imagePreview -> onPreviewVisibilityChanged(imagePreview));
        bucketViewModel.getImageListData().observe(this, imageInfos -> updateImageList(imageInfos));
        bucketViewModel.getLoadingData().observe(this, loading -> showWaitingDialog());
    }

    private void onEmptyHook() {
    }

    /**
     * Maps each outcome of checkImage to one handler; the bad, damaged and invalid outputs all
     * close the loading dialog.
     */
    private void observeImageViewModel() {
        imageViewModel.getImageBadData().observe(this, ignore -> onImageBad());
        imageViewModel.getImageDamagedData().observe(this, ignore -> onImageDamaged());
        imageViewModel.getImageInvalidData().observe(this, ignore -> onImageBadError());
        imageViewModel.getImageSelectedData().observe(this, imageInfo -> onImageSelected(imageInfo));
        imageViewModel.getAspectRatioTooBigData().observe(this, imageInfo -> showAspectRatioError(imageInfo));
        imageViewModel.getStoragePermissionTipData().observe(this, granted -> onCameraPermissionResult(granted));
        imageViewModel.getLoadingData().observe(this, loading -> toggleLoading(loading));
    }

    /**
     * The preview view model's outputs reload albums or images, resume the app wall, open selfie
     * confirm, finish the screen, or end after a saved photo. A deletion refreshes a visible
     * preview before reloading the current album's images.
     */
    private void observePreviewViewModel() {
        previewViewModel.getReloadBucketsData().observe(this, shouldAddAd -> requestBucketInfos());
        previewViewModel.getRefreshImagesData().observe(this, shouldAddAd -> refreshImageFragment());
        previewViewModel.getResumeData().observe(this, visible -> onAppWallVisibilityChanged(visible));
        previewViewModel.getSelfieConfirmData().observe(this, model -> startSelfieConfirm(model));
        previewViewModel.getFinishData().observe(this, finish -> finish());
        previewViewModel.getPhotoSavedData().observe(this, photoData -> onSelfiePhotoSaved(photoData));
        previewViewModel.getImageDeletedData().observe(this, deleted -> {
            if (previewFragment != null && previewFragment.isAdded() && !previewFragment.isHidden()) {
                previewFragment.refresh();
            }
            bucketViewModel.loadImageInfos();
        });
    }

    private void refreshImageFragment() {
        if (imageAlbumFragment != null) {
            imageAlbumFragment.refresh();
        }
    }

    /**
     * Title check changes go through onBucketCheckedChanged; the selector container, back button
     * and app-wall image all use this activity's onClick.
     */
    private void initViews() {
        backButton = findViewById(R.id.ibtn_back);
        backButton.setOnClickListener(this);
        appWallImage = findViewById(R.id.iv_album_app_wall);
        appWallImage.setOnClickListener(this);
        titleCheckBox = findViewById(R.id.cb_album_title);
        titleCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                onBucketCheckedChanged(isChecked);
            }
        });
        selectorLayout = findViewById(R.id.album_selector);
        selectorLayout.setOnClickListener(this);
        bucketTipLayout = findViewById(R.id.ll_album_bucket_tip);
    }

    /**
     * A data URI whose last path segment is "meiyan" or "magic" forces beauty entry whatever
     * EXTRA_FROM says. For example, ".../album/magic" gives lastIndexOf at the final slash and the
     * tail "magic"; with no separator, lastIndexOf returns -1 and the whole string is compared.
     * Selfie entry swaps the back icon, so backButton must already be bound.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        mEntity = (WebEntity) intent.getSerializableExtra("KEY_WEB_ENTITY");
        if (mEntity != null) {
            WebEntityManager.getInstance().register(mEntity);
        }
        fromType = intent.getIntExtra(EXTRA_FROM, FROM_BEAUTY);
        String dataString = intent.getDataString();
        if (dataString != null) {
            int splitIndex = dataString.lastIndexOf(File.separator);
            String uriTail = dataString.substring(splitIndex + 1);
            if (!TextUtils.isEmpty(uriTail)) {
                if (("meiyan".equals(uriTail)
                        || "magic".equals(uriTail))) {
                    fromType = FROM_BEAUTY;
                }
            }
        }
        if (fromType == FROM_SELFIE) {
            backButton.setImageResource(R.drawable.ic_top_back);
        }
    }

    /**
     * With a bundle, the fragments recreated by the fragment manager are re-found by tag, the
     * saved album's images are loaded, and the selector is reopened if it was open. Without one,
     * the image grid is found or created once and album loading starts. Results reach
     * updateBucketList, onBucketChanged and updateImageList through the observers.
     */
    private void restoreAlbumState(Bundle bundle) {
        if (bundle != null) {
            int state = bundle.getInt(ALBUM_STATE_KEY, STATE_IMAGE);
            BucketInfo bucketInfo = (BucketInfo) bundle.getSerializable(BUCKET_INFO_KEY);
            bucketFragment = (BucketFragment) getSupportFragmentManager().findFragmentByTag("BucketFragment");
            imageAlbumFragment = (ImageAlbumFragment) getSupportFragmentManager().findFragmentByTag("ImageAlbumFragment");
            emptyFragment = (ImageEmptyFragment) getSupportFragmentManager().findFragmentByTag("ImageEmptyFragment");
            onBucketLoaded(bucketInfo);
            if (state == STATE_BUCKET) {
                showBucketFragment();
                requestBucketInfos();
            }
        } else {
            if (imageAlbumFragment == null) {
                imageAlbumFragment = (ImageAlbumFragment) getSupportFragmentManager().findFragmentByTag("ImageAlbumFragment");
            }
            if (imageAlbumFragment == null) {
                imageAlbumFragment = ImageAlbumFragment.newInstance();
                getSupportFragmentManager().beginTransaction().add(R.id.album_content, imageAlbumFragment, "ImageAlbumFragment").commitAllowingStateLoss();
            }
            requestBucketInfos();
        }
    }


    private void requestBucketInfos() {
        bucketViewModel.loadBucketInfos();
    }

    /**
     * Lazily creates the shared loading dialog; on a finishing activity nothing is shown or
     * dismissed.
     */
    private void toggleLoading(boolean loading) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(this,
                    getString(R.string.toast_please_later), false, null, null);
        }
        if (!isFinishing()) {
            if (loading) {
                loadingDialog.show();
            } else {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Besides handing the list to the selector, sizes its container at 69 dp per row. For example,
     * 3 albums give 3 × 69 = 207 dp, while 8 albums give 5.5 × 69 = 379.5 dp, converted to pixels
     * and truncated to int. An empty list sets the height to 0. The container's layout params must
     * be FrameLayout params, or the cast throws.
     */
    private void updateBucketList(List<BucketInfo> infos) {
        if (bucketFragment != null) {
            bucketFragment.setBucketInfos(infos);
        }
        View albumSelectorContent = findViewById(R.id.album_selector_content);
        ViewGroup.LayoutParams lp = albumSelectorContent.getLayoutParams();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) lp;
        int infoSize = infos.size();
        // at most five and a half rows are shown
        float count = infoSize > 5 ? 5.5f : infoSize;
        params.height = (int) (count * DensityUtil.dpToPx(getApplicationContext(), 69f));
        albumSelectorContent.setLayoutParams(params);
    }

    /**
     * Skipped on a finishing activity. Otherwise it closes the loading dialog and gives the images
     * to the grid if the grid exists.
     */
    private void updateImageList(List<ImageInfo> infos) {
        if (isFinishing()) return;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        Debug.log("zdf", "loadImageInfos mImageFragment = " + (imageAlbumFragment == null));
        if (imageAlbumFragment != null) {
            imageAlbumFragment.setImageInfos(infos);
        }
        Debug.log("zdf", "loadImageInfos end");
    }

    /**
     * Loads the images of the view model's current album; the argument itself is not used here.
     */
    public void onBucketLoaded(BucketInfo bucketInfo) {
        if (isFinishing()) return;
        bucketViewModel.loadImageInfos();
    }

    /**
     * Resume data with a true value restores the pending bundle. In every case the app-wall helper
     * is initialised and the click listener is set again.
     */
    private void onAppWallVisibilityChanged(boolean visible) {
        if (visible) {
            restoreAlbumState(pendingBundle);
            pendingBundle = null;
        }
        appWallViewModel.initAppWallHelper();
        appWallImage.setOnClickListener(AlbumActivity.this);
    }

    /**
     * Updates the view model's selection and album, which leads to onBucketChanged and an image
     * load through the observers, then closes the selector.
     */
    @Override
    public void onBucketSelected(int position, BucketInfo bucketInfo) {
        if (isFinishing()) {
            return;
        }
        bucketViewModel.setSelectedBucket(bucketInfo);
        bucketViewModel.updateBucket(bucketInfo);
        onEmptyHook();
        onBucketSelectorClosed();
    }

    /**
     * Selfie taps are logged before the check. Every tap goes through saveImageInfo rather than
     * navigating directly.
     */
    @Override
    public void onImageClick(ImageInfo imageInfo, int categoryId) {
        if (fromType == FROM_SELFIE) {
            StatisticsAgent.logEvent(this, "selfie_to_album_quickbeautify");
        }
        saveImageInfo(imageInfo);
    }

    /**
     * Runs on the main thread when a FinishEvent is posted to EventBus while this activity is
     * registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(FinishEvent event) {
        finish();
    }

    /**
     * The OK button proceeds to onImageClicked and dismisses the dialog; cancel leaves the grid as
     * it is.
     */
    private void showAspectRatioDialog(ImageInfo imageInfo, String message) {
        DialogFactory.showConfirmDialog(message,
                getString(R.string.ok), dialogInterface -> {
                    onImageClicked(imageInfo);
                    dialogInterface.dismiss();
                }, getString(com.renvozo.effects.R.string.cancel));
    }

    /**
     * Range of seconds since the activity was created.
     */
    private String getStayTimeRange() {
        long stayTime = (long) ((TimeUtils.currentTime() - startTime) / 1000f);
        String range = null;
        if (stayTime > 0 && stayTime <= 2) {
            range = "0-2s";
        } else if (stayTime > 2 && stayTime <= 4) {
            range = "2-4s";
        } else if (stayTime > 4 && stayTime <= 6) {
            range = "4-6s";
        } else if (stayTime > 6 && stayTime <= 8) {
            range = "6-8s";
        } else if (stayTime > 8 && stayTime <= 10) {
            range = "8-10s";
        } else {
            range = "10以上";
        }
        return range;
    }

    /**
     * Passes PreviewFragment callbacks on to the view models and navigation, reading the
     * activity's cameraParams and filterParams.
     */
    class PreviewListener implements PreviewFragment.PreviewCallback {

        /**
         * True only when camera params exist and their mode is 0.
         */
        private boolean isCameraModeCapture() {
            return cameraParams != null && cameraParams.getCameraMode() == 0;
        }

        /**
         * A deletion reloads the whole album list; other changes reload only the current album's
         * images.
         */
        @Override
        public void onDataChanged(boolean delete) {
            if (bucketViewModel != null) {
                if (delete) {
                    bucketViewModel.loadBucketInfos();
                } else {
                    bucketViewModel.loadImageInfos();
                }
            }
        }

        @Override
        public void onFinish() {
            finish();
        }

        /**
         * In mode 0, the image path goes straight to the beauty editor with the album-select and
         * capture flags and the mode. Otherwise the preview view model processes the image with
         * the camera and filter params, and its results come back through observePreviewViewModel.
         */
        @Override
        public void onConfirm(ImageInfo imageInfo) {
            if (isCameraModeCapture()) {
                Intent intent = new Intent(AlbumActivity.this, BeautyMainActivity.class);
                intent.putExtra("EXTRA_IS_FROM_ALBUM_SELECT", true);
                intent.putExtra("IS_FROM_CAPTURE", true);
                intent.putExtra("EXTRA_IMAGE_PATH", imageInfo.getImagePath());
                intent.putExtra("CAMERA_MODE", cameraParams.getCameraMode());
                startActivity(intent);
            } else {
                if (imageInfo != null && previewViewModel != null) {
                    previewViewModel.processImage(imageInfo, cameraParams, filterParams);
                }
            }
        }

        /**
         * Behaves like back inside the preview: it hides the fragment so it can be reused.
         */
        @Override
        public void onBack() {
            hidePreviewFragment();
        }
    }
}
