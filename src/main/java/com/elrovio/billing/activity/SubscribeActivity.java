/*
 * Presents the subscription purchase screen and keeps its views in step with a SubscribeViewModel.
 * onCreate wires the click listeners, then initViewModel registers LiveData observers before
 * passing the launch source and asking the ViewModel to load banners and start. After that, each
 * emission (banner images, prices, user type, remote config, toasts, restore codes, purchase
 * result) goes to one apply or handle method here. Two CountDownTimer fields drive the same
 * countdown text: one for a remote-config end time and one for a new-user discount deadline.
 * onDestroy cancels both. Purchase buttons set a pay type on the ViewModel and start the purchase;
 * a reported purchase ends the page with RESULT_OK, and every finish releases billing.
 */
package com.elrovio.billing.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.elrovio.beautyplus.BaseActivity;
import com.elrovio.beautyplus.databinding.ActivitySubscribeBinding;
import com.renvozo.beautyplusme.web.WebActivity;
import com.elrovio.billing.SubUserType;
import com.elrovio.billing.bean.SubConfigInfo;
import com.elrovio.billing.bean.SubPriceInfo;
import com.elrovio.statistics.StatisticsAgent;
import com.elrovio.util.ActivityUtils;
import com.elrovio.util.ImageLoader;
import com.elrovio.util.SubscribeHelper;
import com.elrovio.utils.StorageUtils;
import com.elrovio.util.TimeFormatUtils;
import com.elrovio.widget.dialog.alert.AlertDialogUtils;
import com.elrovio.widget.dialog.alert.ConfirmDialog;
import com.elrovio.widget.dialog.alert.DialogClickListener;
import com.elrovio.widget.dialog.alert.NegativeClickListener;
import com.renvozo.beautyplusme.R;
import com.renvozo.library.util.Debug.Debug;

import app.util.AppInfo;
import core.base.helper.FeatureGateUtil;
import com.elrovio.utils.ToastUtils;

import java.util.List;

public class SubscribeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code used by the shorter launchForResult overloads, so a caller's onActivityResult
     * must compare against this constant to recognise this page's result.
     */
    public static final int REQUEST_CODE_SUBSCRIBE = 35;
    private ActivitySubscribeBinding binding;
    private SubscribeViewModel viewModel;
    /**
     * Timer for the remote-config end time, started in startCountdown; it writes into
     * countdownText, the same view discountTimer uses.
     */
    private CountDownTimer countDownTimer;
    /**
     * Timer for the new-user discount deadline, started in startDiscountCountdown; it is kept
     * apart from countDownTimer so each can be cancelled on its own.
     */
    private CountDownTimer discountTimer;
    /**
     * Read by the adapter's getItemCount; setupBanners sets it from the list size before attaching
     * the adapter, so the adapter never reports a stale count.
     */
    private int bannerCount = 0;

    /**
     * Convenience overload with an empty source; the empty string lands in the "SubSource" extra
     * and later reaches the ViewModel and the impression event.
     */
    public static void launch(Activity activity) {
        launch(activity, "");
    }

    /**
     * Starts the page for a result under REQUEST_CODE_SUBSCRIBE with an empty source; the caller
     * sees RESULT_OK only when checkPurchaseResult closes the page.
     */
    public static void launchForResult(Activity activity) {
        launchForResult(activity, "");
    }

    /**
     * Plain start without a result; the transition animation is applied right after startActivity
     * so it affects this switch.
     */
    public static void launch(Activity activity, String source) {
        Intent intent = new Intent(activity, SubscribeActivity.class);
        intent.putExtra("SubSource", source);
        activity.startActivity(intent);
        ActivityUtils.setTransitionAnimation(activity);
    }

    public static void launchForResult(Activity activity, String source) {
        launchForResult(activity, REQUEST_CODE_SUBSCRIBE, source);
    }

    /**
     * Full form behind the other launchForResult overloads; the source goes into the same
     * "SubSource" extra that initViewModel reads.
     */
    public static void launchForResult(Activity activity, int requestCode, String source) {
        Intent intent = new Intent(activity, SubscribeActivity.class);
        intent.putExtra("SubSource", source);
        activity.startActivityForResult(intent, requestCode);
        ActivityUtils.setTransitionAnimation(activity);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The binding must exist before initViews and initViewModel run, since both read views
        // from it.
        this.binding = (ActivitySubscribeBinding) DataBindingUtil.setContentView(this, R.layout.activity_subscribe);
        // Debug log of the current subscription gate flags, written before any view is wired.
        Debug.h(SubscribeHelper.TAG, ">>>展示订阅页\n订阅开关：" + FeatureGateUtil.isSubscribeOpen() + "\n订阅节日开关：" + FeatureGateUtil.isFestivalSubscribeOpen() + "\n订阅是否处于有效期：" + FeatureGateUtil.isSubscribeValid());
        // initViews runs first, so click listeners are in place before any observer can update or
        // enable the buttons.
        initViews();
        initViewModel();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the page becomes visible, so returning from the policy or terms
        // page logs another impression; viewModel is already set because onCreate ran
        // initViewModel.
        StatisticsAgent.logEvent("vip_page_imp", "来源", this.viewModel.getSource());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both timers are cancelled so their ticks stop writing into the binding after the page is
        // gone; the banner auto-scroll started in setupBanners is stopped as well.
        CountDownTimer countDownTimer = this.countDownTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            this.countDownTimer = null;
        }
        if (this.discountTimer != null) {
            this.discountTimer.cancel();
            this.discountTimer = null;
        }
        this.binding.bannerView.stopAutoScroll();
    }

    private void initViewModel() {
        // ViewModelProviders returns the same instance across configuration changes, and adding it
        // as a lifecycle observer lets it receive this activity's lifecycle events.
        SubscribeViewModel subscribeViewModel = (SubscribeViewModel) ViewModelProviders.of(this).get(SubscribeViewModel.class);
        this.viewModel = subscribeViewModel;
        getLifecycle().addObserver(subscribeViewModel);
        // Every observer is registered before setSource, loadImageList and start run below, so
        // values those calls post reach the apply and handle methods.
        this.viewModel.getImageList().observe(this, new Observer() {
            @Override
            public final void onChanged(Object obj) {
                SubscribeActivity.this.setupBanners((List) obj);
            }
        });
        this.viewModel.getPriceInfo().observe(this, new Observer() {
            @Override
            public final void onChanged(Object obj) {
                SubscribeActivity.this.applyPriceInfo((SubPriceInfo) obj);
            }
        });
        this.viewModel.getUserTypeLiveData().observe(this, new Observer() {
            @Override
            public final void onChanged(Object obj) {
                SubscribeActivity.this.applyUserType((SubUserType) obj);
            }
        });
        this.viewModel.getToastMessage().observe(this, new Observer() {
            @Override
            public final void onChanged(Object obj) {
                SubscribeActivity.this.showMessage((String) obj);
            }
        });
        // Restore outcomes arrive as Integer codes; handleRestoreResult acts on 0 and 1 and
        // ignores all others.
        this.viewModel.getResultCode().observe(this, new Observer() {
            @Override
            public final void onChanged(Object obj) {
                SubscribeActivity.this.handleRestoreResult(((Integer) obj).intValue());
            }
        });
        // Default pay type before any button is pressed; it is the same value purchaseYearly sets,
        // and purchaseMonthly replaces it with 1.
        this.viewModel.setPayType(2);
        // Any emission of the subscribe result only triggers checkPurchaseResult, which decides
        // from isPurchasing whether to close the page.
        this.viewModel.getSubscribeResult().observe(this, new Observer() {
            @Override
            public final void onChanged(Object obj) {
                SubscribeActivity.this.checkPurchaseResult();
            }
        });
        this.viewModel.getConfigData().observe(this, new Observer() {
            @Override
            public final void onChanged(Object obj) {
                SubscribeActivity.this.applyConfig((SubConfigInfo.ConfigData) obj);
            }
        });
        // setSource gets null when the extra is absent; the launch methods here always put it,
        // with an empty string by default.
        Intent intent = getIntent();
        if (intent != null) {
            this.viewModel.setSource(intent.getStringExtra("SubSource"));
        }
        // The load requests come last, after every observer and the source are in place.
        this.viewModel.loadImageList();
        this.viewModel.start(false);
    }

    /**
     * Attaches a new adapter for the given drawable resource IDs; the adapter captures the list
     * and takes its count from bannerCount.
     */
    private void setupBanners(final List<Integer> list) {
        this.bannerCount = list.size();
        this.binding.bannerView.setAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
                View inflate = LayoutInflater.from(SubscribeActivity.this).inflate(R.layout.subscribe_banner_item_layout, viewGroup, false);
                return new BannerViewHolder(inflate);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
                // Looks up the drawable ID at this position in the captured list and loads it into
                // the holder's cached image view.
                ImageLoader.with(SubscribeActivity.this).loadResource(((Integer) list.get(position)).intValue()).into(((BannerViewHolder) viewHolder).bannerImage);
            }

            @Override
            public int getItemCount() {
                return SubscribeActivity.this.bannerCount;
            }
        });
        // Scrolls every 3000 ms until onDestroy stops it.
        this.binding.bannerView.startAutoScroll(3000);
    }

    private void finishPage() {
        // finish() runs first and the exit animation follows, so the animation applies to this
        // close; both the back key and the back button come through here.
        finish();
        ActivityUtils.applyExitAnimation(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the ViewModel unfiltered; the request code is not checked
        // here.
        this.viewModel.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default back handling is replaced by finishPage and its exit
        // animation.
        finishPage();
    }

    @Override
    public void finish() {
        super.finish();
        // Overriding finish means billing is released on every close path, including the
        // purchase-success path in checkPurchaseResult.
        this.viewModel.releaseBilling();
    }

    private void initViews() {
        this.binding.privacyPolicyText.setOnClickListener(this);
        this.binding.monthlyButton.setOnClickListener(this);
        this.binding.yearlyButton.setOnClickListener(this);
        this.binding.backButton.setOnClickListener(this);
        this.binding.termsOfServiceText.setOnClickListener(this);
        this.binding.restoreText.setOnClickListener(this);
        // In non-default app styles the AI beauty image is swapped for its white variant; the
        // default style keeps the layout's drawable.
        if (!AppInfo.isDefaultStyle()) {
            this.binding.aiBeautyImage.setImageResource(R.drawable.subscribe_ai_beauty_white);
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view ID: back, terms and privacy return early, the three remaining IDs
        // start a purchase or a restore, and any other ID does nothing.
        int id = view.getId();
        if (id == R.id.ibtn_back) {
            finishPage();
            return;
        }
        if (id == R.id.tv_terms_of_service) {
            openTermsOfService();
            return;
        }
        if (id == R.id.tv_privacy_policy) {
            openPrivacyPolicy();
            return;
        }
        if (id == R.id.rrl_monthly) {
            purchaseMonthly();
        } else if (id == R.id.rrl_yearly) {
            purchaseYearly();
        } else if (id == R.id.tv_restore) {
            // The outcome is not returned here; handleRestoreResult reacts to codes posted on
            // getResultCode.
            this.viewModel.restorePurchases();
        }
    }

    private void showMessage(String message) {
        ToastUtils.show(message);
    }

    private void purchaseMonthly() {
        // The pay type is set before startPurchase, so this purchase uses 1; the yearly path below
        // uses 2.
        this.viewModel.setPayType(1);
        this.viewModel.startPurchase(this);
    }

    private void purchaseYearly() {
        this.viewModel.setPayType(2);
        this.viewModel.startPurchase(this);
    }

    // 0: restore failed, offer help; 1: offer an upgrade to the yearly plan
    private void handleRestoreResult(int result) {
        // On code 0 the dialog's action opens feedback labelled with this page's source, then
        // dismisses the dialog.
        if (result == 0) {
            AlertDialogUtils.showDialog(getString(R.string.purchase_restore_failed), getString(R.string.solve_now), dialog -> {
                StorageUtils.openFeedback((Context) this, "订阅：" + this.viewModel.getSource());
                dialog.dismiss();
            }, true);
            return;
        }
        // Any code other than 0 or 1 falls through here with no dialog.
        if (result != 1) {
            return;
        }
        // The positive choice calls purchaseYear and the negative choice calls purchaseMonth; each
        // listener dismisses the dialog after starting the purchase.
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder().setMessage(getString(R.string.sub_upgrade_to_yearly_description)).setPositiveText(getString(R.string.sub_upgrade_to_yearly)).setPositiveListener((DialogClickListener) dialog -> {
            this.viewModel.purchaseYear(this);
            dialog.dismiss();
        });
        builder.setNegativeText(getString(R.string.sub_by_monthly)).setNegativeListener((NegativeClickListener) dialog -> {
            this.viewModel.purchaseMonth(this);
            dialog.dismiss();
        }).build().show();
    }

    private void checkPurchaseResult() {
        // Closes only when the ViewModel reports isPurchasing; RESULT_OK (-1) is set before
        // finishPage so a caller that used launchForResult receives it.
        if (this.viewModel.isPurchasing()) {
            setResult(-1);
            finishPage();
        }
    }

    private void openPrivacyPolicy() {
        // Both legal pages open WebActivity with a URL from a string resource in the "url" extra,
        // leaving this page in the back stack.
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("url", getString(R.string.meitu_privacy_policy));
        startActivity(intent);
    }

    private void openTermsOfService() {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("url", getString(R.string.meitu_terms_of_service));
        startActivity(intent);
    }

    private void startDiscountCountdown(Long remainingMillis) {
        // A positive remaining time sets the discount title, shows the countdown and starts a
        // timer. Zero or negative only resets the title to the generic text and leaves the
        // countdown layout as it was. Example: a deadline 90,000 ms ahead first shows 90,000
        // formatted, then counts down once per second.
        if (remainingMillis.longValue() > 0) {
            this.binding.titleText.setText(getString(R.string.sub_new_limited) + " -" + getString(R.string.sub_25_off));
            this.binding.countdownLayout.setVisibility(0);
            this.binding.countdownText.setText(TimeFormatUtils.formatCountdown(remainingMillis.longValue()));
            // The timer ticks every 1000 ms. It is kept in discountTimer so that applyUserType
            // and onDestroy can cancel it.
            if (this.discountTimer != null) {
                this.discountTimer.cancel();
            }
            this.discountTimer = new CountDownTimer(remainingMillis.longValue(), 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    SubscribeActivity.this.binding.countdownText.setText(TimeFormatUtils.formatCountdown(millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    // When the timer ends, the stored discount deadline is set to -1 through
                    // FeatureGateUtil; the title and the last shown countdown text are not changed
                    // here.
                    FeatureGateUtil.setDiscountDeadline(SubscribeActivity.this.getApplication(), -1L);
                }
            }.start();
            return;
        }
        this.binding.titleText.setText(getString(R.string.sub_access_features));
    }

    private void startCountdown(Long remainingMillis) {
        // An end time that is now or past shows "0:0:0" without making the countdown layout
        // visible or starting a timer.
        if (remainingMillis.longValue() <= 0) {
            this.binding.countdownText.setText("0:0:0");
            return;
        }
        this.binding.countdownLayout.setVisibility(0);
        this.binding.countdownText.setText(TimeFormatUtils.formatCountdown(remainingMillis.longValue()));
        // Cancelling the previous timer keeps a repeated applyConfig from leaving two timers
        // writing the same text.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
        this.countDownTimer = new CountDownTimer(remainingMillis.longValue(), 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                SubscribeActivity.this.binding.countdownText.setText(TimeFormatUtils.formatCountdown(millisUntilFinished));
            }

            @Override
            public void onFinish() {
            }
        }.start();
    }

    private void applyConfig(SubConfigInfo.ConfigData configData) {
        // Each config field is applied only when non-empty; otherwise the layout's defaults stay.
        if (!TextUtils.isEmpty(configData.getBgPic())) {
            this.binding.backgroundImage.setVisibility(0);
            ImageLoader.with(this).loadUrl(configData.getBgPic()).into(this.binding.backgroundImage);
        }
        if (!TextUtils.isEmpty(configData.getMainTitlePic())) {
            this.binding.titleImage.setVisibility(0);
            // Both callbacks return false, so Glide still sets the drawable itself. On success the
            // title and subtitle texts become INVISIBLE and keep their space; on failure they stay
            // shown.
            ImageLoader.with(this).loadUrl(configData.getMainTitlePic()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException glideException, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    SubscribeActivity.this.binding.subtitleText.setVisibility(4);
                    SubscribeActivity.this.binding.titleText.setVisibility(4);
                    return false;
                }
            }).into(this.binding.titleImage);
        } else if (!TextUtils.isEmpty(configData.getTitle())) {
            // The config's title text is used only when there is no title picture.
            this.binding.titleText.setText(configData.getTitle());
        }
        // A value of 1 enables the countdown. endedAt is parsed as seconds and multiplied by 1000
        // to compare with currentTimeMillis, so an endedAt one hour ahead gives 3,600,000 ms. A
        // non-numeric endedAt makes parseLong throw NumberFormatException.
        if (configData.getHasCountdown() == 1) {
            String endedAt = configData.getEndedAt();
            if (!TextUtils.isEmpty(endedAt)) {
                startCountdown(Long.valueOf((Long.parseLong(endedAt) * 1000) - System.currentTimeMillis()));
            }
        }
    }

    /**
     * Chooses the free-trial label: only USER_TYPE_DISCOUNT gets the 30-day string, while the
     * three named types and every other type get the 7-day string.
     */
    private String getTypeLabel(SubUserType subUserType) {
        switch (subUserType) {
            case USER_TYPE_NEW_DISCOUNT:
            case USER_TYPE_FEAST_DISCOUNT:
            case USER_TYPE_NORMAL:
                return getString(R.string.sub_7_day_free);
            case USER_TYPE_DISCOUNT:
                return getString(R.string.sub_30_day_free);
            default:
                return getString(R.string.sub_7_day_free);
        }
    }

    private boolean isFeastDiscount(SubUserType subUserType) {
        // A subscriber counts as a feast discount when its type before subscribing was the feast
        // type, so applyPriceInfo hides the discount badges the same way after subscribing.
        return subUserType == SubUserType.USER_TYPE_FEAST_DISCOUNT || (subUserType == SubUserType.USER_TYPE_SUBSCRIBER && subUserType.getUserTypeBeforeSubscribed() == SubUserType.USER_TYPE_FEAST_DISCOUNT);
    }

    private void applyUserType(SubUserType subUserType) {
        Debug.h(SubscribeHelper.TAG, ">>>获取到用户类型\n订阅开关：" + FeatureGateUtil.isSubscribeOpen() + "\n订阅节日开关：" + FeatureGateUtil.isFestivalSubscribeOpen() + "\n订阅是否处于有效期：" + FeatureGateUtil.isSubscribeValid() + "\n用户类型：" + subUserType);
        // For subscribers the method applies the grey style, takes the trial label from the
        // pre-subscription type, disables both buttons, hides the countdown and sets the generic
        // title only if the config left none. It then cancels both timers; the fields are not
        // cleared here, and onDestroy cancels and clears them.
        if (subUserType == SubUserType.USER_TYPE_SUBSCRIBER) {
            Debug.h(SubscribeHelper.TAG, "已订阅用户的订阅类型：" + subUserType.getUserTypeBeforeSubscribed());
            applyDisabledStyle();
            this.binding.freeTrialText.setText(getTypeLabel(subUserType.getUserTypeBeforeSubscribed()));
            this.binding.monthlyButton.setEnabled(false);
            this.binding.yearlyButton.setEnabled(false);
            this.binding.countdownLayout.setVisibility(4);
            if (TextUtils.isEmpty(this.binding.titleText.getText())) {
                this.binding.titleText.setText(R.string.sub_access_features);
            }
            if (this.discountTimer != null) {
                this.discountTimer.cancel();
            }
            CountDownTimer countDownTimer = this.countDownTimer;
            if (countDownTimer != null) {
                countDownTimer.cancel();
                return;
            }
            return;
        }
        // Any other type gets the selected colours; only USER_TYPE_NEW_DISCOUNT starts the
        // discount countdown, using its deadline minus the current time.
        applySelectedStyle();
        this.binding.freeTrialText.setText(getTypeLabel(subUserType));
        if (subUserType == SubUserType.USER_TYPE_NEW_DISCOUNT) {
            startDiscountCountdown(Long.valueOf(subUserType.getDiscountDeadLine() - System.currentTimeMillis()));
        }
    }

    private void applyPriceInfo(SubPriceInfo subPriceInfo) {
        // With no prices the method returns before changing anything, so the loading indicators
        // stay visible and the buttons stay as laid out.
        if (subPriceInfo.isPriceEmpty()) {
            return;
        }
        String monthlyPrice = subPriceInfo.getMonthlyPrice();
        String yearlyPrice = subPriceInfo.getYearlyPrice();
        this.binding.monthlyPrice.setText(monthlyPrice);
        this.binding.yearlyPrice.setText(yearlyPrice);
        // The daily price strings come from the ViewModel; the boolean is true for the monthly
        // price and false for the yearly one.
        this.binding.monthlyDailyPrice.setText(this.viewModel.formatDailyPrice(monthlyPrice, true));
        this.binding.yearlyDailyPrice.setText(this.viewModel.formatDailyPrice(yearlyPrice, false));
        // Full prices are shown struck through. Flag 16 is Paint.STRIKE_THRU_TEXT_FLAG, and
        // setFlags replaces the paint's other flags.
        if (!subPriceInfo.isFullPriceEmpty()) {
            this.binding.monthlyFullPrice.setVisibility(0);
            this.binding.monthlyFullPrice.setText(subPriceInfo.getMonthlyFullPrice());
            this.binding.monthlyFullPrice.getPaint().setFlags(16);
            this.binding.yearlyFullPrice.setVisibility(0);
            this.binding.yearlyFullPrice.setText(subPriceInfo.getYearlyFullPrice());
            this.binding.yearlyFullPrice.getPaint().setFlags(16);
            // Feast discounts keep the struck full prices but hide both badges and both discount
            // texts.
            if (isFeastDiscount(subPriceInfo.getUserType())) {
                this.binding.monthlyDiscountBadge.setVisibility(8);
                this.binding.monthlyDiscountText.setVisibility(8);
                this.binding.yearlyDiscountBadge.setVisibility(8);
                this.binding.yearlyDiscountText.setVisibility(8);
            } else {
                // Per plan: an empty discount shows only the badge image, a value such as "30%" is
                // shown as text, and "100%" or "0%" hides the badge, the text and the struck full
                // price.
                if (TextUtils.isEmpty(subPriceInfo.getMonthlyDiscount())) {
                    this.binding.monthlyDiscountBadge.setVisibility(0);
                    this.binding.monthlyDiscountText.setVisibility(8);
                } else if (!"100%".equals(subPriceInfo.getMonthlyDiscount()) && !"0%".equals(subPriceInfo.getMonthlyDiscount())) {
                    this.binding.monthlyDiscountBadge.setVisibility(8);
                    this.binding.monthlyDiscountText.setVisibility(0);
                    this.binding.monthlyDiscountText.setText(subPriceInfo.getMonthlyDiscount());
                } else {
                    this.binding.monthlyDiscountBadge.setVisibility(8);
                    this.binding.monthlyDiscountText.setVisibility(8);
                    this.binding.monthlyFullPrice.setVisibility(8);
                }
                if (TextUtils.isEmpty(subPriceInfo.getYearlyDiscount())) {
                    this.binding.yearlyDiscountBadge.setVisibility(0);
                    this.binding.yearlyDiscountText.setVisibility(8);
                } else if (!"100%".equals(subPriceInfo.getYearlyDiscount()) && !"0%".equals(subPriceInfo.getYearlyDiscount())) {
                    this.binding.yearlyDiscountBadge.setVisibility(8);
                    this.binding.yearlyDiscountText.setVisibility(0);
                    this.binding.yearlyDiscountText.setText(subPriceInfo.getYearlyDiscount());
                } else {
                    this.binding.yearlyDiscountBadge.setVisibility(8);
                    this.binding.yearlyDiscountText.setVisibility(8);
                    this.binding.yearlyFullPrice.setVisibility(8);
                }
            }
        } else {
            // Without full prices, the struck prices and every discount marker are hidden.
            this.binding.monthlyFullPrice.setVisibility(8);
            this.binding.yearlyFullPrice.setVisibility(8);
            this.binding.monthlyDiscountBadge.setVisibility(8);
            this.binding.monthlyDiscountText.setVisibility(8);
            this.binding.yearlyDiscountBadge.setVisibility(8);
            this.binding.yearlyDiscountText.setVisibility(8);
        }
        // The buttons are shown and the loading indicators hidden only after valid prices have
        // been applied.
        this.binding.monthlyButton.setVisibility(0);
        this.binding.yearlyButton.setVisibility(0);
        this.binding.monthlyLoading.setVisibility(8);
        this.binding.yearlyLoading.setVisibility(8);
    }

    /**
     * Active look: the monthly card gets black text with a grey full price, and the yearly card
     * gets white text. applyUserType uses it for every non-subscriber type.
     */
    private void applySelectedStyle() {
        this.binding.monthlyButton.setBackgroundResource(R.drawable.sub_purchase_month_bg_sel);
        this.binding.monthlyDiscountBadge.setImageResource(R.drawable.ic_sub_top_right_25_discount_red);
        this.binding.monthlyDiscountText.setBackgroundResource(R.drawable.ic_sub_top_right_discount_red);
        this.binding.monthlyDailyPrice.setTextColor(getResources().getColor(com.renvozo.effects.R.color.black));
        this.binding.monthlyTitle.setTextColor(getResources().getColor(com.renvozo.effects.R.color.black));
        this.binding.monthlyPrice.setTextColor(getResources().getColor(com.renvozo.effects.R.color.black));
        this.binding.monthlyFullPrice.setTextColor(getResources().getColor(R.color.color_999999));
        this.binding.monthlyUnit.setTextColor(getResources().getColor(com.renvozo.effects.R.color.black));
        this.binding.yearlyButton.setBackgroundResource(R.drawable.sub_purchase_year_bg_sel);
        this.binding.yearlyDiscountBadge.setImageResource(R.drawable.ic_sub_top_right_25_discount_white);
        this.binding.yearlyDiscountText.setBackgroundResource(R.drawable.ic_sub_top_right_discount_white);
        this.binding.yearlyDailyPrice.setTextColor(getResources().getColor(com.renvozo.effects.R.color.white));
        this.binding.yearlyTitle.setTextColor(getResources().getColor(com.renvozo.effects.R.color.white));
        this.binding.yearlyPrice.setTextColor(getResources().getColor(com.renvozo.effects.R.color.white));
        this.binding.yearlyFullPrice.setTextColor(getResources().getColor(com.renvozo.effects.R.color.white));
        this.binding.yearlyUnit.setTextColor(getResources().getColor(com.renvozo.effects.R.color.white));
    }

    /**
     * Greyed look for subscribers, using the color_888888 resource for the price texts; it also
     * hides highlightView, which applySelectedStyle does not show again.
     */
    private void applyDisabledStyle() {
        this.binding.monthlyButton.setBackgroundResource(R.drawable.sub_purchase_month_bg_gray_normal);
        this.binding.monthlyDiscountBadge.setImageResource(R.drawable.ic_sub_top_right_25_discount_gray);
        this.binding.monthlyDiscountText.setBackgroundResource(R.drawable.ic_sub_top_right_discount_gray);
        this.binding.monthlyDailyPrice.setTextColor(getResources().getColor(R.color.color_888888));
        this.binding.monthlyTitle.setTextColor(getResources().getColor(R.color.color_888888));
        this.binding.monthlyPrice.setTextColor(getResources().getColor(R.color.color_888888));
        this.binding.monthlyFullPrice.setTextColor(getResources().getColor(R.color.color_888888));
        this.binding.monthlyUnit.setTextColor(getResources().getColor(R.color.color_888888));
        this.binding.yearlyButton.setBackgroundResource(R.drawable.sub_purchase_year_bg_gray_normal);
        this.binding.yearlyDiscountBadge.setImageResource(R.drawable.ic_sub_top_right_25_discount_gray_white);
        this.binding.yearlyDiscountText.setBackgroundResource(R.drawable.ic_sub_top_right_discount_gray_white);
        // Only the yearly discount text colour is set here; the monthly discount text keeps its
        // current colour.
        this.binding.yearlyDiscountText.setTextColor(getResources().getColor(R.color.color_888888));
        this.binding.yearlyDailyPrice.setTextColor(getResources().getColor(R.color.color_888888));
        this.binding.yearlyTitle.setTextColor(getResources().getColor(R.color.color_888888));
        this.binding.yearlyPrice.setTextColor(getResources().getColor(R.color.color_888888));
        this.binding.yearlyFullPrice.setTextColor(getResources().getColor(R.color.color_888888));
        this.binding.yearlyUnit.setTextColor(getResources().getColor(R.color.color_888888));
        this.binding.highlightView.setVisibility(8);
    }

    /**
     * The holder caches the banner ImageView, so onBindViewHolder does not look it up again on
     * each bind.
     */
    private static class BannerViewHolder extends RecyclerView.ViewHolder {
        public ImageView bannerImage;

        public BannerViewHolder(View view) {
            super(view);
            this.bannerImage = (ImageView) view.findViewById(R.id.iv_banner);
        }
    }
}
