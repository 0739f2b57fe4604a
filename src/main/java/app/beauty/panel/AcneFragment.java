/*
 * Runs the blemish-removal panel: an AimingImageView shows the image, and each edit (strength
 * pass, aim capture, undo, apply, cancel) is a WaitingDialog task stored in currentTask. A new
 * task starts only while currentTask is null and the activity exists and is not finishing. When
 * the host is ready, the panel enters auto mode with a strength bar if the processor reports a
 * face; otherwise it falls back to manual aiming with a size thumb. Results reach the view on the
 * UI thread through updateOnUi and applyResult. Apply and cancel are rerouted into tasks, while
 * superStartPreload and superCancelBase still reach the base versions.
 */
package app.beauty.panel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.elrovio.utils.ToastUtils;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.app.BeautyPlusMeApplication;
import com.renvozo.beautyplusme.beautify.data.BeautyConstants;
import com.renvozo.beautyplusme.beautify.nativecontroller.AcneProcessor;
import com.renvozo.beautyplusme.beautify.nativecontroller.StackedProcessor;
import com.renvozo.beautyplusme.beautify.widget.ChooseThumbView;
import com.renvozo.beautyplusme.beautify.widget.WaitingDialog;
import com.renvozo.beautyplusme.beautify.widget.gesturewidget.AimingImageView;
import com.renvozo.core.types.NativeBitmap;
import app.settings.BeautySettings;
import com.renvozo.hwbusinesskit.core.utils.DimensionUtils;

/**
 * 去痘
 * @see AcneProcessor
 */
public final class AcneFragment extends HandModeFragment implements SeekBar.OnSeekBarChangeListener,
        AimingImageView.CustomAimPointAppearanceDrawer, AimingImageView.OnAimingListener {

    /**
     * 显示图像
     */
    AimingImageView aimingView;

    /**
     * 具体逻辑
     */
    AcneProcessor nativeController;

    /**
     * 选择瞄准器
     */
    private ChooseThumbView thumbView;

    /**
     * 强度调节
     */
    private SeekBar strengthBar;

    /**
     * 当前正在执行的任务
     */
    WaitingDialog currentTask = null;

    /**
     * Panel title, read from resources in onViewCreated and used as the label of every strength
     * value shown; it stays empty before then.
     */
    private String acneLabel = "";

    /**
     * Set in onViewCreated while the stored help counter is below 3; notifyHostReady consumes it
     * on the manual fallback to schedule the help overlay.
     */
    boolean helpShown = false;

    /**
     * 帮助提示
     */
    View tipHelpView;

    /**
     * Posts the delayed help overlay; onDestroyView sets it to null, so every later use checks for
     * null first.
     */
    private Handler handler = new Handler();

    /**
     * True only while notifyHostReady switches to auto mode, so setHandModeState skips
     * aimingView.reset() during that first switch.
     */
    private boolean autoRunning = false;

    /**
     * Set when no face was found at host ready. It lets onManualHandClick rerun the manual setup
     * although the panel is already manual, and it keeps onAutoHandClick from fading the auto tip.
     */
    private boolean autoUnavailable = false;

    /**
     * Every task start checks this: no activity, a finishing activity or a pending task each count
     * as busy, and the request is dropped rather than queued.
     */
    private boolean isTaskBusy() {
        return activity == null || activity.isFinishing() || currentTask != null;
    }

    /**
     * 设置瞄准圈大小
     *
     * @param value   [0, 1]>范围 [12, 26]<单位 [dp]
     * @param animate 是否添加动画
     */
    private void setAimRadius(float value, boolean animate) {
        // Maps value onto a diameter of 12 to 26 dp and halves it; for example, 0.5 gives (7 + 12)
        // / 2 = 9.5 dp, 0 gives 6 dp and 1 gives 13 dp.
        float radius = DimensionUtils.dpToPx((value * 14 + 12) / 2);
        aimingView.setAimPointRadius(radius, animate);
    }

    private void startAcneTask(int strength) {
        if (nativeController == null || isTaskBusy()) {
            return;
        }

        // Holding the task in currentTask makes isTaskBusy true, which blocks undo, apply, cancel
        // and aim captures until the field is cleared.
        currentTask = new AcneStrengthTask(this, activity, false, strength);
        currentTask.startTask();
    }

    /**
     * Posts AcneImageUpdateRunnable with the flag; onPauseView passes true and the other callers
     * here pass false. With no activity, nothing is posted.
     */
    final void updateOnUi(boolean first) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new AcneImageUpdateRunnable(this, first));
    }

    /**
     * Shows the processor's current result; undo and compare follow its state.
     */
    final void applyResult(NativeBitmap result) {
        // The bitmap is swapped only when it exists, is not recycled and still has an image. The
        // undo and compare buttons update either way and are disabled when there is no processor.
        if (result != null && !result.isRecycled() && result.getImage() != null) {
            aimingView.setImageBitmap(result.getImage());
        }
        setUndoEnabled(nativeController != null && nativeController.canUndo());
        setContrastEnabled(nativeController != null && nativeController.isModified());
    }

    /**
     * A task ended (false): the result is shown again.
     */
    final void setProcessing(boolean processing) {
        // Only the end of a task does anything: it redraws the result through updateOnUi(false).
        if (!processing) {
            updateOnUi(false);
        }
    }

    // Let the helper tasks reach the base apply and cancel.
    void superStartPreload() {
        // Calls HandModeFragment.startPreload, which runs the base applyChanges and bypasses the
        // task-starting override below.
        super.startPreload();
    }

    /**
     * Calls HandModeFragment.cancelBase, which is the base cancelChanges, bypassing the override
     * that starts AcneCancelTask.
     */
    void superCancelBase() {
        super.cancelBase();
    }

    @Override
    protected void onAllReady() {
        // Once everything is ready, the current result is redrawn.
        updateOnUi(false);
    }

    @Override
    protected void logPageEvent() {
        // Refreshes first; the base version then sets manual mode through this class's
        // setHandModeState override.
        onHandReset();
        super.logPageEvent();
    }

    @Override
    protected void initReadyBarrier() {
        // A processed result is undone first, through a task that is skipped when busy, before the
        // base switches to manual mode.
        if (nativeController != null && nativeController.isProcessed()) {
            onUndoClick();
        }
        super.initReadyBarrier();
    }

    @Override
    protected void startPreload() {
        // HandModeFragment.applyChanges routes here, so apply runs AcneApplyTask instead of the base
        // apply. It silently does nothing when busy or when there is no controller.
        if (nativeController == null || isTaskBusy()) {
            return;
        }

        currentTask = new AcneApplyTask(this, activity, false);
        currentTask.startTask();
    }

    @Override
    protected void cancelBase() {
        // Cancelling also runs as a task, AcneCancelTask, and is dropped while another task is
        // running.
        if (nativeController == null || isTaskBusy()) {
            return;
        }

        currentTask = new AcneCancelTask(this, activity, false);
        currentTask.startTask();
    }

    @Override
    protected void onAutoHandClick() {
        // Clicking auto while already in auto does nothing.
        if (isHandModeActive()) {
            return;
        }

        // After the user has picked manual, the next auto click fades the auto tip and clears
        // manualSelected, so the fade happens once; it is skipped when auto was unavailable.
        if (manualSelected && autoTipText != null && !autoUnavailable) {
            manualSelected = false;
            fadeOutView(autoTipText);
        }

        logAutoUseOnce();
        // Without a face the mode does not change, and only a toast is shown.
        if (nativeController == null || !nativeController.hasFace()) {
            ToastUtils.show(BeautyPlusMeApplication.getInstance(),
                    R.string.beauty_main_not_auto_model);
            return;
        }

        setHandModeState(true);
    }

    @Override
    protected void onManualHandClick() {
        // Ignored when already manual, except after a failed auto start: handModeActive is still
        // false at host ready, and autoUnavailable lets the call through to set up manual mode.
        if (!isHandModeActive() && !autoUnavailable) {
            return;
        }

        if (nativeController == null) {
            return;
        }

        setHandModeState(false);
    }

    @Override
    protected void onUndoClick() {
        if (nativeController == null || isTaskBusy()) {
            return;
        }

        currentTask = new AcneUndoTask(this, activity, false);
        currentTask.startTask();
    }

    @Override
    protected void onHandReset() {
        // The refresh runs on the UI thread through AcneRefreshRunnable, and only when both an
        // activity and a processor exist.
        if (activity == null || nativeController == null) {
            return;
        }

        activity.runOnUiThread(new AcneRefreshRunnable(this));
    }

    @Override
    public void onAimCaptured(@Nullable Bitmap screenshot, @NonNull PointF center, float radius) {
        // A captured aim area starts AcneAimTask with the screenshot; captures made while a task
        // is running are dropped.
        if (nativeController == null || isTaskBusy()) {
            return;
        }

        currentTask = new AcneAimTask(this, activity, false, screenshot);
        currentTask.startTask();
    }

    @Override
    public boolean drawAimPoint(@NonNull Canvas canvas, @NonNull Paint paint, int backgroundColor, float radius, float strokeWidth, float centerX, float centerY) {
        // Draws the aim point as a filled circle in the module colour, then a ring of strokeWidth
        // in the background colour on the same radius.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.beauty_submodule_aiming_area_color));
        canvas.drawCircle(centerX, centerY, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(backgroundColor);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawCircle(centerX, centerY, radius, paint);
        return true;
    }

    @Override
    public void onTipDismissed() {

    }

    @Override
    protected void setHandModeState(boolean autoState) {
        // The base records the mode and restyles the footer before the panel's own views change.
        super.setHandModeState(autoState);

        if (autoState) {
            if (strengthBar.getVisibility() != View.VISIBLE) {
                strengthBar.setVisibility(View.VISIBLE);
            }

            if (thumbView.getVisibility() != View.GONE) {
                thumbView.setVisibility(View.GONE);
            }

            thumbView.setUnchecked();
            // The automatic first switch from notifyHostReady keeps the aiming view's state; other
            // switches to auto reset it.
            if (!autoRunning) {
                aimingView.reset();
            }

            // 自动时重新处理
            if (nativeController != null) {
                nativeController.resetProcessed();
            }
            setUndoEnabled(false);

            // Each switch to auto restarts from the default strength and runs a pass at that
            // value, so an earlier slider position is not kept.
            strengthBar.setProgress(BeautyConstants.getDefaultAcneStrength());
            showValue(acneLabel, strengthBar.getProgress(), true);
            startAcneTask(strengthBar.getProgress());
        } else {
            if (strengthBar.getVisibility() != View.GONE) {
                strengthBar.setVisibility(View.GONE);
            }

            if (thumbView.getVisibility() != View.VISIBLE) {
                thumbView.setVisibility(View.VISIBLE);
            }

            thumbView.setChecked();
            if (nativeController != null) {
                // Manual mode redraws the current result.
                onHandReset();
            }
        }

        // Aiming, its window and the aim point are enabled only in manual mode.
        aimingView.setAimingEnabled(!autoState);
        aimingView.setShowWindow(!autoState);
        aimingView.setShowAimPoint(!autoState);
    }

    @Override
    public void onPointChanged() {

    }

    @Override
    public void onBackPressed() {
        // Back first closes a visible help overlay; only a second press reaches the base handling.
        if (tipHelpView != null && tipHelpView.getVisibility() == View.VISIBLE) {
            tipHelpView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.beauty_acne_fragment, container, false);
        aimingView = (AimingImageView) view.findViewById(R.id.iv_beauty_acne_view);
        aimingView.setOnAimingListener(this);
        aimingView.setCustomAimPointAppearanceDrawer(this);
        strengthBar = (SeekBar) view.findViewById(R.id.sb_beauty_auto);
        strengthBar.setOnSeekBarChangeListener(this);
        // undoButton is found later, in HandModeFragment.onViewCreated, so this call finds it null
        // and does nothing.
        setUndoEnabled(false);
        updateOnUi(false);
        return view;
    }

    @Override
    public void onDestroyView() {
        if (handler != null) {
            // Drops a pending help post, and the null handler makes later showHelp and
            // notifyHostReady calls skip posting.
            handler.removeCallbacks(helpRunnable);
            handler = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags show the value here; setHandModeState shows the programmatic default itself.
        if (fromUser) {
            showValue(acneLabel, progress, false);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        showValue(acneLabel, progress, false);
        logSlideOnce();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        onDismissSeekbarAdjustTip();
        // Processing runs once on release, not for each progress step.
        startAcneTask(seekBar.getProgress());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        acneLabel = getString(R.string.beauty_main_acne);
        titleView.setText(acneLabel);
        thumbView = (ChooseThumbView) view.findViewById(R.id.ctv_beauty_aiming_size);
        thumbView.setOnCheckedPositionListener(new ThumbSelectionListener());

        // 设置自动时提示
        if (BeautySettings.isToggleOn(BeautyPlusMeApplication.getInstance(), "SP_KEY_SHOW_ACNE_AUTO_NEW")) {
            setUndoTip(true);
        }
        aimingView.setAimingEnabled(true);
        aimingView.setShowWindow(true);
        aimingView.setShowAimPoint(true);
        tipHelpView = view.findViewById(R.id.tip_help);
        tipHelpView.setOnClickListener(new HideOverlayClickListener(this));
        setHelpVisible(true);

        // The help overlay is offered on the first three views: stored counts 0, 1 and 2 set
        // helpShown and increment the counter, and from 3 on it stays off.
        if (BeautySettings.getIntValue(activity, "SP_KEY_SHOW_ACNE_HELP_TIP") < 3) {
            helpShown = true;
            BeautySettings.incrementInt(activity, "SP_KEY_SHOW_ACNE_HELP_TIP");
        }
    }

    @Override
    public void notifyHostReady() {
        super.notifyHostReady();

        // 尝试直接处理
        if (nativeController != null && nativeController.hasFace()) {
            // autoRunning brackets only this call, so this switch to auto keeps the aiming view's
            // state.
            autoRunning = true;
            autoUnavailable = false;
            logAutoUseOnce();
            setHandModeState(true);
            autoRunning = false;
        } else {
            autoUnavailable = true;
            ToastUtils.show(BeautyPlusMeApplication.getInstance(),
                    R.string.beauty_main_not_auto_model);
            // The help overlay appears 2000 ms later, once, and only when onViewCreated allowed
            // it.
            if (helpShown) {
                helpShown = false;
                if (handler != null) {
                    handler.postDelayed(helpRunnable, 2000L);
                }
            }
            // Forces manual setup; autoUnavailable, set just above, lets the call pass the
            // already-manual check.
            onManualHandClick();
        }
        // In both outcomes the size thumb starts checked at the middle size.
        thumbView.setChecked();
        // Position 2 matches radius value 0.5, since onPositionChanged maps position / 4.
        thumbView.setmPosition(2);
        setAimRadius(0.5f, false);
    }

    @Override
    protected StackedProcessor createPreloadModel() {
        // The processor is created once and reused; the same instance serves as nativeController
        // and as the preload model.
        if (nativeController == null) {
            nativeController = new AcneProcessor();
        }
        return nativeController;
    }

    @Override
    protected void showHelp() {
        // Removes the delayed post, so the timer does not show the overlay a second time.
        if (handler != null) {
            handler.removeCallbacks(helpRunnable);
        }

        if (tipHelpView != null && tipHelpView.getVisibility() != View.VISIBLE) {
            tipHelpView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPauseView() {
        // Pausing sends true to the image update, unlike the other callers here.
        updateOnUi(true);
    }

    private class ThumbSelectionListener implements ChooseThumbView.OnCheckedPositionListener {
        @Override
        public void onPress() {
        }

        @Override
        public void onOffsetChanged(float offsetRatio) {
            // Dragging sets the radius from the continuous offset ratio, with animation.
            setAimRadius(offsetRatio, true);
            logSlideOnce();
        }

        @Override
        public void onPositionChanged(int position) {
            // A snapped position maps to position / 4, so position 4 gives 1.0 and a 13 dp radius,
            // and position 0 gives 6 dp.
            setAimRadius(position * 1.0f / 4, true);
        }

        @Override
        public void onStop() {
            // Turns off the aim-point size animation when the thumb interaction ends.
            aimingView.setShowAimPointChangeAnim(false);
        }
    }

}
