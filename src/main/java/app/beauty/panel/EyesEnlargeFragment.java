/*
 * Eye-enlarge panel with two modes over one lazily created EyeEnlargeController. In auto mode the
 * seek bar strength is applied to the detected face through ApplyStrengthTask when the user lets
 * go. In manual mode the user aims a circle on the image and each aim runs ApplyPointTask. Each
 * native step here (strength, aim, confirm, cancel, release) is a WaitingDialog task stored in
 * currentTask, and a new one is refused while that field is set. notifyHostReady picks the
 * starting mode from whether the controller found a face, and the thumb control sizes the aiming
 * circle.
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
import com.renvozo.beautyplusme.beautify.nativecontroller.EyeEnlargeController;
import com.renvozo.beautyplusme.beautify.nativecontroller.StackedProcessor;
import com.renvozo.beautyplusme.beautify.widget.ChooseThumbView;
import com.renvozo.beautyplusme.beautify.widget.WaitingDialog;
import com.renvozo.beautyplusme.beautify.widget.gesturewidget.AimingImageView;
import com.renvozo.hwbusinesskit.core.utils.DimensionUtils;
import app.settings.BeautySettings;

/**
 * 美眼
 */
public final class EyesEnlargeFragment extends BaseAimingFragment
    implements AimingImageView.OnAimingListener, SeekBar.OnSeekBarChangeListener, AimingImageView.AimPointAppearanceDrawer
{

    /**
     * Help overlay; a back press hides it before the fragment handles back.
     */
    View tipView;
    private ChooseThumbView thumbView;
    private SeekBar seekBar;
    AimingImageView aimingView;

    EyeEnlargeController nativeController;
    /**
     * Task now running; while it is non-null, isBusy refuses to start another.
     */
    WaitingDialog currentTask = null;
    private String currentTitle = "";
    /**
     * True only while notifyHostReady enters auto mode, so setAutoMode keeps the aiming view as it
     * is instead of resetting it.
     */
    private boolean autoRunning = false;
    /**
     * Set when the help tip still has showings left; notifyHostReady consumes it once.
     */
    boolean showHelpTip = false;
    /**
     * Posts the delayed help tip. It is nulled in onDestroyView so later posts are skipped.
     */
    private Handler handler = new Handler();
    /**
     * Set when no face was found. It lets onManualClick run setAutoMode(false) even when not in
     * auto mode, and stops onAutoClick from clearing the new badge.
     */
    private boolean lock = false;

    /**
     * Busy also covers a missing or finishing activity, so no task starts without a live host.
     */
    private boolean isBusy() {
        return activity == null || activity.isFinishing() || currentTask != null;
    }

    /**
     * 设置瞄准框大小
     */
    private void setAimingSize(final float scale, final boolean update) {
        // The diameter grows linearly from 20 dp at scale 0 to 60 dp at scale 1; e.g. scale 0.5
        // gives 40 dp, so a 20 dp radius converted to pixels.
        final float r = DimensionUtils.dpToPx(20.0f + 40 * scale) / 2.0f;
        aimingView.setAimPointRadius(r, update);
    }

    private void startTask(final int percent) {
        if (nativeController == null || isBusy()) {
            return;
        }
        // percent is the seek bar progress handed to ApplyStrengthTask. The task is stored before
        // it starts, so other actions are refused while it is set.
        currentTask = new ApplyStrengthTask(this, activity, false, percent);
        currentTask.startTask();
    }

    final void updateView(final boolean animated) {
        if (activity == null) {
            return;
        }
        // The image refresh is posted to the UI thread. onCompareDown passes true and onCompareUp
        // passes false.
        activity.runOnUiThread(new UpdateImageRunnable(this, animated));
    }

    @Override
    protected void onCompareUp() {
        updateView(false);
    }

    @Override
    protected void exitAutoMode() {
        // The auto-mode result is committed before the base class leaves auto mode.
        applyResult();
        super.exitAutoMode();
    }

    @Override
    protected void onClose() {
        // Only a processed controller has a result to release.
        if (nativeController != null && nativeController.isProcessed()) {
            releaseResult();
        }
        super.onClose();
    }

    @Override
    protected void onConfirm() {
        if (nativeController == null || isBusy()) {
            return;
        }
        // Confirm, cancel and release share the same busy guard, so none runs while another eye
        // task is pending.
        currentTask = new EnlargeConfirmTask(this, activity, false);
        currentTask.startTask();
    }

    @Override
    protected void onCancel() {
        if (nativeController == null || isBusy()) {
            return;
        }
        currentTask = new CancelTask(this, activity, false);
        currentTask.startTask();
    }

    @Override
    protected void onAutoClick() {
        if (isAutoMode()) {
            return;
        }
        // The new badge on the auto tab is cleared on the first auto click, unless lock is set.
        if (showAutoNew && autoTabView != null && !lock) {
            showAutoNew = false;
            hideNewBadge(autoTabView);
        }
        // The auto tab is marked selected even when no face is found; in that case only the toast
        // follows and setAutoMode is not called.
        onAutoSelected();
        if (nativeController == null || !nativeController.hasFace()) {
            ToastUtils.show(BeautyPlusMeApplication.getInstance(), R.string.beauty_main_not_auto_model);
        } else {
            setAutoMode(true);
        }
    }

    @Override
    protected void onManualClick() {
        // Normally returns when already manual. lock forces the manual setup to run anyway, which
        // notifyHostReady relies on.
        if (!isAutoMode() && !lock) {
            return;
        }
        if (nativeController != null) {
            setAutoMode(false);
        }
    }

    @Override
    protected void releaseResult() {
        if (nativeController == null || isBusy()) {
            return;
        }
        currentTask = new ReleaseTask(this, activity, false);
        currentTask.startTask();
    }

    @Override
    protected void applyResult() {
        if (activity == null || nativeController == null) {
            return;
        }
        // Applied on the UI thread through ApplyResultRunnable. Unlike the task-based methods,
        // this path does not check isBusy.
        activity.runOnUiThread(new ApplyResultRunnable(this));
    }

    @Override
    public void onAimed(@Nullable final Bitmap bitmap, @NonNull final PointF point, final float size) {
        if (nativeController == null || isBusy()) {
            return;
        }
        currentTask = new ApplyPointTask(this, activity, false, point, size);
        currentTask.startTask();
    }

    @Override
    public boolean drawAimPoint(@NonNull final Canvas canvas, @NonNull final Paint paint, final int colorPattern, final float radius, final float strokeWidth, final float cx, final float cy) {
        // Draws a tinted filled disc, its outline in the pattern color, then a cross whose bars
        // reach half the radius each way. For radius 40, the vertical bar runs from 20 px above
        // the centre to 20 px below it.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.beauty_submodule_aiming_area_color));
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(colorPattern);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.beauty_submodule_aiming_cross_color));
        final float t = radius * 0.5f;
        canvas.drawLine(cx, cy - t, cx, cy + t, paint);
        canvas.drawLine(cx - t, cy, cx + t, cy, paint);
        // Returns true after drawing the aim point itself.
        return true;
    }

    @Override
    public void onAimingStart() {
        // Do nothing
    }

    /**
     * animated true switches to auto mode and false switches to manual. Aiming input, the window
     * and the aim point are on only in manual.
     */
    @Override
    protected void setAutoMode(boolean animated) {
        super.setAutoMode(animated);
        if (animated) {
            if (seekBar.getVisibility() != View.VISIBLE) {
                seekBar.setVisibility(View.VISIBLE);
            }
            if (thumbView.getVisibility() != View.GONE) {
                thumbView.setVisibility(View.GONE);
            }
            // Entering auto unchecks the thumb, drops any processed result, disables compare,
            // resets the bar to the default strength and starts processing at once.
            thumbView.setUnchecked();
            // Skipped during the initial entry from notifyHostReady.
            if (!autoRunning) {
                aimingView.reset();
            }
            if (nativeController != null) {
                nativeController.resetProcessed();
            }
            setCompareEnabled(false);
            seekBar.setProgress(BeautyConstants.getDefaultEyesStrength());
            showAdjustTip(currentTitle, seekBar.getProgress(), true);
            startTask(seekBar.getProgress());
        } else {
            if (seekBar.getVisibility() != View.GONE) {
                seekBar.setVisibility(View.GONE);
            }
            if (thumbView.getVisibility() != View.VISIBLE) {
                thumbView.setVisibility(View.VISIBLE);
            }
            // Leaving auto commits the current result before manual aiming starts.
            thumbView.setChecked();
            if (nativeController != null) {
                applyResult();
            }
        }
        aimingView.setAimingEnabled(!animated);
        aimingView.setShowWindow(!animated);
        aimingView.setShowAimPoint(!animated);
    }

    @Override
    public void onAimingCancel() {
        // Do nothing
    }

    @Override
    public void onBackPressed() {
        if (tipView != null && tipView.getVisibility() == View.VISIBLE) {
            tipView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.beauty_eyes_enlarge_fragment, container, false);
        aimingView = (AimingImageView) view.findViewById(R.id.iv_beauty_acne_view);
        aimingView.setOnAimingListener(this);
        aimingView.setCustomAimPointAppearanceDrawer(this);
        thumbView = (ChooseThumbView) view.findViewById(R.id.ctv_beauty_aiming_size);
        // Thumb events resize the aiming circle, and a press leaves auto mode.
        thumbView.setOnCheckedPositionListener(new AimingThumbListener());
        seekBar = (SeekBar) view.findViewById(R.id.sb_beauty_auto);
        seekBar.setOnSeekBarChangeListener(this);
        // Compare stays off until a result exists; updateView draws the first image.
        setCompareEnabled(false);
        updateView(false);
        return view;
    }

    @Override
    public void onDestroyView() {
        if (handler != null) {
            // Cancels a pending help tip and nulls the handler, so notifyHostReady and onHelpClick
            // stop posting to it once the view is gone.
            handler.removeCallbacks(helpTipRunnable);
            handler = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        // Programmatic progress changes, such as the reset in setAutoMode, do not show the tip.
        if (fromUser) {
            showAdjustTip(currentTitle, progress, false);
        }
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
        final int progress = seekBar.getProgress();
        showAdjustTip(currentTitle, progress, false);
        onAdjusting();
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        onDismissSeekbarAdjustTip();
        // Processing runs once when the drag ends, not on every progress step.
        startTask(seekBar.getProgress());
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        currentTitle = getString(R.string.beauty_main_eyes_enlarge);
        titleView.setText(currentTitle);
        if (BeautySettings.isToggleOn(BeautyPlusMeApplication.getInstance(), "SP_KEY_SHOW_EYES_ENLARGE_AUTO_NEW")) {
            setShowAutoNew(true);
        }
        tipView = view.findViewById(R.id.tip_help);
        tipView.setOnClickListener(new HideTipClickListener(this));
        setHelpVisible(true);
        // The help tip is offered at most three times: stored counts 0, 1 and 2 set the flag and
        // increment, and 3 stops it. The count rises on each creation while under 3, even when a
        // face is found and the tip is never posted.
        if (BeautySettings.getIntValue(activity, "SP_KEY_SHOW_EYES_ENLARGE_HELP_TIP") < 3) {
            showHelpTip = true;
            BeautySettings.incrementInt(activity, "SP_KEY_SHOW_EYES_ENLARGE_HELP_TIP");
        }
    }

    @Override
    public void notifyHostReady() {
        super.notifyHostReady();
        // No face: warn, post the help tip after 2 seconds if it is still due, and force the
        // manual setup through lock.
        if (nativeController == null || !nativeController.hasFace()) {
            ToastUtils.show(BeautyPlusMeApplication.getInstance(), R.string.beauty_main_not_auto_model);
            if (showHelpTip) {
                showHelpTip = false;
                if (handler != null) {
                    handler.postDelayed(helpTipRunnable, 2000L);
                }
            }
            lock = true;
            onManualClick();
        } else {
            lock = false;
            // autoRunning brackets setAutoMode(true) so this first entry leaves the aiming view
            // unreset.
            autoRunning = true;
            onAutoSelected();
            setAutoMode(true);
            autoRunning = false;
        }
        // The thumb starts at position 2, which onPositionChanged would map to 2 / 4 = 0.5, the
        // same scale applied here without update.
        thumbView.setChecked();
        thumbView.setmPosition(2);
        setAimingSize(0.5f, false);
    }

    @Override
    protected StackedProcessor createProcessor() {
        // Created once and reused on later calls, so the same controller backs every task.
        if (nativeController == null) {
            nativeController = new EyeEnlargeController();
        }
        return nativeController;
    }

    @Override
    protected void onHelpClick() {
        if (handler != null) {
            // A manual help click cancels the delayed tip so it does not fire later.
            handler.removeCallbacks(helpTipRunnable);
        }
        if (tipView != null && tipView.getVisibility() != View.VISIBLE) {
            tipView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCompareDown() {
        updateView(true);
    }

    /**
     * Maps thumb control events to the aiming circle size; a press first leaves auto mode.
     */
    private class AimingThumbListener implements ChooseThumbView.OnCheckedPositionListener {

        @Override
        public void onPress() {
            if (isAutoMode()) {
                exitAutoMode();
            }
        }

        @Override
        public void onOffsetChanged(final float scale) {
            // Continuous scale while dragging. Position changes below step in quarters, e.g.
            // position 3 gives 0.75.
            setAimingSize(scale, true);
            onAdjusting();
        }

        @Override
        public void onPositionChanged(final int position) {
            setAimingSize((float) position / 4, true);
        }

        @Override
        public void onStop() {
            aimingView.setShowAimPointChangeAnim(false);
        }
    }

}
