package com.elrovio.beautyplus.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.renvozo.beautyplusme.R;

/**
 * Binding of adsorbent_layout (written by hand; the databinding compiler is not run here).
 */
public class AdsorbentLayoutBinding extends ViewDataBinding {

    public final TextView tvDiscount;
    public final TextView tvCountdown;

    private AdsorbentLayoutBinding(View root) {
        super(root);
        tvDiscount = root.findViewById(R.id.tvDiscount);
        tvCountdown = root.findViewById(R.id.tvCountdown);
    }

    public static AdsorbentLayoutBinding bind(View root) {
        return new AdsorbentLayoutBinding(root);
    }
}
