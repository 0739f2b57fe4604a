/*
 * Dark-circle removal panel with two states: when a face is found, a seek bar sets an automatic
 * strength; otherwise, or when the user chooses it, the user paints a mask whose brush radius a
 * thumb slider sets. Each native operation (apply, cancel, undo, strength, painted mask) runs as a
 * WaitingDialog stored in currentTask. canStartTask blocks a new task while that field is set or
 * the activity is gone. notifyHostReady picks the starting state from nativeController.hasFace,
 * and setHandModeState swaps the seek bar and thumb and turns drawing on or off. Tasks reach the
 * UI through runOnUiThread, and a Handler posts the delayed help tip.
 */
package app.beauty.panel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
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
import com.renvozo.beautyplusme.beautify.nativecontroller.DarkCirclesController;
import com.renvozo.beautyplusme.beautify.nativecontroller.StackedProcessor;
import com.renvozo.beautyplusme.beautify.widget.ChooseThumbView;
import com.renvozo.beautyplusme.beautify.widget.WaitingDialog;
import com.renvozo.beautyplusme.beautify.widget.gesturewidget.DrawMaskImageView;
import com.renvozo.hwbusinesskit.core.utils.DimensionUtils;
import app.settings.BeautySettings;

/**
 * 黑眼圈消除
 */
public final class DarkCirclesFragment extends HandModeFragment implements SeekBar.OnSeekBarChangeListener,
        DrawMaskImageView.OnDrawMaskListener, DrawMaskImageView.CustomPaintAppearanceDrawer {

    /**
     * Paint surface for the manual mask; each finished stroke arrives in onDrawMask and is handed
     * to a bitmap task.
     */
    DrawMaskImageView maskView;
    private SeekBar alphaSeekBar;
    private ChooseThumbView thumbView;

    /**
     * The running native task; while it is non-null, canStartTask reports true and every new task
     * request is dropped, not queued.
     */
    WaitingDialog currentTask = null;
    DarkCirclesController nativeController;
    /**
     * Set when notifyHostReady finds no face; it lets onManualHandClick pass its guard and stops
     * onAutoHandClick from fading the auto tip.
     */
    private boolean autoUnavailable = false;

    /**
     * Panel title shown beside the value in showValue; it stays empty until onViewCreated loads it
     * from resources.
     */
    private String label = "";
    /**
     * True only during the automatic entry in notifyHostReady, so that entry keeps the existing
     * mask instead of resetting it.
     */
    private boolean autoApplying = false;
    View tipHelpView;
    /**
     * Set when the help tip has been shown fewer than three times; it is cleared once the delayed
     * show is scheduled.
     */
    boolean showHelpTip = false;
    /**
     * Set to null in onDestroyView, so every user checks for null before posting or removing
     * callbacks.
     */
    private Handler handler = new Handler();

    /**
     * Returns true when no new task may begin: there is no activity, the activity is finishing, or
     * a task is already held in currentTask. Callers start work only on false.
     */
    private boolean canStartTask() {
        return this.activity == null || this.activity.isFinishing() || this.currentTask != null;
    }

    /**
     * Maps a strength of 0..1 to a diameter of 12 to 26 dp and halves it to get the radius; for
     * example, 0.5 gives (12 + 7) / 2 = 9.5 dp, converted to pixels.
     */
    private void applyStrength(float strength, boolean isAnimate) {
        float radius = (12.0f + 14.0f * strength) / 2.0f;
        radius = DimensionUtils.dp2px(radius);
        maskView.setPenRadius(radius, isAnimate);
    }

    // Let the helper tasks reach the base apply and cancel.
    void superStartPreload() {
        // Calls the base version directly; calling startPreload() here would go through the
        // override below and start another task instead.
        super.startPreload();
    }

    void superCancelBase() {
        super.cancelBase();
    }

    @Override
    protected void onAllReady() {
        // Posts a non-exit bitmap refresh once every preload part is ready.
        refreshPanel(false);
    }

    /**
     * Posts a BitmapUpdateRunnable on the UI thread with the exit flag (true from onPauseView);
     * does nothing without an activity.
     */
    final void refreshPanel(final boolean isExit) {
        if (activity == null)
            return;
        activity.runOnUiThread(new BitmapUpdateRunnable(this, isExit));
    }

    @Override
    protected void logPageEvent() {
        // Posts the hand-view refresh before the base class logs the page event.
        onHandReset();
        super.logPageEvent();
    }

    @Override
    protected void initReadyBarrier() {
        // An already processed result is undone through an undo task before the base barrier is
        // set up; the undo is skipped if another task is running.
        if (nativeController != null && nativeController.isProcessed()) {
            onUndoClick();
        }
        super.initReadyBarrier();
    }

    /**
     * Starts a strength task for the given seek progress; with no controller, or while another
     * task runs, this progress is dropped.
     */
    private void startProgressTask(int progress) {
        if (nativeController != null && !canStartTask()) {
            currentTask = new DarkCircleStrengthTask(DarkCirclesFragment.this, activity, false, progress);
            currentTask.startTask();
        }
    }

    @Override
    protected StackedProcessor createPreloadModel() {
        if (nativeController == null)
            nativeController = new DarkCirclesController();
        return nativeController;
    }

    @Override
    protected void startPreload() {
        if (nativeController != null && !canStartTask()) {
            currentTask = new DarkCircleApplyTask(DarkCirclesFragment.this, activity, false);
            currentTask.startTask();
        }
    }

    @Override
    protected void cancelBase() {
        if (nativeController != null && !canStartTask()) {
            currentTask = new DarkCircleCancelTask(DarkCirclesFragment.this, activity, false);
            currentTask.startTask();
        }
    }


    @Override
    protected void onAutoHandClick() {
        if (isHandModeActive())
            return;
        if (manualSelected && autoTipText != null && !autoUnavailable) {
            manualSelected = false;
            fadeOutView(autoTipText);
        }
        logAutoUseOnce();
        if (nativeController != null && nativeController.hasFace()) {
            setHandModeState(true);
        } else {
            ToastUtils.show(BeautyPlusMeApplication.getInstance(), R.string.beauty_main_not_auto_model);
        }
    }

    @Override
    protected void onManualHandClick() {
        if (!isHandModeActive() && !autoUnavailable)
            return;
        if (nativeController != null) {
            setHandModeState(false);
        }
    }

    @Override
    protected void onUndoClick() {
        if (nativeController != null && !canStartTask()) {
            currentTask = new DarkCircleUndoTask(DarkCirclesFragment.this, activity, false);
            currentTask.startTask();
        }
    }

    @Override
    protected void onHandReset() {
        if (activity == null || nativeController == null)
            return;
        activity.runOnUiThread(new DarkCircleRefreshRunnable(this));
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        if (fromUser) {
            showValue(label, progress, false);
        }
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
        final int progress = seekBar.getProgress();
        showValue(label, progress, false);
        logSlideOnce();
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        onDismissSeekbarAdjustTip();
        final int progress = seekBar.getProgress();
        startProgressTask(progress);
    }

    @Override
    public void onDrawStart() { }

    @Override
    public void onDrawEnd() { }

    @Override
    public void onDrawMask(@Nullable final Bitmap overlay) {
        if (nativeController == null || canStartTask())
            return;
        currentTask = new DarkCircleBitmapTask(DarkCirclesFragment.this, activity, false, overlay);
        currentTask.startTask();
    }

    @Override
    public boolean drawPaintAppearance(@NonNull final Canvas canvas, @NonNull final Paint backPaint,
                     final int color, final float shapeSize,
                     final float strokeWidth, final float centerX, final float centerY) {
        backPaint.setColor(color);
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeWidth(strokeWidth);
        canvas.drawCircle(centerX, centerY, shapeSize, backPaint);
        return true;
    }

    @Override
    protected void onPauseView() {
        refreshPanel(true);
    }

    @Override
    protected void setHandModeState(boolean isHand) {
        super.setHandModeState(isHand);
        if (isHand) {
            if (alphaSeekBar.getVisibility() != View.VISIBLE) {
                alphaSeekBar.setVisibility(View.VISIBLE);
            }
            if (thumbView.getVisibility() != View.GONE) {
                thumbView.setVisibility(View.GONE);
            }
            thumbView.setUnchecked();
            if (!autoApplying) {
                maskView.resetMask();
            }
            if (nativeController != null) {
                nativeController.resetProcessed();
            }
            setUndoEnabled(false);
            // Setting the progress here does not call showValue through onProgressChanged, because
            // fromUser is false; hence the explicit call on the next line.
            alphaSeekBar.setProgress(BeautyConstants.getDefaultDarkCircleStrength());
            showValue(label, alphaSeekBar.getProgress(), true);
            // This strength task is skipped if another task is still running.
            startProgressTask(alphaSeekBar.getProgress());
        } else {
            if (alphaSeekBar.getVisibility() != View.GONE) {
                alphaSeekBar.setVisibility(View.GONE);
            }
            if (thumbView.getVisibility() != View.VISIBLE) {
                thumbView.setVisibility(View.VISIBLE);
            }
            thumbView.setChecked();
            if (nativeController != null) {
                onHandReset();
            }
        }
        maskView.setDrawEnabled(!isHand);
        maskView.setShowWindow(!isHand);
        maskView.setShowPaint(!isHand);
    }

    @Override
    public void onBackPressed() {
        if (tipHelpView != null && tipHelpView.getVisibility() == View.VISIBLE) {
            tipHelpView.setVisibility(View.GONE);
        } else
            super.onBackPressed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.beauty_dark_circles_fragment, container, false);
        maskView = root.findViewById(R.id.iv_beauty_acne_view);
        maskView.setOnDrawMaskListener(this);
        maskView.setCustomPaintAppearanceDrawer(this);
        maskView.setMaskAlpha(0.4f);
        thumbView = root.findViewById(R.id.ctv_beauty_aiming_size);
        thumbView.setOnCheckedPositionListener(new ThumbListener());
        alphaSeekBar = root.findViewById(R.id.sb_beauty_auto);
        alphaSeekBar.setOnSeekBarChangeListener(this);
        setUndoEnabled(false);
        refreshPanel(false);
        return root;
    }

    @Override
    public void onDestroyView() {
        if (handler != null) {
            handler.removeCallbacks(helpRunnable);
            handler = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        label = getString(R.string.beauty_main_dark_circles);
        titleView.setText(label);
        if (BeautySettings.isToggleOn(BeautyPlusMeApplication.getInstance(), "SP_KEY_SHOW_DARK_CIRCLES_AUTO_NEW")) {
            setUndoTip(true);
        }
        tipHelpView = view.findViewById(R.id.tip_help);
        tipHelpView.setOnClickListener(new TipCloseListener(this));
        setHelpVisible(true);
        if (BeautySettings.getIntValue(activity, "SP_KEY_SHOW_DARK_CIRCLES_HELP_TIP") < 3) {
            showHelpTip = true;
            BeautySettings.incrementInt(activity, "SP_KEY_SHOW_DARK_CIRCLES_HELP_TIP");
        }
    }

    @Override
    public void notifyHostReady() {
        super.notifyHostReady();
        if (nativeController != null && nativeController.hasFace()) {
            autoUnavailable = false;
            autoApplying = true;
            logAutoUseOnce();
            setHandModeState(true);
            autoApplying = false;
        } else {
            autoUnavailable = true;
            ToastUtils.show(BeautyPlusMeApplication.getInstance(), R.string.beauty_main_not_auto_model);
            if (showHelpTip) {
                showHelpTip = false;
                if (handler != null)
                    handler.postDelayed(helpRunnable, 2000L);
            }
            // This passes the manual guard because autoUnavailable was just set.
            onManualHandClick();
        }
        thumbView.setChecked();
        thumbView.setmPosition(2);
        applyStrength(0.5f, false);
    }

    /**
     * Links the thumb slider to the brush radius: continuous offsets are used directly as
     * strength, and snapped positions are divided by 4.
     */
    private class ThumbListener implements ChooseThumbView.OnCheckedPositionListener {

        private ThumbListener() { }

        @Override
        public void onPress() {
            // Logs the page event on press only while the auto state is active.
            if (isHandModeActive())
                logPageEvent();
        }

        @Override
        public void onOffsetChanged(float offset) {
            applyStrength(offset, true);
            logSlideOnce();
        }

        @Override
        public void onPositionChanged(int position) {
            // Position 2 gives 0.5, the same strength that notifyHostReady sets.
            applyStrength((float) position / 4.0f, true);
        }

        @Override
        public void onStop() {
            // Ends the paint-size change animation when the thumb is released.
            maskView.setShowPaintChangeAnim(false);
        }
    }

    @Override
    protected void showHelp() {
        if (handler != null) {
            handler.removeCallbacks(helpRunnable);
        }
        if (tipHelpView != null && tipHelpView.getVisibility() != View.VISIBLE) {
            tipHelpView.setVisibility(View.VISIBLE);
        }
    }


}
