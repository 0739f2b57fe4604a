package com.elrovio.beautyplus.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.renvozo.beautyplusme.R;

/**
 * Binding of layout camera_timing: the camera's timed-shot countdown.
 */
public class TimingBinding extends ViewDataBinding {

    public final TextView tvTiming;

    private TimingBinding(View root) {
        super(root);
        tvTiming = root.findViewById(R.id.tv_timing);
    }

    public static TimingBinding bind(View root) {
        return new TimingBinding(root);
    }
}
