/*
 * Runs the camera capture screen. It binds the layout, builds a CameraPresenter that holds the
 * camera and filter parameter models, and reacts to events from the camera, AR material, montage,
 * bottom function, GIF and beauty filter view models by updating views and calling back into the
 * presenter. onCreate must create the binding, tip helpers, presenter, view models and helpers
 * before super.onCreate, then run observeViewModels before initViews. Results come back through
 * PresenterView callbacks, activity results and EventBus events. Many boolean fields and static
 * BottomBarSizes flags are shared across these paths, so the same UI state is recomputed in
 * several places.
 */
package com.elrovio.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.elrovio.album.provider.AlbumProvider;
import com.elrovio.beautyfilter.BeautyFilterManager;
import com.elrovio.beautymain.widget.gesturewidget.GestureHelper;
import com.elrovio.beautyplus.BeautyPlusApplication;
import com.elrovio.beautyplus.CloseCameraEvent;
import com.elrovio.beautyplus.armaterial.ArGiphyMaterialViewModel;
import com.elrovio.beautyplus.data.BeautyEffectData;
import com.elrovio.beautyplus.databinding.CameraBinding;
import com.elrovio.beautyplus.databinding.CameraTopBarBinding;
import com.elrovio.beautyplus.databinding.TimingBinding;
import com.elrovio.beautyplus.fragment.BeautyFilterFragment;
import com.elrovio.beautyplus.fragment.BeautyFilterViewModel;
import com.elrovio.beautyplus.fragment.BottomMenuFragment;
import com.elrovio.beautyplus.fragment.CameraTabFragment;
import com.elrovio.beautyplus.fragment.FilterFragment;
import com.elrovio.beautyplus.fragment.FilterPanelFragment;
import com.elrovio.beautyplus.fragment.FilterPanelViewModel;
import com.elrovio.beautyplus.fragment.MovieEffectViewModel;
import com.elrovio.beautyplus.home.HomeDataCache;
import com.elrovio.beautyplus.location.LocationSearchActivity;
import com.elrovio.beautyplus.util.ArDownloadChecker;
import com.elrovio.util.ArMaterialUtils;
import com.elrovio.util.ArFeatureUtil;
import com.elrovio.beautyplus.util.BeautyUtil;
import com.renvozo.beautyplusme.web.WebActivity;
import com.elrovio.beautyplus.web.WebEntity;
import com.elrovio.billing.activity.SubscribeActivity;
import com.elrovio.camera.arcore.guide.ArCoreGuide;
import com.elrovio.camera.ardata.ArDataLoader;
import com.elrovio.camera.ardata.ArDiyMaterial;
import com.elrovio.camera.armaterial.ArUnlockRecorder;
import com.elrovio.camera.beauty.ArAnalyAgent;
import com.elrovio.camera.beauty.BeautyCacheManager;
import com.elrovio.camera.beauty.SaveStateManager;
import com.elrovio.camera.component.ArDialog;
import com.elrovio.camera.confirm.CameraConfirmFragment;
import com.elrovio.camera.confirm.ConfirmEvent;
import com.elrovio.camera.component.CameraFocusHelper;
import com.elrovio.camera.fr.CameraFrHelper;
import com.elrovio.camera.datas.BeautyDefaultConfigVaule;
import com.elrovio.camera.dialog.MontageLoadingDialog;
import com.elrovio.camera.fastcapture.SelfiePhotoData;
import com.elrovio.camera.filter.FilterUtils;
import com.elrovio.camera.lookwheel.LookWheelFragment;
import com.elrovio.camera.lookwheel.LookWheelHelper;
import com.elrovio.camera.lookwheel.LookWheelStorage;
import com.elrovio.camera.lookwheel.LookWheelUtils;
import com.elrovio.camera.makeup.MakeupFragment;
import com.elrovio.camera.montage.MontageController;
import com.elrovio.camera.montage.MontageDressFragment;
import com.elrovio.camera.montage.MontageHelper;
import com.elrovio.camera.montage.MontageStateViewModel;
import com.elrovio.camera.montage.MontageTracker;
import com.elrovio.camera.montage.MontageUtils;
import com.elrovio.camera.montage.MontageViewModel;
import com.elrovio.camera.montage.SubmissionFailedDialog;
import com.elrovio.camera.montage.bean.ArMaterialIdFormatter;
import com.elrovio.camera.mvp.BaseCameraActivity;
import com.elrovio.camera.mvp.BottomBarSizes;
import com.elrovio.camera.mvp.CameraController;
import com.elrovio.camera.mvp.CameraParamsModel;
import com.elrovio.camera.mvp.FilterContainer;
import com.elrovio.camera.mvp.FilterModel;
import com.elrovio.camera.mvp.FilterParamsModel;
import com.elrovio.camera.mvp.helper.ArCameraHelper;
import com.elrovio.camera.mvp.helper.ArHelper;
import com.elrovio.camera.mvp.helper.ArTipHelper;
import com.elrovio.camera.mvp.helper.FilterDownloadHelper;
import com.elrovio.camera.mvp.helper.GuideHelper;
import com.elrovio.camera.mvp.helper.ReportDialogHelper;
import com.elrovio.camera.mvp.helper.TimingController;
import com.elrovio.camera.mvp.helper.TipHelper;
import com.elrovio.camera.mvp.helper.ViewAnimator;
import com.elrovio.camera.mvp.p.CameraPresenter;
import com.elrovio.camera.mvp.p.PresenterContract;
import com.elrovio.camera.param.MakeupParam;
import com.elrovio.camera.store.IpStoreRouter;
import com.elrovio.camera.ui.CameraFlashDialog;
import com.elrovio.camera.ui.CameraFlashPanel;
import com.elrovio.camera.unlock.ArUnlockDialogFactory;
import com.elrovio.camera.widget.IndicatorBar;
import com.elrovio.camera.xcamera.cover.bottomFunction.BaseBottomSubFragment;
import com.elrovio.camera.xcamera.cover.bottomFunction.BottomFunction;
import com.elrovio.camera.xcamera.cover.bottomFunction.BottomFunctionViewModel;
import com.elrovio.camera.xcamera.cover.bottomFunction.ar.ArMaterialLoader;
import com.elrovio.camera.xcamera.cover.bottomFunction.ar.ArViewModel;
import com.elrovio.camera.xcamera.cover.bottomFunction.ar.search.ArSearchProvider;
import com.elrovio.comic.widget.ComicDialog;
import com.elrovio.home.HomeDeepLinkAnalyze;
import com.elrovio.home.NewHomeActivity;
import com.elrovio.materialmanager.ArMaterialDataHelper;
import com.elrovio.materialmanager.FilterGroupManager;
import com.elrovio.materialmanager.ImageSegmentExecutor;
import com.elrovio.materialmanager.MaterialDownloadChecker;
import com.elrovio.materialmanager.MaterialPayManager;
import com.elrovio.materialmanager.download.DiyMaterialDownloader;
import com.elrovio.materialmanager.download.MaterialLoadCallback;
import com.elrovio.mtmvcore.MtmvUtils;
import com.elrovio.mypage.MyPageAlbumActivity;
import com.elrovio.statistics.AdStatistics;
import com.elrovio.statistics.FacebookEventTracker;
import com.elrovio.statistics.PageDurationManager;
import com.elrovio.statistics.SelfieAnalytics;
import com.elrovio.statistics.SelfieFilterCodec;
import com.elrovio.statistics.StatisticsAgent;
import com.elrovio.util.ActivityUtils;
import com.elrovio.util.AppContextInitializer;
import com.elrovio.util.CaptureFeedback;
import com.elrovio.util.ImageLoader;
import com.elrovio.util.PermissionUtil;
import com.elrovio.util.ShareDialogFactory;
import com.elrovio.utils.StorageUtils;
import com.elrovio.util.TaskExecutor;
import com.elrovio.util.ThreadUtils;
import com.elrovio.util.ViewUtils;
import com.elrovio.util.common.ClickThrottle;
import com.elrovio.util.common.ColorUtils;
import com.elrovio.util.common.SoundPlayer;
import com.elrovio.util.task.NamedTask;
import com.elrovio.widget.DelayedAction;
import com.elrovio.widget.PressTextView;
import com.elrovio.widget.StatusBarUtil;
import com.elrovio.widget.XSeekBar;
import com.elrovio.widget.alert.CommonDialogBuilder;
import com.elrovio.widget.dialog.DialogListener;
import com.elrovio.widget.dialog.alert.AlertDialogUtils;
import com.elrovio.widget.dialog.alert.ArVideoGuideDialog;
import com.elrovio.widget.dialog.alert.DialogCancelListener;
import com.elrovio.widget.dialog.alert.DialogClickListener;
import com.elrovio.widget.dialog.alert.GuideDialog;
import com.elrovio.widget.dialog.alert.NegativeClickListener;
import com.elrovio.widget.dialog.alert.OnDialogClickListener;
import com.elrovio.widget.dialog.alert.PositiveClickListener;
import com.elrovio.widget.wheelview.DateTimePickerDialog;
import com.renvozo.beautyplusme.R;
import com.renvozo.hwbusinesskit.core.HWBusinessSDK;
import com.renvozo.hwbusinesskit.mopub.MoPubInitializer;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.camera.statistics.event.CameraStatistics;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.display.DensityUtil;
import com.renvozo.library.tools.net.NetworkUtil;
import com.elrovio.util.ResourceUtils;
import com.renvozo.ratiorelativelayout.RatioRelativeLayout;
import com.renvozo.room.database.AccountHelper;
import com.renvozo.template.bean.ArMaterial;
import com.renvozo.template.bean.ArMaterialGroup;
import com.renvozo.template.bean.ArMaterialPaidInfo;
import com.renvozo.template.bean.Filter;
import com.renvozo.template.bean.FilterGroup;
import common.business.helper.AccountUtils;
import app.account.AccountManager;
import core.base.helper.AppFeatureFlags;
import core.base.helper.AppInitUtil;
import core.base.helper.FeatureGateUtil;
import core.base.prefs.MontageConfig;
import com.elrovio.utils.ToastUtils;
import core.framework.app.AppContextHolder;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements PresenterView so the presenter can push results back. The layout-change callback is
 * registered on the preview layout in initViews. The click callback is shared by most buttons and
 * dispatches on view id in onClick.
 */
public class CameraActivity extends BaseCameraActivity implements
        PresenterContract.PresenterView, View.OnLayoutChangeListener, View.OnClickListener {

    /**
     * Request code for the montage photo pick that openMontageAlbum starts with the same literal
     * 2. onActivityResult treats a successful result as an image path plus a face index, shows the
     * montage loading dialog and uploads the image on a background task.
     */
    public static final int REQUEST_ALBUM = 2;
    /**
     * Request code that the montage pick-photo observer passes as the literal 3. A successful
     * result carries RETURN_IMG_PATH, which onActivityResult posts to the montage state view model
     * as the background path.
     */
    public static final int REQUEST_MONTAGE = 3;
    public static final String TAG = "CameraActivity";
    public static final int MODE_VIDEO = 0x24;
    public static final int MODE_MOVIE = 0x38;
    public static final int MODE_ANIME = 0x25;
    public static final String MONTAGE_LOADING_DIALOG_TAG = "MONTAGE_LOADING_DIALOG";

    /**
     * Label for each timer step, indexed by timerIndex: 0 is off, 1 the 3-second label and 2 the
     * 6-second label. Its length of 3 is also the modulus the top timer button cycles with, so a
     * new entry adds a step there. The ID photo timer button cycles through its own three fixed
     * cases.
     */
    private static final int[] TIMER_LABELS = {R.string.if_timer_off, R.string.if_timer_3_sec,
            R.string.if_timer_6_sec};
    /**
     * Label for each flash step, indexed by flashState, which the ID photo buttons only ever set
     * to 0 or 1.
     */
    private static final int[] FLASH_LABELS = {R.string.if_flash_close, R.string.if_flash_open};
    private static final int REQUEST_PERMISSION = 1;

    /**
     * Binding for camera_mvp_activity. It is created in onCreate before every helper that takes
     * views from it, and almost every method reads it afterwards.
     */
    CameraBinding binding;
    /**
     * Holds the camera and filter parameter models. Nearly every decision here reads the mode,
     * ratio, camera id, filter or AR material through it.
     */
    CameraPresenter cameraPresenter;
    ArViewModel arMaterialViewModel;
    private ArSearchProvider arSearchProvider;
    /**
     * Created lazily by getWebEntityHandler. The single instance goes to the presenter in
     * onCreate, receives touches in handleTouch and is told the current material by
     * applyArMaterial(material, position).
     */
    private ArGestureHandler cameraListener;

    private LookWheelFragment lookWheelFragment;
    private BottomMenuFragment beautyFragment;
    /**
     * onCameraOpened applies the launching intent's entity only while this is true.
     * applyFilterEntity and applyWebEntity clear it on every path that finishes or gives up.
     */
    private boolean filterLoading = false;
    /**
     * Set by onPause when the montage text item is on screen. onFirstFrameVisible then reloads the
     * saved montage material ids and clears it.
     */
    private boolean pendingMontageLoad;
    private MakeupFragment makeupFragment;
    private IndicatorBar indicatorBar;
    private BeautyFilterFragment beautyFilterFragment;
    private FilterFragment filterFragment;
    /**
     * Timer countdown controller, created on first use in startTimingCountdown together with its
     * sound player. onPause cancels a countdown that is running.
     */
    private TimingController beautyHelper;
    private GestureHelper gestureWidget;
    private BeautyFilterViewModel beautyFilterViewModel;
    /**
     * The confirm page shown after a capture. removeConfirmFragment clears it, and
     * isLifecycleEnabled reports false while it is added.
     */
    private CameraConfirmFragment confirmFragment;
    private ReportDialogHelper modeHelper;
    private FragmentManager fragmentManager;
    private TipHelper animationHelper;
    private ArCameraHelper arCameraHelper;
    private TipHelper tipHelper;
    private CameraViewModel cameraViewModel;
    private SubmissionFailedDialog cameraSettingsHelper;
    /**
     * Extra step that showEntryTips appends after its own steps. showFilterUpdateTip sets it, and
     * that listener clears it once its dialog is shown.
     */
    private DelayedAction.Callback popupCallback;
    private ShutterListener shutterListener;
    private BaseBottomSubFragment bottomFunctionAdapter;
    private MontageController montageHelper;
    private BottomFunctionViewModel bottomFunctionController;
    private BottomFunction currentFunction;
    /**
     * Cleared by applyArMaterial(ArMaterial). onRequestPermissionsResult with request code 2
     * reapplies currentArMaterial with arTipState only while this is true.
     */
    private boolean flagPending;
    /**
     * Hint view visibility that setBottomVisibility saves when the bottom UI hides. Null means
     * nothing is saved.
     */
    private Integer savedHintVisibility;

    private MontageViewModel montageViewModel;
    private MontageStateViewModel montageController;
    private ArTextEditFragment arTextEditFragment;
    private ArDialog arDialog;
    private GuideDialog lookWheelGuideDialog;
    private ComicDialog comicDialog;
    private common.base.BaseDialog<?> downloadDialog;
    /**
     * True from the first visible frame until onPause. Montage part updates from the view model
     * reach the presenter only while it is true.
     */
    private boolean cameraReady;
    /**
     * ShootModeChangeListener sets this to the mode being left, not the one entered.
     * handleMaterialSelection uses it to move the mode switcher back when a required download does
     * not go ahead.
     */
    private int currentMode;
    private int pendingMode;
    /**
     * While set, handleBack fades out the montage view, clears the flag and rechecks material
     * downloads instead of leaving the screen. The experience button clears it too.
     */
    private boolean pendingMontageExit = false;
    private boolean autoFocusEnabled = true;
    private boolean focusing = false;
    /**
     * Reset to 0 on resume and when the gallery slide ends. handleTouch lets a touch reach the
     * focus view only while this is below 5 dp in pixels.
     */
    private float zoomLevel = 0.0f;
    /**
     * Blocks touch focus in handleTouch while set. The gallery slide listener clears it when its
     * animation ends.
     */
    private boolean gestureLocked = false;
    /**
     * Keeps the beauty switch state when camera mode 3 or 4 is entered and beauty is turned off,
     * so that leaving those modes can restore it.
     */
    private boolean beautyOn = false;
    /**
     * onStart sets this to false when the page duration manager had no start time and was started
     * there, and to true when one was already running.
     */
    private boolean flashEnabled = false;
    /**
     * restoreSelectedTab reselects the saved tab only while this is false.
     */
    private boolean autoFocusEnabled2 = true;
    private CameraFocusHelper cameraFocusHelper;
    /**
     * Maximum text length for the AR text editor. It is 15 until the presenter calls
     * setProgressLimit, and it is copied into an editor only when that editor is created.
     */
    private int progressLimit = 15;
    /**
     * True while a confirm page that was added with animation is up. It blocks the style auto-shot
     * observer, and removeConfirmFragment clears it.
     */
    private boolean confirmShown;
    /**
     * Status object that updateFilterUi refills and posts to the status live data on each call.
     */
    private BeautyEffectData filterParams;
    /**
     * initViews turns this on only when a promo image URL and link exist, the network is up and no
     * promotion is active. updateArTip never shows the promo view while it is false.
     */
    private boolean isArTipEnabled = false;
    private boolean faceDetectedFlag;
    private GuideHelper faceHelper;
    /**
     * Tip state passed along with currentArMaterial when it is reapplied after the permission
     * result. applyArMaterial(ArMaterial) resets it to 0.
     */
    private int arTipState;
    private ArHelper arHelper;
    /**
     * Start of the span that onStop and showConfirmFragment log as the appearance time. It is
     * reset in onStart and whenever the confirm page is removed.
     */
    private long createdTime = System.currentTimeMillis();
    /**
     * Whether the album had images at the last check. The album click in modes 0 and 4, and the
     * grid icon state in ShootModeChangeListener, depend on it.
     */
    private boolean gridVisible = false;
    private ArGiphyMaterialViewModel giphyViewModel;
    private CameraFlashPanel arPanel;
    private CameraFlashDialog arPanel2;
    private String pendingTag;
    /**
     * Limits loadImageBuckets to one background check at a time. It is set on the calling thread
     * and cleared on the UI thread when the task ends.
     */
    private boolean isLoadingImageBuckets = false;
    private ArTipHelper arTipHelper;
    /**
     * Makes initObservers register its observers once, because showTab calls it every time a tab
     * opens.
     */
    private boolean liveDataObserved;
    ComicDialog diyProgressDialog;
    private int lastCameraMode = -1;
    /**
     * Set when hideGifTipIfShown hides the GIF tip itself. The next HideCaptureButtonRunnable run
     * then skips its shrink animation once and clears the flag.
     */
    private boolean hasPendingAction = false;
    private ArMaterial currentArMaterial;
    /**
     * Set by the protocol entries for filters, GIFs and montage. While it is true, showEntryTips
     * skips the GIF tip and applyPendingAr reapplies the filter. showGifCameraTip clears it
     * whenever it shows the tip.
     */
    private boolean hasPendingAr = false;
    /**
     * While true, updateMontageButtonVisibility returns without touching the montage button.
     * handleBack and a single tap clear it when they close the AR panel.
     */
    private boolean isArMode = false;
    /**
     * ID photo ratio, 1 or 2. The ratio button toggles it, and 1 selects the is34 label styling
     * and the id_photo_43 frame.
     */
    private int pictureRatio = 1;
    /**
     * Index into TIMER_LABELS, from 0 to 2. In simple mode the shutter uses it as the countdown
     * setting.
     */
    private int timerIndex = 0;
    /**
     * Index into FLASH_LABELS, 0 or 1, recomputed by the ID photo flash and camera-switch buttons.
     */
    private int flashState = 0;
    /**
     * Lets logSelfiePage skip the first resume.
     */
    private boolean isFirstResume = true;
    /**
     * Pending hide for the GIF tip. showGifCameraTip creates it, and it is set back to null when
     * its hide animation ends, so the next tip gets a new one.
     */
    private HideCaptureButtonRunnable hideButtonRunnable;
    /**
     * AR material that enterMontageMode takes off the preview. restoreArMaterial applies it again
     * and clears it.
     */
    private ArMaterial pendingArMaterial;
    /**
     * Root view of the GIF tip layout. showGifCameraTip assigns it before posting the hide
     * runnable that animates it.
     */
    private RelativeLayout captureButtonView;

    /**
     * Settings panel callbacks for the CameraFlashPanel path. Each one forwards to the presenter
     * or opens the camera settings screen.
     */
    private class FlashPanelCallback implements CameraFlashPanel.Callback {
        @Override
        public void onSwitchChanged(boolean enabled) {
            cameraPresenter.onSettingSwitchChanged(enabled);
        }

        @Override
        public void onMoreClick() {
            startActivity(new Intent(CameraActivity.this, com.renvozo.beautyplusme.setting.CameraSettingActivity.class));
        }

        @Override
        public void onFlashClick() {
            // The fill light is toggled first so that the panel redraws from parameters that
            // already hold the new state.
            cameraPresenter.toggleFillLight();
            arPanel.update(cameraPresenter.getCameraParams(), true);
        }
    }

    /**
     * Filter panel clicks. The filter is reselected only after an AR pick, or when its id differs
     * from the current movie filter id or its group differs. For example, with movie filter 7 in
     * group 2 and no AR pick, clicking filter 7 of group 2 does nothing, while filter 8 of group 2
     * is selected and its tip shown. A null filter is ignored.
     */
    class FilterClickListener implements FilterPanelFragment.OnFilterClickListener {
        @Override
        public void onFilterClick(Filter filter) {
            if (filter == null) {
                return;
            }
            FilterParamsModel model = cameraPresenter.getFilterParams();
            int filterIdNotNull = filter.getFilterIdNotNull();
            int movieFilterId = model.getMovieFilterId();
            int groupNumber = filter.getGroupNumber();
            int filterGroupNumber = model.getFilterGroupNumber();
            if (model.isLastClickAr() || movieFilterId != filterIdNotNull || groupNumber != filterGroupNumber) {
                cameraPresenter.selectFilter(filter);
                applyFilter(filter, true);
            }
        }

        @Override
        public void onDismiss() {}
    }

    /**
     * Leaves montage mode. With no unsaved changes, the entry buttons come back and the view model
     * exits at once. Otherwise a discard dialog asks first. Confirming also resets the montage
     * state and reselects the montage view model's material in the presenter, so the preview shows
     * that material again.
     */
    private void exitMontageWithConfirm() {
        if (!ArMaterialIdFormatter.getInstance().hasChanges()) {
            restoreMontageEntry();
            montageViewModel.exit();
            return;
        }
        new AlertDialogUtils.Builder()
                .setContent(getString(R.string.montage_discard_change))
                .setPositiveText(getString(R.string.ok))
                .setPositiveListener((OnDialogClickListener) dialog -> {
                    // Same restore-and-exit steps as the no-change path, plus a reset of the
                    // montage state. The material is read after exit and is reselected only when
                    // it is not null.
                    restoreMontageEntry();
                    montageController.reset(true);
                    montageViewModel.exit();
                    ArMaterial material = montageViewModel.getArMaterial();
                    if (material != null) {
                        cameraPresenter.selectArMaterial(material, material.getGroupNumber());
                    }
                    dialog.dismiss();
                }).setNegativeText(getString(com.renvozo.effects.R.string.cancel))
                .build().showDialog();
    }

    /**
     * Undoes the montage camera setup. It clears the button's montage look and animates it from
     * mode 0 to its stored camera mode. It shows the bottom bar and passes the stored picture
     * ratio to switchCameraMode, which re-lays out the AR helpers and the shutter offset.
     */
    private void resetCameraMode() {
        binding.cameraButton.setMontage(false);
        CameraButton button = binding.cameraButton;
        // Animates from mode 0 to the button's current camera mode.
        button.animateModeChange(0, button.getCameraMode());
        arCameraHelper.showBottomBar();
        switchCameraMode(cameraPresenter.getCameraParams().getPictureRatio());
    }

    /**
     * Runs for the beauty entry buttons. It shows the tab indicator and hides the GIF tip. It sets
     * the tip state to 13 when the beauty live data is true, tips are enabled and no effect is
     * active. Then it opens the filter panel on position 2.
     */
    private void onCameraPageShown() {
        indicatorBar.setVisibility(View.VISIBLE);
        hideGifTipIfShown();

        Boolean currentValue = (Boolean) cameraViewModel.getBeautyLiveData().getValue();
        if (currentValue != null && currentValue && AppInitUtil.isTipEnabled()
                && !cameraPresenter.hasActiveEffect()) {
            AppInitUtil.setTipState(13);
        }

        switchFilterPanel(2, false);
    }

    /**
     * Counterpart of onCameraPageShown: hides the indicator, stores panel state 1 and opens the
     * panel on position 1.
     */
    private void onCameraPageHidden() {
        indicatorBar.setVisibility(View.GONE);
        hideGifTipIfShown();
        AppInitUtil.setPanelState(1);
        switchFilterPanel(1, false);
    }

    /**
     * Runs on volume up. It turns AR background music on when the music stream volume is above 0
     * and the music was off. It never turns the music off, so with volume 0 nothing changes.
     * muteWhenVolumeZero is the volume-down counterpart.
     */
    private void updateBgmState() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        boolean hasBgm = cameraPresenter.getFilterParams().isArBgmOpen();
        boolean newState = (!hasBgm && volume > 0);
        if (newState) {
            arMaterialViewModel.getBgmEnabled().setValue(true);
        }
    }

    /**
     * Removes the confirm page. When the field is null, as after recreation, the fragment is
     * looked up by its tag first, and the removal commits at once. The appearance timer restarts
     * and the look wheel hides. The confirm cover's animation is cancelled and its alpha set back
     * to 1, so the next confirm page starts from a full cover.
     */
    private void removeConfirmFragment() {
        if (confirmFragment == null) {
            confirmFragment = (CameraConfirmFragment) getSupportFragmentManager()
                    .findFragmentByTag("CameraConfirmFragment");
        }
        if (confirmFragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .remove(confirmFragment).commitNowAllowingStateLoss();
            confirmFragment = null;
        }
        createdTime = System.currentTimeMillis();
        confirmShown = false;
        setLookWheelVisible(false);
        binding.confirmCover.animate().cancel();
        binding.confirmCover.setAlpha(1);
    }

    /**
     * Shows the first-run guide when AppInitUtil asks for it. onCreate calls this before the
     * layout is set.
     */
    private void showGuideIfNeeded() {
        if (AppInitUtil.shouldShowGuide(this)) {
            CameraSettingsUtil.showGuide(this);
        }
    }

    /**
     * Looks up the look wheel fragment by tag and removes it at once. The field is left holding
     * the removed instance or null.
     */
    private void removeLookWheelFragment() {
        lookWheelFragment = (LookWheelFragment) getSupportFragmentManager()
                .findFragmentByTag(LookWheelFragment.TAG);
        if (lookWheelFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(lookWheelFragment)
                    .commitNowAllowingStateLoss();
        }
    }

    /**
     * Puts back the material saved by enterMontageMode, then forgets it. Does nothing when none
     * was saved.
     */
    private void restoreArMaterial() {
        if (pendingArMaterial != null) {
            arMaterialViewModel.applyMaterial(pendingArMaterial);
            pendingArMaterial = null;
        }
    }

    /**
     * Closes whichever settings popup isCameraLocked selects: arPanel2 when it returns true,
     * arPanel otherwise. Popups that are not showing are left alone.
     */
    private void dismissPopups() {
        if (isCameraLocked()) {
            if (arPanel2 != null && arPanel2.isShowing()) {
                arPanel2.dismiss();
            }
        } else {
            if (arPanel != null && arPanel.isShowing()) {
                arPanel.dismiss();
            }
        }
    }

    /**
     * The editor is created once, with the current progressLimit and its callbacks; later calls
     * only show it again. applyArMaterial drops the instance when a text material is applied, so
     * the next call builds one with the current limit. Confirm dismisses it and sends the text to
     * the presenter; cancel only dismisses it.
     */
    private void showArTextEdit() {
        if (arTextEditFragment == null) {
            arTextEditFragment = new ArTextEditFragment();
            arTextEditFragment.setMaxLength(progressLimit);
            arTextEditFragment.setCallback(new ArTextEditFragment.Callback() {
                @Override
                public void onConfirm(String text) {
                    arTextEditFragment.dismiss();
                    cameraPresenter.setArText(text);
                }

                @Override
                public void onCancel() {
                    arTextEditFragment.dismiss();
                }
            });
            arTextEditFragment.show(getSupportFragmentManager(), "ArTextEditFragment");
        } else {
            arTextEditFragment.show(getSupportFragmentManager(), "ArTextEditFragment");
        }
    }

    /**
     * The quick entry shows only outside montage and ID photo modes, with capture mode not 1, the
     * AR panel state 0 and no bottom panel showing. The single & still evaluates isPanelShowing in
     * every case.
     */
    private void updateCaptureButtonVisibility() {
        boolean show = (!isGuideRequired() && binding.modeSwitcher.getCaptureMode() != 1
                && arCameraHelper.getPanelState() == 0) & !bottomFunctionController.isPanelShowing();
        binding.quickEntryButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds a DelayedAction chain that runs once the preview is ready. Each step calls
     * action.next itself, so the AR switch alert holds the chain until the user taps it. The order
     * is: AR switch alert, intent entity or look wheel guide, GIF tip, free-usage toast, then the
     * optional filter update dialog.
     */
    private void showEntryTips() {
        PerfLogger.getInstance().log("相机收缩动画完成");
        DelayedAction delayed = new DelayedAction();
        hideAllTips();
        if (binding.modeSwitcher.getCaptureMode() == 0 && ArFeatureUtil.isArSupported(this)
                && !AppInitUtil.isArSwitchOn(this) && AppInitUtil.shouldShowArSwitchTip(this)) {
            delayed.addStep(action -> AlertDialogUtils.showAlert(
                    getString(R.string.ar_switch_tips_content),
                    getString(R.string.permission_btn_text),
                    null,
                    (DialogClickListener) dialog -> action.next()));
            // The flag is cleared when the step is queued, not when the alert appears, so the
            // alert is offered once.
            AppInitUtil.setShowArSwitchTip(this, false);
        }

        // handleCameraEntry returns true when an intent entity was handled. Only when there is
        // none may the look wheel guide appear.
        delayed.addStep(action -> {
            if (!handleCameraEntry()) {
                showLookWheelGuide();
            }
            action.next();
        });

        delayed.addStep(action -> {
            if (!hasPendingAr) {
                showGifCameraTip();
            }
            action.next();
        });

        delayed.addStep(action -> {
            // An extra value of 2 shows the limit-reached-until-tomorrow toast and 1 the plain
            // limit toast. -1, meaning the extra is absent, or any other value shows nothing.
            int tipType = getIntent().getIntExtra("EXTRA_IP_AR_TIP_TYPE", -1);
            if (tipType == 2) {
                ToastUtils.show(R.string.free_usage_reached_limit_tomorrow);
            } else if (tipType == 1) {
                ToastUtils.show(R.string.free_usage_reached_limit);
            }
            action.next();
        });
        // Appended last, so the filter update dialog comes after every other entry tip.
        if (popupCallback != null) {
            delayed.addStep(popupCallback);
        }
        delayed.start();
    }

    // ID photo mode: hides the regular mode controls and wires up the ID photo toolbar.
    private void initIdPhotoMode() {
        // Returns at once outside ID photo mode. Everything below sets up the frame and wires the
        // ID photo toolbar.
        if (!AppFeatureFlags.isIdPhotoMode()) {
            return;
        }
        binding.idPhotoFrame.setVisibility(View.VISIBLE);
        if (pictureRatio == 1) {
            binding.idPhotoFrame.setBackgroundResource(R.drawable.id_photo_43);
        } else {
            binding.idPhotoFrame.setBackgroundResource(R.drawable.id_photo_11);
        }
        // Each layout of the mode switcher while it is visible hides it again, with the tabs,
        // entry buttons and video support. Anything that makes the regular controls visible in
        // this mode is undone at the next layout.
        binding.modeSwitcher.addOnLayoutChangeListener((view, left, top, right, bottom,
                                                        oldLeft, oldTop, oldRight, oldBottom) -> {
            if (binding.modeSwitcher.getVisibility() == View.VISIBLE) {
                binding.modeTabLayout.setVisibility(View.GONE);
                binding.modeSwitcher.setVisibility(View.GONE);
                binding.quickEntryButton.setVisibility(View.GONE);
                binding.sideEntryButton.setVisibility(View.GONE);
                binding.cameraButton.setSupportVideo(false);
            }
        });
        applyRatioStyle(pictureRatio == 1);
        binding.idPhotoToolbar.defaultToolbar.setVisibility(View.GONE);
        binding.idPhotoToolbar.idPhotoTools.setVisibility(View.VISIBLE);
        // Posted so it runs once after the first layout; it also closes the mode helper and the
        // GIF tip.
        binding.modeSwitcher.post(() -> {
            binding.modeTabLayout.setVisibility(View.GONE);
            binding.modeSwitcher.setVisibility(View.GONE);
            binding.quickEntryButton.setVisibility(View.GONE);
            binding.sideEntryButton.setVisibility(View.GONE);
            binding.cameraButton.setSupportVideo(false);
            modeHelper.dismiss();
            hideGifTipIfShown();
        });
        // The ID photo flag is cleared before finishing, so the next camera screen starts in the
        // normal mode.
        binding.idPhotoToolbar.btnClose.setOnClickListener(view -> {
            AppFeatureFlags.setIdPhotoMode(false);
            finish();
        });
        binding.idPhotoToolbar.btnAlbum.setOnClickListener(view -> {
            Intent intent = new Intent(this, MyPageAlbumActivity.class);
            if (AppFeatureFlags.isIdPhotoMode()) {
                AppFeatureFlags.setFromAlbum(true);
            }
            intent.putExtra("EXTRA_CAMERA_PARAMS_MODEL", cameraPresenter.getCameraParams());
            intent.putExtra("EXTRA_FILTER_PARAMS_MODEL", cameraPresenter.getFilterParams());
            // Request code 306 in ID photo mode makes onActivityResult hand the saved URI back to
            // the caller and finish; 200 is used otherwise. Both sets of parameters go to the
            // album so it edits with the same settings.
            startActivityForResult(intent, AppFeatureFlags.isIdPhotoMode() ? 306 : 200);
        });
        // Toggles between ratio 1 and 2 and swaps the frame, then updates both the presenter and
        // its params before restyling the labels for the new ratio.
        binding.idPhotoToolbar.btnRatio.setOnClickListener(view -> {
            if (pictureRatio == 1) {
                pictureRatio = 2;
                binding.idPhotoFrame.setBackgroundResource(R.drawable.id_photo_11);
            } else {
                pictureRatio = 1;
                binding.idPhotoFrame.setBackgroundResource(R.drawable.id_photo_43);
            }
            cameraPresenter.updatePictureRatio(pictureRatio);
            cameraPresenter.getCameraParams().setPictureRatio(pictureRatio);
            applyRatioStyle(pictureRatio == 1);
        });
        // Camera id 1 toggles the screen fill light; any other id cycles the flash mode.
        // flashState becomes 1 when the mode is non-empty and not "off", so "auto" and "on" both
        // give 1, and the tip text is picked from the mode string.
        binding.idPhotoToolbar.btnFlash.setOnClickListener(view -> {
            int cameraId = cameraPresenter.getCameraParams().getCameraId();
            if (cameraId == 1) {
                // Front camera uses the screen fill light instead of a flash.
                cameraPresenter.toggleFillLight();
                if (cameraPresenter.getCameraParams().isAddLighten()) {
                    flashState = 1;
                    tipHelper.show(getString(R.string.camera_screen_fillin_light_on), 0, 0, 1500);
                } else {
                    flashState = 0;
                    tipHelper.show(getString(R.string.camera_screen_fillin_light_off), 0, 0, 1500);
                }
            } else {
                cameraPresenter.toggleFlash();
                String flashMode = cameraPresenter.getCameraParams().getFlashMode();
                if (!"off".equals(flashMode) && !TextUtils.isEmpty(flashMode)) {
                    flashState = 1;
                    tipHelper.show(getString("auto".equals(flashMode) ? R.string.camera_flash_auto : R.string.camera_flash_on), 0, 0, 1500);
                } else {
                    flashState = 0;
                    tipHelper.show(getString(R.string.camera_flash_off), 0, 0, 1500);
                }
            }
            changeFlashState(pictureRatio == 1);
        });
        // Cycles 0, 1, 2 and back to 0, showing a tip for each step, then redraws the label from
        // TIMER_LABELS.
        binding.idPhotoToolbar.btnTimer.setOnClickListener(view -> {
            int currentTimer = timerIndex;
            if (currentTimer == 0) {
                timerIndex = 1;
                tipHelper.show(getString(R.string.camera_popup_setting_timming_3), 0, 0, 1500);
            } else if (currentTimer == 1) {
                timerIndex = 2;
                tipHelper.show(getString(R.string.camera_popup_setting_timming_6), 0, 0, 1500);
            } else {
                timerIndex = 0;
                tipHelper.show(getString(R.string.camera_popup_setting_timing_normal), 0, 0, 1500);
            }
            updateTimerLabel(pictureRatio == 1);
        });
        // The new camera id is saved first. flashState is then recomputed for that camera with the
        // same rules as the flash button, so the label matches the camera now in use.
        binding.idPhotoToolbar.btnSwitchCamera.setOnClickListener(view -> {
            cameraPresenter.switchCamera();
            AppInitUtil.saveCameraId(cameraPresenter.getCameraParams().getCameraId());
            int cameraId = cameraPresenter.getCameraParams().getCameraId();
            if (cameraId == 1) {
                flashState = cameraPresenter.getCameraParams().isAddLighten() ? 1 : 0;
            } else {
                String flashMode = cameraPresenter.getCameraParams().getFlashMode();
                flashState = !"off".equals(flashMode) && !TextUtils.isEmpty(flashMode) ? 1 : 0;
            }
            changeFlashState(pictureRatio == 1);
        });
    }

    /**
     * Maps the capture mode to a page name: 2 is video, 1 anime, 3 movie and 0 normal. Other modes
     * log nothing.
     */
    private void logSelfiePage() {
        // The first call happens on the initial resume and is not counted.
        if (isFirstResume) {
            isFirstResume = false;
            return;
        }
        if (binding.modeSwitcher.getCaptureMode() == 2) {
            StatisticsAgent.trackPage("selfiepage_video");
        } else if (binding.modeSwitcher.getCaptureMode() == 1) {
            StatisticsAgent.trackPage("selfiepage_anime");
        } else if (binding.modeSwitcher.getCaptureMode() == 3) {
            StatisticsAgent.trackPage("selfiepage_movie");
        } else if (binding.modeSwitcher.getCaptureMode() == 0) {
            StatisticsAgent.trackPage("selfiepage_normal");
        }
    }

    /**
     * True only when the camera mode is not 1, 3 or 4, the last pick was not AR, the current
     * filter group supports the look wheel and features are not restricted. The filter name view
     * and the mode helper follow this result.
     */
    private boolean shouldShowLookWheel() {
        FilterParamsModel params = cameraPresenter.getFilterParams();
        CameraParamsModel cameraModel = cameraPresenter.getCameraParams();
        return cameraModel.getCameraMode() != 3 &&
                cameraModel.getCameraMode() != 4 &&
                cameraModel.getCameraMode() != 1
                && !params.isLastClickAr()
                && FilterUtils.supportsLookWheel(this, params.getFilterGroupNumber())
                && !FeatureGateUtil.isRestricted();
    }

    /**
     * Retry step that clears the AR state, including the filter UI refresh.
     */
    class CameraRetryTask implements Runnable {

        @Override
        public void run() {
            resetArState(true);
        }
    }

    /**
     * True in mode 0, or in mode 2 while nothing has been recorded, and only when the montage view
     * model exists and is active. For example, mode 2 after one recorded segment gives false, and
     * the montage button is hidden.
     */
    private boolean isMontageReady() {
        return (cameraPresenter.getCameraParams().getCameraMode() == 0
                || (cameraPresenter.getCameraParams().getCameraMode() == 2
                && !binding.cameraButton.hasProgress()))
                && (montageViewModel != null
                && montageViewModel.isActive());
    }

    /**
     * Hides the GIF tip after its delay. If hideGifTipIfShown already hid it, the flag is consumed
     * and nothing animates. Otherwise the tip shrinks and fades over 200 ms, is hidden, and has
     * its scale and alpha reset to 1 so the next showing starts at full size.
     */
    class HideCaptureButtonRunnable implements Runnable {

        @Override
        public void run() {
            if (hasPendingAction) {
                hasPendingAction = false;
                return;
            }
            captureButtonView.animate()
                    .scaleX(0)
                    .scaleY(0)
                    .alpha(0)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            ViewAnimator.hide(binding.captureTipView);
                            captureButtonView.setAlpha(1);
                            captureButtonView.setScaleX(1);
                            captureButtonView.setScaleY(1);
                            // Cleared so that showGifCameraTip builds a new runnable for the next
                            // tip.
                            hideButtonRunnable = null;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }).setDuration(200L).start();
        }
    }

    /**
     * Resets the camera UI by hiding every tip.
     */
    private void resetCameraState() {
        hideAllTips();
    }

    /**
     * Hides the GIF, AR, GIF delete and breathe tips and fades out the filter, beauty and mode
     * tips in one call.
     */
    private void hideAllTips() {
        hideGifTipIfShown();
        hideArTip();
        hideGiphyTip();
        hideBreatheTip();
        ViewAnimator.fadeOut(binding.filterTip);
        ViewAnimator.fadeOut(binding.beautyTip);
        ViewAnimator.fadeOut(binding.modeTip);
    }

    /** While the confirm page shows, the camera's top bar is hidden; back on the camera it shows. */
    private void setConfirmUiVisible(boolean visible) {
        binding.cameraTopBar.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * Runs on volume down. It turns AR background music off only when the music stream volume is 0
     * and the music was on; otherwise nothing changes.
     */
    private void muteWhenVolumeZero() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        boolean hasBgm = cameraPresenter.getFilterParams().isArBgmOpen();
        boolean newState = (volume == 0 && hasBgm);
        if (newState) {
            arMaterialViewModel.getBgmEnabled().setValue(false);
        }
    }

    /**
     * Shows the tip and refreshes the UI for the presenter's current filter. Nothing happens when
     * there is no filter.
     */
    private void reapplyFilter() {
        FilterParamsModel params = cameraPresenter.getFilterParams();
        if (params.getFilter() != null) {
            applyFilter(params.getFilter(), true);
        }
    }

    /**
     * Shows the "better after the effect" tip with a 500 ms show step and a 600 ms fade.
     */
    private void showEffectTip() {
        tipHelper.show(getString(R.string.effect_after_better),
                0, 500, 600);
    }

    /**
     * Enters montage capture and refuses while a recording has progress. The selected AR material
     * is saved for restoreArMaterial and taken off, the montage flags are set, and the AR state is
     * cleared without a filter UI refresh. AR effects are disabled, camera mode 1 is set and the
     * beauty filter with id 0 is applied. The mode helper and AR tip close and the bottom function
     * is cleared.
     */
    private void enterMontageMode() {
        if (binding.cameraButton.hasProgress()) return;
        pendingArMaterial = (ArMaterial) arMaterialViewModel.getSelectedMaterial().getValue();
        arMaterialViewModel.applyMaterial((ArMaterial) null);
        binding.cameraButton.setMontage(true);
        BottomBarSizes.isMontage = true;
        resetArState(false);
        cameraPresenter.setArEffectEnabled(false);
        switchCameraMode(1);
        arCameraHelper.hideBottomBar();
        StatisticsAgent.trackEvent("montage_create_imp");
        updateArTip(false);
        cameraPresenter.applyBeautyFilter(BeautyFilterManager.Companion.getInstance().getFilterById(0));
        if (modeHelper != null && modeHelper.isShowing()) {
            modeHelper.dismiss();
        }
        ViewAnimator.hide(binding.arTipView);
        bottomFunctionController.setCurrentFunction(null);
    }

    /**
     * The trend tip view follows the global tip switch.
     */
    private void updateTrendVisibility() {
        binding.newTipView.setVisibility(AppInitUtil.isTipEnabled() ? View.VISIBLE : View.GONE);
    }

    /**
     * True in montage or ID photo mode. It hides the quick entry and stops filter swipes in both
     * fling directions.
     */
    private boolean isGuideRequired() {
        return BottomBarSizes.isMontage || AppFeatureFlags.isIdPhotoMode();
    }

    /**
     * Shown at most once, because the guide is marked as shown before the dialog is built, so
     * closing it also counts. "Try it" hides the bottom function panel, opens the last panel,
     * marks the guide as tried and switches to camera mode 4 with haptic feedback.
     */
    private void showLookWheelGuide() {
        if (BeautyUtil.isLookWheelEnabled()) {
            LookWheelUtils.updateVersion(LookWheelUtils.getCurrentVersion());
            if (!LookWheelUtils.isGuideShown()) {
                LookWheelUtils.markGuideShown();
                lookWheelGuideDialog = new GuideDialog.Builder().setCoverImage(R.drawable.look_wheel_first_frame)
                        .setVideoPath("styleInfo/look_wheel_guide.mp4")
                        .setContent(ResourceUtils.getString(R.string.look_wheel_guide))
                        .setPositiveText(ResourceUtils.getString(R.string.try_it_now))
                        .setNegativeText(ResourceUtils.getString(R.string.next_time))
                        .setCancelable(false).setAutoPlay(true)
                        .setTitle(ResourceUtils.getString(R.string.look_wheel_guide_title))
                        .setShowClose(true).setPositiveListener((OnDialogClickListener) dialog -> {
                            handleArReward(false);
                            arCameraHelper.showPanel(AppInitUtil.getLastPanelIndex(
                                    AppContextHolder.getContext()),
                                    getSupportFragmentManager());
                            LookWheelUtils.markGuideTried();
                            binding.modeSwitcher.setCameraMode(4);
                            CaptureFeedback.perform();
                            dialog.dismiss();
                        }).setNegativeListener((DialogCancelListener) dialog -> dialog.dismiss()).build();
                lookWheelGuideDialog.showDialog();
            }
        }
    }

    /**
     * Returns true when it closed the open settings popup; the filter name view then comes back if
     * the look wheel applies. Returns false while finishing or when nothing was open, so callers
     * can go on with their own handling.
     */
    private boolean dismissSettingPopup() {
        if (isFinishing()) {
            return false;
        }
        if (isCameraLocked()) {
            if (arPanel2 != null && arPanel2.isShowing()) {
                arPanel2.dismiss();
                if (shouldShowLookWheel()) {
                    if (modeHelper != null) {
                        modeHelper.show();
                    }
                }
                return true;
            }
        } else {
            if (arPanel != null && arPanel.isShowing()) {
                arPanel.dismiss();
                if (shouldShowLookWheel()) {
                    if (modeHelper != null) {
                        modeHelper.show();
                    }
                }
                return true;
            }
        }
        return false;
    }


    private int currentRatioType = 0;

    /**
     * Handles movie filter picks from the beauty filter fragment; initMovieEffect registers it on
     * that fragment.
     */
    class FilterSelectListener implements com.elrovio.beautyplus.fragment.FilterSelectFragment.OnFilterSelectListener {

        @Override
        public void onFilterSelected(Filter filter) {
            if (filter == null) {
                return;
            }
            FilterParamsModel model = cameraPresenter.getFilterParams();
            int filterId = filter.getFilterIdNotNull();
            int movieId = model.getMovieFilterId();

            int subId = filter.getGroupNumber();
            int currentSubId = model.getFilterGroupNumber();

            // The filter is re-applied only after an AR pick or when the filter id or group
            // differs. Choosing the current filter again does nothing, and a null filter is
            // ignored. A pack that is not internal is fetched first when it is not downloaded; then
            // its filter of that id, as read from its files, is selected.
            if (model.isLastClickAr() || movieId != filterId || subId != currentSubId) {
                FilterGroup group = BeautyFilterManager.Companion.getInstance().getFilterGroupById(subId);
                if (group != null && !group.getInternal()) {
                    // Runs once the pack is on the device and selects every filter in the group's
                    // list whose id matches, in list order.
                    Runnable selectDownloaded = () -> {
                        for (Filter downloaded : group.getFilterList()) {
                            if (downloaded.getFilterIdNotNull() == filterId) {
                                cameraPresenter.selectFilter(downloaded);
                                applyFilter(downloaded, true);
                            }
                        }
                    };
                    // A pack that is not downloaded is fetched first, and the selection runs as
                    // the download callback. A downloaded pack is selected at once.
                    if (group.getIsDownload() != 1) {
                        FilterDownloadHelper.download(CameraActivity.this, group, selectDownloaded);
                    } else {
                        selectDownloaded.run();
                    }
                    return;
                }
                cameraPresenter.selectFilter(filter);
                applyFilter(filter, true);
            }
        }

        @Override
        public void onFilterReset() {
        }
    }

    /**
     * 处理扩展素材按钮被选中
     */
    private void handleMaterialSelection() {
        // Runs only when material downloads are needed. The callback's second argument says
        // whether the material exists. If it does not and the camera is in mode 3, the switcher
        // goes back to the mode that was left (0, 1 or 2) with the button animation. Otherwise the
        // intent's web entity, if any, is applied.
        if (MaterialDownloadChecker.needsDownload()) {
            showDownloadChoice(CameraActivity.this, (filter, isExist) -> {
                if (!isExist) {
                    if (cameraPresenter.getCameraParams().getCameraMode() == 3) {
                        if (currentMode == 1) {
                            binding.modeSwitcher.setCameraMode(1);
                            binding.cameraButton.animateModeChange(0, 1);
                        } else if (currentMode == 0) {
                            binding.modeSwitcher.setCameraMode(0);
                            binding.cameraButton.animateModeChange(0, 0);
                        } else if (currentMode == 2) {
                            binding.modeSwitcher.setCameraMode(2);
                            binding.cameraButton.animateModeChange(0, 2);
                        }
                    } else {
                        if (cameraPresenter.getCameraParams().getWebEntity() != null) {
                            applyWebEntity(cameraPresenter.getCameraParams().getWebEntity());
                        }
                    }
                } else {
                    if (cameraPresenter.getCameraParams().getWebEntity() != null) {
                        applyWebEntity(cameraPresenter.getCameraParams().getWebEntity());
                    }
                }

            }, "CameraActivity", cameraPresenter.getCameraParams().getCameraMode());
        }
    }

    /**
     * 根据AR素材以及底部功能栏的状态调整蒙太奇按钮的显隐
     */
    private void updateMontageButtonVisibility() {
        // Returns in AR mode. Otherwise the button shows when the AR material is a montage one,
        // isMontageReady holds, and no bottom function is showing or animating. With a
        // sub-function open, that function must also allow montage. The new tip is only shown
        // here; hiding it is left to other methods.
        if (isArMode) {
            return;
        }
        ArMaterial showMontageBtn = cameraPresenter.getFilterParams().getArMaterialEntity();
        boolean hasMontage = showMontageBtn != null && showMontageBtn.isMontageAr() && isMontageReady() &&
                (!bottomFunctionController.isFunctionShowing() && !bottomFunctionController.isFunctionAnimating());
        if (bottomFunctionController.isSubFunctionShowing()) {
            hasMontage &= bottomFunctionController.isMontageAllowed();
        }
        binding.montageButton.setVisibility(hasMontage ? View.VISIBLE : View.GONE);
        if (MontageUtils.shouldShowNewTip(this) && hasMontage) {
            binding.montageNewTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates the gesture handler on first use and then returns the same instance, so the
     * presenter and this activity share it.
     */
    private ArGestureHandler getWebEntityHandler() {
        if (cameraListener == null) {
            cameraListener = new ArGestureHandler();
        }
        return cameraListener;
    }

    /**
     * 根据蒙太奇开关状态调整蒙太奇按钮及提示的显隐
     */
    private void refreshMontageButton() {
        // Shows the montage button when montage is enabled for the account, the material supports
        // it, isMontageReady holds and the view model's switch is true. The new tip then follows
        // its first-time check. In every other case both views are hidden.
        ArMaterial arMaterial = cameraPresenter.getFilterParams().getArMaterialEntity();
        if (AccountUtils.isMontageEnabled() && ArMaterialUtils.supportsMontage(arMaterial) && isMontageReady()) {
            Boolean enabled = montageViewModel.getMontageEnabled().getValue();
            boolean showMontage = enabled != null && enabled;
            binding.montageButton.setVisibility(showMontage && isMontageReady() ? View.VISIBLE : View.GONE);
            if (showMontage && MontageUtils.shouldShowNewTip(BaseApplication.getApplication())) {
                binding.montageNewTip.setVisibility(View.VISIBLE);
            } else {
                binding.montageNewTip.setVisibility(View.GONE);
            }
        } else {
            hideMontageViews();
        }
    }

    /**
     * Entry step of showEntryTips; true means the intent brought an entity that was handled.
     */
    private boolean handleCameraEntry() {
        return handleWebEntity();
    }

    /**
     * Reuses a dialog found by the SUBCRIBE-PROMPT tag before building one. Confirming opens the
     * subscription page with request code 56, and a successful result long-clicks the shutter in
     * onActivityResult. The dialog is shown only when it is not already added and state is not
     * saved.
     */
    private void showSubscribePrompt() {
        if (isFinishing()) {
            return;
        }
        cameraSettingsHelper = (SubmissionFailedDialog) getSupportFragmentManager().findFragmentByTag("SUBCRIBE-PROMPT");
        if (cameraSettingsHelper == null) {
            cameraSettingsHelper = new SubmissionFailedDialog.SubscribePromptDialogBuilder()
                    .setLayoutRes(R.layout.dialog_to_subcribre)
                    .setType(1)
                    .build();
            cameraSettingsHelper
                    .setOnConfirmListener(() -> {
                        cameraSettingsHelper.dismissAllowingStateLoss();
                        SubscribeActivity.launchForResult(this, 56, "Montage");
                    });
        }
        if (!cameraSettingsHelper.isAdded() && !cameraSettingsHelper.isStateSaved()) {
            cameraSettingsHelper.showNow(getSupportFragmentManager(), "SUBCRIBE-PROMPT");
        }
    }

    /**
     * 显示GIF摄影帮助提醒框
     */
    private void showGifCameraTip() {
        // Shows the tip outside camera modes 3 and 4 and outside lite mode. In mode 2 it shows
        // once per install, tracked by the video flag; in mode 0 once, tracked by the selfie flag.
        // Mode 1 ignores both flags, and every mode except 2 sets the selfie flag. The tip sits
        // above the shutter and hides after 3 seconds.
        if (cameraPresenter.getCameraParams().getCameraMode() != 3 &&
                cameraPresenter.getCameraParams().getCameraMode() != 4 &&
                !(cameraPresenter.getCameraParams().getCameraMode() == 2 &&
                        AppInitUtil.isGifVideoTipShown(BaseApplication.getApplication())) &&
                !(cameraPresenter.getCameraParams().getCameraMode() == 0 &&
                        AppInitUtil.isGifSelfieTipShown(BaseApplication.getApplication())) &&
                !AppFeatureFlags.isLiteMode()) {
            ViewAnimator.show(binding.gifTipLayout);
            TextView tv = (TextView) binding.gifTipLayout.getRoot().findViewById(R.id.arvideo_2_gif_tv);
            if (cameraPresenter.getCameraParams().getCameraMode() == 2) {
                AppInitUtil.setGifVideoTipShown(BaseApplication.getApplication(), true);
                tv.setText(ResourceUtils.getString(R.string.gif_camera_tip_video_content));
            } else {
                AppInitUtil.setGifSelfieTipShown(BaseApplication.getApplication(), true);
                tv.setText(ResourceUtils.getString(R.string.gif_camera_tip_selfie_content));
            }
            RelativeLayout.LayoutParams paramsCapture = (RelativeLayout.LayoutParams) binding.captureLayout.getLayoutParams();
            RelativeLayout.LayoutParams paramsButton = (RelativeLayout.LayoutParams) binding.cameraButton.getLayoutParams();
            // Half the capture layout height, plus half the button height, plus half the
            // navigation bar height. For example, 200, 80 and 48 px give 100 + 40 + 24 = 164 px of
            // bottom margin.
            int offset = paramsCapture.height / 2 + paramsButton.height / 2 + DensityUtil.getNavigationBarHeight(this) / 2;

            captureButtonView = (RelativeLayout) binding.gifTipLayout.getRoot();
            ViewUtils.setBottomMargin(captureButtonView, offset);
            if (hideButtonRunnable == null) {
                hideButtonRunnable = new HideCaptureButtonRunnable();
            }
            hasPendingAr = false;
            // An earlier post is not removed here. ShootModeChangeListener reposts the hide with a
            // fresh 3-second delay when switching from mode 0 to mode 2.
            ThreadUtils.postDelayed(hideButtonRunnable, 3000);
        }
    }

    /**
     * 相册按钮缩放出现的动画
     */
    private void playShutterAnimation() {
        // Runs 500 ms after a successful save. It grows the album button from 0 to full scale over
        // 600 ms, marks the album as having images and restores full alpha.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(binding.topBar.albumButton, "scaleX", 0.0f, 1.0f).setDuration(600),
                ObjectAnimator.ofFloat(binding.topBar.albumButton, "scaleY", 0.0f, 1.0f).setDuration(600)
        );
        set.start();
        gridVisible = true;
        binding.topBar.albumButton.setSelected(false);
        binding.topBar.albumButton.setAlpha(1f);
    }


    /**
     * 处理从Web传递的实体
     */
    private boolean handleWebEntity() {
        // Handles the launching intent's entity and returns true whenever one is present. Host
        // checks run before mode checks, so the hosts "datoutie" and "style" win over any mode.
        // Mode "ar" needs AR support and goes to search when the theme is "arsearch", and to
        // montage otherwise. Lite mode stops before the current filter is reapplied. With no
        // entity, the download check runs and the result is false.
        CameraParamsModel model = cameraPresenter.getCameraParams();
        if (model.getWebEntity() != null) {
            // Every host except "movie" turns auto focus off.
            if (!"movie".equalsIgnoreCase(model.getWebEntity().getHost())) {
                autoFocusEnabled = false;
            }
            if ("datoutie".equalsIgnoreCase(model.getWebEntity().getHost())) {
                FacebookEventTracker.logEvent(this, "camera click anime");
                return true;
            }
            if ("style".equalsIgnoreCase(model.getWebEntity().getHost())) {
                binding.modeSwitcher.setCameraMode(4);
                return true;
            }
            if ("ar".equalsIgnoreCase(model.getWebEntity().getMode()) && ArFeatureUtil.isArSupported(this)) {
                if ("arsearch".equalsIgnoreCase(model.getWebEntity().getTheme())) {
                    handleArSearch(model.getWebEntity());
                } else {
                    handleMontageEntity(model.getWebEntity());
                }
                FacebookEventTracker.logEvent(this, "camera click ar");
                return true;
            }
            if ("filter".equalsIgnoreCase(model.getWebEntity().getMode())) {
                applyFilterEntity(model.getWebEntity());
                FacebookEventTracker.logEvent(this, "camera click filter");
                return true;
            }
            if ("movie".equalsIgnoreCase(model.getWebEntity().getHost())) {
                // The movie entity is applied here only when no material download is pending;
                // otherwise nothing is applied in this branch.
                if (!MaterialDownloadChecker.needsDownload()) {
                    applyWebEntity(model.getWebEntity());
                }
                return true;
            }
            if ("argiphy".equalsIgnoreCase(model.getWebEntity().getMode())) {
                handleGiphyEntity(model.getWebEntity());
                return true;
            }

            if (AppFeatureFlags.isLiteMode()) {
                return true;
            }

            if (!"movie".equalsIgnoreCase(model.getWebEntity().getHost())) {
                FilterParamsModel filterParams = cameraPresenter.getFilterParams();
                if (filterParams.getFilter() != null && !filterParams.isLastClickAr()) {
                    applyFilter(filterParams.getFilter(), true);
                }
            }
            return true;
        } else {
            handleMaterialSelection();
            autoFocusEnabled = false;
        }
        return false;
    }

    /**
     * 切换前后置摄像头
     */
    private void switchCameraLens() {
        // Outside camera modes 3 and 4, a material with isLockCamera set to 1 blocks the switch
        // and shows a tip. After switching, the front flash view shows only while recording on
        // camera id 0. The material live data gets false for id 0 and true for any other id.
        if (cameraPresenter.getCameraParams().getCameraMode() != 3
                && cameraPresenter.getCameraParams().getCameraMode() != 4) {
            ArMaterial showCameraButton = cameraPresenter.getFilterParams().getArMaterialEntity();
            if (showCameraButton != null && showCameraButton.getIsLockCamera() == 1) {
                tipHelper.showTip(getString(R.string.switching_camera_lenses_is_not_supported), 500, 1000, 300);
                return;
            }
        }

        cameraPresenter.switchCamera();

        if (binding.cameraButton.isRecording() && cameraPresenter.getCameraParams().getCameraId() == 0) {
            binding.topBar.frontFlashView.setVisibility(View.VISIBLE);
        } else {
            binding.topBar.frontFlashView.setVisibility(View.GONE);
        }

        if (cameraViewModel != null) {
            cameraViewModel.getMaterialLiveData().postValue(
                    cameraPresenter.getCameraParams().getCameraId() == 0 ? false : true);
        }
    }

    /**
     * 恢复退出时最后使用的AR素材
     */
    private void restoreLastArMaterial() {
        // Restores the last AR material once. The flag is cleared right away, before the
        // asynchronous load answers. A downloaded material is selected by its number; a missing or
        // undownloaded one selects material 500016 instead.
        if (AppInitUtil.isRestoreArEnabled(AppContextHolder.getContext())) {
            long arId = AppInitUtil.getLastArMaterialId(this);
            ArMaterialLoader.getInstance().loadMaterial((int) arId, material ->
            {
                int materialId;
                if (material != null && material.isDownload()) {
                    materialId = material.getNumber();
                } else {
                    materialId = 500016;
                }
                arMaterialViewModel.selectMaterial(materialId, false);
            });
            AppInitUtil.setRestoreArEnabled(AppContextHolder.getContext(), false);
        }
    }

    /**
     * 更新闪光灯相关界面状态
     */
    private void applyFlashMode() {
        // An empty flash mode from the presenter shows a failure tip. Otherwise the flash row of
        // the open panel is redrawn. When that panel was never created, the method returns with
        // nothing to update.
        if (!TextUtils.isEmpty(cameraPresenter.getFlashMode())) {
            if (isCameraLocked()) {
                if (arPanel2 == null) return;
                arPanel2.updateFlash(cameraPresenter.getCameraParams(), true);
            } else {
                if (arPanel == null) return;
                arPanel.updateFlash(cameraPresenter.getCameraParams(), true);
            }

        } else
            showToastOnUiThread(getString(R.string.set_flash_failed));
    }

    /**
     * 隐藏当前的底部功能页面，动画结束后再通知页面
     */
    private void hideBottomFunctionFragment() {
        // The fragment gets beforeHide, is hidden at once with the slide-down animation, and gets
        // afterHide 300 ms later. A local reference is kept because the field is cleared
        // immediately. The delayed call first checks that the activity is still alive.
        Fragment f = this.bottomFunctionAdapter;
        if (f != null && !f.isHidden()) {
            this.bottomFunctionAdapter.beforeHide();
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.beauty_bottom_menu_up, R.anim.beauty_bottom_menu_down)
                    .hide(bottomFunctionAdapter)
                    .commitNowAllowingStateLoss();
            BaseBottomSubFragment delayedFragment = bottomFunctionAdapter;
            ThreadUtils.postDelayed(() -> {
                if (delayedFragment == null || isFinishing() || isDestroyed()) {
                    return;
                }
                delayedFragment.afterHide();
            }, 300);
            bottomFunctionAdapter = null;
            currentFunction = null;
        }
    }

    /**
     * 切换拍照比例
     */
    private void switchPictureRatio() {
        // Ignored in camera state 3; a locked ratio shows a tip instead. Otherwise the presenter
        // switches the ratio and every layout that depends on it is refreshed: AR helpers, GIF
        // touch area, tip position, mode helper, shutter offset and look wheel. A returned type of
        // 1 or 2 logs the "4:3" or "1:1" label; any other type logs "9:16".
        if (cameraPresenter.getCameraParams().getCameraState() == 3) {
            return;
        }
        if (cameraPresenter.isRatioLocked()) {
            tipHelper.showTip(getString(R.string.changing_ratios_is_not_supported), 500, 1000, 300);
            return;
        }
        int ratioType = cameraPresenter.switchRatio();
        arCameraHelper.update(cameraPresenter.getCameraParams());
        if (arHelper != null) {
            arHelper.bind(this, cameraPresenter.getCameraParams());
        }
        if (cameraPresenter.getCameraParams().isHasArGiphyPicture()) {
            updateSizeForRatio(true);
            cameraPresenter.updateTouchArea(cameraPresenter.getCameraParams().getScreenSizePoint(),
                    cameraPresenter.getCameraParams().getValidTouchRect());
        }
        arTipHelper.onRatioChanged(cameraPresenter.getCameraParams().getPictureRatio());
        modeHelper.updateLayout(cameraPresenter.getCameraParams().getPictureRatio(),
                binding.previewLayout.getMarginTopOfDisplayArea());
        updateCameraButtonOffset();
        if (ratioType == 1) {
            cameraPresenter.trackEvent("\u6bd4\u4f8b", "4:3");
        } else if (ratioType == 2) {
            cameraPresenter.trackEvent("\u6bd4\u4f8b", "1:1");
        } else {
            cameraPresenter.trackEvent("\u6bd4\u4f8b", "9:16");
        }
        if (lookWheelFragment != null && lookWheelFragment.isVisible()) {
            lookWheelFragment.setRatio(ratioType);
        }
    }

    /**
     * 恢复蒙太奇入口及顶部按钮的显示
     */
    private void restoreMontageEntry() {
        // Shows the montage button again when isMontageReady holds, hides the montage back button
        // and tip, shows settings and resets the bottom function state.
        binding.montageButton.setVisibility(isMontageReady() ? View.VISIBLE : View.GONE);
        binding.montageBackButton.setVisibility(View.GONE);
        binding.montageTipView.setVisibility(View.GONE);
        binding.topBar.settingsButton.setVisibility(View.VISIBLE);
        bottomFunctionController.reset();
    }

    /**
     * 根据录制状态更新界面，已有录制内容时按比例切换删除按钮的图标
     */
    private void refreshRecordControls() {
        // With no recorded progress, the AR helper is updated from the record params and the
        // montage button is rechecked. With progress, only the delete icon changes, and ratio 3
        // uses its full-screen variant.
        if (!binding.cameraButton.hasProgress()) {
            arCameraHelper.update(cameraPresenter.getRecordParams());
            updateMontageButtonVisibility();
        } else if (cameraPresenter.getCameraParams().getPictureRatio() == 3) {
            binding.deleteVideoButton.setImageResource(R.drawable.camera_delete_video_full_highlight_normal_in_b);
        } else {
            binding.deleteVideoButton.setImageResource(R.drawable.camera_delete_video_highlight_normal_in_b);
        }
    }

    /**
     * 隐藏已显示的滤镜和美妆页面
     */
    private void hideStaleFragments() {
        // Looks up both fragments by tag, so the fields follow a recreated instance, and hides
        // each one that is added and visible in its own immediate commit.
        filterFragment = (FilterFragment) getSupportFragmentManager()
                .findFragmentByTag(FilterFragment.TAG);
        if (filterFragment != null && filterFragment.isAdded() && !filterFragment.isHidden()) {
            getSupportFragmentManager().beginTransaction()
                    .hide(filterFragment)
                    .commitNowAllowingStateLoss();
        }
        makeupFragment = (MakeupFragment) getSupportFragmentManager()
                .findFragmentByTag("MakeupFragment");
        if (makeupFragment != null && makeupFragment.isAdded() && !makeupFragment.isHidden()) {
            getSupportFragmentManager().beginTransaction()
                    .hide(makeupFragment)
                    .commitNowAllowingStateLoss();
        }
    }


    /**
     * 更新AR素材相关状态，未订阅时取消付费素材
     */
    private void refreshArMaterialHelper() {
        // Binds the AR helper when AR is supported, creating it on first use; without AR support
        // the material is cleared. For users without a subscription, an applied material that
        // needs payment is removed.
        updateCaptureButtonVisibility();

        if (ArFeatureUtil.isArSupported(this)) {
            if (arHelper == null) {
                arHelper = new ArHelper(binding.arPanelContainer);
            }
            arHelper.bind(CameraActivity.this, cameraPresenter.getCameraParams());
        } else {
            arMaterialViewModel.applyMaterial(null);
        }

        if (!FeatureGateUtil.isSubscribed()) {
            if (cameraPresenter != null && cameraPresenter.getFilterParams() != null) {
                ArMaterial m = arMaterialViewModel.getAppliedMaterial().getValue();
                if (m != null && m.isNeedPay()) {
                    arMaterialViewModel.applyMaterial(null);
                }
            }

        }
    }

    /**
     * 非模式3且未在录制时隐藏引导视图
     */
    private void hideGuideView() {
        // Hides the guide outside camera mode 3, unless a recording is running.
        if (cameraPresenter.getCameraParams().getCameraMode() != 3) {
            if (!binding.cameraButton.isRecording()) {
                ViewAnimator.hide(binding.guideLayout);
            }
        }
    }

    /**
     * 调整拍摄按钮相对于其父控件底部的偏移量
     */
    private void updateCameraButtonOffset() {
        // For ratio 1 the bottom layout sits the full capture height plus 10 dp above the bottom,
        // so a 200 px capture layout gives 200 px plus 10 dp. For other ratios it is computed
        // after the button is laid out: 2 dp plus the bottom bar height plus the status bar
        // height, minus the button's screen y that initViews stored.
        RelativeLayout.LayoutParams paramsCapture = (RelativeLayout.LayoutParams) binding.captureLayout.getLayoutParams();
        int offset = paramsCapture.height / 2;

        if (cameraPresenter.getCameraParams().getPictureRatio() == 1) {
            // offset is half the height, rounded down, so an odd height such as 201 gives 200
            // here.
            int fullOffset = offset * 2 + DensityUtil.dip2px(10.0f);
            ViewUtils.setBottomMargin(binding.bottomLayout, fullOffset);
        } else {
            binding.cameraButton.post(() -> {
                int statusBarHeight = StatusBarUtil.getStatusBarHeight(AppContextHolder.getContext());
                int postOffset = DensityUtil.dip2px(2.0f) + BottomBarSizes.getBottomBarHeight() + statusBarHeight
                        - cameraPresenter.getCameraParams().getCameraButtonLocation();
                ViewUtils.setBottomMargin(binding.bottomLayout, postOffset);
            });
        }
    }

    /**
     * 通知AR相机已就绪
     */
    private void notifyArCameraReady() {
        // Sends true on the AR view model's camera-ready stream. resetArState, the null-material
        // observer and a single tap that closes the AR panel send it.
        arMaterialViewModel.getCameraReadyEvent().setValue(true);
    }

    private void refreshMakeupFragment() {
        if (beautyFragment != null) {
            beautyFragment.refresh();
        }
    }

    /**
     * 隐藏蒙太奇按钮及提示
     */
    private void hideMontageViews() {
        // Hides both the montage button and its new tip.
        binding.montageButton.setVisibility(View.GONE);
        binding.montageNewTip.setVisibility(View.GONE);
    }

    /**
     * GIF提示正在显示时将其隐藏
     */
    private void hideGifTipIfShown() {
        // Sets hasPendingAction only when the tip was showing, so the pending hide runnable does
        // not animate it a second time.
        if (!ViewAnimator.isShowing(binding.gifTipLayout.getRoot())) return;
        hasPendingAction = true;
        ViewAnimator.hide(binding.gifTipLayout);
    }

    /**
     * 加载图库里面的图片列表
     */
    private void loadImageBuckets() {
        // Needs permission state 1. The album button is dimmed at once, except in camera mode 3,
        // then a background task checks for pictures. Because && binds tighter than ||, the button
        // is restored when the activity is resumed, pictures exist and the mode is 0, or whenever
        // the mode is 4.
        if (cameraPresenter.getCameraParams() == null || cameraPresenter.getCameraParams().getPermissionState()
                != 1) {
            return;
        }
        gridVisible = false;

        if (cameraPresenter.getCameraParams().getCameraMode() == 3) {
            binding.topBar.albumButton.setSelected(false);
            binding.topBar.albumButton.setAlpha(1f);
        } else {
            binding.topBar.albumButton.setSelected(true);
            binding.topBar.albumButton.setAlpha(0.5f);
        }
        if (!isLoadingImageBuckets) {
            isLoadingImageBuckets = true;
            TaskExecutor.execute(new NamedTask("GetImageBucketsTask") {

                @Override
                public void doInBackground() {
                    //检查相册是否有图片，决定是否显示缩略图
                    final boolean hasImages = AlbumProvider.hasImages(AppContextHolder.getContext());
                    ThreadUtils.runOnUiThread(() -> gridVisible = hasImages);

                    if (isActivityResumed() && hasImages
                            && cameraPresenter.getCameraParams().getCameraMode() == 0
                            || cameraPresenter.getCameraParams().getCameraMode() == 4) {


                        ThreadUtils.runOnUiThread(() -> {
                            binding.topBar.albumButton.setSelected(false);
                            binding.topBar.albumButton.setAlpha(1f);

                        });
                    }
                    ThreadUtils.runOnUiThread(() -> isLoadingImageBuckets = false);
                }
            });
        }
    }

    /**
     * 移除AR相关页面，并同步当前选中的AR素材
     */
    private void syncArDisplay() {
        // Returns without AR support. The AR, AR search and AR GIF fragments are removed. Then,
        // unless a restore is pending, a positive helper AR id that differs from the stored one is
        // saved and passed to the view model.
        if (!ArFeatureUtil.isArSupported(this)) {
            return;
        }
        ViewUtils.removeFragment(getSupportFragmentManager(), BottomFunction.AR.getTag());
        ViewUtils.removeFragment(getSupportFragmentManager(), BottomFunction.AR_SEARCH.getTag());
        ViewUtils.removeFragment(getSupportFragmentManager(), BottomFunction.AR_GIPHY.getTag());
        if (!AppInitUtil.isRestoreArEnabled(AppContextHolder.getContext())) {
            int arId = arHelper.getArId();
            int id = AccountUtils.getSelectedArId(this);
            if (arHelper != null) {
                if (arId > 0 && arId != id) {
                    AccountUtils.setSelectedArId(this, arHelper.getArId());
                    arMaterialViewModel.syncSelectedId(arHelper.getArId());
                }
            }
        }
    }


    /**
     * Registers the effect, tip, compare, select, head-scale and hint observers once. Later calls
     * from showTab return at the flag check.
     */
    private void initObservers() {
        if (liveDataObserved) {
            return;
        }
        cameraViewModel.getEffectChangeEvent().observe(this, effect -> {
            if (effect == null) {
                return;
            }
            int type = effect.getType();
            int beautyProgress = effect.getDefaultProgress();
            // 接近默认值时吸附到默认值
            if (Math.abs(effect.getProgress() - beautyProgress) <= 2) {
                // For example, with a default of 60, a progress of 58 or 62 snaps to 60, while 57
                // stays 57.
                effect.setProgress(beautyProgress);
            }
            int seekBarProgress = effect.getProgress();
            int filterProgress = 0;
            // Types 1, 10 and 11 show a value centred on 50. Type 12 sends the presenter 2 ×
            // progress − 100, so 0..100 maps to −100..100; progress 75 sends 50 and shows 25.
            // Other types show and send the raw progress.
            if (type == 1 || type == 10 || type == 11) {
                beautyProgress = seekBarProgress - 50;
            } else if (type == 12) {
                filterProgress = effect.getProgress() * 2 - 100;
                //新美颜滤镜逻辑，取消当前的相机滤镜
                if (cameraPresenter.getFilterParams().getFilter() != null && cameraPresenter.getFilterParams().getFilter().getFilterIdNotNull() != 0) {
                    cameraPresenter.changeFilter(BeautyFilterManager.Companion.getInstance().getFilterById(0));
                }
                beautyProgress = seekBarProgress - 50;
            } else {
                beautyProgress = seekBarProgress;
            }
            boolean isClick = type == 12 || type == 1;
            if (effect.isShowTip()) {
                // During a drag the tip stays up, with a duration of Integer.MAX_VALUE.
                tipHelper.showEffectTip(effect.getTitle(), beautyProgress, isClick, 0, Integer.MAX_VALUE, 0);
            }
            if (type == 12) {
                cameraPresenter.applyBeautyEffect(type, filterProgress);
            } else {
                cameraPresenter.applyBeautyEffect(type, effect.getProgress());
            }
            // With head scaling on, type 13 sets the scale to progress / 100; any other type
            // clears the face rectangle.
            if (cameraViewModel.getHeadScaleEnabled().getValue() != null && cameraViewModel.getHeadScaleEnabled().getValue()) {
                if (type == 13) {
                    binding.headScaleView.setHeadScale(effect.getProgress() / 100f);
                } else {
                    binding.headScaleView.setFaceRect(null, 0f, 0f);
                }
            }
        });

        cameraViewModel.getTipEvent().observe(this, bitmap -> {
            tipHelper.showTip(bitmap, 500, 1000, 300);
        });
        cameraViewModel.getCompareEvent().observe(this, compare -> {
            if (compare == null) {
                return;
            }
            // Type 3 shows an effect tip. Type 5 resets effects. Type 4 turns compare mode on for
            // action 2 and off otherwise, then logs it. Type 6 marks the preview as pressed for
            // action 2.
            switch (compare.getType()) {
                case 3:
                    boolean isClick = compare.getEffect() != null && (compare.getEffect().getType() == 12 || compare.getEffect().getType() == 1);
                    tipHelper.showEffectTip(compare.getTitle(), compare.getTipProgress(), isClick, 0, 0, 600);
                    break;
                case 5:
                    cameraPresenter.onEffectReset();
                    break;
                case 4:
                    cameraPresenter.setCompareMode(compare.getAction() == 2);
                    StatisticsAgent.logEvent(
                            "selfie_compare_clk",
                            "mode_a",
                            cameraPresenter.getModeName()
                    );
                    break;
                case 6:
                    cameraPresenter.setPreviewPressed(compare.getAction() == 2);
                    break;
            }
        });

        cameraViewModel.getEffectSelectEvent().observe(this, effect -> {
            if (effect == null) {
                return;
            }
            if (effect != null) {
                //新美颜滤镜逻辑，取消当前的相机滤镜
                if (effect.getType() == 12) {
                    // Picking type 12 replaces a non-zero camera filter with filter id 0, as the
                    // drag path does, and refreshes the filter UI without a tip.
                    if (cameraPresenter.getFilterParams().getFilter() != null && cameraPresenter.getFilterParams().getFilter().getFilterIdNotNull() != 0) {
                        Filter filter = BeautyFilterManager.Companion.getInstance().getFilterById(0);
                        cameraPresenter.changeFilter(filter);
                        applyFilter(filter, false);
                    }
                }
            }
            if (cameraPresenter != null) {
                cameraPresenter.selectEffectType(effect.getType());

            }
            int type = effect.getType();
            int beautyProgress = effect.getProgress();
            // Same centring as the drag path for types 1, 10, 11 and 12; this tip fades after 1
            // second.
            if (type == 1 || type == 10 || type == 11) {
                beautyProgress = effect.getProgress() - 50;
            } else if (type == 12) {
                beautyProgress = effect.getProgress() - 50;
            }
            boolean isClick = type == 12 || type == 1;
            tipHelper.showEffectTip(effect.getTitle(), beautyProgress, isClick, 0, 0, 1000);

        });

        cameraViewModel.getHeadScaleEnabled().observe(this, cameraPresenter::setHeadScaleEnabled);
        cameraViewModel.getHideHintEvent().observe(this, (enable)-> binding.hintView.setVisibility(View.GONE));
        liveDataObserved = true;
    }


    /**
     * Builds the fragment once per field value. An instance found by tag that is still added is
     * removed and replaced with a new one. Then the panel callback, intensity listener and source
     * 1 are set on the fragment, and source 1 on the presenter.
     */
    private void initBeautyEffectFragment() {
        if (beautyFragment != null) {
            return;
        }
        beautyFragment = (BottomMenuFragment) getSupportFragmentManager().findFragmentByTag("BeautyFilterEffectNewFragment");
        if (beautyFragment == null) {
            beautyFragment = BottomMenuFragment.newInstance(1);
        } else {
            if (beautyFragment.isAdded()) {
                getSupportFragmentManager().beginTransaction().remove(beautyFragment).commitNowAllowingStateLoss();
                beautyFragment = BottomMenuFragment.newInstance(1);
            }
        }
        beautyFragment.setPanelCallback(new FilterPanelCallback());
        beautyFragment.setOnIntensityChangeListener(new FilterIntensityDragListener());
        beautyFragment.setSource(1);
        cameraPresenter.setBeautySource(1);
    }

    /**
     * Montage dress layout. It selects the dress function, swaps the bottom and top bars for the
     * montage ones, hides the function row, shows the montage controller and closes popups.
     */
    private void enterMontageMode2() {
        bottomFunctionController.selectFunction(BottomFunction.MONTAGE_DRESS);
        binding.bottomBar.getRoot().setVisibility(View.GONE);
        binding.montageBottomBar.setVisibility(View.VISIBLE);
        binding.montageTopBar.setVisibility(View.VISIBLE);
        binding.topBarLayout.setVisibility(View.GONE);

        binding.topBar.functionLayout.setVisibility(View.GONE);

        montageController.show();
        dismissPopups();
    }

    /**
     * Any movie effect fragment under its tag is removed, so createBottomFragment falls back to
     * beautyFilterFragment. That fragment gets the current movie filter and both listeners here.
     */
    private void initMovieEffect() {
        ViewUtils.removeFragment(getSupportFragmentManager(), BottomFunction.MOVIE_EFFECT.getTag());
        beautyFilterFragment.getCurrentFilter().setValue(cameraPresenter.getMovieFilterModel().getFilter());
        beautyFilterFragment.setOnFilterSelectListener(new FilterSelectListener());
        beautyFilterFragment.setOnIntensityChangeListener(new FilterIntensitySeekListener());
    }

    /**
     * 初始化Tab
     */
    private void initIndicatorBar() {
        // The tabs have types 1, 2 and 4. A click goes to reportBeautyFunc, which opens the tab
        // and logs it.
        indicatorBar = new IndicatorBar(this);
        List<IndicatorBar.Tab> tabList = new ArrayList<>();
        tabList.add(new IndicatorBar.Tab(getString(R.string.filter), 1));
        tabList.add(new IndicatorBar.Tab(getString(R.string.beauty_face), 2));
        tabList.add(new IndicatorBar.Tab(getString(R.string.make_up), 4));
        indicatorBar.setOnTabClickListener(new IndicatorBar.OnTabClickListener() {
            @Override
            public void onTabClick(IndicatorBar.Tab tab) {
                reportBeautyFunc(tab.getType());
            }
        });
        indicatorBar.bindTabs(binding.tabContainer, tabList);
    }

    /**
     * Wires the controls, shutter, gesture, focus and brightness listeners, then picks the
     * starting mode from the protocol. Comic gives 1, movie 3, style 4 with the given or default
     * look wheel item, and video 2. With no protocol, and the look wheel ready and enabled, its
     * stored mode is used. syncArDisplay and the fragment setup run before the protocol step.
     */
    private void initViews() {
        binding.previewLayout.addOnLayoutChangeListener(this);
        binding.topBar.backButton.setOnClickListener(this);
        binding.topBar.flashButton.setOnClickListener(this);
        binding.topBar.ratioButton.setOnClickListener(this);
        binding.topBar.settingsButton.setOnClickListener(this);
        binding.topBar.switchCameraButton.setOnClickListener(this);
        binding.topBar.timerButton.setOnClickListener(this);
        binding.entranceButton.setVisibility(View.GONE);
        binding.albumButton.setOnClickListener(this);
        binding.filterButton.setOnClickListener(this);
        binding.beautyButton.setOnClickListener(this);
        binding.arButton.setOnClickListener(this);
        binding.makeupButton.setOnClickListener(this);
        binding.confirmButton.setOnClickListener(this);
        binding.cancelButton.setOnClickListener(this);
        binding.newTagView.setVisibility(View.GONE);
        if (isCameraLocked()) {
            binding.lockIcon.setVisibility(View.VISIBLE);
            binding.lockTip.setVisibility(View.VISIBLE);
        }

        binding.cameraButton.setCallback(shutterListener = new ShutterListener());
        // Video is offered only when the media library is supported and the screen was not opened
        // to capture for a caller.
        binding.cameraButton.setSupportVideo(MtmvUtils.isSupported() && !cameraPresenter.getCameraParams().isCapture());
        // A capture request locks the mode switch bar; with an AR entity the bar is also hidden.
        if (cameraPresenter.getCameraParams().isCapture()) {
            binding.modeSwitchBar.disableModeSwitch();
            WebEntity webEntity = cameraPresenter.getCameraParams().getWebEntity();
            if (webEntity != null && "ar".equalsIgnoreCase(webEntity.getMode())) {
                ViewAnimator.hide(binding.modeSwitchBar);
            }
        }

        if (BeautyUtil.isLookWheelEnabled()) {
            if (cameraPresenter.getCameraParams().getWebEntity() != null) {
                LookWheelHelper.setEnabled(false);
            } else {
                LookWheelHelper.setEnabled(true);
            }
        }

        syncArDisplay();
        initBeautyEffectFragment();
        initMovieEffect();

        removeLookWheelFragment();
        // Called for its side effects: stale fragments are hidden and the field for the last tab
        // is prepared. The returned fragment is not used.
        getFragment(AppInitUtil.getLastFragmentIndex(), true);

        arCameraHelper.bind(cameraPresenter.getCameraParams());
        binding.modeSwitchBar.setOnCameraModeSwitchListener(new ShootModeChangeListener());
        if (cameraPresenter.getCameraParams().isComicProtocol()) {
            binding.cameraButton.animateModeChange(0, 1);
            binding.modeSwitchBar.setCameraMode(1);
        } else if (cameraPresenter.getCameraParams().isMovieProtocol()) {
            binding.modeSwitchBar.setCameraMode(3);
            arCameraHelper.bind(cameraPresenter.getCameraParams());
        } else if (cameraPresenter.getCameraParams().isStyleProtocol()) {

            if (!LookWheelHelper.isInitialized()) {
                LookWheelHelper.setMode(LookWheelHelper.MODE_STYLE);
            }
            LookWheelHelper.initData();
            LookWheelHelper.initPanel();

            String item = cameraPresenter.getCameraParams().getWebEntity().getItem();

            if (!TextUtils.isEmpty(item)) {
                LookWheelHelper.selectItem(item);
            } else {
                LookWheelHelper.selectItem(LookWheelHelper.getDefaultItem());
            }
            binding.modeSwitchBar.setCameraMode(4);
            arCameraHelper.bind(cameraPresenter.getCameraParams());
        } else if (cameraPresenter.getCameraParams().isVideoProtocol()) {
            binding.cameraButton.animateModeChange(0, 2);
            binding.modeSwitchBar.setCameraMode(2);
            FacebookEventTracker.logEvent(this, "camera click video");

        } else if (BeautyUtil.isLookWheelReady()) {
            LookWheelHelper.selectItem(LookWheelHelper.getDefaultItem());
            if (LookWheelHelper.getMode() == LookWheelHelper.MODE_STYLE) {
                LookWheelHelper.setMode(LookWheelHelper.MODE_DEFAULT);
            }

            if (BeautyUtil.isLookWheelEnabled()) {
                if (!cameraPresenter.getCameraParams().isContainProtocol()) {
                    binding.modeSwitchBar.setCameraMode(LookWheelHelper.getCameraMode());
                    cameraPresenter.getCameraParams().setCameraMode(LookWheelHelper.getCameraMode());
                }
            }
        }
        binding.faceView.setShouldShowFaceRect(false);
        binding.faceView.setCallback(new FaceDetectListener());
        binding.entranceButton.setOnClickListener(view -> {
            cameraPresenter.onEntranceClick();
        });

        binding.deleteButton.setOnClickListener(view -> {
            // Taps less than 200 ms apart are ignored.
            if (ClickThrottle.isFastClick(200L)) {
                return;
            }
            refreshRecordControls();
        });

        gestureWidget = new GestureHelper(this, new GestureHandler());
        gestureWidget.setEnabled(!AppInitUtil.isGestureDisabled(this));
        binding.gestureLayer.setOnTouchListener((v, event) -> {
            return gestureWidget.onTouchEvent(event);
        });
        binding.focusView.setOnFocusListener((success) -> {
            // Focus results are ignored in touch mode, where touches belong to the AR material;
            // otherwise the presenter is told and the result is logged.
            if (cameraViewModel.isTouchMode()) {
                return;
            }
            cameraPresenter.onFocused();
            HashMap<String, String> map = new HashMap<>(8);
            map.put("mode_a", cameraPresenter.getModeName());
            map.put("is_success", success?"yes":"no");
            StatisticsAgent.logEventWithParams("selfie_focus_clk", map);

        });

        binding.brightnessSeekBar.setOnSeekBarChangeListener(new BrightnessSeekListener());
        // Forwards every event to the camera button and dims the area to 0.7 while it is pressed.
        // Returning true keeps the rest of the gesture here.
        binding.shutterArea.setOnTouchListener((v, event) -> {
            binding.cameraButton.onShutterTouch(event);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    binding.shutterArea.setAlpha(0.7f);
                    binding.shutterIcon.setPressed(true);
                    break;
                case MotionEvent.ACTION_UP:
                    binding.shutterArea.setAlpha(1.0f);
                    binding.shutterIcon.setPressed(false);
                    break;
            }
            return true;
        });
        initIndicatorBar();
        if (!TextUtils.isEmpty(AppInitUtil.getPromoImageUrl(this)) && !TextUtils.isEmpty(AppInitUtil.getPromoLink(this))
                && NetworkUtil.isNetworkAvailable(this) && AppInitUtil.getActivePromotion() == null) {

            ImageLoader.with(this).load(AppInitUtil.getPromoImageUrl(this)).into(binding.promoImage);
            binding.promoImage.setVisibility(View.VISIBLE);
            binding.promoImage.setOnClickListener(this::onClick);
            isArTipEnabled = true;
        }
        binding.arTipView.setOnClickListener((v) -> {
            v.setVisibility(View.GONE);
            arCameraHelper.dismissTip();
            updateArTip(true);
        });
        // Posted so the button already has a screen position. The stored y feeds the non-ratio-1
        // branch of updateCameraButtonOffset.
        binding.cameraButton.post(() -> {
            int[] location = new int[2];
            binding.cameraButton.getLocationOnScreen(location);
            cameraPresenter.getCameraParams().setCameraButtonLocation(location[1]);
            updateCameraButtonOffset();
        });
        if (cameraPresenter != null && cameraPresenter.getCameraParams() != null
                && cameraPresenter.getCameraParams().getPictureRatio() == 3) {
            binding.ratioIcon.setImageResource(R.drawable.camera_ar_full_iv_ic_in_b_sel);
        }
        updateTrendVisibility();
        // The indicator observers are registered only when enabled. A null x hides the line, and
        // the visibility observer changes it only when the value differs.
        if (AppInitUtil.isIndicatorEnabled()) {
            cameraViewModel.getIndicatorX().observe(this, x -> {
                if (x != null) {
                    binding.indicatorLine.setX(x);
                } else {
                    if (binding.indicatorLine.getVisibility() != View.GONE) {
                        binding.indicatorLine.setVisibility(View.GONE);
                    }
                }
            });
            cameraViewModel.getIndicatorVisible().observe(this, visible -> {
                if (visible) {
                    if (binding.indicatorLine.getVisibility() != View.VISIBLE) {
                        binding.indicatorLine.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (binding.indicatorLine.getVisibility() != View.GONE) {
                        binding.indicatorLine.setVisibility(View.GONE);
                    }
                }
            });
        }

    }

    /**
     * Brightness slider. Only user changes reach the presenter. Values within 3 of 50 snap to 50,
     * so 47 to 53 all send 50. The setProgress call raises another change with fromUser false,
     * which is ignored.
     */
    class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                // 靠近中间值时吸附到中间值
                if (Math.abs(progress - 50) <= 3) {
                    progress = 50;
                    binding.brightnessSeekBar.setProgress(progress);
                }
                cameraPresenter.setBrightness(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            //DO NOTHING;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            StatisticsAgent.logEvent(
                    "selfie_brightness_clk",
                    "\u4eae\u5ea6\u6ed1\u7aff\u503c",
                    "" + seekBar.getProgress()
            );
        }
    }

    /**
     * Settings dialog callbacks for the arPanel2 path.
     */
    private class PanelCallback implements CameraFlashDialog.FilterPopupListener {

        PanelCallback() {
        }

        @Override
        public void onOpenRequested() {
            cameraPresenter.prepareFilterPanel();
            if (isCameraLocked())
                arPanel2.bindParams(cameraPresenter.getCameraParams(), true);
            else
                arPanel.bindParams(cameraPresenter.getCameraParams(), true);
        }

        @Override
        public void onCloseRequested() {
            applyFlashMode();
        }

        @Override
        public void onAlphaChanged(boolean show) {
            cameraPresenter.setFilterAlphaVisible(show);
        }
    }

    /**
     * Connects the view models to this screen and the presenter. Several observers set their live
     * data back to null or false after acting, so the same value is handled only once. The method
     * also gives the view models the picture ratio, parameters and presenter they read later.
     */
    private void observeViewModels() {
        getLifecycle().addObserver(cameraViewModel);
        cameraViewModel.getLastAlbumLiveData().observe(this, bitmap -> {
            gridVisible = true;
            binding.bottomBar.albumButton.setSelected(false);
            binding.bottomBar.albumButton.setAlpha(1f);
        });

        // On each value, attaches the camera controller to this activity when the presenter has
        // one.
        cameraViewModel.getFlagLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean initialized) {
                CameraController cameraController = cameraPresenter.getCameraController();
                if (cameraController != null) {
                    cameraController.attach(CameraActivity.this);
                }
            }
        });

        montageViewModel.getMontageEntryEvent().observe(this, visible -> {
            // && binds tighter than ||, so the adjust button shows in mode 0, or in mode 2 while
            // the mode switcher is collapsed. Any other case hides the montage views.
            if (visible != null && visible && (cameraPresenter.getCameraParams().getCameraMode() == 0
                    || cameraPresenter.getCameraParams().getCameraMode() == 2 && !binding.modeSwitcher.isExpanded())) {
                binding.montageAdjustButton.setVisibility(View.VISIBLE);
                if (MontageUtils.shouldShowAdjustTip(this)) {
                    binding.montageAdjustTip.setVisibility(View.VISIBLE);
                }
            } else {
                hideMontageViews();
            }
        });
        montageViewModel.getPickPhotoEvent().observe(this, montageClick -> {
            if (montageClick != null && montageClick) {
                Intent intent = new Intent(this, MyPageAlbumActivity.class);
                intent.putExtra("IS_CROP_EVENT", true);
                startActivityForResult(intent, 3);
            }
        });
        // Starting adjust hides the add button and the montage panel, turns the adjust tip off for
        // good and opens the adjust panel for the current ratio.
        binding.montageAdjustButton.setOnClickListener((v) -> {
            binding.montageAddButton.setVisibility(View.GONE);
            montageViewModel.startAdjust();
            arCameraHelper.setMontageVisible(false);
            MontageUtils.setShowAdjustTip(this, false);
            binding.montageAdjustTip.setVisibility(View.GONE);
            arCameraHelper.showMontageAdjust(cameraPresenter.getCameraParams().getPictureRatio(), getSupportFragmentManager());
            StatisticsAgent.logEvent("montage_adjust");
        });

        montageViewModel.getFinishEvent().observe(this, finish -> {
            if (finish != null && finish) {
                exitMontageWithConfirm();
            }
        });
        montageViewModel.getAddEnabledEvent().observe(this, addEnabled -> {
            if (addEnabled != null && addEnabled) {
                binding.montageAddButton.setVisibility(View.VISIBLE);
            } else
                binding.montageAddButton.setVisibility(View.GONE);
        });
        montageViewModel.getDressEnabledEvent().observe(this, dressEnabled -> {
            if (dressEnabled != null && dressEnabled) {
                bottomFunctionController.selectFunction(BottomFunction.MONTAGE_DRESS);
            } else {
                bottomFunctionController.selectFunction(BottomFunction.MONTAGE_ADJUST);
            }
        });
        // Updates that arrive before the first frame are dropped, not queued.
        montageViewModel.getUpdatesEvent().observe(this, updates -> {
            if (cameraReady) {
                cameraPresenter.updateMontageParts(updates);
            }
        });
        montageViewModel.getTipEvent().observe(this, tip -> tipHelper.show(tip, 200, 3000, 300));
        // When subscriptions are offered, a user without one who has reached the saved-item limit
        // gets the subscribe prompt. Otherwise the item is applied and saved.
        binding.montageSaveButton.setOnClickListener(v -> {
            ArMaterialIdFormatter formatter = ArMaterialIdFormatter.getInstance();
            if (FeatureGateUtil.isSubscribeOpen() && !FeatureGateUtil.isSubscribed() && formatter.isLimitReached()) {
                showSubscribePrompt();
                return;
            }
            cameraPresenter.applyMontageItem(montageViewModel.getSelectedItem());
            formatter.save(this, montageViewModel.getSelectedItem());
        });
        binding.montageExitButton.setOnClickListener(v -> {
            exitMontageWithConfirm();
        });
        cameraViewModel.getCaptureModeLiveData().observe(this, brushMode -> binding.cameraModeView.setCameraMode(brushMode));
        // A non-null style is stored in the camera params. The presenter gets every value,
        // including null.
        cameraViewModel.getCurrentStyleLiveData().observe(this, styleData -> {
            if (styleData != null) {
                cameraPresenter.getCameraParams().setStyleInfo(styleData);
            }
            cameraPresenter.applyStyle(styleData);
        });
        // Selecting a style takes a picture with shutter mode 0. It does nothing while the confirm
        // page is up or before the shutter listener exists.
        cameraViewModel.getSelectedStyleLiveData().observe(this, styleData -> {
            if (shutterListener == null || confirmShown) {
                return;
            }
            cameraPresenter.getCameraParams().setStyleInfo(styleData);
            shutterListener.onShutterReleased(0);
        });
        cameraViewModel.getStyleInfoLiveData().observe(this, styleData -> {
            if (styleData != null) {
                cameraPresenter.updateStyle(styleData);
            }
        });
        beautyFilterFragment.setPresenter(cameraPresenter);
        arMaterialViewModel.setCameraParams(cameraPresenter.getCameraParams());
        arMaterialViewModel.setPresenter(cameraPresenter);
        bottomFunctionController.getPictureRatioEvent().setValue(cameraPresenter.getCameraParams().getPictureRatio());
        arMaterialViewModel.getApplyMaterialEvent().observe(this, materialData -> {
            if (materialData == null) {
                return;
            }
            applyArMaterial(materialData);
        });
        // A null material hides the montage views and sends camera ready. With AR id −1 only the
        // stored entity is cleared. Otherwise the AR state is reset and, in mode 4, the look wheel
        // selection too. A real material first turns off an AI GIF picture.
        arMaterialViewModel.getSelectedMaterialEvent().observe(this, material -> {
            if (material == null) {
                arCameraHelper.setMontageVisible(false);
                notifyArCameraReady();
                hideMontageViews();
                if (cameraPresenter.getFilterParams().getArMaterialId() == -1) {
                    cameraPresenter.getFilterParams().setArMaterialEntity(null);
                    return;
                }
                resetArState(true);
                arCameraHelper.setMontageVisible(false);
                if (cameraPresenter.getCameraParams().getCameraMode() == 4) {
                    if (lookWheelFragment != null && lookWheelFragment.isVisible()) {
                        lookWheelFragment.resetSelection();
                    }
                }
                return;
            }
            //取消AI-GIF
            if (cameraPresenter.getCameraParams().isHasArGiphyPicture()) {
                cameraPresenter.setArGiphyPictureEnabled(false);
            }
            applyArMaterial(material);
        });
        // Type 5 opens montage. If resources are missing, it either opens the subscription page
        // with request code 36, whose success enters montage in onActivityResult, or downloads and
        // enters when granted. The event is reset to null after any value.
        arMaterialViewModel.getFunctionIntentEvent().observe(this, intent -> {
            if (intent == null) return;
            if (intent.getType() == 5) {
                if (montageHelper == null) {
                    montageHelper = new MontageController();
                }
                if (MontageController.needsResources()) {
                    if (FeatureGateUtil.shouldShowSubscribe(this)) {
                        SubscribeActivity.launchForResult(this, 36, "Montage");
                    } else {
                        montageHelper.downloadResources(this, granted ->
                        {
                            if (granted) {
                                enterMontageMode();
                            }
                        });
                    }
                } else {
                    enterMontageMode();
                }
            }
            arMaterialViewModel.getFunctionIntentEvent().setValue(null);
        });

        // Null hides the guide bubble with a 200 ms shrink. Otherwise the bubble is placed over
        // the material's position. That position is made relative to the AR controller when the
        // controller has a positive screen y.
        arMaterialViewModel.getGuideEvent().observe(this, arGuide -> {
            if (arGuide == null) {
                binding.arGuideBubble.animate().cancel();
                binding.arGuideBubble.animate().alpha(0).setDuration(200).scaleX(0).scaleY(0).start();
                binding.arGuideMask.setVisibility(View.GONE);
                return;
            }
            float y = arGuide.getPosition().y;
            float x = arGuide.getPosition().x;
            binding.arGuideMask.setVisibility(View.VISIBLE);
            // 减去控制区在屏幕上的纵向偏移
            int[] controllerLocation = new int[2];
            binding.arController.getLocationOnScreen(controllerLocation);
            if (controllerLocation[1] > 0) {
                y = y - controllerLocation[1];
            }
            if (arGuide.isAlignLeft()) {
                binding.arGuideBubble.setPivotX(binding.arGuideBubble.getWidth() * 0.2f);
                binding.arGuideBubble.setTranslationX(x);
                binding.arGuideArrow.setTranslationX(DensityUtil.dpToPx(25f) - binding.arGuideArrow.getWidth() / 2f);
            } else if (arGuide.isAlignRight()) {
                binding.arGuideBubble.setPivotX(binding.arGuideBubble.getWidth() * 0.8f);
                binding.arGuideBubble.setTranslationX(x - (binding.arGuideBubble.getWidth() - DensityUtil.dpToPx(50f)));
                binding.arGuideArrow.setTranslationX(binding.arGuideBubble.getWidth() - binding.arGuideArrow.getWidth() / 2f - DensityUtil.dpToPx(25f));
            } else {
                binding.arGuideBubble.setPivotX(binding.arGuideBubble.getWidth() >> 1);
                binding.arGuideBubble.setTranslationX(x - (binding.arGuideBubble.getWidth() - DensityUtil.dpToPx(50f)) / 2);
                binding.arGuideArrow.setTranslationX((binding.arGuideBubble.getWidth() - binding.arGuideArrow.getWidth()) / 2f);
            }
            // The bubble grows from its bottom edge and is raised by its own height, so it sits
            // just above y.
            binding.arGuideBubble.setPivotY(binding.arGuideBubble.getHeight());
            binding.arGuideBubble.setVisibility(View.VISIBLE);
            binding.arGuideArrow.setVisibility(View.VISIBLE);
            binding.arGuideLayer.setVisibility(View.VISIBLE);
            binding.arGuideBubble.setAlpha(0f);
            binding.arGuideBubble.setScaleX(0f);
            binding.arGuideBubble.setScaleY(0f);
            binding.arGuideBubble.animate().alpha(1f).setDuration(200).scaleX(1f).scaleY(1f).start();
            CaptureFeedback.vibrate(30);
            binding.arGuideBubble.setTranslationY(y - binding.arGuideBubble.getHeight());

            ImageLoader.with(this).load(arGuide.getMaterial().getPreviewUrl()).roundCorner(DensityUtil.dpToPx(8f))
                    .size(DensityUtil.dpToPx(80f)).listener(new GuideImageListener(this)).into(binding.arGuidePreview);
        });
        // A pending material is selected only if it is not already applied.
        arMaterialViewModel.getPendingMaterialEvent().observe(this, arMaterialData -> {
            if (arMaterialData == null) return;
            if (!arMaterialViewModel.isMaterialApplied(arMaterialData)) {
                arMaterialViewModel.selectMaterial(arMaterialData);
            }
        });
        // Progress counts only for the material being downloaded. At 100 the dialog is dismissed
        // and dropped.
        arMaterialViewModel.getDownloadProgressEvent().observe(this, arMaterialData -> {
            if (arMaterialData == null) return;
            if (arMaterialViewModel.getDownloadingNumber() == arMaterialData.getNumber()) {
                if (comicDialog != null && comicDialog.isShowing()) {
                    if (arMaterialData.getDownloadProgress() >= 100) {
                        comicDialog.dismiss();
                        comicDialog = null;
                    } else {
                        comicDialog.setProgress(arMaterialData.getDownloadProgress());
                    }
                }
            }
        });
        // Needs a paid info number and a material number other than −1. Store materials open the
        // IP store when ipStoreId is non-zero, and the plain store otherwise. Other materials get
        // the unlock dialog, released on dismiss, and the time from before the dialog is built
        // until show() returns is logged. Only the non-store paths reach the reset to null at the
        // end.
        arMaterialViewModel.getPaidMaterialEvent().observe(this, arMaterialData -> {
            if (arMaterialData == null) return;
            if (arMaterialData.getArMaterialPaidInfoNumber() != -1 && arMaterialData.getNumber() != -1) {
                boolean isVideo = false;
                if (cameraViewModel.getModeLiveData().getValue() != null) {
                    isVideo = ((Integer) cameraViewModel.getModeLiveData().getValue()).intValue() == 2;
                }
                long startTime = System.currentTimeMillis();
                String arSource;
                if (AppInitUtil.isOtherEntry()) {
                    arSource = "其他";
                } else if (arMaterialViewModel.isPortraitSource()) {
                    arSource = "人像美颜";
                } else {
                    arSource = "自拍";
                }
                if (ArMaterialPolicy.isStoreMaterial(arMaterialData)) {
                    if (arMaterialData.getIpStoreId() != 0) {
                        IpStoreRouter.getInstance().openIpStore(this, arSource, arMaterialData, arMaterialViewModel);
                    } else {
                        IpStoreRouter.getInstance().openStore(this, arSource, arMaterialViewModel);
                    }
                    return;
                }
                arDialog = ArUnlockDialogFactory.create(this, arMaterialData, arMaterialViewModel, false, arSource);
                arDialog.setOnDismissListener(dialog -> arDialog.release());
                final boolean isFinalVideo = isVideo;
                arDialog.setOnShowAction(() -> {
                    StatisticsAgent.logArUnlockShow(arMaterialViewModel.getUnlockStatistic(), false, isFinalVideo);
                });
                arDialog.show();
                long show = System.currentTimeMillis() - startTime;
                //统计showtime，AR素材管理-从素材申请到素材显示给用户的时间（dialog显示）
                StatisticsAgent.logEventWithParam("selfie_appr_time", "time", String.valueOf(show));
            }
            arMaterialViewModel.getPaidMaterialEvent().setValue(null);
        });
        // True creates and shows one progress dialog, unless the activity is invalid. Closing it
        // cancels the pending apply and the download. False dismisses a dialog that is showing.
        arMaterialViewModel.getDownloadDialogEvent().observe(this, show -> {
            if (show != null && show) {
                if (comicDialog == null) {
                    if (!AlertDialogUtils.isActivityInvalid(this)) {
                        comicDialog = new ComicDialog(this, com.renvozo.beautyplusme.R.style.updateDialog);
                        comicDialog.setOnCloseListener(dialog -> {
                            arMaterialViewModel.cancelPendingApply();
                            ArMaterialLoader.getInstance().cancelDownload(arMaterialViewModel.getDownloadingNumber());
                            arMaterialViewModel.clearDownloadingNumber();
                            comicDialog = null;
                        });
                        comicDialog.show();
                    }
                }
            } else {
                if (comicDialog != null && comicDialog.isShowing() && !AlertDialogUtils.isActivityInvalid(this)) {
                    comicDialog.dismiss();
                    comicDialog = null;
                }
            }
        });
        // Set back to false after the alert, so each error shows one alert.
        arMaterialViewModel.getNetworkErrorEvent().observe(this, networkChange -> {
            if (networkChange != null && networkChange) {
                AlertDialogUtils.showNetworkError(this);
                arMaterialViewModel.getNetworkErrorEvent().setValue(false);
            }
        });

        // Marks the material as checked, then shows a guide if the loader creates one. Both
        // buttons close it and log the dwell time in whole seconds. "Try" also selects the
        // material when it is downloaded. Loading requests the video through ArVideoGuideCallback.
        arMaterialViewModel.getVideoGuideEvent().observe(this, arMaterial -> {
            if (arMaterial == null) {
                return;
            }
            arMaterial.setHasCheckPopArVideoGuide(true);
            final ArVideoGuideDialog guide = ArMaterialLoader.getInstance().createVideoGuideDialog(arMaterial);
            if (guide != null) {
                ArMaterialLoader.getInstance().markVideoGuideShown(arMaterial);
                final long timestamp = System.currentTimeMillis();
                guide.setOnLaterClickListener(view -> {
                    guide.dismiss();
                    arMaterialViewModel.setVideoGuideShowing(false);
                    Map<String, String> data = new HashMap<>(1);
                    data.put("来源", arMaterialViewModel.isVideoSource() ? "自拍视频" : "自拍拍摄");
                    data.put("AR素材ID", "AR" + arMaterial.getNumber());
                    data.put("视频请求结果", arMaterial.getRequestArVideoGuideResult());
                    data.put("弹窗停留时间", String.valueOf((System.currentTimeMillis() - timestamp) / 1000));
                    data.put("clk", "maybe_later");
                    StatisticsAgent.logEventWithMap("ar_video_clk", data);
                });
                guide.setOnTryClickListener(view -> {
                    ArMaterialLoader.getInstance().onTryVideoGuide(arMaterial);
                    guide.dismiss();
                    arMaterialViewModel.setVideoGuideShowing(false);
                    if (arMaterial.isDownload()) {
                        arMaterialViewModel.selectMaterial(arMaterial);
                    }
                    Map<String, String> data = new HashMap<>(1);
                    data.put("来源", arMaterialViewModel.isVideoSource() ? "自拍视频" : "自拍拍摄");
                    data.put("AR素材ID", "AR" + arMaterial.getNumber());
                    data.put("视频请求结果", arMaterial.getRequestArVideoGuideResult());
                    data.put("弹窗停留时间", String.valueOf((System.currentTimeMillis() - timestamp) / 1000));
                    data.put("clk", "try_now");
                    StatisticsAgent.logEventWithMap("ar_video_clk", data);
                });
                guide.setOnLoadListener(() -> {
                    long requestTime = System.currentTimeMillis();
                    Map<String, String> evenMap = new HashMap<>(1);
                    evenMap.put("来源", arMaterialViewModel.isVideoSource() ? "自拍视频" : "自拍拍摄");
                    evenMap.put("AR素材ID", "AR" + arMaterial.getNumber());
                    StatisticsAgent.logEventWithMap("ar_video_loading", evenMap);
                    ArMaterialLoader.getInstance().requestVideoGuide(arMaterial,
                            new ArVideoGuideCallback(this, arMaterial, requestTime, guide));
                });
                arMaterialViewModel.setVideoGuideShowing(true);
                guide.showGuide();
            }
        });
        arMaterialViewModel.getTipEvent().observe(this, tip -> {
            if (tip != null && tipHelper != null) {
                tipHelper.show(tip, 500, 1000, 300);
            }
        });

        // Null and −1 both send −100 to the presenter; any other value is sent unchanged. The
        // makeup alpha observer below follows the same rule.
        arMaterialViewModel.getBeautyAlphaEvent().observe(this, brushSize -> {
            if (brushSize != null) {
                if (brushSize == -1) {
                    cameraPresenter.setArBeautyAlpha(-100);
                } else {
                    cameraPresenter.setArBeautyAlpha(brushSize);
                }
            } else {
                cameraPresenter.setArBeautyAlpha(-100);
            }
        });
        arMaterialViewModel.getMakeupAlphaEvent().observe(this, maskAlpha -> {
            if (maskAlpha != null) {
                if (maskAlpha == -1) {
                    cameraPresenter.setArMakeupAlpha(-100);
                } else {
                    cameraPresenter.setArMakeupAlpha(maskAlpha);
                }
            } else {
                cameraPresenter.setArMakeupAlpha(-100);
            }
        });
        // Acts only while an AR function is current. Showing rechecks the montage button and shows
        // the montage panel for a montage material; hiding hides both.
        bottomFunctionController.getArPanelVisibleEvent().observe(this, show -> {
            if (bottomFunctionController.isArFunction()) {
                if (show != null && show) {
                    ArMaterial material = (ArMaterial) arMaterialViewModel.getSelectedMaterialEvent().getValue();
                    refreshMontageButton();
                    if (material != null && material.isMontageAr()) {
                        arCameraHelper.setMontageVisible(true);
                    }
                } else {
                    hideMontageViews();
                    arCameraHelper.setMontageVisible(false);
                }
            }
        });
        bottomFunctionController.getFunctionEvent().observe(this, this::showBottomFunction);
        // A chosen GIF clears any AR material, loads in the background and closes the bottom
        // function, logging search entries and hot-search clicks. Null turns the GIF picture off.
        giphyViewModel.getSelectedMediaEvent().observe(this, gifData -> {
            if (gifData != null) {
                if (arMaterialViewModel.hasSelectedMaterial()) {
                    arMaterialViewModel.selectMaterial((ArMaterial) null);
                }
                TaskExecutor.execute(new ArGiphyLoadTask(this, "ArGiphyLoader", gifData));
                if (bottomFunctionController.isGiphySearching()) {
                    trackGiphyEnter("gif_search", "giphy_search", gifData.getId());
                    if (giphyViewModel.isHotSearch()) {
                        trackGifEvent("giphy_hotclick", gifData.getId());
                    }
                }
                bottomFunctionController.selectFunction(null);
            } else {
                if (cameraPresenter != null) {
                    cameraPresenter.setArGiphyPictureEnabled(false);
                }
            }
        });
        ArMaterialDataHelper.getInstance().reload();
    }

    /**
     * True when the AR helper reports state 3; logged as whether the filter list is open.
     */
    private boolean isPanelOpen() {
        return arCameraHelper.getState() == 3;
    }

    /**
     * Returns false, so every caller takes its arPanel (CameraFlashPanel) branch rather than
     * arPanel2.
     */
    private Boolean isCameraLocked() {
        return false;
    }

    // 对设置了Flash的后置摄像头与前置摄像头的Flash相关情况进行处理
    private boolean checkFrontCameraFlash() {
        // Flash counts only in camera mode 2 or while recording, and only for modes other than
        // "off" and "torch". A non-zero camera id has its flash set to "off" and returns false;
        // camera id 0 returns true. For example, mode 2 with flash "on" on camera 1 turns the
        // flash off and returns false.
        cameraPresenter.getFilterParams();
        CameraParamsModel params = cameraPresenter.getCameraParams();
        boolean flashed = params.getCameraMode() == 2 || cameraPresenter.isVideoRecording();
        flashed = flashed && !"off".equals(params.getFlashMode());
        flashed = flashed && !"torch".equals(params.getFlashMode());

        if (flashed) {
            if (params.getCameraId() != 0) {
                params.setFlashMode("off");
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the selected montage item is in group 6 and the save button shows. onPause and
     * onFirstFrameVisible use it to decide on a montage reload.
     */
    private boolean isMontageTextVisible() {
        return montageViewModel != null && montageViewModel.getSelectedItem() != null
                && montageViewModel.getSelectedItem().getGroupNumber() == 6
                && binding.montageSaveButton != null
                && binding.montageSaveButton.getVisibility() == View.VISIBLE;
    }

    private boolean isArCoreActive() {
        // Outside camera mode 3, reports the presenter's ARCore flag.
        return cameraPresenter.getCameraParams().getCameraMode() != 3 && cameraPresenter.getFilterParams().isUseArCore();
    }

    private void onArButtonClick() {
        // Logs the AR button click as a video event in mode 2, and through the AR agent otherwise.
        if (cameraPresenter.getCameraParams().getCameraMode() == 2) {
            StatisticsAgent.logEventWithParam("video_arbuttonclick", "AR按钮点击", "点击AR按钮展开");
        } else {
            ArAnalyAgent.logArButtonClick(true);
        }
    }

    private FilterIapDialog activityResultHandler;
    private String pendingExtra;
    private boolean isBeautyArMode;
    private int pageMode;

    /**
     * Uses request code 2 with EXTRA_FROM 3; onActivityResult uploads the picked image.
     */
    public void openMontageAlbum() {
        Intent intent = new Intent(this, MyPageAlbumActivity.class);
        intent.putExtra("EXTRA_FROM", 3);
        startActivityForResult(intent, 2);
        StatisticsAgent.logEvent("montage_create_album");
    }

    /**
     * Low-end if either the CPU or the memory check says so.
     */
    @Override
    public boolean isLowEndDevice() {
        return com.elrovio.util.ClickUtil.isLowEndCpu() || com.elrovio.util.ClickUtil.isLowEndMemory();
    }

    /**
     * False while the confirm page is added; onStop then skips logging the appearance time.
     */
    @Override
    protected boolean isLifecycleEnabled() {
        return confirmFragment == null || !confirmFragment.isAdded();
    }

    /**
     * Resume work, also run after a retake on the confirm page. Unless the skip flag is set,
     * access to the AR material is rechecked. A stopped page duration manager is started; a
     * running one has its start flag and time cleared. Impressions are logged only when the AR
     * page is not covering the camera. The AR tip shows only in mode 0, with delay mode 0 and the
     * AR panel hidden.
     */
    private void refreshOnResume() {
        if (!BottomBarSizes.skipArRefresh) {
            refreshArMaterialHelper();
        }

        if (isCameraLocked()) {
            if (arPanel2 != null) {
                arPanel2.refresh();
            }
        } else {
            if (arPanel != null) {
                arPanel.refresh();
            }
        }
        if (!bottomFunctionController.isSubPanelOpen()) {
            arCameraHelper.reset();
        }
        if (!FeatureGateUtil.isVipUser()) {
            HWBusinessSDK.preloadAdvert(getString(R.string.ad_slot_selfiesave));
        }
        if (!arMaterialViewModel.isArPageShowing()) {
            AdStatistics.trackEvent(this, "selfie_page_impression");
            if (AppFeatureFlags.isNewUser(this)) {
                AdStatistics.trackEvent(this, "new_user_selfie_page_impression");
            }
            logSelfiePage();
            reportModeShow(binding.captureModeBar.getCaptureMode());
        }
        refreshMakeupFragment();
        focusing = false;
        zoomLevel = 0;

        if (!PageDurationManager.getInstance().isStarted()) {
            PageDurationManager.getInstance().start();
        } else {
            PageDurationManager.getInstance().setStarted(false);
            PageDurationManager.getInstance().setStartTime(0L);
        }
        loadImageBuckets();

        updateArTip(cameraPresenter.getCameraParamsModel().getCameraMode() == 0
                && AppInitUtil.getDelayMode(this) == 0 && !bottomFunctionController.isArPanelShowing());
        Debug.d("MTCameraImpl", "onResume end");
        // Runs on every resume and returns at once unless ID photo mode is on.
        initIdPhotoMode();

        if (arDialog != null && arDialog.isShowing()) {
            arDialog.refresh();
        }

        updateMontageButtonVisibility();

        ImageView h5Tip = binding.h5Entry;
        if (h5Tip != null && h5Tip.getVisibility() == View.VISIBLE) {
            if (binding.captureModeBar.getCaptureMode() != 4) {
                StatisticsAgent.logEvent("selfie_h5_imp");
                AdStatistics.trackEvent(BaseApplication.getApplication(), "selfie_h5_imp");
            }
        }
    }

    /**
     * Runs on the UI thread. It removes any confirm page, hides the AR tip and loading cover and
     * collapses the look wheel. While filterLoading is set it applies the intent's entity: a movie
     * host as a web entity, otherwise as a filter entity unless simple mode is on.
     */
    @Override
    public void onCameraOpened() {
        runOnUiThread(() -> {
            removeConfirmFragment();
            ViewAnimator.fadeOut(binding.arTip);
            binding.loadingCover.setVisibility(View.GONE);
            if (lookWheelFragment != null && lookWheelFragment.isVisible())
                lookWheelFragment.collapse();
            if (filterLoading) {
                WebEntity entity = (WebEntity) getIntent().getSerializableExtra("KEY_WEB_ENTITY");
                if (entity != null && "movie".equalsIgnoreCase(entity.getHost())) {
                    applyWebEntity(entity);
                } else if (!AppInitUtil.isSimpleMode(CameraActivity.this)) {
                    applyFilterEntity(entity);
                    autoFocusEnabled = false;
                }
            }
            updateFilterTip();
        });
    }

    /**
     * Logs shots that use in-app purchase AR: real purchases as buy shots, and unlocked
     * no-real-pay materials as video shots. Other materials log nothing.
     */
    private void reportArPurchaseStats() {

        FilterParamsModel paramsModel = cameraPresenter.getFilterParamsModel();
        ArMaterial mArMaterialEntity = paramsModel.getArMaterialEntity();
        if (cameraPresenter.getFilterParamsModel() != null && mArMaterialEntity != null) {
            int arId = cameraPresenter.getFilterParamsModel().getArMaterialId();
            boolean noRealPay = mArMaterialEntity.isNoRealPay();
            boolean isIpAr = ArMaterialPolicy.isIpArMaterial(mArMaterialEntity);
            if (mArMaterialEntity.isInAppPurchaseAr()) {
                if (!noRealPay) {
                    AdStatistics.trackEventWithParam(this, "ad_selfie_ar_buy_shoot", "ID", String.valueOf(arId));
                    HashMap<String, String> map = new HashMap<>(4);
                    map.put("ID", "AR" + arId);
                    map.put("来源", AppInitUtil.isFromBeauty() ? "其他" : "自拍");
                    map.put("类型", isIpAr ? "IPAR" : "非IP付费AR");
                    StatisticsAgent.logEventWithParams("ad_selfie_ar_buy_shoot", map);
                } else {
                    if (MaterialPayManager.getInstance().isUnlocked(mArMaterialEntity.getArMaterialPaidInfoNumber())) {

                        AdStatistics.trackEventWithParam(this, "ad_selfie_ar_video_shoot", "ID", String.valueOf(arId));
                        HashMap<String, String> map = new HashMap<>(4);
                        map.put("ID", "AR" + arId);
                        map.put("来源", AppInitUtil.isFromBeauty() ? "其他" : "自拍");
                        map.put("类型", isIpAr ? "IPAR" : "非IP付费AR");
                        StatisticsAgent.logEventWithParams("ad_selfie_ar_video_shoot", map);
                    }
                }
            }
        }
    }


    /**
     * A non-zero makeup alpha at index 13 turns on the double filter. A hair dye entry under key
     * 14 is then closed and removed from the makeup map, the map is written back, and a tip is
     * posted to the main thread.
     */
    @Override
    public void checkHairDyeConflict() {
        boolean isDoubleFilter = cameraPresenter.getFilterParamsModel().getMkingAlpha()[13] != 0;
        cameraViewModel.getDoubleFilterEnabled().postValue(isDoubleFilter);
        if (isDoubleFilter) {
            FilterParamsModel filterParamsModel = cameraPresenter.getFilterParamsModel();
            HashMap<Integer, MakeupParam> makeupParamHashMap = filterParamsModel.getMakeupParamMap();
            if (makeupParamHashMap != null && makeupParamHashMap.containsKey(14)) {
                //关闭染发
                cameraPresenter.closeHairDye();
                makeupParamHashMap.remove(Integer.valueOf(14));
                cameraPresenter.setMakeupParamMap(makeupParamHashMap);
                ThreadUtils.postOnMain(new Runnable() {
                    @Override
                    public void run() {
                        tipHelper.showTip(getString(R.string.hair_disable), 0, 0, 1500);
                    }
                });//染发特效消失的提示
            }
        }
    }

    @Override
    public void dismissFocusDialog() {
        // Dismisses the focus dialog if one was created, allowing state loss.
        if (cameraFocusHelper != null) {
            cameraFocusHelper.dismissAllowingStateLoss();
        }
    }

    class RefreshCameraRunnable implements Runnable {

        @Override
        public void run() {
            resetArState(true);
        }
    }

    @Override
    public void hideArTip() {
        runOnUiThread(() -> ViewAnimator.fadeOut(binding.arTip));
    }

    @Override
    public void resetArHelper() {
        runOnUiThread(() -> arCameraHelper.reset());
    }


    /**
     * Returns when there is no material or in camera mode 3. A login-free material while logged in
     * clears the account and reloads AR data. The unlock for the material or its group is then
     * reset. The AR state is cleared in two cases: a force-pay group material with paid info that
     * is not paid (isPaid not 2) and not unlocked, or a real-pay paid material that is not
     * unlocked for a non-VIP user.
     */
    @Override
    public void checkArUnlockState() {
        if (cameraPresenter.getFilterParamsModel() == null
                || cameraPresenter.getFilterParamsModel().getArMaterialEntity() == null
                || cameraPresenter.getCameraParamsModel().getCameraMode() == 3) {
            return;
        }

        if (ArMaterialPolicy.isLoginFreeAr(cameraPresenter.getFilterParamsModel().getArMaterialId()) && AccountUtils.isLoggedIn()) {
            AccountManager.clearAccount(this);
            new ArDataLoader(this).update();
        }

        ArMaterial currentMaterial = cameraPresenter.getFilterParamsModel().getArMaterialEntity();
        if (ArMaterialPolicy.isForcePayGroup(currentMaterial.getGroupNumber())) {
            MaterialPayManager.getInstance().resetGroupUnlock(currentMaterial.getNumber());
            ArUnlockRecorder.getInstance().record(currentMaterial);
        } else {
            MaterialPayManager.getInstance().resetUnlock(currentMaterial.getArMaterialPaidInfoNumber());
        }

        ArMaterialPaidInfo arMaterialPaidInfo = currentMaterial.getArMaterialPaidInfo();
        // 付费素材未解锁时重置 AR 状态
        boolean needReset = ((ArMaterialPolicy.isForcePayGroup(currentMaterial.getGroupNumber())
                && arMaterialPaidInfo != null) && (arMaterialPaidInfo.getIsPaid() != 2)
                && !MaterialPayManager.getInstance().isUnlocked(currentMaterial.getArMaterialPaidInfoNumber()))
                || (!currentMaterial.isNoRealPay() && !FeatureGateUtil.isVipUser() && currentMaterial.isNeedPay()
                && !MaterialPayManager.getInstance().isUnlocked(currentMaterial.getArMaterialPaidInfoNumber()));
        if (needReset) {
            if (ArDownloadChecker.isReloadRequired(currentMaterial)) {
                cameraPresenter.reloadArMaterial();
            }
            resetArState(false);
            if (cameraPresenter.getCameraParamsModel().isHasArGiphyPicture()) {
                cameraPresenter.setHasArGiphyPicture(false);
            }
        }
    }

    public CameraPresenter getPresenter() {
        return cameraPresenter;
    }

    public HashMap<Integer, MakeupParam> getMakeupParamMap() {
        return cameraPresenter.getFilterParamsModel().getMakeupParamMap();
    }

    @Override
    public void refreshArTab() {
        if (!BottomBarSizes.skipArRefresh) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    binding.cameraTabLayout.refresh();
                }
            });
        }
    }

    @Override
    public void showArProgress() {
        binding.arLayout.arProgress.setVisibility(View.VISIBLE);
        binding.arLayout.arProgress.start();
    }

    /**
     * Handles timer shots only; with timer 0, the shutter listener shows the confirm page itself.
     * For a non-zero timer, the confirm page is posted for page mode 3, or for modes 0 and 4 when
     * the GIF params exist, are inactive and the skip flag is off. It animates for modes 0 and 4.
     */
    @Override
    public void onCaptureFinished() {
        int timerIndex = AppInitUtil.isSimpleMode(CameraActivity.this) ? this.timerIndex : AppInitUtil.getTimerMode(this);
        if (timerIndex != 0) {
            ThreadUtils.postOnMain(() -> {
                if (pageMode == 3 ||
                        ((pageMode == 0 || pageMode == 4) && (cameraPresenter.getGiphyParams() != null) && !cameraPresenter.getGiphyParams().isActive() && !BottomBarSizes.skipArRefresh)) {
                    Bundle bundle = new Bundle();
                    if (!TextUtils.isEmpty(cameraPresenter.getCameraParamsModel().getOtherPageJump())) {
                        bundle.putString("OTHER_PAGE_JUMP", cameraPresenter.getCameraParamsModel().getOtherPageJump());
                    }
                    if (pageMode == 0) {
                        WebEntity entity = cameraPresenter.getCameraParamsModel().getWebEntity();
                        bundle.putSerializable("DEEP_LINK_BANNER_CONFIG", entity != null ? entity.getTopBannerHashMap() : null);
                    }
                    showConfirmFragment(bundle, pageMode == 0 || pageMode == 4);
                }
            });
        }

    }

    /**
     * With location permission, mode 2 opens the place search at the current coordinates with
     * request code 1, and mode 1 starts locating. Without permission, an alert offers to open the
     * app settings page.
     */
    private void requestLocation() {
        if (PermissionUtil.hasLocationPermission(this)) {
            int mLocationMode = cameraPresenter.getLocationMode();
            if (2 == mLocationMode) {
                if (cameraPresenter.isLocationAvailable()) {
                    Intent intent = new Intent(this, LocationSearchActivity.class);
                    intent.putExtra("LONGITUDE", cameraPresenter.getLocation().getLongitude());
                    intent.putExtra("LATITUDE", cameraPresenter.getLocation().getLatitude());
                    startActivityForResult(intent, 1);
                }
            } else if (1 == mLocationMode) {
                cameraPresenter.startLocating(true, true);
            }
        } else {
            AlertDialogUtils.showAlert(getString(R.string.ar_loc_to_allow_location), getString(R.string.ar_loc_settings), dialog -> {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }, getString(R.string.ar_loc_cancel));
        }
    }

    /**
     * Date materials open a date picker; others open the text editor. The picker shows months
     * 1-based. The chosen date sets the text to a day count: today gives 1, two days ago gives 3,
     * and two days ahead gives −2, because only non-negative counts get 1 added.
     */
    private void showDatePicker() {
        if (cameraPresenter.getArTextDate().isDateEditable()) {
            Calendar calendar = cameraPresenter.getArTextDate().getCalendar();
            if (calendar == null) {
                calendar = Calendar.getInstance();
            }
            DateTimePickerDialog.show(this,
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
                    (year, monthOfYear, dayOfMonth) -> {
                        Calendar selectCalendar = Calendar.getInstance();
                        selectCalendar.set(year, monthOfYear - 1, dayOfMonth);
                        // 选中日期距今的天数，未来日期不加一
                        long day = (Calendar.getInstance().getTimeInMillis() - selectCalendar.getTimeInMillis()) / (1000 * 60 * 60 * 24);
                        if (day >= 0) {
                            day += 1;
                        }
                        cameraPresenter.setArText(day + "");
                        cameraPresenter.getArTextDate().setCalendar(selectCalendar);
                    });
        } else {
            showArTextEdit();
        }
    }

    private void showMontageFaceArea() {
        // Shows the face frame and its tip, logs it and restarts montage capture in the presenter.
        binding.faceRectImage.setVisibility(View.VISIBLE);
        binding.faceRectImage.setImageResource(R.drawable.icon_face_rect_area);
        binding.faceRectTip.setVisibility(View.VISIBLE);
        MontageTracker.trackFaceArea();
        cameraPresenter.startMontage();
    }

    public int getPageMode() {
        return pageMode;
    }

    public boolean isInArMode() {
        return isArMode;
    }

    @Override
    public void syncFilterId() {
        // Copies the current filter's id into the stored filter id; nothing changes without a
        // filter.
        if (cameraPresenter.getFilterParamsModel().getFilter() != null) {
            cameraPresenter.getFilterParamsModel().setmFilterId(cameraPresenter.getFilterParamsModel().getFilter().getFilterIdNotNull());
        }
    }

    public void applyPendingAr() {
        // Runs only after a protocol entry set hasPendingAr, and reapplies the filter.
        if (!hasPendingAr)
            return;

        reapplyFilter();
    }

    public boolean isPresenterReady() {
        return cameraPresenter.isReady();
    }

    /**
     * Sends the ratio to the camera and bottom function view models, tells the beauty fragment
     * whether ratio 3 is in use, and redraws the ratio icon.
     */
    public void onPictureRatioChanged() {
        boolean isFullRatio = cameraPresenter.getCameraParamsModel().getPictureRatio() == 3;
        cameraViewModel.getRatioLiveData().postValue(cameraPresenter.getCameraParamsModel().getPictureRatio());
        bottomFunctionController.getPictureRatio().setValue(cameraPresenter.getCameraParamsModel().getPictureRatio());
        if (beautyFragment != null && beautyFragment.isAdded()) {
            beautyFragment.setFullRatio(isFullRatio);
        }
        // the ratio button shows the ratio in use: 1 is 4:3, 2 is 1:1, 3 full screen
        int ratio = cameraPresenter.getCameraParamsModel().getPictureRatio();
        binding.topBar.ratioButton.setImageResource(ratio == 2 ? R.drawable.camera_picture_ratio_11_ic
                : isFullRatio ? R.drawable.camera_picture_ratio_full_ic : R.drawable.camera_picture_ratio_43_ic);
    }

    /**
     * While a capture is running, only the button is reset. Otherwise bottom functions close and
     * tips fade before the presenter starts. Its progress callback updates the button and the time
     * label in seconds (ms / 1000). On success, popups and guides are hidden; on failure, the
     * button resets.
     */
    public void takeCapture() {
        if (cameraPresenter.isCapturing()) {
            binding.cameraButton.reset();
            return;
        }
        if (bottomFunctionController.hasSelectedFunction()) {
            bottomFunctionController.selectFunction(null);
        }
        reportArPurchaseStats();
        ViewAnimator.fadeOut(binding.filterTip);
        ViewAnimator.fadeOut(binding.beautyTip);
        updateArTip(false);
        if (cameraPresenter.startCapture(list -> {
            binding.cameraButton.updateProgress(list);
            Debug.d("CameraRecord", "update time=" + RecordTimeCalculator.calculate(list, cameraPresenter.getCameraParamsModel().getCameraMode()));
            binding.recordTimeView.updateTime(RecordTimeCalculator.calculate(list, cameraPresenter.getCameraParamsModel().getCameraMode()) / 1000f);
        })) {
            dismissPopups();
            hideGifTipIfShown();
            arCameraHelper.onCaptureStart();
            ViewAnimator.fadeOut(binding.modeTip);
            hideGuideView();
        } else {
            binding.cameraButton.reset();
            arCameraHelper.onCaptureFailed();
        }
        if (cameraPresenter.getCameraParamsModel().getCameraMode() == 2) {
            StatisticsAgent.logEventWithParams("selfie_video_click", null);
        }
    }

    /**
     * While the look wheel applies and no settings popup covers it, the mode helper shows and gets
     * the current filter when that filter's id is non-zero. Otherwise the helper and the video tip
     * are hidden.
     */
    @Override
    public void updateFilterTip() {
        FilterParamsModel filterParamsModel = cameraPresenter.getFilterParamsModel();
        CameraParamsModel cameraParamsModel = cameraPresenter.getCameraParamsModel();

        if (shouldShowLookWheel()) {
            if (cameraParamsModel.getCameraMode() == 2) {
                ViewAnimator.fadeOut(binding.videoTip);
            }

            if (modeHelper != null) {
                if (isCameraLocked()) {
                    if (!modeHelper.isSuppressed() && (arPanel2 == null || !arPanel2.isShowing())
                    ) {
                        modeHelper.show(cameraPresenter.getCameraParamsModel().getPictureRatio(), binding.previewContainer.getMarginTopOfDisplayArea());
                        // 拿组数据给滤镜做法
                        FilterGroup group = AccountHelper.getInstance(this).getFilterGroupByNumber(cameraPresenter.getFilterParamsModel().getFilterGroupNumber());
                        if (filterParamsModel.getFilter() != null && filterParamsModel.getFilter().getFilterIdNotNull() != 0) {
                            modeHelper.setFilter(cameraPresenter.getFilterParamsModel().getFilter(), group, shouldShowLookWheel(), true);
                        }
                    }
                } else {
                    if (!modeHelper.isSuppressed() && (arPanel == null || !arPanel.isShowing())
                    ) {
                        modeHelper.show(cameraPresenter.getCameraParamsModel().getPictureRatio(), binding.previewContainer.getMarginTopOfDisplayArea());
                        // 拿组数据给滤镜做法
                        FilterGroup group = AccountHelper.getInstance(this).getFilterGroupByNumber(cameraPresenter.getFilterParamsModel().getFilterGroupNumber());
                        if (filterParamsModel.getFilter() != null && filterParamsModel.getFilter().getFilterIdNotNull() != 0) {
                            modeHelper.setFilter(cameraPresenter.getFilterParamsModel().getFilter(), group, shouldShowLookWheel(), true);
                        }
                    }
                }
            }
        } else {
            if (modeHelper != null && modeHelper.isShowing()) {
                modeHelper.dismiss();
            }
            ViewAnimator.fadeOut(binding.videoTip);
        }
    }

    /**
     * hasFilter needs a filter whose id is not 0, and the makeup flag can only be true with such a
     * filter.
     */
    @Override
    public void updateFilterUi() {//更新滤镜UI
        if (filterParams == null) {
            filterParams = new BeautyEffectData();
        }
        filterParams.setBeautyArMode(isBeautyArMode);
        filterParams.setArMaterialApplied(cameraPresenter.isArMaterialApplied());
        filterParams.setMakeupApplied(cameraPresenter.isMakeupApplied());
        filterParams.setHasFilter(cameraPresenter.getFilterParamsModel().getFilter() != null && cameraPresenter.getFilterParamsModel().getFilter().getFilterIdNotNull() != 0);
        if (filterParams.hasFilter()) {
            filterParams.setMakeupFilter(cameraPresenter.getFilterParamsModel().getFilter().isMakeupFilter());
        } else {
            filterParams.setMakeupFilter(false);
        }
        filterParams.setFilterEditable(FilterUtils.isEditable(cameraPresenter.getFilterParamsModel().getFilter()));

        cameraViewModel.getStatusLiveData().setValue(filterParams);
    }

    /**
     * The confirm page gets keys first. With the GIF dialog or a sub-panel open, keys work
     * normally. Volume keys go to the bottom function and adjust AR music, then act as a shutter
     * unless the material plays its own music. The camera key always acts as a shutter.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (confirmFragment != null && confirmFragment.isAdded()) {
            if (confirmFragment.onKeyEvent(event)) {
                return true;
            }
        }

        if (cameraPresenter.getCameraParamsModel().isShowArGiphyDialog() || bottomFunctionController.isSubPanelOpen()) {
            return super.dispatchKeyEvent(event);
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                bottomFunctionController.getKeyEvent().setValue(event);
                muteWhenVolumeZero();
                return handleKeyEvent(event);
            case KeyEvent.KEYCODE_VOLUME_UP:
                bottomFunctionController.getKeyEvent().setValue(event);
                updateBgmState();
                return handleKeyEvent(event);
            case KeyEvent.KEYCODE_CAMERA:
                binding.cameraButton.onKeyShutter(event);
                return true;
            default:
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * After a clear-effect use, with the GIF tab offered and no AR material, guide step 13 and tab
     * 2 are stored and the panel opens on 2. Otherwise it opens on 1.
     */
    private void applyCaptureMode() {
        hideGifTipIfShown();
        Boolean isClearUsed = cameraViewModel.getClearUsed().getValue();
        if (null != isClearUsed && isClearUsed && AppInitUtil.shouldShowGiphyTab() && !cameraPresenter.isArMaterialApplied()) {
            AppInitUtil.setGuideStep(13);
            AppInitUtil.setSelectedTab(2);

            switchFilterPanel(2, false);
        } else {
            switchFilterPanel(1, false);

        }
    }

    /**
     * Saved tab 2 maps to the filter fragment, 4 to makeup and 1 to beauty. The tab is reselected
     * only when that fragment exists and is visible.
     */
    @Override
    public void restoreSelectedTab() {
        int tab = AppInitUtil.getSelectedTab();
        final Fragment fragment;
        if (tab == 2) {
            fragment = filterFragment;
        } else if (tab == 4) {
            fragment = makeupFragment;
        } else if (tab == 1) {
            fragment = beautyFragment;
        } else {
            fragment = null;
        }
        if (!autoFocusEnabled2 && fragment != null && !fragment.isHidden()) {
            indicatorBar.setTabSelected(tab);
            showTab(tab);
        }
    }

    @Override
    public void hideGiphyTip() {
        runOnUiThread(() -> binding.giphyTip.setVisibility(View.GONE));
    }

    /**
     * Removes the loading cover and starts the entry tip chain on the UI thread.
     */
    @Override
    public void onPreviewReady() {
        runOnUiThread(() -> {
            binding.loadingCover.setVisibility(View.GONE);
            showEntryTips();
        });
    }

    @Override
    public void hideLoading() {
        runOnUiThread(() -> {
            binding.loadingCover.setVisibility(View.GONE);
            if (lookWheelFragment != null && lookWheelFragment.isVisible())
                lookWheelFragment.collapse();
        });
    }

    @Override
    public void resetCaptureButton() {
        runOnUiThread(() -> binding.cameraButton.reset());
    }

    public void showSaveButton() {
        binding.saveButton.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the confirm page with an empty bundle, animated only for page mode 0.
     */
    @Override
    public void onShowConfirm() {
        Bundle bundle = new Bundle();
        showConfirmFragment(bundle, pageMode == 0);
    }
    private FilterPanelViewModel filterPanelViewModel;
    private boolean intentReceived = false;

    private class SettingMenuListener implements CameraFlashDialog.OnMenuClickListener {
        @Override
        public void onSwitchChanged(boolean checked) {
            cameraPresenter.onSettingToggled(checked);
        }

        @Override
        public void onFlashClick() {
            applyFlashMode();
        }

        @Override
        public void onModeClick() {
            cameraPresenter.switchSettingMode();
            // The mode is switched first so that the panel refreshes with the new params. Which
            // panel is refreshed depends on isCameraLocked.
            if (isCameraLocked()) {
                arPanel2.refresh(cameraPresenter.getCameraParamsModel(), true);
            } else {
                arPanel.refresh(cameraPresenter.getCameraParamsModel(), true);
            }
        }
    }

    class UiRefreshRunnable implements Runnable {
        @Override
        public void run() {
            updateSizeForRatio(true);
        }
    }

    /**
     * Same snapping as BrightnessSeekListener; the release is logged through logEventWithParam.
     */
    class BrightnessSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                // Snap to the middle value when close to it
                if (Math.abs(progress - 50) <= 3) {
                    binding.brightnessSeekBar.setProgress(50);
                    progress = 50;
                }
                cameraPresenter.setBrightness(progress);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            StatisticsAgent.logEventWithParam("selfie_brightness_clk", "\u4eae\u5ea6\u6ed1\u7aff\u503c", "" + seekBar.getProgress());
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Fades the tips view out over 250 ms; nothing happens when it is not visible.
     */
    @Override
    public void fadeOutPanel() {
        if (binding.fadeTipsView.getVisibility() != View.VISIBLE) {
            return;
        }
        ThreadUtils.getMainHandler().post(() -> {
            ObjectAnimator alphaAnimator =
                    ObjectAnimator.ofFloat(binding.fadeTipsView, "alpha", 1, 0);
            alphaAnimator.setDuration(250);
            alphaAnimator.addListener(new PanelFadeListener(this));
            alphaAnimator.start();
        });
    }

    public boolean isVideoMode() {
        return cameraPresenter != null && cameraPresenter.getCameraParamsModel() != null
                && cameraPresenter.getCameraParamsModel().getCameraMode() == 2;
    }

    /**
     * A MontageDressFragment from createBottomFragment, found or newly made, gets every result,
     * and the confirm page gets code 8667. Code 1 applies the chosen place, 35 reapplies
     * currentArMaterial while the AR function shows, 36 enters montage, 56 long-clicks the
     * shutter, 2 uploads the montage image, 3 sets the background, and 306 returns the saved URI
     * and finishes. Anything else goes to the remaining handlers.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = createBottomFragment(BottomFunction.MONTAGE_DRESS);
        if(fragment instanceof MontageDressFragment) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        if(confirmFragment != null && requestCode == 8667){
            confirmFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (cameraPresenter != null) {
                    cameraPresenter.setWaypoint(data.getStringExtra("SELECT_WAYPOINT_NAME"), "", true);
                    cameraPresenter.refreshWaypoint();
                }
            }
        } else {
            if (RESULT_OK == resultCode && 35 == requestCode && currentArMaterial != null && bottomFunctionController.isArFunctionShowing()) {
                // Selecting null first makes the next pick count as a change, so the material is
                // applied again.
                arMaterialViewModel.selectMaterial((ArMaterial) null);
                arMaterialViewModel.selectMaterial(currentArMaterial);
            } else if (RESULT_OK == resultCode && 36 == requestCode) {
                enterMontageMode();
            } else if (RESULT_OK == resultCode && 56 == requestCode) {
                binding.cameraButton.performLongClick();
            } else if (RESULT_OK == resultCode && 2 == requestCode) {
                if (data != null) {
                    String imgPath = data.getStringExtra("RETURN_IMG_PATH");
                    int faceIndex = data.getIntExtra("RETURN_FACE_INDEX", 0);
                    showMontageLoading(imgPath, null);
                    TaskExecutor.submit(new NamedTask("UploadMontageImage") {
                        @Override
                        public void execute() {
                            MontageHelper.uploadImage(imgPath, faceIndex, 1);
                        }
                    });
                }
            } else if (RESULT_OK == resultCode && 3 == requestCode) {
                if (data != null) {
                    String backgroundPath = data.getStringExtra("RETURN_IMG_PATH");
                    montageController.getBackgroundPathData().postValue(backgroundPath);
                }
            } else if (RESULT_OK == resultCode && 306 == requestCode) {
                String lastShareFilterUri = data.getExtras().getString("saveUri");
                setResult(RESULT_OK, new Intent().putExtra("saveUri", lastShareFilterUri));
                finish();
            } else {
                onResultIgnored(requestCode, data);
                onMontageResult(requestCode, resultCode);
                dispatchToolActivityResult(requestCode, resultCode, data);
                dispatchActivityResult(requestCode, resultCode, data);
                if (requestCode == 8667) {
                    cameraPresenter.refreshArMaterials();
                }

                if (montageHelper != null) {
                    montageHelper.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        handleBack(true);
    }

    /**
     * Throttled. Any button other than settings closes popups first, so the settings button can
     * toggle its own popup. Top bar buttons also close the filter popup.
     */
    @Override
    public void onClick(View v) {
        if (ClickThrottle.isFastClick()) {
            return;
        }
        if (v.getId() != R.id.mIvSettingNew) {
            dismissPopups();
        }
        int id = v.getId();
        // Top bar buttons close the filter panel popup first
        if (id == R.id.mIvBack || id == R.id.mIvFlash || id == R.id.mIvSettingNew
                || id == R.id.mIvSwitchCamera || id == R.id.mIvSwitchRatio) {
            if (filterFragment != null) {
                filterFragment.dismissPopup();
            }
        }
        switch (v.getId()) {
            case R.id.if_filter_enter:
            case R.id.tv_test_filter_enter:
                switchFilterPanel(1, false);
                break;
            case R.id.mIvBack:
                handleBack(false);
                break;
            case R.id.mIvAlbumNew:
                // Works outside video mode; in modes 0 and 4, only once the album is known to have
                // images.
                if (cameraPresenter.getCameraParamsModel().getCameraMode() != 2
                        && (cameraPresenter.getCameraParamsModel().getCameraMode() != 0
                                && cameraPresenter.getCameraParamsModel().getCameraMode() != 4 || gridVisible)) {
                    gotoAlbum(1);
                }
                break;
            case R.id.ll_movie_filter_enter:
                StatisticsAgent.logEvent("movie_filter");
                bottomFunctionController.showFunction(BottomFunction.MOVIE_EFFECT);
                break;
            case R.id.mIvSettingNew: {
                handleOptionClick(v);
                StatisticsAgent.logEventWithParams("selfie_setting", null);
                cameraPresenter.reportClick("More",null);
            }
            return;
            case R.id.fl_beauty_enter:
            case R.id.tv_test_beauty_enter: {
                onCameraPageShown();
            }
            return;
            case R.id.vs_filter_explain:
                if(shouldShowLookWheel()) {
                    cameraPresenter.showFilterExplain();
                }
                break;
            case R.id.ll_filter_enter:
                applyCaptureMode();
                FacebookEventTracker.logEvent(this, "camera click filter");
                break;
            case R.id.ll_ar_enter:
                FacebookEventTracker.logEvent(this, "camera click ar");
                onArButtonClick();
                handleArReward(true);
                break;
            case R.id.mIvSwitchCamera:
            case R.id.mMontageSwitch:
                switchCameraLens();
                break;
            case R.id.mIvSwitchRatio:
                switchPictureRatio();
                onPictureRatioChanged();
                break;
            case R.id.top_timer_button:
                // Cycles the stored timer off, 3 s, 6 s as the ID photo timer button cycles
                // timerIndex; the shutter reads it.
                timerIndex = (AppInitUtil.getTimerMode(this) + 1) % TIMER_LABELS.length;
                // For example, a stored value of 2 gives (2 + 1) % 3 = 0, back to off.
                AppInitUtil.setTimerMode(this, timerIndex);
                updateTimerLabel(cameraPresenter.getCameraParams().getPictureRatio() == 1);
                break;
            case R.id.mIvFlash:
                applyFlashMode();
                arCameraHelper.refreshFlashIcon(cameraPresenter.getCameraParamsModel(),true);
                break;
            case R.id.mMontageBack:
                // Leaves montage: clears the flag, restores the camera mode and the saved
                // material, and exits montage in the bottom function.
                BottomBarSizes.inMontageMode = false;
                resetCameraMode();
                restoreArMaterial();
                bottomFunctionController.exitMontage();
                break;
            case R.id.mTvMontageAlbum:
                openMontageAlbum();
                break;
            case R.id.tv_experience:
                ViewAnimator.hide(binding.experienceLayout);
                pendingMontageExit = false;
                resetCameraState();
                handleMaterialSelection();
                break;
            case R.id.ll_ar_core_paint:
                cameraPresenter.startArCorePaint();
                break;
            case R.id.piv_h5:
                Intent intent = new Intent(this, WebActivity.class);
                String h5 = AppInitUtil.getH5Url(this);
                intent.putExtra("url", h5);
                startActivity(intent);
                AdStatistics.logEvent(this, "selfie_h5_clk", null);
                StatisticsAgent.logEventWithParams("selfie_h5_clk", null);
                break;
            case R.id.pv_edit_text:
                showDatePicker();
                break;
            case R.id.pv_location:
                requestLocation();
                break;
            default:
                // do nothing
        }
    }

    /**
     * The order matters. Window flags come first, then the open counters, binding and tip helpers.
     * Next come the presenter, which takes views and the gesture handler, then the view models and
     * the helpers built from the presenter's models. setPresenter runs before super.onCreate,
     * observers before initViews, then EventBus registration. A restored confirm page is removed
     * at the end.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PerfLogger.getInstance().log("onCreate开始");
        super.setupWindow();
        if (DensityUtil.isFullScreenDevice()) {
            super.enableFullScreen();
        }
        fragmentManager = getSupportFragmentManager();
        AppFeatureFlags.setEntrance("selfie_appr");
        // The open count goes up by one; on the second opening, the filter and beauty guides are
        // turned on.
        int count = AppInitUtil.getCameraOpenCount();
        ++count;
        if(count == 2) {
            AppInitUtil.setShowFilterGuide(this, true);
            AppInitUtil.setShowBeautyGuide(this, true);
        }
        AppInitUtil.setCameraOpenCount(count);
        // Open type 1 is set only on a fresh start, not after recreation.
        if(savedInstanceState == null) {
            AppInitUtil.setCameraOpenType(1);
        }
        showGuideIfNeeded();
        AppContextInitializer.init(AppContextHolder.getContext());
        binding = DataBindingUtil.setContentView(this, R.layout.camera_mvp_activity);
        // An empty listener, so taps on the root are consumed.
        binding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        arTipHelper = new ArTipHelper(binding.arTipView);
        tipHelper = new TipHelper(binding.tipText, binding.tipIcon, arTipHelper);
        animationHelper = new TipHelper(binding.animationTipView, arTipHelper);
        modeHelper = new ReportDialogHelper(this, binding.reportView);
        binding.reportView.setOnClickListener(this);
        binding.topBar.btnLeft.setOnClickListener(this);
        binding.topBar.btnRight.setOnClickListener(this);
        binding.actionButton.setOnClickListener(this);
        FrameLayout surfaceContainer = binding.cameraContainer.findViewById(R.id.surfaceContainer);
        cameraPresenter = new CameraPresenter(this, this, R.id.mMTCameraLayout, R.id.mFocusView, R.id.mFaceView, binding
                .previewLayout, binding.faceLayer, surfaceContainer, getWebEntityHandler(), arTipHelper, tipHelper);
        arMaterialViewModel = ViewModelProviders.of(this).get(ArViewModel.class);
        arSearchProvider = ViewModelProviders.of(this).get(ArSearchProvider.class);
        bottomFunctionController = ViewModelProviders.of(this).get(BottomFunctionViewModel.class);
        giphyViewModel = ViewModelProviders.of(this).get(ArGiphyMaterialViewModel.class);

        filterPanelViewModel = ViewModelProviders.of(this).get(FilterPanelViewModel.class);
        cameraViewModel = ViewModelProviders.of(this).get(CameraViewModel.class);
        beautyFilterViewModel = ViewModelProviders.of(this).get(BeautyFilterViewModel.class);
        montageViewModel = ViewModelProviders.of(this).get(MontageViewModel.class);
        montageController = ViewModelProviders.of(this).get(MontageStateViewModel.class);
        MtmvUtils.init();
        movieEffectViewModel = ViewModelProviders.of(this).get(MovieEffectViewModel.class);
        beautyFilterFragment = new BeautyFilterFragment();
        arCameraHelper = new ArCameraHelper(this, binding, cameraPresenter.getCameraParamsModel(),
                cameraPresenter.getFilterParamsModel(), tipHelper, bottomFunctionController);
        arHelper = new ArHelper(binding.arLayout);
        super.setPresenter(cameraPresenter);
        super.onCreate(savedInstanceState);

        observeViewModels();
        initViews();
        bottomFunctionController.getArContainerHeightData().setValue(cameraPresenter.getCameraParamsModel().getArContainerHeight());
        EventBus.getDefault().register(this);

        // Each save result is handled once, because the pending flag is checked and cleared first.
        // Success plays the album animation after 500 ms; failure shows a toast. The video
        // observer below does the same.
        SaveStateManager.getInstance().getPhotoSaveResult().observe(this, (vaule) -> {
            if (SaveStateManager.getInstance().isPhotoSavePending() && vaule != null) {
                SaveStateManager.getInstance().setPhotoSavePending(false);
                if (vaule) {
                    binding.topBar.animAnchor.postDelayed(this::playShutterAnimation, 500);
                } else {
                    ToastUtils.showShort(getString(R.string.save_fail_on_exception));
                }
            }
        });
        SaveStateManager.getInstance().getVideoSaveResult().observe(this, vaule -> {
            if (SaveStateManager.getInstance().isVideoSavePending() && vaule != null) {
                SaveStateManager.getInstance().setVideoSavePending(false);
                if (vaule) {
                    binding.topBar.animAnchor.postDelayed(this::playShutterAnimation, 500);
                } else {
                    ToastUtils.showShort(getString(R.string.save_fail_on_exception));
                }
            }
        });

        removeConfirmFragment();
        BottomBarSizes.firstFrameReady = false;
        PerfLogger.getInstance().log("onCreate结束。");
    }

    /**
     * Releases the AR helper, clears the camera flags, closes the IAP dialog and popups,
     * unregisters from EventBus, resets click counters 8 and 9, clears a GIF picture and ends the
     * deep link.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (arHelper != null) {
            arHelper.release();
        }
        AccountUtils.setCameraRunning(false);
        AppFeatureFlags.setCameraVisible(false);
        AppFeatureFlags.setCameraActive(false);
        ThreadUtils.removeAllCallbacks(null);
        if (activityResultHandler != null && activityResultHandler.isShowing()) {
            activityResultHandler.dismiss();
        }
        dismissPopups();
        arPanel2 = null;
        arPanel = null;
        EventBus.getDefault().unregister(this);
        AppInitUtil.setFunctionClickCount(8, 0);
        AppInitUtil.setFunctionClickCount(9, 0);
        SaveStateManager.getInstance().removeObservers(this);
        if (cameraPresenter.getCameraParamsModel().isHasArGiphyPicture()) {
            cameraPresenter.clearArGiphyPicture(true);
        }
        BottomBarSizes.inMontageMode = false;

        CameraFrHelper.init();
        HomeDeepLinkAnalyze.Companion.getInstance().endDeepLink();

    }

    /**
     * Compares the preview layout's old size with the action area's current size. When either
     * dimension differs, the bottom layout is adjusted and the AR container height is published
     * again.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

        View mRLActionArea = binding.actionArea;
        if ((oldBottom - oldTop) != mRLActionArea.getHeight()
                || (oldRight - oldLeft) != mRLActionArea.getWidth()) {
            arCameraHelper.adjustBottomLayout(binding.bottomLayout, mRLActionArea.getHeight());
            bottomFunctionController.getArContainerHeightData().setValue(cameraPresenter.getCameraParamsModel().getArContainerHeight());
        }
    }

    /**
     * setIntent makes later getIntent reads see the new extras. A continue-video request clears AR
     * materials and resumes recording. The other-page jump is set from every new intent, and is
     * null when absent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        intentReceived = true;

        if (intent.getBooleanExtra("CONTINUE_TAKE_VIDEO", false)) {
            arCameraHelper.setArMaterials((List) null);
            cameraPresenter.continueTakeVideo();
        }
        CameraParamsModel cameraParamsModel = cameraPresenter.getCameraParamsModel();
        if(cameraParamsModel != null) {
            cameraParamsModel.setOtherPageJump(intent.getStringExtra("OTHER_PAGE_JUMP"));
        }
    }

    /**
     * Marks the camera as not ready, remembers a montage reload if the text item shows, cancels a
     * timer and pauses the preview. Page names are not logged when jumping out or while the IAP
     * dialog shows.
     */
    @Override
    protected void onPause() {
        super.onPause();
        cameraReady = false;
        if(isMontageTextVisible()) {
            pendingMontageLoad = true;
        }
        if (beautyHelper != null) {
            beautyHelper.cancel();
        }
        binding.previewView.pause();
        if (arMaterialViewModel.isJumpingOut() || (activityResultHandler != null && activityResultHandler.isShowing())) {
            return;
        }

        if (binding.captureModeView.getCaptureMode() == 2) {
            StatisticsAgent.logPageEvent("selfiepage_video");
        } else if(binding.captureModeView.getCaptureMode() == 1) {
            StatisticsAgent.logPageEvent("selfiepage_anime");
        } else if(binding.captureModeView.getCaptureMode() == 0) {
            StatisticsAgent.logPageEvent("selfiepage_normal");
        } else if(binding.captureModeView.getCaptureMode() == 3) {
            StatisticsAgent.logPageEvent("selfiepage_movie");
        }

    }

    /**
     * Code 2 reapplies the current material only while flagPending is set. Any other code goes to
     * the base class first, then the album is checked again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 2) {
            if (flagPending) {
                applyArMaterial(currentArMaterial, arTipState);
            } else {
                ArMaterial material = currentArMaterial;
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // Storage granted (permission state 1): the album button learns whether there are pictures.
            loadImageBuckets();
        }
    }

    @Override
    protected void onRestart() {
        // Restarting with the filter fragment visible raises the guide event; the top bar is shown
        // again.
        super.onRestart();
        if(filterFragment != null && !filterFragment.isHidden()) {
            cameraViewModel.getGuideLiveData().postValue(true);
        }
        setConfirmUiVisible(false);

    }

    @Override
    protected void onResume() {
        // All resume work is in refreshOnResume, so a retake on the confirm page can run it too.
        PerfLogger.getInstance().log("onResume开始。");
        Debug.b("MTCameraImpl", "onResume");
        PerfLogger.getInstance().log("onResume开始。");
        super.onResume();
        refreshOnResume();
        PerfLogger.getInstance().log("onResume结束。");
    }

    @Override
    protected void onStart() {
        // Restarts appearance timing and page stats. A page duration manager with no start time is
        // started here, leaving flashEnabled false. A GIF picture is restored from the stored
        // native instance.
        Debug.b("MTCameraImpl", "onStart");
        super.onStart();
        createdTime = System.currentTimeMillis();
        CameraStatistics.getInstance().getPageStats().start();
        if (PageDurationManager.getInstance().getStartTime() == 0L) {
            PageDurationManager.getInstance().start();
            flashEnabled = false;
        } else {
            flashEnabled = true;
        }

        setConfirmUiVisible(false);
        if (cameraPresenter.getCameraParamsModel().isHasArGiphyPicture()) {
            cameraPresenter.restoreNativeGif(cameraPresenter.getNativeGifInstance());
        }
        Debug.b("MTCameraImpl", "onStart end");
    }

    @Override
    protected void onStop() {
        // Stashes the native GIF instance for onStart, pauses the breathe dot and logs the
        // appearance time unless the confirm page is up.
        super.onStop();
        if (cameraPresenter.getCameraParamsModel().isHasArGiphyPicture()) {
            cameraPresenter.getCameraParamsModel().setNativeGifInstance(cameraPresenter.getNativeGifInstance());
        }
        if (binding.breathePoint != null) {
            binding.breathePoint.pause();

        }
        if (isLifecycleEnabled()) {
            StatisticsAgent.logEventWithParam("selfie_appr_time", "time", String.valueOf(System.currentTimeMillis() - createdTime));
        }
    }

    @Override
    public void showFastPictureBackTips() {
        AlertDialogUtils.showTips(getString(R.string.selfie_fast_picture_back_tips),
                getString(R.string.dialog_i_konw), dialog -> {
                    exitToHome(true);
                    dialog.dismiss();
                }, true);
    }

    @Override
    public void showGuideView() {
        runOnUiThread(()-> ViewAnimator.show(binding.guideView));
    }

    @Override
    public int getBottomPanelHeight() {
        return arCameraHelper.getBottomPanelHeight();
    }

    @Override
    public void hideBreatheTip() {
        binding.topBar.breatheTip.setVisibility(View.GONE);
        binding.topBar.breatheTip.pause();
    }

    @Override
    public void onCameraReady() {
        cameraViewModel.notifyCameraReady();
    }

    /**
     * The label is white only when flashOn is true and an external check is false; the text comes
     * from FLASH_LABELS[flashState].
     */
    private void changeFlashState(boolean flashOn) {
        boolean isImage = flashOn && !com.renvozo.library.l.f.g_2.t();
        binding.topBar.flashText.setTextColor(isImage ? Color.WHITE : Color.BLACK);
        binding.topBar.flashText.setText(FLASH_LABELS[flashState]);
    }
    private ArGestureHandler webEntityHandler;

    /**
     * is34 makes the labels white unless the screen is full screen. The bottom area becomes the
     * preview height minus a 4:3 preview, with a minimum of 110 dp. Example: preview 2000 and
     * width 1080 give 2000 − 1440 = 560 px. Otherwise it is the preview height minus the width
     * minus the bottom bar, for example 2000 − 1080 − 200 = 720, placed below the bottom bar.
     */
    private void applyRatioStyle(final boolean is34) {
        changeFlashState(is34);
        updateTimerLabel(is34);
        boolean light = is34 && !DensityUtil.isFullScreen();
        int textColor = light ? Color.WHITE : Color.BLACK;
        binding.topBar.middleLabel.setTextColor(textColor);
        if (is34) {
            binding.topBar.ratioLabel.setText(com.renvozo.beautyplusme.R.string.if_screen_3_4);
            binding.topBar.ratioLabel.setTextColor(textColor);
        } else {
            binding.topBar.ratioLabel.setText(com.renvozo.beautyplusme.R.string.if_screen_1_1);
            binding.topBar.ratioLabel.setTextColor(Color.BLACK);
        }
        binding.topBar.leftLabel.setTextColor(textColor);
        binding.topBar.rightLabel.setTextColor(light ? Color.WHITE : Color.BLACK);

        if (is34) {
            int tempHeight = (int) Math.max(binding.previewContainer.getHeight() - DensityUtil.getScreenWidth() * 4 / 3.0F,
                    DensityUtil.dp2px(110.0F));
            ViewUtils.setHeight(binding.bottomArea, tempHeight);
            ViewUtils.setMarginTop(this.binding.bottomArea, DensityUtil.isFullScreen() ? BottomBarSizes.getTopBarHeight() : 0);

        } else {
            int bottomSize = BottomBarSizes.getBottomBarHeight();
            int tempHeight = binding.previewContainer.getHeight() - DensityUtil.getScreenWidth() - bottomSize;
            ViewUtils.setHeight(binding.bottomArea, tempHeight);
            ViewUtils.setMarginTop(this.binding.bottomArea, bottomSize);
        }
    }

    /**
     * Clears AR text, location and material in the presenter, montage helper and view model, and
     * sends camera ready. It refreshes the filter UI only when asked and unpauses a paused filter.
     * It also drops the web entity so that entity is not handled again.
     */
    private void resetArState(boolean shouldShowCamera) {
        notifyArCameraReady();
        //移除ar的菜单
        ViewAnimator.hide(binding.arTextEntry);
        ViewAnimator.hide(binding.locationEntry);
        cameraPresenter.clearArText();
        cameraPresenter.clearArLocation();
        if (montageHelper != null) {
            montageHelper.setMaterial((ArMaterial) null);
        }
        arMaterialViewModel.setMaterial((ArMaterial) null);
        cameraPresenter.applyArMaterial((ArMaterial) null, -1);

        if (shouldShowCamera) {
            updateFilterUi();
        }
        if (cameraViewModel.isFilterPaused()) {
            cameraViewModel.setFilterPaused(false);
            cameraPresenter.setFilterEnabled(true);
        }
        cameraPresenter.getCameraParams().setWebEntity(null);
    }

    /**
     * true shows the bottom function when it is hidden, restores the last material and hides the
     * mode bar. false hides the bottom function when it is shown, reapplies the filter and shows
     * the mode bar. Rewarded ads are preloaded unless ads are removed, and 500 ms later the
     * rewarded video is set up if its state is 0.
     */
    private void handleArReward(boolean isGet) {
        if (!bottomFunctionController.isShown() && isGet ) {
            bottomFunctionController.show();
            restoreLastArMaterial();
            hideGifTipIfShown();
            ViewAnimator.hide(binding.modeBar);
        } else if (bottomFunctionController.isShown() && !isGet) {
            bottomFunctionController.hide(null);
            reapplyFilter();
            ViewAnimator.showAnimated(binding.modeBar);
        }
        if (!FeatureGateUtil.isAdRemoved()) {
            HWBusinessSDK.preloadRewardedVideoAdvert(getString(com.renvozo.beautyplusme.R.string.ad_slot_ar_rewardedvideo_ad));
        }
        ThreadUtils.postDelayed(() -> {
            MoPubInitializer moPubInitializer = MoPubInitializer.getInstance();
            if (moPubInitializer.getRewardedVideoState() == 0) {
                moPubInitializer.initRewardedVideo(CameraActivity.this,
                        getString(com.renvozo.beautyplusme.R.string.mopub_reward_video_id));
            }
        }, 500L);
    }

    private void setBottomVisibility(boolean hide) {
        int value = hide ? View.GONE : View.VISIBLE;
        // The hint view's visibility is saved when the bar is hidden, so showing the bar again
        // restores it to its earlier state instead of forcing VISIBLE.
        int oldHintVisibility = binding.hintView.getVisibility();
        if (hide && savedHintVisibility == null) {
            savedHintVisibility = oldHintVisibility;
        } else if (!hide && savedHintVisibility != null) {
            oldHintVisibility = savedHintVisibility;
            savedHintVisibility = null;
        }
        int oldUiType = AppInitUtil.getUiStyle(AppContextHolder.getContext());
        binding.recordView.setVisibility(value);
        binding.leftToolBar.setVisibility(value);
        binding.rightToolBar.setVisibility(value);
        binding.hintView.setVisibility(hide ? View.GONE : oldHintVisibility);
        binding.hintBar.setVisibility(value);
        binding.sideToolBar.setVisibility(value);
        // UI style 1 while hidden; the stored style comes back when shown.
        binding.captureBar.setUiStyle(hide ? 1 : oldUiType);

        if (hide) {
            hideGifTipIfShown();
            arTipHelper.reset();
            updateFilterUi();
        }
    }

    private void setLookWheelVisible(boolean visible) {
        // Passes the flag to the look wheel fragment if one is held.
        LookWheelFragment wheelFragment = this.lookWheelFragment;
        if (wheelFragment != null) {
            wheelFragment.setWheelVisible(visible);
        }
    }

    /**
     * On first use, fills in the screen size and touch rectangle and writes them into the params;
     * the height comes from the display height. Then, per ratio, the touch rectangle and preview
     * height change in place. For ratio 1 with width 1080, 1080 / 3 * 4 = 1440 and bottom =
     * display − top − 1440. Ratio 2 uses the bottom bar as top and a square preview. Ratio 3
     * zeroes the rectangle and uses the display height.
     */
    final void updateSizeForRatio(boolean updateTouch) {
        Point screenSize = cameraPresenter.getCameraParams().getScreenSizePoint();
        //有效区域
        Rect validTouchRect = cameraPresenter.getCameraParams().getValidTouchRect();
        if (null ==screenSize){
            screenSize = new Point();
            screenSize.x = DensityUtil.getScreenWidth();
            screenSize.y = DensityUtil.getScreenHeight();
            screenSize.y = BottomBarSizes.getDisplayHeight();
            cameraPresenter.getCameraParams().setScreenSizePoint(screenSize);
            cameraPresenter.getCameraParams().setScreenWidth(screenSize.x);
            cameraPresenter.getCameraParams().setScreenHeight(screenSize.y);
        }

        int noneScreenBottomBarHeight = BottomBarSizes.getDisplayHeight();
        if (null == validTouchRect) {
            validTouchRect = new Rect(0, 0, 0, 0);
            cameraPresenter.getCameraParams().setValidTouchRect(validTouchRect);
        }
        switch (cameraPresenter.getCameraParams().getPictureRatio()) {
            case 1: // 3:4
                int top = 0;
                if (DensityUtil.isFullScreen()) {
                    top = BottomBarSizes.getTopBarHeight();
                }
                validTouchRect.top = top;
                validTouchRect.right = 0;
                validTouchRect.left = 0;
                validTouchRect.bottom = noneScreenBottomBarHeight - top - screenSize.x / 3 * 4;
                screenSize.y = screenSize.x / 3 * 4;
                updateGifDeleteRect(updateTouch, 1);

                break;
            case 2: // 1:1
                validTouchRect.top = BottomBarSizes.getBottomBarHeight();
                validTouchRect.bottom = noneScreenBottomBarHeight - validTouchRect.top - screenSize.x;
                validTouchRect.right = 0;
                validTouchRect.left = 0;
                screenSize.y = screenSize.x;

                updateGifDeleteRect(updateTouch, 2);

                break;
            case 3: // full screen
                validTouchRect.set(0,0, 0, 0);
                screenSize.y = noneScreenBottomBarHeight;

                updateGifDeleteRect(updateTouch, 3);

                break;
        }
    }

    /**
     * Settings panel callbacks for arPanel. A dismiss runs dismissSettingPopup so the mode helper
     * can come back.
     */
    private class CameraControlListener implements CameraFlashPanel.PrimaryPopupListener {
        @Override
        public void onAlphaChanged(boolean alpha) {
            cameraPresenter.setPanelAlpha(alpha);
        }

        @Override
        public void onPanelDismissed() {
            dismissSettingPopup();
        }

        @Override
        public void onOpenRequested() {
            cameraPresenter.openPanel();
            arPanel.bindParams(cameraPresenter.getCameraParams(), true);
        }
    }

    @Override
    public void hideTipView() {
        binding.brightnessBar.setVisibility(View.GONE);

    }

    @Override
    public void showLookWheelTip() {
        runOnUiThread(() -> {
            binding.lookWheelTip.setVisibility(View.VISIBLE);
            if(lookWheelFragment != null && lookWheelFragment.isVisible()){
                lookWheelFragment.refreshTip();
            }
        });
    }

    /**
     * Checks run in order and the first match wins: invalid activity; pending AR reset, which
     * undoes montage; beauty page, which swallows the back; an open page or AR panel, which
     * closes; pending montage exit. Only then is the back logged. During recording it is ignored,
     * recorded progress asks before discarding, the presenter may intercept, and otherwise the
     * screen exits.
     */
    public void handleBack(boolean isBackKey){
        if (AlertDialogUtils.isActivityInvalid(this)) {
            return;
        }

        if( BottomBarSizes.pendingArReset) {
            BottomBarSizes.pendingArReset = false;
            resetCameraMode();
            restoreArMaterial();
            bottomFunctionController.show();
            return;
        }

        if (bottomFunctionController.isBeautyPageShown()) {
            return;
        }

        if (bottomFunctionController.hasPageShown()) {
            bottomFunctionController.hide(null);
            return;
        }

        if (arCameraHelper.isShowing()) {
            isArMode = false;
            updateArTip(true);
            arCameraHelper.hidePanel();
            return;
        }

        if (pendingMontageExit) {
            ViewAnimator.fadeOut(binding.montageView);
            pendingMontageExit = false;
            handleMaterialSelection();
            resetCameraState();
            return;
        }

        reportBack(isBackKey);

        if (binding.cameraButton.isRecording()) {
            return;
        }
        // an unfinished recording asks before it is thrown away
        if (binding.cameraButton.hasProgress()) {
            if (!isFinishing() && !isDestroyed()) {
                AlertDialogUtils.show(null, getString(com.renvozo.beautyplusme.R.string.sure_want_to_discard_video),
                        getString(com.renvozo.beautyplusme.R.string.ok), dialog -> {
                            cameraPresenter.discardVideo();
                            arCameraHelper.setGuides((List) null);
                            dialog.dismiss();
                        },
                        getString(com.renvozo.effects.R.string.cancel), null, true, null);
            }
            return;
        }
        if (cameraPresenter.interceptBack()) {
            return;
        }

        exitToHome(isBackKey);
    }

    /**
     * 控制风车转盘相关ui隐藏
     * @param isHide
     */
    public void toggleLookWheel(boolean isHide) {
        // true hides the bottom UI and adds or shows the look wheel fragment, sized as root height
        // minus capture bar bottom, plus the bar height: root 2000, bottom 1800 and bar 200 give
        // (200, 200). false clears the style, restores the default selection, then releases and
        // removes the fragment.
        setBottomVisibility(isHide);

        int captureTipTop = binding.captureBar.getBottom();
        int captureTopHeight = binding.captureBar.getHeight();

        int rootHeight = binding.rootLayout.getHeight();

        lookWheelFragment = (LookWheelFragment)getSupportFragmentManager().findFragmentByTag(LookWheelFragment.TAG);
        if (lookWheelFragment == null) {
            lookWheelFragment = LookWheelFragment.newInstance(rootHeight - captureTipTop, captureTopHeight);
        }

        if (isHide) {
            if(!lookWheelFragment.isAdded()&&!lookWheelFragment.isVisible()&&!lookWheelFragment.isStateSaved()) {
                getSupportFragmentManager().beginTransaction().add(com.renvozo.beautyplusme.R.id.look_wheel_fragment,
                        lookWheelFragment, LookWheelFragment.TAG).show(lookWheelFragment).commitNowAllowingStateLoss();
            } else {
                getSupportFragmentManager().beginTransaction().show(lookWheelFragment).commitNowAllowingStateLoss();
            }
        } else {
            if (lookWheelFragment != null) {
                if (cameraPresenter.getCameraParams() != null) {
                    cameraPresenter.getCameraParams().setStyleInfo(null);
                }
                LookWheelStorage.saveSelected(LookWheelStorage.getDefaultSelected());
                lookWheelFragment.release();
                getSupportFragmentManager().beginTransaction().remove(lookWheelFragment).commitNowAllowingStateLoss();
            }
        }
    }

    /**
     * @param isShow
     */
    public void updateArTip(boolean isShow) {
        // The promo view shows only when requested and enabled, in mode 0, with no pending action
        // or AR reset, and when the presenter does not block it.
        if (!isShow || !isArTipEnabled || cameraPresenter.getCameraParams().getCameraMode() != 0
                || AppInitUtil.getPendingAction() != null ||  BottomBarSizes.pendingArReset
                || cameraPresenter.isArTipBlocked) {
            binding.arPromoView.setVisibility(View.GONE);
            return;
        }

        binding.arPromoView.setVisibility(View.VISIBLE);
    }

    /**
     * Stops the recorder. Unless the screen was opened to capture for a caller, it returns home
     * with CLEAR_TOP and SINGLE_TOP and releases the filter and beauty caches. It always finishes
     * with the exit animation.
     */
    private void exitToHome(boolean isBackKey){
        CameraStatistics.getInstance().getRecorder().stop();
        if (!cameraPresenter.getCameraParams().isCapture()) {
            Intent intent = new Intent();
            intent.setClass(this, NewHomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);

            FilterGroupManager.getInstance().release(this);
            BeautyCacheManager.getInstance().clear();
        }
        finish();
        ActivityUtils.applyExitAnimation(this);
    }

    private void handleOptionClick(View boldView) {
        // Camera mode 1 has no settings popup; every other mode opens it under the settings
        // button.
        CameraParamsModel info = cameraPresenter.getCameraParams();

        if (info.getCameraMode() != 1) {
            showFilterPopup(boldView, info);
        }
    }

    /** 根据定位标识，控制定位按钮状态
     * @param locationStatus : 定位标识
     */
    private void updateLocationView(int locationStatus) {
        // Status 1 also wires the entry to onClick and sets the weather label.
        if (locationStatus == 1) {
            ViewAnimator.show(binding.locationEntry);
            binding.locationEntry.getRoot().setOnClickListener(this);
            final PressTextView locationTv = (PressTextView) binding.locationEntry.getRoot();

            locationTv.setText(getString(com.renvozo.beautyplusme.R.string.ar_loc_weather));
        } else {
            ViewAnimator.hide(binding.locationEntry);
        }
    }

    /**
     * Switches mode in the presenter and re-lays out everything that depends on it: AR helpers,
     * GIF display area, tip ratio, mode helper and shutter offset.
     */
    private void switchCameraMode(int mode){
        cameraPresenter.switchCameraMode(mode);
        arCameraHelper.update(cameraPresenter.getCameraParams());

        if(arHelper != null){
            arHelper.update(this, cameraPresenter.getCameraParams());
        }
        if (cameraPresenter.getCameraParams().isHasArGiphyPicture()) {
            updateSizeForRatio(true);
            cameraPresenter.updateDisplayArea(cameraPresenter.getCameraParams().getScreenSizePoint(),
                    cameraPresenter.getCameraParams().getValidTouchRect());
        }
        arTipHelper.setRatio(cameraPresenter.getCameraParams().getPictureRatio());
        modeHelper.updateLayout(cameraPresenter.getCameraParams().getPictureRatio(),
                binding.cameraPreview.getMarginTopOfDisplayArea());
        updateCameraButtonOffset();
    }

    /**
     * Modes 2, 0, 3 and 4 each log their appearance; 2 and 0 include the stored effect id. Other
     * modes log nothing.
     */
    private void reportModeShow(int mode) {
        int effectId = AppInitUtil.getEffectId(this);
        if(mode == 2) {
            StatisticsAgent.logEvent("selfie_video", "特效ID", "" + effectId);
        } else if(mode == 0) {
            StatisticsAgent.logEvent("selfie_appr", "特效ID", "" + effectId);
        } else if(mode == 3) {
            StatisticsAgent.logEvent("movie_appr");
        } else if(mode == 4) {
            StatisticsAgent.logEvent("style_appr");
        }
    }

    /**
     * Opens the tab, then logs its kind (1, 2 or 4) with an event that depends on the camera mode:
     * 0, 3, or any other.
     */
    private void reportBeautyFunc(int func) {
        showTab(func);

        String pos = "";
        switch (func) {
            case 1:
                pos = "滤镜";
                break;
            case 2:
                pos = "美颜";
                break;
            case 4:
                pos = "美妆";
                break;
        }

        if (cameraPresenter.getCameraParams().getCameraMode() == 0) {
            StatisticsAgent.logEvent("selfie_beauty_func_appr", "分类", pos);
        } else if (cameraPresenter.getCameraParams().getCameraMode() == 3) {
            StatisticsAgent.logEvent("movie_beauty_func_appr", "分类", pos);
        } else {
            StatisticsAgent.logEvent("selfievideo_beauty_func_appr", "分类", pos);
        }

    }

    /**
     * 判断素材是否支持AR
     * @param material
     */
    private boolean isSupportedAr(ArMaterial material){
        // A null material, or one with ARCore type 4, is not supported.
        return material != null && material.getArCoreType() != 4;
    }

    /**
     * The montage tip shows only for a montage material while the AR page is shown.
     */
    private void updateMontageTip(ArMaterial ar) {
        boolean isMontageAavatar = ar != null && ar.isMontageAr();
        boolean arHasPic = bottomFunctionController.isArPageShown();
        arCameraHelper.setMontageTipVisible(isMontageAavatar && arHasPic);
    }

    private void reportBack(boolean isBackKey){
        HashMap<String, String> map = new HashMap<>(8);
        map.put("mode_a", cameraPresenter.getModeName());
        map.put("返回类型",isBackKey?"物理返回键":"左上角返回");
        StatisticsAgent.logEvent(this, "selfie_back", map);
    }

    /**
     * Returns while finishing. Otherwise it applies the material's text and location entries and
     * sets it on the montage helper. The presenter applies it with capture state 1 for material
     * 500016 and −1 otherwise. Then it shows the online tip and hides the hint and the mode
     * helper.
     */
    private void applyArMaterial2( @NonNull ArMaterial data){

        if (isFinishing()) {
            return;
        }
        data.setIsHideRed(1);
        if (data.getEnableText() == 1 ) {
            ViewAnimator.show(binding.arTextEntry);
            binding.arTextEntry.getRoot().setOnClickListener(this);
        } else {
            ViewAnimator.hide(binding.arTextEntry);
            cameraPresenter.clearArText();
        }
        if(data.getLocations() == 0) {
            ViewAnimator.hide(binding.locationEntry);
            cameraPresenter.clearArLocation();
        } else {
            updateLocationView(data.getLocations());
        }

        boolean isCapture = data.getNumber() == 500016;

        montageHelper.setMaterial(data);
        currentArMaterial = data;
        //传入素材,拍摄状态
        cameraPresenter.applyArMaterial(data, isCapture ? 1 : -1);
        //展示AR素材的在线文字
        showArOnlineTip(data);
        ViewAnimator.hide(binding.materialHint);
        if (modeHelper != null) {
            modeHelper.hide();
        }
    }

    /**
     * Shows only for tip type 1 with non-empty text.
     */
    private void showArOnlineTip(@NonNull ArMaterial material) {
        String arOnlineText = material.getArOnlineText();
        if (!TextUtils.isEmpty(arOnlineText) && cameraPresenter.getCameraParams().getArTipType() == 1) {
            tipHelper.show(arOnlineText, 0, 1000, 2000);
        }
    }

    /**
     * from values 1 to 4 pick the entry label; any other value adds none. Album entry is logged
     * for modes 0 and 4, and movie input for capture mode 3. Then the presenter opens the album.
     */
    private void gotoAlbum(int from) {
        Map<String, String> s = new HashMap<>(4);

        switch (from) {
            case 1:
                s.put("进入形式", "上方icon");
                break;
            case 2:
                s.put("进入形式", "下方album点击");
                break;
            case 3:
                s.put("进入形式", "右上相册点击");
                break;
            case 4:
                s.put("进入形式", "上划");
                break;
        }

        if (BeautyUtil.isStyleModeEnabled()) {
            s.put("mode_s", cameraPresenter.getCameraParams().getCameraMode() == 4 ? "style" : "shoot");
        }
        if (cameraPresenter.getCameraParams().getCameraMode() == 0 ||
                cameraPresenter.getCameraParams().getCameraMode() == 4) {
            StatisticsAgent.logEventWithParams("selfiepage_enter_album", s);
        }

        AdStatistics.logEvent(CameraActivity.this, "selfie_to_album");

        if (binding.captureBar.getCaptureMode() == 3) {
            StatisticsAgent.logEvent("movie_inputpic");
        }

        BeautyPlusApplication.trackEvent("取景页点击相册");

        cameraPresenter.openAlbum(from);
    }

    /**
     * The label text is white only with is34 outside full screen.
     */
    private void updateTimerLabel(final boolean is34) {
        boolean whiteText = is34 && !DensityUtil.isFullScreen();
        binding.topBar.timerLabel.setTextColor(whiteText ? Color.WHITE : Color.BLACK);
        binding.topBar.timerLabel.setText(TIMER_LABELS[timerIndex]);
    }

    private void reportMaterialEvent(String appearId) {
        Map<String, String> s = new HashMap<>(8);
        s.put("手动点击更换素材", "giphy");
        s.put("AR素材位置", "Hot_5");
        s.put("ar_group", "ARThot");
        boolean isPerson = ArMaterialDataHelper.getInstance().isPersonalRecommend();
        s.put("HOT推荐类型", isPerson ? "个人推荐" : "地区推荐");
        StatisticsAgent.logEventWithParams(appearId, s);
    }
    private boolean arCoreMode;

    @Override
    public void showAlert(int type) {
        HomeDataCache.getInstance().showShortcutDialog(this, type, new DialogListener.ShortcutDialogListener() {
            @Override
            public void onClose() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm(Context context, int deeplink) {

            }
        }, false);
    }

    /**
     * Hands results to the IAP dialog, if one was stored.
     */
    private void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        FilterIapDialog dialog = activityResultHandler;
        if (dialog != null) {
            dialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void showArHint() {
        runOnUiThread(() -> {
            binding.arHintView.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Hidden when not requested or when the panel type is 0.
     */
    @Override
    public void setIndicatorVisible(boolean visible) {
        if (!visible || arCameraHelper.getPanelType() == 0) {
            binding.indicatorView.setVisibility(View.GONE);
        } else {
            binding.indicatorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing unless the current material is a montage one. true shows the montage panel and,
     * if still new, its entry view; false hides both.
     */
    public void setMontageArVisible(boolean visible) {
        ArMaterial arMaterial = cameraPresenter.getEffectParams().getArMaterialEntity();
        if (arMaterial == null || !arMaterial.isMontageAr()) {
            return;
        }
        if (visible) {
            arCameraHelper.setMontageMode(true);
            binding.montageArLayout.setVisibility(View.VISIBLE);
            if (MontageUtils.shouldShowEntry(this)) {
                binding.montageEntryView.setVisibility(View.VISIBLE);
            }
        } else {
            arCameraHelper.setMontageMode(false);
            binding.montageArLayout.setVisibility(View.GONE);
            binding.montageEntryView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showToastOnUiThread(final String message) {
        runOnUiThread(() -> {
            tipHelper.showTip(message, 500, 1000, 300);
        });

    }

    @Override
    public void setPreviewBitmap(final Bitmap bitmap) {
        ThreadUtils.getMainHandler().post(() -> binding.ivSnapshot.setImageBitmap(bitmap));
    }

    /**
     * Runs after layout. The new progress drawable gets the old one's bounds, because a fresh
     * drawable starts with empty bounds.
     */
    @Override
    public void setSeekBarDrawables(final int thumbRes, final int progressBarRes) {
        binding.exportSeekBar.post(() -> {
            binding.exportSeekBar.setThumb(ResourceUtils.getDrawable(thumbRes));

            Drawable newProgressDrawable = ResourceUtils.getDrawable(progressBarRes);
            Rect rect = binding.exportSeekBar.getProgressDrawable().getBounds();
            binding.exportSeekBar.setProgressDrawable(newProgressDrawable);

            binding.exportSeekBar.getProgressDrawable().setBounds(rect);
        });
    }

    @Override
    public void setFaceMaskVisible(final boolean show) {
        runOnUiThread(() -> {
            if (show) {
                ViewAnimator.show(binding.faceMaskLayout);
                binding.faceMaskLayout.getRoot().setOnClickListener(CameraActivity.this);
            } else {
                ViewAnimator.hide(binding.faceMaskLayout);
            }
        });
    }

    @Override
    public void setArCoreMode(boolean arCoreMode) {
        this.arCoreMode = arCoreMode;
    }

    @Override
    public void initLightenHelper() {
        runOnUiThread(() -> {
            if (faceHelper == null) {
                faceHelper = new GuideHelper(CameraActivity.this,
                        binding.faceContainer, binding.bottomBar.lightenEntry);
            }
            faceHelper.setVisible(!cameraPresenter.getCameraParams().isAddLighten());
        });
    }

    @Override
    public void onArModeChanged(int mode, int index) {
        if (beautyFragment.isAdded() && !beautyFragment.isHidden() && !cameraPresenter.getEffectParams().isLastClickAr()) {
            beautyFilterViewModel.select(index, 0, false);
        }

    }

    @Override
    public void postAutoShot(boolean fromAr) {
        if (cameraViewModel != null) {
            cameraViewModel.getMaterialLiveData().postValue(fromAr);
        }
    }

    /**
     * Debug builds only. The AR id shows as 0 when params are missing or the id is not positive.
     */
    @Override
    public void updateFpsDisplay(int fps) {
        if (ActivityUtils.isDebug()) {
            if (binding.tvOutputFps.getVisibility() != View.VISIBLE) {
                binding.tvOutputFps.setVisibility(View.VISIBLE);
            }
            binding.tvOutputFps.setText("Output FPS: " + fps);
            // AR ID
            int arId = cameraPresenter.getEffectParams() == null ||
                    cameraPresenter.getEffectParams().getArMaterialId() <= 0 ?
                    0 : cameraPresenter.getEffectParams().getArMaterialId();
            if (binding.tvArId.getVisibility() != View.VISIBLE) {
                binding.tvArId.setVisibility(View.VISIBLE);
            }
            binding.tvArId.setText("AR ID: " + arId);
        }
    }

    @Override
    public void updateInputFps(int fps) {
        if (ActivityUtils.isDebug()) {
            if (binding.tvInputFps.getVisibility() != View.VISIBLE) {
                binding.tvInputFps.setVisibility(View.VISIBLE);
            }
            binding.tvInputFps.setText("Input FPS: " + fps + " CPU: " + DensityUtil.getCpuUsage());
        }
    }

    @Override
    public void updateCameraApiDisplay(boolean camera2) {
        if (ActivityUtils.isDebug()) {
            if (binding.tvCameraApi.getVisibility() != View.VISIBLE) {
                binding.tvCameraApi.setVisibility(View.VISIBLE);
            }
            if (camera2) {
                binding.tvCameraApi.setText("Camera Api: 2");
            } else {
                binding.tvCameraApi.setText("Camera Api: 1");
            }
        }
    }

    @Override
    public void setProgressLimit(int limit) {
        progressLimit = limit;
    }

    /**
     * The pressed icon shows only when the button is shown and pressed. Visibility changes only on
     * a real change: showing hides the top and bottom bars and the AR tip, and hiding brings them
     * back. The bottom bar stays hidden if the presenter hides it.
     */
    @Override
    public void setGiphyDeleteState(boolean show, boolean pressed) {
        binding.ivGiphyDelete.setImageDrawable(show && pressed
                ? ResourceUtils.getDrawable(R.drawable.ar_giphy_delete_press_icon)
                : ResourceUtils.getDrawable(R.drawable.ar_giphy_delete_icon));
        if (show && binding.ivGiphyDelete.getVisibility() != View.VISIBLE) {
            binding.ivGiphyDelete.setVisibility(View.VISIBLE);
            binding.cameraTopBar.setVisibility(View.GONE);
            binding.bottomBar.getRoot().setVisibility(View.GONE);
            updateArTip(false);
        } else if (!show && binding.ivGiphyDelete.getVisibility() != View.GONE) {
            binding.ivGiphyDelete.setVisibility(View.GONE);
            binding.cameraTopBar.setVisibility(View.VISIBLE);
            binding.bottomBar.getRoot().setVisibility(cameraPresenter.hideBottomBar ? View.GONE : View.VISIBLE);
            updateArTip(true);
        }
    }

    /**
     * Sets max and progress, then picks the yellow or white drawables.
     */
    @Override
    public void updateExportProgress(boolean visible, final int progress, final int max, final boolean whiteStyle) {
        binding.exportSeekBar.setMax(max);
        binding.exportSeekBar.setProgress(progress);

        if (!whiteStyle) {
            setSeekBarDrawables(R.drawable.thumb_export_seekbar_yellow_icon, R.drawable.camera_export_seekbar_progress_yellow_bg);
        } else {
            setSeekBarDrawables(R.drawable.thumb_export_seekbar_white_icon, R.drawable.camera_export_seekbar_progress_white_bg);
        }
    }

    /**
     * Disabled dims the shutter to half and stops its clicks.
     */
    @Override
    public void setShutterAlpha(boolean disabled) {
        if (binding != null) {
            binding.bottomBar.shutterButton.setAlpha(disabled ? 0.5F : 1.0f);
            binding.bottomBar.shutterButton.setClickable(!disabled);
        }
    }

    /**
     * Fades the layout in over 200 ms for every type. 0 hides it; 1, 3, 4 and 6 play their
     * animation with their text; 5 shows text only. Any other type changes only the fade and the
     * tip visibility.
     */
    @Override
    public void showArGuide(@ArCoreGuide.GuideType int type) {
        binding.arGuideLayout.setAlpha(0f);
        ViewPropertyAnimator animator = binding.arGuideLayout.animate();
        animator.cancel();
        animator.alpha(1f).setDuration(200).start();
        tipHelper.setArGuideVisible(type != 0);
        //隐藏
        if (type == 0) {
            binding.arGuideLayout.setVisibility(View.GONE);
        } else if (type == 1) {
            binding.arGuideAnimView.clearAnimation();
            binding.arGuideAnimView.setAnimation("lottie/ar_core_looking_space.json");
            binding.arGuideAnimView.playAnimation();
            binding.arGuideAnimView.setVisibility(View.VISIBLE);
            binding.tvArGuide.setText(R.string.move_your_phone_left_and_right_to_enter_facial_recognition_mode);
            binding.arGuideLayout.setVisibility(View.VISIBLE);
        } else if (type == 4) {
            binding.arGuideAnimView.clearAnimation();
            binding.arGuideAnimView.setAnimation("lottie/ar_core_tap_screen.json");
            binding.arGuideAnimView.playAnimation();
            binding.arGuideAnimView.setVisibility(View.VISIBLE);
            binding.tvArGuide.setText(R.string.press_and_hold_your_finger_on_the_screen_to_freeze);
            binding.arGuideLayout.setVisibility(View.VISIBLE);
        } else if (type == 6) {
            binding.arGuideAnimView.clearAnimation();
            binding.arGuideAnimView.setAnimation("lottie/ar_core_display_model.json");
            binding.arGuideAnimView.playAnimation();
            binding.arGuideAnimView.setVisibility(View.VISIBLE);
            binding.tvArGuide.setText(R.string.press_and_hold_the_device);
            binding.arGuideLayout.setVisibility(View.VISIBLE);
        } else if (type == 3) {
            binding.arGuideAnimView.clearAnimation();
            binding.arGuideAnimView.setAnimation("lottie/ar_core_tap_screen_and_move.json");
            binding.arGuideAnimView.playAnimation();
            binding.arGuideAnimView.setVisibility(View.VISIBLE);
            binding.tvArGuide.setText(R.string.hold_the_screen_while_moving_the_phone);
            binding.arGuideLayout.setVisibility(View.VISIBLE);
        } else if (type == 5) {
            binding.arGuideAnimView.clearAnimation();
            binding.arGuideAnimView.setVisibility(View.GONE);
            binding.tvArGuide.setText(R.string.move_your_phone_around_to_view_your_surroundings);
            binding.arGuideLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When ready, the layout and AR helpers are refreshed for the params. Popups close in both
     * cases.
     */
    @Override
    public void onCameraReady(final boolean ready) {
        if (ready) {
            updateCameraButtonOffset();
            arCameraHelper.applyCameraParams(cameraPresenter.getCameraParams());
            onPictureRatioChanged();
            if (arHelper != null) {
                arHelper.setup(this, cameraPresenter.getCameraParams());
            }
        }

        dismissPopups();
    }

    /**
     * Shows the confirm page with the save result, marks the save done and ends processing.
     */
    @Override
    public void onSelfieSaved(SelfiePhotoData data, Bundle result, boolean fast) {
        showConfirmFragment(result, fast);
        cameraViewModel.getSaveLiveData().setValue(true);
        cameraPresenter.setProcessing(false);
    }

    /**
     * Busy states other than 4, outside modes 3 and 4, close the mode helper unless keepDialog is
     * set.
     */
    @Override
    public void onCameraStateChanged(final boolean idle) {
        if (beautyFilterViewModel != null) {
            beautyFilterViewModel.setCameraIdle(idle);
        }
        if (!idle && cameraPresenter.getCameraParams().getCameraState() != 4
                && cameraPresenter.getCameraParams().getCameraMode() != 3
                && cameraPresenter.getCameraParams().getCameraMode() != 4) {
            if (modeHelper != null && modeHelper.isShowing() && !BottomBarSizes.keepDialog) {
                modeHelper.dismiss();
            }
        }
    }

    /**
     * Fades the snapshot out over 1 second on the main thread; the listener gets the bitmap.
     */
    @Override
    public void animateSnapshot(final Bitmap bitmap) {
        ThreadUtils.getMainHandler().post(() -> {
            ObjectAnimator al = ObjectAnimator.ofFloat(binding.ivSnapshot, "alpha", 1f, 0f);
            al.setDuration(1000);
            al.addListener(new SnapshotAnimatorListener(this, bitmap));
            al.start();
        });
    }

    /**
     * A null entity only clears filterLoading. The theme names the group; with none (0 or less),
     * the group of the item's filter is used, so theme "0" with item "105" uses filter 105's
     * group. A missing group shows a dialog. An undownloaded external pack downloads first. With
     * no group at all, the filter panel opens.
     */
    private void applyFilterEntity(WebEntity entity) {
        if (entity == null) {
            filterLoading = false;
            return;
        }
        hasPendingAr = true;
        if (arCameraHelper.getPanelType() == 2 && arCameraHelper.isPanelExpanded()) {
            updateArTip(true);
        }
        int theme = ColorUtils.toInt(entity.getTheme());
        if (theme <= 0) {
            // no group given: take the group of the given filter
            Filter filter = BeautyFilterManager.Companion.getInstance().getFilterById(ColorUtils.toInt(entity.getItem()));
            if (filter != null) {
                theme = filter.getGroupNumber();
            }
        }
        if (theme > 0) {
            FilterGroup group = BeautyFilterManager.Companion.getInstance().getFilterGroupById(theme);
            if (group == null) {
                CommonDialogBuilder builder = new CommonDialogBuilder(this);
                builder.setTitle(null).setMessage(getString(R.string.does_not_exist))
                        .setPositiveButton(getString(R.string.ok), (dialog, which) -> reapplyFilter())
                        .setOnDismissListener((DialogInterface.OnDismissListener) null)
                        .setCancelable(true).setIcon(R.drawable.flash_rabbit_ic).setOutsideCancelable(true);
                builder.create().show();
                filterLoading = false;
                return;
            }
            if (group.getIsDownload() != 1 && !group.getInternal()) {
                FilterDownloadHelper.download(this, group, () -> {
                    selectFilterGroup(group, ColorUtils.toInt(entity.getItem()));
                    filterLoading = false;
                });
            } else {
                filterLoading = false;
                selectFilterGroup(group, ColorUtils.toInt(entity.getItem()));
            }
        } else {
            switchFilterPanel(1, false);
        }
    }

    /**
     * Marks the camera as ready, hides the AR tip while montage text shows, loads the montage
     * materials that onPause saved for, and initialises the feature gate once.
     */
    @Override
    public void onFirstFrameVisible() {
        PerfLogger.getInstance().mark("第一帧可见。");
        PerfLogger.getInstance().finish();
        cameraReady = true;
        if (isMontageTextVisible()) {
            updateArTip(false);
        }
        if (isMontageTextVisible() && pendingMontageLoad) {
            List<String> ids = ArMaterialIdFormatter.getInstance().getIds();
            cameraPresenter.loadMontageMaterials(ids);
            pendingMontageLoad = false;
        }
        if (!FeatureGateUtil.isInitialized()) {
            FeatureGateUtil.initialize(this);
        }
    }

    /**
     * Needs an entity and AR support. It stores the keyword, marks the GIF protocol and opens the
     * AR GIF function.
     */
    private void handleGiphyEntity(WebEntity entity) {
        if (entity == null || !ArFeatureUtil.isArSupported(this)) {
            return;
        }
        giphyViewModel.setFromProtocol(true);
        giphyViewModel.setKeyword(entity.getKeyWord());
        hasPendingAr = true;
        cameraPresenter.getCameraParams().setGiphyProtocol(true);
        cameraPresenter.getCameraParams().setLastIsGiphy(true);
        updateArTip(false);
        handleArReward(true);
        bottomFunctionController.select(BottomFunction.AR_GIPHY);
        onArButtonClick();
    }

    /**
     * Needs the AR entry to be visible. It searches, clears the AR state, then selects AR and AR
     * search in that order.
     */
    private void handleArSearch(WebEntity entity) {
        if (entity == null || !binding.arEntryLayout.isShown()) {
            return;
        }
        String keyword = entity.getKeyWord();
        arSearchProvider.search(keyword);
        resetArState(true);
        bottomFunctionController.select(BottomFunction.AR);
        bottomFunctionController.select(BottomFunction.AR_SEARCH);
        onArButtonClick();
        StatisticsAgent.trackEvent("ar_search_clk");
    }

    /**
     * The category parses with a default of 0. A cartoon theme with cartoon enabled selects
     * category 6 and returns without selecting an item. Any other non-zero category opens that
     * category. The item is then selected by number.
     */
    private void handleMontageEntity(WebEntity entity) {
        if (entity == null || !binding.arEntryLayout.isShown()) {
            return;
        }

        pendingTag = "其他";
        hasPendingAr = true;
        int index = ColorUtils.toIntOrDefault(entity.getCategory(), 0);
        if ("cartoon".equalsIgnoreCase(entity.getTheme()) && MontageConfig.isCartoonEnabled()) {
            arMaterialViewModel.selectCategory(6);
            StatisticsAgent.trackEventParam("montage_icon_imp", "来源", "协议跳转");
            handleArReward(true);
            onArButtonClick();
            return;
        }
        if (index != 0) {
            arMaterialViewModel.selectCategory(index);
            handleArReward(true);
            onArButtonClick();
        }

        arMaterialViewModel.selectMaterial(ColorUtils.toInt(entity.getItem()), true);

        if (AppInitUtil.isArTabNew(this)) {
            AppInitUtil.setArTabNew(this, false);
        }

    }

    /**
     * Tab 2 gives the filter fragment and any other tab the makeup fragment. Each is reused from
     * its field or tag before a new one is made.
     */
    private Fragment getFragment(final int tab, final boolean isTabSwitch) {
        if (isTabSwitch) {
            hideStaleFragments();
        }
        CameraTabFragment fragment;
        if (tab == 2) {
            if (filterFragment == null) {
                filterFragment = (FilterFragment) getSupportFragmentManager()
                        .findFragmentByTag(FilterFragment.TAG);
                if (filterFragment == null) {
                    filterFragment = FilterFragment.newInstance(true);
                }
            }
            fragment = filterFragment;
        } else {
            if (makeupFragment == null) {
                makeupFragment = (MakeupFragment) getSupportFragmentManager()
                        .findFragmentByTag("MakeupFragment");
                if (makeupFragment == null) {
                    makeupFragment = new MakeupFragment();
                }
            }
            // Set on every path, as a restored instance carries no callback.
            makeupFragment.setPanelCallback(new FilterPanelCallback());
            fragment = makeupFragment;
        }
        return fragment;
    }

    @Override
    public void resetBeautyView(final int type) {
        binding.gridLineView.stopAnimation();
    }

    /**
     * Stores the tab, shows its fragment through the AR helper and refreshes the tab bar; tab 1
     * first syncs the filter into the beauty view model. Then observers (once), the ratio and the
     * bottom layout are updated.
     */
    private void showTab(final int cameraTabMode) {
        AppInitUtil.setLastCameraTab(cameraTabMode);

        if (cameraTabMode == 2) {
            filterFragment = (FilterFragment) getFragment(2, false);
            arCameraHelper.showFragment(cameraPresenter.getCameraParams().getPictureRatio(), getSupportFragmentManager(), filterFragment);
            binding.cameraTabBar.refresh();
            AppInitUtil.recordTabVisit(cameraTabMode);
        } else if (cameraTabMode == 4) {
            makeupFragment = (MakeupFragment) getFragment(4, false);
            arCameraHelper.showFragment(cameraPresenter.getCameraParams().getPictureRatio(), getSupportFragmentManager(), makeupFragment);
            AppInitUtil.setMakeupTabNew(this, false);
            binding.cameraTabBar.refresh();
            AppInitUtil.recordTabVisit(cameraTabMode);
        } else if (cameraTabMode == 1) {
            beautyFilterViewModel.updateFilter(cameraPresenter.getEffectParams().isFilterBlur(), cameraPresenter.getEffectParams().isFilterDark(),
                    cameraPresenter.getEffectParams().getFilter(), false);
            arCameraHelper.showFragment(cameraPresenter.getCameraParams().getPictureRatio(), getSupportFragmentManager(), beautyFragment);
            cameraPresenter.selectTab(1);
        }
        initObservers();
        onPictureRatioChanged();
        arCameraHelper.adjustBottomLayout(binding.bottomLayout, binding.actionArea.getHeight());
    }

    /**
     * A successful result for code 1234 reloads the montage materials.
     */
    private void onMontageResult(int requestCode, int resultCode) {
        if (requestCode == 1234 && resultCode == RESULT_OK) {
            arCameraHelper.setMontageMaterials((List) null);
            cameraPresenter.refreshMontage();
        }
    }

    private void dispatchToolActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands results to the AR unlock dialog, if any.
        ArDialog dialog = arDialog;
        if (dialog != null) {
            dialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * A null filter is ignored. Otherwise the name tip shows and the filter UI is refreshed.
     */
    private void applyFilter(Filter filter, boolean tipVisible) {

        if (filter != null) {
            showFilterTip(filter, null, tipVisible);
            updateFilterUi();
        }
    }

    /**
     * Hides the current fragment and updates the layout; null hides the container. Otherwise the
     * fragment is prepared and shown, or added under its tag, and onShowFinished follows 300 ms
     * later if the activity is still alive. A fragment that cannot be created stops here.
     */
    private void showBottomFunction(BottomFunction bottomFunction) {
        if (bottomFunctionAdapter != null) {
            hideBottomFunctionFragment();
        }
        switchBottomFunction(bottomFunction);

        if (bottomFunction == null) {
            binding.bottomFunctionContainer.setVisibility(View.GONE);
            return;
        }
        BaseBottomSubFragment adapter = createBottomFragment(bottomFunction);
        bottomFunctionAdapter = adapter;
        if (bottomFunctionAdapter == null) {
            return;
        }
        currentFunction = bottomFunction;
        bottomFunctionAdapter.prepareShow();
        if (bottomFunctionAdapter.isAdded()) {
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.beauty_bottom_menu_up, R.anim.beauty_bottom_menu_down)
                    .show(bottomFunctionAdapter)
                    .commitNowAllowingStateLoss();
        } else {
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.beauty_bottom_menu_up, R.anim.beauty_bottom_menu_down)
                    .add(R.id.rl_ar_group, bottomFunctionAdapter, bottomFunction.getTag())
                    .commitNowAllowingStateLoss();
        }
        ThreadUtils.postDelayed(() -> {
            if (adapter != null && !CameraActivity.this.isFinishing() && !CameraActivity.this.isDestroyed()) {
                adapter.onShowFinished();
            }
        }, 300);
    }

    /**
     * Looks for the tagged instance first. Movie effect falls back to beautyFilterFragment; other
     * functions are made by reflection, and a failure returns null.
     */
    private BaseBottomSubFragment createBottomFragment(BottomFunction function) {
        Fragment f = fragmentManager.findFragmentByTag(function.getTag());
        if (f == null && function == BottomFunction.MOVIE_EFFECT) {
            // the movie filter panel is the one that initMovieEffect gave the screen's listeners
            f = beautyFilterFragment;
        } else if (f == null) {
            try {
                f = (Fragment) function.getFgClass().newInstance();
            } catch (IllegalAccessException | InstantiationException e) {
                e.printStackTrace();
            }
        }
        return (BaseBottomSubFragment) f;
    }

    private void trackFilterClick(String filterName) {
        // Logs only in video mode.
        if (cameraPresenter.getCameraParams().getCameraMode() == 2) {
            StatisticsAgent.trackEventParam("selfievideo_filter_click", "特效ID", filterName);
        }
    }

    private void trackGifEvent(String id, String gifId) {
        Map<String, String> shareData = new HashMap<>(4);
        shareData.put("gif_id", gifId);
        shareData.put("来源", cameraPresenter.getCameraParams().isGiphyProtocol() ? "deeplink" : "正常进入");
        StatisticsAgent.trackEventMap(id, shareData);
    }
    private boolean filterPanelFirstShow = true;
    private SoundPlayer timingSoundPlayer;

    private MovieEffectViewModel movieEffectViewModel;


    private void selectFilterGroup(@NonNull FilterGroup filterGroup, int relateFaculaId) {
        Debug.b("dev log", "protocolSelectFilter-----");
        // Groups with no filter list, or with an empty one, are ignored completely. As a
        // result, the fallback to the first filter below always has an element to pick.
        if (isFinishing() || filterGroup.getFilterList() == null || filterGroup.getFilterList().isEmpty()) {
            return;
        }
        Filter selectFilter = null;
        // In video mode, group 5025 selects filter id 0 instead of the requested one.
        if(cameraPresenter.getCameraParams().getCameraMode() == 2 && filterGroup.getNumber() == 5025){
            selectFilter = BeautyFilterManager.Companion.getInstance().getFilterById(0);
        }else{
            selectFilter = FilterUtils.findFilter(filterGroup, relateFaculaId);
        }
        if (selectFilter == null) {
            if (filterGroup.getFilterList() != null && filterGroup.getFilterList().size() > 0) {
                selectFilter = filterGroup.getFilterList().get(0);
            } else {
                return;
            }
        }
        if (selectFilter == null) {
            return;
        }
        cameraPresenter.selectFilter(selectFilter);
        applyFilter(selectFilter, true);
        trackFilterClick(SelfieFilterCodec.getStatisticsName(selectFilter));
        // A visible beauty fragment selects the filter and menu 1. Otherwise the panel opens on
        // position 1 showing the category default.
        if (beautyFragment.isAdded() && !beautyFragment.isHidden()) {
            beautyFilterViewModel.selectFilter(selectFilter, true);
            beautyFragment.selectMenu(1, false);
        } else {
            switchFilterPanel(1, true);
        }
        if (cameraPresenter.getCameraParams().getCameraMode() == 0) {
            Map<String, String> map = new HashMap<>(4);
            map.put("特效ID", String.valueOf(selectFilter.getFilterIdNotNull()));
            if (BeautyUtil.isRecommendFilterEnabled(this)) {
                if (selectFilter.getRecommendType() == 1) {
                    map.put("是否用推荐滤镜", "使用个人推荐滤镜");
                } else if (selectFilter.getRecommendType() == 2) {
                    map.put("是否用推荐滤镜", "使用地区推荐滤镜");
                } else {
                    map.put("是否用推荐滤镜", "否");
                }
            }
            map.put("type", "点击");
            map.put("滤镜列表是否展开", isPanelOpen() ? "是" : "否");
            StatisticsAgent.logEvent("selfie_filter_click", map);
        }
    }

    /**
     * Resets AR effect and interaction, then decides the help tip. Tip type 2 with a help rule
     * shows the tip unless it is the same material as last time; type 1 only remembers the
     * material; others forget it. The presenter then applies the material with its group (0 for
     * null), and flash, touch mode, text and location entries follow. Finally the montage tip is
     * rechecked.
     */
    public void applyArMaterial(ArMaterial arMaterial) {
        flagPending = false;
        cameraPresenter.resetArEffect();
        cameraPresenter.resetArInteraction();
        if (arMaterial != null)
            cameraPresenter.getCameraParams().setArTipType(arMaterial.getArTipType());
        currentArMaterial = arMaterial;
        arTipState = 0;
        ArMaterial old = arTipHelper.getLastTipMaterial();
        if (arMaterial != null && arMaterial.getArTipType() == 2 && arMaterial.getArHelpRule() != 0) {
            tipHelper.hide();
            if (old != null && arMaterial.getNumber() == old.getNumber()) {
                arTipHelper.setTipState(2);
            } else {
                arTipHelper.setLastTipMaterial(arMaterial);
                arTipHelper.setTipVisible(false);
                arTipHelper.showTip(arMaterial, cameraPresenter.getCameraParams().getPictureRatio());
            }
        } else if (arMaterial != null && arMaterial.getArTipType() == 1) {
            arTipHelper.setTipState(2);
            arTipHelper.setLastTipMaterial(arMaterial);
        } else {
            arTipHelper.setLastTipMaterial(null);
            tipHelper.hide();
            arTipHelper.setTipState(2);
        }
        montageViewModel.setMaterial(arMaterial);
        cameraPresenter.applyArMaterial(arMaterial, arMaterial != null ? arMaterial.getGroupNumber() : 0);
        if (arMaterial != null) {
            CameraParamsModel cameraParamsModel = cameraPresenter.getCameraParams();
            // On camera id 0, a flash mode other than "off" and "torch" is adapted for AR.
            if (cameraParamsModel.getCameraId() == 0 && !"off".equals(cameraParamsModel.getFlashMode())
                    && !"torch".equals(cameraParamsModel.getFlashMode())) {
                cameraPresenter.updateFlashForAr();
            }
            cameraPresenter.getCameraParams().setSelectArSearchMaterial(arSearchProvider.getSearchMaterial(arMaterial));
            // Touch mode applies when the material takes touches or its ARCore type is neither 0
            // nor 4; gestures are then disabled.
            boolean enableSwitch = arMaterial.getIsTouch() == 1
                    || arMaterial.getArCoreType() != 0 && arMaterial.getArCoreType() != 4;
            cameraViewModel.setTouchMode(enableSwitch);
            cameraPresenter.setGestureEnabled(!enableSwitch);
            if (bottomFunctionController.isFunctionPanelShown())
                binding.vBottomMask.setVisibility(cameraViewModel.isTouchMode() ? View.GONE : View.VISIBLE);
            showArOnlineTip(arMaterial);
        } else {
            ViewAnimator.hide(binding.vsArOnlineTip);
        }
        arMaterialViewModel.getBgmOpenData().setValue(cameraPresenter.getFilterParams().isArBgmOpen());
        if (arMaterial != null && arMaterial.getEnableText() == 1) {
            ViewAnimator.show(binding.vsArText);
            binding.vsArText.getRoot().setOnClickListener(this);
            // Dropped so that showArTextEdit builds a new editor with the current limit.
            if (arTextEditFragment != null) {
                arTextEditFragment = null;
            }
            TextView tvEdit = binding.vsArText.getRoot().findViewById(R.id.pv_edit_text);
            if (cameraPresenter.getArTextModel().isDateText()) {
                tvEdit.setText(R.string.date_enter);
            } else {
                tvEdit.setText("Aa");
            }
        } else {
            ViewAnimator.hide(binding.vsArText);
        }
        if (arMaterial != null && arMaterial.getLocations() != 0) {
            updateLocationView(arMaterial.getLocations());
        } else ViewAnimator.hide(binding.vsArLocation);
        ArMaterialDataHelper.getInstance().reload();
        refreshArMaterialHelper();
        // Locations 1 selects the current place; other values select another place.
        if (arMaterial != null && arMaterial.getLocations() != 0) {
            boolean showSingleLevel = arMaterial.getLocations() == 1;
            if (showSingleLevel) {
                cameraPresenter.selectCurrentLocation();
            } else {
                cameraPresenter.selectOtherLocation();
            }
            cameraPresenter.setLocationMode(showSingleLevel, false);
        }
        updateMontageTip(arMaterial);

    }

    /**
     * Null clears filterLoading. With filter groups not yet loaded, a toast shows, groups load
     * when the built-in filters are ready, and nothing is applied. An unknown filter id stops
     * here. Otherwise its facula id is set, the presenter and movie view model get it and the
     * movie effect function opens.
     */
    public void applyWebEntity(WebEntity webEntity) {
        if (webEntity == null) {
            filterLoading = false;
            return;
        }
        if (arCameraHelper.getPanelType() == 2 && arCameraHelper.isShowing()) {
            updateArTip(true);
        }
        autoFocusEnabled = false;
        FilterModel filterModel = cameraPresenter.getFilterModel();
        if (filterModel.getLoadedGroups() == null) {
            ToastUtils.showById(R.string.does_unzip);
            if (BeautyFilterManager.Companion.getInstance().isInitInnerOK()) {
                cameraPresenter.getFilterModel().loadFilters(this);
                movieEffectViewModel.getFilterGroupsData().setValue(filterModel.getLoadedGroups());
            }
            filterLoading = false;
            return;
        }
        int filterId = ColorUtils.parseInt(webEntity.getFilter());
        int faculaId = ColorUtils.parseInt(webEntity.getFacula());
        Filter filter = filterModel.getFilterById(filterId);
        if (filter == null) {
            filterLoading = false;
            return;
        }
        filter.setFaculaId(faculaId);
        cameraPresenter.setFilter(filter);
        movieEffectViewModel.getFilterData().setValue(filter);
        bottomFunctionController.selectFunction(BottomFunction.MOVIE_EFFECT);
    }

    /**
     * 0 dismisses, 2 updates progress, 1 shows a failure dialog and then dismisses, and 3
     * dismisses. Invalid events are skipped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDiyMaterialEvent(DiyMaterialDownloader.DownloadEvent event) {
        if (!event.isValid()) return;
        ArDiyMaterial arDiyMaterial = (ArDiyMaterial) event.getMaterial();
        switch (event.getState()) {
            case 0:
                diyProgressDialog.dismiss();
                break;
            case 2:
                diyProgressDialog.setProgress(arDiyMaterial.getTotalProgress());
                break;
            case 1:
                AlertDialogUtils.showFailedDialog(this);
                // falls through: the progress dialog is closed as well
            case 3:
                diyProgressDialog.dismiss();
                break;

        }
    }

    /**
     * Closes dialogs and resets the shutter. State 2 shows an upload failure by source and state 1
     * a network error, but only when resumed. Any non-zero state returns to the face area and,
     * except 3, logs a passive cancel. State 0 applies the new material, leaves montage capture
     * and logs the created count, using 1 when the group is missing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMontageEvent(MontageHelper.MontageEvent event) {
        if (isFinishing()) return;
        dismissWaitingDialog();
        hideMontageLoading();
        binding.cameraButton.reset();
        int state = event.getState();
        if (state == 2) {
            if (isActivityResumed()) {
                if (event.getSource() == 0) {
                    ToastUtils.show(getString(R.string.montage_upload_take_failed_tip));
                } else {
                    ToastUtils.show(getString(R.string.montage_upload_photo_failed_tip));
                }
            }
        } else if (state == 1 && isActivityResumed()) {
            ToastUtils.show(getString(R.string.montage_internet_error));
        }
        if (state != 0) {
            showMontageFaceArea();
            if (state != 3) {
                StatisticsAgent.logSingleEvent("montage_create_cancel", "分类", "被动取消");
            }
            return;
        }
        BottomBarSizes.montageCreating = false;
        ArMaterial material = event.getMaterial();
        montageViewModel.setMaterial(material);
        cameraPresenter.selectArMaterial(material);
        arMaterialViewModel.applyMaterial(material);
        cameraPresenter.setMontageCreating(false);
        resetCameraMode();
        ArMaterialLoader.getInstance().loadGroup(6, (group) -> {
            HashMap<String, String> eventMap = new HashMap<>(8);
            eventMap.put("来源", event.getSource() == 0 ? "拍照" : "导图");
            eventMap.put("创建个数", "" + (group != null ? group.getMaterials().size() : 1));
            eventMap.put("创建时间", "" + event.getCreateTime());
            eventMap.put("性别", event.isMale() ? "男" : "女");

            StatisticsAgent.logEvent("montage_create_finish", eventMap);
            AppInitUtil.putBoolean("com.elrovio.beautyplus.unlock_animeme", false);
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseEvent(CloseCameraEvent event) {
        finish();
    }


    @Override
    public void onEffectButtonSelected(int buttonId) {
        if (beautyFragment.isAdded() && !beautyFragment.isHidden()
                && cameraPresenter.getCameraParams().getCurrentSelectEffect() != 2) {
        }

    }


    /**
     * The popup is created once, and a second call closes it. Mode 3 uses the light icon style,
     * and the mode helper closes first when the look wheel applies.
     */
    private void showFilterPopup(View refView, CameraParamsModel params) {
        if (isCameraLocked()) {
            if (arPanel2 == null) {
                arPanel2 = new CameraFlashDialog(this, cameraPresenter.getCameraParams(), refView);
                arPanel2.setListener(new PanelCallback());
            }
            if (arPanel2.isShowing()) {
                dismissPopups();
            } else {
                arPanel2.setLightImageMode(cameraPresenter.getCameraParams().getCameraMode() == 3);
                if (shouldShowLookWheel() && modeHelper != null) {
                    modeHelper.dismiss();
                }
                arPanel2.show(refView, 0, DensityUtil.dpToPx(12.75f),
                        Gravity.CENTER, cameraPresenter.getCameraParams(), cameraPresenter.getFilterParams());
                ViewAnimator.hide(binding.vsPopupTip);
            }
        } else {
            if (arPanel == null) {
                arPanel = new CameraFlashPanel(this, cameraPresenter.getCameraParams(), tipHelper, refView);
                arPanel.setListener(new CameraControlListener());
            }
            if (arPanel.isShowing()) {
                dismissPopups();
            } else {
                arPanel.setLightImageMode(cameraPresenter.getCameraParams().getCameraMode() == 3);
                if (shouldShowLookWheel() && modeHelper != null) {
                    modeHelper.dismiss();
                }
                arPanel.show(refView, 0, DensityUtil.dpToPx(8f),
                        Gravity.CENTER, cameraPresenter.getCameraParams(), cameraPresenter.getFilterParams());
                ViewAnimator.hide(binding.vsPopupTip);
            }
        }
    }

    /**
     * Outside modes 1 and 4, a material with background music lets volume keys work normally.
     * Otherwise they act as a shutter.
     */
    @SuppressLint("RestrictedApi")
    private boolean handleKeyEvent(KeyEvent event) {
        CameraParamsModel cameraParamsModel = cameraPresenter.getCameraParams();
        FilterParamsModel filterParamsModel = cameraPresenter.getFilterParams();
        if (cameraParamsModel.getCameraMode() != 1 && cameraParamsModel.getCameraMode() != 4
                && filterParamsModel.getArMaterialEntity() != null
                && filterParamsModel.getArMaterialEntity().getBgmFlag() == 1) {
            return super.dispatchKeyEvent(event);
        }
        binding.cameraButton.onKeyShutter(event);
        return true;
    }

    /**
     * The sound, the stub and the controller are created on first use; later calls reuse them.
     */
    @Override
    public void startTimingCountdown(int time, TimingController.Callback callback) {
        if (timingSoundPlayer == null) {
            timingSoundPlayer = new SoundPlayer(this, 1);
            timingSoundPlayer.load(R.raw.timing);
            ViewAnimator.inflate(binding.vsTiming);
            beautyHelper = new TimingController(this, (TimingBinding) binding.vsTiming.getBinding(),
                    timingSoundPlayer, false);
        }
        beautyHelper.start(time, callback);
    }


    /**
     * Does nothing when the name is empty or the settings popup is open. Mode 3 shows a plain
     * 1-second tip; other modes show the name through the mode helper, placed for the ratio.
     */
    private void showFilterTip(Filter filter, Runnable onDismissListener, boolean showDefault) {
        if (!isCameraLocked()) {
            if (TextUtils.isEmpty(filter.getName())) return;
            if (arPanel != null && arPanel.isShowing()) {
                return;
            }
        } else {
            if (TextUtils.isEmpty(filter.getName())) return;
            if (arPanel2 != null && arPanel2.isShowing()) {
                return;
            }
        }
        if (cameraPresenter.getCameraParams().getCameraMode() == 3) {
            tipHelper.show(filter.getName(), 0, 0, 1000);
        } else {
            modeHelper.updatePosition(cameraPresenter.getCameraParams().getPictureRatio(), binding.cameraContainer.getMarginTopOfDisplayArea());
            FilterGroup category = AccountHelper.getInstance(this).getFilterGroupByNumber(filter.getGroupNumber());
            modeHelper.showFilterName(filter, category, shouldShowLookWheel(), showDefault);
        }
    }


    /**
     * Opens the beauty and filter panel, or closes it when panel type 3 is open. Beauty openings
     * are counted up to 3, and the guide shows when the count was 1, on the second opening. For
     * example, count 0 stores 1 with no guide; count 1 stores 2 and shows it.
     */
    public void switchFilterPanel(int pos, boolean showCategoryDefault) {
        if (pos == 2) {
            if (binding.vsFilterGuide != null && binding.vsFilterGuide.isInflated()) {
                AppFeatureFlags.setFilterNewTip(this, false);
            }
            ViewAnimator.hide(binding.vsFilterGuide);
        }
        CameraParamsModel cameraParamsModel = cameraPresenter.getCameraParams();
        int keepStatus = AppInitUtil.getFilterGuideCount(this);
        if (arCameraHelper.getPanelType() == 3) {
            arCameraHelper.hidePanel();
            ViewAnimator.hide(binding.vsFilterGuide);
            reapplyFilter();
            updateArTip(true);
            return;
        }
        initBeautyEffectFragment();
        List<FilterGroup> data = cameraPresenter.getFilterModel().getFilterGroups(this);
        int lastTab = AppInitUtil.getLastPanelTab();
        boolean showBeauty = lastTab == 1;
        if (keepStatus <= 2 && showBeauty) {
            AppInitUtil.setFilterGuideCount(this, keepStatus + 1);
        }
        FilterParamsModel filterParamsModel = cameraPresenter.getFilterParams();
        beautyFilterViewModel.setFilterGroups(data);
        beautyFilterViewModel.initFilterState(filterParamsModel.isFilterBlur(), filterParamsModel.isFilterDark(), filterParamsModel.getFilter(), showCategoryDefault);
        beautyFragment.setDefaultMenu(pos);
        cameraPresenter.setPanelTab(pos);
        ViewAnimator.hide(binding.vsFilterGuide);

        if (!FeatureGateUtil.isAdRemoved()) {
            HWBusinessSDK.preloadRewardedVideoAdvert(getString(R.string.ad_slot_filter_rewardedvideo_ad));
        }
        filterPanelFirstShow = false;
        binding.vBottomMask.setVisibility(cameraViewModel.isTouchMode() ? View.GONE : View.VISIBLE);
        arCameraHelper.showFragment(cameraPresenter.getCameraParams().getPictureRatio(), getSupportFragmentManager(), showBeauty ? beautyFragment : getFragment(lastTab, false));
        showTab(lastTab);
        indicatorBar.setTabSelected(lastTab);
        if (keepStatus + 1 == 2 && showBeauty)
            ViewAnimator.show(binding.filterGuideView);
        updateArTip(false);
    }

    /**
     * Values for type 4 always pass; other types pass only when the last pick was not AR, and only
     * while the filter fragment is visible.
     */
    @Override
    public void onBeautyValuesChanged(int type, int[] values, boolean fromUser) {
        if (filterFragment != null && filterFragment.isAdded() && !filterFragment.isHidden() && cameraViewModel != null
                && (type == 4 || !cameraPresenter.getFilterParams().isLastClickAr())) {
            cameraViewModel.getBeautyValueData().postValue(values[type]);
        }
    }

    /**
     * The text colour change is posted 100 ms later. Disabled uses black50 for ratio 2 and white50
     * otherwise. A ratio change refreshes the helpers that depend on the ratio.
     */
    @Override
    public void onRatioStateChanged(boolean enabled, boolean ratioChanged) {
        if (enabled) {
            binding.topBar.tvAction.setClickable(true);
            ThreadUtils.getMainHandler().postDelayed(() -> {
                CameraTopBarBinding topBar = binding.topBar;
                topBar.tvAction.setTextColor(topBar.tvLabel.getTextColors());
            }, 100L);
        } else {
            binding.topBar.tvAction.setClickable(false);
            ThreadUtils.getMainHandler().postDelayed(() -> binding.topBar.tvAction.setTextColor(
                    ResourceUtils.getColor(cameraPresenter.getCameraParams().getPictureRatio() == 2
                            ? R.color.black50 : R.color.white50)), 100L);
        }
        if (ratioChanged) {
            bottomFunctionController.getPictureRatioData().setValue(cameraPresenter.getCameraParams().getPictureRatio());
            arCameraHelper.update(cameraPresenter.getCameraParams());
            if (arHelper != null) {
                arHelper.onRatioChanged(this, cameraPresenter.getCameraParams());
            }
            updateCameraButtonOffset();
        }
    }

    @Override
    public void onFilterParamsChanged(Filter filter, boolean blur, boolean dark) {
        if (beautyFragment != null && beautyFragment.isAdded()) {
            if (beautyFilterViewModel != null) {
                beautyFilterViewModel.selectFilter(filter, false);
                beautyFilterViewModel.setBlurAndDark(blur, dark);
            }
        }
    }

    @Override
    public void onMovieFilterApplied(Filter filter) {
        movieEffectViewModel.getFilterData().setValue(filter);
    }

    @Override
    public void onMovieEffectValueChanged(int index, int value) {
        movieEffectViewModel.getEffectValueData().setValue(value);
    }

    /**
     * Uses bySlide as the tip flag passed to applyFilter.
     */
    @Override
    public void onFilterSelected(Filter filter, boolean bySlide) {
        if (filter == null) {
            return;
        }
        applyFilter(filter, bySlide);
        cameraPresenter.getFilterParams();
    }

    /**
     * Logs the filter id, the recommendation type when that feature is enabled, slide or tap, and
     * panel state. Mode 0 uses the selfie event and other modes the video event.
     */
    private void logFilterClick(Filter filter, int filterId, boolean bySlide) {
        if (filter == null) {
            return;
        }
        Map<String, String> map = new HashMap<>(4);
        map.put("特效ID", String.valueOf(filterId));
        if (BeautyUtil.isRecommendFilterEnabled(this)) {
            if (filter.getRecommendType() == 1) {
                map.put("是否用推荐滤镜", "使用个人推荐滤镜");
            } else if (filter.getRecommendType() == 2) {
                map.put("是否用推荐滤镜", "使用地区推荐滤镜");
            } else {
                map.put("是否用推荐滤镜", "否");
            }
        }
        map.put("type", bySlide ? "左右滑动" : "点击");
        map.put("滤镜列表是否展开", isPanelOpen() ? "是" : "否");
        if (cameraPresenter.getCameraParams().getCameraMode() == 0) {
            StatisticsAgent.logEvent("selfie_filter_click", map);
        } else {
            StatisticsAgent.logEvent("selfievideo_filter_click", map);
        }
    }

    private MontageLoadingDialog montageLoadingDialog;

    private DelayedAction.Listener filterUpdateListener;

    private boolean layoutChanged = false;

    @Override
    public void onIdleTick() {

    }

    @Override
    public boolean shouldInterceptBack(boolean hasMenu) {
        return false;
    }

    /**
     * Logs only when the keyword is not empty.
     */
    private void trackGiphyEnter(final String entryName, String event, String gifId) {
        String label = giphyViewModel.getKeyword();
        if (label == null || TextUtils.isEmpty(label)) {
            return;
        }

        final Map<String, String> data = new HashMap<>(4);
        data.put("搜索内容", label);
        data.put("进入", entryName);
        data.put("来源", cameraPresenter.getCameraParams().isGiphyProtocol() ? "deeplink" : "正常进入");
        data.put("gif_id", gifId);
        StatisticsAgent.logEvent(event, data);
    }

    @Override
    public boolean isHandledExternally(boolean isLegacyResult) {
        return false;
    }

    /**
     * Acts only with the tip enabled, a non-empty name and no listener yet. The listener becomes
     * popupCallback, so showEntryTips shows it. The update button opens the filter page for the
     * theme and item.
     */
    @Override
    public void showFilterUpdateTip(final int themeId, final int itemId, final String filterName) {
        if (AppInitUtil.isFilterUpdateTipEnabled(this) && !TextUtils.isEmpty(filterName)
                && filterUpdateListener == null) {
            popupCallback = filterUpdateListener = new DelayedAction.Listener() {
                @Override
                public void onEvent(DelayedAction action) {
                    String string = CameraActivity.this.getString(com.renvozo.beautyplusme.R.string.filter_update);
                    AlertDialogUtils.showSingleButton(String.format(string, filterName, "Blush", filterName),
                            CameraActivity.this.getString(com.renvozo.beautyplusme.R.string.update_button), dialog -> {
                                dialog.dismiss();
                                WebEntity entity = new WebEntity();
                                entity.setTheme("" + themeId);
                                entity.setItem("" + itemId);
                                StorageUtils.openWeb(CameraActivity.this, entity);
                            });
                    // Turns the setting off and takes the step out of the entry tips once the
                    // dialog has been shown, so the update tip appears at most once per setting.
                    AppInitUtil.setFilterUpdateTipEnabled(CameraActivity.this, false);
                    popupCallback = null;
                }
            };
        }
    }

    /**
     * Clears the pending flag even when finishing. With a confirm page and confirmation enabled, a
     * retake restarts the preview and runs the resume work, then the page is removed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConfirmEvent(ConfirmEvent e) {
        BottomBarSizes.confirmPending = false;
        if (isFinishing()) {
            return;
        }
        if (confirmFragment != null && ActivityUtils.isConfirmEnabled()) {
            if (e.isRetake()) {
                cameraPresenter.restartPreview();
                cameraPresenter.setPreviewEnabled(true);
                refreshOnResume();
            }
            setConfirmUiVisible(false);
            removeConfirmFragment();
        }
    }

    /**
     * Replaces any confirm page. The selfie and confirm data are cleared before the new page is
     * added so it does not read the last capture. When animated, the page fades in and the preview
     * out over 250 ms and the top bar hides. The time since createdTime is logged.
     */
    private void showConfirmFragment(Bundle bundle, boolean animate) {
        if (!isFinishing() && !isDestroyed()) {
            if (confirmFragment != null) {
                removeConfirmFragment();
            }
            cameraViewModel.getSelfiePhotoLiveData().setValue(null);
            cameraViewModel.getConfirmDataLiveData().setValue(null);
            confirmFragment = CameraConfirmFragment.newInstance(bundle, animate);
            cameraViewModel.setModels(cameraPresenter.getCameraParams(), cameraPresenter.getEffectParams());
            getSupportFragmentManager().beginTransaction()
                    .add(com.renvozo.beautyplusme.R.id.fl_confirm_container, confirmFragment, "CameraConfirmFragment")
                    .commitNowAllowingStateLoss();
            if (animate) {
                confirmShown = true;
                binding.confirmContainer.setAlpha(0.0F);
                binding.confirmContainer.animate().alpha(1.0F).setDuration(250L).start();
                binding.previewContainer.animate().alpha(0.0F).setDuration(250L).start();
                setConfirmUiVisible(true);
            }
            StatisticsAgent.logSingleEvent("selfie_appr_time", "time",
                    String.valueOf(System.currentTimeMillis() - createdTime));
        }
    }

    /**
     * Focus needs helper state 0, touch focus on, zoomLevel under 5 dp, no gesture lock, switching
     * not enabled and no touch lock. The gesture handlers get every event.
     */
    @Override
    public void handleTouch(MotionEvent ev) {
        if (gestureWidget == null) {
            gestureWidget = new GestureHelper(this, new GestureHandler());
        }
        if (arCameraHelper.getState() == 0 && AppInitUtil.isTouchFocusEnabled(this)
                && zoomLevel < DensityUtil.dpToPx(5.0F) && !gestureLocked
                && !cameraViewModel.isSwitchingEnabled() && !BottomBarSizes.touchLocked) {
            binding.focusView.handleTouch(ev);
        }
        getWebEntityHandler().onTouchEvent(ev);
        gestureWidget.onTouchEvent(ev);
    }

    /**
     * Replaces the stored dialog. The wrapper tells the beauty fragment about unlocks before
     * calling the caller back, toggles a loading dialog, and is kept for activity results.
     */
    @Override
    public void showFilterIapDialog(final FilterGroup filterEntity,
                                    final FilterIapDialog.Callback callback, String line, boolean source_line) {
        if (isFinishing()) {
            return;
        }
        if (activityResultHandler != null) {
            activityResultHandler = null;
        }

        if (filterEntity != null) {
            Debug.d("camera_iap", "--showFilterIapDialog--" + filterEntity.getPaidInfo());
        }

        final FilterIapDialog dialog = new FilterIapDialog(this, filterEntity);
        dialog.setFrom("selfie_select")
                .setFrom(line)
                .setSourceLine(source_line)
                .setCallback(new FilterIapDialog.Callback() {
                    @Override
                    public void onClose() {
                        if (callback != null) {
                            callback.onClose();
                        }
                    }

                    @Override
                    public void onSubscribeResult(boolean isSubscribed) {
                        if (isSubscribed && beautyFragment != null) {
                            beautyFragment
                                    .onFilterUnlocked();
                        }
                        if (callback != null) {
                            callback.onSubscribeResult(isSubscribed);
                        }
                    }

                    @Override
                    public void onLoadingChanged(boolean filterAbnormal) {
                        if (filterAbnormal) {
                            ShareDialogFactory.showLoading(CameraActivity.this);
                        } else {
                            ShareDialogFactory.dismissLoading(CameraActivity.this);
                        }
                    }
                });
        activityResultHandler = dialog;
        dialog.show();
    }

    /**
     * The progress dialog is created once and reused. Its close callback and message are reset on
     * every call, so a close notifies the current listener and filter.
     */
    final void showDownloadProgress(Activity activity, final Filter filterEntity,
                                    final MaterialLoadCallback listener, String iapId, final String materialId,
                                    String tm, boolean show) {
        if (diyProgressDialog == null) {
            diyProgressDialog = new ComicDialog(activity, com.renvozo.beautyplusme.R.style.updateDialog);
            diyProgressDialog.setMessage(activity.getString(com.renvozo.beautyplusme.R.string.dialog_down_mode));
        }
        // Reset on each call, so closing cancels downloads and reports failure to the current
        // listener.
        diyProgressDialog.setOnCloseListener(dialog -> {
            ImageSegmentExecutor.getInstance().cancelDownloads();
            if (listener != null) {
                listener.onLoaded(filterEntity, false);
            }
        });
        diyProgressDialog.setMessage(activity.getString(com.renvozo.beautyplusme.R.string.dialog_down_mode));
        if (!activity.isFinishing() && show && !diyProgressDialog
                .isShowing()) {
            diyProgressDialog.show();
        }
        // A new listener is added to the executor on every call.
        ImageSegmentExecutor.getInstance().addListener(new SegmentProgressListener(this, materialId, tm, activity,
                listener, filterEntity, iapId, show));

        materialId.equals(tm + "0.93M");
    }

    /**
     * Acts only for mode 3. Online on Wi-Fi, the download starts at once; on mobile data a dialog
     * asks first, unless that dialog is still added. Offline, an information dialog reports
     * onLoaded(null, false). Other modes do nothing here.
     */
    public void showDownloadChoice(final Activity activity, final MaterialLoadCallback listener,
                                   String iapId, int mode) {
        if (activity == null)
            return;
        final String tm = activity.getString(com.renvozo.beautyplusme.R.string.file_size);
        final String materialId = tm + "0.93M";

        if (NetworkUtil.isNetworkAvailable((Context) activity)) {
            if (mode == 3) {
                if (NetworkUtil.isWifiConnected(activity)) {
                    showDownloadProgress(activity, null, listener,
                            iapId, materialId, tm, true);
                } else if (!activity.isFinishing() && mode == 3) {
                    if (downloadDialog == null || !downloadDialog.isAdded()) {
                        downloadDialog = new AlertDialogUtils.Builder()
                                .setMessage(activity.getString(com.renvozo.beautyplusme.R.string.dialog_down_mode_3g))
                                .setPositiveText(activity.getString(com.renvozo.beautyplusme.R.string.update_now))
                                .setPositiveListener((PositiveClickListener) dialog -> {
                                    dialog.dismiss();
                                    showDownloadProgress(activity, null, listener,
                                            iapId, materialId, tm, true);

                                })
                                .setNegativeText(activity.getString(com.renvozo.beautyplusme.R.string.dialog_down_mode_3g_later))
                                .setNegativeListener((NegativeClickListener) dialog -> {
                                    dialog.dismiss();
                                }).build().show();
                    }
                }
                return;
            }
        } else if (mode == 3) {
            if (downloadDialog != null && downloadDialog.isAdded()) {
                return;
            }

            downloadDialog = new AlertDialogUtils.Builder()
                    .setMessage(activity.getString(com.renvozo.beautyplusme.R.string.dialog_down_mode_no_wifi))
                    .setPositiveText(activity.getString(com.renvozo.beautyplusme.R.string.dialog_i_konw))
                    .setPositiveListener((PositiveClickListener) dialog -> {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onLoaded(null, false);
                        }
                    }).build().show();
        }
    }

    public static CameraViewModel obtainViewModel(FragmentActivity activity) {
        // Returns this activity's shared CameraViewModel.
        return ViewModelProviders.of(activity).get(CameraViewModel.class);
    }

    /**
     * needReset fades the tip after 600 ms; otherwise it stays up.
     */
    @Override
    public void showValueChange(String filterName, int indexOf, boolean needReset) {
        new StringBuilder()
                .append(filterName).append("\n")
                .append(indexOf > 0 ? "+ " : indexOf < 0 ? "- " : "")
                .append(Math.abs(indexOf)).toString();
        if (needReset) {
            tipHelper.showValueTip(filterName, indexOf, false, 0, 0, 600);
        } else {
            tipHelper.showValueTip(filterName, indexOf, false, 0, Integer.MAX_VALUE, 0);
        }
    }

    @Override
    public void showToast(String warning) {
        tipHelper.showTip(warning, 500, 2000, 300);
    }

    /**
     * Places the delete button and its hit rectangle by screen proportions. Ratio 1 on 1080 × 1920
     * gives margins top 1113 and left 453, and a rectangle of 453, 1113, 615, 1267. Ratios 2 and 3
     * use top fractions of 0.52 and 0.8.
     */
    private void updateGifDeleteRect(boolean isNeedAnim, int event) {
        int deviceHeight = cameraPresenter.getCameraParams().getScreenHeight();
        int deviceWidth = cameraPresenter.getCameraParams().getScreenWidth();

        Rect oldDeleteRect = cameraPresenter.getCameraParams().getGifDeleteRect();
        if (oldDeleteRect == null) {
            oldDeleteRect = new Rect();
            cameraPresenter.setGifDeleteRect(oldDeleteRect);
        }

        switch (event) {
            case 1:
                setViewMargins(isNeedAnim, binding.gifDeleteButton, (int) (deviceHeight * 0.58), (int) (deviceWidth * 0.42));
                oldDeleteRect.set((int) (deviceWidth * 0.42), (int) (deviceHeight * 0.58), (int) (deviceWidth * 0.57), (int) (deviceHeight * 0.66));
                break;
            case 2:
                setViewMargins(isNeedAnim, binding.gifDeleteButton, (int) (deviceHeight * 0.52), (int) (deviceWidth * 0.42));
                oldDeleteRect.set((int) (deviceWidth * 0.42), (int) (deviceHeight * 0.52), (int) (deviceWidth * 0.57), (int) (deviceHeight * 0.6));
                break;
            case 3:
                setViewMargins(isNeedAnim, binding.gifDeleteButton, (int) (deviceHeight * 0.8), (int) (deviceWidth * 0.42));
                oldDeleteRect.set((int) (deviceWidth * 0.42), (int) (deviceHeight * 0.80), (int) (deviceWidth * 0.57), (int) (deviceHeight * 0.88));
                break;
        }
    }

    /**
     * Without isNeedAnim, the margins are posted to the UI thread; with it, they are set directly.
     */
    private void setViewMargins(boolean isNeedAnim, View origin, int top, int left) {
        if (!isNeedAnim) {
            ThreadUtils.runOnUiThread(()->{
                RatioRelativeLayout.LayoutParams quench = (RatioRelativeLayout.LayoutParams) origin.getLayoutParams();
                quench.setMargins(left, top, 0, 0);
                origin.setLayoutParams(quench);
            });
        } else {
            RatioRelativeLayout.LayoutParams quench = (RatioRelativeLayout.LayoutParams) origin.getLayoutParams();
            quench.setMargins(left, top, 0, 0);
            origin.setLayoutParams(quench);
        }
    }

    /**
     * Hides the montage button and tip and reuses a dialog found by tag. Cancel returns to the
     * face area and logs a manual cancel. The dialog is shown only when it is not added and state
     * is not saved.
     */
    @Override
    public void showMontageLoading(String text, Bitmap bmp) {
        binding.montageButton.setVisibility(View.GONE);
        binding.montageTip.setVisibility(View.GONE);

        if (montageLoadingDialog == null) {
            montageLoadingDialog = (MontageLoadingDialog) getSupportFragmentManager()
                    .findFragmentByTag("MONTAGE_LOADING_DIALOG");
        }
        if (montageLoadingDialog == null) {
            montageLoadingDialog = new MontageLoadingDialog();
            montageLoadingDialog.setCancelCallback(dialog -> {
                showMontageFaceArea();
                StatisticsAgent.logSingleEvent("montage_create_cancel", "分类", "手动取消");
            });
        }
        montageLoadingDialog.setContent(text, bmp);

        if (!montageLoadingDialog.isAdded() && !montageLoadingDialog.isVisible() && !getSupportFragmentManager().isStateSaved()) {
            montageLoadingDialog.showNow(getSupportFragmentManager(), "MONTAGE_LOADING_DIALOG");
        }
    }

    private void hideMontageLoading() {
        // Dismisses the loading dialog only if it is added.
        if (montageLoadingDialog != null && montageLoadingDialog.isAdded()) {
            montageLoadingDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onArMaterialChosen(ArMaterial material) {
        restoreMontageEntry();
        ArMaterialLoader.getInstance().setSelectedMaterial(material);
    }

    public void setBeautyDefaultConfig(BeautyDefaultConfigVaule config) {
        CameraPresenter presenter = this.cameraPresenter;
        if (presenter != null) {
            presenter.applyBeautyConfig(config);
        }
    }

    public void onBitmapCaptured(Bitmap bitmap, int orientation) {
        CameraPresenter presenter = this.cameraPresenter;
        if (presenter != null) {
            presenter.processBitmap(bitmap, orientation);
        }
    }

    @Override
    public void onSelfiePhoto(SelfiePhotoData selfiePhotoData, Bundle displayOptions,
                              boolean isFastModeEnable) {
        cameraViewModel.getSelfiePhotoLiveData().setValue(selfiePhotoData);
        cameraPresenter.setPreviewEnabled(false);
    }

    /**
     * Turns gestures into event codes and shows the AR help when a code equals the material's help
     * rule. A touch gives 2; status 1 and 3 give 4 and status 2 gives 3; rectangle gestures 0 to 9
     * give 5 to 14.
     */
    private class ArGestureHandler implements ArGestureListener {
        private static final int EVENT_CODE_0 = 0;

        private static final int EVENT_CODE_1 = 1;

        private static final int EVENT_CODE_2 = 2;

        private static final int EVENT_CODE_3 = 3;

        private static final int EVENT_CODE_4 = 4;

        private static final int EVENT_CODE_5 = 5;

        private static final int EVENT_CODE_6 = 6;

        private static final int EVENT_CODE_7 = 7;

        private static final int EVENT_CODE_8 = 8;

        private static final int EVENT_CODE_9 = 9;

        private static final int MODE_ONE = 1;

        private static final int MODE_TWO = 2;

        private static final int MODE_THREE = 3;

        private void tryShowArHelp(int event) {
            if (getArMaterial() == null) {
                return;
            }
            if (event == getArMaterial().getArHelpRule()) {
                ThreadUtils.runOnUiThread(() -> {
                    arTipHelper.showHelp(2);
                });
            }
        }

        public ArMaterial getArMaterial() {
            return arMaterial;
        }

        @Override
        public void onTouchEvent(MotionEvent motionEvent) {
            tryShowArHelp(MODE_TWO);
        }

        public void setArMaterial(ArMaterial material) {
            arMaterial = material;
        }

        private ArMaterial arMaterial;

        @Override
        public void onGestureStatus(int event) {
            switch (event) {
                case MODE_ONE:
                case MODE_THREE:
                    tryShowArHelp(EVENT_CODE_4);
                    break;
                case MODE_TWO:
                    tryShowArHelp(MODE_THREE);
            }

        }

        @Override
        public void onRectGesture(int event, RectF rectF) {
            switch (event) {
                case 0:
                    tryShowArHelp(5);
                    break;
                case 1:
                    tryShowArHelp(6);
                    break;
                case 2:
                    tryShowArHelp(7);
                    break;
                case 3:
                    tryShowArHelp(8);
                    break;
                case 4:
                    tryShowArHelp(9);
                    break;
                case 5:
                    tryShowArHelp(10);
                    break;
                case 6:
                    tryShowArHelp(11);
                    break;
                case 7:
                    tryShowArHelp(12);
                    break;
                case 8:
                    tryShowArHelp(13);
                    break;
                case 9:
                    tryShowArHelp(14);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Ignored without a material or in mode 3; mode 1 also does nothing. A material that is not
     * downloaded, or is already applied, starts a download unless one is running; others are
     * applied. The group at position is selected when the current group lacks the material. First
     * use of a travel material is recorded. Locations 1 switches to the front camera; other
     * non-zero values switch to the back camera.
     */
    public void applyArMaterial(final ArMaterial material, final int position) {
        if (material == null || cameraPresenter.getCameraParams().getCameraMode() == 3) {
            return;
        }
        if (cameraPresenter.getCameraParams().getCameraMode() != 1) {
            StorageUtils.prepare(AppContextHolder.getContext());
            if (!material.isDownload() || arMaterialViewModel.isApplied(material)) {
                if (!material.isDownLoading()) {
                    arMaterialViewModel.downloadMaterial(material);
                }
            } else {
                arMaterialViewModel.applyMaterial(material);
            }

            ArMaterialGroup materialGroup = arMaterialViewModel.getCurrentGroupLiveData().getValue();
            if (materialGroup == null || materialGroup.getMaterials() == null ||
                    !materialGroup.getMaterials().contains(material)) {
                arMaterialViewModel.selectGroup(position);
            }

            if (TravelArUtils.isTravelAr(material)) {
                if (!material.isTravelArUsed()) {
                    material.setTravelArUsed(true);
                    AccountUtils.setTravelArUsed(this, material.getId(), true);
                }
            }

            if (AppInitUtil.isArNewTipEnabled(this)) {
                AppInitUtil.setArNewTipEnabled(this, false);
            }
            getWebEntityHandler().setArMaterial(material);

            if (material.getLocations() != 0) {
                boolean is3D = material.getLocations() == 1;
                if (is3D) {
                    cameraPresenter.switchToFrontCamera();
                } else {
                    cameraPresenter.switchToBackCamera();
                }
                cameraPresenter.setFrontFacing(is3D, false);
            }
        }
    }

    /**
     * null restores the bottom bar, focus view and AR panel, and hides the panel after the
     * animation. Each function then sets the containers, focus view, montage mode and bars for
     * itself; AR shows the montage panel and the others hide it.
     */
    public void switchBottomFunction(BottomFunction function) {
        if (function == null) {
            currentFunction = null;
            binding.bottomFunctionContainer.setVisibility(View.GONE);
            binding.bottomBar.getRoot().setVisibility(View.VISIBLE);
            binding.focusView.setVisibility(View.VISIBLE);
            arCameraHelper.refresh();

            arCameraHelper.animateIn(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (CameraActivity.this == null || isFinishing()) {
                        return;
                    }
                    binding.arPanel.setVisibility(View.GONE);
                }
            }, false, false);

            updateArTip(true);
            setMontageArVisible(false);
            return;
        }
        switch (function) {
            case MONTAGE_DRESS:
                updateArTip(false);
                binding.bottomFunctionContainer.setVisibility(View.VISIBLE);
                binding.focusView.setVisibility(View.GONE);
                arCameraHelper.animateOut(false, false);
                arCameraHelper.refresh();
                break;
            case MONTAGE_ADJUST:
                updateArTip(false);
                binding.bottomFunctionContainer.setVisibility(View.VISIBLE);
                binding.focusView.setVisibility(View.GONE);
                arCameraHelper.refresh();
                break;
            case MOVIE_EFFECT:
                updateArTip(false);
                binding.bottomFunctionContainer.setVisibility(View.VISIBLE);
                arCameraHelper.animateOut(false, false);
                arCameraHelper.refresh();
                break;
            case AR_GIPHY:
                updateArTip(false);
                binding.focusView.setVisibility(View.GONE);
                arCameraHelper.animateOut(false, false);
                arCameraHelper.refresh();
                arCameraHelper.setMontageMode(false);
                binding.bottomBar.getRoot().setVisibility(View.GONE);
                setMontageArVisible(false);
                break;
            case AR_SEARCH:
                updateArTip(false);
                binding.focusView.setVisibility(View.VISIBLE);
                arCameraHelper.animateOut(false, false);
                arCameraHelper.refresh();
                arCameraHelper.setMontageMode(false);
                binding.bottomFunctionContainer.setVisibility(View.VISIBLE);
                binding.bottomBar.getRoot().setVisibility(View.VISIBLE);
                cameraPresenter.setMaterialPanelEnabled(false);
                setMontageArVisible(false);
                break;
            case AR:
                updateArTip(false);
                binding.focusView.setVisibility(View.VISIBLE);
                final ArMaterial material = cameraPresenter.getEffectParams().getArMaterialEntity();
                boolean isMontageAr = material != null && material.isMontageAr();
                arCameraHelper.setMontageMode(isMontageAr);
                refreshMontageButton();
                arCameraHelper.animateOut(false, false);
                arCameraHelper.refresh();
                binding.bottomBar.getRoot().setVisibility(View.VISIBLE);
                binding.bottomFunctionContainer.setVisibility(View.VISIBLE);
                setMontageArVisible(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    private void onResultIgnored(int requestCode, Intent data) {

    }

    @Override
    public void onSwipeStateChanged(boolean inProgress) {

    }

    private boolean resumed;


    private boolean shutterLocked = false;
    private boolean needShowGuide = true;

    /**
     * Shutter callbacks from the camera button: photo, recording and lock state.
     */
    class ShutterListener implements CameraButton.ShutterCallback {
        @Override
        public void onShutterReleased(@SelfieAnalytics.ShutterMode int shutterMode) {
            PerfLogger.getInstance().start();
            PerfLogger.getInstance().mark("onButtonTakePicture");
            arMaterialViewModel.onTakePicture();
            // 拍照按下逻辑
            cameraViewModel.getTakePictureEvent().postValue(true);
            CameraStatistics.getInstance().getCaptureEvent().start();

            // In simple mode (its timer is selectable in the page) the in-page timerIndex is used; otherwise the stored setting
            // is. The value goes to takePicture and also decides below whether the confirm page is
            // shown.
            int countdown = AppInitUtil.isSimpleMode(CameraActivity.this) ? timerIndex : AppInitUtil.getTimerMode(CameraActivity.this);
            //快门逻辑
            if (countdown == 0
                    && cameraPresenter.getCameraParamsModel().getCameraMode() == 0
                    && !BottomBarSizes.isMontageCapture) {
                // Marks without delay only for countdown 0, camera mode 0 and no montage
                // capture. This uses the same countdown that is passed to takePicture.
                CameraStatistics.getInstance().getCaptureEvent().report();
            }
            // Montage capture needs exactly one face; none or several show a toast and stop.
            if (BottomBarSizes.isMontageCapture) {
                int faceCount = cameraPresenter.getCameraParamsModel().getFaceCount();
                if (faceCount < 1) {
                    ToastUtils.show(getString(com.renvozo.beautyplusme.R.string.montage_take_face_failed_tip));
                    return;
                } else if (faceCount > 1) {
                    StatisticsAgent.logEvent("montage_moreface", "\u4eba\u8138\u6570", faceCount + "");
                    ToastUtils.show(getString(com.renvozo.beautyplusme.R.string.montage_multi_face_try_again));
                    return;
                }
            }
            // A visible look wheel may refuse the shot.
            if (lookWheelFragment != null && lookWheelFragment.isVisible()
                    && !lookWheelFragment.isTakePictureAllowed()) {
                return;
            }

            if (beautyFragment != null && beautyFragment.isAdded()) {
                beautyFragment.setTouchEnabled(false);
            }
            PageDurationManager.getInstance().start();
            PerfLogger.getInstance().mark("MTPageDurationManager.getInstance().start");
            reportArPurchaseStats();
            PerfLogger.getInstance().mark("logArShootEvent");
            showShutterFlash();
            PerfLogger.getInstance().mark("onTakePictureFlash");
            dismissPopups();
            PerfLogger.getInstance().mark("dismissCameraSettingPopup");

            final DelayedAction delayedAction = new DelayedAction();
            SelfieAnalytics.getInstance().setShutterMode(shutterMode);
            PerfLogger.getInstance().mark("setTakePhotoBtn  end");
            // Shutter mode 2 with an AR category open first closes the panel and waits 250 ms
            // before the picture step.
            if (shutterMode == 2) {
                if (arCameraHelper.getCurrentCategory() != 0) {
                    delayedAction.add(action -> {
                        if (arCameraHelper.hidePanel()) {
                            updateArTip(true);
                        }
                        ViewAnimator.slideIn(binding.bottomBar.getRoot());
                        ThreadUtils.postDelayed(action::next, 250);
                    });
                }
            }
            // 拍照下发逻辑
            Filter cameraFilter = cameraPresenter.getFilterParamsModel().getFilter();
            FilterGroup filterGroup = null;
            if (cameraFilter != null) {
                filterGroup = BeautyFilterManager.Companion.getInstance()
                        .getFilterGroupById(cameraPresenter.getFilterParamsModel().getFilter().getGroupNumber());
            }
            delayedAction.add(action -> {
                PerfLogger.getInstance().mark("onPresenterTakePicture");
                // 拍照指令下发
                final boolean isTakePictureSucceed = cameraPresenter.takePicture(countdown);
                if (isTakePictureSucceed) {
                    PerfLogger.getInstance().log("\u70b9\u51fb\u62cd\u7167");
                } else {
                    removeConfirmFragment();
                    binding.cameraButton.reset();
                }
            });

            Bundle bundle = null;
            // With no countdown, the confirm page is added now, before the queued steps start. A
            // failed picture removes it again.
            if (countdown == 0) {
                if ((!cameraPresenter.isGroupLocked(filterGroup)) && (pageMode == 3 || (pageMode == 0 || pageMode == 4)
                        && cameraPresenter.getConfirmPageConfig() != null
                        && !cameraPresenter.getConfirmPageConfig().isSkipped() && !BottomBarSizes.isMontageCapture)) {
                    bundle = new Bundle();
                    if (!TextUtils.isEmpty(cameraPresenter.getCameraParamsModel().getOtherPageJump())) {
                        bundle.putString("OTHER_PAGE_JUMP", cameraPresenter.getCameraParamsModel().getOtherPageJump());
                    }
                    WebEntity webEntity = cameraPresenter.getCameraParamsModel().getWebEntity();
                    bundle.putSerializable("DEEP_LINK_BANNER_CONFIG", webEntity != null ? webEntity.getTopBannerHashMap() : null);
                    showConfirmFragment(bundle, pageMode == 0 || pageMode == 4);
                }
            }

            delayedAction.start();
        }

        @Override
        public boolean isRecordingLocked() {
            return cameraPresenter.isRecordingLocked();
        }

        /**
         * Shows the flash view for 100 ms; it is hidden on end or cancel unless the activity is
         * finishing.
         */
        public void showShutterFlash() {
            cameraViewModel.getTakePictureEvent().postValue(true);
            ValueAnimator animator = ValueAnimator.ofFloat(0.f, 1.f);
            animator.setDuration(100);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (!isFinishing()) {
                        binding.flashView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!isFinishing()) {
                        binding.flashView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    if (!isFinishing()) {
                        binding.flashView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.start();
        }

        /**
         * Unlocked only in camera states 1 or 5 without shutterLocked. For example, state 2 gives
         * locked.
         */
        @Override
        public boolean isShutterLocked() {
            int state = cameraPresenter.getCameraParamsModel().getCameraState();
            return !((state == 1 || state == 5) && !shutterLocked);
        }

        @Override
        public void onRecordingStarted() {
            cameraViewModel.getTakePictureEvent().postValue(true);
            takeCapture();
        }

        /**
         * Refuses in state 2. Manual toggles prepare shooting first and update in its callback:
         * starting, or mode 0, resets and hides the AR tip, while stopping restores the panel.
         */
        @Override
        public boolean onRecordingToggled(boolean willStart, boolean isManually) {
            if (cameraPresenter.getCameraParamsModel().getCameraState() == 2)
                return false;

            if (cameraPresenter.shouldShowRecordHint()) {
                ViewAnimator.show(binding.recordHint);
            } else {
                ViewAnimator.hide(binding.recordHint);
            }

            int lastLocation = cameraPresenter.getLastLocation();
            if (lastLocation == 0) {
                ViewAnimator.hide(binding.locationHint);
            } else {
                updateLocationView(lastLocation);
            }


            if (isManually) {

                cameraPresenter.prepareShooting((result, params, t, extras) -> {
                    if (willStart || cameraPresenter.getCameraParamsModel().getCameraMode() == 0) {
                        cameraPresenter.resetShootingState();
                        binding.progressView.setVisibility(cameraPresenter.getCameraParamsModel().getCameraMode() == 0 ? View.INVISIBLE : View.VISIBLE);
                        if (cameraPresenter.getCameraParamsModel().getCameraMode() == 0) {
                            binding.progressView.setProgress(0);
                        }
                        updateArTip(false);
                    } else {
                        arCameraHelper.restorePanel();
                        updateArTip(true);
                    }
                    refreshRecordControls();
                });
            } else {
                cameraPresenter.resetShootingState();
                updateArTip(true);
                refreshRecordControls();
            }
            return true;
        }
    }

    class FaceDetectListener implements SimpleFaceView.FaceCallback {
        private Runnable showFaceTipTask = new Runnable() {
            @Override
            public void run() {
                if (cameraPresenter.getCameraParamsModel().getArTipType() == 1) {
                    tipHelper.showTip(getString(com.renvozo.beautyplusme.R.string.selfie_unface_tips));
                }
            }
        };

        private Runnable hideFaceTipTask = new Runnable() {
            @Override
            public void run() {
                tipHelper.hideTip();
            }
        };

        private boolean isPetAr() {
            ArMaterial arMaterial = cameraPresenter.getFilterParamsModel().getArMaterialEntity();
            return arMaterial != null && arMaterial.getIsPet() == 1;
        }

        private boolean isFaceRequired() {
            return cameraPresenter.isFaceRequired();
        }

        // 无人脸（宠物素材时无宠物）且处于拍照或拍视频模式时提示
        private boolean shouldShowFaceTip(List<RectF> faces) {
            return isFaceRequired() && (faces == null || faces.size() < 1)
                    && (isPetAr() && !cameraPresenter.isPetDetected() || !isPetAr())
                    && (cameraPresenter.getCameraParamsModel().getCameraMode() == 0
                    || cameraPresenter.getCameraParamsModel().getCameraMode() == 2)
                    && !cameraPresenter.getFilterParamsModel().isUseArCore();
        }

        /**
         * Posts whether faces exist, passes the faces and preview bounds to the presenter, and
         * shows or hides the no-face tip on the UI thread.
         */
        @Override
        public void onFaceRectsChanged(List<RectF> faces) {
            cameraViewModel.getFaceLiveData().postValue(faces != null && faces.size() > 0);
            CameraParamsModel model = cameraPresenter.getCameraParamsModel();
            cameraPresenter.updateFaces(faces, arCameraHelper.getPreviewBounds(model.getPictureRatio()));
            if (shouldShowFaceTip(faces)) {
                runOnUiThread(showFaceTipTask);
            } else {
                runOnUiThread(hideFaceTipTask);
            }
        }
    }

    /**
     * Gestures on the preview: taps, scrolls and flings, plus the gallery slide state.
     */
    class GestureHandler implements GestureHelper.GestureListener {

        private static final float SLIDE_THRESHOLD = 196.0F;

        class GallerySlideListener implements Animator.AnimatorListener {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                binding.galleryMask.setVisibility(View.GONE);
                binding.galleryContainer.setVisibility(View.GONE);
                // Parks the gallery panel below the screen. When focusing is set and the mode is
                // not video, it opens the album as a swipe-up entry. It then unlocks gestures and
                // resets zoom.
                binding.galleryPanel.setY(hiddenOffsetY);
                if (focusing && cameraPresenter.getCameraParamsModel().getCameraMode() != 2) {
                    StatisticsAgent.logEvent("selfie_up_gallery");
                    gotoAlbum(4);
                }

                gestureLocked = false;
                zoomLevel = 0;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        }

        private boolean galleryVisible = true;
        private float startX;
        private float startY;
        private float lastX;
        private float lastY;
        private float slideOffset;
        private ValueAnimator slideAnimator;
        /**
         * Starting offset of the panel: screen height plus 100 dp, below the screen.
         */
        private float hiddenOffsetY = DensityUtil.getScreenHeight(CameraActivity.this) + DensityUtil.dp2px(100);
        private float shownOffsetY = -DensityUtil.dp2px(100);
        private GallerySlideListener galleryListener = new GallerySlideListener();

        /**
         * Closes popups and the AR panel, then a function that is not locked, or the current
         * function, collapses the mode bar outside simple mode and rechecks the montage button.
         * During montage shooting it stops after the AR panel step.
         */
        @Override
        public void onSingleTap(MotionEvent e1, MotionEvent e2) {
            dismissPopups();

            if (arCameraHelper.hidePanel()) {

                isArMode = false;
                binding.arCoverView.setVisibility(View.GONE);
                if (cameraPresenter.getCameraParamsModel().getCameraMode() == 3) {
                    ViewAnimator.hide(binding.bottomBar.getRoot());
                } else if (!binding.cameraButton.isRecording()) {
                    ViewAnimator.slideIn(binding.bottomBar.getRoot());
                }
                updateArTip(true);
                notifyArCameraReady();
            }
            if (bottomFunctionController.isMontageShooting()) {
                return;
            }
            if (bottomFunctionController.isFunctionShowing() && !bottomFunctionController.isFunctionLocked()) {
                bottomFunctionController.getHideFunctionEvent().setValue(true);
            } else if (bottomFunctionController.getCurrentFunction().getValue() != null) {
                bottomFunctionController.setCurrentFunction(null);
            }
            if (!AppInitUtil.isSimpleMode(CameraActivity.this) && !isCameraLocked()) {
                binding.modeBar.collapse();
            }
            updateMontageButtonVisibility();

        }

        /**
         * Always consumes the scroll.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if ((bottomFunctionController.isFunctionExpanded() || arCameraHelper.getCurrentCategory() == 3
                    || arCameraHelper.getCurrentCategory() == 5 || arCameraHelper.getCurrentCategory() == 7)
                    && isCameraLocked()) {
                arCameraHelper.hidePanel();
                return true;
            }
            return true;
        }

        @Override
        public boolean onMajorScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public boolean onMinorFingerDown(MotionEvent event) {
            return GestureHelper.GestureListener.super.onMinorFingerDown(event);
        }

        @Override
        public boolean onMajorFingerUp(MotionEvent event) {
            return false;
        }

        /**
         * Blocked during montage AR shooting, within 300 ms of the last fling, in simple mode with
         * category 0, and while the popup layout shows. Mode 3 steps through movie filters, mode 1
         * does nothing, and other modes go to the previous filter.
         */
        @Override
        public boolean onFlingFromLeftToRight(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            //蒙太奇AR拍摄时不能切换滤镜
            if (arMaterialViewModel.getArMaterial().getValue() != null
                    && arMaterialViewModel.getArMaterial().getValue().isMontageAr()
                    && bottomFunctionController.isMontageShooting()) {
                return true;
            }
            if (!isCameraLocked() && cameraPresenter.getCameraParamsModel() != null
                    && cameraPresenter.getCameraParamsModel().getCameraMode() != 4) {
                if (ClickThrottle.isFastClick(300)) {
                    return true;
                }

                if (arCameraHelper.getCurrentCategory() == 0 && AppInitUtil.isSimpleMode(CameraActivity.this)) {
                    return true;
                }

                if (ViewAnimator.isShowing(binding.popupLayout)) {
                    return true;
                }

                if (cameraPresenter.getCameraParamsModel().getCameraMode() == 3) {
                    stepMovieFilterBackward();
                } else if (cameraPresenter.getCameraParamsModel().getCameraMode() != 1) {
                    applyPreviousFilter();
                }
            }
            return true;
        }

        /**
         * Sets the container's context if missing, then selects the previous movie filter, if any,
         * and syncs the movie panel.
         */
        private void stepMovieFilterBackward() {
            FilterContainer filterContainer = cameraPresenter.getFilterContainer();
            if (filterContainer.getContext() == null) {
                filterContainer.setContext(CameraActivity.this);
            }
            Filter last = filterContainer.getPreviousFilter(cameraPresenter.getFilterParamsModel().getMovieFilterId());
            if (last != null) {
                cameraPresenter.selectFilter(last);
                applyFilter(last, true);
                beautyFilterFragment.getSelectedFilter().setValue(last);
            }
        }


        /**
         * Skipped in montage and ID photo modes. Beauty category 3 moves the beauty item.
         * Otherwise the presenter switches the filter and the slide is logged, and an AR filter
         * clears the AR material.
         */
        private void applyPreviousFilter() {
            if (isGuideRequired()) {
                return;
            }

            // isCameraLocked picks which of the two settings panels is in use, and that one is
            // closed before switching.
            if (isCameraLocked()) {
                if (arPanel2 != null && arPanel2.isShowing()) {
                    arPanel2.dismiss();
                }
            } else {
                if (arPanel != null && arPanel.isShowing()) {
                    arPanel.dismiss();
                }
            }


            if (beautyFragment != null && arCameraHelper.getCurrentCategory() == 3) {
                beautyFragment.selectPreviousItem();
            } else {
                Filter filter = cameraPresenter.switchToPreviousFilter();
                if (filter != null) {
                    logFilterClick(filter, filter.getFilterIdNotNull(), true);
                }
                //如果当前是AR模式，则关闭
                if (FilterUtils.isArFilter(filter)) {
                    arMaterialViewModel.selectArMaterial(null);
                }
            }
        }

        /**
         * Mirror of the left-to-right fling, also closing the open settings popup first.
         */
        @Override
        public boolean onFlingFromRightToLeft(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            //蒙太奇AR拍摄时不能切换滤镜
            if (arMaterialViewModel.getArMaterial().getValue() != null
                    && arMaterialViewModel.getArMaterial().getValue().isMontageAr()
                    && bottomFunctionController.isMontageShooting()) {
                return true;
            }
            if (!isCameraLocked() && cameraPresenter.getCameraParamsModel() != null
                    && cameraPresenter.getCameraParamsModel().getCameraMode() != 4) {
                if (ClickThrottle.isFastClick(300)) {
                    return true;
                }
                if (arCameraHelper.getCurrentCategory() == 0 && AppInitUtil.isSimpleMode(CameraActivity.this)) {
                    return true;
                }

                if (ViewAnimator.isShowing(binding.popupLayout)) {
                    return true;
                }

                // isCameraLocked picks which of the two settings panels is in use, and that one is
                // closed before switching.
                if (isCameraLocked()) {
                    if (arPanel2 != null && arPanel2.isShowing()) {
                        arPanel2.dismiss();
                    }
                } else {
                    if (arPanel != null && arPanel.isShowing()) {
                        arPanel.dismiss();
                    }
                }

                if (cameraPresenter.getCameraParamsModel().getCameraMode() == 3) {
                    stepMovieFilterForward();
                } else if (cameraPresenter.getCameraParamsModel().getCameraMode() != 1) {
                    applyNextFilter();
                }
            }
            return true;
        }

        /**
         * Selects the next movie filter without a tip and syncs the movie panel.
         */
        private void stepMovieFilterForward() {
            FilterContainer filterContainer = cameraPresenter.getFilterContainer();
            final Filter next = filterContainer.getNextFilter(cameraPresenter.getFilterParamsModel().getMovieFilterId());
            if (filterContainer.getContext() == null) {
                filterContainer.setContext(CameraActivity.this);
            }
            if (next != null) {
                cameraPresenter.selectFilter(next);
                applyFilter(next, false);
                beautyFilterFragment.getSelectedFilter().setValue(next);
            }
        }

        /**
         * Mirror of applyPreviousFilter for the next item or filter.
         */
        private void applyNextFilter() {
            if (isGuideRequired()) {
                return;
            }
            if (beautyFragment != null && arCameraHelper.getCurrentCategory() == 3) {
                beautyFragment.selectNextItem();
            } else {
                Filter filter = cameraPresenter.switchToNextFilter();
                if (filter != null) {
                    logFilterClick(filter, filter.getFilterIdNotNull(), true);
                }

                //如果当前是AR模式，则关闭
                if (FilterUtils.isArFilter(filter)) {
                    arMaterialViewModel.selectArMaterial(null);
                }
            }
        }
    }
    private static final int REQUEST_CODE = 1;
    private int currentTab;
    private CameraController cameraController;
    private boolean pendingLayout;
    private boolean initialized;
    private boolean cameraOpened = false;
    private float touchDownY = 0.0F;
    private boolean filterPanelShown = false;
    private boolean firstShow = true;

    /**
     * Callbacks from the beauty panel for beauty, blur, dark corner, ratio, filter and makeup.
     */
    private class FilterPanelCallback implements BottomMenuFragment.MenuListener {

        @Override
        public void onRefresh() {
        }

        @Override
        public void onBeautyLevelChanged(int level) {
            CameraActivity.this.cameraPresenter.setBeautyLevel(level);
        }

        @Override
        public void onDarkCornerChanged(boolean enabled) {
            CameraActivity.this.cameraPresenter.setDarkCornerEnabled(enabled);
            int halfWidth = DensityUtil.getScreenWidth() / 2;
            DensityUtil.dpToPx(80.0f);
            if (enabled) {
                CameraActivity.this.tipHelper.showTextTip(CameraActivity.this.getString(com.renvozo.beautyplusme.R.string.beauty_submodule_dark_open), 500, 1000, 300);
            } else {
                CameraActivity.this.tipHelper.showTextTip(CameraActivity.this.getString(com.renvozo.beautyplusme.R.string.beauty_submodule_dark_close), 500, 1000, 300);
            }
        }

        @Override
        public void onBlurChanged(boolean enabled) {
            CameraActivity.this.cameraPresenter.setBlurEnabled(enabled);
            int halfWidth = DensityUtil.getScreenWidth() / 2;
            DensityUtil.dpToPx(80.0f);
            if (enabled) {
                CameraActivity.this.tipHelper.showTextTip(CameraActivity.this.getString(com.renvozo.beautyplusme.R.string.beauty_submodule_blur_open), 500, 1000, 300);
            } else {
                CameraActivity.this.tipHelper.showTextTip(CameraActivity.this.getString(com.renvozo.beautyplusme.R.string.beauty_submodule_blur_close), 500, 1000, 300);
            }
        }

        @Override
        public void onRatioClick() {
            CameraActivity.this.arCameraHelper.showRatioDialog(CameraActivity.this.cameraPresenter.getCameraConfig().getPictureRatio(), CameraActivity.this.getSupportFragmentManager());
            ViewAnimator.show(CameraActivity.this.binding.ratioEntrance);
        }

        @Override
        public void onFilterReset() {
            // Applies the tip and UI for the default filter; the filter itself is not selected in
            // the presenter here.
            int defaultFilterId = core.base.helper.AppInitUtil.getDefaultFilterId(core.framework.app.AppContextHolder.getContext());
            Filter filter = BeautyFilterManager.Companion.getInstance().getFilterById(defaultFilterId);
            CameraActivity.this.applyFilter(filter, true);
        }

        @Override
        public void onCollapse() {
        }

        @Override
        public void onExpand() {
        }

        @Override
        public void onMakeupTypeChanged(int type) {
            // The same makeup type is ignored.
            if (CameraActivity.this.cameraPresenter.getFilterParams().getMkingType() == type) {
                return;
            }
            CameraActivity.this.cameraPresenter.setMakeupType(type);
        }

        /**
         * A tap on the filter that is already applied after an AR pick is ignored when z3 is set.
         * The same filter is reapplied only with z2, and a different one is selected, popups close
         * and z4 controls the tip. z enables the statistics, and an AR filter clears the AR
         * material.
         */
        @Override
        public void onFilterClick(Filter filter, boolean z, boolean z2, boolean z3, boolean z4) {
            if (filter == null) {
                return;
            }
            if (z3 && filter.equals(CameraActivity.this.cameraPresenter.getFilterParams().getFilter()) && CameraActivity.this.cameraPresenter.isFilterApplied() && CameraActivity.this.cameraPresenter.getFilterParams().isLastClickAr()) {
                return;
            }
            FilterParamsModel filterParams = CameraActivity.this.cameraPresenter.getFilterParams();
            int filterIdNotNull = filter.getFilterIdNotNull();
            int currentFilterId = filterParams.getmFilterId();
            int groupNumber = filter.getGroupNumber();
            int filterGroupNumber = filterParams.getFilterGroupNumber();
            if (!filterParams.isLastClickAr() && currentFilterId == filterIdNotNull && groupNumber == filterGroupNumber) {
                if (z2) {
                    CameraActivity.this.applyFilter(filter, z4);
                }
            } else {
                CameraActivity.this.cameraPresenter.selectFilter(filter);
                if (CameraActivity.this.isCameraLocked()) {
                    if (CameraActivity.this.arPanel2 != null && CameraActivity.this.arPanel2.isShowing()) {
                        CameraActivity.this.arPanel2.dismiss();
                    }
                } else if (CameraActivity.this.arPanel != null && CameraActivity.this.arPanel.isShowing()) {
                    CameraActivity.this.arPanel.dismiss();
                }
                CameraActivity.this.applyFilter(filter, z4);
                if (z && CameraActivity.this.cameraPresenter.getCameraConfig().getCameraMode() == 2) {
                    StatisticsAgent.logEventParam("selfievideo_filter_click", "\u7279\u6548ID", String.valueOf(filterIdNotNull));
                }
                if (z && CameraActivity.this.cameraPresenter.getCameraConfig().getCameraMode() == 0) {
                    CameraActivity.this.logFilterClick(filter, filterIdNotNull, z3);
                }
            }
            if (FilterUtils.isArFilter(filter)) {
                CameraActivity.this.arMaterialViewModel.selectMaterial((ArMaterial) null);
            }
        }
    }

    /**
     * lastMode is the mode being left and mode the mode being entered. isClick decides whether page
     * timing and mode-show events are reported.
     */
    private class ShootModeChangeListener implements CameraModeSwitchListener {

        @Override
        public boolean isSwitching() {
            // Tabs stay locked while the camera is not ready.
            return !CameraActivity.this.isPresenterReady();
        }

        @Override
        public void onModeSwitch(@BottomBarSizes.CameraMode int lastMode, @BottomBarSizes.CameraMode int mode, boolean isClick) {
            // The look wheel is told about every mode change except to mode 2.
            if (com.elrovio.beautyplus.util.BeautyUtil.isLookWheelSupported() && com.elrovio.camera.lookwheel.LookWheelManager.isShowing() && mode != 2) {
                com.elrovio.camera.lookwheel.LookWheelManager.onModeChanged(mode);
            }
            CameraActivity.this.binding.ivModeAnimation.setImageResource(mode == 2 ? com.renvozo.beautyplusme.R.drawable.video_animation_icon : com.renvozo.beautyplusme.R.drawable.camera_animation_icon);
            // Remembers the mode left in currentMode and the mode entered in pageMode.
            CameraActivity.this.currentMode = lastMode;
            CameraActivity.this.pageMode = mode;
            // Leaving mode 4 restores a GIF picture that was put aside, shows the web tip unless
            // entering mode 3, restores beauty and removes the look wheel.
            if (lastMode == 4) {
                if (CameraActivity.this.cameraPresenter.getCameraConfig().isShowGiphyBeforeSwitchMode()) {
                    CameraActivity.this.cameraPresenter.getCameraConfig().setShowGiphyBeforeSwitchMode(false);
                    CameraActivity.this.cameraPresenter.getCameraConfig().setHasArGiphyPicture(true);
                    CameraActivity.this.cameraPresenter.setGiphyEnabled(true);
                    if (CameraActivity.this.cameraPresenter.getCameraConfig().getCameraId() == 0) {
                        CameraActivity.this.cameraPresenter.setBeautyBypass(false);
                    }
                }
                if (CameraActivity.this.cameraPresenter.getCameraParams().getWebEntity() != null && mode != 3) {
                    CameraActivity.this.arTipHelper.showWebTip(CameraActivity.this.cameraPresenter.getCameraParams().getWebEntity(), CameraActivity.this.cameraPresenter.getCameraConfig().getPictureRatio());
                }
                CameraActivity.this.cameraViewModel.setBeautyOn(CameraActivity.this.beautyOn);
                CameraActivity.this.toggleLookWheel(false);
            }
            if (mode == 0 && CameraActivity.this.cameraPresenter.getFilterParams() != null) {
                CameraActivity cameraActivity = CameraActivity.this;
                FilterUtils.updateFilterGroup(cameraActivity, cameraActivity.cameraPresenter.getFilterParams().getFilterGroupNumber());
            }
            // Mode 2 disables the grid icon; modes 0 and 4 dim it when the album has no images.
            if (mode == 2) {
                ViewAnimator.hide(CameraActivity.this.binding.filterTipLayout);
                CameraActivity.this.binding.topBar.ivGrid.setSelected(true);
                CameraActivity.this.binding.topBar.ivGrid.setAlpha(0.5f);
                CameraActivity.this.binding.topBar.ivGrid.setEnabled(false);
            } else if ((mode == 0 || mode == 4) && !CameraActivity.this.gridVisible) {
                CameraActivity.this.binding.topBar.ivGrid.setSelected(true);
                CameraActivity.this.binding.topBar.ivGrid.setAlpha(0.5f);
                CameraActivity.this.binding.topBar.ivGrid.setEnabled(true);
            } else {
                CameraActivity.this.binding.topBar.ivGrid.setSelected(false);
                CameraActivity.this.binding.topBar.ivGrid.setAlpha(1.0f);
                CameraActivity.this.binding.topBar.ivGrid.setEnabled(true);
            }
            CameraActivity.this.arCameraHelper.onModeChanged(lastMode, mode, DensityUtil.isFullScreen());
            if (CameraActivity.this.beautyFragment != null) {
                CameraActivity.this.beautyFragment.onCameraModeChanged(mode);
            }
            CameraActivity.this.cameraViewModel.getCaptureModeLiveData().postValue(mode);
            CameraActivity.this.cameraPresenter.onCameraModeChanged(lastMode, mode);
            if (CameraActivity.this.isCameraLocked()) {
                CameraActivity.this.cameraPresenter.refreshPreview();
            }
            if (mode == 3) {
                CameraActivity.this.arCameraHelper.setTipVisible(false);
                CameraActivity.this.hideGifTipIfShown();
            }
            if (mode != 0) {
                CameraActivity.this.updateArTip(false);
            } else {
                CameraActivity.this.updateArTip(true);
            }
            if (isClick) {
                if (lastMode == 2) {
                    StatisticsAgent.onPageEnd("selfiepage_video");
                } else if (lastMode == 0) {
                    StatisticsAgent.onPageEnd("selfiepage_normal");
                } else if (lastMode == 3) {
                    StatisticsAgent.onPageEnd("selfiepage_movie");
                } else if (lastMode == 1) {
                    StatisticsAgent.onPageEnd("selfiepage_anime");
                }
                if (mode == 2) {
                    StatisticsAgent.onPageStart("selfiepage_video");
                } else if (mode == 0) {
                    StatisticsAgent.onPageStart("selfiepage_normal");
                } else if (mode == 3) {
                    StatisticsAgent.onPageStart("selfiepage_movie");
                } else if (mode == 1) {
                    StatisticsAgent.onPageStart("selfiepage_anime");
                }
                CameraActivity.this.reportModeShow(mode);
            }
            if (mode == 3 || mode == 1 || mode == 4) {
                ViewAnimator.hide(CameraActivity.this.binding.badgeView);
                ViewAnimator.hide(CameraActivity.this.binding.locationView);
            } else {
                if (CameraActivity.this.cameraPresenter.isBadgeVisible()) {
                    ViewAnimator.showAnimated(CameraActivity.this.binding.badgeView);
                } else {
                    ViewAnimator.hide(CameraActivity.this.binding.badgeView);
                }
                int locationState = CameraActivity.this.cameraPresenter.getLocationState();
                if (locationState == 0) {
                    ViewAnimator.hide(CameraActivity.this.binding.locationView);
                } else {
                    CameraActivity.this.updateLocationView(locationState);
                }
            }
            // Mode 2 shows the GIF tip, and coming from mode 0 restarts its 3-second hide.
            if (mode == 2) {
                CameraActivity.this.showGifCameraTip();
                if (lastMode == 0 && CameraActivity.this.hideButtonRunnable != null) {
                    ThreadUtils.removeCallbacks(CameraActivity.this.hideButtonRunnable);
                    ThreadUtils.postDelayed(CameraActivity.this.hideButtonRunnable, 3000L);
                }
            }
            CameraActivity.this.refreshMontageButton();
            CameraActivity.this.dismissPopups();
            // switching between photo and video keeps the current filter and panels
            if ((lastMode == 2 && mode == 0) || (lastMode == 0 && mode == 2)) {
                return;
            }
            // Other switches into mode 0 or 2 reapply the filter and may show the AR switch tip
            // once.
            if (mode == 0 || mode == 2) {
                FilterParamsModel filterParams = CameraActivity.this.cameraPresenter.getFilterParams();
                if (filterParams != null) {
                    Filter filter = filterParams.getFilter();
                    if (!filterParams.isLastClickAr() && filter != null) {
                        CameraActivity.this.applyFilter(filter, true);
                        CameraActivity.this.trackFilterClick(SelfieFilterCodec.getStatisticsName(filter));
                    }
                }
                if (core.base.helper.AppInitUtil.isArSwitchOn(CameraActivity.this) && !core.base.helper.AppInitUtil.isArGuideShown(CameraActivity.this) && core.base.helper.AppInitUtil.shouldShowArSwitchTip(CameraActivity.this)) {
                    AlertDialogUtils.showTip(CameraActivity.this.getString(com.renvozo.beautyplusme.R.string.ar_switch_tips_content), CameraActivity.this.getString(com.renvozo.beautyplusme.R.string.permission_btn_text));
                    core.base.helper.AppInitUtil.setShowArSwitchTip(CameraActivity.this, false);
                }
            }
            if (mode == 1 || mode == 3) {
                ViewAnimator.hide(CameraActivity.this.binding.ratioEntrance);
            } else {
                ViewAnimator.show(CameraActivity.this.binding.ratioEntrance);
            }
            // Leaving mode 3 saves a changed ratio, restores the GIF picture and refreshes config
            // and offsets. Beauty bypass is turned off when beauty was on or a GIF picture exists.
            if (lastMode == 3) {
                CameraActivity.this.onIdleTick();
                if (core.base.helper.AppInitUtil.getPictureRatio(CameraActivity.this) != CameraActivity.this.cameraPresenter.getCameraConfig().getPictureRatio()) {
                    core.base.helper.AppInitUtil.savePictureRatio(CameraActivity.this, CameraActivity.this.cameraPresenter.getCameraConfig().getPictureRatio());
                }
                if (CameraActivity.this.cameraPresenter.getCameraConfig().isShowGiphyBeforeSwitchMode()) {
                    CameraActivity.this.cameraPresenter.getCameraConfig().setShowGiphyBeforeSwitchMode(false);
                    CameraActivity.this.cameraPresenter.getCameraConfig().setHasArGiphyPicture(true);
                    CameraActivity.this.cameraPresenter.setGiphyEnabled(true);
                    if (CameraActivity.this.cameraPresenter.getCameraConfig().getCameraId() == 0) {
                        CameraActivity.this.cameraPresenter.setBeautyBypass(false);
                    }
                }
                if (CameraActivity.this.cameraPresenter.getCameraParams().getWebEntity() != null && mode != 4) {
                    CameraActivity.this.arTipHelper.showWebTip(CameraActivity.this.cameraPresenter.getCameraParams().getWebEntity(), CameraActivity.this.cameraPresenter.getCameraConfig().getPictureRatio());
                }
                CameraActivity.this.arCameraHelper.updateConfig(CameraActivity.this.cameraPresenter.getCameraConfig());
                CameraActivity.this.updateCameraButtonOffset();
                CameraActivity.this.cameraViewModel.setBeautyOn(CameraActivity.this.beautyOn);
                CameraActivity.this.cameraPresenter.setBeautyBypass((CameraActivity.this.beautyOn || CameraActivity.this.cameraPresenter.getCameraConfig().isHasArGiphyPicture()) ? false : true);
                if (CameraActivity.this.arHelper != null) {
                    CameraActivity.this.arHelper.refresh(CameraActivity.this, CameraActivity.this.cameraPresenter.getCameraConfig());
                }
                if (mode == 2) {
                    CameraActivity.this.binding.movieTip.setVisibility(View.GONE);
                }
            }
            // Entering mode 3 puts the GIF picture aside, saves beauty and turns it off with
            // bypass, resets tips, applies the movie filter and checks downloads.
            if (mode == 3) {
                if (CameraActivity.this.cameraPresenter.getCameraConfig().isHasArGiphyPicture()) {
                    CameraActivity.this.cameraPresenter.setGiphyEnabled(false);
                    CameraActivity.this.cameraPresenter.getCameraConfig().setHasArGiphyPicture(false);
                    CameraActivity.this.cameraPresenter.getCameraConfig().setShowGiphyBeforeSwitchMode(true);
                }
                CameraActivity cameraActivity2 = CameraActivity.this;
                cameraActivity2.beautyOn = cameraActivity2.cameraViewModel.isBeautyOn();
                CameraActivity.this.cameraViewModel.setBeautyOn(false);
                CameraActivity.this.cameraPresenter.setBeautyBypass(true);
                CameraActivity.this.resetCameraState();
                CameraActivity cameraActivity3 = CameraActivity.this;
                cameraActivity3.applyFilter(cameraActivity3.cameraPresenter.getFilterParams().getMovieFilter(), true);
                CameraActivity.this.handleMaterialSelection();
            }
            // Entering mode 4 also puts the GIF picture aside and saves beauty, then disables AR
            // effects and shows the look wheel.
            if (mode == 4) {
                if (CameraActivity.this.cameraPresenter.getCameraConfig().isHasArGiphyPicture()) {
                    CameraActivity.this.cameraPresenter.setGiphyEnabled(false);
                    CameraActivity.this.cameraPresenter.getCameraConfig().setHasArGiphyPicture(false);
                    CameraActivity.this.cameraPresenter.getCameraConfig().setShowGiphyBeforeSwitchMode(true);
                }
                CameraActivity cameraActivity4 = CameraActivity.this;
                cameraActivity4.beautyOn = cameraActivity4.cameraViewModel.isBeautyOn();
                CameraActivity.this.cameraViewModel.setBeautyOn(false);
                CameraActivity.this.cameraPresenter.setArEffectEnabled(false);
                CameraActivity.this.toggleLookWheel(true);
            }
        }
    }

    /**
     * Filter strength slider of the beauty panel. Releasing saves the alpha per filter id when
     * effect 1 is selected or the camera is in mode 3.
     */
    class FilterIntensityDragListener implements XSeekBar.SeekBarListener {

        @Override
        public void onStopTracking(int progress, float x, boolean fromUser) {
            CameraActivity.this.tipHelper.showProgressTip(CameraActivity.this.getString(com.renvozo.beautyplusme.R.string.beauty_main_filter_alpha), progress, false, 0, 0, 600);
            if (CameraActivity.this.cameraPresenter.getCameraConfig().getCurrentSelectEffect() == 1 || CameraActivity.this.cameraPresenter.getCameraConfig().getCameraMode() == 3) {
                Filter filter = CameraActivity.this.cameraPresenter.getCameraConfig().getCameraMode() == 3 ? CameraActivity.this.cameraPresenter.getFilterParams().getMovieFilter() : CameraActivity.this.cameraPresenter.getFilterParams().getFilter();
                if (filter != null) {
                    core.base.helper.AppInitUtil.saveFilterAlpha(filter.getFilterIdNotNull(), progress);
                }
            }
        }

        @Override
        public void onProgressChanged(int progress, float x, boolean fromUser) {
            // Only user-driven changes (fromUser) update the alpha. Programmatic progress updates
            // leave the presenter alone.
            if (fromUser && (CameraActivity.this.cameraPresenter.getCameraConfig().getCurrentSelectEffect() == 1 || CameraActivity.this.cameraPresenter.getCameraConfig().getCameraMode() == 3)) {
                CameraActivity.this.tipHelper.showProgressTip(CameraActivity.this.getString(com.renvozo.beautyplusme.R.string.beauty_main_filter_alpha), progress, false, 0, Integer.MAX_VALUE, 0);
                CameraActivity.this.cameraPresenter.setFilterAlpha(progress, CameraActivity.this.cameraPresenter.getCameraConfig().getCameraMode());
            }
        }

        @Override
        public void onStartTracking(int progress, float x) {
        }

        @Override
        public void onPositionChanged(int progress, float x) {
        }
    }

    /**
     * Movie filter strength slider. It applies the same rules and also logs each user change with
     * the movie filter id.
     */
    class FilterIntensitySeekListener implements XSeekBar.SeekBarListener {

        @Override
        public void onStopTracking(int progress, float x, boolean fromUser) {
            CameraActivity.this.tipHelper.showProgressTip(null, 0, false, 0, 0, 600);
            if (CameraActivity.this.cameraPresenter.getCameraConfig().getCurrentSelectEffect() == 1 || CameraActivity.this.cameraPresenter.getCameraConfig().getCameraMode() == 3) {
                Filter filter = CameraActivity.this.cameraPresenter.getCameraConfig().getCameraMode() == 3 ? CameraActivity.this.cameraPresenter.getFilterParams().getMovieFilter() : CameraActivity.this.cameraPresenter.getFilterParams().getFilter();
                if (filter != null) {
                    core.base.helper.AppInitUtil.saveFilterAlpha(filter.getFilterIdNotNull(), progress);
                }
            }
        }

        @Override
        public void onProgressChanged(int progress, float x, boolean fromUser) {
            if (fromUser && (CameraActivity.this.cameraPresenter.getCameraConfig().getCurrentSelectEffect() == 1 || CameraActivity.this.cameraPresenter.getCameraConfig().getCameraMode() == 3)) {
                CameraActivity.this.tipHelper.showProgressTip(CameraActivity.this.getString(com.renvozo.beautyplusme.R.string.beauty_main_filter_alpha), progress, false, 0, Integer.MAX_VALUE, 0);
                CameraActivity.this.cameraPresenter.setFilterAlpha(progress, CameraActivity.this.cameraPresenter.getCameraConfig().getCameraMode());
                HashMap<String, String> hashMap = new HashMap<>(4);
                hashMap.put("\u7279\u6548ID", String.valueOf(CameraActivity.this.cameraPresenter.getFilterParams().getMovieFilterId()));
                hashMap.put("\u6ed1\u7aff\u503c", String.valueOf(progress));
                StatisticsAgent.logEvent("selfiemovie_filter_slip", hashMap);
            }
        }

        @Override
        public void onStartTracking(int progress, float x) {
            if (CameraActivity.this.cameraPresenter.getCameraConfig().getCurrentSelectEffect() == 1 || CameraActivity.this.cameraPresenter.getCameraConfig().getCameraMode() == 3) {
                CameraActivity.this.tipHelper.showProgressTip(CameraActivity.this.getString(com.renvozo.beautyplusme.R.string.beauty_main_filter_alpha), progress, false, 0, Integer.MAX_VALUE, 0);
            }
        }

        @Override
        public void onPositionChanged(int progress, float x) {
        }
    }

}
