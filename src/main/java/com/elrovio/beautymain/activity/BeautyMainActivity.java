/*
 * Hosts the photo beauty editor. It resolves an image path from its intent, or from another app's
 * share, and loads that image into the shared ImageStackHelper on a background task. It then hands
 * the stack's current NativeBitmap to a RenderController that draws on the GL surface. Two
 * BeautyTabFragment tabs list the features; each open* callback builds an argument Bundle and puts
 * one BeautySubmoduleFragment into the submodule container, hiding the main controls until
 * onSubmoduleClose or onSubmoduleFinish removes it. Undo, redo and compare read the image stack,
 * and saveImage writes edits to disk, logs statistics, may show an interstitial ad and then opens
 * a ShareFragment. initData runs only once storage read access is granted, and renderController is
 * created in onCreate before initData, whose callbacks use it.
 */
package com.elrovio.beautymain.activity;

import android.animation.AnimatorSet;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.elrovio.beautymain.data.ArEditArgs;
import com.elrovio.beautymain.data.BeautySubModuleConfig;
import com.elrovio.beautymain.data.BeautySubModuleEnum;
import com.elrovio.beautymain.fragment.elimination.EliminationFragment;
import com.elrovio.beautymain.nativecontroller.ImageStack;
import com.elrovio.beautymain.nativecontroller.ImageStackHelper;
import com.elrovio.beautymain.nativecontroller.ImageStackModel;
import com.elrovio.beautymain.nativecontroller.NativeController;
import com.elrovio.beautymain.opengl.MTGLSurfaceView;
import com.elrovio.beautymain.utils.BeautyLayoutUtils;
import com.elrovio.beautymain.utils.DownloadEventUtils;
import com.elrovio.beautymain.utils.LicenseLoader;
import com.elrovio.beautymain.viewmodel.BeautyMainViewModel;
import com.elrovio.beautymain.widget.BeautyTipsAnimatorView;
import com.elrovio.beautymain.widget.gesturewidget.FaceHotAreaView;
import com.elrovio.beautyplus.BaseActivity;
import com.elrovio.beautyplus.PerformanceTracer;
import com.elrovio.beautyplus.ShareFragment;
import com.elrovio.beautyplus.advert.AdvertManager;
import com.elrovio.beautyplus.home.HomeDataCache;
import com.elrovio.beautyplus.popup.stat.SaveEventReporter;
import com.elrovio.beautyplus.setting.abtest.ABTestDataEnum;
import com.elrovio.beautyplus.util.AppContextHelper;
import com.elrovio.beautyplus.util.ArDownloadChecker;
import com.elrovio.beautyplus.util.BeautyUtil;
import com.elrovio.beautyplus.util.PathUtils;
import com.renvozo.beautyplusme.web.WebEntity;
import com.renvozo.beautyplusme.common.widget.WebEntityManager;
import com.elrovio.camera.beauty.BeautyCacheManager;
import com.elrovio.camera.beauty.BeautyCameraManager;
import com.elrovio.camera.beauty.WebEntityHolder;
import com.elrovio.camera.event.SaveModeEvent;
import com.elrovio.camera.filter.FilterUtils;
import com.elrovio.camera.xcamera.cover.bottomFunction.ar.ArMaterialLoader;
import com.elrovio.easyeditor.EasyEditorActivity;
import com.elrovio.home.NewHomeActivity;
import com.elrovio.materialmanager.FilterGroupManager;
import com.elrovio.materialmanager.ImageSegmentExecutor;
import com.elrovio.materialmanager.download.SegmentModel;
import com.elrovio.statistics.AdStatistics;
import com.elrovio.statistics.AnalyticsTracker;
import com.elrovio.statistics.FacebookEventTracker;
import com.elrovio.statistics.PageDurationManager;
import com.elrovio.statistics.SaveStatistics;
import com.elrovio.statistics.StatisticsAgent;
import com.elrovio.util.ActivityUtils;
import com.elrovio.util.MediaUtils;
import com.elrovio.util.ImageLoader;
import com.elrovio.util.MemoryUtils;
import com.renvozo.beautyplusme.common.utils.PermissionUtils;
import com.elrovio.util.PressTimer;
import com.elrovio.utils.StorageUtils;
import com.elrovio.util.TaskExecutor;
import com.elrovio.util.ThreadUtils;
import com.elrovio.util.common.ClickThrottle;
import com.elrovio.util.common.ColorUtils;
import com.elrovio.util.task.NamedTask;
import com.elrovio.widget.IconFrontRadioButton;
import com.elrovio.widget.IconFrontView;
import com.elrovio.widget.LoadingDialog;
import com.elrovio.widget.dialog.alert.AlertDialogUtils;
import com.renvozo.beautyplusme.R;
import com.renvozo.core.JNIConfig;
import com.renvozo.core.imageloader.MteImageLoader;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.hwbusinesskit.core.HWBusinessSDK;
import com.renvozo.hwbusinesskit.core.ad.InterstitialAd;
import com.renvozo.hwbusinesskit.core.bean.AdData;
import com.renvozo.hwbusinesskit.core.listener.OnAdListener;
import com.renvozo.hwbusinesskit.mopub.MoPubInitializer;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.bitmap.BitmapChecker;
import com.renvozo.library.util.display.DensityUtil;
import com.renvozo.library.util.io.FileUtils;
import com.elrovio.album.provider.ImagePathResolver;
import com.renvozo.library.tools.net.NetworkUtil;
import com.elrovio.util.ResourceUtils;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.template.bean.ArMaterial;
import com.renvozo.template.feedback.util.DateFormatUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import core.beauty.module.edit.AdjustToneFragment;
import core.beauty.module.edit.AiBeautyFragment;
import core.beauty.module.edit.ArEditorFragment;
import core.beauty.module.edit.BeautySubmoduleFragment;
import core.beauty.module.edit.BeautyTabFragment;
import core.beauty.module.edit.BrightenEyesFragment;
import core.beauty.module.edit.ClarityFragment;
import core.beauty.module.edit.ColorAdjustFragment;
import core.beauty.module.edit.CropFragment;
import core.beauty.module.edit.DisperseFragment;
import core.beauty.module.edit.EnhanceFragment;
import core.beauty.module.edit.EyeEnlargeFragment;
import core.beauty.module.edit.FadeDarkCirclesFragment;
import core.beauty.module.edit.FilterFragment;
import core.beauty.module.edit.FreckleRemovalFragment;
import core.beauty.module.edit.GlSurfaceAware;
import core.beauty.module.edit.GlowFragment;
import core.beauty.module.edit.GranularityFragment;
import core.beauty.module.edit.HeadShrinkFragment;
import core.beauty.module.edit.HighlightReduceFragment;
import core.beauty.module.edit.IntelligentFillFragment;
import core.beauty.module.edit.OneKeyBeautyFragment;
import core.beauty.module.edit.PolishFragment;
import core.beauty.module.edit.RelightFragment;
import core.beauty.module.edit.ReshapeBodyFragment;
import core.beauty.module.edit.ReshapeFragment;
import core.beauty.module.edit.RotateFragment;
import core.beauty.module.edit.ShrinkNoseFragment;
import core.beauty.module.edit.SkinColorFragment;
import core.beauty.module.edit.SoftFocusFragment;
import core.beauty.module.edit.SubmoduleListener;
import core.beauty.module.edit.ThreeDFaceFragment;
import core.beauty.module.edit.ToneFragment;
import core.beauty.module.edit.WhitenTeethFragment;
import core.beauty.module.edit.WrinkleRemovalFragment;
import core.beauty.module.edit.decoration.DecorationFragment;
import core.beauty.module.edit.makeup.MakeupFragment;
import core.beauty.module.frame.FrameFragment;
import core.beauty.module.render.RenderController;
import core.beauty.net.ServerStatus;
import core.beauty.prefs.AdCounterUtil;
import core.base.helper.AppFeatureFlags;
import core.base.helper.AppInitUtil;
import core.beauty.prefs.BeautyPrefs;
import core.base.helper.FeatureGateUtil;
import core.base.helper.LaunchTracker;
import core.framework.app.AppContextHolder;
import com.elrovio.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BeautyMainActivity extends BaseActivity implements BeautyTabFragment.TabListener, SubmoduleListener,
        View.OnClickListener, ShareFragment.ShareFragmentListener {

    /**
     * Bundle key under which onSaveInstanceState stores the serialized ImageStack; the restore
     * branch of initData reads it back to rebuild the edit history after the activity is
     * recreated.
     */
    private static final String IMAGE_STACK_KEY = "IMAGE_STACK";
    public static final String CAMERA_MODE_KEY = "CAMERA_MODE";

    /**
     * Request code for the storage permission asked in onCreate; onRequestPermissionsResult runs
     * initData only when this code comes back granted, and otherwise closes the activity.
     */
    private static final int STORAGE_PERMISSION_REQUEST = 1;
    /**
     * Request code that onRequestPermissionsResult forwards to the open submodule fragment, so a
     * submodule can ask for permissions through this activity and still get the answer.
     */
    public static final int SUBMODULE_PERMISSION_REQUEST = 2;

    /**
     * Boolean intent extras that pick a feature to open once the image has loaded; initData checks
     * them in a fixed priority order. EXTRA_TO_EDIT is read earlier, in bindViews, and selects the
     * base edit tab instead of the advanced one.
     */
    public static final String EXTRA_TO_SCRAWL_KEY = "EXTRA_TO_SCRAWL";
    public static final String EXTRA_TO_RESHAPE_KEY = "EXTRA_TO_RESHAPE";
    public static final String EXTRA_TO_RELIGHT_KEY = "EXTRA_TO_RELIGHT";
    public static final String EXTRA_TO_ENHANCE_KEY = "EXTRA_TO_ENHANCE";
    public static final String EXTRA_TO_EDIT_KEY = "EXTRA_TO_EDIT";
    public static final String EXTRA_TO_FILTER_KEY = "EXTRA_TO_FILTER";
    public static final String EDIT_ACTION = "com.elrovio.beautyplus.intent.action.EDIT";
    public static final String SOFT_FOCUS_TAG = "SOFT_FOCUS_BEAUTY_MAIN";
    public static final String IS_FROM_CAPTURE_KEY = "IS_FROM_CAPTURE";
    public static final String BEAUTY_BASE_EDIT_TAG_KEY = "BEAUTY_BASE_EDIT_TAG";
    public static final String BEAUTY_ADVANCE_EDIT_TAG_KEY = "BEAUTY_ADVANCE_EDIT_TAG";
    private static final String BEAUTY_SUBMODULE_TAG_KEY = "BEAUTY_SUBMODULE_PAGE_TAG";

    /**
     * Intent extra holding the entry source, stored in entryFrom. The FROM_* values choose the
     * statistics source label, the needAnimator flag passed by openFragment, and some auto-open
     * branches in initData.
     */
    public static final String EXTRA_FROM_KEY = "EXTRA_FROM";
    public static final int FROM_SELFIE = 1;
    public static final int FROM_CONFIRM_PAGE = 39;
    public static final int FROM_HOME = 2;
    public static final int FROM_EXTERNAL = 9;
    /**
     * 从多人拍照导图进入
     */
    public static final int FROM_GROUP_CAPTURE = 10;
    public static final String EXTRA_FROM_HOME_KEY = "EXTRA_FROM_HOME";
    public static final String EXTRA_FROM_SHARE_KEY = "EXTRA_FROM_SHARE";
    public static final String LOG_TAG = "BeautyMainActivity";

    public static final String OPERATOR_MENU_HEIGHT_KEY = "SHAREPREFERENCE_KEY_OPERATOR_MENU_HEIGHT";

    public static final String EXTRA_IMAGE_PATH_KEY = "EXTRA_IMAGE_PATH";
    public static final String CLASS_NAME = BeautyMainActivity.class.getSimpleName();

    /**
     * Offsets passed, together with the image size and a 50 dp size, to
     * BeautyLayoutUtils.adjustTabContainer when bindViews lays out the tab container.
     */
    private static final int TIP_X_OFFSET = 110;
    private static final int TIP_Y_OFFSET = 120;

    /**
     * Kept from onCreate so that initData can later run with the same saved state from
     * onRequestPermissionsResult, once storage access is granted.
     */
    private Bundle savedState;
    private BeautyMainViewModel viewModel;
    /**
     * Created at the end of onCreate; buildSaveStats logs its elapsed time divided by 1000 as the
     * editing time of a save.
     */
    private PressTimer editTimer;
    /**
     * Deep-link entity from the KEY_WEB_ENTITY extra. Its mode decides which feature initData
     * opens, and it stays registered with WebEntityManager until onDestroy.
     */
    private WebEntity webEntity;

    MTGLSurfaceView glSurfaceView;
    private FaceHotAreaView faceHotArea;
    private View catchClickView;
    private ImageButton exitButton;
    private ImageButton saveButton;
    private ImageButton contrastButton;
    private ImageButton undoButton;
    private ImageButton redoButton;
    private TextView advanceEditText;
    private TextView advanceBeautyText;
    private TextView advanceEffectText;
    private TextView beautifyText;
    private IconFrontView filterEffectView;
    private IconFrontRadioButton baseEditRadio;
    private IconFrontRadioButton advanceEditRadio;
    private IconFrontRadioButton beautifyRadio;

    private BeautyTabFragment baseEditFragment;
    private BeautyTabFragment advanceEditFragment;
    private BeautySubmoduleFragment submoduleFragment;
    private ShareFragment shareFragment;

    private ViewStub helpTipStub;
    private BeautyTipsAnimatorView helpTipAnimatorView;
    private View shareMaskView;
    /**
     * false while the tab radios are checked from code
     */
    private boolean isUserCheck = true;
    /**
     * True while the share page is up; onClick then ignores every click, and onPause and onResume
     * skip the page-duration events.
     */
    private boolean shareShowing;
    private InterstitialAd interstitialAd;
    /**
     * Set at the end of initData's UI step; reportBeautyApply logs nothing before this, so the
     * appearance event waits until the image is ready.
     */
    private boolean dataReady;
    private boolean fromCapture;
    private View redPointView;
    private TextView easyModeText;
    private AnimatorSet animatorSet;
    private String imagePath = null;
    private View tipsView;
    private Uri savedPathUri;
    /**
     * Assigned on the background init task from ImageStackHelper.getInstance(), so it is null
     * until that task runs; this is why many callers check it before use.
     */
    private ImageStackHelper imageStackHelper;
    private RenderController renderController;
    private boolean started;
    WebpDrawable tipAnimDecoder;
    /**
     * Entry source from EXTRA_FROM_KEY, 0 when the extra is missing, which falls into the album
     * source label in statistics.
     */
    private int entryFrom = 0;
    /**
     * Set just before a child activity is started for a result. The next onResume clears it
     * instead of starting a new page timing, onPause does not end the page while it is set, and
     * reportBeautyApply stays silent, so returning from the child does not count as a new visit.
     */
    private boolean awaitingResult = false;
    /**
     * Set when a selfie or confirm-page entry opens reshape at startup; a later save from the
     * selfie entry then also logs an extra event in buildSaveStats.
     */
    private boolean selfieCard2Pending = false;
    protected LoadingDialog waitingDialog = null;
    /**
     * Daily save count at which the save interstitial may show, read in onCreate; any negative
     * value turns the save ad logic off in shouldShowAd, onShareClosed and onCreate.
     */
    private int adSlotThreshold = -1;
    /**
     * 保存按钮广告ID是否开启
     */
    private boolean adEnabled = false;
    /**
     * Starts as the input image path in onCreate and is replaced by a new save path when saveImage
     * writes edits; it is handed to the share page.
     */
    String savedImagePath;
    /**
     * Paid filter group numbers seen in the analytics queue at save time, filled by
     * collectFilterGroups; entries are only added, never removed.
     */
    SparseBooleanArray groupRecorded = new SparseBooleanArray();
    /**
     * Holds the delayed tab event posted by reportDelayed; every reportDelayed call clears it
     * first.
     */
    private Handler delayHandler = new Handler();
    /**
     * False until initData finishes. Until then checkedListener unchecks any tab radio the user
     * presses, so tabs cannot change while the image is still loading.
     */
    private boolean checkListenerReady = false;
    private boolean barsVisible = true;
    /**
     * When true, updateUndoRedo leaves the undo, redo and compare buttons untouched.
     * hideRightControls sets it, the restore path may set it, and initData clears it once the
     * image is verified.
     */
    private boolean skipUpdate = false;

    /**
     * Shared by the three tab radios and acting only on the radio that became checked: it shows
     * the matching tab fragment, unchecks the other two radios and recolors the labels, so the
     * three radios behave like one group.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecking a radio also fires this listener, including the setChecked(false) calls
            // made below; those calls return here so the handler does not recurse.
            if (!isChecked) {
                return;
            }
            try {
                // A user press that arrives before initData finishes is undone at once. A
                // setChecked call from code is not a press, so the initial tab selection in
                // bindViews passes this check.
                if (buttonView.isPressed() && !checkListenerReady) {
                    buttonView.setChecked(false);
                    return;
                }

                int id = buttonView.getId();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                switch (id) {
                    case R.id.rbtn_beauty_base_edit:
                        // While bindViews selects the first tab, isUserCheck is false, so this
                        // event is posted with a one-second delay that a later reportDelayed call
                        // can cancel; a real tap logs it at once.
                        reportDelayed("beauty_editclk", !isUserCheck);
                        transaction.hide(advanceEditFragment);
                        transaction.show(baseEditFragment);
                        advanceEditRadio.setChecked(false);
                        beautifyRadio.setChecked(false);
                        // The selected tab's label gets 0xfffb5986 and the others 0xff999999;
                        // setIconAligned shows only the selected label and centers the icons of
                        // the other tabs.
                        advanceEditText.setTextColor(0xfffb5986);
                        advanceBeautyText.setTextColor(0xff999999);
                        advanceEffectText.setTextColor(0xff999999);
                        beautifyText.setTextColor(0xff999999);
                        setIconAligned(advanceEditRadio, advanceBeautyText, false);
                        setIconAligned(beautifyRadio, beautifyText, false);
                        setIconAligned(baseEditRadio, advanceEditText, true);
                        break;
                    case R.id.rbtn_beauty_advance_edit:
                        transaction.hide(baseEditFragment);
                        transaction.show(advanceEditFragment);
                        baseEditRadio.setChecked(false);
                        beautifyRadio.setChecked(false);
                        advanceEditText.setTextColor(0xff999999);
                        advanceBeautyText.setTextColor(0xfffb5986);
                        advanceEffectText.setTextColor(0xff999999);
                        beautifyText.setTextColor(0xff999999);
                        setIconAligned(advanceEditRadio, advanceBeautyText, true);
                        setIconAligned(beautifyRadio, beautifyText, false);
                        setIconAligned(baseEditRadio, advanceEditText, false);
                        break;
                    case R.id.rbtn_beauty_beautify:
                        // The beautify radio hides both tab fragments and shows no fragment of its
                        // own; it only logs its own event.
                        transaction.hide(advanceEditFragment);
                        transaction.hide(baseEditFragment);
                        advanceEditRadio.setChecked(false);
                        baseEditRadio.setChecked(false);
                        advanceEditText.setTextColor(0xff999999);
                        advanceBeautyText.setTextColor(0xff999999);
                        advanceEffectText.setTextColor(0xff999999);
                        beautifyText.setTextColor(0xfffb5986);
                        setIconAligned(advanceEditRadio, advanceBeautyText, false);
                        setIconAligned(beautifyRadio, beautifyText, true);
                        setIconAligned(baseEditRadio, advanceEditText, false);
                        StatisticsAgent.logEventWithParams("beau_picedit", null);
                        break;
                    default:
                        break;
                }
                // commitAllowingStateLoss lets the switch go through even after the state was
                // saved, since the listener can fire from code during startup as well as from
                // taps.
                transaction.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Creates the two tab fragments, or reuses ones the FragmentManager restored by tag after
     * recreation, so the container never receives duplicates. Both fragments go into the same
     * container, and the checked tab radio decides later which one is visible. The decoration
     * module is removed from the base list unless the user is in the decoration A/B test.
     */
    private void setupTabs() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        baseEditFragment = (BeautyTabFragment) manager.findFragmentByTag(BEAUTY_BASE_EDIT_TAG_KEY);
        ArrayList<BeautySubModuleEnum> baseEditList = new ArrayList<>(Arrays.asList(BeautySubModuleConfig.getBaseEditModules()));
        if (baseEditFragment == null) {
            if (!BeautyUtil.isInAbTest(ABTestDataEnum.DECORATION_TEST.getCode())) {
                baseEditList.remove(BeautySubModuleEnum.Decoration);
            }
            baseEditFragment = BeautyTabFragment.newInstance(baseEditList, BEAUTY_BASE_EDIT_TAG_KEY, true);
            transaction.add(R.id.fl_beauty_tab_contaner, baseEditFragment, BEAUTY_BASE_EDIT_TAG_KEY);
        }

        advanceEditFragment = (BeautyTabFragment) manager.findFragmentByTag(BEAUTY_ADVANCE_EDIT_TAG_KEY);
        if (advanceEditFragment == null) {
            advanceEditFragment = BeautyTabFragment.newInstance(new ArrayList<>(Arrays.asList(BeautySubModuleConfig.getAdvanceEditModules())), BEAUTY_ADVANCE_EDIT_TAG_KEY, false);
            transaction.add(R.id.fl_beauty_tab_contaner, advanceEditFragment, BEAUTY_ADVANCE_EDIT_TAG_KEY);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Logs the editor appearance event with a source label; fromCapture wins over entryFrom, and
     * any unknown entry counts as album. It is skipped while returning from a child activity or
     * before initData completes. onResume calls it, and initData calls it again once ready when
     * the activity is already resumed, so the first appearance is still logged when loading
     * finishes after onResume.
     */
    private void reportBeautyApply() {

        if (awaitingResult || !dataReady) return;
        HashMap<String, String> map = new HashMap<>(8);
        if (fromCapture) {
            map.put("source", "自拍导图");
        } else if (entryFrom == FROM_CONFIRM_PAGE) {
            map.put("source", "自拍确认页");
        } else if (entryFrom == FROM_SELFIE) {
            map.put("source", "保存分享页");
        } else if (entryFrom == FROM_GROUP_CAPTURE) {
            map.put("source", "多人拍照导图");
        } else {
            map.put("source", "相册");
        }
        StatisticsAgent.logEventWithParams("beauty_appr", map);
    }

    private void reportMagicBrush() {
        StatisticsAgent.logEventWithParams("beau_magicbrush", null);
    }

    /**
     * Looks up the views and wires their listeners. It must run after setupTabs, because selecting
     * the initial tab radio here fires checkedListener, which shows and hides the tab fragments.
     */
    private void bindViews() {
        glSurfaceView = findViewById(R.id.surface_view_beauty);
        faceHotArea = findViewById(R.id.face_hot_area_view);
        catchClickView = findViewById(R.id.view_catch_click);
        exitButton = findViewById(R.id.ibtn_beauty_exit);
        exitButton.setOnClickListener(this);
        saveButton = findViewById(R.id.ibtn_beauty_save);
        saveButton.setOnClickListener(this);
        undoButton = findViewById(R.id.ibtn_beauty_main_undo);
        undoButton.setOnClickListener(this);
        // Undo and redo start disabled; updateUndoRedo enables them from the stack state once the
        // image is loaded.
        undoButton.setEnabled(false);
        redoButton = findViewById(R.id.ibtn_beauty_main_redo);
        redoButton.setOnClickListener(this);
        redoButton.setEnabled(false);
        contrastButton = findViewById(R.id.ibtn_beauty_main_contrast);
        // Compare works on touch rather than click, so the original image shows only while the
        // finger is down.
        contrastButton.setOnTouchListener(new TouchCompareListener());
        // hideRightControls also sets skipUpdate, which keeps undo, redo and compare hidden until
        // initData clears the flag after loading.
        hideRightControls();

        advanceEditText = findViewById(R.id.tv_beauty_advance_edit);
        advanceBeautyText = findViewById(R.id.tv_beauty_advance_beauty);
        advanceEffectText = findViewById(R.id.tv_beauty_advance_effect);
        beautifyText = findViewById(R.id.tv_beauty_beautify);
        advanceEffectText.setOnClickListener(this);
        filterEffectView = findViewById(R.id.ibtn_beauty_filter_effect);
        filterEffectView.setOnClickListener(this);
        findViewById(R.id.rl_beauty_makeup).setOnClickListener(this);
        findViewById(R.id.rl_beauty_ar).setOnClickListener(this);

        baseEditRadio = findViewById(R.id.rbtn_beauty_base_edit);
        advanceEditRadio = findViewById(R.id.rbtn_beauty_advance_edit);
        beautifyRadio = findViewById(R.id.rbtn_beauty_beautify);
        baseEditRadio.setOnCheckedChangeListener(checkedListener);
        advanceEditRadio.setOnCheckedChangeListener(checkedListener);
        beautifyRadio.setOnCheckedChangeListener(checkedListener);
        // isUserCheck is false only around this initial selection, so checkedListener delays the
        // base edit event instead of logging it as a tap.
        isUserCheck = false;
        if (getIntent().getBooleanExtra(EXTRA_TO_EDIT_KEY, false)) {
            baseEditRadio.setChecked(true);
        } else {
            advanceEditRadio.setChecked(true);
        }
        isUserCheck = true;


        helpTipStub = findViewById(R.id.vs_beauty_help_tip);

        // The image size is read from imagePath on a worker thread, then the tab container is
        // adjusted on the main thread using that size, a 50 dp value and the tip offsets.
        TaskExecutor.execute(new NamedTask("readBitmapSize") {
            @Override
            public void doInBackground() {
                final int size = DensityUtil.dip2px(50.0F);
                final int[] bounds = BitmapChecker.getImageSize(imagePath);
                ThreadUtils.runOnMainThread(() -> {
                    FrameLayout container = findViewById(R.id.fl_beauty_tab_contaner);
                    BeautyLayoutUtils.adjustTabContainer(BeautyMainActivity.this, bounds, size, container, TIP_X_OFFSET, TIP_Y_OFFSET);
                });
            }
        });

        shareMaskView = findViewById(R.id.share_mask);
        // setupRadioLabels hides the beautify row, shows the AR entry and sets the filter, adjust
        // and beauty labels before the icons are aligned.
        setupRadioLabels();
        findViewById(R.id.rl_beauty_makeup).setVisibility(View.VISIBLE);
        setIconAligned(findViewById(R.id.ib_beauty_ar), findViewById(R.id.tv_beauty_ar), false);
        setIconAligned(findViewById(R.id.ib_beauty_makeup), findViewById(R.id.tv_beauty_makeup), false);
        setIconAligned(findViewById(R.id.ibtn_beauty_filter_effect), findViewById(R.id.tv_beauty_advance_effect), false);
        // The makeup 'new' badge shows until openMakeup clears the preference.
        if (BeautyPrefs.isMakeupNew()) {
            findViewById(R.id.iv_beauty_makeup_new_icon).setVisibility(View.VISIBLE);
        }

    }

    /**
     * True when the activity was started by another app with a view, send or edit action, or with
     * this app's own EDIT_ACTION. initData then resolves the image from the intent URI and ignores
     * the path extra.
     */
    private boolean isExternalEntry() {
        String action = getIntent().getAction();
        return Intent.ACTION_VIEW.equals(action)
                || Intent.ACTION_SEND.equals(action)
                || Intent.ACTION_EDIT.equals(action)
                || EDIT_ACTION.equals(action);
    }

    /**
     * Turns the intent URI into a readable local file path. View and edit actions carry the URI in
     * the data, send carries it in EXTRA_STREAM. ImagePathResolver is tried first, then the raw
     * path of a file-scheme URI, and when no existing file is found the stream is copied into a
     * temp file. On any failure it shows a toast, finishes the activity and returns null, which
     * makes initData stop.
     */
    private String resolveImagePath() {
        final Intent it = getIntent();
        String action = it.getAction();
        Uri uri = null;
        if (Intent.ACTION_VIEW.equals(action) || Intent.ACTION_EDIT.equals(action)
                || EDIT_ACTION.equals(action)) {
            uri = it.getData();
        } else if (Intent.ACTION_SEND.equals(action)) {
            uri = (Uri) it.getParcelableExtra(Intent.EXTRA_STREAM);
        }
        // Without a URI, or without storage read access, nothing can be loaded, so the activity
        // closes right away.
        if (null == uri
                || PermissionUtils.checkPermission(getApplication(), android.Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ToastUtils.showShort(R.string.beauty_load_image_failed);
            finish();
            return null;
        }
        String path = null;
        boolean success = false;
        try {
            path = ImagePathResolver.getPath(this, uri);
        } catch (Exception e) {
            Debug.logWarning(e);
        }
        if (path == null) {
            if (uri != null && uri.getScheme() != null && "file".equals(uri.getScheme())) {
                path = uri.getPath();
            }
        }
        if (path != null) {
            success = FileUtils.isFileExist(path);
        }
        // When no existing file was found, for example for a content URI that ImagePathResolver
        // cannot map, the stream is copied to a fresh temp path instead.
        if (!success) {
            path = MemoryUtils.getTempImagePath();
            if (path != null) {
                success = copyUriToFile(this, uri, path);
            }
        }
        // Even a file that exists must pass FileUtils.isValidFile before it is accepted.
        if (success) {
            success = FileUtils.isValidFile(path);
        }

        if (!success) {
            ToastUtils.showShort(R.string.beauty_load_image_failed);
            finish();
            path = null;
        }
        return path;
    }

    /**
     * Called from the init worker; the license is loaded only when AppContextHelper asks for it
     * and the prefs show it has not been loaded yet.
     */
    private void maybeLoadLicense() {
        if (!AppContextHelper.shouldLoadLicense(this)) {
            return;
        }
        if (!BeautyPrefs.isLicenseLoaded(this)) {
            LicenseLoader.getInstance().load();
        }

    }

    /**
     * Pushes the stack's current bitmap to the renderer after undo, redo, a submodule close or a
     * child result, then refreshes undo and redo. If the bitmap is gone, it shows a toast and
     * starts the home screen with SINGLE_TOP and CLEAR_TOP, which brings an existing home screen
     * back and clears the activities above it.
     */
    public void refreshBitmap() {
        if (imageStackHelper == null) {
            return;
        }
        NativeBitmap targetNativeBitmap = imageStackHelper.getCurrentBitmap();
        if (targetNativeBitmap != null) {
            renderController.setBitmap(targetNativeBitmap);
        } else {
            ToastUtils.showShort(R.string.beauty_lose_image);
            Intent intent = new Intent(this, NewHomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        updateUndoRedo();
    }

    /**
     * Besides finishing, this dismisses the save dialog and releases the native image stack
     * together with its singleton. The edit entrance flag goes back to 0; onCreate set it to 2.
     */
    @Override
    public void finish() {
        super.finish();
        if (waitingDialog != null) {
            dismissWaitingDialog();
            waitingDialog = null;
        }
        if (imageStackHelper != null) {
            imageStackHelper.release();
            ImageStackHelper.clearInstance();
        }
        AppFeatureFlags.setEditEntrance(this, 0);
    }

    @Override
    public void openShadows() {
        // Tone-style features share one pattern: seekbar tips on, compare off, and a TONES_FLAG
        // list for the fragment. The int passed to ToneFragment or ColorAdjustFragment differs per
        // feature: shadows and contrast pass 1, brightness and color temperature 0, saturation and
        // fade 2.
        Bundle bundle = buildArgs(true, false);
        bundle.putString("TONES_FLAG", "HALATION,ENHANCE,DEFINITION,FILL_LIGHT,HIGH_LIGHT");
        openFragment(ToneFragment.newInstance(glSurfaceView, 1), bundle);
        reportEditFeature("shadows");
    }

    @Override
    public void openClarity() {
        Bundle bundle = buildArgs(true, false);
        bundle.putString("TONES_FLAG", "HALATION,ENHANCE,DEFINITION,FILL_LIGHT,HIGH_LIGHT");
        openFragment(ClarityFragment.newInstance(glSurfaceView), bundle);
        reportEditFeature("清晰度");
    }

    @Override
    public void openHighlightReduce() {
        Bundle bundle = buildArgs(true, false);
        bundle.putString("TONES_FLAG", "HALATION,ENHANCE,DEFINITION,FILL_LIGHT,HIGH_LIGHT");
        openFragment(HighlightReduceFragment.newInstance(glSurfaceView), bundle);
        reportEditFeature("高光减淡");
    }

    @Override
    public void openContrast() {
        Bundle bundle = buildArgs(true, false);
        bundle.putString("TONES_FLAG", "HALATION,ENHANCE,DEFINITION,FILL_LIGHT,HIGH_LIGHT");
        openFragment(ColorAdjustFragment.newInstance(glSurfaceView, 1), bundle);
        reportEditFeature("contrast");
    }


    @Override
    public void openBrightness() {
        Bundle bundle = buildArgs(true, false);
        bundle.putString("TONES_FLAG", "HALATION,ENHANCE,DEFINITION,FILL_LIGHT,HIGH_LIGHT");
        // Brightness, contrast and saturation all open ColorAdjustFragment and differ only in that
        // int.
        openFragment(ColorAdjustFragment.newInstance(glSurfaceView, 0), bundle);
        reportEditFeature("brightness");
    }

    @Override
    public void openSaturation() {
        Bundle bundle = buildArgs(true, false);
        bundle.putString("TONES_FLAG", "HALATION,ENHANCE,DEFINITION,FILL_LIGHT,HIGH_LIGHT");
        openFragment(ColorAdjustFragment.newInstance(glSurfaceView, 2), bundle);
        reportEditFeature("saturation");
    }

    @Override
    public void openColorTemp() {
        Bundle bundle = buildArgs(true, false);
        bundle.putString("TONES_FLAG", "HALATION,ENHANCE,DEFINITION,FILL_LIGHT,HIGH_LIGHT");
        openFragment(ToneFragment.newInstance(glSurfaceView, 0), bundle);
        reportEditFeature("colortemp");
    }

    @Override
    public void openGlow() {
        Bundle bundle = buildArgs(true, false);
        bundle.putString("TONES_FLAG", "HALATION,ENHANCE,DEFINITION,FILL_LIGHT,HIGH_LIGHT");
        openFragment(GlowFragment.newInstance(glSurfaceView), bundle);
        reportEditFeature("晕影");
    }

    @Override
    public void openFade() {
        Bundle bundle = buildArgs(true, false);
        bundle.putString("TONES_FLAG", "HALATION,ENHANCE,DEFINITION,FILL_LIGHT,HIGH_LIGHT");
        openFragment(ToneFragment.newInstance(glSurfaceView, 2), bundle);
        reportEditFeature("fade");
    }

    @Override
    public void openIntelligentFill() {
        Bundle bundle = buildArgs(true, false);
        bundle.putString("TONES_FLAG", "HALATION,ENHANCE,DEFINITION,FILL_LIGHT,HIGH_LIGHT");
        openFragment(IntelligentFillFragment.newInstance(glSurfaceView), bundle);
        reportEditFeature("智能补光");
    }

    @Override
    public void openRotate() {
        // Rotate and crop go through openSubmodule, which creates the fragment by class, reuses
        // one already tagged in the container and replaces instead of adding; openFragment always
        // adds the new instance it is given.
        openSubmodule(RotateFragment.class, buildArgs(false, false));
        reportEditFeature("旋转");
    }

    @Override
    public void openAdjust() {
        // Adjust is the only tone feature here that also turns the compare view on.
        Bundle bundle = buildArgs(true, true);
        bundle.putString("TONES_FLAG", "HALATION,ENHANCE,DEFINITION,FILL_LIGHT,HIGH_LIGHT");
        openFragment(AdjustToneFragment.newInstance(glSurfaceView), bundle);
        reportEditFeature("调节");
    }

    @Override
    public void openRelight() {
        // Relight needs a detected face; without one, or before the stack exists, it only shows a
        // toast.
        if (imageStackHelper == null || !imageStackHelper.hasFace()) {
            ToastUtils.showCenter(getString(R.string.need_face));
            return;
        }
        Bundle bundle = buildArgs(true, false);
        bundle.putString("TONES_FLAG", "HALATION,ENHANCE,DEFINITION,FILL_LIGHT,HIGH_LIGHT");
        openFragment(RelightFragment.newInstance(glSurfaceView), bundle);
        reportFeatureClick("打光");
    }

    @Override
    public void openDecoration() {
        openFragment(DecorationFragment.newInstance(), buildArgs(false, true));
        reportEditFeature("装饰");
    }

    @Override
    public void openCrop() {
        openSubmodule(CropFragment.class, buildArgs(false, false));
        reportEditFeature("裁剪");
    }

    @Override
    public void openWrinkleRemoval() {
        openSubmodule(WrinkleRemovalFragment.class, buildArgs(true, true));
        reportFeatureClick("祛皱");
    }

    @Override
    public void openReshape() {
        startReshape();
    }

    @Override
    public void openMagicBrush() {
        reportEditFeature("魔幻笔");
        renderController.runOnRenderReady(new MTGLSurfaceView.RenderReadyCallback() {
            @Override
            public void onRenderReady() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        awaitingResult = true;
                        Intent intent = new Intent(BeautyMainActivity.this, MagicActivity.class);
                        startActivityForResult(intent, 33);
                    }
                });
            }
        });
    }

    @Override
    public void openEnhance() {
        openSubmodule(EnhanceFragment.class, buildArgs(true, true));
        reportEditFeature("增强");
    }

    @Override
    public void openEyeEnlarge() {
        openSubmodule(EyeEnlargeFragment.class, buildArgs(true, true));
        reportFeatureClick("眼睛放大");
    }

    @Override
    public void openMosaic(String content) {
        reportEditFeature("马赛克");
        // Waits for the renderer like the magic brush does; MosaicOpenRunnable receives the
        // material content and opens the mosaic feature on the UI thread.
        renderController.runOnRenderReady(() -> runOnUiThread(new MosaicOpenRunnable(this, content)));
    }

    @Override
    public void openOneKeyBeauty() {
        openFragment(OneKeyBeautyFragment.newInstance(glSurfaceView), buildArgs(true, true));
        reportFeatureClick("一键美颜");
        PerformanceTracer.trace("点击一键美颜");
    }


    @Override
    public void openSkinColor() {
        Bundle bundle = buildArgs(true, true);
        bundle.putString("TONES_FLAG", "TONES");
        openFragment(SkinColorFragment.newInstance(glSurfaceView), bundle);
        reportFeatureClick("肤色");
    }

    @Override
    public void openAiBeauty() {
        // Checks run in order: server status, then a detected face, then network; the first
        // failing check shows its message and stops.
        if (!ServerStatus.isAvailable()) {
            ToastUtils.showShort(getString(R.string.server_not_work));
            return;
        }
        if (imageStackHelper == null || !imageStackHelper.hasFace()) {
            ToastUtils.showCenter(getString(R.string.need_face));
            return;
        }
        if (!NetworkUtil.isNetworkAvailable((Context) this)) {
            AlertDialogUtils.showNoNetworkDialog((Context) this);
            return;
        }
        openSubmodule(AiBeautyFragment.class, buildArgs(true, true));
        reportFeatureClick("AI美颜");
    }


    @Override
    public void openBrightenEyes() {
        Bundle bundle = buildArgs(true, true);
        // Eye, polish and teeth features pass a TONES_FLAG of SMOOTH, EYE_LIGHT and TEETH instead
        // of the tone list used by the edit features.
        bundle.putString("TONES_FLAG", "SMOOTH,EYE_LIGHT,TEETH");
        openFragment(BrightenEyesFragment.newInstance(glSurfaceView), bundle);
        reportFeatureClick("亮眼");
    }

    @Override
    public void openHeadShrink() {
        // Head shrink needs a detected face, checked the same way as relight.
        if (imageStackHelper == null || !imageStackHelper.hasFace()) {
            ToastUtils.showCenter(getString(R.string.need_face));
            return;
        }
        openFragment(HeadShrinkFragment.newInstance(glSurfaceView), buildArgs(true, true));
        reportFeatureClick("缩头");
    }

    @Override
    public void openPolish() {
        Bundle bundle = buildArgs(true, true);
        bundle.putString("TONES_FLAG", "SMOOTH,EYE_LIGHT,TEETH");
        openFragment(PolishFragment.newInstance(glSurfaceView), bundle);
        reportFeatureClick("磨皮");
    }

    @Override
    public void openFadeDarkCircles() {
        openSubmodule(FadeDarkCirclesFragment.class, buildArgs(true, true));
        reportFeatureClick("淡化黑眼圈");
    }

    @Override
    public void openWhitenTeeth() {
        Bundle bundle = buildArgs(true, true);
        bundle.putString("TONES_FLAG", "SMOOTH,EYE_LIGHT,TEETH");
        openFragment(WhitenTeethFragment.newInstance(glSurfaceView), bundle);
        reportFeatureClick("美白牙齿");
    }

    @Override
    public void openFrame(String content) {
        Bundle bundle = buildArgs(false, false);
        // The frame id from the caller, which may be a deep-link item, is passed on as FRAME_ID.
        bundle.putString("FRAME_ID", content);
        openSubmodule(FrameFragment.class, bundle);
        reportEditFeature("边框");
    }

    @Override
    public void openTaller() {
        // Taller has its own 300 ms tap throttle because it does not go through openSubmodule. The
        // activity is started for result 25 without animation, after the renderer is ready.
        if (ClickThrottle.isFastClick(300L)) return;
        renderController.runOnRenderReady(new MTGLSurfaceView.RenderReadyCallback() {
            @Override
            public void onRenderReady() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        awaitingResult = true;
                        Intent intent = new Intent(BeautyMainActivity.this, TallerActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivityForResult(intent, 25);
                        reportFeatureClick("增高");
                    }
                });
            }
        });
    }


    @Override
    public void onSubmoduleClose() {
        // Called when a submodule is closed: after removing it and resetting the preview, the
        // stack's current bitmap is loaded into the renderer again and the face hot area is reset.
        removeSubmodule();
        renderController.resetPreview();
        refreshBitmap();
        faceHotArea.reset();
    }

    @Override
    public void onSubmoduleFinish() {
        // Called when a submodule finishes: the preview is reset and a redraw requested. Unlike
        // onSubmoduleClose the bitmap is not loaded again; removeSubmodule refreshes undo and
        // redo.
        removeSubmodule();
        renderController.resetPreview();
        renderController.requestRender();
        faceHotArea.reset();
    }

    @Override
    public void unlockInteraction() {
        // Hides the click-catching overlay and enables both tab menus again.
        setHeaderVisible(true);
        barsVisible = false;
        if (advanceEditFragment != null) {
            advanceEditFragment.enableMenu();
        }
        if (baseEditFragment != null) {
            baseEditFragment.enableMenu();
        }
    }

    @Override
    public void lockInteraction() {
        // Shows the overlay that swallows taps on the main screen and disables both tab menus; for
        // frame and decoration submodules the current bitmap is also pushed to the renderer.
        setHeaderVisible(false);
        barsVisible = false;
        if (advanceEditFragment != null) {
            advanceEditFragment.disableMenu();
        }
        if (baseEditFragment != null) {
            baseEditFragment.disableMenu();
        }
        if (submoduleFragment instanceof FrameFragment || submoduleFragment instanceof DecorationFragment) {
            refreshBitmap();
        }
    }

    @Override
    public void onShareClosed() {
        // Removes the share fragment and returns to the editor. If the next save would reach the
        // ad threshold and the ad is not loaded, it is preloaded now. Example: threshold 3 and 2
        // saves counted today gives 2 >= 2, so the ad is preloaded unless it is closed for the
        // day.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (shareFragment != null) {
            transaction.remove(shareFragment);
            transaction.commitAllowingStateLoss();
            shareFragment = null;
        }
        shareShowing = false;
        if (adEnabled && adSlotThreshold >= 0
                && AdCounterUtil.getSaveCount(this) >= adSlotThreshold - 1
                && !AdCounterUtil.isClosedToday(this)
                && !interstitialAd.isPrepared()) {
            interstitialAd.preload(true);
        }
        StatisticsAgent.onPageStart("beautypage");
        shareMaskView.setVisibility(View.GONE);
        restoreState();
    }

    /**
     * Cancels any pending delayed event first, so the tab event posted during startup is dropped
     * if another report comes within one second. A null or empty tag only cancels; initData uses
     * that when opening AR or makeup. Otherwise the event fires after 1000 ms when isPopFragment
     * is true, or at once.
     */
    private void reportDelayed(final String tagName, boolean isPopFragment) {
        delayHandler.removeCallbacksAndMessages(null);
        if (TextUtils.isEmpty(tagName)) {
            return;
        }
        if (isPopFragment) {
            delayHandler.postDelayed(() -> StatisticsAgent.logEvent(tagName), 1000L);
        } else {
            StatisticsAgent.logEvent(tagName);
        }
    }

    /**
     * Logs the feature name under the advanced beauty feature event; reportEditFeature below does
     * the same for the edit tab's event.
     */
    private void reportFeatureClick(final String featureName) {
        Map<String, String> map = new HashMap<>(4);
        map.put("高级美颜内功能点击", featureName);
        StatisticsAgent.logEventWithParams("beaubeaufeature", map);
    }

    private void reportEditFeature(String funName) {
        Map<String, String> map = new HashMap<>(4);
        map.put("编辑内功能点击", funName);
        StatisticsAgent.logEventWithParams("beaueditfeature", map);
    }

    private void startReshape() {
        // Reshape needs a detected face; without one, or before the stack exists, only a toast
        // shows.
        if (imageStackHelper != null && imageStackHelper.hasFace()) {
            openFragment(ReshapeFragment.newInstance(glSurfaceView), buildArgs(true, true));
            reportFeatureClick("reshape");
            return;
        }
        ToastUtils.showCenter(getString(R.string.need_face));
    }

    /**
     * True when any stack model has edit type 36; hasEditType does the scan.
     */
    private boolean hasAiBeauty() {
        return hasEditType(36);
    }

    /**
     * Scans the given list for a model with the given edit type; a null or empty list gives false.
     */
    private boolean containsEditType(List<ImageStackModel> stackModels, int editType) {
        if (stackModels == null || stackModels.isEmpty()) {
            return false;
        }
        for (int i = 0; i < stackModels.size(); i++) {
            if (stackModels.get(i).getEditType() == editType) {
                return true;
            }
        }
        return false;
    }

    private boolean hasSkinColor() {
        return hasEditType(38);
    }

    /**
     * Connects the view model's result streams. Edit results show a guide through HomeDataCache,
     * stack results are shown at once or when idle, empty results open the share page with the
     * stack's web entity holder, and widget state events set the GL render state derived from the
     * face hot area and then run the event. The view model also observes this activity's
     * lifecycle.
     */
    private void setupViewModel() {
        viewModel = ViewModelProviders.of(this).get(BeautyMainViewModel.class);
        viewModel.getEditResults().observe(this, result -> {
            if (result == null) {
                return;
            }
            HomeDataCache.getInstance().show(this, result.getContent(), new GuideResultCallback(this, result), true);
        });
        viewModel.getStackResults().observe(this, result -> {
            StackResultCallback callback = new StackResultCallback(this, result);
            if (result.isImmediate()) {
                HomeDataCache.getInstance().showImmediately(this, callback);
            } else {
                HomeDataCache.getInstance().showWhenIdle(this, callback);
            }
        });
        viewModel.getEmptyResults().observe(this, result -> {
            if (result == null) {
                return;
            }
            openShare(result.isNeedSave(), savedImagePath, result.isSaveSuccess(), imageStackHelper.getWebEntityHolder());
        });
        getLifecycle().addObserver(viewModel);

        viewModel.getWidgetState().observe(this, event -> {
            if (event == null) {
                return;
            }
            glSurfaceView.setRenderState(faceHotArea.toRenderState(event.getState()), event::run);
        });
    }

    /**
     * Loads the image and decides the starting screen. On the main thread it resolves an external
     * URI, shows a blocking loading dialog, registers the deep link and, after recreation,
     * reconnects a restored submodule to the GL surface. A background task then restores the stack
     * from saved state or loads imagePath into a fresh stack. Last, on the UI thread, it checks
     * the image, dismisses the dialog and opens at most one entry feature or tip.
     */
    private void initData(final Bundle savedInstanceState) {
        // The native controller is set up before any image work, including the early return for
        // external launches.
        NativeController.getInstance().init();
        if (isExternalEntry()) {
            imagePath = resolveImagePath();
            // A null path means resolveImagePath has already shown a toast and finished the
            // activity, so nothing more is set up and the loading dialog is never shown.
            if (imagePath == null) {
                return;
            }
        }

        final LoadingDialog dialog = new LoadingDialog.LoadingDialogBuilder(this)
                .setCancelable(false)
                .setStyle(R.style.waitingDialog)
                .setCanceledOnTouchOutside(false)
                .create();
        dialog.show();
        webEntity = (WebEntity) getIntent().getSerializableExtra("KEY_WEB_ENTITY");
        if (webEntity != null) {
            WebEntityManager.getInstance().register(webEntity);
        }
        // After recreation the FragmentManager has restored the submodule and share fragments;
        // they are found by tag. A GL-aware submodule needs the new surface view, and the main
        // controls stay hidden while a submodule is open.
        if (savedInstanceState != null) {
            submoduleFragment = (BeautySubmoduleFragment) getSupportFragmentManager()
                    .findFragmentByTag(BEAUTY_SUBMODULE_TAG_KEY);
            if (submoduleFragment instanceof GlSurfaceAware) {
                ((GlSurfaceAware) submoduleFragment).setSurfaceView(glSurfaceView);
            }
            if (submoduleFragment != null) {
                hideControls();
            }

            shareFragment = (ShareFragment) getSupportFragmentManager()
                    .findFragmentByTag("BaseShareFragment");
        }
        TaskExecutor.execute(new NamedTask("BeautifyInitDataTask") {
            @Override
            public void doInBackground() {
                // imageStackHelper is assigned here on the worker thread; UI code that runs before
                // this task sees null.
                imageStackHelper = ImageStackHelper.getInstance();
                JNIConfig.instance().ndkInit(BaseApplication.getApplication().getApplicationContext(), PathUtils.getNdkPath());

                if (savedInstanceState != null) {
                    imageStackHelper.setFaceHotAreaView(faceHotArea);
                    if (imageStackHelper.getCurrentBitmap() == null) {
                        //当image已经被回收则先从子Fragment返回到此
                        runOnUiThread(() -> removeSubmodule());
                    }
                    // Path and saved URI come from the saved state. An empty path or a file that
                    // is no longer valid closes the activity, since the stack cannot be rebuilt
                    // without its source image.
                    imagePath = savedInstanceState.getString(EXTRA_IMAGE_PATH_KEY, "");
                    savedPathUri = (Uri) savedInstanceState.getParcelable("EXTRA_SAVE_PIC_PATH_URI");
                    if (TextUtils.isEmpty(imagePath) || !FileUtils.isValidFile(imagePath)) {
                        // image is null or recycled
                        runOnUiThread(() -> {
                            ToastUtils.showShort(R.string.beauty_lose_image);
                            finish();
                        });
                        return;
                    }
                    ImageStack imageStack = (ImageStack) savedInstanceState
                            .getSerializable(IMAGE_STACK_KEY);
                    // restore rebuilds the stack from the source image plus the serialized
                    // history; the renderer gets the result only when a bitmap exists.
                    imageStackHelper.restore(imagePath, imageStack);
                    NativeBitmap targetNativeBitmap = imageStackHelper.getCurrentBitmap();
                    if (targetNativeBitmap != null) {
                        renderController.setBitmap(targetNativeBitmap);
                    }
                    runOnUiThread(() -> {
                        // On restore, undo and redo stay frozen when the stack is original or a
                        // submodule is open. This runnable is queued before the final UI step,
                        // which clears skipUpdate again after the image is validated.
                        skipUpdate = imageStackHelper.isOriginal() || submoduleFragment != null;
                        updateUndoRedo();
                    });
                    ActivityUtils.clearTempCache(BeautyMainActivity.this);
                } else {
                    // this is a new activity, as the image is already stored in
                    // file, we just initialize an empty stack
                    imageStackHelper.clear();
                    imageStackHelper.setFaceHotAreaView(faceHotArea);
                    // The renderer receives the loaded bitmap in the onLoaded callback, and only
                    // when one exists.
                    imageStackHelper.load(imagePath, new ImageStackHelper.LoadCallback() {
                        @Override
                        public void onLoaded() {
                            NativeBitmap targetNativeBitmap = imageStackHelper.getCurrentBitmap();
                            if (targetNativeBitmap != null) {
                                renderController.setBitmap(targetNativeBitmap);
                            }
                        }
                    });
                }
                maybeLoadLicense();
                runOnUiThread(() -> {
                    // An image that failed to load or whose bitmap fails BitmapChecker closes the
                    // activity; imagePath is cleared first.
                    if (imageStackHelper.getImageInfo() == null
                            || !BitmapChecker.isAvailable(imageStackHelper.getImageInfo().getImage())) {
                        ToastUtils.showShort(R.string.image_bad);
                        imagePath = null;
                        finish();
                        return;
                    }
                    // Clearing skipUpdate lets later updateUndoRedo calls manage the buttons.
                    skipUpdate = false;
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    PerformanceTracer.trace("到达高级美颜");

                    // Priority of the entry feature: scrawl, filter, home entry (wrinkle removal),
                    // reshape for selfie or confirm-page entries, relight, then the deep-link
                    // modes, then enhance when asked for or when no face was found and face checks
                    // are not skipped, then frame. With none of these, at most one tip may show.
                    if (getIntent().getBooleanExtra(EXTRA_TO_SCRAWL_KEY, false)) {
                        openMagicBrush();
                    } else if (getIntent().getBooleanExtra(EXTRA_TO_FILTER_KEY, false)) {
                        openFragment(FilterFragment.newInstance(glSurfaceView), buildArgs(true, false));
                    } else if (entryFrom == FROM_HOME) {
                        BeautyPrefs.setFromHome(BeautyMainActivity.this, true);
                        openWrinkleRemoval();
                    } else if ((entryFrom == FROM_SELFIE || entryFrom == FROM_CONFIRM_PAGE)
                            && getIntent().getBooleanExtra(EXTRA_TO_RESHAPE_KEY, false)) {
                        selfieCard2Pending = true;
                        startReshape();
                    } else if (getIntent().getBooleanExtra(EXTRA_TO_RELIGHT_KEY, false)) {
                        openRelight();
                    } else if (webEntity != null && "ai_beauty".equalsIgnoreCase(webEntity.getMode())) {
                        openAiBeauty();
                    } else if (webEntity != null && "boken_lens".equalsIgnoreCase(webEntity.getMode())) {
                        baseEditRadio.setChecked(true);
                        openSoftFocus();
                    } else if (webEntity != null && "disperse".equalsIgnoreCase(webEntity.getMode())) {
                        baseEditRadio.setChecked(true);
                        openDisperse();
                    } else if (webEntity != null && "Remodel".equalsIgnoreCase(webEntity.getMode())) {
                        openReshape();
                    } else if (webEntity != null && "mosaic".equalsIgnoreCase(webEntity.getMode())) {
                        baseEditRadio.setChecked(true);
                        openMosaic(webEntity.getItem());
                    } else if (webEntity != null && "ar".equalsIgnoreCase(webEntity.getMode())) {
                        // The AR deep link drops the pending startup tab event. A nonzero category
                        // opens the editor on that tab with no material. Otherwise the item is
                        // parsed as a material id and loaded; a missing material shows a toast,
                        // and a missing or not yet downloaded one opens the editor without a
                        // preselected material. Example: category "0" and item "12" loads material
                        // 12.
                        if (viewModel != null) {
                            reportDelayed(null, false);
                            int category = ColorUtils.parseInt(webEntity.getCategory(), 0);
                            if (category != 0) {
                                openArEditor((ArMaterial) null, category);
                            } else {
                                int itemId = ColorUtils.parseIntOrZero(webEntity.getItem());
                                ArMaterialLoader.getInstance().loadMaterial(itemId, material -> {
                                    if (material == null) {
                                        ToastUtils.showLong(R.string.model_not_support);
                                    }
                                    if (material == null || ArDownloadChecker.needDownload(material)) {
                                        openArEditor((ArMaterial) null, category);
                                    } else {
                                        openArEditor(material, category);
                                    }
                                });
                            }
                        }
                    } else if (webEntity != null && "makeup".equalsIgnoreCase(webEntity.getMode())) {
                        openMakeup();
                        reportDelayed(null, false);
                    } else if (webEntity != null && "headScale".equalsIgnoreCase(webEntity.getMode())) {
                        openHeadShrink();
                    } else if (webEntity != null && "remover".equalsIgnoreCase(webEntity.getMode())) {
                        openEraser();
                    } else if (getIntent().getBooleanExtra(EXTRA_TO_ENHANCE_KEY, false)
                            || (!BeautyPrefs.isFaceCheckSkipped(BeautyMainActivity.this)
                            && !imageStackHelper.hasFace())) {
                        baseEditRadio.setChecked(true);
                        openEnhance();
                    } else if (webEntity != null && "remover".equalsIgnoreCase(webEntity.getMode())) {
                        openEraser();
                    } else if (webEntity != null && "frame".equalsIgnoreCase(webEntity.getMode())) {
                        baseEditRadio.setChecked(true);
                        openFrame(webEntity.getItem());
                    } else {
                        // Tips are tried in order, help tip first and then the shrink tip; the old
                        // tips overlay shows once only, without a deep link, for installs whose
                        // first version value is below 70000.
                        if (BeautyPrefs.needShowHelpTip(BeautyMainActivity.this)) {
                            showHelpTip();
                        } else if (BeautyPrefs.needShowShrinkTip()) {
                            BeautyPrefs.setShowShrinkTip(false);
                            showShrinkTip();
                        } else if (webEntity == null
                                && AppFeatureFlags.getFirstInstallVersion(BeautyMainActivity.this) < 70000
                                && !BeautyPrefs.isTipsShown(BeautyMainActivity.this)) {
                            showTipsOverlay();
                            BeautyPrefs.setTipsShown(BeautyMainActivity.this, true);
                        }
                    }
                    // dataReady and checkListenerReady are set last, so tab presses and the
                    // appearance event wait for the whole setup.
                    dataReady = true;
                    if (isActivityResumed()) {
                        reportBeautyApply();
                    }
                    checkListenerReady = true;
                });
            }
        });

    }

    private void restoreState() {

    }

    private void saveImage() {
        // The first guard shows a clean-up dialog when hasEnoughSpace(50) fails and logs both its
        // impression and a tap on the clean button.
        if (!MemoryUtils.hasEnoughSpace(50)) {
            AlertDialogUtils.showTwoButtonDialog(ResourceUtils.getString(R.string.unable_to_save)
                    , ResourceUtils.getString(R.string.unable_to_save_explain)
                    , ResourceUtils.getString(R.string.clean_now)
                    , dialog -> {
                        StorageUtils.openCleaner(BeautyMainActivity.this);
                        StatisticsAgent.logEvent("save_storage_alert_clean", "来源", "人像美颜");
                        dialog.dismiss();
                    }
                    , ResourceUtils.getString(R.string.unable_to_save_later)
                    , null, true);
            StatisticsAgent.logEvent("save_storage_alert_imp", "来源", "人像美颜");
            return;
        }

        // Saving needs storage read access and a loaded stack; missing either one stops the save
        // with no dialog.
        if (PermissionUtils.checkPermission(this, android.Manifest.permission
                .READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ToastUtils.showShort(R.string.storage_permission_tip);
            return;
        }

        if (imageStackHelper == null) {
            return;
        }
        // The per-session unlock flags are reset before the save, as exitAndClear also does.
        BeautyPrefs.setAdvanceUnlocked(this, false);
        AppInitUtil.putBoolean("com.elrovio.beautyplus.relight", false);
        AppInitUtil.putBoolean("com.elrovio.beautyplus.unlock_ai_portrait", false);
        AppInitUtil.putBoolean("com.elrovio.beautyplus.unlock_disperse", false);
        AppInitUtil.putBoolean("com.elrovio.beautyplus.unlock_enhance", false);
        AppInitUtil.putBoolean("com.elrovio.beautyplus.unlock_remover", false);
        AppFeatureFlags.setEditEntrance(this, 0);
        // hasEdit decides whether anything is written; an unedited image goes to the share page
        // under its current path and the save flag false.
        final boolean needSave = imageStackHelper.hasEdit();
        if (needSave) {
            collectFilterGroups();
            FacebookEventTracker.logEvent(this, "editor save");
            FacebookEventTracker.logEvent(this, "project save");
            AnalyticsTracker.logEvent(this, "Beautify Saved");
            // Paid filter groups are collected and the install-tracking events logged before the
            // save path is chosen and the dialog shown.
            savedImagePath = PathUtils.getSavePath();
            showWaitingDialog();
            TaskExecutor.execute(new NamedTask("BeautifySavePicTask") {
                @Override
                public void doInBackground() {
                    // saveTo runs on the worker; the media URI, the media scan and the save
                    // statistics happen only when it succeeds, but the share page is told the
                    // result either way.
                    final boolean saveSuccessful = imageStackHelper.saveTo(savedImagePath);
                    if (saveSuccessful) {
                        savedPathUri = MediaUtils.getFileUri(savedImagePath, BeautyMainActivity.this);
                        MediaUtils.scanFile(savedImagePath, BeautyMainActivity.this);
                        buildSaveStats();
                    }
                    AnalyticsTracker.updateSaveCount(BeautyMainActivity.this);
                    AnalyticsTracker.flushEvents(BeautyMainActivity.this);
                    refreshCaches();
                    // Back on the UI thread, shouldShowAd both decides and updates the daily save
                    // counter, so it is called once per save; showing the ad marks the day closed
                    // and resets the count.
                    runOnUiThread(() -> {
                        if (shouldShowAd()) {
                            showInterstitialThenSave(needSave, saveSuccessful);
                            AdCounterUtil.setClosedToday(BeautyMainActivity.this, true);
                            AdCounterUtil.setSaveCount(BeautyMainActivity.this, 0);
                        } else {
                            dismissWaitingDialog();
                            viewModel.postSaveResult(imageStackHelper.getStackModels(),
                                    needSave,
                                    saveSuccessful);
                        }
                        SaveStatistics.reportSave(imageStackHelper.getStatisticsData());
                    });
                }
            });
        } else {
            if (shouldShowAd()) {
                showWaitingDialog();
                showInterstitialThenSave(needSave, true);
                AdCounterUtil.setClosedToday(BeautyMainActivity.this, true);
                AdCounterUtil.setSaveCount(BeautyMainActivity.this, 0);
            } else {
                openShare(needSave, savedImagePath, true, imageStackHelper.getWebEntityHolder());
            }
        }
    }


    /**
     * Adds each paid filter group used in the analytics step queue to groupRecorded; a null stack
     * or empty queue adds nothing.
     */
    private void collectFilterGroups() {
        ImageStack stack = imageStackHelper.getImageStack();
        if (stack == null) {
            return;
        }
        List<ImageStackModel> models = stack.getAnalyticsStepQueue();
        if (models != null && !models.isEmpty()) {
            for (ImageStackModel model : models) {
                if (model != null && model.getFilterEntity() != null) {
                    int group = model.getFilterEntity().getGroupNumber();
                    if (FilterUtils.isPaidGroup(this, group) && !groupRecorded.get(group)) {
                        groupRecorded.put(group, true);
                    }
                }
            }
        }
    }

    private void buildSaveStats() {
        // Builds the save event map. The source label follows reportBeautyApply's order, without
        // the group-capture case. The stack is walked newest to oldest, so for types guarded by
        // containsKey the newest value is kept, while unguarded types are overwritten and end with
        // the oldest. Missing keys then get placeholder values, fillEditStats adds the feature
        // flags and filter id, and the editing time in seconds is added last.
        Map<String, String> statsMap = new HashMap<>(8);
        // 来源
        if (fromCapture) {
            statsMap.put("source", "自拍导图");
        } else if (entryFrom == FROM_CONFIRM_PAGE) {
            statsMap.put("source", "自拍确认页");
        } else if (entryFrom == FROM_SELFIE) {
            statsMap.put("source", "保存分享页");
        } else {
            statsMap.put("source", "相册");
        }
        List<ImageStackModel> modelList = imageStackHelper.getStackModels();
        if (modelList != null && !modelList.isEmpty()) {
            boolean makeupMainAdded = false;
            for (int i = modelList.size() - 1; i >= 0; i--) {
                ImageStackModel model = modelList.get(i);
                if (model.getEditType() == 36) {
                    List<?> sp = model.getParameters();
                    if (sp != null && !sp.isEmpty() && !statsMap.containsKey("AI美颜滑竿值")) {
                        // The first parameter is scaled by 100 and truncated to an int: 0.456 logs
                        // as 45.
                        statsMap.put("AI美颜滑竿值", "" + (int) ((Float) sp.get(0) * 100.0F));
                    }
                } else if (model.getEditType() == 39) {
                    List<?> sk = model.getParameters();
                    if (sk != null && !sk.isEmpty() && !statsMap.containsKey("色散")) {
                        statsMap.put("色散", "" + (int) ((Float) sk.get(0) * 100.0F));
                    }
                } else if (model.getEditType() == 41) {
                    //颗粒度滑动值
                    List<?> gp = model.getParameters();
                    if (gp != null && !gp.isEmpty() && !statsMap.containsKey("颗粒度滑竿值")) {
                        // Here the scaled value is not cast to int, so a parameter of 0.5 logs as
                        // 50.0.
                        statsMap.put("颗粒度滑竿值", "" + (Float) gp.get(0) * 100.0F);
                    }
                } else if (model.getEditType() == 2) {
                    statsMap.put("柔焦效果", model.getItemName());
                    statsMap.put("高级柔焦", "" + model.getProgress());
                } else if (model.getEditType() == 40 && !makeupMainAdded) {
                    // Only the newest makeup model that has effects contributes its entries;
                    // makeupMainAdded stops older ones.
                    if (model.getMakeupEffects() != null) {
                        statsMap.putAll(model.getMakeupEffects());
                        makeupMainAdded = true;
                    }
                } else if (model.getEditType() == 28) {
                    // Only operation modes 1 and 3 are logged, truncated by intValue: 2.7 logs as
                    // 2.
                    if (model.getOperaMode() == 1 || model.getOperaMode() == 3) {
                        //黑眼圈
                        List<?> de = model.getParameters();
                        if (de != null && !de.isEmpty() && !statsMap.containsKey("黑眼圈")) {
                            statsMap.put("黑眼圈", "" + ((Float) de.get(0)).intValue());
                        }
                    }
                } else if (model.getEditType() == 44) {
                    if (!statsMap.containsKey("马赛克素材id")) {
                        statsMap.put("马赛克素材id", model.getMosaicName());
                    }
                } else if (model.getEditType() == 45) {
                    if (!statsMap.containsKey("是否有应用消除笔")) {
                        statsMap.put("是否有应用消除笔", "是");
                    }
                } else if (model.getEditType() == 46) {
                    if (!statsMap.containsKey("边框素材id")) {
                        statsMap.put("边框素材id", model.getFrameId());
                    }
                    if (!statsMap.containsKey("边框素材颜色")) {
                        statsMap.put("边框素材颜色", model.getFrameColor());
                    }
                } else if (model.getEditType() == 32) {
                    if (!statsMap.containsKey("是否应用面部重塑")) {
                        statsMap.put("是否应用面部重塑", "是");
                    }
                } else if (model.getEditType() == 25) {
                    if (!statsMap.containsKey("是否应用增高")) {
                        statsMap.put("是否应用增高", "是");
                    }
                } else if (model.getEditType() == 29 && !statsMap.containsKey("美牙模式")) {
                    statsMap.put("美牙模式", "是");
                }
            }
        }
        //人脸数
        statsMap.put("人脸识别", (imageStackHelper.getFaceData() != null
                ? imageStackHelper.getFaceData().getFaceCount() : 0) + "");

        // Keys no model filled get placeholder values so every save event carries the same fields.
        if (!statsMap.containsKey("AI美颜滑竿值")) {
            statsMap.put("AI美颜滑竿值", "未使用");
        }
        if (!statsMap.containsKey("色散")) {
            statsMap.put("色散", "未使用");
        }
        if (!statsMap.containsKey("颗粒度滑竿值")) {
            statsMap.put("颗粒度滑竿值", "无");
        }
        if (!statsMap.containsKey("柔焦效果")) {
            statsMap.put("柔焦效果", "无");
            statsMap.put("高级柔焦", "无");
        }
        if (!statsMap.containsKey("黑眼圈")) {
            statsMap.put("黑眼圈", "无");
        }
        if (!statsMap.containsKey("马赛克素材id")) {
            statsMap.put("马赛克素材id", "无");
        } else {
            // When a mosaic id is present, unlocks are also reported: a video unlock once, because
            // its flag is cleared here, and a purchase whenever one is recorded.
            if (LaunchTracker.isVideoUnlocked()) {
                LaunchTracker.setVideoUnlocked(false);
                reportAdBuy(false);
            }
            if (LaunchTracker.isPurchased()) {
                reportAdBuy(true);
            }
        }
        if (!statsMap.containsKey("是否有应用消除笔")) {
            statsMap.put("是否有应用消除笔", "否");
        }
        if (!statsMap.containsKey("边框素材id")) {
            statsMap.put("边框素材id", "无");
        }
        if (!statsMap.containsKey("边框素材颜色")) {
            statsMap.put("边框素材颜色", "无");
        }
        // fillEditStats also returns the stack indexed by edit type, newest model per type.
        Map<Integer, ImageStackModel> valueMap = fillEditStats(statsMap, modelList);
        SaveEventReporter.report(statsMap, modelList);
        String filterId = statsMap.get("滤镜ID");
        valueMap.containsKey(49);
        if (viewModel != null && imageStackHelper != null) {
            viewModel.reportArStatistics(statsMap, imageStackHelper.getStackModels());
        }

        // The editing time is the timer's elapsed value divided by 1000, truncated.
        statsMap.put("修图时间", "" + editTimer.getElapsedTime() / 1000L);
        StatisticsAgent.logEventWithParams("beautifysave", statsMap);

        AnalyticsTracker.logEvent(BaseApplication.getApplication(), "photo_save");

        // Selfie entries log an extra save event, plus a second one when reshape was opened on
        // entry.
        if (entryFrom == FROM_SELFIE) {
            StatisticsAgent.logEvent("selfie_beautysave_fshare");
            if (selfieCard2Pending) {
                StatisticsAgent.logEvent("ad_selfie_card2_save");
            }
        }

    }

    /**
     * 填充美颜效果统计
     */
    private HashMap<Integer, ImageStackModel> fillEditStats(Map<String, String> statsMap,
                                                            List<ImageStackModel> stackList) {
        // Indexes the stack by edit type; a later model replaces an earlier one, so each type maps
        // to its newest model. It then writes one comma-joined list of name:0 or name:1 flags, one
        // per tracked type, dropping the trailing comma, and the filter id of the newest type-34
        // model, or a placeholder when there is none. An empty stack gives all flags 0.
        HashMap<Integer, ImageStackModel> editValueMap = new HashMap<>(16);
        if (stackList != null && !stackList.isEmpty()) {
            for (ImageStackModel model : stackList) {
                editValueMap.put(model.getEditType(), model);
            }
        }
        String valString = "";
        valString += "美颜:" + (editValueMap.containsKey(19) ? 1 : 0) + ",";
        valString += "瘦脸:" + (editValueMap.containsKey(23) ? 1 : 0) + ",";
        valString += "肤色:" + (editValueMap.containsKey(21) ? 1 : 0) + ",";
        valString += "打光:" + (editValueMap.containsKey(35) ? 1 : 0) + ",";
        valString += "重塑:" + (editValueMap.containsKey(32) ? 1 : 0) + ",";
        valString += "磨皮:" + (editValueMap.containsKey(20) ? 1 : 0) + ",";
        valString += "去皱:" + (editValueMap.containsKey(31) ? 1 : 0) + ",";
        valString += "眼睛:" + (editValueMap.containsKey(26) ? 1 : 0) + ",";
        valString += "祛痘:" + (editValueMap.containsKey(22) ? 1 : 0) + ",";
        valString += "五官:" + (editValueMap.containsKey(24) ? 1 : 0) + ",";
        valString += "鼻翼:" + (editValueMap.containsKey(30) ? 1 : 0) + ",";
        valString += "亮眼:" + (editValueMap.containsKey(27) ? 1 : 0) + ",";
        valString += "黑眼:" + (editValueMap.containsKey(28) ? 1 : 0) + ",";
        valString += "增高:" + (editValueMap.containsKey(25) ? 1 : 0) + ",";
        valString += "美牙:" + (editValueMap.containsKey(29) ? 1 : 0) + ",";
        valString += "ai美颜:" + (editValueMap.containsKey(36) ? 1 : 0) + ",";
        valString += "缩头:" + (editValueMap.containsKey(49) ? 1 : 0) + ",";
        statsMap.put("是否使用美颜功能", valString.substring(0,
                valString.length() - 1));
        String filterId = "无";
        if (editValueMap.containsKey(34)) {
            ImageStackModel filterModel = editValueMap.get(34);
            if (filterModel != null && filterModel.getFilterEntity() != null) {
                filterId = String.valueOf(filterModel.getFilterEntity().getFilterIdNotNull());
            }
        }
        statsMap.put("滤镜ID", filterId);
        return editValueMap;
    }

    /**
     * Scans the analytics queue for filter models. Recommend type 1 stops the scan at once; types
     * 2 and 0 keep scanning and the last one seen wins. Example: types 2 then 0 give 3, types 0
     * then 1 give 1. The result picks one of four labels; nothing is written when the queue is
     * null or empty.
     */
    private void fillFilterRecommendStat(Map<String, String> statsMap) {
        ImageStack stackModel = imageStackHelper.getImageStack();
        if (stackModel == null) {
            return;
        }
        List<ImageStackModel> stackModels = stackModel.getAnalyticsStepQueue();
        if (stackModels != null && !stackModels.isEmpty()) {
            int result = 0;
            for (ImageStackModel model : stackModels) {
                if (model != null && model.getFilterEntity() != null) {
                    if (model.getFilterEntity().getRecommendType() == 1) {
                        result = 1;
                        break;
                    } else if (model.getFilterEntity().getRecommendType() == 2) {
                        result = 2;
                    } else if (model.getFilterEntity().getRecommendType() == 0) {
                        result = 3;
                    }
                }
            }
            if (result == 1) {
                statsMap.put("是否用推荐滤镜", "使用个人推荐滤镜");
            } else if (result == 2) {
                statsMap.put("是否用推荐滤镜", "使用地区推荐滤镜");
            } else if (result == 3) {
                statsMap.put("是否用推荐滤镜", "使用其他滤镜");
            } else {
                statsMap.put("是否用推荐滤镜", "不使用滤镜");
            }

        }
    }

    /**
     * Runs on the save worker after writing; it clears filter, material and temp caches.
     */
    private void refreshCaches() {
        AppInitUtil.clearFilterCache(getApplicationContext());
        AppInitUtil.clearMaterialCache(getApplicationContext());
        FilterGroupManager.getInstance();
        ActivityUtils.clearTempCache(getApplicationContext());

    }

    /**
     * Decides whether this save shows the interstitial and updates the stored daily counter. The
     * count is today's saves plus this one; at or above the threshold a prepared ad returns true
     * and the caller resets the count, while an unprepared ad is preloaded and the count stored.
     * Example: threshold 3 and stored 2 give 3, so the ad shows if ready; stored 0 stores 1 and
     * returns false.
     */
    private boolean shouldShowAd() {
        if (!adEnabled || adSlotThreshold < 0) {
            return false;
        }
        if (AdCounterUtil.isClosedToday(this)) {
            return false;
        }
        int adSlotCount = AdCounterUtil.getSaveCount(this) + 1;
        boolean shouldShowAd = adSlotCount >= adSlotThreshold;
        if (shouldShowAd) {
            if (interstitialAd.isPrepared()) {
                return true;
            } else {
                interstitialAd.preload(true);
                AdCounterUtil.setSaveCount(this, adSlotCount);
                return false;
            }
        } else {
            AdCounterUtil.setSaveCount(this, adSlotCount);
        }
        return false;
    }

    private void reportAdSave() {
        String adEvent = "ad_beautifysvclk";
        StatisticsAgent.logEvent(adEvent);
        AdStatistics.logEvent(this, adEvent);
    }

    /**
     * Dismisses the wait dialog, then shows the ad and opens the share page only from onClosed;
     * the listener also logs show and click events. If ads are removed or the ad is not prepared,
     * the share page opens at once.
     */
    private void showInterstitialThenSave(boolean needSave, boolean saveSuccess) {
        dismissWaitingDialog();
        interstitialAd.setOnAdListener(new OnAdListener() {
            @Override
            public void onFailed(int errorCode) {
            }

            @Override
            public void onLoaded(String platform) {

            }

            @Override
            public void onClick(AdData adData) {
                super.onClick(adData);
                AdStatistics.logAdEvent(BeautyMainActivity.this
                        , "ad_beautify_save_interstitial_click"
                        , "platform"
                        , adData.getPlatform());

                StatisticsAgent.logEvent("ad_beautify_save_interstitial_click"
                        , "platform"
                        , adData.getPlatform());
            }

            @Override
            public void onClosed(String platform) {
                interstitialAd.destroy();
                // The share page is skipped when the activity is already finishing as the ad
                // closes.
                if (!isFinishing()) {
                    openShare(needSave, savedImagePath, saveSuccess, imageStackHelper.getWebEntityHolder());
                }
            }

            @Override
            public void onShowed(AdData adData) {
                AdStatistics.logAdEvent(BeautyMainActivity.this
                        , "ad_beautify_save_interstitial_show"
                        , "platform"
                        , adData.getPlatform());
                StatisticsAgent.logEvent("ad_beautify_save_interstitial_show"
                        , "platform"
                        , adData.getPlatform());
            }
        });
        if (!FeatureGateUtil.isAdRemoved() && interstitialAd.isPrepared()) {
            interstitialAd.show(this);
        } else {
            openShare(needSave, savedImagePath, saveSuccess, imageStackHelper.getWebEntityHolder());
        }
    }

    private void openShare(boolean needSavePic,
                           String savePicPath,
                           boolean saveSuccess,
                           WebEntityHolder holder) {
        // Delegates with hasShowScore false.
        openShare(needSavePic, savePicPath, saveSuccess, holder, false);
    }

    final void openShare(boolean needSavePic,
                         String savePicPath,
                         boolean saveSuccess,
                         WebEntityHolder holder,
                         boolean hasShowScore) {

        // Shows the share page in the submodule container. A fragment found by tag after
        // recreation is reused; otherwise its arguments capture the save result, both paths, the
        // saved URI, the entry source, the deep-link entity when it has not been pushed yet, and
        // any AR hash tags. The mask view covers the editor while shareShowing is true.
        shareShowing = true;
        final FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        shareFragment = (ShareFragment) fragmentManager
                .findFragmentByTag("BaseShareFragment");
        if (shareFragment == null) {
            Bundle args = new Bundle();
            args.putInt("EXTRA_SHARE_PIC_FROM", 3);
            args.putInt("EXTRA_BEAUTY_MAIN_FROM", entryFrom);
            args.putBoolean("EXTRA_NEED_SAVE_PIC", needSavePic);
            args.putString("EXTRA_SAVE_PIC_PATH", savePicPath);
            args.putParcelable("EXTRA_SAVE_PIC_PATH_URI", savedPathUri);
            args.putString("EXTRA_SAVE_PIC_ORG_PATH", imagePath);
            args.putBoolean("EXTRA_SAVE_PIC_SUCCESSFUL",
                    saveSuccess);
            if (webEntity != null && !webEntity.isHasPush()) {
                args.putSerializable("KEY_WEB_ENTITY", webEntity);
            }
            String hashTag = viewModel.findArHashTags(imageStackHelper.getStackModels());
            if (!TextUtils.isEmpty(hashTag)) {
                args.putString("EXTRA_AR_HASH_TAG", hashTag);
            }
            args.putBoolean("EXTRA_HAS_SHOW_S_SCORE", hasShowScore);
            shareFragment = ShareFragment.newInstance(args);
        }
        shareFragment.setWebEntityHolder(holder);
        // replace takes out any submodule in the container; submoduleFragment itself is not
        // cleared here.
        if (!shareFragment.isAdded()) {
            transaction.replace(R.id.fl_beauty_submodule,
                    shareFragment,
                    "BaseShareFragment");
            transaction.commitAllowingStateLoss();
        }
        shareMaskView.setVisibility(View.VISIBLE);
    }

    @Override
    public void openHelp(int type) {
        Intent intent = new Intent(this, BeautyHelpActivity.class);
        intent.putExtra("EXTRA_KEY_HELP_TYPE", type);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, 0);
    }

    /**
     * Scans the stack models for the edit type; imageStackHelper must already be set, and a null
     * or empty list gives false.
     */
    private boolean hasEditType(int type) {
        List<ImageStackModel> imageStackModels = imageStackHelper.getStackModels();
        if (imageStackModels == null || imageStackModels.isEmpty()) {
            return false;
        }

        for (ImageStackModel model : imageStackModels) {
            if (model.getEditType() == type) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // OK results for 25 and 33, the taller and magic brush requests, and for 44 reload the
        // bitmap and stop here, so neither the base class nor the submodule sees them. An OK
        // result for 46 pushes the temp picture onto the stack and then goes on to both.
        if ((requestCode == 25 || requestCode == 33 || requestCode == 44)
                && resultCode == RESULT_OK) {
            refreshBitmap();
            onMagicResult(requestCode);
            return;
        }
        if (resultCode == RESULT_OK && requestCode == 46) {
            addPicture();
            onMagicResult(requestCode);
        }
        super.onActivityResult(requestCode, resultCode, data);
        if (submoduleFragment != null) {
            submoduleFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Only the magic brush result logs an extra event.
     */
    private void onMagicResult(int requestCode) {
        if (requestCode == 33) {
            StatisticsAgent.logEvent("magicbrushyes");
        }
    }

    /**
     * Both flags go to every submodule: one turns on the seekbar tips view, the other the compare
     * view.
     */
    private Bundle buildArgs(boolean supportSeekbar, boolean supportCompare) {
        Bundle args = new Bundle();
        args.putBoolean("EXTRA_SUPPORT_SEEKBAR_TIPS_VIEW", supportSeekbar);
        args.putBoolean("EXTRA_SUPPORT_CONTRAST_VIEW", supportCompare);
        return args;
    }

    private <T extends BeautySubmoduleFragment> void openSubmodule(Class<T> fragmentClazz) {
        openSubmodule(fragmentClazz, null);
    }

    /**
     * The fragment class is created by reflection, so it needs a public no-argument constructor.
     * If a fragment is already tagged in the container it is reused and the class and arguments
     * given here are not applied. FilterFragment skips the 300 ms tap throttle, and creation
     * errors are only logged.
     */
    private <T extends BeautySubmoduleFragment> void openSubmodule(Class<T> fragmentClazz,
                                                                   Bundle args) {
        if (fragmentClazz != FilterFragment.class
                && ClickThrottle.isFastClick(300L)) {
            return;
        }
        setHeaderVisible(false);
        barsVisible = false;
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        try {
            submoduleFragment = (BeautySubmoduleFragment) manager.findFragmentByTag(BEAUTY_SUBMODULE_TAG_KEY);
            if (submoduleFragment == null) {
                submoduleFragment = fragmentClazz.newInstance();
                if (args != null) {
                    submoduleFragment.setArguments(args);
                }
            }
            submoduleFragment.prepareShow();
            if (!submoduleFragment.isAdded()) {
                transaction.replace(R.id.fl_beauty_submodule, submoduleFragment,
                        BEAUTY_SUBMODULE_TAG_KEY);
                transaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            Debug.logError(e);
        }
        renderController.runOnRenderReady((MTGLSurfaceView.RenderReadyCallback) null);
        easyModeText.setVisibility(View.GONE);
        redPointView.setVisibility(View.GONE);
    }

    /**
     * Passes the face and image features from the stack plus an optional initial material and tab
     * index. It also preloads the rewarded-video ad unless rewarded ads are removed, and starts
     * the rewarded-video initializer when its state is 0.
     */
    private void openArEditor(ArMaterial arInitialMaterial, int tabIndex) {
        Bundle args = buildArgs(true, false);
        ArEditArgs editArgs = new ArEditArgs();
        editArgs.setMaterial(arInitialMaterial);
        editArgs.setTabIndex(tabIndex);
        ArEditorFragment fragment = ArEditorFragment.newInstance(glSurfaceView,
                imageStackHelper.getFaceFeatures(),
                imageStackHelper.getImageFeatures(),
                editArgs);
        openFragment(fragment, args);

        if (!FeatureGateUtil.isRewardedAdRemoved()) {
            String slot = getString(R.string.ad_slot_ar_rewardedvideo_ad);
            HWBusinessSDK.preloadRewardedVideoAdvert(slot);
        }
        MoPubInitializer sdkInitializer = MoPubInitializer.getInstance();
        if (sdkInitializer.getRewardedVideoState() == 0) {
            sdkInitializer.initRewardedVideo(this, getString(R.string.mopub_reward_video_id));
        }
    }

    /**
     * Logs the makeup event and clears the makeup 'new' preference and badge before opening.
     */
    private void openMakeup() {
        StatisticsAgent.logEvent("beauty_clk_makeup");
        BeautyPrefs.setMakeupNew(false);
        findViewById(R.id.iv_beauty_makeup_new_icon).setVisibility(View.GONE);
        openFragment(MakeupFragment.newInstance(glSurfaceView), buildArgs(true, true));
    }

    private void openFragment(BeautySubmoduleFragment fragment, Bundle args) {
        // needAnimator is false for selfie and confirm-page entries and true otherwise.
        showFragment(fragment, args, entryFrom != FROM_SELFIE
                && entryFrom != FROM_CONFIRM_PAGE);
    }

    /**
     * Unlike openSubmodule it always uses the given instance, adds instead of replacing and hides
     * the main controls. submoduleFragment then points to it, which is how back presses, results
     * and permission results reach the feature.
     */
    private void showFragment(BeautySubmoduleFragment fragment, Bundle args, boolean needAnimator) {
        setHeaderVisible(false);
        barsVisible = false;
        hideControls();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        submoduleFragment = fragment;
        if (args != null) {
            submoduleFragment.setArguments(args);
        }
        submoduleFragment.prepareShow();
        if (!submoduleFragment.isAdded()) {
            transaction.add(R.id.fl_beauty_submodule, submoduleFragment,
                    BEAUTY_SUBMODULE_TAG_KEY);
            transaction.commitAllowingStateLoss();
        }
        renderController.runOnRenderReady((MTGLSurfaceView.RenderReadyCallback) null);
        easyModeText.setVisibility(View.GONE);
        redPointView.setVisibility(View.GONE);
    }

    private void prepareExit() {

    }

    private void onFilterOpened() {

    }

    /**
     * Asks before leaving only when the stack has edits and is not back at the original image;
     * otherwise, and before the stack exists, it exits at once.
     */
    private void confirmExit() {
        if (imageStackHelper != null) {
            if (imageStackHelper.hasEdit()
                    && !imageStackHelper.isOriginal()) {
                AlertDialogUtils.showConfirmDialog(getString(R.string.alert_dialog_img_edit_back_title),
                        getString(R.string.exit),
                        alertDialog -> {
                            Log.i(CLASS_NAME, "有数据返回");
                            exitAndClear();
                            alertDialog.dismiss();
                        },
                        getString(com.renvozo.effects.R.string.cancel));
            } else {
                exitAndClear();
            }
        } else {
            exitAndClear();
        }
    }

    /**
     * Releases filter groups and caches and resets the unlock flags; finish then also frees the
     * image stack.
     */
    private void exitAndClear() {
        FilterGroupManager.getInstance().release(getApplicationContext());
        BeautyCacheManager.getInstance().clear();
        ActivityUtils.clearTempCache(getApplicationContext());
        BeautyPrefs.setAdvanceUnlocked(this, false);
        AppInitUtil.putBoolean("com.elrovio.beautyplus.relight", false);
        AppInitUtil.putBoolean("com.elrovio.beautyplus.unlock_ai_portrait", false);
        AppInitUtil.putBoolean("com.elrovio.beautyplus.unlock_disperse", false);
        AppInitUtil.putBoolean("com.elrovio.beautyplus.unlock_enhance", false);
        AppInitUtil.putBoolean("com.elrovio.beautyplus.unlock_remover", false);
        finish();
    }

    /**
     * True only for a visible relight submodule; onMaterialDownloaded uses it to decide on the
     * failure toast.
     */
    private boolean isSubmoduleVisible() {
        return submoduleFragment instanceof RelightFragment
                && submoduleFragment.isVisible();
    }

    /**
     * Removes the current submodule and brings back the main controls and undo/redo state. For
     * makeup, AR or filter with the base edit tab checked, the base edit event is logged again at
     * once.
     */
    private void removeSubmodule() {
        setHeaderVisible(true);
        barsVisible = true;
        if (submoduleFragment != null) {
            if ((submoduleFragment instanceof MakeupFragment
                    || submoduleFragment instanceof ArEditorFragment
                    || submoduleFragment instanceof FilterFragment) && baseEditRadio.isChecked()) {
                reportDelayed("beauty_editclk", false);
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(submoduleFragment);
            transaction.commitAllowingStateLoss();
            submoduleFragment = null;
            showControls();
            refreshUndoRedoAfterSubmodule();
        }
    }

    private void refreshUndoRedoAfterSubmodule() {
        updateUndoRedo();
    }

    /**
     * The 'header visible' state means the click-catching overlay is gone; hiding the header shows
     * the overlay.
     */
    private void setHeaderVisible(boolean visible) {
        if (visible) {
            catchClickView.setVisibility(View.GONE);
        } else {
            catchClickView.setVisibility(View.VISIBLE);
        }
    }

    private void showControls() {
        exitButton.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.VISIBLE);
        undoButton.setVisibility(View.VISIBLE);
        redoButton.setVisibility(View.VISIBLE);
        contrastButton.setVisibility(View.VISIBLE);
    }

    private void hideControls() {
        exitButton.setVisibility(View.GONE);
        saveButton.setVisibility(View.GONE);
        undoButton.setVisibility(View.GONE);
        redoButton.setVisibility(View.GONE);
        contrastButton.setVisibility(View.GONE);
    }

    /**
     * INVISIBLE keeps the buttons' space in the layout; skipUpdate stops updateUndoRedo from
     * showing them again until it is cleared.
     */
    protected final void hideRightControls() {
        redoButton.setVisibility(View.INVISIBLE);
        undoButton.setVisibility(View.INVISIBLE);
        contrastButton.setVisibility(View.INVISIBLE);
        skipUpdate = true;
    }

    private void dismissWaitingDialog() {

        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
    }

    /**
     * On a worker, loads the image left at the temp picture path and pushes it as a new stack
     * entry with an empty model, then closes the dialog and redraws on the UI thread.
     */
    private void addPicture() {
        if (imageStackHelper == null) {
            return;
        }
        final Dialog dialog = new LoadingDialog.LoadingDialogBuilder(this)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .create();
        dialog.show();
        TaskExecutor.execute(new NamedTask("BeautifyAddPicTask") {
            @Override
            public void doInBackground() {
                NativeBitmap imageInSdCard = MteImageLoader.loadImageFromFileToNativeBitmap(PathUtils.getTempPicturePath(), -1);
                imageStackHelper.pushBitmap(imageInSdCard, true, new ImageStackModel());
                runOnUiThread(() -> {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    refreshBitmap();
                });
            }
        });
    }

    /**
     * The save dialog is created once and reused; unlike the load dialog in initData it can be
     * cancelled by back.
     */
    private void showWaitingDialog() {
        if (waitingDialog == null) {
            waitingDialog = new LoadingDialog.LoadingDialogBuilder(this)
                    .setStyle(R.style.waitingDialog)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(false)
                    .create();
        }
        if (!waitingDialog.isShowing()) {
            waitingDialog.show();
        }
    }

    /**
     * Downloads the soft focus model only when it is not ready and the device is on Wi-Fi.
     */
    private void preloadSegmentModel() {
        if (ImageSegmentExecutor.isSoftFocusModelReady()) {
            return;
        }
        if (NetworkUtil.isNetworkAvailable(getApplicationContext()) && NetworkUtil.isWifiConnected(getApplicationContext())) {
            ImageSegmentExecutor.getInstance().downloadModel(SegmentModel.SoftFocus,
                    SOFT_FOCUS_TAG);
        }
    }

    /**
     * Enables undo and redo from the stack and shows all three right-side buttons when either one
     * is enabled, otherwise hides them. Compare is then decided again: it shows whenever undo is
     * possible, and without undo only when the image differs from the original. Nothing changes
     * before the stack exists or while skipUpdate is set.
     */
    private void updateUndoRedo() {
        if (imageStackHelper == null) {
            return;
        }
        if (skipUpdate) {
            return;
        }
        undoButton.setEnabled(imageStackHelper.canUndo());
        redoButton.setEnabled(imageStackHelper.canRedo());
        if (undoButton.isEnabled() || redoButton.isEnabled()) {
            undoButton.setVisibility(View.VISIBLE);
            redoButton.setVisibility(View.VISIBLE);
            contrastButton.setVisibility(View.VISIBLE);
        } else {
            undoButton.setVisibility(View.INVISIBLE);
            redoButton.setVisibility(View.INVISIBLE);
            contrastButton.setVisibility(View.INVISIBLE);
        }
        if (!undoButton.isEnabled()) {
            if (imageStackHelper.isOriginal()) {
                contrastButton.setVisibility(View.INVISIBLE);
            } else {
                contrastButton.setVisibility(View.VISIBLE);
            }
        } else {
            contrastButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {

        exitAndClear();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Every click is throttled to one per 300 ms and ignored while the share page is up; after
        // any other click the easy-mode label and its red dot are hidden.
        if (ClickThrottle.isFastClick(300L) || shareShowing) {
            return;
        }
        switch (v.getId()) {
            case R.id.ibtn_beauty_exit:
                prepareExit();
                confirmExit();
                break;
            case R.id.ibtn_beauty_main_undo:
                if (imageStackHelper != null && imageStackHelper.canUndo()) {
                    imageStackHelper.undo();
                    refreshBitmap();
                }
                break;
            case R.id.ibtn_beauty_main_redo:
                if (imageStackHelper != null && imageStackHelper.canRedo()) {
                    imageStackHelper.redo();
                    refreshBitmap();
                }
                break;
            // The save counter used for rating prompts only grows until the user has rated.
            case R.id.ibtn_beauty_save:
                PageDurationManager.getInstance().markSave();
                reportAdSave();
                saveImage();
                if (!AppInitUtil.hasRated()) {
                    AppInitUtil.setSaveTimes(AppInitUtil.getSaveTimes() + 1);
                }
                break;
            case R.id.tv_beauty_advance_effect:
            case R.id.ibtn_beauty_filter_effect:
                StatisticsAgent.logEventWithParams("beauty_filterclk", null);
                hideControls();
                // The filter opens through showFragment directly with needAnimator false, skipping
                // openFragment's entry check.
                showFragment(FilterFragment.newInstance(glSurfaceView), buildArgs(true, false), false);
                onFilterOpened();
                break;
            case R.id.rl_beauty_makeup:
                openMakeup();
                break;
            case R.id.rl_beauty_ar:
                openArEditor((ArMaterial) null, 0);
                break;
            case R.id.tv_easy_mode:
                // Hands the same image path to the easy editor and closes this screen.
                EasyEditorActivity.start(this, imagePath, "修图编辑页");
                BeautyPrefs.setEasyEditorNew(false);
                StatisticsAgent.logEvent("beautyappr_clk_easy_editor");
                finish();
                break;
            default:
                break;
        }
        easyModeText.setVisibility(View.GONE);
        redPointView.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: setContentView before binding views, setupTabs before bindViews, and
        // renderController created before initData, whose callbacks use it. initData runs now when
        // storage read access is granted, otherwise after the permission result. The rest sets the
        // daily ad counter, preloads models and ads and resets the unlock flags.
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // The shared image stack singleton is dropped so this activity starts with a fresh
        // instance.
        ImageStackHelper.clearInstance();
        initStatusBar();


        setContentView(R.layout.beauty_main_new_activity);
        savedState = savedInstanceState;
        entryFrom = getIntent().getIntExtra(EXTRA_FROM_KEY, 0);
        fromCapture = getIntent().getBooleanExtra(IS_FROM_CAPTURE_KEY, false);
        imagePath = getIntent().getStringExtra(EXTRA_IMAGE_PATH_KEY);
        // The saved URI may come from the intent; the restore branch of initData overwrites it
        // from saved state.
        savedPathUri = (Uri) getIntent().getParcelableExtra("EXTRA_SAVE_PIC_PATH_URI");

        restoreState();
        setupTabs();
        bindViews();
        setupViewModel();

        BeautyPrefs.resetSession();
        ArMaterialLoader.getInstance().init();
        TaskExecutor.execute(new NamedTask("toCheckGL3Support") {
            @Override
            public void doInBackground() {
                AppFeatureFlags.checkGl3Support(AppContextHolder.getContext(), true);
            }
        });
        AppFeatureFlags.setAbGroup("beauty_appr", ABTestDataEnum.DECORATION_TEST.getGroupName());

        AppFeatureFlags.setAbTests("beauty_appr",
                ABTestDataEnum.BEAUTY_MAKEUP_3_REF,
                ABTestDataEnum.BEAUTY_MAKEUP_3_TEST_A,
                ABTestDataEnum.BEAUTY_MAKEUP_3_TEST_B);

        renderController = new RenderController(this, glSurfaceView);
        AppFeatureFlags.reportAbTests("beauty_appr");
        if (PermissionUtils.checkPermission(this, android.Manifest.permission.
                READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                    STORAGE_PERMISSION_REQUEST);
        } else {
            initData(savedInstanceState);
        }

        easyModeText = findViewById(R.id.tv_easy_mode);
        easyModeText.setOnClickListener(this::onClick);
        redPointView = findViewById(R.id.v_red_point);
        // Until a save writes a new file, the share page gets the input image path.
        savedImagePath = imagePath;
        if (savedInstanceState == null) {
            AppInitUtil.setBeautyEntered(BaseApplication.getApplication(), true);
        }
        AppFeatureFlags.setEditEntrance(this, 2);

        adSlotThreshold = AdCounterUtil.getShowThreshold(this);
        interstitialAd = HWBusinessSDK.getInterstitialAd(getString(R.string.ad_slot_beauty_save));
        interstitialAd.setIsReloadAfterShowed(false);
        adEnabled = !FeatureGateUtil.isAdRemoved()
                && HWBusinessSDK.isAdSlotOpen(getString(R.string.ad_slot_beauty_save));
        //判断是否需要跨天，若需要跨天，则清除保存按钮广告计数器
        String currentDay = DateFormatUtil.format(new Date());
        String day = AdCounterUtil.getDay(this);
        // A null stored day, as on first use, also counts as a new day.
        if (day == null || !day.equalsIgnoreCase(currentDay)) {
            AdCounterUtil.setClosedToday(this, false);
            AdCounterUtil.setDay(this, currentDay);
            AdCounterUtil.setSaveCount(this, 0);
        }

        // Same rule as onShareClosed: with threshold 3, a stored count of 2 or more means the next
        // save may show the ad, so it is loaded ahead of time.
        if (adEnabled && adSlotThreshold >= 0) {
            //在进入前预加广告
            int adSlotCount = AdCounterUtil.getSaveCount(this);
            if (adSlotCount >= adSlotThreshold - 1) {
                //今日广告是否关闭
                if (!AdCounterUtil.isClosedToday(this)) {
                    if (!interstitialAd.isPrepared()) {
                        interstitialAd.preload(true);
                    }
                }
            }
        }
        preloadSegmentModel();
        BeautyPrefs.setAdvanceUnlocked(this, false);
        AppInitUtil.putBoolean("com.elrovio.beautyplus.relight", false);
        AppInitUtil.putBoolean("com.elrovio.beautyplus.unlock_ai_portrait", false);
        AppInitUtil.putBoolean("com.elrovio.beautyplus.unlock_disperse", false);
        editTimer = PressTimer.create();
        AdvertManager.getInstance().preload(AppContextHolder.getContext(), -1);

        // onEnterAnimationComplete exists only from Lollipop on, so on older versions the save
        // mode event is posted here instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && entryFrom == FROM_CONFIRM_PAGE) {
            EventBus.getDefault().post(new SaveModeEvent(-1, false));
        }


    }

    /**
     * Adds the tips overlay over the root layout; tapping it hides it, and its edit icon also
     * selects the base edit tab.
     */
    private void showTipsOverlay() {
        tipsView = LayoutInflater.from(this).inflate(R.layout.layout_beauty_v1_tips,
                null,
                false);
        ViewGroup container = findViewById(R.id.rl_beauty_main_root);
        container.addView(tipsView);
        tipsView.setOnClickListener(v -> tipsView.setVisibility(View.GONE));
        tipsView.findViewById(R.id.iv_tips_edit).setOnClickListener(v -> {
            baseEditRadio.performClick();
            tipsView.setVisibility(View.GONE);
        });
    }

    /**
     * Inflates the help tip from its stub and starts the animation; a tap hides it, stops the
     * animation and clears the showing preference.
     */
    private void showHelpTip() {
        if (helpTipStub != null) {
            helpTipStub.inflate();
            helpTipAnimatorView = findViewById(R.id.btav_beauty_help_tip_animator);
            helpTipAnimatorView.startAnimation();
            helpTipAnimatorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BeautyPrefs.setHelpTipShowing(getApplication(), false);
                    if (helpTipAnimatorView != null && helpTipAnimatorView.getVisibility() == View.VISIBLE) {
                        helpTipStub.setVisibility(View.GONE);
                        helpTipAnimatorView.setVisibility(View.GONE);
                        helpTipAnimatorView.stopAnimation();
                        helpTipAnimatorView = null;
                    }
                }
            });
        }
    }

    /**
     * Waits for the advanced tab's layout and does nothing if the activity is destroyed by then.
     * It shows the shrink tip with an image loaded into ShrinkTipTarget; a tap hides it and stops
     * tipAnimDecoder when set.
     */
    private void showShrinkTip() {
        advanceEditFragment.postOnLayout(() -> {
            if (ActivityUtils.isDestroyed(BeautyMainActivity.this)) {
                return;
            }
            final RelativeLayout mRlShrink = findViewById(R.id.rl_shrink);
            mRlShrink.setVisibility(View.VISIBLE);
            ImageView shrinkTipImg = findViewById(R.id.shrink_tip_img);
            ImageLoader.with(BeautyMainActivity.this)
                    .load(Integer.valueOf(R.drawable.head_shrink))
                    .into(new ShrinkTipTarget(BeautyMainActivity.this, shrinkTipImg));
            mRlShrink.setOnClickListener(v -> {
                mRlShrink.setVisibility(View.GONE);
                WebpDrawable decoder = tipAnimDecoder;
                if (decoder != null) {
                    decoder.stop();
                }
            });
        });
    }

    @Override
    protected void onDestroy() {
        // The deep link is unregistered and the GL surface, the interstitial and the camera
        // manager released; unlock and launch tracking state is cleared too.
        if (webEntity != null) {
            WebEntityManager.getInstance().unregister(webEntity);
        }
        BeautyPrefs.setHelpTipShowing(getApplication(), false);
        super.onDestroy();
        if (glSurfaceView != null) {
            glSurfaceView.release();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        BeautyCameraManager.getInstance().release();
        LaunchTracker.setVideoUnlocked(false);
        LaunchTracker.clearIds();
        LaunchTracker.clearState();
        AppInitUtil.putBoolean("com.elrovio.beautyplus.unlock_ai_portrait", false);
        AppInitUtil.putBoolean("com.elrovio.beautyplus.unlock_disperse", false);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here and handled in layers: the tips overlay, then the help tip,
        // then the share page, then the open submodule, and only then exit confirmation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (tipsView != null && tipsView.getVisibility() == View.VISIBLE) {
                tipsView.setVisibility(View.GONE);
            } else if (helpTipAnimatorView != null && helpTipAnimatorView.getVisibility() == View.VISIBLE) {
                helpTipStub.setVisibility(View.GONE);
                helpTipAnimatorView.setVisibility(View.GONE);
                helpTipAnimatorView.stopAnimation();
                helpTipAnimatorView = null;
            } else if (shareFragment != null) {
                shareFragment.dismiss();
            } else if (submoduleFragment != null) {
                submoduleFragment.onBackPressed();
            } else {
                Log.i(CLASS_NAME, "doBack() Action");
                confirmExit();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case STORAGE_PERMISSION_REQUEST:
                // Denied or empty results close the activity with a toast, since nothing can load
                // without storage access.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initData(savedState);
                } else {
                    ToastUtils.showShort(R.string.storage_permission_tip);
                    finish();
                }
                break;
            case SUBMODULE_PERMISSION_REQUEST:
                if (submoduleFragment != null) {
                    submoduleFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onPause() {
        // The page timer ends only when leaving for something other than the share page or a child
        // activity started for a result.
        super.onPause();
        if (!shareShowing && !awaitingResult) {
            StatisticsAgent.onPageEnd("beautypage");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On return from a child activity, reportBeautyApply is skipped because awaitingResult is
        // still set; the flag is cleared after it, and the page timer is not restarted.
        reportBeautyApply();
        if (!shareShowing) {
            if (awaitingResult) {
                awaitingResult = false;
            } else {
                StatisticsAgent.onPageStart("beautypage");
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the image path, saved URI and serialized stack; the restore branch of initData
        // reads these three.
        super.onSaveInstanceState(outState);

        outState.putString(EXTRA_IMAGE_PATH_KEY, imagePath);
        outState.putParcelable("EXTRA_SAVE_PIC_PATH_URI", savedPathUri);
        if (imageStackHelper != null) {
            outState.putSerializable(IMAGE_STACK_KEY, imageStackHelper.getImageStack());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Immersive mode is turned off on the first start only.
        if (!started) {
            started = true;
            setImmersive(false);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only a filter submodule receives new intents.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(BEAUTY_SUBMODULE_TAG_KEY);
        if (fragment instanceof FilterFragment) {
            ((FilterFragment) fragment).handleNewIntent(intent);
        }
    }

    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
        // Confirm-page entries post the save mode event once the enter animation ends.
        if (entryFrom == FROM_CONFIRM_PAGE) {
            EventBus.getDefault().post(new SaveModeEvent(-1, false));
        }
    }

    /**
     * Hides the beautify row, shows AR, sets a white tab bar background and sets the filter,
     * adjust and beauty labels.
     */
    private void setupRadioLabels() {
        findViewById(R.id.rl_beauty_beautify).setVisibility(View.GONE);
        findViewById(R.id.rl_beauty_ar).setVisibility(View.VISIBLE);
        findViewById(R.id.rg_beauty_tab_menu).setBackgroundColor(0xFFFFFFFF);
        IconFrontView effectsView = findViewById(R.id.ibtn_beauty_filter_effect);
        effectsView.setText(ResourceUtils.getString(R.string.if_filter));
        baseEditRadio.setText(R.string.if_adjust);
        advanceEditRadio.setText(R.string.if_beauty);
    }

    @Override
    public void onShareStart() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMaterialDownloaded(DownloadEventUtils.DownloadEvent event) {
        // Reacts only to events of the relight material group, on the main thread: status 3
        // records relight as downloaded, and status 2 shows a failure toast when the relight
        // submodule is visible.
        if (event.getTask().getGroupName().equals(getString(R.string.relight_online_materials))) {
            if (event.getTask().getStatus() == 3) {
                BeautyPrefs.setRelightDownloaded(this, true);
            } else if (event.getTask().getStatus() == 2 && isSubmoduleVisible()) {
                ToastUtils.showShort(R.string.download_failed);
            }
        }
    }

    private final class TouchCompareListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returns false so the button keeps its own touch handling.
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    StatisticsAgent.logEvent("beauty_compare_clk");
                    renderController.showOriginal();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    renderController.showEffect();
                    break;
                default:
                    break;
            }
            return false;
        }
    }

    private void setIconAligned(View iconAligned, TextView textAligned, boolean isChecked) {
        // A value of 0 clears the CENTER_IN_PARENT rule and a nonzero value sets it; the selected
        // tab's icon leaves the center and its label shows, while the others stay centered without
        // labels.
        if (isChecked) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iconAligned.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            iconAligned.setLayoutParams(layoutParams);
            textAligned.setVisibility(View.VISIBLE);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iconAligned.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
            iconAligned.setLayoutParams(layoutParams);
            textAligned.setVisibility(View.GONE);
        }
    }

    @Override
    public void openGranularity() {
        openFragment(GranularityFragment.newInstance(glSurfaceView), buildArgs(true, true));
        reportEditFeature("颗粒度");
    }

    @Override
    public void openShrinkNose() {
        if (imageStackHelper == null || !imageStackHelper.hasFace()) {
            ToastUtils.showCenter(getString(R.string.need_face));
            return;
        }
        openSubmodule(ShrinkNoseFragment.class, buildArgs(true, true));
        reportFeatureClick("缩小鼻翼");
    }

    @Override
    public void openSoftFocus() {
        Bundle bundle = buildArgs(true, true);
        openFragment(SoftFocusFragment.newInstance(), bundle);
        reportEditFeature("高级柔焦");
    }

    @Override
    public void openThreeDFace() {
        if (imageStackHelper == null || !imageStackHelper.hasFace()) {
            ToastUtils.showCenter(getString(R.string.need_face));
            return;
        }
        openSubmodule(ThreeDFaceFragment.class, buildArgs(true, true));
        reportFeatureClick("五官立体");
    }

    @Override
    public void openDisperse() {
        openFragment(DisperseFragment.newInstance(glSurfaceView), buildArgs(true, true));
        reportEditFeature("色散");
    }

    @Override
    public void openFreckleRemoval() {
        openSubmodule(FreckleRemovalFragment.class, buildArgs(true, true));
        reportFeatureClick("祛斑祛痘");
    }

    @Override
    public void openEraser() {
        openSubmodule(EliminationFragment.class, buildArgs(false, true));
        reportEditFeature("消除笔");
    }

    private void reportAdBuy(boolean purchased) {
        // Joins the unlocked ids with commas and trims the last one: ids a and b give "a,b".
        // Nothing is logged when there are none; purchased picks the buy event, otherwise the
        // video event.
        StringBuilder buffer = new StringBuilder();
        for (String id : LaunchTracker.getUnlockedIds()) {
            buffer.append(id);
            buffer.append(",");
        }
        if (buffer.length() > 0) {
            HashMap<String, String> map = new HashMap<>(8);
            map.put("类型", "马赛克");
            map.put("ID", buffer.delete(buffer.length() - 1, buffer.length()).toString());
            map.put("来源", "人像美颜");
            if (purchased) {
                StatisticsAgent.logEventWithParams("ad_features_buy_save", map);
            } else {
                StatisticsAgent.logEventWithParams("ad_features_video_save", map);
            }
        }
    }

    @Override
    public void openReshapeBody() {
        openSubmodule(ReshapeBodyFragment.class, buildArgs(true, true));
        reportFeatureClick("瘦脸瘦身");
    }

    /**
     * Copies the URI's stream into the file at path in 8192-byte chunks, overwriting it. Returns
     * true only when the copy finished and the file exists; a null URI or any exception, including
     * a null stream from the resolver, gives false. The finally block closes every stream again
     * and only logs close errors.
     */
    public static boolean copyUriToFile(Context context, Uri uri, String path) {
        boolean success = false;
        if (uri == null) {
            return false;
        }
        File file = null;
        FileOutputStream fileOutputStream = null;
        BufferedOutputStream outputStream = null;
        InputStream inputStream = null;
        BufferedInputStream bufferedInput = null;
        try {
            file = new File(path);
            inputStream = context.getContentResolver().openInputStream(uri);
            byte[] buffer = new byte[8192];
            fileOutputStream = new FileOutputStream(file, false);
            outputStream = new BufferedOutputStream(fileOutputStream);
            bufferedInput = new BufferedInputStream(inputStream);
            while (true) {
                int read = bufferedInput.read(buffer, 0, 8192);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
            outputStream.close();
            bufferedInput.close();
            inputStream.close();
            fileOutputStream.close();
            if (file.exists()) {
                success = true;
            }
        } catch (Exception e) {
            Debug.logError(e);
            if (file != null && file.exists()) {
                success = false;
            }
        } finally {
            if (bufferedInput != null) {
                try {
                    bufferedInput.close();
                } catch (IOException e) {
                    Debug.logError(e);
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Debug.logError(e);
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    Debug.logError(e);
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    Debug.logError(e);
                }
            }
        }
        return success;
    }
}
