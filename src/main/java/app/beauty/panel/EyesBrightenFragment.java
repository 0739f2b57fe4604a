/*
 * Eye-brighten panel built on the auto/manual base. Auto mode applies a default strength through
 * applyStrength, and manual mode shows a thumb picker for choosing the brush size. The thumb
 * listener turns positions and drag offsets into a pen size on the EyeBrightController, and on the
 * first press after manual mode starts it saves through runSaveTask. The help-tip flag is set
 * while a stored view count is below 3, and the tip is hidden by back or by a tap. The tip
 * handler's pending callback is removed in onDestroyView.
 */
package app.beauty.panel;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import app.beautify.scrawl.EyeBrightController;
import app.settings.BeautySettings;
import com.elrovio.utils.ToastUtils;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.app.BeautyPlusMeApplication;
import com.renvozo.beautyplusme.beautify.data.BeautyConstants;
import com.renvozo.beautyplusme.beautify.opengl.MTGLSurfaceView;
import com.renvozo.beautyplusme.beautify.widget.ChooseThumbView;

public class EyesBrightenFragment extends BaseAutoHandFragment {

    /**
     * The thumb position the picker is reset to when manual mode starts; it is also the starting
     * lastValue.
     */
    private static final int DEFAULT_POSITION = 2;

    private int lastValue = DEFAULT_POSITION;

    EyeBrightController brightenController;

    ChooseThumbView thumbView;

    /**
     * True between onManualStart and the next thumb press, which then saves the session.
     */
    private boolean awaitingCommit = false;

    private ThumbChangeListener thumbListener;

    View helpTipView;

    boolean tipVisible = false;

    boolean showHelpTip = false;

    Handler tipHandler = new Handler();

    public static BaseGLFragment newInstance(MTGLSurfaceView glread) {
        BaseGLFragment fragment = new EyesBrightenFragment();
        fragment.setGlView(glread);
        return fragment;
    }

    void applyFloatValue(float value, boolean ios) {
        // Maps a value from 0 to 1 onto a pen size from 6 to 12: 0 gives 6, 0.5 gives 9 and 1
        // gives 12.
        float penSize = (value * 12.0f + 12.0f) / 2.0f;
        if (brightenController != null) {
            brightenController.setPenSize(penSize, ios);
        }
    }

    @Override
    protected void onStrengthApplied(int value) {
    }

    @Override
    protected void onStrengthPreview(int value) {
    }

    @Override
    protected void onAutoApply() {
        // Does nothing unless the controller reports an applied state. The thumb picker is hidden
        // unless the tip is showing.
        if (brightenController != null && brightenController.isApplied()) {
            awaitingCommit = false;
            if (thumbView.getVisibility() != View.GONE && !tipVisible) {
                thumbView.setVisibility(View.GONE);
            }
            // With saved steps, the default strength is applied and its value shown briefly;
            // without them, a toast reports that there is no auto model.
            if (brightenController.hasSavedSteps()) {
                int value = BeautyConstants.getDefaultTallerValue();
                applyStrength(value);
                showEyesValue(value, true);
            } else {
                // 显示没有自动的模型
                ToastUtils.showToast(BeautyPlusMeApplication.getInstance(), R.string.beauty_main_not_auto_model);
            }
        }
    }

    @Override
    protected void onManualStart() {
        // Runs only while still in manual mode. Setting awaitingCommit before the onPress call
        // makes that call start runSaveTask at once and clear the flag, and showAutoMode then
        // follows.
        if (!isManualMode()) {
            return;
        }
        awaitingCommit = true;
        if (thumbView.getVisibility() != View.VISIBLE) {
            thumbView.setVisibility(View.VISIBLE);
        }
        thumbView.setmPosition(DEFAULT_POSITION);
        thumbListener.onPress();
        showAutoMode();
    }

    void showEyesValue(int value, boolean autoModel) {
        String text = getString(R.string.beauty_main_eyes_brighten);
        String tip = String.valueOf(value);
        // Positive values get a plus sign, so 40 shows as "+ 40" and 0 shows as "0".
        if (value > 0) {
            tip = "+ " + tip;
        }
        // Auto-applied values show the tip briefly. Seek bar values use the lasting tip, which
        // onStopTrackingTouch dismisses.
        if (autoModel) {
            showAdjustTipBriefly(text, tip);
        } else {
            showAdjustTip(text, tip);
        }
    }

    @Override
    public void showAutoMode() {
        super.showAutoMode();
    }

    @Override
    public void showManualMode(int value) {
        super.showManualMode(value);
        // Entering manual mode hides the size picker and clears its checked state.
        if (thumbView.getVisibility() != View.GONE) {
            thumbView.setVisibility(View.GONE);
        }
        thumbView.setUnchecked();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.beauty_eyes_brighten_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        // Removes the pending help callback and then drops the handler, so later showHelp calls
        // skip the removal step.
        if (tipHandler != null) {
            tipHandler.removeCallbacks(helpRunnable);
            tipHandler = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
        if (fromUser) {
            showEyesValue(progress, false);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        super.onStartTrackingTouch(seekBar);
        showEyesValue(seekBar.getProgress(), false);
        logSlideOnce();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView.setText(R.string.beauty_main_eyes_brighten);
        if (BeautySettings.isToggleOn(BeautyPlusMeApplication.getInstance(), "SP_KEY_SHOW_EYES_BRIGHTEN_AUTO_NEW")) {
            showAutoTip(true);
        }

        thumbView = view.findViewById(R.id.ctv_beauty_aiming_size);
        thumbListener = new ThumbChangeListener();
        thumbView.setOnCheckedPositionListener(thumbListener);
        helpTipView = view.findViewById(R.id.tip_help);
        helpTipView.setOnClickListener(new HideHelpTipClickListener(this));
        setHelpVisible(true);

        int count = BeautySettings.getIntValue(activity, "SP_KEY_SHOW_EYES_BRIGHTEN_HELP_TIP");

        // The stored count is read, and it is incremented only while it is below 3, so the flag is
        // set on at most three views.
        if (count < 3) {
            showHelpTip = true;
            BeautySettings.incrementInt(activity, "SP_KEY_SHOW_EYES_BRIGHTEN_HELP_TIP");
        }
    }

    public void openHelp() {
        if (activity == null) {
            return;
        }
        new BrightenAutoTask(this, activity, false).startTask();
    }

    @Override
    public void notifyHostReady() {
        super.notifyHostReady();
        // Once the host is ready, BrightenAutoTask is started if an activity is present.
        openHelp();
    }

    @Override
    protected void showHelp() {
        if (tipHandler != null) {
            tipHandler.removeCallbacks(helpRunnable);
        }
        if (helpTipView != null && helpTipView.getVisibility() != View.VISIBLE) {
            helpTipView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes a visible help tip and stops there; the base cancel runs only when no
        // tip is visible.
        if (helpTipView != null && helpTipView.getVisibility() == View.VISIBLE) {
            helpTipView.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    private class ThumbChangeListener implements ChooseThumbView.OnCheckedPositionListener {

        @Override
        public void onPress() {
            // Only the first press after onManualStart saves. The flag is then cleared, so later
            // presses do nothing.
            if (awaitingCommit) {
                runSaveTask();
                awaitingCommit = false;
                thumbView.setChecked();
            }
        }

        @Override
        public void onOffsetChanged(float offset) {
            // Continuous drag offsets go straight into the same pen-size formula.
            applyFloatValue(offset, true);
            logSlideOnce();
        }

        @Override
        public void onPositionChanged(int cur) {
            // Discrete positions map to quarters, so position 2 gives 0.5 and a pen size of 9.
            // lastValue stores the position plus one.
            applyFloatValue(cur / 4.0f, true);
            lastValue = cur + 1;
        }

        @Override
        public void onStop() {
            // The pen preview is hidden whenever dragging stops.
            if (brightenController != null) {
                brightenController.hideUpView();
            }
        }
    }

}
