package com.elrovio.beautyplus.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.renvozo.beautyplusme.R;

/**
 * Binding of layout help_selfie_intro: the intro overlay included in activity_help_selfie.
 */
public class HelpSelfieIntroBinding extends ViewDataBinding {

    public final View introBackground;

    private HelpSelfieIntroBinding(View root) {
        super(root);
        introBackground = root.findViewById(R.id.intro_background);
    }

    public static HelpSelfieIntroBinding bind(View root) {
        return new HelpSelfieIntroBinding(root);
    }
}
