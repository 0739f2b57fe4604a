package com.elrovio.beautyplus.databinding;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.renvozo.beautyplusme.R;

/**
 * Binding of layout cover_tips: the camera's tip texts over the preview.
 */
public class CoverTipsBinding extends ViewDataBinding {

    public final TextView tvTips;
    public final ImageView ivSubscribe;
    public final View rlFloating;
    public final TextView tvFloating;
    public final ViewStubProxy tvNoSupportVideo;

    private CoverTipsBinding(View root) {
        super(root);
        tvTips = root.findViewById(R.id.tv_tips);
        ivSubscribe = root.findViewById(R.id.iv_subscribe);
        rlFloating = root.findViewById(R.id.rl_floating);
        tvFloating = root.findViewById(R.id.tv_floating);
        tvNoSupportVideo = new ViewStubProxy((ViewStub) root.findViewById(R.id.tv_no_support_video));
    }

    public static CoverTipsBinding bind(View root) {
        return new CoverTipsBinding(root);
    }
}
