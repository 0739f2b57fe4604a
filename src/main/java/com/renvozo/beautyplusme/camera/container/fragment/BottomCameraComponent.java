/*
 * Drives the camera screen's bottom bar. It finds the bar's buttons, sends all their clicks to one
 * BottomPresenter, and carries out the view work that the presenter and other components ask for.
 * That work includes loading the beautify thumbnail with Glide, sliding four controls up or down,
 * and spinning the switch-camera icon. It also swaps the icon set by picture ratio and briefly
 * blocks repeated filter clicks. The presenter is injected by the generated binder and must be set
 * before onCreate and initView, since both call it.
 */
package com.renvozo.beautyplusme.camera.container.fragment;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import app.settings.CameraConfig;

import com.android.component.mvp.fragment.MTComponent;
import com.bumptech.glide.Glide;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.camera.container.fragment.presenter.BottomPresenter;
import com.renvozo.beautyplusme.camera.container.view.BottomView;
import com.renvozo.beautyplusme.camera.widget.ElasticButton;

public class BottomCameraComponent extends MTComponent implements BottomView, BottomCameraCallback {
    private static final String TAG = "BottomCameraComponent";
    /**
     * A distance in dp. onCreate converts it to pixels and keeps a quarter of it as the slide
     * distance.
     */
    private static final int filter_margin_bottom = 60;
    ImageView mIvFilters;
    BottomPresenter mBottomPresenter;
    private View mBeautifyView;
    private ImageView mBeautifyIv;
    private TextView mTvGoLike;
    private ElasticButton mBtTakePicture;
    private View mLikeView;
    private ImageView mIvSwitchCamera;
    private ImageView mIvGoLike;
    private View mLikeNotificationView;
    /**
     * Stays 0 until onCreate runs, so any slide requested before then moves nothing.
     */
    private int mTransferHeight = 0;


    /**
     * One presenter handles all five click targets, so it must tell them apart by the clicked
     * view.
     */
    private void initListener() {
        mBeautifyView.setOnClickListener(mBottomPresenter);
        mLikeView.setOnClickListener(mBottomPresenter);
        mBtTakePicture.setOnClickListener(mBottomPresenter);
        mIvSwitchCamera.setOnClickListener(mBottomPresenter);
        mIvFilters.setOnClickListener(mBottomPresenter);
    }

    private void transDown(View view) {
        // Positive translationY moves the view down by mTransferHeight over 500 ms; transUp runs
        // the same path in reverse. Each one starts from the other's end value rather than from
        // the view's current offset.
        ObjectAnimator dowmnAnim = ObjectAnimator.ofFloat(view, "translationY", 0.0f, mTransferHeight);
        dowmnAnim.setDuration(500);
        dowmnAnim.start();
    }

    private void transUp(View view) {
        ObjectAnimator upAnim = ObjectAnimator.ofFloat(view, "translationY", mTransferHeight, 0);
        upAnim.setDuration(500);
        upAnim.start();
    }

    @Override
    public void canGo2Like() {
        if (mBottomPresenter.isLikeRedPointShown()) {
            mBottomPresenter.openHomeActivity();
        }
    }

    public int dp2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel, e.g. 60 dp
        // at density 2.75 gives 165.5, which becomes 165.
        return (int) (dipValue * scale + 0.5f);
    }

    @Override
    protected void initView(View view) {
        mBeautifyView = findViewById(R.id.ll_go_beautify);
        mBeautifyIv = findViewById(R.id.iv_go_beautify);
        mLikeView = findViewById(R.id.ll_go_like);
        mIvSwitchCamera = findViewById(R.id.iv_switch_camera);
        mIvFilters = findViewById(R.id.iv_filters);
        mBtTakePicture = findViewById(R.id.bt_take_picture);
        mIvGoLike = findViewById(R.id.iv_go_like);
        mTvGoLike = findViewById(R.id.tv_go_like);

        // Both calls need the views found just above; initListener also needs mBottomPresenter to
        // be bound already.
        updateBottomUI();
        initListener();
    }

    @Override
    public void loadCameraBeautifyImage(String url) {
        Log.d(TAG, "loadCameraBeautifyImage :" + url);
        // The same drawable serves as placeholder while loading and as the fallback on error, so a
        // failed or empty URL still leaves an icon.
        Glide.with(getActivity()).load(url)
                .apply(com.bumptech.glide.request.RequestOptions.placeholderOf(R.drawable.ic_camera_to_beautify)
                        .error(R.drawable.ic_camera_to_beautify))
                .into(mBeautifyIv);
    }


    @Override
    protected int ofLayoutId() {
        return R.layout.fragment_camera_bottom_layout;
    }

    @Override
    public void onContainerInflated() {
        super.onContainerInflated();
        // The filter panel is toggled only after the whole container is inflated, so the presenter
        // can reach the other components.
        mBottomPresenter.toggleFilterPanel();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBottomPresenter.onCreate(savedInstanceState);
        // E.g. 60 dp at density 2.75 is 165 px, and integer division by 4 gives a slide distance
        // of 41 px.
        mTransferHeight = dp2px(mActivity, filter_margin_bottom) / 4;
    }

    @Override
    public void onResume() {
        super.onResume();
        mBottomPresenter.onResume();
    }


    @Override
    public void scaleSwitchCamera() {
        //摄像头显示动画
        Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.selfie_scale);
        // The scale animation and the 180-degree rotation run at the same time on the same icon.
        mIvSwitchCamera.startAnimation(animation);

        //摄像头旋转动画
        ObjectAnimator mObjectAnimator =
                ObjectAnimator.ofFloat(mIvSwitchCamera, "rotation",
                        0.0F, 180.0F);
        mObjectAnimator.setDuration(500);
        mObjectAnimator.start();
    }

    @Override
    public void shoudLoadCameraImage() {
        mBottomPresenter.loadBeautifyImage();
    }

    @Override
    public void showOrHideLikeRedPoint(boolean isShowLikeRedPoint) {
        // Only logs the requested state; the bar itself is not changed here.
        Log.d(TAG, "showOrHideLikeRedPoint :" + isShowLikeRedPoint);
    }

    @Override
    public void startTakePictureAnim() {
        // Guards calls that come in before initView has found the button, such as
        // FilterCameraContainer.showFilters.
        if (mBtTakePicture != null) {
            mBtTakePicture.toggleElastic();
        }
    }

    @Override
    public void transferBottomView(boolean isFlag) {
        // true slides the four controls back to their resting place, false slides them down; all
        // four move together.
        if (isFlag) {
            transUp(mIvSwitchCamera);
            transUp(mIvFilters);
            transUp(mLikeView);
            transUp(mBeautifyView);
        } else {
            transDown(mIvSwitchCamera);
            transDown(mIvFilters);
            transDown(mLikeView);
            transDown(mBeautifyView);

        }
    }

    @Override
    public void updateBottomUI() {
        // Ratio value 3 selects the "_full" icon set and white text; every other value selects the
        // default icons and black text.
        if (CameraConfig.getPictureRatio(mActivity) == 3) {//根据画面比例切换不同的底部按钮
            mIvFilters.setImageResource(R.drawable.camera_filters_ic_normal_full);
            mIvSwitchCamera.setImageResource(R.drawable.camera_switch_ic_normal_full);
            mIvGoLike.setImageResource(R.drawable.go_like_arrow_white);
            mTvGoLike.setTextColor(getResources().getColor(R.color.white));
        } else {
            mIvFilters.setImageResource(R.drawable.ic_camera_filter);
            mIvSwitchCamera.setImageResource(R.drawable.ic_switch_camera);
            mIvGoLike.setImageResource(R.drawable.go_like_arrow);
            mTvGoLike.setTextColor(getResources().getColor(R.color.black));
        }
    }

    @Override
    public void updateClickState() {
        //加定时器原因是，防止频繁点击Filter页面
        mIvFilters.setClickable(false);
        // The button stays unclickable at least until the posted runnable runs on the view's queue
        // 500 ms later.
        mIvFilters.postDelayed(new BottomCameraClickableRunnable(this), 500);
    }
}
