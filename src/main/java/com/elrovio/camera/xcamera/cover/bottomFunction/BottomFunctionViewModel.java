package com.elrovio.camera.xcamera.cover.bottomFunction;

import android.view.KeyEvent;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * The camera's bottom function area: which {@link BottomFunction} panel is open (the screen shows
 * the panel {@link #getFunctionEvent()} names), whether the area is shown, the montage mode, and
 * the values the panels read (picture ratio, AR container height, volume keys).
 */
public class BottomFunctionViewModel extends ViewModel {

    /** The panels' enter/exit animation time (ms), as the screen times its callbacks. */
    private static final long ANIMATION_MS = 300;

    private final MutableLiveData<BottomFunction> functionEvent = new MutableLiveData<>();
    private final MutableLiveData<BottomFunction> currentFunction = new MutableLiveData<>();
    private final MutableLiveData<Boolean> hideFunctionEvent = new MutableLiveData<>();
    private final MutableLiveData<Boolean> arPanelVisibleEvent = new MutableLiveData<>();
    private final MutableLiveData<Integer> pictureRatio = new MutableLiveData<>();
    private final MutableLiveData<Integer> arContainerHeight = new MutableLiveData<>();
    private final MutableLiveData<KeyEvent> keyEvent = new MutableLiveData<>();
    private final MutableLiveData<BottomFunctionState> bottomFunctionStateEvent = new MutableLiveData<>();

    /** The bottom function bar's state: its height on screen. */
    public static class BottomFunctionState {
        private final int height;

        public BottomFunctionState(int height) {
            this.height = height;
        }

        public int getHeight() {
            return height;
        }
    }

    public MutableLiveData<BottomFunctionState> getBottomFunctionStateEvent() {
        return bottomFunctionStateEvent;
    }
    private boolean shown;
    private boolean montage;
    private long switchTime;

    public MutableLiveData<BottomFunction> getFunctionEvent() {
        return functionEvent;
    }

    public MutableLiveData<BottomFunction> getCurrentFunction() {
        return currentFunction;
    }

    public MutableLiveData<Boolean> getHideFunctionEvent() {
        return hideFunctionEvent;
    }

    public MutableLiveData<Boolean> getArPanelVisibleEvent() {
        return arPanelVisibleEvent;
    }

    /** The picture ratio the panels lay out for (the same data under its three names). */
    public MutableLiveData<Integer> getPictureRatio() {
        return pictureRatio;
    }

    public MutableLiveData<Integer> getPictureRatioData() {
        return pictureRatio;
    }

    public MutableLiveData<Integer> getPictureRatioEvent() {
        return pictureRatio;
    }

    public MutableLiveData<Integer> getArContainerHeightData() {
        return arContainerHeight;
    }

    /** Volume keys, for the panel that uses them. */
    public MutableLiveData<KeyEvent> getKeyEvent() {
        return keyEvent;
    }

    /** Opens the panel of this function (null closes the open one). */
    public void selectFunction(BottomFunction function) {
        if (function == BottomFunction.MONTAGE_DRESS || function == BottomFunction.MONTAGE_ADJUST) {
            montage = true;
        }
        switchTime = System.currentTimeMillis();
        currentFunction.setValue(function);
        functionEvent.setValue(function);
        arPanelVisibleEvent.setValue(isArFunction());
    }

    public void select(BottomFunction function) {
        selectFunction(function);
    }

    /** Shows the area and opens this function's panel. */
    public void showFunction(BottomFunction function) {
        shown = true;
        selectFunction(function);
    }

    /** Records the open function without opening or closing a panel. */
    public void setCurrentFunction(BottomFunction function) {
        currentFunction.setValue(function);
    }

    /** Shows the area; it opens on the AR materials unless a panel was chosen for it. */
    public void show() {
        shown = true;
        if (currentFunction.getValue() == null) {
            selectFunction(BottomFunction.AR);
        } else {
            arPanelVisibleEvent.setValue(isArFunction());
        }
    }

    /** Hides the area and closes its panel; endAction (may be null) runs after. */
    public void hide(Runnable endAction) {
        shown = false;
        if (currentFunction.getValue() != null) {
            selectFunction(null);
        }
        arPanelVisibleEvent.setValue(false);
        if (endAction != null) {
            endAction.run();
        }
    }

    public void reset() {
        shown = false;
        montage = false;
        currentFunction.setValue(null);
    }

    /** Leaves the montage mode and closes its panel. */
    public void exitMontage() {
        montage = false;
        selectFunction(null);
    }

    public boolean isShown() {
        return shown;
    }

    public boolean hasSelectedFunction() {
        return currentFunction.getValue() != null;
    }

    public boolean isFunctionShowing() {
        return currentFunction.getValue() != null;
    }

    public boolean hasPageShown() {
        return isFunctionShowing();
    }

    public boolean isPanelShowing() {
        return shown && isFunctionShowing();
    }

    public boolean isFunctionPanelShown() {
        return isPanelShowing();
    }

    public boolean isFunctionExpanded() {
        return isPanelShowing();
    }

    /** Within the panel animation time after a switch. */
    public boolean isFunctionAnimating() {
        return System.currentTimeMillis() - switchTime < ANIMATION_MS;
    }

    /** The montage mode's panel stays while shooting. */
    public boolean isFunctionLocked() {
        return montage;
    }

    public boolean isMontageShooting() {
        return montage;
    }

    /** The montage entry is offered only outside the montage mode. */
    public boolean isMontageAllowed() {
        return !montage;
    }

    public boolean isArFunction() {
        BottomFunction function = currentFunction.getValue();
        return function == BottomFunction.AR || function == BottomFunction.AR_SEARCH
                || function == BottomFunction.AR_GIPHY;
    }

    public boolean isArFunctionShowing() {
        return shown && isArFunction();
    }

    public boolean isArPanelShowing() {
        return isArFunctionShowing();
    }

    public boolean isArPageShown() {
        return currentFunction.getValue() == BottomFunction.AR;
    }

    /** The beauty effect page. */
    public boolean isBeautyPageShown() {
        return currentFunction.getValue() == BottomFunction.EFFECT;
    }

    public boolean isGiphySearching() {
        return currentFunction.getValue() == BottomFunction.AR_GIPHY;
    }

    /** A panel opened from another one (AR search, GIF search, montage adjust). */
    public boolean isSubFunctionShowing() {
        BottomFunction function = currentFunction.getValue();
        return function == BottomFunction.AR_SEARCH || function == BottomFunction.AR_GIPHY
                || function == BottomFunction.MONTAGE_ADJUST;
    }

    public boolean isSubPanelOpen() {
        return isSubFunctionShowing();
    }
}
