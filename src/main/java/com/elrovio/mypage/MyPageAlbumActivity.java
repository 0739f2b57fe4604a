/*
 * Album screen that lists device photos in a grid and lets the user switch folders (buckets),
 * preview or edit a photo, select photos to delete or share, choose images for a puzzle, or pick
 * one image or face and return it to the caller. onCreate reads the intent extras into flags such
 * as fromPage, isCropEvent, isReplacePuzzle, aiEditMode and albumRouter. It then runs
 * updateTopBar, initViewModel, initViews and registerEventBus in that order, because initViews
 * needs the binding and the view model. Photos and buckets reach the adapter through the view
 * model's LiveData, and only after the permission helper's grant callback. Two separate states
 * decide what the toolbar shows and what back does: the adapter mode (0 normal, 1 selection) and
 * the activity mode (STATE_NORMAL or STATE_PUZZLE_CHOOSE). Flows that return a value call
 * setResult and then finish.
 */
package com.elrovio.mypage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import app.common.prefs.AlbumPrefs;
import common.base.BaseDialog;
import core.base.helper.AppFeatureFlags;
import core.base.prefs.GuideState;
import core.base.prefs.UserStateManager;
import core.base.ui.popup.ListPopup;
import com.elrovio.utils.ToastUtils;

import com.elrovio.advertisiting.log.AdEventLogger;
import com.elrovio.aieditor.AiEditorModes;
import com.elrovio.aieditor.AiEditorProcessActivity;
import com.elrovio.album.BucketFragment;
import com.elrovio.album.provider.BucketInfo;
import com.elrovio.beautyplus.BaseActivity;
import com.elrovio.beautyplus.databinding.ActivityMyPageAlbumBinding;
import com.elrovio.beautyplus.listener.ImageActionListener;
import com.elrovio.beautyplus.util.AppContextHelper;
import com.elrovio.beautyplus.util.BeautyUtil;
import com.elrovio.beautyplus.util.PathUtils;
import com.renvozo.beautyplusme.web.WebEntity;
import com.elrovio.billing.activity.SubscribeActivity;
import com.elrovio.camera.beauty.SelfieCaptureManager;
import com.elrovio.camera.beauty.SelfieConfirmActivity;
import com.elrovio.camera.face.FaceSelectDialog;
import com.elrovio.camera.fastcapture.SelfiePhotoData;
import com.elrovio.camera.mvp.CameraLauncher;
import com.elrovio.camera.mvp.CameraParamsModel;
import com.elrovio.camera.mvp.FilterParamsModel;
import com.elrovio.camera.mvp.helper.ViewAnimator;
import com.elrovio.cloudalbum.bean.CAImageInfo;
import com.elrovio.easyeditor.EasyEditorActivity;
import com.elrovio.materialmanager.ArMaterialDataHelper;
import com.elrovio.mypage.album.AlbumAdapter;
import com.elrovio.mypage.album.ImagePreprocessor;
import com.elrovio.mypage.album.PhotoOperator;
import com.elrovio.mypage.puzzle.PuzzleHelper;
import com.elrovio.puzzle.patchedworld.event.PuzzleEvent;
import com.elrovio.statistics.StatisticsAgent;
import com.elrovio.util.ActivityUtils;
import com.elrovio.util.HomeRouter;
import com.elrovio.util.ShareDialogFactory;
import com.elrovio.util.ThreadUtils;
import com.elrovio.util.ViewUtils;
import com.elrovio.util.common.ClickThrottle;
import com.elrovio.widget.dialog.ShareLinkDialog;
import com.elrovio.widget.dialog.alert.AlertDialogUtils;
import com.renvozo.beautyplusme.R;
import com.renvozo.core.types.FaceData;
import com.renvozo.hwbusinesskit.core.bean.AdData;
import com.renvozo.hwbusinesskit.core.listener.OnAdListener;
import com.renvozo.library.util.display.DensityUtil;
import com.renvozo.library.tools.net.NetworkUtil;
import com.renvozo.ratiorelativelayout.RatioRelativeLayout;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also acts as the bucket picker's callback and the image action listener. Bucket choices, ad
 * hiding and subscription clicks arrive here from those components.
 */
public class MyPageAlbumActivity extends BaseActivity implements BucketFragment.Callback, ImageActionListener {

    public static final String EXTRA_FROM_KEY = "EXTRA_FROM";
    /**
     * 是否使用裁剪模式
     */
    public static final String IS_CROP_EVENT_KEY = "IS_CROP_EVENT";
    public static final String KEY_REPLACE_PUZZLE = "KEY_REPLACE_PUZZLE";
    public static final String RETURN_IMG_PATH_KEY = "RETURN_IMG_PATH";
    public static final String RETURN_FACE_INDEX_KEY = "RETURN_FACE_INDEX";
    public static final String HELP_END_ANCHOR_PATH_KEY = "HELP_END_ANCHOR_PATH";
    public static final String WHICH_FOR_SHARE_LINK_KEY = "WHICH_FOR_SHARE_LINK";
    /**
     * SOURCE_* and MODE_* values are compared against fromPage. SOURCE_THREE and MODE_MONTAGE are
     * both 3, so a fromPage of 3 passes every check written with either name.
     */
    public static final int SOURCE_ONE = 1;
    public static final int SOURCE_TWO = 2;
    public static final int SOURCE_THREE = 3;
    public static final int SOURCE_FOUR = 4;
    public static final int MODE_SELFIE = 1;
    public static final int MODE_MOVIE = 18;
    public static final int MODE_FOUR = 4;
    public static final int MODE_SIX = 6;
    public static final int MODE_MONTAGE = 3;
    public static final int MODE_GROUP_PHOTO = 5;
    public static final int PUZZLE_MODE = 9;
    public static final String EXTRA_ALBUM_ROUTER_KEY = "EXTRA_ALBUM_ROUTER";
    public static final String HAS_PUZZLE_KEY = "HAS_PUZZLE";
    public static final String IS_NEED_HD_KEY = "IS_NEED_HD";
    /**
     * Values for the mode field. STATE_PUZZLE_CHOOSE is the puzzle-choose state.
     */
    private static final int STATE_NORMAL = 0x01;
    private static final int STATE_PUZZLE_CHOOSE = 0x02;
    /**
     * Result requests 200 and 300 are both handled in onActivityResult by forwarding the result
     * and finishing.
     */
    private static final int REQUEST_CODE_PICK = 200;

    private MyPageAlbumModel viewModel;
    private ActivityMyPageAlbumBinding binding;
    private AlbumAdapter adapter;
    private BucketFragment bucketFragment;
    // 预览工具类
    private PhotoOperator photoOperator;
    // top menu
    private ListPopup moreMenu;
    private ListPopup gridMenu;
    private ListPopup layoutMenu;
    private Dialog loadingDialog;
    private AlbumAdManager adManager;
    /**
     * Defaults to 4, but onCreate replaces it with the WHICH_FOR_SHARE_LINK extra (default also
     * 4). It is passed to the share-link dialog and to the model's choose-page report.
     */
    private int shareLinkType = 4;
    // 默认1单图、2拼图选图
    private int mode = STATE_NORMAL;
    /**
     * True until onBucketsLoaded runs once, so the help hand can be shown on the first bucket
     * delivery only.
     */
    private boolean isFirstBucketLoad = true;
    private boolean isEditEnabled = false;
    // 是否是拼图替换
    private boolean isReplacePuzzle = false;
    private boolean isShowPuzzleEntry;

    private ImagePreprocessor.PermissionHelper permissionHelper;
    private PuzzleHelper puzzleHelper;

    // 是否是裁剪事件
    private boolean isCropEvent;
    private boolean isNeedHd;
    private boolean isFromHome = false;
    /**
     * 从哪个activity接入
     */
    private int fromPage;
    // 是否在关闭Bucket动画
    private boolean isClosingBucket;
    /**
     * Wall-clock time from recordGalleryShow. recordGalleryStay subtracts it to log how long the
     * bucket list stayed open.
     */
    private long galleryShowTime;
    private int cameraMode;
    // Pending task
    private PendingTask pendingTask;
    // 对外入口
    private AlbumRouter albumRouter;
    private int aiEditMode;
    private String helpEndAnchorPath;
    private List<BucketInfo> bucketList;
    // 拼图入口 隐藏、显示动画
    private TranslateAnimation bucketShowAnimation, bucketHideAnimation;


    /**
     * Created eagerly, so the null checks further down build a new fragment only after this field
     * has been reassigned.
     */
    private PhotoFragment photoFragment = new PhotoFragment();

    private PhotoEditLauncher editLauncher = new PhotoEditLauncher();
    private int lastSelectedIndex = -1;
    /**
     * True while the puzzle entry sits shifted left by slideBucketIn. It stops the slide from
     * being applied twice.
     */
    private boolean isBucketShifted = false;
    private WebEntity webEntity = null;

    @Override
    protected boolean isNoTitleBar() {
        return true;
    }

    /**
     * The observers registered here call into adapter, which initViews creates right after this
     * method. LiveData delivers values only once the activity is at least started, which is after
     * onCreate has finished.
     */
    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(MyPageAlbumModel.class);
        // 分享状态变动
        viewModel.getShareCountLive().observe(this, integer -> {
            adapter.setShareCount(integer);
        });
        // 删除状态更新
        viewModel.getDeleteCountLive().observe(this, this::onPhotoRemoved);
        // 选择montage image
        viewModel.getSelectedImageLive().observe(this, this::onMontageImageSelected);
        // 返回选择的原图
        viewModel.getTitleLive().observe(this, path -> {
            Intent intent = new Intent();
            intent.putExtra(RETURN_IMG_PATH_KEY, path);
            setResult(RESULT_OK, intent);
            finish();
        });
        // Registers the model as a lifecycle observer of this activity, so it receives the
        // activity's lifecycle events.
        getLifecycle().addObserver(viewModel);
    }

    /**
     * Lazy and idempotent: the puzzle stub is inflated and the helper built only on the first
     * call. Both startPuzzleChoose and exitPuzzleChoose call this before using puzzleHelper.
     */
    private void initPuzzleHelper() {
        if (puzzleHelper == null) {
            View container = ViewAnimator.create(binding.puzzleStub);
            puzzleHelper = new PuzzleHelper(this, container);
            // When the puzzle helper reports a selected image, only that image's grid cell is
            // redrawn.
            puzzleHelper.setOnSelectedListener(image -> {
                if (adapter != null) {
                    adapter.updateItem(image);
                }
            });
        }
    }

    private void initViews() {
        adapter = new AlbumAdapter(this);
        // Editing from the grid is allowed unless the caller is the selfie or movie flow or a
        // puzzle replacement. The AI-edit or router check further down can switch it off again.
        adapter.setEditable(fromPage != MODE_SELFIE && fromPage != MODE_MOVIE && !isReplacePuzzle);
        binding.albumList.setAdapter(adapter);
        // Extra item decoration is added only when EXTRA_SOURCE matches the shortcut source
        // string, the same string that installs the shortcut router in onCreate.
        if ("桌面快捷方式".equals(getIntent().getStringExtra("EXTRA_SOURCE"))) {
            AlbumItemDecoration decoration = new AlbumItemDecoration(this);
            binding.albumList.addItemDecoration(decoration);
        }
        binding.albumList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The first drag of the list slides the puzzle entry aside. slideBucketIn ignores
                // later calls while it is already shifted.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    slideBucketIn();
                }
            }
        });
        binding.fastScroller.setRecyclerView(binding.albumList);
        binding.backButton.setOnClickListener(view -> onBackPressed());
        binding.closeButton.setOnClickListener(view -> onBackPressed());
        binding.selectAllButton.setOnClickListener(view -> adapter.selectAll());
        // Tapping the mask unchecks the toggle, whose listener runs toggleBucket(false) to close
        // the bucket list.
        binding.bucketMask.setOnClickListener(view -> binding.bucketToggle.setChecked(false));
        // 切换Bucket
        binding.bucketToggle.setOnCheckedChangeListener((v, isChecked) -> {
            toggleBucket(isChecked);
        });
        binding.moreButton.setOnClickListener(view -> showMoreMenu());
        binding.deleteButton.setOnClickListener(view -> confirmDelete());
        binding.dialogButton.setOnClickListener(view -> showLoadingDialog());
        binding.shareButton.setOnClickListener(view -> shareSelected());
        // The puzzle entry starts hidden. It is shown only for normal, non-replacement use when
        // the photo preview is not on screen.
        if (!isReplacePuzzle && isShowPuzzleEntry && !isPhotoFragmentShown()) {
            binding.puzzleEntry.setVisibility(View.VISIBLE);
            binding.puzzleEntry.setOnClickListener(v -> {
                if (binding.guideTip.getVisibility() == View.VISIBLE) {
                    binding.guideTip.setVisibility(View.GONE);
                    binding.guideMask.setVisibility(View.GONE);
                }
                startPuzzleChoose();
                StatisticsAgent.log("album_puzzle_clk");
            });
        }
        adapter.setOnImageClickListener(this::onImageClick);
        // Everything that reads the gallery is wired inside the grant callback. Until access is
        // granted, the images, buckets and bucket-state observers are not registered and the grid
        // stays empty.
        permissionHelper = new ImagePreprocessor.PermissionHelper(this, () -> {
            // 用户授权访问相册
            viewModel.getImagesLive().observe(this, images -> {
                // When fromPage is PUZZLE_MODE, the model narrows the image list relative to
                // helpEndAnchorPath before the adapter sees it.
                if (fromPage == PUZZLE_MODE) {
                    images = viewModel.filterImagesSince(images, helpEndAnchorPath);
                }
                adapter.setImages(images);
            });
            // For a puzzle replacement, the model starts from the selection state held by the
            // shared AlbumBucketLiveData singleton.
            if (isReplacePuzzle) {
                // 更新选中图状态
                viewModel.setCurrentState(AlbumBucketLiveData.getInstance().getCurrentState());
            }
            viewModel.getBucketsLive().observe(getLifecycleOwner(), this::onBucketsLoaded);
            viewModel.getBucketStateLive().observe(this, this::updateBucketHeader);
        });
        // The helper's enabled flag is true only for AI-edit mode or when an album router was
        // supplied.
        permissionHelper.setEnabled(isAiEditMode() || hasAlbumRouter());
        photoOperator = new PhotoOperator(this, binding, photoFragment);
        // isNoTitleBar returns true in this class, so the ad manager is created here. The later
        // adManager null checks guard only a subclass that returns false.
        if (isNoTitleBar()) {
            adManager = new AlbumAdManager(this, binding.adContainer, binding.bannerLayout, new AlbumAdListener());
        }

        showGuideTip();

        // Crop mode strips the screen down to the grid and a close button. It also clears
        // isShowPuzzleEntry, so later updateMode and setDeleteMode calls keep the puzzle entry
        // hidden.
        if (isCropEvent) {
            isShowPuzzleEntry = false;
            binding.guideTip.setVisibility(View.GONE);
            binding.guideMask.setVisibility(View.GONE);
            binding.puzzleEntry.setVisibility(View.GONE);
            binding.backButton.setVisibility(View.GONE);
            binding.moreButton.setVisibility(View.GONE);
            binding.closeButton.setVisibility(View.VISIBLE);
        } else if (fromPage == MODE_SELFIE || fromPage == MODE_MONTAGE || fromPage == MODE_MOVIE) {
            binding.backButton.setVisibility(View.GONE);
            binding.moreButton.setVisibility(View.GONE);
            binding.closeButton.setVisibility(View.VISIBLE);
            binding.puzzleEntry.setVisibility(View.GONE);
        }
        // AI编辑或者对外统一入口隐藏其它入口
        if ((isAiEditMode() || hasAlbumRouter())) {
            adapter.setEditable(false);
            binding.moreButton.setVisibility(View.GONE);
        }
        // 从美人拼图进来时提示用户
        if (fromPage == SOURCE_THREE) {
            ToastUtils.show(getString(R.string.montage_choose_face_photo));
        }
        // Kept for startAiEditor. The router path reads the same extra again from the intent when
        // an image is picked.
        webEntity = (WebEntity) getIntent().getSerializableExtra("KEY_WEB_ENTITY");
    }

    /**
     * Picker, AI-edit and router modes replace the back button with close and hide the normal bar
     * and the puzzle entry. The ad container is hidden only for AI-edit and router, not for plain
     * picker mode. toggleBucket calls this again each time, so these rules are reapplied after the
     * bucket list opens or closes.
     */
    private void updateTopBar() {
        if (AppFeatureFlags.isPickerMode()
                || isAiEditMode()
                || hasAlbumRouter()) {
            if (isAiEditMode() || hasAlbumRouter()) {
                binding.adContainer.setVisibility(View.GONE);
            }
            isShowPuzzleEntry = false;
            binding.normalBar.setVisibility(View.GONE);
            binding.closeButton.setVisibility(View.VISIBLE);
            binding.backButton.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the new activity mode and recomputes the toolbar from the entry flags. STATE_NORMAL
     * derives each view's visibility from the flags, while STATE_PUZZLE_CHOOSE hides the puzzle
     * entry and the more button and shows a plain back icon.
     */
    private void updateMode(int mode) {
        this.mode = mode;
        switch (mode) {
            case STATE_NORMAL:
                binding.puzzleEntry.setVisibility(isReplacePuzzle || !isShowPuzzleEntry || isPhotoFragmentShown() ? View.GONE : View.VISIBLE);
                binding.moreButton.setVisibility(!isReplacePuzzle && fromPage != SOURCE_THREE && !isCropEvent && !isAiEditMode() ? View.VISIBLE : View.GONE);
                binding.normalBar.setVisibility(!isReplacePuzzle && fromPage != SOURCE_THREE && !isCropEvent && !hasAlbumRouter() ? View.VISIBLE : View.GONE);
                binding.backButton.setImageResource(!isReplacePuzzle ? R.drawable.camera_back_ic_normal_1_1_in_b : R.drawable.icon_back);
                break;
            case STATE_PUZZLE_CHOOSE:
                binding.puzzleEntry.setVisibility(View.GONE);
                binding.moreButton.setVisibility(View.GONE);
                binding.backButton.setImageResource(R.drawable.icon_back);
                break;
        }
    }

    private boolean isAiEditMode() {
        return aiEditMode > 0;
    }

    /**
     * Runs for each bucket state from the model. A null state or bucket hides the folder toggle;
     * otherwise the toggle shows the folder name and the adapter gets that folder's images.
     */
    private void updateBucketHeader(AlbumState state) {
        if (state == null || state.bucket == null) {
            binding.bucketToggle.setVisibility(View.GONE);
            return;
        }
        BucketInfo info = state.bucket;
        binding.bucketToggle.setText(info.getDirName());
        binding.bucketToggle.setEnabled(true);
        binding.bucketToggle.setVisibility(View.VISIBLE);

        List<CAImageInfo> images = state.images;
        // bind to adapter
        boolean isFirstDisplay = adapter.setImages(images);
        // setImages reports the first display of a list, and only then is the grid scrolled back
        // to the top. Later updates keep the scroll position.
        if (isFirstDisplay) {
            binding.albumList.scrollToPosition(0);
        }
        if (isFromHome && mode != STATE_PUZZLE_CHOOSE) {
            StatisticsAgent.log("album_impression");
        }
    }

    /**
     * Called by onBackPressed when the preview fragment does not consume back itself. It restores
     * the grid state: the preview operator refreshes, ads reload and the puzzle entry reappears if
     * allowed.
     */
    public void refreshAfterPhotoSelect() {
        if (isFromHome && mode != STATE_PUZZLE_CHOOSE) {
            StatisticsAgent.log("album_impression");
        }
        photoOperator.refresh();
        if (adManager != null) {
            adManager.refresh(true);
        }
        binding.puzzleEntry.setVisibility(isReplacePuzzle || !isShowPuzzleEntry ? View.GONE : View.VISIBLE);
    }

    public int getFromPage() {
        return fromPage;
    }

    public String getHelpEndAnchorPath() {
        return helpEndAnchorPath;
    }

    public boolean isFromHome() {
        return isFromHome;
    }

    /**
     * 隐藏广告条
     */
    @Override
    public void hideAdBanner() {
        if (adManager != null) {
            adManager.hide();
        }
    }

    /**
     * 切换Bucket的Fragment
     *
     * @param isChecked
     */
    private void toggleBucket(boolean isChecked) {
        if (bucketList == null) {
            return;
        }
        if (bucketFragment == null) {
            bucketFragment = new BucketFragment();
            bucketFragment.setRetainInstance(false);
            bucketFragment.setBuckets(bucketList);
        }
        // Opening adds the fragment with a slide-down animation, shows the mask and starts the
        // gallery stay timer.
        if (isChecked && !bucketFragment.isAdded()) {
            binding.normalBar.setVisibility(View.GONE);
            binding.bucketMask.setVisibility(View.VISIBLE);
            recordGalleryShow();
            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.down_300_1, 0)
                    .add(binding.bucketContainer.getId(), bucketFragment, "BucketFragment")
                    .commitNowAllowingStateLoss();
        } else if (!isChecked && bucketFragment.isAdded()) {
            // 如果正在隐藏动画时，防止过度点击
            if (isClosingBucket) {
                binding.bucketToggle.setChecked(true);
                return;
            }
            // The normal bar comes back only when the adapter is in mode 0. In selection mode the
            // bar stays hidden.
            if (adapter.getMode() == 0) {
                binding.normalBar.setVisibility(View.VISIBLE);
            }
            recordGalleryStay();
            // isClosingBucket stays true for the 300 ms hide animation. Only after that delay is
            // the fragment removed, the field cleared and the mask hidden.
            isClosingBucket = true;
            bucketFragment.hide();
            ThreadUtils.runDelayed(() -> {
                isClosingBucket = false;
                getSupportFragmentManager()
                        .beginTransaction()
                        .remove(bucketFragment)
                        .commitNowAllowingStateLoss();
                bucketFragment = null;
                binding.bucketMask.setVisibility(View.GONE);
            }, 300L);
        } else if (isChecked) {
            binding.bucketToggle.setChecked(false);
        }
        updateTopBar();
    }

    /**
     * 更多按钮
     */
    private void showMoreMenu() {
        if (moreMenu == null) {
            moreMenu = new ListPopup(this);
            moreMenu.setItems(new int[]{R.string.layout_grid, R.string.layout_by_date, R.string.hd_share, R.string.cloud_album_delete});
            // Position 1 opens the grid menu, 3 enters share selection (enterDeleteMode) and
            // reports the click, and 4 enters delete mode. Any other position opens the layout
            // menu.
            moreMenu.setOnItemClickListener(position -> {
                if (position == 4) {
                    moreMenu.dismiss();
                    setDeleteMode(true);
                    StatisticsAgent.log("album_page_del");
                } else if (position == 1) {
                    moreMenu.dismiss();
                    showGridMenu();
                    StatisticsAgent.log("album_page_grid");
                } else if (position == 3) {
                    moreMenu.dismiss();
                    enterDeleteMode();
                    viewModel.reportShareIconClick();
                    StatisticsAgent.log("album_page_del");
                } else {
                    moreMenu.dismiss();
                    showLayoutMenu();
                }
            });
            moreMenu.setOnDismissListener(() -> {
            });
        }
        // With an empty grid, items 1 to 3 are disabled, so those actions cannot start on nothing.
        if (adapter.getItemCount() == 0) {
            moreMenu.disableItem(1);
            moreMenu.disableItem(2);
            moreMenu.disableItem(3);
        } else {
            moreMenu.enableItem(1);
            moreMenu.enableItem(2);
            moreMenu.enableItem(3);
        }
        moreMenu.show(binding.moreButton);
        if (isFromHome) {
            StatisticsAgent.log("album_page_more");
        }
    }

    private void showLayoutMenu() {
        if (layoutMenu == null) {
            layoutMenu = new ListPopup(this);
            layoutMenu.setItems(new String[]{getString(R.string.layout_day),
                    getString(R.string.layout_month),
                    getString(R.string.layout_year),
                    getString(R.string.no_preference)});
            // Positions 1, 2 and 3 map to sort types of the same number, and any other position
            // maps to 0. The choice is saved to preferences and applied to the adapter at once.
            layoutMenu.setOnItemClickListener(position -> {
                int sortType;
                switch (position) {
                    case 1:
                        sortType = 1;
                        break;
                    case 2:
                        sortType = 2;
                        break;
                    case 3:
                        sortType = 3;
                        break;
                    default:
                        sortType = 0;
                }
                AlbumPrefs.saveSortType(this, sortType);
                adapter.setSortType(sortType);
                adapter.notifyDataSetChanged();
                layoutMenu.dismiss();
            });
        }
        layoutMenu.show(binding.moreButton);
    }

    private void showGridMenu() {
        if (gridMenu == null) {
            gridMenu = new ListPopup(this);
            gridMenu.setItems(new String[]{getString(R.string.x_grids, "3"),
                    getString(R.string.x_grids, "4"),
                    getString(R.string.x_grids, "5")});
            gridMenu.setOnItemClickListener(position -> {
                // The column count is the position plus two. For example, position 1 gives 3
                // columns, which is saved to preferences and logged as "3".
                int columnCount = position + 2;
                adapter.setGridColumns(columnCount);
                AlbumPrefs.saveGridCount(this, columnCount);
                gridMenu.dismiss();
                StatisticsAgent.log("album_page_grid_choose", "Gid", "" + columnCount);
            });
        }
        gridMenu.show(binding.moreButton);
    }

    /**
     * Returns false without animating while the photo preview is on screen. The guide flag is
     * cleared before showing, so the hand appears at most once per guide reset.
     */
    private boolean showHelpAnimation() {
        if (photoFragment != null && photoFragment.isAdded() && !photoFragment.isHidden()) {
            return false;
        }
        if (GuideState.shouldShow(this)) {
            GuideState.setShouldShow(this, false);
            binding.helpHand.setVisibility(View.VISIBLE);
            // The hand moves down by 20% of its own height over 500 ms and reverses, forever,
            // until the delayed task after 3000 ms clears the animation and hides it.
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0.2F);
            animation.setRepeatMode(Animation.REVERSE);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setDuration(500);
            ThreadUtils.runDelayed(() -> {
                binding.helpHand.clearAnimation();
                binding.helpHand.setVisibility(View.GONE);
            }, 3000L);
            binding.helpHand.startAnimation(animation);
            return true;
        }
        return false;
    }

    /**
     * Switches both the activity and the adapter into puzzle choosing, caps selection at
     * PuzzleHelper.MAX_COUNT and hides the ad area while the puzzle panel is up.
     */
    private void startPuzzleChoose() {
        updateMode(STATE_PUZZLE_CHOOSE);
        initPuzzleHelper();
        if (adapter != null) {
            adapter.setState(STATE_PUZZLE_CHOOSE, true);
            adapter.setLimit(PuzzleHelper.MAX_COUNT);
        }
        StatisticsAgent.log("puzzle_choose_imp");
        puzzleHelper.show(this);
        showHelpAnimation();
        binding.adContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Reverses startPuzzleChoose: adapter state 0 and an unlimited selection limit. The ad area
     * comes back only when the ad manager reports a ready ad.
     */
    private void exitPuzzleChoose() {
        updateMode(STATE_NORMAL);
        initPuzzleHelper();
        if (adapter != null) {
            adapter.setState(0, true);
            adapter.setLimit(Integer.MAX_VALUE);
        }
        puzzleHelper.hide(this);
        binding.adContainer.setVisibility(adManager == null || !adManager.isAdReady() ? View.GONE : View.VISIBLE);
    }

    /**
     * 首次使用拼图功能提示
     */
    private void showGuideTip() {
        // Shown at most once per user: the tip flag is saved as soon as the tip appears, not when
        // it is dismissed.
        if (!isShowPuzzleEntry || UserStateManager.isTipShown(this)) {
            // no need
            return;
        }
        binding.guideTip.setVisibility(View.VISIBLE);
        binding.guideMask.setVisibility(View.VISIBLE);
        binding.guideTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                binding.guideTip.setVisibility(View.GONE);
                binding.guideMask.setVisibility(View.GONE);
            }
        });
        UserStateManager.setTipShown(this, true);
    }

    /**
     * 进入删除、分享模式
     */
    private void enterDeleteMode() {
        adapter.setMode(1);
        adapter.setLimit(15);
        binding.selectAllButton.setVisibility(View.GONE);
        binding.adContainer.setVisibility(View.GONE);
        binding.backButton.setVisibility(View.GONE);
        binding.closeButton.setVisibility(View.VISIBLE);
        binding.normalBar.setVisibility(View.GONE);
        adapter.getSelectionLive().observe(this, this::updateShareButton);
        viewModel.reportChoosePage(shareLinkType);
        binding.puzzleEntry.setVisibility(View.GONE);
    }

    private void updateShareButton(AlbumAdapter.SelectionState state) {
        if (state == null) return;
        binding.shareButton.setVisibility(state.getSelected() > 0 ? View.VISIBLE : View.GONE);
        // 分享
        binding.shareCountText.setText(getString(R.string.hd_share) + " (" + state.getSelected() + ")");
        // 70 dp of bottom padding appears while any photo is selected, so the share bar does not
        // cover the last row.
        binding.albumList.setPadding(0, 0, 0, state.getSelected() > 0 ? DensityUtil.dip2px(70) : 0);
    }

    /**
     * 分享选中的图片
     */
    private void shareSelected() {
        // When local sharing is allowed, the selected paths go straight to the share-link dialog,
        // and nothing is shown for an empty selection. Otherwise there is either a no-network
        // alert or a confirmation that shares the paths once accepted.
        if (AppContextHelper.canShareLocally(getApplication())) {
            ArrayList<String> links = new ArrayList<String>();
            List<CAImageInfo> images = adapter.getSelectedImages(false);
            if (images != null && images.size() > 0) {
                for (CAImageInfo image : adapter.getSelectedImages(false)) {
                    links.add(image.getImagePath());
                }
                showShareLinkDialog(links);
            }
        } else {
            if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                AlertDialogUtils.showNoNetwork((Context) this);
            } else {
                if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                    AlertDialogUtils.showConfirm(null, getString(R.string.no_wifi_use_local), getString(R.string.ok),
                            dialog -> {
                                ArrayList<String> links = new ArrayList<String>();

                                for (CAImageInfo image : adapter.getSelectedImages(false)) {
                                    links.add(image.getImagePath());
                                }
                                showShareLinkDialog(links);
                                dialog.dismiss();
                            }, getString(com.renvozo.effects.R.string.cancel), null, true, null);
                }
            }
        }
    }

    /**
     * An existing dialog with the "SHARE_LINK" tag is shown as it is, with the links it was built
     * with. A new one is built only when none is found. Nothing is shown once the activity is
     * finishing.
     */
    private void showShareLinkDialog(ArrayList<String> links) {
        ShareLinkDialog dialog = (ShareLinkDialog) getSupportFragmentManager().findFragmentByTag("SHARE_LINK");
        if (dialog == null) {
            dialog = new ShareLinkDialog.Builder()
                    .setLinks(links)
                    .setShareType(shareLinkType)
                    .build();
        }
        if (!isFinishing()) {
            dialog.show(getSupportFragmentManager(), "SHARE_LINK");
        }
    }


    /**
     * Reports the share click with the banner view, then shows a dialog that is created on first
     * use and reused afterwards.
     */
    private void showLoadingDialog() {
        viewModel.onShareClick(binding.bannerLayout);
        if (loadingDialog == null) {
            loadingDialog = ShareDialogFactory.create(this, this);
        }
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    /**
     * 确认删除
     */
    private void confirmDelete() {
        // Rapid repeat taps are dropped, so only one confirmation dialog opens.
        if (ClickThrottle.isFastClick()) {
            return;
        }
        new AlertDialogUtils.Builder()
                .setMessage(getString(R.string.are_you_sure_delete_photo))
                .setNegativeText(getString(com.renvozo.effects.R.string.cancel))
                .setPositiveText(getString(R.string.dialog_confirm))
                .setCancelable(true)
                .setOnPositiveClick(dialog -> {
                    // Loading is shown before deletion starts. The model's delete count later
                    // reaches onPhotoRemoved, which dismisses it and leaves delete mode.
                    ShareDialogFactory.showLoading(this);
                    viewModel.deleteImages(adapter.getSelectedImages(false), false);
                    dialog.dismiss();
                })
                .setOnDismiss(BaseDialog::dismiss)
                .build()
                .show();
    }

    /**
     * 进入或退出删除模式
     */
    private void setDeleteMode(boolean start) {
        if (start) {
            adapter.setMode(1);
            binding.selectAllButton.setVisibility(View.VISIBLE);
            binding.adContainer.setVisibility(View.GONE);
            binding.backButton.setVisibility(View.GONE);
            binding.closeButton.setVisibility(View.VISIBLE);
            binding.normalBar.setVisibility(View.GONE);

            adapter.getSelectionLive().observe(this, this::updateSelectionBar);

            binding.puzzleEntry.setVisibility(View.GONE);
        } else {
            adapter.setMode(0);
            binding.selectAllButton.setVisibility(View.GONE);
            binding.deleteButton.setVisibility(View.GONE);
            binding.adContainer.setVisibility(View.VISIBLE);
            binding.backButton.setVisibility(View.VISIBLE);
            binding.closeButton.setVisibility(View.GONE);
            binding.normalBar.setVisibility(View.VISIBLE);
            binding.shareButton.setVisibility(View.GONE);
            binding.albumList.setPadding(0, 0, 0, 0);
            ViewUtils.setMarginBottom(binding.fastScroller, 0);
            adapter.setLimit(Integer.MAX_VALUE);
            adapter.getSelectionLive().removeObservers(this);
            // The puzzle entry returns only if it is allowed for this entry and the preview is not
            // showing.
            binding.puzzleEntry.setVisibility(isShowPuzzleEntry && !isPhotoFragmentShown() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * An empty folder dims the select-all button and disables it. Otherwise its icon shows the
     * checked state only when every photo is selected, for example 12 of 12, but not 11 of 12.
     */
    private void updateSelectionBar(AlbumAdapter.SelectionState state) {
        if (state == null) return;
        if (state.getTotal() == 0) {
            binding.selectAllButton.setAlpha(0.5f);
            binding.selectAllButton.setClickable(false);
            binding.selectAllButton.setImageResource(R.drawable.my_work_select_all);
        } else {
            binding.selectAllButton.setAlpha(1f);
            binding.selectAllButton.setClickable(true);
            if (state.getSelected() == state.getTotal()) {
                binding.selectAllButton.setImageResource(R.drawable.my_work_select_all_check);
            } else {
                binding.selectAllButton.setImageResource(R.drawable.my_work_select_all);
            }
            // While at least one photo is selected, the list padding and the fast scroller margin
            // grow by 50 dp to make room for the delete bar.
            binding.albumList.setPadding(0, 0, 0, state.getSelected() > 0 ? DensityUtil.dip2px(50) : 0);
            ViewUtils.setMarginBottom(binding.fastScroller, state.getSelected() > 0 ? DensityUtil.dip2px(50) : 0);
            binding.deleteButton.setVisibility(state.getSelected() > 0 ? View.VISIBLE : View.GONE);
            binding.deleteButton.setText(getString(R.string.cloud_album_delete) + " (" + state.getSelected() + ")");
        }
    }

    private boolean isSelfieOrMovie() {
        return fromPage == MODE_SELFIE || fromPage == MODE_MOVIE;
    }


    /**
     * 点击图片后的行为
     *
     * @param action
     * @param position
     * @param info
     * @param target
     */
    private void onImageClick(@AlbumAdapter.ClickAction int action, int position, CAImageInfo info, View target) {
        if (isAiEditMode() || hasAlbumRouter()) {
            // AI-edit and router flows reject GIFs before any preprocessing.
            if (info.isGif()) {
                ToastUtils.showWarning(getString(R.string.this_is_gif));
            } else {
                ImagePreprocessor.prepare(this, info.getImagePath(), (code, path) -> {
                    if (code == ImagePreprocessor.CODE_OK) {
                        // The router gets the path returned by the preprocessor. The AI editor is
                        // started with the image's original path instead.
                        if (hasAlbumRouter()) {
                            albumRouter.onSelectImage(this, path, getIntent().getStringExtra("EXTRA_SOURCE"), (WebEntity) getIntent().getSerializableExtra("KEY_WEB_ENTITY"));
                        } else if (isAiEditMode()) {
                            StatisticsAgent.log("ai_editor_photo_sel", "miniapp_feature", AiEditorModes.getFeatureName(aiEditMode));
                            startAiEditor(info.getImagePath());
                        }
                    }
                });
            }
            return;
        }

        if (AppFeatureFlags.isPickerMode()) {
            if (info.isGif()) {
                ToastUtils.show(getString(R.string.this_is_gif));
                return;
            }

            // Face picker mode needs exactly one detected face. No face or more than one shows a
            // toast, and only a single face opens the camera with a new temporary output file.
            if (AppFeatureFlags.isFacePickerMode()) {
                ImagePreprocessor.detectFace(this, info.getImagePath(), (code, path, faceData, width, height) -> {
                    if (code == ImagePreprocessor.CODE_OK) {
                        if (faceData == null || faceData.getFaceCount() == 0) {
                            ToastUtils.show(getString(R.string.montage_upload_photo_failed_tip));
                            return;
                        }

                        if (faceData.getFaceCount() > 1) {
                            ToastUtils.show(getString(R.string.montage_too_many_face));
                            return;
                        }

                        String outPath = PathUtils.createTempPath();
                        CameraLauncher.launch(this, Uri.fromFile(new File(outPath)), null, info.getImagePath());
                    }
                });
                return;
            }

            // Plain picker mode builds selfie data from the camera and filter parameters in the
            // intent, then opens the confirm screen.
            CameraParamsModel cameraParamsModel = (CameraParamsModel) getIntent().getSerializableExtra("EXTRA_CAMERA_PARAMS_MODEL");
            FilterParamsModel filterParamsModel = (FilterParamsModel) getIntent().getSerializableExtra("EXTRA_FILTER_PARAMS_MODEL");
            SelfiePhotoData selfiePhotoData = SelfiePhotoData.createSelfieData(info.getImagePath(), cameraParamsModel,
                    filterParamsModel, true);
            SelfieCaptureManager.get(true).prepare(selfiePhotoData, null);
            SelfieConfirmActivity.start(this, selfiePhotoData.ismCapture(), "FROM_ALBUM", selfiePhotoData.getmWebEntity());
            return;
        }

        if (fromPage == MODE_SIX) {
            String outPath = PathUtils.createTempPath();
            CameraLauncher.launch(this, Uri.fromFile(new File(outPath)), null, info.getImagePath());
            return;
        }
        // For puzzle replacement, a successful face check sends the image straight back as the
        // result.
        if (isReplacePuzzle) {
            ImagePreprocessor.detectFace(this, info.getImagePath(), new ImagePreprocessor.ResultListener() {
                @Override
                public void onResult(int code, String path) {
                    if (code == ImagePreprocessor.CODE_OK) {
                        returnReplacedImage(info);
                    }
                }
            });
        } else if (mode == STATE_PUZZLE_CHOOSE && puzzleHelper != null) {// 拼图选图模式
            ImagePreprocessor.detectFace(this, info.getImagePath(), new ImagePreprocessor.ResultListener() {
                @Override
                public void onResult(int code, String path) {
                    if (code == ImagePreprocessor.CODE_OK) {
                        puzzleHelper.selectImage(MyPageAlbumActivity.this, info);
                    }
                }
            });
        } else if (fromPage == SOURCE_THREE && action == AlbumAdapter.ACTION_EDIT) {//多人拼图模式，进入拼图流程
            onMontageImageSelected(info);
        } else if (action == AlbumAdapter.ACTION_PREVIEW) {
            // GIF previews are refused for the montage source and for crop mode. Either condition
            // alone is enough.
            if (fromPage == SOURCE_THREE && info.isGif() || isCropEvent && info.isGif()) {
                ToastUtils.show(R.string.not_supprot_gif);
                return;
            }
            if (isFromHome) {
                StatisticsAgent.log("album_clk_amplify");
            }
            if (photoFragment == null) {
                photoFragment = new PhotoFragment();
                photoFragment.setSelfieMode(isSelfieOrMovie());
                if (ActivityUtils.isFastCaptureEnabled()) {
                    photoFragment.setParams((CameraParamsModel) getIntent().getSerializableExtra("EXTRA_CAMERA_PARAMS_MODEL"),
                            (FilterParamsModel) getIntent().getSerializableExtra("EXTRA_FILTER_PARAMS_MODEL"));
                }
            }
            // Crop previews are marked SOURCE_TWO. The crop edit path below marks them SOURCE_ONE.
            if (isCropEvent) {
                photoFragment.setSource(SOURCE_TWO);
            }
            photoFragment.setGif(info.isGif());
            photoFragment.setPosition(position);
            photoOperator.showPhoto(target, info);
            binding.puzzleEntry.setVisibility(View.GONE);
            if (adManager != null) {
                adManager.hide();
            }
        } else if (action == AlbumAdapter.ACTION_EDIT) {
            if (isCropEvent) {
                ImagePreprocessor.prepare(this, info.getImagePath(), (code, path) -> {
                    if (code == ImagePreprocessor.CODE_OK) {
                        //不能小于150*150，否则提示
                        if (info.getWidth() < 150 || info.getHeight() < 150) {
                            ToastUtils.show(R.string.pic_to_small);
                            return;
                        }
                        if (photoFragment == null) {
                            // Reuses a fragment already registered under the
                            // "MyWorkBigPhotoFragment" tag before creating a new one.
                            photoFragment = getSupportFragmentManager().findFragmentByTag("MyWorkBigPhotoFragment") == null ? new PhotoFragment() : (PhotoFragment) getSupportFragmentManager().findFragmentByTag("MyWorkBigPhotoFragment");
                        }
                        photoFragment.setSource(SOURCE_ONE);
                        photoFragment.setGif(info.isGif());
                        photoFragment.setPosition(position);
                        photoOperator.showPhoto(target, info);
                    }
                });
            } else {
                // 进入编辑
                ShareDialogFactory.showLoading(this);
                ImagePreprocessor.prepare(this, info.getImagePath(), (code, path) -> {
                    ShareDialogFactory.dismissLoading(this);
                    if (code == ImagePreprocessor.CODE_OK) {
                        editLauncher.open(this, info, 0);
                        if (isFromHome) {
                            StatisticsAgent.log("album_clk_beauty");
                        } else if (fromPage == MODE_SELFIE) {
                            if (BeautyUtil.isBeautyMode()) {
                                // cameraMode 4 is logged as "style" and any other value as
                                // "shoot".
                                StatisticsAgent.log("selfiealbum_edit_click", "mode_s", cameraMode == 4 ? "style" : "shoot");
                            } else {
                                StatisticsAgent.log("selfiealbum_edit_click");
                            }
                        } else if (fromPage == MODE_MOVIE) {
                            StatisticsAgent.log("moviealbum_edit_click");
                        }
                    }
                });
            }
        }
    }

    /**
     * The edit mode is read again from the intent extra, so it matches aiEditMode as set in
     * onCreate.
     */
    private void startAiEditor(String path) {
        Intent intent = new Intent(this, AiEditorProcessActivity.class);
        intent.putExtra("EXTRA_AI_EDIT_MODE", getIntent().getIntExtra("EXTRA_AI_EDIT_MODE", 0));
        intent.putExtra("EXTRA_AI_EDIT_IMAGE_PATH", path);
        intent.putExtra("KEY_WEB_ENTITY", webEntity);
        startActivity(intent);
    }


    /**
     * Bridges ad events to the screen: a shown banner makes its container visible, and native
     * views and clicks are handed to the ad manager.
     */
    class AlbumAdListener extends OnAdListener {
        @Override
        public void onShowed(AdData adData) {
            AdEventLogger.log("ad_album_banner_show", adData, null, null);
            binding.adContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAddThirdPartyNativeAdView(AdData adData, View adView) {
            adManager.bindNativeAd(adData, adView);
        }

        @Override
        public void onClick(AdData adData) {
            adManager.handleAdClick(adData);
            AdEventLogger.log("ad_album_banner_click", adData);
        }
    }

    @Override
    public void onCloseAlbum() {
        if (adManager != null) {
            adManager.hide();
        }
        viewModel.clearSharer();
    }

    /**
     * Receives the deleted count from the model. For example, 3 fills the toast's placeholder with
     * "3" before delete mode is left.
     */
    private void onPhotoRemoved(Integer count) {
        ShareDialogFactory.dismissLoading(this);
        ToastUtils.show(getString(R.string.x_photo_remove, "" + count));
        setDeleteMode(false);
    }

    /**
     * BucketFragment callback
     *
     * @param index
     * @param bucketInfo
     */
    @Override
    public void onBucketChanged(int index, BucketInfo bucketInfo) {
        if (bucketInfo != null) {
            binding.bucketToggle.setChecked(false); // Hide BucketFragment
            binding.bucketToggle.setText(bucketInfo.getDirName());
            viewModel.loadAlbum(bucketInfo);
        }
    }

    @Override
    public void onSubscribeClick(String source) {
        SubscribeActivity.launch(this, source);
    }

    /**
     * PuzzleEvent involved. Register to observe puzzle selected
     */
    public void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests 200 and 300 forward an OK result with data as this screen's result. In picker
        // mode a non-OK result keeps the album open; every other case finishes.
        if (requestCode == REQUEST_CODE_PICK || requestCode == 300) {
            if (resultCode == RESULT_OK && data != null) {
                setResult(RESULT_OK, data);
            }
            if (AppFeatureFlags.isPickerMode() && resultCode != RESULT_OK) {
                return;
            }
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // This block handles back only for ordinary album use: not HD share, puzzle replacement,
        // picker, AI edit, router or PUZZLE_MODE. Those modes skip it and simply finish.
        if (!isNeedHd && !isReplacePuzzle && !AppFeatureFlags.isPickerMode() && !isAiEditMode() && !hasAlbumRouter() && fromPage != PUZZLE_MODE) {
            // While the preview is showing, selfie, group-photo and movie entries close the screen
            // when the fragment does not consume back. Other entries return to the grid.
            if (photoFragment != null && photoFragment.isAdded() && !photoFragment.isHidden()) {
                if (fromPage == MODE_SELFIE) {
                    if (BeautyUtil.isBeautyMode()) {
                        StatisticsAgent.log("selfiealbum_back_click", "mode_s", cameraMode == 4 ? "style" : "shoot");
                    } else {
                        StatisticsAgent.log("selfiealbum_back_click");
                    }
                } else if (fromPage == MODE_GROUP_PHOTO) {
                    StatisticsAgent.log("group_photo_back_click");
                } else if (fromPage == MODE_MOVIE) {
                    StatisticsAgent.log("moviealbum_back_click");
                }
                if (fromPage != MODE_SELFIE && fromPage != MODE_GROUP_PHOTO && fromPage != MODE_MOVIE) {
                    if (!photoFragment.onBackPressed()) {
                        refreshAfterPhotoSelect();
                    }
                } else if (!photoFragment.onBackPressed()) {
                    finish();
                    ActivityUtils.applyExitAnimation(this);
                }
            } else if (moreMenu != null && moreMenu.isShowing()) {
                moreMenu.dismiss();
            } else if (adapter.getMode() != 2 && adapter.getMode() != 1) {
                // Normal album use goes back home. Selfie, movie, montage and crop callers simply
                // finish.
                if (fromPage != MODE_SELFIE && fromPage != MODE_MOVIE && fromPage != MODE_MONTAGE && !isCropEvent) {
                    StatisticsAgent.log("album_page_back");
                    HomeRouter.backToHome((Context) this);
                    ActivityUtils.applyExitAnimation(this);
                } else {
                    finish();
                    ActivityUtils.applyExitAnimation(this);
                }
            } else if (mode == STATE_PUZZLE_CHOOSE) {
                exitPuzzleChoose();
            } else {
                setDeleteMode(false);
            }
            return;
        }
        if (isAiEditMode()) {
            StatisticsAgent.log("ai_editor_photo_sel", "miniapp_feature", AiEditorModes.getFeatureName(aiEditMode));
        }
        finish();
    }

    /**
     * Delivered on the main thread. It is ignored unless puzzle choosing is active and the helper
     * exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPuzzleEvent(PuzzleEvent event) {
        if (puzzleHelper == null || mode != STATE_PUZZLE_CHOOSE || event == null) {
            return;
        }
        puzzleHelper.updatePuzzle(event.getSlot(), event.getImage());
    }

    /**
     * montage photo picked
     *
     * @param image
     */
    public void onMontageImageSelected(CAImageInfo image) {
        if (image == null) {
            return;
        }
        // 做前置检测
        if (image.isGif()) {
            ToastUtils.show(R.string.not_supprot_gif);
            return;
        }
        ShareDialogFactory.showLoading(this);
        ImagePreprocessor.detectFace(this, image.getImagePath(), (code, path, faceData, width, height) -> {
            ShareDialogFactory.dismissLoading(this);
            // The face count is checked before the result code. 0 faces fails, more than 5 is too
            // many, and 2 to 5 open the face chooser. For example, 3 faces opens the dialog, and
            // only exactly 1 face with CODE_OK returns index 0.
            int count = faceData == null ? 0 : faceData.getFaceCount();
            if (count < 1) {
                ToastUtils.show(getString(R.string.montage_photo_detect_failed));
                return;
            }

            if (count > 5) {
                ToastUtils.show(getString(R.string.montage_too_many_face));
                return;
            }

            if (count > 1) {
                showFaceSelectDialog(image.getImagePath(), faceData, width, height);
                return;
            }

            if (code == ImagePreprocessor.CODE_OK) {
                returnFaceIndex(image.getImagePath(), 0);
            }
        });
    }

    private FaceSelectDialog faceSelectDialog;

    /**
     * The dialog is created once. A new request while it is showing is dropped, and the listener
     * is replaced on each show so the chosen index goes with the current path.
     */
    private void showFaceSelectDialog(String path, FaceData faceData, int width, int height) {
        if (isFinishing()) {
            return;
        }

        if (faceSelectDialog == null) {
            faceSelectDialog = new FaceSelectDialog(this);
        }

        if (faceSelectDialog.isShowing()) {
            return;
        }

        faceSelectDialog.setListener(new FaceSelectDialog.Listener() {
            @Override
            public void onFaceSelected(int faceIndex) {
                returnFaceIndex(path, faceIndex);
            }

            @Override
            public void onCancel() {

            }
        });
        faceSelectDialog.setData(path, faceData);
        faceSelectDialog.setPosition(width, height);
        faceSelectDialog.show();
    }

    private void returnFaceIndex(String path, int faceIndex) {
        // The network is checked before returning. Without it the user stays on the album with a
        // toast and no result is set.
        if (!NetworkUtil.isNetworkAvailable((Context) this)) {
            ToastUtils.show(getString(R.string.montage_internet_error));
            return;
        }

        Intent intent = new Intent();
        intent.putExtra(RETURN_IMG_PATH_KEY, path);
        intent.putExtra(RETURN_FACE_INDEX_KEY, faceIndex);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 返回选择的原图
     *
     * @param info
     */
    public void returnReplacedImage(CAImageInfo info) {
        Intent data = new Intent();
        setResult(RESULT_OK, data);
        // The result carries the whole image info object under "KEY_PUZZLE_REPLACE_URL", not just
        // a path.
        data.putExtra("KEY_PUZZLE_REPLACE_URL", info);
        finish();
    }

    private void dismissDialog() {
        if (faceSelectDialog != null) {
            faceSelectDialog.dismiss();
        }
    }

    private boolean hasAlbumRouter() {
        return albumRouter != null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // permissionHelper is created in initViews, which onCreate runs before any permission
        // result can arrive.
        permissionHelper.onPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_my_page_album);
        // AI 编辑相关参数
        this.aiEditMode = getIntent().getIntExtra("EXTRA_AI_EDIT_MODE", 0);
        isFromHome = getIntent().getBooleanExtra("EXTRA_FROM_HOME", false);
        this.fromPage = getIntent().getIntExtra(EXTRA_FROM_KEY, -1);
        isCropEvent = getIntent().getBooleanExtra(IS_CROP_EVENT_KEY, false);
        isReplacePuzzle = getIntent().getBooleanExtra(KEY_REPLACE_PUZZLE, false);
        isNeedHd = getIntent().getBooleanExtra(IS_NEED_HD_KEY, false);
        shareLinkType = getIntent().getIntExtra(WHICH_FOR_SHARE_LINK_KEY, 4);

        // The puzzle entry is off for fromPage 2, selfie, movie, montage and group photo. A true
        // HAS_PUZZLE extra turns it back on for any entry.
        isShowPuzzleEntry = fromPage != 2 && fromPage != MODE_SELFIE && fromPage != MODE_MOVIE && fromPage != MODE_MONTAGE && fromPage != MODE_GROUP_PHOTO;
        isShowPuzzleEntry = isShowPuzzleEntry || getIntent().getBooleanExtra(HAS_PUZZLE_KEY, false);
        albumRouter = (AlbumRouter) getIntent().getSerializableExtra(EXTRA_ALBUM_ROUTER_KEY);
        // The shortcut source replaces any router from the intent, so picks from a shortcut go to
        // the easy editor.
        if ("桌面快捷方式".equals(getIntent().getStringExtra("EXTRA_SOURCE"))) {
            albumRouter = EasyEditorActivity::startWithWebEntity;
        }
        helpEndAnchorPath = getIntent().getStringExtra(HELP_END_ANCHOR_PATH_KEY);
        cameraMode = getIntent().getIntExtra("EXTRA_CAMERA_MODE", -1);
        updateTopBar();
        initViewModel();
        initViews();
        registerEventBus();
        // HD share opens straight into share selection. Otherwise selfie, movie, group-photo and
        // puzzle callers open the preview at position 0 and hide the grid.
        if (isNeedHd) {
            enterDeleteMode();
        } else {
            if (fromPage == MODE_SELFIE || fromPage == MODE_MOVIE || fromPage == MODE_GROUP_PHOTO || fromPage == PUZZLE_MODE) {
                if (photoFragment == null) {
                    photoFragment = new PhotoFragment();
                }
                photoFragment.setPosition(0);
                photoFragment.setCameraMode(cameraMode);
                photoOperator.init();
                binding.albumList.setVisibility(View.GONE);
                binding.puzzleEntry.setVisibility(View.GONE);
            }
            if (photoFragment != null) {
                photoFragment.setSelfieMode(isSelfieOrMovie());
                if (ActivityUtils.isFastCaptureEnabled() && isSelfieOrMovie()) {
                    photoFragment.setParams((CameraParamsModel) getIntent().getSerializableExtra("EXTRA_CAMERA_PARAMS_MODEL"),
                            (FilterParamsModel) getIntent().getSerializableExtra("EXTRA_FILTER_PARAMS_MODEL"));
                }
            }
        }
    }

    /**
     * Uses isVisible, which requires the fragment to be added, attached and not hidden.
     */
    private boolean isPhotoFragmentShown() {
        return photoFragment != null && photoFragment.isVisible();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialog();
        if (adManager != null) {
            adManager.hide();
        }
        // Resets picker mode to false whenever this screen is destroyed.
        AppFeatureFlags.setPickerMode(false);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Ad refresh and impression logging run only while the grid, not the preview, is in front.
        // Ads are skipped in selection mode 1, AI edit and router use. The material reload runs on
        // every resume.
        if (photoFragment == null || !photoFragment.isAdded() || photoFragment.isHidden()) {
            if (adManager != null && adapter.getMode() != 1 && !isAiEditMode() && !hasAlbumRouter()) {
                adManager.refresh(true);
            }
            // report statistics
            if (mode == STATE_PUZZLE_CHOOSE) {
                StatisticsAgent.log("puzzle_choose_imp");
            }
            if (hasAlbumRouter()) {
                StatisticsAgent.log("easyeditor_album_impression","is_shotcut","桌面快捷方式".equals(getIntent().getStringExtra("EXTRA_SOURCE"))?"yes":"no");
            }
        }
        ArMaterialDataHelper.getInstance().reload();
    }

    private boolean isFromPuzzleReplace() {
        return fromPage == PUZZLE_MODE;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onStop, so time spent in the background is not counted as gallery stay time.
        if (bucketFragment != null && bucketFragment.isAdded()) {
            recordGalleryShow();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (bucketFragment != null && bucketFragment.isAdded()) {
            recordGalleryStay();
        }
    }

    private void recordGalleryShow() {
        galleryShowTime = System.currentTimeMillis();
        StatisticsAgent.log("ad_album_gallery_show");
    }

    private void recordGalleryStay() {
        // Elapsed milliseconds since the last recordGalleryShow. For example, a show at 10000 and
        // a stay at 12500 logs "2500".
        long stayTime = System.currentTimeMillis() - galleryShowTime;
        StatisticsAgent.log("ad_album_gallery_staytime", "time", stayTime + "");
    }


    private void onBucketsLoaded(List<BucketInfo> bucketInfoList) {
        // No buckets means an empty view, no folder toggle or puzzle entry, and a cleared adapter.
        // bucketList stays unchanged, so toggleBucket keeps using any earlier list.
        if (bucketInfoList == null || bucketInfoList.isEmpty()) {
            binding.bucketToggle.setVisibility(View.GONE);
            binding.emptyView.setVisibility(View.VISIBLE);
            binding.puzzleEntry.setVisibility(View.GONE);
            adapter.setImages(null);
            return;
        } else {
            binding.emptyView.setVisibility(View.GONE);
            updateMode(mode);
        }
        bucketList = bucketInfoList;
        // The container is sized for at most 5.5 rows. For example, with 69 dp equal to 207 px, 8
        // buckets give round(5.5 × 207) = 1139 px, while 3 buckets give 621 px.
        float minSize = bucketInfoList.size() > 5 ? 5.5f : bucketInfoList.size();
        int itemHeight = DensityUtil.dip2px(this, 69);
        ViewUtils.setHeight(binding.bucketContainer, Math.round(minSize * itemHeight));
        if (isFirstBucketLoad) {
            if (!isShowPuzzleEntry) {
                showHelpAnimation();
            }
        }
        isFirstBucketLoad = false;
    }

    /**
     * Skipped before layout, when the anchor's right edge is 0, while already shifted, or when the
     * puzzle entry is not shown for ordinary use.
     */
    private void slideBucketIn() {
        if (isBucketShifted || binding.puzzleAnchor.getRight() == 0) {
            return;
        }
        if (!(binding.puzzleEntry.getVisibility() == View.VISIBLE && !isReplacePuzzle && isShowPuzzleEntry)) {
            return;
        }
        isBucketShifted = true;
        if (bucketShowAnimation == null) {
            // The animation is built once, with the offset measured on the first slide. fillAfter
            // keeps the entry in place until the end listener commits the offset.
            bucketShowAnimation = new TranslateAnimation(0, -binding.puzzleAnchor.getRight(), 0, 0);
            bucketShowAnimation.setDuration(200);
            bucketShowAnimation.setFillAfter(true);
            bucketShowAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // At the end, the same offset is moved into the left margin and the animation
                    // is cleared, so the view's real position matches what was drawn.
                    RatioRelativeLayout.LayoutParams lp = (RatioRelativeLayout.LayoutParams) binding.puzzleEntry.getLayoutParams();
                    lp.leftMargin += -binding.puzzleAnchor.getRight();
                    binding.puzzleEntry.setLayoutParams(lp);
                    binding.puzzleEntry.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        binding.puzzleEntry.startAnimation(bucketShowAnimation);
    }

    /**
     * Animates the entry from the shifted offset back to 0 and marks it unshifted.
     */
    private void slideBucketOut() {
        if (binding.puzzleAnchor.getRight() == 0 || binding.puzzleEntry.getVisibility() != View.VISIBLE) {
            return;
        }
        if (bucketHideAnimation == null) {
            bucketHideAnimation = new TranslateAnimation(-binding.puzzleAnchor.getRight(), 0, 0, 0);
            bucketHideAnimation.setDuration(200);
        }
        binding.puzzleEntry.startAnimation(bucketHideAnimation);
        isBucketShifted = false;
    }

    /**
     * Serializable so a router can travel as an intent extra. The
     * EasyEditorActivity::startWithWebEntity reference in onCreate matches its single method.
     */
    public interface AlbumRouter extends Serializable {

        void onSelectImage(Activity activity, String url, String source,
                           WebEntity webEntity);
    }

}
