package com.elrovio.beautyplus.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import com.airbnb.lottie.LottieAnimationView;
import com.elrovio.camera.BreathePointView;
import com.elrovio.camera.CameraButton;
import com.elrovio.camera.CameraSwitchTab;
import com.elrovio.camera.HeadScaleView;
import com.elrovio.camera.SimpleFaceView;
import com.elrovio.camera.mvp.SimpleFocusView;
import com.elrovio.camera.ui.FastCaptureProgressBar;
import com.elrovio.camera.widget.ArMaterialRecyclerView;
import com.elrovio.helpcapture.HelpSelfieGridView;
import com.elrovio.widget.MTVideoView;
import com.renvozo.beautyplusme.R;
import com.renvozo.library.camera.MTCameraLayout;

/**
 * Binding of layout camera_mvp_activity: the selfie camera screen (CameraActivity).
 */
public class CameraBinding extends ViewDataBinding {

    /** The bottom bar: album, shutter and fill-light entry. */
    public static class BottomBar {
        private final View root;
        public final ImageView albumButton;
        public final View lightenEntry;
        public final View shutterButton;

        BottomBar(View root) {
            this.root = root;
            albumButton = root.findViewById(R.id.bottom_album_button);
            lightenEntry = root.findViewById(R.id.bottom_lighten_entry);
            shutterButton = root.findViewById(R.id.bottom_shutter_button);
        }

        public View getRoot() {
            return root;
        }
    }

    /** The ID photo mode's tool bar. */
    public static class IdPhotoToolbar {
        private final View root;
        public final ImageView btnAlbum;
        public final ImageView btnClose;
        public final ImageView btnFlash;
        public final ImageView btnRatio;
        public final ImageView btnSwitchCamera;
        public final ImageView btnTimer;
        public final ViewGroup defaultToolbar;
        public final ViewGroup idPhotoTools;

        IdPhotoToolbar(View root) {
            this.root = root;
            btnAlbum = root.findViewById(R.id.id_photo_btn_album);
            btnClose = root.findViewById(R.id.id_photo_btn_close);
            btnFlash = root.findViewById(R.id.id_photo_btn_flash);
            btnRatio = root.findViewById(R.id.id_photo_btn_ratio);
            btnSwitchCamera = root.findViewById(R.id.id_photo_btn_switch_camera);
            btnTimer = root.findViewById(R.id.id_photo_btn_timer);
            defaultToolbar = root.findViewById(R.id.id_photo_default_toolbar);
            idPhotoTools = root.findViewById(R.id.id_photo_id_photo_tools);
        }

        public View getRoot() {
            return root;
        }
    }

    /** The AR material loading area. */
    public static class ArLayout {
        private final View root;
        public final FastCaptureProgressBar arProgress;

        ArLayout(View root) {
            this.root = root;
            arProgress = root.findViewById(R.id.ar_layout_ar_progress);
        }

        public View getRoot() {
            return root;
        }
    }

    public final View rootLayout;
    public final CameraTopBarBinding topBar;
    public final BottomBar bottomBar;
    public final IdPhotoToolbar idPhotoToolbar;
    public final ArLayout arLayout;
    public final ViewGroup actionArea;
    public final View actionButton;
    public final View albumButton;
    public final TextView animationTipView;
    public final View arButton;
    public final View arController;
    public final View arCoverView;
    public final View arEntryLayout;
    public final LottieAnimationView arGuideAnimView;
    public final View arGuideArrow;
    public final View arGuideBubble;
    public final View arGuideLayer;
    public final ViewGroup arGuideLayout;
    public final View arGuideMask;
    public final ImageView arGuidePreview;
    public final View arHintView;
    public final View arPanel;
    public final ViewGroup arPanelContainer;
    public final View arPromoView;
    public final ViewStubProxy arTextEntry;
    public final View arTip;
    public final View arTipView;
    public final View badgeView;
    public final View beautyButton;
    public final View beautyTip;
    public final ViewGroup bottomArea;
    public final ViewGroup bottomFunctionContainer;
    public final ViewGroup bottomLayout;
    public final BreathePointView breathePoint;
    public final View brightnessBar;
    public final SeekBar brightnessSeekBar;
    public final CameraButton cameraButton;
    public final MTCameraLayout cameraContainer;
    public final CameraSwitchTab cameraModeView;
    public final MTCameraLayout cameraPreview;
    public final ArMaterialRecyclerView cameraTabBar;
    public final ArMaterialRecyclerView cameraTabLayout;
    public final View cameraTopBar;
    public final View cancelButton;
    public final CameraSwitchTab captureBar;
    public final ViewGroup captureLayout;
    public final CameraSwitchTab captureModeBar;
    public final CameraSwitchTab captureModeView;
    public final View captureTipView;
    public final View confirmButton;
    public final ViewGroup confirmContainer;
    public final View confirmCover;
    public final View deleteButton;
    public final ImageView deleteVideoButton;
    public final View entranceButton;
    public final ViewGroup experienceLayout;
    public final SeekBar exportSeekBar;
    public final ViewGroup faceContainer;
    public final ViewGroup faceLayer;
    public final ViewStubProxy faceMaskLayout;
    public final ImageView faceRectImage;
    public final View faceRectTip;
    public final SimpleFaceView faceView;
    public final View fadeTipsView;
    public final View filterButton;
    public final View filterGuideView;
    public final View filterTip;
    public final ViewGroup filterTipLayout;
    public final View flashView;
    public final SimpleFocusView focusView;
    public final View galleryContainer;
    public final View galleryMask;
    public final View galleryPanel;
    public final View gestureLayer;
    public final ImageView gifDeleteButton;
    public final ViewStubProxy gifTipLayout;
    public final View giphyTip;
    public final HelpSelfieGridView gridLineView;
    public final ViewGroup guideLayout;
    public final View guideView;
    public final ImageView h5Entry;
    public final HeadScaleView headScaleView;
    public final View hintBar;
    public final View hintView;
    public final ImageView idPhotoFrame;
    public final View indicatorLine;
    public final View indicatorView;
    public final ImageView ivGiphyDelete;
    public final ImageView ivModeAnimation;
    public final ImageView ivSnapshot;
    public final View leftToolBar;
    public final View loadingCover;
    public final ViewStubProxy locationEntry;
    public final View locationHint;
    public final View locationView;
    public final ImageView lockIcon;
    public final View lockTip;
    public final View lookWheelTip;
    public final View makeupButton;
    public final View materialHint;
    public final CameraSwitchTab modeBar;
    public final CameraSwitchTab modeSwitchBar;
    public final CameraSwitchTab modeSwitcher;
    public final View modeTabLayout;
    public final View modeTip;
    public final View montageAddButton;
    public final View montageAdjustButton;
    public final View montageAdjustTip;
    public final View montageArLayout;
    public final View montageBackButton;
    public final View montageBottomBar;
    public final View montageButton;
    public final View montageEntryView;
    public final View montageExitButton;
    public final View montageNewTip;
    public final View montageSaveButton;
    public final View montageTip;
    public final View montageTipView;
    public final View montageTopBar;
    public final ViewGroup montageView;
    public final View movieTip;
    public final View newTagView;
    public final View newTipView;
    public final ViewGroup popupLayout;
    public final MTCameraLayout previewContainer;
    public final MTCameraLayout previewLayout;
    public final MTVideoView previewView;
    public final ProgressBar progressView;
    public final ImageView promoImage;
    public final View quickEntryButton;
    public final View ratioEntrance;
    public final ImageView ratioIcon;
    public final View recordHint;
    public final BreathePointView recordTimeView;
    public final View recordView;
    public final View reportView;
    public final View rightToolBar;
    public final View saveButton;
    public final View shutterArea;
    public final View shutterIcon;
    public final View sideEntryButton;
    public final View sideToolBar;
    public final ViewGroup tabContainer;
    public final ImageView tipIcon;
    public final TextView tipText;
    public final View topBarLayout;
    public final TextView tvArGuide;
    public final TextView tvArId;
    public final TextView tvCameraApi;
    public final TextView tvInputFps;
    public final TextView tvOutputFps;
    public final View vBottomMask;
    public final View videoTip;
    public final ViewStubProxy vsArLocation;
    public final ViewStubProxy vsArOnlineTip;
    public final ViewStubProxy vsArText;
    public final ViewStubProxy vsFilterGuide;
    public final ViewStubProxy vsPopupTip;
    public final ViewStubProxy vsTiming;

    private CameraBinding(View root) {
        super(root);
        rootLayout = root;
        topBar = CameraTopBarBinding.bind(root.findViewById(R.id.top_bar));
        bottomBar = new BottomBar(root.findViewById(R.id.bottom_bar));
        idPhotoToolbar = new IdPhotoToolbar(root.findViewById(R.id.id_photo_toolbar));
        arLayout = new ArLayout(root.findViewById(R.id.ar_layout));
        actionArea = root.findViewById(R.id.action_area);
        actionButton = root.findViewById(R.id.ll_ar_core_paint);
        albumButton = root.findViewById(R.id.mIvAlbumNew);
        animationTipView = root.findViewById(R.id.animation_tip_view);
        arButton = root.findViewById(R.id.ll_ar_enter);
        arController = root.findViewById(R.id.ar_controller);
        arCoverView = root.findViewById(R.id.ar_cover_view);
        arEntryLayout = root.findViewById(R.id.ar_entry_layout);
        arGuideAnimView = root.findViewById(R.id.ar_guide_anim_view);
        arGuideArrow = root.findViewById(R.id.ar_guide_arrow);
        arGuideBubble = root.findViewById(R.id.ar_guide_bubble);
        arGuideLayer = root.findViewById(R.id.ar_guide_layer);
        arGuideLayout = root.findViewById(R.id.ar_guide_layout);
        arGuideMask = root.findViewById(R.id.ar_guide_mask);
        arGuidePreview = root.findViewById(R.id.ar_guide_preview);
        arHintView = root.findViewById(R.id.ar_hint_view);
        arPanel = root.findViewById(R.id.ar_panel);
        arPanelContainer = root.findViewById(R.id.ar_panel_container);
        arPromoView = root.findViewById(R.id.ar_promo_view);
        arTextEntry = new ViewStubProxy((ViewStub) root.findViewById(R.id.ar_text_entry));
        arTip = root.findViewById(R.id.ar_tip);
        arTipView = root.findViewById(R.id.ar_tip_view);
        badgeView = root.findViewById(R.id.badge_view);
        beautyButton = root.findViewById(R.id.fl_beauty_enter);
        beautyTip = root.findViewById(R.id.beauty_tip);
        bottomArea = root.findViewById(R.id.bottom_area);
        bottomFunctionContainer = root.findViewById(R.id.rl_ar_group);
        bottomLayout = root.findViewById(R.id.bottom_layout);
        breathePoint = root.findViewById(R.id.breathe_point);
        brightnessBar = root.findViewById(R.id.brightness_bar);
        brightnessSeekBar = root.findViewById(R.id.brightness_seek_bar);
        cameraButton = root.findViewById(R.id.camera_button);
        cameraContainer = root.findViewById(R.id.camera_container);
        cameraModeView = root.findViewById(R.id.camera_mode_view);
        cameraPreview = root.findViewById(R.id.camera_preview);
        cameraTabBar = root.findViewById(R.id.camera_tab_bar);
        cameraTabLayout = root.findViewById(R.id.camera_tab_layout);
        cameraTopBar = root.findViewById(R.id.camera_top_bar);
        cancelButton = root.findViewById(R.id.cancel_button);
        captureBar = root.findViewById(R.id.capture_bar);
        captureLayout = root.findViewById(R.id.capture_layout);
        captureModeBar = root.findViewById(R.id.capture_mode_bar);
        captureModeView = root.findViewById(R.id.capture_mode_view);
        captureTipView = root.findViewById(R.id.capture_tip_view);
        confirmButton = root.findViewById(R.id.confirm_button);
        confirmContainer = root.findViewById(R.id.fl_confirm_container);
        confirmCover = root.findViewById(R.id.confirm_cover);
        deleteButton = root.findViewById(R.id.delete_button);
        deleteVideoButton = root.findViewById(R.id.delete_video_button);
        entranceButton = root.findViewById(R.id.entrance_button);
        experienceLayout = root.findViewById(R.id.experience_layout);
        exportSeekBar = root.findViewById(R.id.export_seek_bar);
        faceContainer = root.findViewById(R.id.face_container);
        faceLayer = root.findViewById(R.id.face_layer);
        faceMaskLayout = new ViewStubProxy((ViewStub) root.findViewById(R.id.face_mask_layout));
        faceRectImage = root.findViewById(R.id.face_rect_image);
        faceRectTip = root.findViewById(R.id.face_rect_tip);
        faceView = root.findViewById(R.id.face_view);
        fadeTipsView = root.findViewById(R.id.fade_tips_view);
        filterButton = root.findViewById(R.id.ll_filter_enter);
        filterGuideView = root.findViewById(R.id.filter_guide_view);
        filterTip = root.findViewById(R.id.filter_tip);
        filterTipLayout = root.findViewById(R.id.filter_tip_layout);
        flashView = root.findViewById(R.id.flash_view);
        focusView = root.findViewById(R.id.focus_view);
        galleryContainer = root.findViewById(R.id.gallery_container);
        galleryMask = root.findViewById(R.id.gallery_mask);
        galleryPanel = root.findViewById(R.id.gallery_panel);
        gestureLayer = root.findViewById(R.id.gesture_layer);
        gifDeleteButton = root.findViewById(R.id.gif_delete_button);
        gifTipLayout = new ViewStubProxy((ViewStub) root.findViewById(R.id.gif_tip_layout));
        giphyTip = root.findViewById(R.id.giphy_tip);
        gridLineView = root.findViewById(R.id.grid_line_view);
        guideLayout = root.findViewById(R.id.guide_layout);
        guideView = root.findViewById(R.id.guide_view);
        h5Entry = root.findViewById(R.id.piv_h5);
        headScaleView = root.findViewById(R.id.head_scale_view);
        hintBar = root.findViewById(R.id.hint_bar);
        hintView = root.findViewById(R.id.hint_view);
        idPhotoFrame = root.findViewById(R.id.id_photo_frame);
        indicatorLine = root.findViewById(R.id.indicator_line);
        indicatorView = root.findViewById(R.id.indicator_view);
        ivGiphyDelete = root.findViewById(R.id.iv_giphy_delete);
        ivModeAnimation = root.findViewById(R.id.iv_mode_animation);
        ivSnapshot = root.findViewById(R.id.iv_snapshot);
        leftToolBar = root.findViewById(R.id.left_tool_bar);
        loadingCover = root.findViewById(R.id.loading_cover);
        locationEntry = new ViewStubProxy((ViewStub) root.findViewById(R.id.location_entry));
        locationHint = root.findViewById(R.id.location_hint);
        locationView = root.findViewById(R.id.location_view);
        lockIcon = root.findViewById(R.id.lock_icon);
        lockTip = root.findViewById(R.id.lock_tip);
        lookWheelTip = root.findViewById(R.id.look_wheel_tip);
        makeupButton = root.findViewById(R.id.ll_movie_filter_enter);
        materialHint = root.findViewById(R.id.material_hint);
        modeBar = root.findViewById(R.id.mode_bar);
        modeSwitchBar = root.findViewById(R.id.mode_switch_bar);
        modeSwitcher = root.findViewById(R.id.mode_switcher);
        modeTabLayout = root.findViewById(R.id.mode_tab_layout);
        modeTip = root.findViewById(R.id.mode_tip);
        montageAddButton = root.findViewById(R.id.montage_add_button);
        montageAdjustButton = root.findViewById(R.id.montage_adjust_button);
        montageAdjustTip = root.findViewById(R.id.montage_adjust_tip);
        montageArLayout = root.findViewById(R.id.montage_ar_layout);
        montageBackButton = root.findViewById(R.id.montage_back_button);
        montageBottomBar = root.findViewById(R.id.montage_bottom_bar);
        montageButton = root.findViewById(R.id.montage_button);
        montageEntryView = root.findViewById(R.id.montage_entry_view);
        montageExitButton = root.findViewById(R.id.montage_exit_button);
        montageNewTip = root.findViewById(R.id.montage_new_tip);
        montageSaveButton = root.findViewById(R.id.montage_save_button);
        montageTip = root.findViewById(R.id.montage_tip);
        montageTipView = root.findViewById(R.id.montage_tip_view);
        montageTopBar = root.findViewById(R.id.montage_top_bar);
        montageView = root.findViewById(R.id.montage_view);
        movieTip = root.findViewById(R.id.movie_tip);
        newTagView = root.findViewById(R.id.new_tag_view);
        newTipView = root.findViewById(R.id.new_tip_view);
        popupLayout = root.findViewById(R.id.popup_layout);
        previewContainer = root.findViewById(R.id.preview_container);
        previewLayout = root.findViewById(R.id.preview_layout);
        previewView = root.findViewById(R.id.preview_view);
        progressView = root.findViewById(R.id.progress_view);
        promoImage = root.findViewById(R.id.promo_image);
        quickEntryButton = root.findViewById(R.id.quick_entry_button);
        ratioEntrance = root.findViewById(R.id.ratio_entrance);
        ratioIcon = root.findViewById(R.id.ratio_icon);
        recordHint = root.findViewById(R.id.record_hint);
        recordTimeView = root.findViewById(R.id.record_time_view);
        recordView = root.findViewById(R.id.record_view);
        reportView = root.findViewById(R.id.vs_filter_explain);
        rightToolBar = root.findViewById(R.id.right_tool_bar);
        saveButton = root.findViewById(R.id.save_button);
        shutterArea = root.findViewById(R.id.shutter_area);
        shutterIcon = root.findViewById(R.id.shutter_icon);
        sideEntryButton = root.findViewById(R.id.side_entry_button);
        sideToolBar = root.findViewById(R.id.side_tool_bar);
        tabContainer = root.findViewById(R.id.tab_container);
        tipIcon = root.findViewById(R.id.tip_icon);
        tipText = root.findViewById(R.id.tip_text);
        topBarLayout = root.findViewById(R.id.top_bar_layout);
        tvArGuide = root.findViewById(R.id.tv_ar_guide);
        tvArId = root.findViewById(R.id.tv_ar_id);
        tvCameraApi = root.findViewById(R.id.tv_camera_api);
        tvInputFps = root.findViewById(R.id.tv_input_fps);
        tvOutputFps = root.findViewById(R.id.tv_output_fps);
        vBottomMask = root.findViewById(R.id.v_bottom_mask);
        videoTip = root.findViewById(R.id.video_tip);
        vsArLocation = new ViewStubProxy((ViewStub) root.findViewById(R.id.vs_ar_location));
        vsArOnlineTip = new ViewStubProxy((ViewStub) root.findViewById(R.id.vs_ar_online_tip));
        vsArText = new ViewStubProxy((ViewStub) root.findViewById(R.id.vs_ar_text));
        vsFilterGuide = new ViewStubProxy((ViewStub) root.findViewById(R.id.vs_filter_guide));
        vsPopupTip = new ViewStubProxy((ViewStub) root.findViewById(R.id.vs_popup_tip));
        vsTiming = new ViewStubProxy((ViewStub) root.findViewById(R.id.vs_timing));
    }

    public static CameraBinding bind(View root) {
        return new CameraBinding(root);
    }
}
