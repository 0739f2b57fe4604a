/*
 * Base for panels with an auto/manual footer: onViewCreated binds the auto, manual and undo views
 * to onClick, which dispatches to the abstract handlers each subclass supplies. setHandModeState
 * records the mode (true means auto) and restyles the footer, bolding the chosen label and showing
 * undo only in manual mode. applyChanges and cancelChanges go through startPreload and cancelBase.
 * Their defaults call the BeautyFragmentBase versions, so a subclass can replace them and still
 * reach the base via super. The default logPageEvent and initReadyBarrier both switch to manual.
 */
package app.beauty.panel;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.beautify.utils.MenuHeightHelper;

/**
 * 手/自动面板
 */
public abstract class HandModeFragment extends BeautyFragmentBase {

    private TextView autoHandText;
    private TextView manualHandText;
    private ImageButton undoButton;
    private ImageView handIcon;

    /**
     * True while in auto mode; only setHandModeState changes it.
     */
    private boolean handModeActive = false;

    protected TextView autoTipText;

    protected boolean manualSelected = false;

    protected void logPageEvent() {
        setHandModeState(false);
    }

    protected void initReadyBarrier() {
        setHandModeState(false);
    }

    protected void startPreload() {
        super.applyChanges();
    }

    protected void cancelBase() {
        super.cancelChanges();
    }

    protected boolean isUndoAllowed() {
        return false;
    }

    protected boolean isHandModeActive() {
        return handModeActive;
    }

    protected abstract void onAutoHandClick();

    protected abstract void onManualHandClick();

    protected abstract void onUndoClick();

    protected abstract void onHandReset();

    protected void setUndoTip(boolean visible) {
    }

    protected void setUndoEnabled(boolean enabled) {
        // The null check makes calls made before onViewCreated do nothing.
        if (undoButton != null) {
            undoButton.setEnabled(enabled);
        }
    }

    protected void updateHandTextStyle(boolean modeAuto) {
        // Must run after onViewCreated, since it uses the footer views without null checks.
        if (modeAuto) {
            autoHandText.getPaint().setFakeBoldText(true);
            manualHandText.getPaint().setFakeBoldText(false);
            // Undo is hidden in auto mode and shown in manual mode.
            undoButton.setVisibility(View.INVISIBLE);
        } else {
            autoHandText.getPaint().setFakeBoldText(false);
            manualHandText.getPaint().setFakeBoldText(true);
            undoButton.setVisibility(View.VISIBLE);
        }
        autoHandText.postInvalidate();
        manualHandText.postInvalidate();
    }

    protected void setHandModeState(boolean modeAuto) {
        handModeActive = modeAuto;
        updateHandTextStyle(modeAuto);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_auto_hand_mode:
                onAutoHandClick();
                break;
            case R.id.tv_manual_hand_mode:
                // Set before the handler runs, so onManualHandClick sees that the user picked
                // manual.
                manualSelected = true;
                onManualHandClick();
                break;
            case R.id.ibtn_beauty_undo:
                onUndoClick();
                break;
            default:
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View footer = view.findViewById(R.id.cl_beauty_hand_mode);
        MenuHeightHelper.applyStoredMenuHeight(footer);
        autoHandText = (TextView) view.findViewById(R.id.tv_auto_hand_mode);
        manualHandText = (TextView) view.findViewById(R.id.tv_manual_hand_mode);
        autoTipText = (TextView) view.findViewById(R.id.auto_tip);
        autoHandText.setOnClickListener(this);
        manualHandText.setOnClickListener(this);
        undoButton = (ImageButton) view.findViewById(R.id.ibtn_beauty_undo);
        setUndoEnabled(false);
        undoButton.setOnClickListener(this);
    }

    @Override
    protected void applyChanges() {
        // Apply goes through startPreload, so a subclass override replaces the base apply.
        startPreload();
    }

    @Override
    protected void cancelChanges() {
        cancelBase();
    }
}
