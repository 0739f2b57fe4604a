package com.elrovio.beautyplus.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.elrovio.comic.widget.StrokeTextView;
import com.renvozo.beautyplusme.R;

/**
 * Binding of layout camera_switch_tab: the camera mode tabs.
 */
public class CameraSwitchTabBinding extends ViewDataBinding {

    public final View tabBar;
    public final LinearLayout llTabs;
    public final StrokeTextView tvVideo;
    public final StrokeTextView tvCapture;
    public final StrokeTextView tvMovie;
    public final ImageView ivTabPoint;

    private CameraSwitchTabBinding(View root) {
        super(root);
        tabBar = root.findViewById(R.id.tab_bar);
        llTabs = root.findViewById(R.id.ll_tabs);
        tvVideo = root.findViewById(R.id.tv_video);
        tvCapture = root.findViewById(R.id.tv_capture);
        tvMovie = root.findViewById(R.id.tv_movie);
        ivTabPoint = root.findViewById(R.id.iv_tab_point);
    }

    public static CameraSwitchTabBinding bind(View root) {
        return new CameraSwitchTabBinding(root);
    }
}
