package app.beauty.panel;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.beautify.nativecontroller.StackedProcessor;
import com.renvozo.beautyplusme.beautify.utils.MenuHeightHelper;

/**
 * A panel with an auto and a manual tab over an aiming image: apply confirms (onConfirm, then
 * updateLayout closes), cancel drops the changes (onCancel, then onClose closes), undo releases
 * the last manual step, compare shows the original while pressed.
 */
public abstract class BaseAimingFragment extends BeautyFragmentBase {

    protected TextView autoTabView;
    private TextView manualTabView;
    private ImageButton undoButton;
    protected boolean showAutoNew = false;
    private boolean autoMode = false;

    protected abstract StackedProcessor createProcessor();

    protected abstract void onConfirm();

    protected abstract void onCancel();

    protected abstract void onAutoClick();

    protected abstract void onManualClick();

    protected abstract void releaseResult();

    protected abstract void applyResult();

    protected abstract void onHelpClick();

    protected abstract void onCompareDown();

    protected abstract void onCompareUp();

    @Override
    protected StackedProcessor createPreloadModel() {
        return createProcessor();
    }

    protected boolean isAutoMode() {
        return autoMode;
    }

    /**
     * Auto bolds the auto tab and hides undo; manual the reverse.
     */
    protected void setAutoMode(boolean auto) {
        autoMode = auto;
        if (autoTabView != null && manualTabView != null) {
            autoTabView.getPaint().setFakeBoldText(auto);
            manualTabView.getPaint().setFakeBoldText(!auto);
            autoTabView.postInvalidate();
            manualTabView.postInvalidate();
        }
        if (undoButton != null) {
            undoButton.setVisibility(auto ? View.INVISIBLE : View.VISIBLE);
        }
    }

    protected void exitAutoMode() {
        setAutoMode(false);
    }

    protected void onAutoSelected() {
        logAutoUseOnce();
    }

    /**
     * The "new" mark on the auto tab.
     */
    protected void setShowAutoNew(boolean show) {
        showAutoNew = show;
        if (autoTabView != null) {
            autoTabView.setSelected(show);
        }
    }

    protected void hideNewBadge(View tab) {
        tab.setSelected(false);
    }

    protected void setCompareEnabled(boolean enabled) {
        setContrastEnabled(enabled);
    }

    protected void showAdjustTip(String title, int value, boolean brief) {
        showValue(title, value, brief);
    }

    /**
     * Undo and compare follow the processor (from any thread).
     */
    final void refreshState() {
        if (activity != null) {
            activity.runOnUiThread(new StateRunnable(this));
        }
    }

    void applyState() {
        StackedProcessor processor = preloadModel;
        if (processor == null) {
            return;
        }
        if (undoButton != null) {
            undoButton.setEnabled(processor.isModified());
        }
        setCompareEnabled(processor.isModified());
    }

    /**
     * After the result was committed: the panel closes as applied.
     */
    final void updateLayout() {
        super.applyChanges();
    }

    protected void onClose() {
        super.cancelChanges();
    }

    @Override
    protected void applyChanges() {
        onConfirm();
    }

    @Override
    protected void cancelChanges() {
        onCancel();
        onClose();
    }

    @Override
    protected void onPauseView() {
        onCompareDown();
    }

    @Override
    protected void onResumeView() {
        onCompareUp();
    }

    @Override
    protected void showHelp() {
        onHelpClick();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_auto_hand_mode) {
            onAutoClick();
        } else if (id == R.id.tv_manual_hand_mode) {
            onManualClick();
        } else if (id == R.id.ibtn_beauty_undo) {
            releaseResult();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MenuHeightHelper.applyStoredMenuHeight(view.findViewById(R.id.cl_beauty_hand_mode));
        autoTabView = (TextView) view.findViewById(R.id.tv_auto_hand_mode);
        manualTabView = (TextView) view.findViewById(R.id.tv_manual_hand_mode);
        undoButton = (ImageButton) view.findViewById(R.id.ibtn_beauty_undo);
        autoTabView.setOnClickListener(this);
        manualTabView.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        undoButton.setEnabled(false);
    }

    static class StateRunnable implements Runnable {
        final BaseAimingFragment fragment;

        StateRunnable(BaseAimingFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            fragment.applyState();
        }
    }
}
