package com.elrovio.autocamera;

import android.view.View;

import com.elrovio.beautyplus.databinding.ActivityAutoCameraBinding;

/**
 * What the gesture countdown puts on screen besides the digits (the cancel button and the gesture
 * mark); release takes it away.
 */
public class EffectHelper {

    private final ActivityAutoCameraBinding binding;

    public EffectHelper(ActivityAutoCameraBinding binding) {
        this.binding = binding;
    }

    public void release() {
        binding.cancelButton.setVisibility(View.GONE);
        binding.gestureAttachIcon.animate().cancel();
        binding.gestureAttachIcon.setVisibility(View.GONE);
    }
}
