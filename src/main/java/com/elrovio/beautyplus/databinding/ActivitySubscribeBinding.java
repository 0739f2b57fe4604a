package com.elrovio.beautyplus.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.elrovio.widget.infiniteview.InfinitePageRecyclerView;
import com.renvozo.beautyplusme.R;

/**
 * Binding of activity_subscribe (written by hand; the databinding compiler is not run here).
 */
public class ActivitySubscribeBinding extends ViewDataBinding {

    public final InfinitePageRecyclerView bannerView;
    public final ImageView backgroundImage;
    public final View backButton;
    public final ImageView titleImage;
    public final TextView titleText;
    public final TextView subtitleText;
    public final ImageView aiBeautyImage;
    public final View countdownLayout;
    public final TextView countdownText;
    public final TextView freeTrialText;
    public final View monthlyButton;
    public final TextView monthlyTitle;
    public final TextView monthlyPrice;
    public final TextView monthlyUnit;
    public final TextView monthlyDailyPrice;
    public final TextView monthlyFullPrice;
    public final ImageView monthlyDiscountBadge;
    public final TextView monthlyDiscountText;
    public final View monthlyLoading;
    public final View yearlyButton;
    public final TextView yearlyTitle;
    public final TextView yearlyPrice;
    public final TextView yearlyUnit;
    public final TextView yearlyDailyPrice;
    public final TextView yearlyFullPrice;
    public final ImageView yearlyDiscountBadge;
    public final TextView yearlyDiscountText;
    public final View yearlyLoading;
    public final View highlightView;
    public final TextView restoreText;
    public final TextView privacyPolicyText;
    public final TextView termsOfServiceText;

    private ActivitySubscribeBinding(View root) {
        super(root);
        bannerView = root.findViewById(R.id.sub_banner_view);
        backgroundImage = root.findViewById(R.id.sub_background_image);
        backButton = root.findViewById(R.id.ibtn_back);
        titleImage = root.findViewById(R.id.sub_title_image);
        titleText = root.findViewById(R.id.sub_title_text);
        subtitleText = root.findViewById(R.id.sub_subtitle_text);
        aiBeautyImage = root.findViewById(R.id.sub_ai_beauty_image);
        countdownLayout = root.findViewById(R.id.sub_countdown_layout);
        countdownText = root.findViewById(R.id.sub_countdown_text);
        freeTrialText = root.findViewById(R.id.sub_free_trial_text);
        monthlyButton = root.findViewById(R.id.rrl_monthly);
        monthlyTitle = root.findViewById(R.id.sub_monthly_title);
        monthlyPrice = root.findViewById(R.id.sub_monthly_price);
        monthlyUnit = root.findViewById(R.id.sub_monthly_unit);
        monthlyDailyPrice = root.findViewById(R.id.sub_monthly_daily_price);
        monthlyFullPrice = root.findViewById(R.id.sub_monthly_full_price);
        monthlyDiscountBadge = root.findViewById(R.id.sub_monthly_discount_badge);
        monthlyDiscountText = root.findViewById(R.id.sub_monthly_discount_text);
        monthlyLoading = root.findViewById(R.id.sub_monthly_loading);
        yearlyButton = root.findViewById(R.id.rrl_yearly);
        yearlyTitle = root.findViewById(R.id.sub_yearly_title);
        yearlyPrice = root.findViewById(R.id.sub_yearly_price);
        yearlyUnit = root.findViewById(R.id.sub_yearly_unit);
        yearlyDailyPrice = root.findViewById(R.id.sub_yearly_daily_price);
        yearlyFullPrice = root.findViewById(R.id.sub_yearly_full_price);
        yearlyDiscountBadge = root.findViewById(R.id.sub_yearly_discount_badge);
        yearlyDiscountText = root.findViewById(R.id.sub_yearly_discount_text);
        yearlyLoading = root.findViewById(R.id.sub_yearly_loading);
        highlightView = root.findViewById(R.id.sub_highlight_view);
        restoreText = root.findViewById(R.id.tv_restore);
        privacyPolicyText = root.findViewById(R.id.tv_privacy_policy);
        termsOfServiceText = root.findViewById(R.id.tv_terms_of_service);
    }

    public static ActivitySubscribeBinding bind(View root) {
        return new ActivitySubscribeBinding(root);
    }
}
