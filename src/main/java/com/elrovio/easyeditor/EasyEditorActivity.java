/*
 * Hosts the one-screen photo editor. It wires a GL renderer, a gesture controller that owns the
 * view matrix, a face controller and a panel helper to a view model whose LiveData drive what is
 * shown. Gestures produce one matrix that is pushed to the renderer, the face controller and the
 * overlay. The view model's face data, effects and edit events switch the screen between mode 0
 * (face work, with the switch-face button) and mode 1 (edit effects with a reset view). Saving
 * leads to a share fragment, and a result fragment can be laid over the editor and removed again.
 * Many steps log analytics events.
 */
package com.elrovio.easyeditor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.transition.TransitionManager;

import core.base.helper.AppFeatureFlags;
import com.elrovio.utils.ToastUtils;

import com.elrovio.autocamera.ShortcutPopupFragment;
import com.elrovio.autocamera.TryPopupFragment;
import com.elrovio.beautymain.opengl.MTGLSurfaceView;
import com.elrovio.beautyplus.BaseActivity;
import com.elrovio.beautyplus.ShareFragment;
import com.elrovio.beautyplus.databinding.ActivityEasyEditorBinding;
import com.elrovio.beautyplus.home.HomeDataCache;
import com.renvozo.beautyplusme.web.WebEntity;
import com.elrovio.camera.beauty.WebEntityHolder;
import com.elrovio.easyeditor.entity.EditEffectEnum;
import com.elrovio.easyeditor.entity.EffectEntity;
import com.elrovio.easyeditor.render.EditorRenderer;
import com.elrovio.easyeditor.widget.EasyEditorGestureController;
import com.elrovio.helpcapture.HelpSelfieConfig;
import com.elrovio.mypage.MyPageAlbumActivity;
import com.elrovio.statistics.StatisticsAgent;
import com.elrovio.util.PressTimer;
import com.elrovio.util.ThreadUtils;
import com.elrovio.util.ViewUtils;
import com.elrovio.util.common.ArMaterialGroupCallback;
import com.elrovio.util.common.ClickThrottle;
import com.elrovio.widget.dialog.DialogListener;
import com.elrovio.widget.dialog.alert.AlertDialogUtils;
import com.renvozo.beautyplusme.R;
import com.renvozo.library.util.display.DensityUtil;
import com.renvozo.shortcut.core.ShortcutCreator;

import java.util.HashMap;
import java.util.Map;

public class EasyEditorActivity extends BaseActivity implements ShareFragment.ShareFragmentListener {
    public static final String IMAGE_PATH = "IMAGE_PATH";
    public static final String EXTRA_SOURCE = "EXTRA_SOURCE";
    /**
     * Static, so the count is shared by every instance in the process; it is raised on each save
     * and stops at 3.
     */
    public static int tipShowCount;
    /**
     * Created at the end of observeViewModel, started on each resume and read on each pause to log
     * time spent on screen.
     */
    private PressTimer durationTracker;
    private ActivityEasyEditorBinding binding;
    private EasyEditorViewModel viewModel;
    private EditorRenderer renderer;
    private EasyEditorGestureController gestureController;
    private FaceController faceController;
    private EditPanelHelper stateHelper;
    private EasyEditorResultFragment resultFragment;
    private ShareFragment shareFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_easy_editor);
        viewModel = ViewModelProviders.of(this).get(EasyEditorViewModel.class);

        // If the renderer cannot be built the activity finishes at once. Returning here leaves the
        // gesture, face and panel objects unset; Android then goes straight to onDestroy, which
        // only uses binding, already set above.
        try {
            renderer = new EditorRenderer(binding.glSurfaceView.getGLThreadExecutor());
        } catch (Throwable throwable) {
            finish();
            return;
        }

        // Order matters: setupViews needs the renderer, observeViewModel creates the face
        // controller and panel helper that earlier listeners call later, and bindGestureCallbacks
        // registers on that face controller.
        setupViews();
        observeViewModel();
        bindGestureCallbacks();
    }

    @Override
    protected void onStart() {
        super.onStart();
        StatisticsAgent.logEvent("easyeditor_appr", "source", viewModel.getSource());
    }

    @Override
    protected void onResume() {
        super.onResume();
        durationTracker.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Logs time since the last start, so each pause reports its own visit to the screen.
        StatisticsAgent.logEvent("easyeditor_time", "time", "" + durationTracker.getElapsedTime());
    }

    @Override
    public void finish() {
        super.finish();
        // Every exit path resets the shared app flag to 0; the session effect observer sets it to
        // 2 while effects exist.
        AppFeatureFlags.setFlag(this, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        binding.faceSelectView.dismiss();
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void setupViews() {
        binding.glSurfaceView.setRenderer(renderer);

        gestureController = new EasyEditorGestureController();
        // One matrix from the gesture controller is fanned out to the renderer, the face
        // controller and the overlay guide, keeping image, face points and guide aligned.
        gestureController.setMatrixListener(values -> {
            renderer.setMatrix(values);
            faceController.setMatrix(values);
            binding.overlayView.updateGuide(values);
        });
        gestureController.setGestureListener(new GestureCallback());
        binding.glSurfaceView.setOnTouchListener(gestureController);

        binding.btnRedo.setOnClickListener(v -> {
            // Clicks less than 150 ms after the previous one are dropped, so one tap cannot undo
            // or redo twice.
            if (ClickThrottle.isFastClick(150L)) {
                return;
            }
            binding.faceSelectView.hideTip();
            viewModel.redo();
        });

        binding.btnUndo.setOnClickListener(v -> {
            if (ClickThrottle.isFastClick(150L)) {
                return;
            }
            binding.faceSelectView.hideTip();
            viewModel.undo();
        });

        // Undo and redo start disabled; the undo/redo state observer enables them once history
        // exists.
        ViewUtils.setEnabled(binding.btnRedo, false);
        ViewUtils.setEnabled(binding.btnUndo, false);

        binding.btnBack.setOnClickListener(v -> onBackPressed());
        // Consumes every event, so the button acts as hold-to-compare and never fires a click.
        // Down shows the original image at half alpha; up or cancel restores the effect and logs
        // one compare.
        binding.btnCompare.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setAlpha(0.5f);
                renderer.setShowOriginal(true);
                binding.faceSelectView.hideTip();
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                v.setAlpha(1f);
                renderer.setShowOriginal(false);
                binding.faceSelectView.hideTip();
                StatisticsAgent.logEvent("easyeditor_compare");
            }
            return true;
        });

        // Enabled only by the session effect observer, once the session effect reports a change.
        ViewUtils.setEnabled(binding.btnCompare, false);

        // Places the arrow start at the horizontal centre, 208 dp above the screen bottom: on a
        // 1920 px screen at 3x density that is 1920 - 624 = 1296 px.
        int maxOffset = DensityUtil.getScreenHeight() - DensityUtil.dip2px(208.0F);
        binding.arrowView.setStartPoint(DensityUtil.getScreenWidth() / 2f, maxOffset);

        binding.btnSave.setOnClickListener(v -> {
            binding.faceSelectView.hideTip();
            viewModel.save(faceController);
            if (tipShowCount < 3) {
                tipShowCount++;
            }
        });

        binding.btnSwitchMode.setOnClickListener(v -> {
            // With no face the switch is refused and a toast is shown, so face mode cannot be
            // entered without a face.
            if (faceController.getFaceCount() < 1) {
                ToastUtils.show(R.string.need_face);
                return;
            }

            // toggleEditMode returns the new mode. In mode 0 the view animates to the selected
            // face, first passed through normalizeFaceIndex to get a valid index. In mode 1 the
            // matrix is reset and the panel selection is cleared.
            if (toggleEditMode() == 0) {
                //face
                int faceIndex = faceController.normalizeFaceIndex(viewModel.getSelectedFaceIndex());
                Matrix faceMatrix = faceController.getFaceMatrix(faceIndex);
                gestureController.animateToMatrix(faceMatrix, null);
                stateHelper.selectFace(faceIndex, -1);
                binding.faceSelectView.showTip();
                StatisticsAgent.logEvent("easyeditor_switch_mode", "模块", "美颜");
            } else {
                //edit
                binding.faceSelectView.hideTip();
                gestureController.animateReset((MTGLSurfaceView.RenderReadyCallback) null);
                stateHelper.selectEffect((EffectEntity)null);
                StatisticsAgent.logEvent("easyeditor_switch_mode", "模块", "编辑");
            }
        });
    }

    protected void observeViewModel() {
        // setupViews has already run and its listeners call faceController and stateHelper; both
        // must exist before any touch or click, so they are created here before the observers.
        stateHelper = new EditPanelHelper(this);
        faceController = new FaceController();

        // Needs the renderer's output helper, so it can only run after the renderer was built in
        // onCreate.
        viewModel.init(getIntent(), renderer.getOutputHelper());

        viewModel.getSourceBitmap().observe(this, srcBitmap -> {
            // A null bitmap means the image could not be loaded, so the screen closes instead of
            // editing nothing.
            if (srcBitmap == null) {
                finish();
                return;
            }
            renderer.setSourceBitmap(srcBitmap);
            faceController.setImageSize(srcBitmap.getWidth(), srcBitmap.getHeight());
            binding.overlayView.setSrcBitmap(srcBitmap);
        });

        // Controller updates run in the listener's own thread, while view changes are posted to
        // the UI thread. Syncing the current gesture matrix here makes renderer and face points
        // match the new viewport before the next gesture.
        renderer.setOnViewportChangeListener((width, height, positionMatrix) -> {
            gestureController.setViewport(width, height, positionMatrix);

            // sync view size to renderer and faceController
            renderer.setMatrix(gestureController.getMatrix());
            faceController.setViewSize(width, height);
            faceController.setMatrix(gestureController.getMatrix());
            binding.overlayView.setAdjustCube(positionMatrix);

            ThreadUtils.runOnUiThread(() -> {
                updateFaceBarPosition(height, positionMatrix);
                binding.overlayView.updateGuide(gestureController.getMatrix(), true);
                stateHelper.onViewportChanged();
            });
        });

        binding.faceSelectView.setFaceController(faceController);

        viewModel.getFaceData().observe(this, editEntity -> {
            if (editEntity == null) {
                return;
            }
            faceController.setFaceData(editEntity);

            if (editEntity.getFaceCount() == 0) {
                // From face mode, so that the buttons show edit mode also when a recreated
                // screen gets the faces again while the view model already holds edit mode.
                viewModel.setEditMode(0);
                toggleEditMode();
                stateHelper.selectEffect((EffectEntity)null);
            }

            // With two or more faces the switch-face hint is hidden after 5 seconds.
            if (editEntity.getFaceCount() > 1) {
                ThreadUtils.postDelayed(() -> {
                    binding.switchFaceTip.setVisibility(View.GONE);
                    TransitionManager.beginDelayedTransition(binding.btnSwitchFace);
                }, 5000L);
            }
        });

        viewModel.getFaceInfoList().observe(this, faceInfos -> {
            faceController.setFaceInfoList(faceInfos);
        });

        viewModel.getResultBitmap().observe(this, resultBitmap -> renderer.setEffectBitmap(resultBitmap));

        viewModel.getLoadingState().observe(this, isLoading -> {
            if (isLoading) {
                showLoading();
            } else {
                dismissLoading();
            }
        });

        // After saving, the face selector is suspended and the share fragment is shown with the
        // saved path marked as saved.
        viewModel.getSavedImagePath().observe(this, selectedFinalImage -> {
            AppFeatureFlags.setFlag(this, 0);
            binding.faceSelectView.suspend();
            showShareFragment(false, selectedFinalImage, true, null);
        });

        viewModel.getSessionEffect().observe(this, sessionEffect -> {
            AppFeatureFlags.setFlag(this, viewModel.hasEffect() ? 2 : 0);
            ViewUtils.setEnabled(binding.btnCompare, sessionEffect != null && sessionEffect.isChanged(false));
        });

        // Face data are updated first. The preview is then read on the output helper's queue, so
        // it reflects the newly applied effect, and the overlay gets it on the UI thread; a null
        // read leaves the overlay as it was.
        viewModel.getEffectChange().observe(this, editEntity -> {
            faceController.applyEffect(editEntity);

            renderer.getOutputHelper().queueEvent(() -> {
                Bitmap resultBitmap = renderer.getOutputHelper().readPreviewBitmap();
                if (resultBitmap != null) {
                    ThreadUtils.runOnUiThread(() -> binding.overlayView.setSrcBitmap(resultBitmap));
                }
            });
        });

        durationTracker = PressTimer.create();
    }

    /**
     * Reads the final bitmap on the output helper's queue, then on the UI thread hides the
     * controls, turns off live effect rendering and suspends face selection before adding the
     * result fragment. resetEditor undoes each step.
     */
    public void showResultFragment() {
        showLoading();
        renderer.getOutputHelper().queueEvent(() -> {
            Bitmap resultBitmap = getRenderer().getOutputHelper().readResultBitmap();
            ThreadUtils.runOnUiThread(() -> {
                dismissLoading();
                hideControls();
                getRenderer().setEffectEnabled(false);
                binding.faceSelectView.suspend();
                resultFragment = new EasyEditorResultFragment();
                resultFragment.setBitmap(resultBitmap);
                // commitAllowingStateLoss lets the add go through even if the activity's state was
                // already saved while the bitmap was being read.
                getSupportFragmentManager().beginTransaction()
                        .add(binding.resultContainer.getId(), resultFragment, EasyEditorResultFragment.TAG)
                        .commitAllowingStateLoss();
            });
        });
    }

    /**
     * Mode 1 hides the switch-face button with alpha 0 and no clicks; showControls brings it back
     * only in mode 0, so the two methods keep that rule.
     */
    public void hideControls() {
        binding.topBar.setAlpha(0f);
        binding.bottomPanel.setAlpha(0f);
        binding.btnBack.setVisibility(View.GONE);
        binding.btnSwitchFace.setAlpha(0f);
        binding.btnSwitchFace.setClickable(false);
        binding.btnCompare.setVisibility(View.GONE);
        binding.bottomMenu.setVisibility(View.GONE);
        binding.btnSwitchMode.setVisibility(View.GONE);
        binding.btnSave.setVisibility(View.GONE);
    }

    public void showControls() {
        binding.topBar.setAlpha(1f);
        binding.bottomPanel.setAlpha(1f);
        binding.btnBack.setVisibility(View.VISIBLE);

        if (viewModel.getEditMode() == 0) {
            binding.btnSwitchFace.setAlpha(1f);
            binding.btnSwitchFace.setClickable(true);
        }

        binding.btnCompare.setVisibility(View.VISIBLE);
        binding.bottomMenu.setVisibility(View.VISIBLE);
        binding.btnSwitchMode.setVisibility(View.VISIBLE);
        binding.btnSave.setVisibility(View.VISIBLE);
    }

    /**
     * commitNow removes the result fragment at once, before face selection and effect rendering
     * resume under it; resultFragment is cleared last so onBackPressed no longer routes to it.
     */
    public void resetEditor() {
        showControls();

        if (resultFragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .remove(resultFragment)
                    .commitNowAllowingStateLoss();
        }

        binding.faceSelectView.resume();
        getRenderer().setEffectEnabled(true);

        stateHelper.selectEffect((EffectEntity) null);
        resultFragment = null;
    }

    @Override
    public void onBackPressed() {
        // Back is offered in turn to the open panel, the share fragment and the result fragment;
        // only when none handles it does the editor close.
        if (viewModel.getCurrentPanel() != null && viewModel.getCurrentPanel().handleBackPressed()) {
            return;
        }

        if (shareFragment != null && shareFragment.isAdded()) {
            shareFragment.dismiss();
            return;
        }

        if (resultFragment != null) {
            resultFragment.onBackPressed();
            return;
        }
        binding.faceSelectView.hideTip();
        Runnable runnable = () -> {
            EasyEditorActivity.super.onBackPressed();
            StatisticsAgent.logEvent("easyeditor_back");
            AppFeatureFlags.setFlag(this, 0);
        };

        // With unsaved effects the exit waits for confirmation in a dialog; otherwise it closes at
        // once. Both paths run the same runnable, which logs the exit and resets the flag.
        if (viewModel.hasEffect()) {
            AlertDialogUtils.show(getString(R.string.alert_dialog_img_edit_back_title),
                    getString(R.string.exit),
                    (dialog) -> {
                        runnable.run();
                        dialog.dismiss();
                    },
                    getString(com.renvozo.effects.R.string.cancel));
        } else {
            runnable.run();
        }
    }

    @EasyEditorViewModel.EditMode
    private int toggleEditMode() {
        if (viewModel.getEditMode() == 0) {
            binding.btnSwitchFace.setAlpha(0f);
            binding.btnSwitchFace.setClickable(false);
            binding.tvMode.setText(R.string.beauty_main_tab_beauty);
            binding.tvModeIcon.setText(R.string.if_beauty);

            viewModel.setEditMode(1);
        } else {
            binding.btnSwitchFace.setAlpha(1f);
            binding.btnSwitchFace.setClickable(true);
            binding.tvMode.setText(R.string.beauty_main_tab_edit);
            binding.tvModeIcon.setText(R.string.if_adjust);
            binding.faceBar.setVisibility(View.GONE);

            viewModel.setEditMode(0);
        }
        return viewModel.getEditMode();
    }


    /**
     * Compares the source extra with the same fixed value used for IS_SHORTCUT in
     * showShareFragment; a missing extra gives false, since equals is called on the literal.
     */
    protected boolean isFromShortcut() {
        Intent intent = getIntent();
        String source = intent.getStringExtra(EXTRA_SOURCE);
        if ("桌面快捷方式".equals(source)) {
            return true;
        }
        return false;
    }

    private class GestureCallback implements EasyEditorGestureController.GestureListener {
        public void onMatrixUpdate(float[] newMatrix) {
            // Hands each gesture matrix to the face controller as a preview.
            faceController.setPreviewMatrix(newMatrix);
        }

        @Override
        public void onPan() {
            binding.faceSelectView.hideTip();
            binding.arrowView.hideLabel();
            hideControls();
        }

        @Override
        public void onTouchUp() {
            showControls();
        }

        public void onAnimationEnd() {
            // The overlay is shown again only while a panel is open.
            if (stateHelper.getCurrentPanel() != null) {
                binding.overlayView.show();
            }

            showControls();
            // Counts only animations started by a double tap. onTouchDown and each report clear
            // the flag, so pinch or reset animations are not reported.
            if (zoomed) {
                StatisticsAgent.logEvent("easyeditor_clk_zoom");
                zoomed = false;
            }
        }

        @Override
        public void onPinch() {
            binding.overlayView.hideImmediately();
            binding.faceSelectView.hideTip();
            binding.arrowView.hideLabel();
            hideControls();
        }

        // set by a double tap zoom, reported once its animation ends
        boolean zoomed;

        @Override
        public void onTouchDown() {
            zoomed = false;
        }

        @Override
        public void onLongPressStart() {
        }

        @Override
        public void onLongPressEnd() {
        }

        @Override
        public void onTap(float[] coordinates) {
            // A tap on a face selects it through the face select listener.
            faceController.onTap(coordinates);
        }

        public void onDoubleTap() {
            zoomed = true;
            binding.overlayView.hideImmediately();
            binding.faceSelectView.hideTip();
            binding.arrowView.hideLabel();
            hideControls();
        }
    }

    @Override
    public void onShareFragmentClosed() {
        // The transaction is committed only when a share fragment exists; the container is hidden
        // in every case.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (shareFragment!= null) {
            transaction.remove(shareFragment);
            transaction.commitAllowingStateLoss();
            shareFragment = null;
        }

        binding.shareContainer.setVisibility(View.GONE);
        View curFragment = stateHelper.getCurrentPanel();
        // Face selection stays suspended while the default panel is current and resumes for any
        // other panel.
        if (curFragment != binding.defaultPanel) {
            binding.faceSelectView.resume();
        }
    }

    public void createShortcut() {
        // Shows the shortcut popup, asks ShortcutCreator for an editor shortcut that opens
        // MyPageAlbumActivity, and logs success with the trigger and feature name.
        ShortcutPopupFragment fragment = new ShortcutPopupFragment();
        fragment.show();
        ShortcutCreator.create(this,
                "EASY_EDITOR",
                getString(R.string.easy_editor),
                R.drawable.ic_shortcut_ee,
                MyPageAlbumActivity.class);

        Map<String, String> param = new HashMap<>(2);
        param.put("触发方式", "保存");
        param.put("feature", "Easy_Editor");
        StatisticsAgent.logEventMap("feature_shortcut_creat_suc", param);
    }

    public ActivityEasyEditorBinding getBinding() {
        return binding;
    }

    public EasyEditorGestureController getGestureController() {
        return gestureController;
    }

    public FaceController getFaceController() {
        return faceController;
    }

    public EasyEditorViewModel getViewModel() {
        return viewModel;
    }

    public EditorRenderer getRenderer() {
        return renderer;
    }

    /**
     * Cleared by the first face-ready event, so only that event zooms to the first face.
     */
    private boolean needsInitialMatrix = true;

    private void bindGestureCallbacks() {
        faceController.setOnFaceReadyListener(() -> {
            // Cleared even when face 0 has no matrix, so a later face-ready event never zooms by
            // itself.
            if (needsInitialMatrix) {
                Matrix faceMatrix = faceController.getFaceMatrix(0);
                if (faceMatrix != null) {
                    binding.faceSelectView.selectPoint(0, -1);
                    gestureController.animateToMatrix(faceMatrix, () -> {
                        binding.faceSelectView.showTip();
                    });
                }
                needsInitialMatrix = false;
            }

            // With no face the mode switch is dimmed to 0.3 alpha but still clickable and shows
            // the toast; switch-face is shown only with two or more faces.
            ThreadUtils.runOnUiThread(() -> {
                binding.btnSwitchMode.setAlpha(faceController.getFaceCount() > 0 ? 1f : 0.3f);
                binding.btnSwitchMode.setVisibility(View.VISIBLE);
                binding.btnSwitchFace.setVisibility(faceController.getFaceCount() > 1 ? View.VISIBLE : View.GONE);
            });
        });

        faceController.setOnFaceSelectListener((id, action, pointF, outerAction) -> {
            // Action -1 selects only the face: the tip is shown and, outside mode 1, the face
            // panel opens without moving the view. Any other action leaves mode 1 first.
            if (action == -1) {
                binding.faceSelectView.showTip();
                if (viewModel.getEditMode() != 1) {
                    binding.arrowView.hideLabel();
                    stateHelper.selectFace(id, action);
                }
            } else {
                binding.faceSelectView.hideTip();
                Runnable afterMove = () -> {
                    faceController.setTouchPoint(pointF);
                    binding.arrowView.setStartPointF(pointF);
                    stateHelper.selectFace(id, action);
                };

                boolean fromEditMode = viewModel.getEditMode() == 1;
                if (fromEditMode) {
                    toggleEditMode();
                }

                // If the same face is already selected with a part, and the call does not come
                // from mode 1, the part is applied at once. Otherwise the view animates to the
                // face and then applies it; with no face matrix nothing is applied.
                if (!fromEditMode && id == viewModel.getSelectedFaceIndex() && viewModel.getSelectedPart() != -1) {
                    afterMove.run();
                } else {
                    Matrix faceMatrix = faceController.getFaceMatrix(id);
                    if (faceMatrix != null) {
                        gestureController.animateToMatrix(faceMatrix, afterMove);
                    }
                }
            }
            binding.faceSelectView.selectPoint(id, action);
            // Always reports the selection as handled.
            return true;
        });

        binding.btnSwitchFace.setOnClickListener(v -> {
            // Adds one to the selected index and lets normalizeFaceIndex turn it into a valid face
            // index; the panel changes only after the zoom animation ends.
            int faceHash = faceController.normalizeFaceIndex(viewModel.getSelectedFaceIndex() + 1);
            binding.faceSelectView.selectPoint(faceHash, -1);

            Matrix faceMatrix = faceController.getFaceMatrix(faceHash);
            if (faceMatrix != null) {
                gestureController.animateToMatrix(faceMatrix, () -> {
                    binding.faceSelectView.showTip();
                    stateHelper.selectFace(faceHash, -1);
                });
            }
            StatisticsAgent.logEvent("easyeditor_switch_face");
        });

        viewModel.getUndoRedoState().observe(this, undoRedoState -> {
            // A null state counts as neither undoable nor redoable, so both buttons are disabled.
            boolean undoable = undoRedoState != null && undoRedoState.canUndo();
            boolean redoable = undoRedoState != null && undoRedoState.canRedo();
            ViewUtils.setEnabled(binding.btnRedo, redoable);
            ViewUtils.setEnabled(binding.btnUndo, undoable);
        });

        viewModel.getEditEvent().observe(this, editEntity -> {
            if (editEntity == null) {
                return;
            }
            // Beauty events switch to mode 0 and resume face selection. The view animates only
            // when the face changes or the event came from mode 1 and a face matrix exists;
            // otherwise the event is applied where the view stands.
            if (editEntity.getBeautyEffect() != null) {
                boolean fromEditMode = viewModel.getEditMode() == 1;
                if (fromEditMode) {
                    toggleEditMode();
                    binding.faceSelectView.resume();
                }

                boolean changeFace = editEntity.getFaceIndex() != viewModel.getSelectedFaceIndex() || fromEditMode;
                Matrix faceMatrix = faceController.getFaceMatrix(editEntity.getFaceIndex());

                if (changeFace && faceMatrix != null) {
                    gestureController.animateToMatrix(faceMatrix, () -> stateHelper.applyEditEvent(editEntity));
                } else {
                    stateHelper.applyEditEvent(editEntity);
                }
            } else if (editEntity.getEditEffect() != null || editEntity.getExtraEffect() != null) {
                boolean fromBeautyMode = viewModel.getEditMode() == 0;
                if (fromBeautyMode) {
                    toggleEditMode();
                }

                gestureController.animateReset(() -> stateHelper.applyEditEvent(editEntity));

                if (editEntity.getEditEffect() != null
                        && editEntity.getEditEffect().getEffect() == EditEffectEnum.Filter) {
                    binding.faceSelectView.suspend();
                } else {
                    binding.faceSelectView.resume();
                }
            }
        });
    }

    /**
     * Both starters put the image path and source into the intent; the source is read back by
     * isFromShortcut and showShareFragment.
     */
    public static void start(Activity activity, String imagePath, String source) {
        Intent intent = new Intent(activity, EasyEditorActivity.class);
        intent.putExtra(IMAGE_PATH, imagePath);
        intent.putExtra(EXTRA_SOURCE, source);
        activity.startActivity(intent);
    }

    public static void startWithWebEntity(Activity activity, String imagePath, String source, WebEntity webEntity) {
        Intent intent = new Intent(activity, EasyEditorActivity.class);
        intent.putExtra(IMAGE_PATH, imagePath);
        intent.putExtra(EXTRA_SOURCE, source);
        intent.putExtra("KEY_WEB_ENTITY", webEntity);
        activity.startActivity(intent);
    }

    /**
     * For a view 2000 px high with positionMatrix[7] of 0.5, the box is 1000 px and the offset is
     * 1000 minus EDGE_MARGIN_PX. The face bar sits at half that offset plus 15 dp, but never lower
     * than 75 dp.
     */
    private void updateFaceBarPosition(int viewHeight, float[] positionMatrix) {
        float boxHeight = viewHeight * positionMatrix[7];
        float offset = viewHeight - EasyEditorGestureController.EDGE_MARGIN_PX - boxHeight;

        float margin = Math.max(DensityUtil.dip2px(75), DensityUtil.dip2pxFloat(15) + offset / 2f);
        ViewUtils.setBottomMargin(binding.faceBar, (int) margin);
    }

    private void showShareFragment(boolean needSaveToAlbum,
                                   String savedImagePath,
                                   boolean saveSuccessful,
                                   WebEntityHolder webEntityHolder) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // Reuses a share fragment already registered under the tag, so arguments are built only
        // for a new one, while the web entity holder is set on every call.
        shareFragment = (ShareFragment) fm.findFragmentByTag("BaseShareFragment");
        if (shareFragment == null) {
            Bundle argument = new Bundle();
            argument.putInt("EXTRA_SHARE_PIC_FROM", 17);
            argument.putBoolean("EXTRA_NEED_SAVE_PIC", needSaveToAlbum);
            argument.putString("EXTRA_SAVE_PIC_PATH", savedImagePath);
            argument.putBoolean("EXTRA_SAVE_PIC_SUCCESSFUL", saveSuccessful);
            argument.putBoolean("IS_SHORTCUT", "桌面快捷方式".equals(getIntent().getStringExtra(EXTRA_SOURCE)));
            shareFragment = ShareFragment.newInstance(argument);
        }
        shareFragment.setWebEntityHolder(webEntityHolder);

        // An already-added fragment is not replaced again; only the container is made visible.
        if (!shareFragment.isAdded()) {
            ft.replace(R.id.fl_share_container, shareFragment, "BaseShareFragment");
            ft.commitAllowingStateLoss();
        }

        binding.shareContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Confirm, cancel and close all lead to the same share fragment for the saved image.
     */
    private void showShareDialog(int dialogId, String finalImagePath) {
        HomeDataCache.getInstance().showShortcutDialog(this, dialogId,
                new DialogListener.ShortcutDialogListener() {
                    @Override
                    public void onConfirm(Context context, int type) {
                        showShareFragment(false,finalImagePath, true, null);
                    }

                    @Override
                    public void onCancel() {
                        showShareFragment(false, finalImagePath, true, null);
                    }

                    @Override
                    public void onClose() {
                        showShareFragment(false, finalImagePath, true, null);
                    }
                }, false);
    }

    /**
     * Shows a popup offering to try a shortcut. Try dismisses it, logs and creates the shortcut;
     * close logs only when the close was a click. An impression is logged and the popup is
     * recorded as shown, so callers can check whether it has already appeared.
     */
    public void showShortcutPopup() {
        TryPopupFragment popupFragment = new TryPopupFragment();
        Bundle argument = new Bundle();
        argument.putString("imgUrl", "https://images.example/image/46c5a331977c2f1a2f9499f6a383c490.jpg");
        popupFragment.setArguments(argument);
        popupFragment.setOnTryClickListener(view -> {
            popupFragment.dismiss();
            Map<String, String> param = new HashMap<>(2);
            param.put("feature", "Easy_Editor");
            StatisticsAgent.logEventMap("feature_shortcut_popup_try", param);
            createShortcut();
        });
        popupFragment.setOnCloseListener((ArMaterialGroupCallback<Boolean>) isClick -> {
            if (isClick) {
                Map<String, String> param = new HashMap<>(2);
                param.put("feature", "Easy_Editor");
                StatisticsAgent.logEventMap("feature_shortcut_popup_close", param);
            }
        });
        popupFragment.show();

        Map<String, String> param = new HashMap<>(2);
        param.put("feature", "Easy_Editor");
        StatisticsAgent.logEventMap("feature_shortcut_popup_imp", param);

        HelpSelfieConfig.setShortcutPopupShown(true);
    }
}
