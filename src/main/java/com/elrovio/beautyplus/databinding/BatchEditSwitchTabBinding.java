package com.elrovio.beautyplus.databinding;

import android.view.View;
import android.widget.LinearLayout;
import com.elrovio.comic.widget.StrokeTextView;

import androidx.databinding.ViewDataBinding;

import com.renvozo.beautyplusme.R;

/**
 * Views of layout_batch_edit_switch_tab (the batch-edit mode tabs).
 */
public class BatchEditSwitchTabBinding extends ViewDataBinding {

    public final LinearLayout tabContainer;
    public final StrokeTextView tvFilter;
    public final StrokeTextView tvOneKey;

    protected BatchEditSwitchTabBinding(View root) {
        super(root);
        tabContainer = root.findViewById(R.id.tab_container);
        tvFilter = root.findViewById(R.id.tv_filter);
        tvOneKey = root.findViewById(R.id.tv_one_key);
    }

    public static BatchEditSwitchTabBinding bind(View root) {
        return new BatchEditSwitchTabBinding(root);
    }
}
