package com.elrovio.autocamera;

import android.view.View;

import com.elrovio.beautyplus.databinding.ActivityAutoCameraBinding;

/**
 * The gesture guide: while it is open the guide layout covers the screen and the gesture tips show;
 * the state listener is told each time it opens or closes.
 */
public class GestureHelper {

    /** Told when the gesture guide opens (true) or closes (false). */
    public interface StateListener {
        void onStateChanged(boolean enabled);
    }

    private final ActivityAutoCameraBinding binding;
    private StateListener stateListener;
    private boolean active;

    public GestureHelper(ActivityAutoCameraBinding binding) {
        this.binding = binding;
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Opening shows the guide and the tips; closing hides the guide only, the tips hide later.
     * Setting the state it already has changes nothing.
     */
    public void setEnabled(boolean enabled) {
        if (active == enabled) {
            return;
        }
        active = enabled;
        binding.gestureGuideLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);
        if (enabled) {
            binding.gestureTipsView.animate().cancel();
            binding.gestureTipsView.setAlpha(1f);
            binding.gestureTipsView.setVisibility(View.VISIBLE);
        }
        if (stateListener != null) {
            stateListener.onStateChanged(enabled);
        }
    }
}
