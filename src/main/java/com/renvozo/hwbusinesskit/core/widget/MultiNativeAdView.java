/*
 * Shows several native ads in one view, with previous and next text slots and a strip of indicator
 * bars. inflateContentView inflates a fixed layout once, binds the base-class views and the
 * neighbouring title and content views, and wires the HorizontalView's change and touch events
 * back into this class. Those events are passed on to the optional listeners. setIndicatorSize
 * only stores values, so it must be called before the first inflateContentView for any bars to be
 * built.
 */
package com.renvozo.hwbusinesskit.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.hwbusinesskit.core.R;

import com.renvozo.hwbusinesskit.core.utils.DimensionUtils;

/**
 * 多联广告UI
 */

public class MultiNativeAdView extends BaseAdView implements HorizontalView.OnViewChangeListener,
        View.OnTouchListener{

    public interface OnAdChangeListener{
         /**
         * 多联广告滑动广告变化
         * */
         void onAdChanged(int index);
         }

    public interface OnAdTouchListener{
         /**
         * 多联广告触摸事件
         * */
         void onAdTouch(View v, MotionEvent event);
         }

    private TextView   mTvPreviousTitle;
    private TextView   mTvPreviousContent;
    private TextView   mTvNextTitle;
    private TextView   mTvNextContent;
    private HorizontalView mHvTextContainer;
    private LinearLayout mIndicatorContainer;
    private OnAdChangeListener mOnChangeListener;
    private OnAdTouchListener  mOnTouchListener;
    /**
     * Guards inflateContentView so later calls neither re-inflate the layout nor add a second set
     * of indicator bars.
     */
    private boolean mIsInflated = false;
    /**
     * Bar count and highlighted bar; both are read only during the first inflation, so changing
     * them afterwards has no visible effect.
     */
    private int mIndicatorSize;
    private int mIndex;

    public MultiNativeAdView(Context context) {
        this(context, null);
    }

    public MultiNativeAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiNativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TextView getPreviousTvContent() {
        return mTvPreviousContent;
    }

    public TextView getPreviousTvTitle() {
        return mTvPreviousTitle;
    }

    public TextView getTvNextContent() {
        return mTvNextContent;
    }

    public TextView getTvNextTitle() {
        return mTvNextTitle;
    }

    @Override
    public void inflateContentView() {
        if(!mIsInflated){
            mIsInflated = true;
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false, so the layout is not added to this view here; this view only
            // supplies layout params for it.
            mRlContainer = (RelativeLayout) layoutInflater.inflate(R.layout.layout_multi_native_ad, this, false);
            mHvTextContainer = (HorizontalView) mRlContainer.findViewById(R.id.hv_hwbusiness_ad_multi_text_container);
            mTvTitle = (TextView) mRlContainer.findViewById(R.id.tv_hwbusiness_ad_title);
            mTvContent = (TextView) mRlContainer.findViewById(R.id.tv_hwbusiness_ad_content);
            mTvPreviousTitle = (TextView) mRlContainer.findViewById(R.id.tv_hwbusiness_ad_multi_left_title);
            mTvPreviousContent = (TextView) mRlContainer.findViewById(R.id.tv_hwbusiness_ad_multi_left_content);
            mTvNextTitle = (TextView) mRlContainer.findViewById(R.id.tv_hwbusiness_ad_multi_right_title);
            mTvNextContent = (TextView) mRlContainer.findViewById(R.id.tv_hwbusiness_ad_multi_right_content);
            mTvButton = (TextView) mRlContainer.findViewById(R.id.tv_hwbusiness_ad_next);
            mIvIcon = (ImageView) mRlContainer.findViewById(R.id.iv_hwbusiness_ad_icon);
            mIvAdChoices = (ImageView) mRlContainer.findViewById(R.id.iv_hwbusiness_ad_choice);
            mViewPlatformAdChoices = mRlContainer.findViewById(R.id.iv_hwbusiness_ad_platform_choice);
            mIndicatorContainer = (LinearLayout) mRlContainer.findViewById(R.id.hv_hwbusiness_ad_multi_indicator_container);
            mHvTextContainer.setOnViewChangeListener(this);
            mHvTextContainer.setOnTouchListener(this);
            // Example: size 3 with index 1 gives three bars with the middle one pink and the
            // others light pink. Size 3 with index 3, or size 0, draws no bars.
            if(mIndicatorSize > 0 && mIndex < mIndicatorSize){
                for(int i = 0; i < mIndicatorSize; i++){
                View v = new View(getContext());
                // Every bar has the same size, 15 by 2 through DimensionUtils.toPx, and a margin
                // of 3 on each side; only its colour depends on the index.
                LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(DimensionUtils.toPx(15.0F), DimensionUtils.toPx(2.0F));
                lp.setMargins(DimensionUtils.toPx(3.0F), 0, DimensionUtils.toPx(3.0F), 0);
                v.setLayoutParams(lp);
                v.setBackgroundColor(getContext().getResources()
                .getColor(i == mIndex ? R.color.pink : R.color.pink_light));
                mIndicatorContainer.addView(v);
                }
            }
        }
    }

    @Override
    public void onDisplay(int current) {
        if(mOnChangeListener != null){
            // Reports one less than the value HorizontalView gives, so current 1 reaches the
            // listener as 0.
            mOnChangeListener.onAdChanged(current-1);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(mOnTouchListener != null){
            mOnTouchListener.onAdTouch(v, event);
        }
        // Returning false leaves the event unconsumed, so HorizontalView still receives it and
        // swiping keeps working.
        return false;
    }

    /**
     * Drops both listener references so this view no longer calls back into their owners.
     */
    public void releaseListener(){
        mOnTouchListener = null;
        mOnChangeListener = null;
    }

    public void scrollToNextAd() {
        // The container is null until inflateContentView runs, so calling this earlier does
        // nothing.
        if(mHvTextContainer != null){
            mHvTextContainer.smoothScrollToNext();
        }
    }

    public void setIndicatorSize(int size, int index){
        mIndicatorSize = size;
        mIndex = index;
    }

    public void setOnAdChangeListener(OnAdChangeListener onAdChangeListener) {
        this.mOnChangeListener = onAdChangeListener;
    }

    public void setOnAdTouchListener(OnAdTouchListener onTouchListener){
        mOnTouchListener = onTouchListener;
    }
}
