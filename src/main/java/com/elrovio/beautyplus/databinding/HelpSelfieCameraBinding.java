package com.elrovio.beautyplus.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.renvozo.beautyplusme.R;

/**
 * Binding of layout help_selfie_camera: the rotate-the-phone hint inflated from rotate_hint_stub.
 */
public class HelpSelfieCameraBinding extends ViewDataBinding {

    public final View portraitHint;
    public final View landscapeHint;
    public final TextView hintTitle;
    public final TextView hintDesc;

    private HelpSelfieCameraBinding(View root) {
        super(root);
        portraitHint = root.findViewById(R.id.portrait_hint);
        landscapeHint = root.findViewById(R.id.landscape_hint);
        hintTitle = root.findViewById(R.id.hint_title);
        hintDesc = root.findViewById(R.id.hint_desc);
    }

    public static HelpSelfieCameraBinding bind(View root) {
        return new HelpSelfieCameraBinding(root);
    }
}
