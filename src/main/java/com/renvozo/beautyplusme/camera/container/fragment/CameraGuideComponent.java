/*
 * Shows the flipped-camera tips layout as a popup component: show and dismiss map to showSelf and
 * hideSelf, and the got-it text gets a CameraGuideClickListener bound to this component.
 */
package com.renvozo.beautyplusme.camera.container.fragment;

import android.view.View;
import android.widget.TextView;

import com.android.component.mvp.fragment.MTComponent;
import com.renvozo.beautyplusme.R;

public class CameraGuideComponent extends MTComponent implements PopupView {

    private TextView mGotItTv;

    @Override
    protected int ofLayoutId() {
        return R.layout.flipped_camera_tips;
    }

    @Override
    protected void initView(View root) {
        mGotItTv = (TextView) findViewById(R.id.tv_got_it);
        mGotItTv.setOnClickListener(new CameraGuideClickListener(this));
    }

    @Override
    public void show() {
        showSelf();
    }

    @Override
    public void dismiss() {
        hideSelf();
    }
}
