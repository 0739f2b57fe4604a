package com.elrovio.beautyplus.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.elrovio.widget.CircleDownloadProgressView;
import com.elrovio.widget.round.RoundFrameLayout;
import com.renvozo.beautyplusme.R;

/**
 * Binding of layout item_look: one look in the look list (icon, name, download and select state).
 */
public class ItemLookBinding extends ViewDataBinding {

    public final ImageView ivIcon;
    public final RoundFrameLayout rflBackground;
    public final RoundFrameLayout rflName;
    public final RoundFrameLayout rflMask;
    public final TextView tvName;
    public final CircleDownloadProgressView cdpvProgress;
    public final View ifvDownload;
    public final View ifvSelect;
    public final View ivNew;

    private ItemLookBinding(View root) {
        super(root);
        ivIcon = root.findViewById(R.id.ivIcon);
        rflBackground = root.findViewById(R.id.rflBackground);
        rflName = root.findViewById(R.id.rflName);
        rflMask = root.findViewById(R.id.rflMask);
        tvName = root.findViewById(R.id.tvName);
        cdpvProgress = root.findViewById(R.id.cdpvProgress);
        ifvDownload = root.findViewById(R.id.ifvDownload);
        ifvSelect = root.findViewById(R.id.ifvSelect);
        ivNew = root.findViewById(R.id.ivNew);
    }

    public static ItemLookBinding bind(View root) {
        return new ItemLookBinding(root);
    }
}
