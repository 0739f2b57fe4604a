/*
 * Hosts the puzzle editing screen, where a presenter lays pictures out in a template. The view
 * model publishes templates, a loading config, the selected template and layouts. Observers turn
 * these into two horizontal rows, a background image load and presenter calls, and a template pick
 * goes out to the view model and returns through its selected-template stream. Saving checks free
 * space and asks two ImageObservers whether content or hue changed, then hands that flag to the
 * presenter's save and to an ImageSaveCallback that opens the share panel. Picture replacement
 * round-trips through the album screen under request code 9.
 */
package com.elrovio.puzzle.patchedworld.frame;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.config.prefs.GuideConfig;

import com.elrovio.beautyplus.ShareFragment;
import com.elrovio.beautyplus.base.BaseVMActivity;
import com.elrovio.beautyplus.databinding.PuzzleActivityBinding;
import com.elrovio.cloudalbum.bean.CAImageInfo;
import com.elrovio.mypage.MyPageAlbumActivity;
import com.elrovio.puzzle.patchedworld.AlbumClickListener;
import com.elrovio.puzzle.patchedworld.adapter.PictureAdapter;
import com.elrovio.puzzle.patchedworld.adapter.ProportionAdapter;
import com.elrovio.puzzle.patchedworld.event.PuzzleEvent;
import com.elrovio.puzzle.patchedworld.model.PuzzleTemplate;
import com.elrovio.puzzle.patchedworld.model.WorldSizeInfo;
import com.elrovio.puzzle.patchedworld.codingUtil.ImageObserver;
import com.elrovio.puzzle.patchedworld.common.CommonConfig;
import com.elrovio.puzzle.patchedworld.common.ImageStore;
import com.elrovio.puzzle.patchedworld.presenter.PuzzlePresenter;
import com.elrovio.puzzle.patchedworld.presenter.SizeTipHelper;
import com.elrovio.puzzle.patchedworld.viewmodel.PuzzleViewModel;
import com.elrovio.statistics.StatisticsAgent;
import com.elrovio.util.MemoryUtils;
import com.elrovio.util.ResourceUtils;
import com.elrovio.util.TaskExecutor;
import com.elrovio.util.task.NamedTask;
import com.elrovio.widget.LoadingDialog;
import com.elrovio.utils.StorageUtils;
import com.elrovio.widget.dialog.alert.AlertDialogUtils;
import com.renvozo.beautyplusme.R;
import com.renvozo.library.util.display.DensityUtil;
import com.renvozo.library.util.Debug.Debug;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class PuzzleActivity extends BaseVMActivity<PuzzleViewModel> implements
        PictureAdapter.Listener, PuzzlePresenter.ViewListener, SeekBar.OnSeekBarChangeListener,
        ProportionAdapter.Listener, ShareFragment.ShareFragmentListener, View.OnClickListener, AlbumClickListener {

    /**
     * Created in initData on views from the binding and released in onDestroy; several handlers
     * null-check it because events can arrive before initData has run.
     */
    private PuzzlePresenter puzzleEditor;
    private PuzzleActivityBinding binding;
    private PictureAdapter templateAdapter;
    private ShareFragment shareFragment;
    /**
     * Track the presenter's "image_hue" and "content" state; their isEdited answers decide whether
     * leaving needs confirmation and which flag saving uses.
     */
    private ImageObserver hueBinder;
    private ImageObserver contentBinder;
    /**
     * Shows the size tip while the border seek bar moves and commits it when the drag ends.
     */
    private SizeTipHelper borderController;

    /**
     * Built lazily on first use and reused after that.
     */
    protected LoadingDialog waitingDialog = null;
    /**
     * Picture count from the launching intent, defaulting to 1; with a count of 1, replacement
     * events always report index 0.
     */
    private int puzzleCount = 1;


    @Override
    protected int getLayoutId() {
        return R.layout.puzzle_activity;
    }

    /**
     * Runs each time the view model publishes a template list. It builds a new adapter and a
     * horizontal layout manager for the template row.
     */
    private void setupTemplateList(List<PuzzleTemplate> list) {
        templateAdapter = new PictureAdapter(this, list);
        templateAdapter.setListener(this);
        binding.rvTemplate.setAdapter(templateAdapter);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        binding.rvTemplate.setLayoutManager(llm);
        binding.rvTemplate.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The first item gets 30dp on the left so the row starts inset; the others get
                // 15dp on both sides, which leaves 30dp between neighbours.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = DensityUtil.dpToPx(30f);
                    outRect.right = DensityUtil.dpToPx(15f);
                } else {
                    outRect.left = DensityUtil.dpToPx(15f);
                    outRect.right = DensityUtil.dpToPx(15f);
                }
            }
        });
    }

    /**
     * Runs presenter loading on a TaskExecutor task off the main thread. The onReady callback
     * makes no assumption about its thread, so the first-template selection is posted back to the
     * UI thread.
     */
    private void loadImageResource(CommonConfig.Config request) {
        TaskExecutor.execute(new NamedTask("initImageWare") {
            @Override
            public void run() {
                puzzleEditor.loadImages(request, new ImageStore.Callback() {
                    @Override
                    public void onReady(ImageStore imageStore) {
                        Debug.b("puzzle", "图片仓库准备完成");
                        // If the template list has not arrived yet there is no adapter, so no
                        // initial selection is made.
                        if (templateAdapter != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    templateAdapter.select(0);
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * Reuses a fragment already registered under the "BaseShareFragment" tag, otherwise creates
     * one with the path, the fixed value 16 under EXTRA_SHARE_PIC_FROM and the needSave flag.
     * Arguments are only set on creation, so a reused fragment keeps its earlier path.
     */
    void showShareFragment(String imagePath, boolean needSave) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        shareFragment = (ShareFragment) fragmentManager.findFragmentByTag("BaseShareFragment");
        if (shareFragment == null) {
            Bundle args = new Bundle();
            args.putString("EXTRA_SAVE_PIC_PATH", imagePath);
            args.putInt("EXTRA_SHARE_PIC_FROM", 16);
            args.putBoolean("EXTRA_SAVE_PIC_SUCCESSFUL", true);
            args.putBoolean("EXTRA_NEED_SAVE_PIC", needSave);
            shareFragment = ShareFragment.newInstance(args);
        }
        // Adds the fragment into fl_share the first time and only shows it when it is already
        // attached.
        if (!shareFragment.isAdded()) {
            transaction.add(R.id.fl_share, shareFragment, "BaseShareFragment");
        } else {
            transaction.show(shareFragment);
        }
        // commitAllowingStateLoss lets the transaction run even after the activity state has been
        // saved; the change is then not kept in that saved state.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void closeShareFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (shareFragment != null) {
            transaction.remove(shareFragment);
            transaction.commitAllowingStateLoss();
            shareFragment = null;
        }
    }

    @Override
    public void onPictureItemSelected(PuzzleTemplate item, int position, boolean scroll) {
        if (vm == null || null == item) {
            return;
        }
        vm.selectTemplate(item, position, scroll);

    }

    @Override
    public void onEditCanceled() {
    }

    @Override
    public void onProportionChanged(WorldSizeInfo worldSizeInfo) {
        if (puzzleEditor != null) {
            puzzleEditor.changeProportion(worldSizeInfo);
            StatisticsAgent.logEvent("puzzle_proportion", "比例", worldSizeInfo.getName());
        }
    }

    @Override
    protected void initData() {
        puzzleCount = getIntent().getIntExtra("KEY_PUZZLE_NUM", 1);
        puzzleEditor = new PuzzlePresenter(binding.puzzleContainer, binding.puzzleView, puzzleCount);
        puzzleEditor.setViewListener(this);
        hueBinder = new ImageObserver(PuzzlePresenter.class, "image_hue");
        hueBinder.observe(puzzleEditor);
        contentBinder = new ImageObserver(PuzzlePresenter.class, "content");
        contentBinder.observe(puzzleEditor);
        observeViewModel();
    }

    @Override
    protected void initView() {
        binding = DataBindingUtil.setContentView(this, getLayoutId());
        binding.seekBarSize.setOnSeekBarChangeListener(this);
        binding.ivSave.setOnClickListener(this);
        binding.ivBack.setOnClickListener(this);
        borderController = new SizeTipHelper(binding.sizeTipLayout, binding.sizeTipTitle, binding.sizeTipValue);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        borderController.commit(this);
        StatisticsAgent.logEvent("puzzle_frame", "边框滑竿", seekBar.getProgress() + "");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }


    /**
     * Asks for confirmation only when the observers report changes; otherwise finishes at once.
     */
    public void exitWithConfirm() {
        if (hasEditedContent()) {
            AlertDialogUtils.show(getString(R.string.alert_dialog_img_edit_back_title),
                    getString(R.string.ok), dialog -> {
                        dialog.dismiss();
                        finish();
                    }, getString(com.renvozo.effects.R.string.cancel));
        } else {
            finish();
        }
    }

    /**
     * Request code 9 is matched in onActivityResult, which reads the chosen picture back.
     */
    public void openAlbumForReplace() {
        Intent intent = new Intent(this, MyPageAlbumActivity.class);
        intent.putExtra("KEY_REPLACE_PUZZLE", true);
        startActivityForResult(intent, 9);
    }

    public void saveImage() {
        // When MemoryUtils reports too little space for the 50 it is asked about, nothing is
        // saved. Instead the user is offered the cleaner and the alert impression is logged.
        if (!MemoryUtils.hasEnoughSpace(50)) {
            AlertDialogUtils.show(ResourceUtils.getString(R.string.unable_to_save), ResourceUtils.getString(R.string.unable_to_save_explain),
                    ResourceUtils.getString(R.string.clean_now), dialog -> {
                        StorageUtils.openCleaner(this);
                        StatisticsAgent.logEvent("save_storage_alert_clean", "来源", "拼图");
                        dialog.dismiss();
                    }, ResourceUtils.getString(R.string.unable_to_save_later), null, true);
            StatisticsAgent.logEvent("save_storage_alert_imp", "来源", "拼图");
            return;
        }
        // The same flag goes into the presenter's save and into the callback, where it picks which
        // share flow runs.
        boolean hasEdited = hasEditedContentForSave();
        ImageSaveCallback listener = new ImageSaveCallback(this, hasEdited);
        puzzleEditor.save(listener, hasEdited);
    }

    /**
     * Same check as hasEditedContent but passes true to isEdited. An exception counts as no hue
     * edit, while a content result read before the failure is kept; for example, content true and
     * then a hue exception still returns true.
     */
    private boolean hasEditedContentForSave() {
        boolean contentEdited = false;
        boolean hueEdited;
        try {
            contentEdited = contentBinder.isEdited(puzzleEditor, true);
            hueEdited = hueBinder.isEdited(puzzleEditor, true);
        } catch (Exception e) {
            Debug.c(e);
            hueEdited = false;
        }
        return contentEdited || hueEdited;
    }

    /**
     * Passes false to isEdited. If the content check throws, both flags stay false, so no edits
     * are reported and the exit skips confirmation.
     */
    private boolean hasEditedContent() {
        boolean contentEdited = false;
        boolean hueEdited;
        try {
            contentEdited = contentBinder.isEdited(puzzleEditor, false);
            hueEdited = hueBinder.isEdited(puzzleEditor, false);
        } catch (Exception e) {
            Debug.c(e);
            hueEdited = false;
        }
        return contentEdited || hueEdited;
    }

    /**
     * Connects four streams: templates build the template row, the config starts image loading, a
     * selected template goes to the presenter, and layouts build the proportion row. All four are
     * bound to this activity's lifecycle.
     */
    private void observeViewModel() {
        vm.getTemplatesLiveData().observe(this, this::setupTemplateList);
        vm.getConfigLiveData().observe(this, this::loadImageResource);
        vm.getSelectedTemplateLiveData().observe(this, pictureItem -> {
            if (puzzleEditor != null) {
                puzzleEditor.selectPicture(pictureItem, true, this);
            }
        });
        vm.getLayoutsLiveData().observe(this, this::setupPuzzleList);
    }


    /**
     * Builds the proportion row the same way as the template row, but with 40dp leading space and
     * 20dp sides.
     */
    private void setupPuzzleList(List<WorldSizeInfo> worldSizeInfos) {
        ProportionAdapter proAdapter = new ProportionAdapter(this, worldSizeInfos);
        proAdapter.setListener(this);
        binding.rvProportion.setAdapter(proAdapter);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        binding.rvProportion.setLayoutManager(llm);
        binding.rvProportion.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = DensityUtil.dpToPx(40f);
                    outRect.right = DensityUtil.dpToPx(20f);
                } else {
                    outRect.left = DensityUtil.dpToPx(20f);
                    outRect.right = DensityUtil.dpToPx(20f);
                }
            }
        });

        // Posting waits until the row is laid out, so its window position and height are real
        // before the one-time guide is placed over it.
        binding.rvProportion.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                binding.rvProportion.getLocationInWindow(location);
                showClipArea(location[1], binding.rvProportion.getHeight());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9) {
            if (resultCode == RESULT_OK) {
                CAImageInfo cloudAlbumBean = (CAImageInfo) data.getSerializableExtra("KEY_PUZZLE_REPLACE_URL");
                if (puzzleEditor != null && cloudAlbumBean != null) {
                    int index = puzzleEditor.getSelectedPosition();
                    // -1 means no slot is selected, so the pick is dropped.
                    if (index == -1) {
                        return;
                    }
                    if (vm != null) {
                        vm.replaceImage(index, cloudAlbumBean);
                        // With a single-picture puzzle the event carries index 0; with a count of
                        // 4 and slot 2 selected, it carries 2.
                        PuzzleEvent event = new PuzzleEvent(puzzleCount == 1 ? 0 : index, cloudAlbumBean);
                        EventBus.getDefault().post(event);
                    }
                    // The dialog stays up until the presenter's replace callback fires; that
                    // callback is moved back to the UI thread to dismiss it.
                    showWaitingDialog();
                    TaskExecutor.execute(new NamedTask("replaceImagePipWare") {
                        @Override
                        public void run() {
                            puzzleEditor.replaceImage(index, cloudAlbumBean.getImagePath(),
                                    done -> runOnUiThread(() -> dismissWaitingDialog()));
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onAlbumRequest() {
        openAlbumForReplace();
    }

    /**
     * Cancelable with back but not by an outside touch; shown only while the activity is not
     * finishing and the dialog is not already visible.
     */
    private void showWaitingDialog() {
        if (waitingDialog == null) {
            waitingDialog = new LoadingDialog.LoadingDialogBuilder(this)
                    .setStyle(R.style.waitingDialog)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(false)
                    .build();
        }

        if (!isFinishing() && !waitingDialog.isShowing()) {
            waitingDialog.show();
        }

    }

    /**
     * Package-visible so SaveResultRunnable can call it; does nothing if the dialog was never
     * built or is already hidden.
     */
    final void dismissWaitingDialog() {
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
    }

    /**
     * Highlights a band starting at offset with the given height. The inner rect spans from 15dp
     * inside each screen edge, and the mask rect from 10dp inside, 5dp taller above and below. For
     * example, offset 1200 and height 150 give an inner band of 1200 to 1350.
     */
    public void showClipArea(float offset, int height) {
        // the clip guide is shown only once
        if (!GuideConfig.isPuzzleGuideShown(this)) {
            // The flag is stored before the guide appears, so it will not show again even if the
            // user never taps it.
            GuideConfig.setPuzzleGuideShown(this, true);
            Rect rect = new Rect();
            Rect bgRect = new Rect();
            int left = DensityUtil.dpToPx(15f);
            int top = (int) offset;
            int right = DensityUtil.getScreenWidth() - DensityUtil.dpToPx(15f);
            int bottom = top + height;
            rect.set(left, top, right, bottom);
            int bgLeft = DensityUtil.dpToPx(10f);
            int bgTop = top - DensityUtil.dpToPx(5f);
            int bgRight = DensityUtil.getScreenWidth() - DensityUtil.dpToPx(10f);
            int bgBottom = bottom + DensityUtil.dpToPx(5f);
            bgRect.set(bgLeft, bgTop, bgRight, bgBottom);
            binding.guideMask.setClipRect(bgRect);
            binding.guideView.setClipRect(rect);
            binding.guideView.setVisibility(View.VISIBLE);
            // Tapping the guide hides it.
            binding.guideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    binding.guideView.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vm.initFromIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        // Skipped when initData never created the presenter.
        super.onDestroy();
        if (puzzleEditor != null) {
            puzzleEditor.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (shareFragment != null) {
                shareFragment.dismiss();
            } else {
                exitWithConfirm();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            exitWithConfirm();
        } else if (id == R.id.iv_save) {
            saveImage();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (null == puzzleEditor) return;
        float value = (float) progress / 100;
        value = (value * 30) / 750;
        puzzleEditor.setSizeProgress(value);
        borderController.show(this, getString(R.string.puzzle_size), "+" + progress);
    }

    @Override
    public void onPageEnd() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsAgent.logEvent("puzzle_start_edit_imp");
    }
}
