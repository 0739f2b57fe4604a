/*
 * Base fragment for effects with an auto mode and a manual (hand) mode, driving a
 * MixStackController given through setScrawlController. The two mode labels and the seek bar call
 * back into onClick and onProgressChanged, and subclasses react through the empty hooks
 * onAutoApply, onManualStart, onStrengthApplied and onStrengthPreview. The manualMode flag starts
 * true and is flipped by showAutoMode and showManualMode. Those two methods also swap which label
 * is bold, show or hide the seek bar and the undo button, and reset the button states. Saving and
 * cancelling run as waiting-dialog tasks.
 */
package app.beauty.panel;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.beautify.scrawl.MixStackController;
import app.beautify.scrawl.ScrawlController;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.beautify.utils.MenuHeightHelper;

public class BaseAutoHandFragment extends BaseScrawlFragment implements SeekBar.OnSeekBarChangeListener {
    /**
     * Set when the manual label is tapped in manual mode. The next auto-label tap made outside
     * manual mode fades out the auto tip and clears this flag.
     */
    private boolean manualPending = false;

    protected SeekBar seekBarAuto;

    protected ImageView handIcon;

    /**
     * The same object as the base class's scrawlController, narrowed to MixStackController, and
     * null until setScrawlController runs.
     */
    protected MixStackController controller;

    protected TextView autoModeText;
    protected TextView manualModeText;

    private TextView autoTip;

    protected void onStrengthApplied(int value) {

    }

    @Override
    protected void onAllReady() {
        if (controller != null) {
            controller.showRedraw();
        }
    }

    @Override
    protected boolean logPageEvent() {
        // Reports changes when the controller has committed changes or a pending one; it is false
        // when no controller is set.
        return (controller != null && controller.hasChanges()) || (controller != null && controller.isPendingChange());
    }

    @Override
    protected void initReadyBarrier() {
        // Only in manual mode does applying first save the controller's native step. PushStackTask
        // calls this before it builds the stack model.
        if (isManualMode()) {
            if (controller != null) {
                controller.saveNativeStep();
            }
        }
    }

    protected void onStrengthPreview(int value) {

    }

    protected void onAutoApply() {
    }

    protected void onManualStart() {
    }

    @Override
    protected void startPreload() {
        if (controller != null) {
            // Passes the controller's process type to the onStrengthApplied hook, which is empty
            // in this class.
            onStrengthApplied(controller.getProcessType());
        }
    }

    @Override
    protected void refreshButtons() {
        if (controller == null) {
            return;
        }
        // Undo is offered only outside manual mode, while contrast stays enabled as long as any
        // committed or pending change exists.
        if (controller.canUndo() && !manualMode) {
            setUndoEnabled(true);
        } else {
            setUndoEnabled(false);
        }
        if (controller.hasChanges() || controller.isPendingChange()) {
            setContrastEnabled(true);
        } else {
            setContrastEnabled(false);
        }
    }

    protected void runSaveTask() {
        new FinishSaveTask(this, getActivity(), false).startTask();
    }

    protected void runCancelTask() {
        new CancelScrawlTask(this, getActivity(), false).startTask();
    }

    /**
     * Starts true. FinishSaveTask sets it to false directly, before showAutoMode runs on the UI
     * thread.
     */
    boolean manualMode = true;

    protected boolean isManualMode() {
        return manualMode;
    }

    protected boolean canSwitchMode() {
        return false;
    }

    protected boolean hasBrushState() {
        // Requires the controller to have been set.
        return controller.isEraserUsed();
    }

    public void showAutoMode() {
        if (seekBarAuto.getVisibility() != View.GONE) {
            seekBarAuto.setVisibility(View.GONE);
        }
        autoModeText.getPaint().setFakeBoldText(false);
        manualModeText.getPaint().setFakeBoldText(true);
        autoModeText.postInvalidate();
        manualModeText.postInvalidate();
        manualMode = false;
        refreshButtons();
        undoButton.setVisibility(View.VISIBLE);
    }

    public void applyStrength(int value) {
        if (controller == null) {
            return;
        }
        // Switches to manual mode at once with the seek bar at value, then registers on the
        // controller a SurfaceReadyListener built with the same value.
        showManualMode(value);
        controller.setGlListener(new SurfaceReadyListener(this, value));
    }

    @Override
    protected void setScrawlController(ScrawlController scrawlController) {
        super.setScrawlController(scrawlController);
        // Rejects any controller that is not a MixStackController. By this point the base class
        // has already stored it and registered this fragment as its listener.
        if (!(scrawlController instanceof MixStackController)) {
            throw new ClassCastException("openGLController must be a AbsOpenGLAutoHandController");
        }
        controller = (MixStackController) scrawlController;
    }

    protected void showAutoTip(boolean show) {

    }

    public void showManualMode(int value) {
        if (seekBarAuto.getVisibility() != View.VISIBLE) {
            seekBarAuto.setVisibility(View.VISIBLE);
        }
        autoModeText.getPaint().setFakeBoldText(true);
        manualModeText.getPaint().setFakeBoldText(false);
        autoModeText.postInvalidate();
        manualModeText.postInvalidate();
        manualMode = true;
        setUndoEnabled(false);
        setContrastEnabled(true);
        // Progress is the strength on a 0–100 scale, the same scale that onProgressChanged divides
        // by 100.
        seekBarAuto.setProgress(value);
        undoButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBackPressed() {
        cancelChanges();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The auto label acts only outside manual mode: it logs auto use once and hands off to
        // onAutoApply.
        if (id == R.id.tv_auto_hand_mode) {
            if (!manualMode) {
                if (manualPending) {
                    fadeOutView(autoTip);
                    manualPending = false;
                }
                logAutoUseOnce();
                onAutoApply();
            }
        } else if (id == R.id.tv_manual_hand_mode) {
            // The manual label is ignored outside manual mode; in manual mode it marks
            // manualPending and calls onManualStart.
            if (!manualMode) {
                return;
            }
            manualPending = true;
            onManualStart();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && controller != null) {
            // Only user drags change the strength, so progress 75 sets 0.75. Programmatic
            // setProgress calls, such as the one in showManualMode, arrive with fromUser false and
            // are skipped.
            controller.setEffectStrength(progress / 100f);
            refreshButtons();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        onDismissSeekbarAdjustTip();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View panel = view.findViewById(R.id.cl_beauty_hand_mode);
        MenuHeightHelper.applyStoredMenuHeight(panel);
        seekBarAuto = view.findViewById(R.id.sb_beauty_auto);
        seekBarAuto.setOnSeekBarChangeListener(this);
        manualModeText = view.findViewById(R.id.tv_manual_hand_mode);
        autoModeText = view.findViewById(R.id.tv_auto_hand_mode);
        manualModeText.setOnClickListener(this);
        autoModeText.setOnClickListener(this);
        autoTip = view.findViewById(R.id.auto_tip);
    }

    @Override
    protected void applyChanges() {
        super.applyChanges();
    }

    @Override
    protected void cancelChanges() {
        // The original image is restored before the preview hook receives the process type, and
        // then the base class finishes the cancel.
        if (controller != null) {
            controller.restoreOriginal();
        }
        if (controller != null) {
            onStrengthPreview(controller.getProcessType());
        }
        super.cancelChanges();
    }

    @Override
    protected void onPauseView() {
        // While paused, the controller shows the original image.
        if (controller != null) {
            controller.showOriginal();
        }
    }
}
