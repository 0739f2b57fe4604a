/*
 * A base layout for ad views. Subclasses bind the standard content views (container, title, text,
 * button, icon and choices marks) in inflateContentView, and this class swaps network-supplied
 * views in and out around them. The content container is detached and reattached as a whole.
 * Google native views, Facebook choices views and third-party views are each held in one field, so
 * the previous one can be removed before a new one is added. removeOldAdContentView clears all
 * three kinds.
 */
package com.renvozo.hwbusinesskit.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class BaseAdView extends RelativeLayout {

    protected RelativeLayout mRlContainer; // 广告内容根布局（不包含 平台广告）
    protected TextView mTvContent; // 广告 Content View
    protected TextView mTvTitle; // 广告 Title View
    protected TextView mTvButton; // 广告 Button View
    protected ImageView mIvIcon; // 广告 Icon View

    /**
     * Added directly to this layout by addGoogleNativeAdView.
     */
    protected ViewGroup mGoogleNativeAdView; // Google 平台广告内容各部件所在的 ViewGroup

    // Facebook 平台广告的 ChoicesView
    protected View mFacebookAdChoicesView;

    // 第三方平台广告 View
    private View mThirdPartyAdView;

    protected View mViewPlatformAdChoices; //广告平台标识
    protected ImageView mIvAdChoices; //广告标识


    public BaseAdView(Context aContext) {
        this(aContext, null, 0);
    }

    public BaseAdView(Context aContext, AttributeSet aAttrs) {
        this(aContext, aAttrs, 0);
    }

    public BaseAdView(Context aContext, AttributeSet aAttrs, int aDefStyleAttr) {
        super(aContext, aAttrs, aDefStyleAttr);

    }

    /**
     * 绑定 广告内的View
     */
    public abstract void inflateContentView();

    /**
     * The field is cleared only if the view still had a parent. A view with no parent stays
     * referenced.
     */
    private void removeGoogleNativeAdView() {
        // 将 Google 广告内容根布局从父布局中移除
        if (mGoogleNativeAdView != null) {
            ViewGroup parentView = (ViewGroup) mGoogleNativeAdView.getParent();
            if (parentView != null) {
                parentView.removeView(mGoogleNativeAdView);
                mGoogleNativeAdView = null;
            }
        }
    }

    public void removeFacebookAdChoices() {
        if (mFacebookAdChoicesView != null) {
            ViewGroup parentView = (ViewGroup) mFacebookAdChoicesView.getParent();
            if (parentView != null) {
                parentView.removeView(mFacebookAdChoicesView);
                mFacebookAdChoicesView = null;
            }
        }
    }

    /**
     * The container is detached first because a view that already has a parent cannot be added
     * again. This also moves it here from any other parent.
     */
    public void addContentView() {
        // 将 Content view 添加至 根布局 并显示
        if (mRlContainer != null) {
            separateContentView();
            addView(mRlContainer);
        }
    }

    /**
     * mRlContainer stays set, so addContentView can put it back later.
     */
    public void separateContentView() {
        // 将 Content view 从根布局中移除
        if (mRlContainer != null) {
            ViewGroup parentView = (ViewGroup) mRlContainer.getParent();
            if (parentView != null) {
                parentView.removeView(mRlContainer);
            }
        }
    }


    /**
     * 移除 Facebook 的 ChoicesView 和 Google 广告内容根布局
     */
    public void removeOldAdContentView() {
        removeFacebookAdChoices();
        removeGoogleNativeAdView();
        removeThirdPartyNativeAdView();
    }

    /**
     * @param facebookAdChoicesView facebook 返回的 AdChoicesView
     * @param parentView            恢复到 原始广告位
     * @param params                覆盖 广告的 布局设置
     */
    public void addFacebookAdChoices(View facebookAdChoicesView, ViewGroup parentView, ViewGroup.LayoutParams params) {

        // 将 Facebook 平台广告的 Choices View 添加至展示视图中
        removeFacebookAdChoices();

        // With null params the parent makes its default layout params.
        if (params == null) {
            parentView.addView(facebookAdChoicesView);
        } else {
            parentView.addView(facebookAdChoicesView, params);
        }
        mFacebookAdChoicesView = facebookAdChoicesView;
    }

    public void addGoogleNativeAdView(ViewGroup GoogleNativeAdView) {
        // 将 Google 广告内容根布局展示在 屏幕上
        removeGoogleNativeAdView();

        // Added on top of the existing children; the content container is not detached here.
        addView(GoogleNativeAdView);
        mGoogleNativeAdView = GoogleNativeAdView;
    }


    public TextView getTvContent() {
        return mTvContent;
    }

    public TextView getTvTitle() {
        return mTvTitle;
    }

    public TextView getTvButton() {
        return mTvButton;
    }

    public ImageView getIvIcon() {
        return mIvIcon;
    }

    public RelativeLayout getRlContainer() {
        return mRlContainer;
    }

    public ImageView getIvAdChoices() {
        return mIvAdChoices;
    }

    public View getViewPlatformAdChoices() {
        return mViewPlatformAdChoices;
    }

    /**
     * Shows a third-party network's own ad view (a banner, a video) in place of the content view.
     */
    public void addThirdPartyNativeAdView(View adView, RelativeLayout.LayoutParams params) {
        if (adView == null) {
            return;
        }
        // Unlike Google views, third-party views replace the content container, which stays
        // referenced for addContentView. Detaching the ad view from any earlier parent lets the
        // same instance move between ad slots.
        separateContentView();
        removeThirdPartyNativeAdView();
        ViewGroup parentView = (ViewGroup) adView.getParent();
        if (parentView != null) {
            parentView.removeView(adView);
        }
        addView(adView, params);
        mThirdPartyAdView = adView;
    }

    private void removeThirdPartyNativeAdView() {
        if (mThirdPartyAdView != null) {
            ViewGroup parentView = (ViewGroup) mThirdPartyAdView.getParent();
            if (parentView != null) {
                parentView.removeView(mThirdPartyAdView);
            }
            // Cleared even when the view had no parent, unlike the Google and Facebook removals.
            mThirdPartyAdView = null;
        }
    }
}
