/*
 * Runs the skin-smoothing panel on a GL surface. When the host is ready, it shows the auto seek
 * bar, and startAutoSmooth shows the default strength and starts AutoSmoothTask with it.
 * onAutoApply applies that default through applyStrength once skinController exists and is
 * enabled, hiding the auto tip. onManualStart works only in manual mode: it runs a save task
 * first, then shows the auto tip and switches scrawling to the severe mode. Strength values appear
 * in an adjust tip, prefixed "+ " when positive.
 */
package app.beauty.panel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.app.BeautyPlusMeApplication;
import com.renvozo.beautyplusme.beautify.data.BeautyConstants;
import com.renvozo.beautyplusme.beautify.opengl.MTGLSurfaceView;
import com.renvozo.beautyplusme.beautify.tune.AbsBaseScrawlGroup;
import app.settings.BeautySettings;
import app.beautify.scrawl.SkinBeautyController;

public class SmoothFragment extends BaseAutoHandFragment {

    SkinBeautyController skinController;

    /**
     * For example, 30 shows as "+ 30", while 0 and negative values show as String.valueOf gives
     * them, such as "0" or "-5"; bBrief picks the short-lived tip.
     */
    private void showSmoothValue(int smoothValue, boolean bBrief) {
        String title = getString(R.string.beauty_main_smooth);
        String content = String.valueOf(smoothValue);
        if (smoothValue > 0) {
            content = "+ " + content;
        }

        if (bBrief) {
            showAdjustTipBriefly(title, content);
        } else {
            showAdjustTip(title, content);
        }
    }

    private ImageView autoTipView;

    /**
     * The GL view is attached to the fragment before it is returned.
     */
    public static BaseGLFragment newInstance(MTGLSurfaceView glView) {
        BaseGLFragment zipFragment = new SmoothFragment();
        zipFragment.setGlView(glView);
        return zipFragment;
    }

    @Override
    protected void refreshButtons() {
        super.refreshButtons();
        if (skinController == null) {
            return;
        }
    }

    @Override
    protected void onAutoApply() {
        // Auto apply does nothing until skinController exists and is enabled.
        if (skinController == null || !skinController.isEnabled()) {
            return;
        }

        // The auto tip is hidden when the default strength is applied automatically.
        if (autoTipView.getVisibility() != View.GONE) {
            autoTipView.setVisibility(View.GONE);
        }

        int smoothValue = BeautyConstants.getDefaultBrightenStrength();
        applyStrength(smoothValue);
        showSmoothValue(smoothValue, true);
    }

    @Override
    protected void onManualStart() {
        // Does nothing unless manual mode is active.
        if (!isManualMode()) {
            return;
        }

        runSaveTask();

        if (autoTipView.getVisibility() != View.VISIBLE) {
            autoTipView.setVisibility(View.VISIBLE);
        }
        setScrawlMode(AbsBaseScrawlGroup.ScrawlMode.SCRAWL_SEVERE);
        showAutoMode();
    }

    /**
     * 自动磨皮
     */
    public void startAutoSmooth() {
        // Skipped when there is no activity, which the task receives as its context.
        if (activity == null) {
            return;
        }
        int defaultTeethStrength = BeautyConstants.getDefaultBrightenStrength();
        // The manual controls and the value tip show the default strength before the task starts,
        // with the same value the task receives.
        showManualMode(defaultTeethStrength);
        showSmoothValue(defaultTeethStrength, true);
        new AutoSmoothTask(this, activity, false, defaultTeethStrength).startTask();
    }

    @Override
    protected void onStrengthPreview(int strength) {

    }

    @Override
    protected void onStrengthApplied(int strength) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.beauty_smooth_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView.setText(R.string.beauty_main_smooth);

        autoTipView = (ImageView) view.findViewById(R.id.iv_smooth_beauty_auto);
        // The auto tip is shown only while this stored toggle is on.
        if (BeautySettings.isToggleOn(BeautyPlusMeApplication.getInstance(), "SP_KEY_SHOW_SMOOTH_AUTO_NEW")) {
            showAutoTip(true);
        }

    }

    @Override
    protected void showHelp() {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The base handling runs first; the value tip then follows only drags by the user.
        super.onProgressChanged(seekBar, progress, fromUser);
        if (fromUser){
            showSmoothValue(progress, false);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        super.onStartTrackingTouch(seekBar);
        showSmoothValue(seekBar.getProgress(), false);
        logSlideOnce();
    }

    @Override
    public void notifyHostReady() {
        super.notifyHostReady();
        // The auto seek bar is made visible before auto smoothing starts.
        seekBarAuto.setVisibility(View.VISIBLE);
        startAutoSmooth();
    }
}
