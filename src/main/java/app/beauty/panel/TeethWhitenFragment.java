package app.beauty.panel;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrovio.utils.ToastUtils;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.app.BeautyPlusMeApplication;
import com.renvozo.beautyplusme.beautify.data.BeautyConstants;
import com.renvozo.beautyplusme.beautify.opengl.MTGLSurfaceView;
import com.renvozo.beautyplusme.beautify.tune.AbsBaseScrawlGroup;

import app.beautify.scrawl.TeethWhitenController;
import app.settings.BeautySettings;

/**
 * Teeth whitening: auto whitens the detected teeth at the default strength; manual brushes the
 * whitening on. The controller is set up by TeethAutoTask once the host is ready.
 */
public class TeethWhitenFragment extends BaseAutoHandFragment {

    TeethWhitenController model;
    boolean autoApplied = false;
    View helpTip;
    boolean helpTipShown = false;
    Handler helpHandler = new Handler();

    public static BaseGLFragment newInstance(MTGLSurfaceView glView) {
        BaseGLFragment fragment = new TeethWhitenFragment();
        fragment.setGlView(glView);
        return fragment;
    }

    void showSmoothValue(int value, boolean brief) {
        showValue(getString(R.string.beauty_main_beauty_teeth), value, brief);
    }

    @Override
    protected void onAutoApply() {
        if (model == null || !model.hasSavedSteps()) {
            ToastUtils.show(BeautyPlusMeApplication.getInstance(), R.string.beauty_main_not_auto_model);
            return;
        }
        int value = BeautyConstants.getDefaultTeethStrength();
        applyStrength(value);
        showSmoothValue(value, true);
    }

    @Override
    protected void onManualStart() {
        if (!isManualMode()) {
            return;
        }
        runSaveTask();
        setScrawlMode(AbsBaseScrawlGroup.ScrawlMode.SCRAWL_SEVERE);
        showAutoMode();
    }

    @Override
    protected void showHelp() {
        if (helpHandler != null) {
            helpHandler.removeCallbacks(helpRunnable);
        }
        if (helpTip != null && helpTip.getVisibility() != View.VISIBLE) {
            helpTip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        if (helpTip != null && helpTip.getVisibility() == View.VISIBLE) {
            helpTip.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.beauty_teeth_whiten_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView.setText(R.string.beauty_main_beauty_teeth);
        helpTip = view.findViewById(R.id.tip_help);
        helpTip.setOnClickListener(new HelpCloseListener(this));
        setHelpVisible(true);
        // The help is offered on the first three openings.
        if (BeautySettings.getIntValue(activity, "SP_KEY_SHOW_TEETH_WRITEN_HELP_TIP") < 3) {
            helpTipShown = true;
            BeautySettings.incrementInt(activity, "SP_KEY_SHOW_TEETH_WRITEN_HELP_TIP");
        }
    }

    @Override
    public void notifyHostReady() {
        super.notifyHostReady();
        if (activity != null) {
            new TeethAutoTask(this, activity, false).startTask();
        }
    }

    @Override
    public void onDestroyView() {
        if (helpHandler != null) {
            helpHandler.removeCallbacks(helpRunnable);
            helpHandler = null;
        }
        super.onDestroyView();
    }
}
