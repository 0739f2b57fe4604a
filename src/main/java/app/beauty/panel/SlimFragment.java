/*
 * Runs the face slimming panel, switching between an automatic mode driven by a seek bar and a
 * manual mode where drags on SlimImageView reshape the face with a brush sized by ChooseThumbView.
 * Every image change goes through one WaitingDialog task held in currentTask. Each starter checks
 * slimModel and isTaskBusy, so requests made while a task runs are dropped rather than queued.
 * notifyHostReady picks the mode from slimModel.hasFace, and setHandModeState swaps the controls.
 */
package app.beauty.panel;

import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import app.settings.BeautySettings;
import com.elrovio.utils.ToastUtils;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.app.BeautyPlusMeApplication;
import com.renvozo.beautyplusme.beautify.data.BeautyConstants;
import com.renvozo.beautyplusme.beautify.nativecontroller.FaceSlimController;
import com.renvozo.beautyplusme.beautify.nativecontroller.StackedProcessor;
import com.renvozo.beautyplusme.beautify.widget.ChooseThumbView;
import com.renvozo.beautyplusme.beautify.widget.WaitingDialog;
import com.renvozo.beautyplusme.beautify.widget.gesturewidget.SlimImageView;
import com.renvozo.hwbusinesskit.core.utils.DimensionUtils;

public final class SlimFragment extends HandModeFragment implements SeekBar.OnSeekBarChangeListener, SlimImageView.OnSlimListener {
    SlimImageView slimView;
    /**
     * SlimLevelTask, SlimMoveTask and SlimResetTask set this back to null when they finish.
     */
    WaitingDialog currentTask;
    /**
     * Created once by createPreloadModel and reused; until then it is null, which makes every task
     * starter do nothing.
     */
    FaceSlimController slimModel;

    private SeekBar seekBar;
    private String slimTitle;
    private ChooseThumbView thumbView;
    /**
     * True only inside notifyHostReady's automatic path, so setHandModeState keeps the slim view's
     * state instead of resetting it.
     */
    private boolean autoApplying;
    /**
     * Set when the image has no usable face. It lets onManualHandClick run even when hand mode is
     * not active, and it stops onAutoHandClick from fading the auto tip.
     */
    private boolean autoFailed;
    View tipView;
    boolean showHelpTip;
    /**
     * Bound to the Looper of the constructing thread; nulled in onDestroyView, after which help
     * scheduling is skipped.
     */
    private Handler handler;

    public SlimFragment() {
        super();
        this.currentTask = null;
        this.slimTitle = "";
        this.autoApplying = false;
        this.autoFailed = false;
        this.showHelpTip = false;
        this.handler = new Handler();
    }

    /**
     * Busy also covers a missing or finishing activity, since tasks take it as their Context.
     */
    private boolean isTaskBusy() {
        return this.activity == null || this.activity.isFinishing() || this.currentTask != null;
    }

    private void applySlimLevel(float offset, boolean updateBar) {
        // e.g. offset 0 gives 10 dp, 0.5 gives (30+20)/2 = 25 dp and 1 gives 40 dp; DimensionUtils
        // then converts the value to pixels.
        float ratio = DimensionUtils.dpToPx(((offset * 60f + 20f) / 2f));
        this.slimView.setSlimRadius(ratio, updateBar);
        return;
    }

    /**
     * The progress is passed through as the level, which SlimLevelTask divides by 100.
     */
    private void startSlimTask(int progress) {
        if (this.slimModel != null && !this.isTaskBusy()) {
            this.currentTask = new SlimLevelTask(this, this.activity, false, progress);
            this.currentTask.startTask();
        }
    }

    /**
     * Posts SlimImageUpdateRunnable so view changes happen on the UI thread; with no activity, the
     * update is dropped.
     */
    final void setProcessing(boolean processing) {
        if (this.activity != null) {
            this.activity.runOnUiThread(new SlimImageUpdateRunnable(this, processing));
        }
    }

    @Override
    protected void onAllReady() {
        this.setProcessing(false);
    }

    @Override
    protected void logPageEvent() {
        this.onHandReset();
        super.logPageEvent();
    }

    @Override
    protected void initReadyBarrier() {
        // A processed result is undone through SlimUndoTask before the base barrier is set up; if
        // a task is already running, the undo is skipped.
        if (this.slimModel != null && this.slimModel.isProcessed()) {
            this.onUndoClick();
        }

        super.initReadyBarrier();
    }

    @Override
    protected void startPreload() {
        // Replaces the base preload with SlimResetTask, which commits the slim result.
        if (this.slimModel != null && !this.isTaskBusy()) {
            this.currentTask = new SlimResetTask(this, this.activity, false);
            this.currentTask.startTask();
        }
    }

    @Override
    protected void cancelBase() {
        if (this.slimModel != null && !this.isTaskBusy()) {
            this.currentTask = new LoadingDialogCallback(this, this.activity, false);
            this.currentTask.startTask();
        }
    }

    @Override
    protected void onAutoHandClick() {
        if (this.isHandModeActive()) {
            return;

        }
        else {
            // The auto tip fades only after a manual selection and only if automatic slimming has
            // not failed.
            if ((this.manualSelected) && (this.autoTipText != null) && !this.autoFailed) {
                this.manualSelected = false;
                this.fadeOutView(this.autoTipText);
            }

            this.hideTips();
            // Automatic mode needs a detected face; without one, the user gets a toast and the
            // mode stays unchanged.
            if ((this.slimModel != null) && (this.slimModel.hasFace())) {
                this.setHandModeState(true);
            }
            else {
                ToastUtils.show(BeautyPlusMeApplication.getInstance(), R.string.beauty_main_not_auto_model);
            }
        }
    }

    @Override
    protected void onManualHandClick() {
        // Leaving hand mode is ignored when it is not active, except after an automatic failure,
        // where notifyHostReady relies on this call to force manual mode.
        if (!this.isHandModeActive() && !this.autoFailed) {
            return;
        }

        if (this.slimModel != null) {
            this.setHandModeState(false);
        }
    }

    @Override
    protected void onUndoClick() {
        if (this.slimModel != null && !this.isTaskBusy()) {
            this.currentTask = new SlimUndoTask(this, this.activity, false);
            this.currentTask.startTask();
        }
    }

    @Override
    protected void onHandReset() {
        if (this.activity != null && this.slimModel != null) {
            this.activity.runOnUiThread(new ShowSlimResultRunnable(this));
        }
    }

    @Override
    public void onSlim(float radius, @NonNull PointF start, @NonNull PointF end) {
        if (this.slimModel != null && !this.isTaskBusy()) {
            this.currentTask = new SlimMoveTask(this, this.activity, false, start, end, radius);
            this.currentTask.startTask();
        }
    }

    @Override
    protected void setHandModeState(boolean enabled) {
        super.setHandModeState(enabled);
        // Enabling shows the seek bar and hides the brush size picker. After clearing the
        // processed flag and disabling undo, it immediately runs SlimLevelTask at the default
        // strength.
        if (enabled) {
            if (this.seekBar.getVisibility() != View.VISIBLE) {
                this.seekBar.setVisibility(View.VISIBLE);
            }

            if (this.thumbView.getVisibility() != View.GONE) {
                this.thumbView.setVisibility(View.GONE);
            }

            this.thumbView.setUnchecked();
            if (!this.autoApplying) {
                this.slimView.reset();
            }

            if (this.slimModel != null) {
                this.slimModel.resetProcessed();
            }

            this.setUndoEnabled(false);
            this.seekBar.setProgress(BeautyConstants.getDefaultSlimStrength());
            this.showValue(this.slimTitle, this.seekBar.getProgress(), true);
            this.startSlimTask(this.seekBar.getProgress());
        }
        else {
            if (this.seekBar.getVisibility() != View.GONE) {
                this.seekBar.setVisibility(View.GONE);
            }

            if (this.thumbView.getVisibility() != View.VISIBLE) {
                this.thumbView.setVisibility(View.VISIBLE);
            }

            this.thumbView.setChecked();
            if (this.slimModel != null) {
                this.onHandReset();
            }
        }

        // Drag slimming and the view's window and slim area display are on only when hand mode is
        // off.
        this.slimView.setSlimEnabled(!enabled);
        this.slimView.setShowWindow(!enabled);
        this.slimView.setShowSlimArea(!enabled);
    }

    @Override
    public void onTouchStart() {
    }

    @Override
    public void onTouchEnd() {
    }

    @Override
    public void onBackPressed() {
        // Back first closes a visible help tip and consumes the press; only otherwise does the
        // base handle it.
        if (this.tipView != null && this.tipView.getVisibility() == View.VISIBLE) {
            this.tipView.setVisibility(View.GONE);
            return;
        }

        super.onBackPressed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.beauty_slim_fragment, container, false);
        this.slimView = (SlimImageView) view.findViewById(R.id.iv_beauty_slim_view);
        this.slimView.setOnSlimListener(this);
        this.thumbView = (ChooseThumbView) view.findViewById(R.id.ctv_beauty_aiming_size);
        this.thumbView.setOnCheckedPositionListener(new SlimThumbListener());
        this.seekBar = (SeekBar) view.findViewById(R.id.sb_beauty_auto);
        this.seekBar.setOnSeekBarChangeListener(this);
        this.setUndoEnabled(false);
        this.setProcessing(false);
        return view;
    }

    @Override
    public void onDestroyView() {
        if (this.handler != null) {
            this.handler.removeCallbacks(helpRunnable);
            this.handler = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            this.showValue(this.slimTitle, progress, false);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        this.showValue(this.slimTitle, progress, false);
        onAdjustStart();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        this.onDismissSeekbarAdjustTip();
        // Slimming runs once when the finger lifts, using the final progress, not on each step.
        this.startSlimTask(seekBar.getProgress());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.slimTitle = this.getString(R.string.beauty_main_slim);
        this.titleView.setText(this.slimTitle);
        if (BeautySettings.isToggleOn(BeautyPlusMeApplication.getInstance(), "SP_KEY_SHOW_SLIM_AUTO_NEW")) {
            this.setUndoTip(true);
        }

        this.tipView = view.findViewById(R.id.tip_help);
        this.tipView.setOnClickListener(new HideSideViewClickListener(this));
        this.setHelpVisible(true);
        // The stored count is raised on each view creation while below 3, so the help tip is armed
        // for counts 0, 1 and 2 and never after.
        if (BeautySettings.getIntValue(this.activity, "SP_KEY_SHOW_SLIM_HELP_TIP") < 3) {
            this.showHelpTip = true;
            BeautySettings.incrementInt(this.activity, "SP_KEY_SHOW_SLIM_HELP_TIP");
        }
    }

    @Override
    public void notifyHostReady() {
        super.notifyHostReady();
        // autoApplying brackets setHandModeState so the slim view is not reset during this
        // automatic start.
        if (this.slimModel != null && this.slimModel.hasFace()) {
            this.autoFailed = false;
            this.autoApplying = true;
            this.hideTips();
            this.setHandModeState(true);
            this.autoApplying = false;
        }
        else {
            ToastUtils.show(BeautyPlusMeApplication.getInstance(), R.string.beauty_main_not_auto_model);
            if (this.showHelpTip) {
                this.showHelpTip = false;
                if (this.handler != null) {
                    // Shows the help tip 2000 ms later unless showHelp or onDestroyView removes it
                    // first.
                    this.handler.postDelayed(this.helpRunnable, 2000);
                }
            }

            // Set before the call so onManualHandClick passes its guard and switches to manual
            // mode.
            this.autoFailed = true;
            this.onManualHandClick();
        }

        this.thumbView.setChecked();
        // Both branches end with the brush size at position 2, which matches applySlimLevel(0.5f):
        // 2/4 = 0.5 gives 25 dp.
        this.thumbView.setmPosition(2);
        this.applySlimLevel(0.5f, false);
    }

    @Override
    protected StackedProcessor createPreloadModel() {
        if (this.slimModel == null) {
            this.slimModel = new FaceSlimController();
        }

        return this.slimModel;
    }

    @Override
    protected void showHelp() {
        if (this.handler != null) {
            this.handler.removeCallbacks(this.helpRunnable);
        }

        if (this.tipView != null && this.tipView.getVisibility() != View.VISIBLE) {
            this.tipView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPauseView() {
        this.setProcessing(true);
    }

    // Lets the UI runnables reach the base implementations.
    void superCancelBase() {
        super.cancelBase();
    }

    void superStartPreload() {
        super.startPreload();
    }

    private class SlimThumbListener implements ChooseThumbView.OnCheckedPositionListener {
        @Override
        public void onOffsetChanged(float offset) {
            SlimFragment.this.applySlimLevel(offset, true);
            SlimFragment.this.onAdjustStart();
        }

        @Override
        public void onPositionChanged(int position) {
            // Discrete positions map by quarters, e.g. position 4 gives offset 1 and a 40 dp
            // radius.
            SlimFragment.this.applySlimLevel(position / 4f, true);
        }

        @Override
        public void onPress() {
            // Pressing the size picker logs the page event only in hand mode; that logging also
            // posts the current result first.
            if (SlimFragment.this.isHandModeActive()) {
                SlimFragment.this.logPageEvent();
            }
        }

        @Override
        public void onStop() {
            SlimFragment.this.slimView.setShowSlimAareaChangeAnim(false);
        }
    }
}
