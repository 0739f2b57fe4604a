package com.elrovio.beautyplus.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elrovio.widget.PointIndicatorView;
import com.renvozo.beautyplusme.R;

/**
 * Binding of layout dialog_look_guide: the look guide's pages, their indicator, confirm and close.
 */
public class DialogLookGuideBinding extends ViewDataBinding {

    public final RecyclerView rv;
    public final PointIndicatorView indicator;
    public final View btnConfirm;
    public final View ivClose;

    private DialogLookGuideBinding(View root) {
        super(root);
        rv = root.findViewById(R.id.rv);
        indicator = root.findViewById(R.id.indicator);
        btnConfirm = root.findViewById(R.id.btnConfirm);
        ivClose = root.findViewById(R.id.ivClose);
    }

    public static DialogLookGuideBinding bind(View root) {
        return new DialogLookGuideBinding(root);
    }
}
