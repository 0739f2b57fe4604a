package com.elrovio.beautyplus.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.elrovio.camera.beauty.WaterMarkImageView;
import com.elrovio.comic.widget.StrokeTextView;
import com.elrovio.widget.SaveLoadingView;
import com.renvozo.beautyplusme.R;

/**
 * Binding of layout activity_selfieconfirm: the selfie confirm screen.
 */
public class SelfieConfirmBinding extends ViewDataBinding {

    public final WaterMarkImageView photoView;
    public final SaveLoadingView saveLoadingView;
    public final View topArea;
    public final ViewGroup bottomBar;
    public final View controlPanel;
    public final View backContainer;
    public final View editContainer;
    public final View shareContainer;
    public final StrokeTextView leftButton;
    public final StrokeTextView centerButton;
    public final StrokeTextView rightButton;
    public final TextView leftLabel;
    public final TextView centerLabel;
    public final TextView rightLabel;
    public final View filterExplain;
    public final View reportButton;
    public final View adContainer;
    public final View clickableLayer;

    private SelfieConfirmBinding(View root) {
        super(root);
        photoView = root.findViewById(R.id.photo_view);
        saveLoadingView = root.findViewById(R.id.saveLoadingView);
        topArea = root.findViewById(R.id.top_area);
        bottomBar = root.findViewById(R.id.bottom_bar);
        controlPanel = root.findViewById(R.id.control_panel);
        backContainer = root.findViewById(R.id.back_container);
        editContainer = root.findViewById(R.id.edit_container);
        shareContainer = root.findViewById(R.id.share_container);
        leftButton = root.findViewById(R.id.left_button);
        centerButton = root.findViewById(R.id.center_button);
        rightButton = root.findViewById(R.id.right_button);
        leftLabel = root.findViewById(R.id.left_label);
        centerLabel = root.findViewById(R.id.center_label);
        rightLabel = root.findViewById(R.id.right_label);
        filterExplain = root.findViewById(R.id.vs_filter_explain);
        reportButton = root.findViewById(R.id.report_button);
        adContainer = root.findViewById(R.id.ad_container);
        clickableLayer = root.findViewById(R.id.clickable_layer);
    }

    public static SelfieConfirmBinding bind(View root) {
        return new SelfieConfirmBinding(root);
    }
}
