/*
 * Drives a subscription screen. It works out which pricing tier the user is in, asks the billing
 * helper for the prices of the matching monthly and yearly products, formats those prices for
 * display, and launches or restores purchases. After start(), the owned-purchase query leads to
 * one of three things: a server check of an existing subscription, an online discount config, or
 * local rules for festival, owned-discount and new-user tiers. These paths end in loadProductIds,
 * whose SKU query answers through the listener's onPriceQueried. The tier, product ids and
 * discounts are shared by these asynchronous callbacks, and results reach the view through
 * LiveData, mostly by postValue.
 */
package com.elrovio.billing.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;

import common.business.helper.AccountUtils;
import core.base.helper.FeatureGateUtil;
import core.framework.app.AppContextHolder;
import com.elrovio.utils.ToastUtils;
import common.framework.network.EventBus;
import common.framework.network.ResultCallback;
import common.framework.network.request.AccountEvent;

import com.elrovio.billing.SubUserType;
import com.elrovio.billing.bean.SubConfigInfo;
import com.elrovio.billing.bean.SubInfo;
import com.elrovio.billing.bean.SubPriceInfo;
import com.elrovio.billing.BillingHelper;
import com.elrovio.billing.BillingEntity;
import com.elrovio.billing.server.SubscriptionRepository;
import com.elrovio.billing.server.SubscriptionTracker;
import com.elrovio.statistics.AnalyticsTracker;
import com.elrovio.statistics.StatisticsAgent;
import com.elrovio.util.ResourceUtils;
import com.elrovio.util.SubscribeHelper;
import com.elrovio.util.ActivityUtils;
import com.elrovio.util.ThreadUtils;
import com.renvozo.beautyplusme.R;
import com.renvozo.library.util.Debug.Debug;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SubscribeViewModel extends AndroidViewModel implements LifecycleObserver {
    /**
     * Matches a decimal number first, else a bare digit run, so "4.99" is taken whole rather than
     * as "4".
     */
    private static final String PRICE_REGEX = "(\\d+\\.\\d+)|(\\d+)";
    private static final String EMPTY_PRICE_PLACEHOLDER = "---";
    /**
     * Length of the new-user discount window. In debug mode it is 10 * 60 * 1000 = 600000 ms (10
     * minutes); otherwise it is 3 * 24 * 60 * 60 * 1000 = 259200000 ms (3 days), which still fits
     * in int arithmetic before widening to long.
     */
    private static final long newUserWindowMillis = ActivityUtils.isDebugMode() ? 10 * 60 * 1000 : 3 * 24 * 60 * 60 * 1000;

    static final int PLAN_NONE = 0;
    static final int PLAN_MONTH = 1;

    private SubUserType userType = SubUserType.USER_TYPE_NORMAL;
    private SubUserType previousUserType;
    /**
     * Plan the pay button buys. The value 2 means yearly; startPurchase sends any other value to
     * the resultLiveData observer instead.
     */
    private int payType = 2;
    /**
     * Plan reported in analytics. The value 2 means yearly and PLAN_MONTH means monthly; it is set
     * by purchaseYear, purchaseMonth and setPayType, and read after a successful purchase.
     */
    private int selectedPlan = 2;
    /**
     * Discount factors from the online config. A value of -1 means none; any value of 0 or more
     * makes onPriceQueried show a percent label and a derived full price.
     */
    private float monthlyDiscount = -1.0f;
    private float yearlyDiscount = -1.0f;
    private BillingHelper billingClient;
    private SubPriceInfo priceInfo;
    private List<Integer> imageIds;
    private String monthlyProductId;
    private String yearlyProductId;
    private BillingHelper.BillingListener billingListener;
    /**
     * Starts true and is cleared only by onSetupFailed, so purchase and restore are refused once
     * billing setup has failed.
     */
    private boolean billingReady = true;
    private String source;
    /**
     * True when the owned-product query returned any in-app ids; resolveLocalUserType uses it to
     * choose the discount tier.
     */
    private boolean hasOwnedDiscount = false;
    private boolean purchasing = false;
    private MutableLiveData<List<Integer>> imageListData;
    private MutableLiveData<SubPriceInfo> priceLiveData;
    private MutableLiveData<SubUserType> userTypeLiveData;
    private MutableLiveData<String> toastLiveData;
    private MutableLiveData<Integer> resultLiveData;
    private MutableLiveData<Boolean> subscribeLiveData;
    private MutableLiveData<SubConfigInfo.ConfigData> configLiveData;
    private boolean reportEnabled;
    private Pattern pricePattern;

    public SubscribeViewModel(@NonNull Application application) {
        super(application);
        this.imageIds = new ArrayList<>();
        this.source = "";
        this.purchasing = false;
        this.userType = SubUserType.USER_TYPE_NORMAL;
        this.payType = 2;
        this.selectedPlan = 2;
        this.monthlyDiscount = -1f;
        this.yearlyDiscount = -1f;
        this.billingReady = true;
        this.hasOwnedDiscount = false;
        this.reportEnabled = false;
        this.pricePattern = Pattern.compile(PRICE_REGEX);
        imageListData = new MutableLiveData<>();
        priceLiveData = new MutableLiveData<>();
        userTypeLiveData = new MutableLiveData<>();
        toastLiveData = new MutableLiveData<>();
        resultLiveData = new MutableLiveData<>();
        subscribeLiveData = new MutableLiveData<>();
        configLiveData = new MutableLiveData<>();
    }

    /**
     * Must be called before any purchase, restore or releaseBilling call, because this is where
     * billingClient is assigned. reportEnabled is read later in onPurchaseResult, where a false
     * value triggers reportPurchaseEvent.
     */
    public void start(boolean reportEnabled) {
        this.reportEnabled = reportEnabled;
        initBilling();
        queryOwnedProducts();
    }

    private void initBilling() {
        billingClient = BillingHelper.getInstance();
        // A single listener carries every billing result back into this view model: setup failure,
        // SKU prices, purchase outcome and restore outcome.
        billingListener = new BillingHelper.BillingListener() {
            @Override
            public void onSetupFailed() {
                Debug.h(SubscribeHelper.TAG, "GoogleService建立失败");
                billingReady = false;
                toastLiveData.postValue(getApplication().getString(R.string.google_play_setup_failure));
            }

            @Override
            public void onQueryDone(int code, List<String> skuList) {
                // 此处不使用
            }

            @Override
            public void onPriceQueried(int code, Map<String, String> priceMap) {
                Debug.h(SubscribeHelper.TAG, "查询价格回调：" + code);
                // Code 1 is treated as success; on any other code, or an empty map, the previously
                // posted price stays unchanged.
                if (code != 1 || priceMap == null || priceMap.isEmpty()) {
                    return;
                }
                String monthlyPrice = priceMap.get(monthlyProductId);
                String yearlyPrice = priceMap.get(yearlyProductId);
                SubPriceInfo.Builder priceBuilder = new SubPriceInfo.Builder()
                        .setUserType(userType)
                        .setMonthlyPrice(monthlyPrice)
                        .setYearlyPrice(yearlyPrice);
                // Full-price ids are looked up only when neither current product id is itself a
                // full-price id. Those full-price entries are in the map because loadProductIds
                // adds them to the query for the discount tiers.
                if (!"com.elrovio.beautyplus.subscribtion.1month.fullprice".equals(monthlyProductId)
                        && !"com.elrovio.beautyplus.subscribtion.1year.fullprice".equals(yearlyProductId)) {
                    priceBuilder.setMonthlyFullPrice(priceMap.get("com.elrovio.beautyplus.subscribtion.1month.fullprice"))
                            .setYearlyFullPrice(priceMap.get("com.elrovio.beautyplus.subscribtion.1year.fullprice"));
                }
                // With a discount, the shown full price is derived from the sale price. For
                // example, a factor of 0.75 gives the label "75%", and a monthly price of "$4.49"
                // becomes 4.49 / 0.75 = 5.9867, shown as "$5.99". This replaces the looked-up full
                // price.
                if (monthlyDiscount >= 0) {
                    priceBuilder.setMonthlyDiscount((int) (monthlyDiscount * 100) + "%");
                    String formattedMonthly = formatDailyPriceByFactor(monthlyPrice, monthlyDiscount);
                    priceBuilder.setMonthlyFullPrice(formattedMonthly);
                }
                if (yearlyDiscount >= 0) {
                    priceBuilder.setYearlyDiscount((int) (yearlyDiscount * 100) + "%");
                    priceBuilder.setYearlyDiscountValue((int) (yearlyDiscount * 100));
                    String formattedYearly = formatDailyPriceByFactor(yearlyPrice, yearlyDiscount);
                    priceBuilder.setYearlyFullPrice(formattedYearly);
                }
                priceInfo = priceBuilder.build();
                priceLiveData.postValue(priceInfo);
            }

            @Override
            public void onPurchaseResult(int code, int requestId) {
                Debug.h(SubscribeHelper.TAG, "购买回调：" + code);
                // Code 1 is success, 3 is cancel, 6 is a network problem, 0 is failure and 2 means
                // already owned. Case 3 has no break, so a cancel also shows the network-error
                // toast.
                switch (code) {
                    case 1:
                        Debug.h(SubscribeHelper.TAG, "订阅购买成功");
                        markSubscribed(true);
                        // The purchase analytics event is sent only when start() was given false.
                        if (!reportEnabled) {
                            reportPurchaseEvent();
                        }
                        break;
                    case 3:
                        Debug.h(SubscribeHelper.TAG, "订阅购买取消");
                        // 取消后同样提示网络错误
                    case 6:
                        ToastUtils.showToast(R.string.web_net_error);
                        break;
                    case 0:
                        Debug.h(SubscribeHelper.TAG, "订阅购买失败");
                        toastLiveData.postValue(getApplication().getString(R.string.purchasing_failure));
                        break;
                    case 2:
                        Debug.h(SubscribeHelper.TAG, "订阅已购买");
                        break;
                }
            }

            @Override
            public void onRestoreResult(int stateCode) {
                Debug.h(SubscribeHelper.TAG, "恢复购买回调：" + stateCode);
                // Case 0 posts result code 0 and then, having no break, also posts the
                // network-error toast from case 6. Code 4 means nothing to restore and code 1
                // means restored.
                switch (stateCode) {
                    case 0:
                        resultLiveData.postValue(0);
                    case 6:
                        toastLiveData.postValue(ResourceUtils.getString(R.string.web_net_error));
                        break;
                    case 4:
                        toastLiveData.postValue(getApplication().getString(R.string.restore_purchases_null_tip));
                        break;
                    case 1:
                        toastLiveData.postValue(getApplication().getString(R.string.purchases_restored));
                        break;
                }
            }
        };
        billingClient.setBillingListener(billingListener);
    }

    private void queryOwnedProducts() {
        // A user already marked subscribed skips the store query and goes straight to resolving
        // which tier they subscribed under.
        if (FeatureGateUtil.isSubscribed()) {
            handleSubscribedUser();
        } else {
            billingClient.queryOwnedProducts(new BillingHelper.BillingQueryCallback() {
                @Override
                public void onQueryResult(List<String> subInappIds, List<String> subIds, BillingEntity entity) {
                    handleQueryResult(subInappIds, subIds, entity);
                }

                @Override
                public void onQueryFailed(int code) {
                    // On a failed store query the server is asked instead, so the tier can still
                    // be settled.
                    checkSubscriptionStatus();
                    Debug.h(SubscribeHelper.TAG, "查询购买过的商品失败返回：" + code);
                    toastLiveData.postValue(getApplication().getString(R.string.failed_to_load));
                }
            });
        }
    }

    /**
     * 处理查询结果
     */
    private void handleQueryResult(List<String> subInAppIds, List<String> subIds, BillingEntity entity) {
        // Any owned in-app product counts as owning a discount. The subscription list alone
        // decides whether a purchase record is processed.
        hasOwnedDiscount = subInAppIds != null && !subInAppIds.isEmpty();
        if (subIds == null || subIds.isEmpty() || entity == null) {
            fetchOnlineConfig();
            return;
        }
        // Reached only when the store returned subscription ids together with a purchase entity.
        handlePurchaseRecord(entity);
    }

    /**
     * 拿到订阅购买记录
     */
    private void handlePurchaseRecord(BillingEntity entity) {
        // Product id and token are stored first, so the server lookup below reads them back from
        // FeatureGateUtil.
        FeatureGateUtil.setProductId(entity.getProductId());
        FeatureGateUtil.setPurchaseToken(entity.getPurchaseToken());
        SubscriptionRepository.fetchSubInfo(FeatureGateUtil.getSubscribedProductId(),
                FeatureGateUtil.getPurchaseToken(), new SubscriptionRepository.SubInfoCallback() {
                    @Override
                    public void onSubInfoLoaded(SubInfo subInfo) {
                        FeatureGateUtil.setPaymentState(subInfo.getPaymentState());
                        // A payment state of 1, or a subscription that still auto-renews, is
                        // accepted as active. Long.parseLong throws on a null or non-numeric
                        // expiry time, so the server must send one in this case.
                        if (subInfo.isAutoRenewing() || subInfo.getPaymentState() == 1) {
                            //订阅信息获取成功，修改本地的订阅信息
                            FeatureGateUtil.setExpiryMillis(getApplication(), Long.parseLong(subInfo.getExpiryTimeMillis()));
                            // False skips the second server lookup that markSubscribed would
                            // otherwise start, since expiry has just been set from this one.
                            markSubscribed(false);
                            refreshOnMainThread();
                        } else {
                            checkSubscriptionStatus();//如果续订已经取消，或者订阅已过期，错误处理，与服务器校核
                        }

                    }

                    @Override
                    public void onFailure() {
                        checkSubscriptionStatus();
                        Debug.h(SubscribeHelper.TAG, "从服务端获取订阅信息失败");
                        toastLiveData.postValue(getApplication().getString(R.string.failed_to_load));
                    }
                });
    }

    /**
     * 获取线上优惠配置信息
     */
    private void fetchOnlineConfig() {
        SubscriptionRepository.fetchOnlineConfig(new SubscriptionRepository.ConfigCallback() {
            @Override
            public void onConfigLoaded(SubConfigInfo configInfo) {
                // When isConfigValid returns true, local tier rules are used. When it returns
                // false, the config is applied as the online discount tier.
                if (SubscribeHelper.isConfigValid(configInfo)) {
                    Debug.h(SubscribeHelper.TAG, "获取订阅后台数据成功，但配置信息无效，使用本地订阅配置");
                    resolveLocalUserType();
                } else {
                    Debug.h(SubscribeHelper.TAG, "获取订阅后台数据成功，且配置信息有效，使用线上订阅配置");
                    // The tier is set before applyOnlineConfig so that its publishUserType posts
                    // the online tier and loads the configured ids.
                    userType = SubUserType.USER_TYPE_ONLINE_DISCOUNT;
                    applyOnlineConfig(configInfo);
                }
            }

            @Override
            public void onFailure() {
                Debug.h(SubscribeHelper.TAG, "获取订阅后台数据失败，使用本地订阅配置");
                resolveLocalUserType();
            }
        });
    }

    private void resolveLocalUserType() {
        // Priority order is festival discount, then owned in-app discount, then the new-user
        // window, then normal.
        if (FeatureGateUtil.isFeastDiscountActive()) {
            userType = SubUserType.USER_TYPE_FEAST_DISCOUNT;
        } else if (hasOwnedDiscount) {
            userType = SubUserType.USER_TYPE_DISCOUNT;
        } else {
            // Marks the new-user check as done before reading the start time that the window is
            // measured from.
            FeatureGateUtil.setNewUserChecked(getApplication(), true);
            long newUserStartTime = FeatureGateUtil.getNewUserStartMillis(getApplication());
            // A start time of 0 or less means no window. For example, a start of T checked at T +
            // 2 days in release gives a deadline of T + 3 days, so the user gets the new-user
            // discount with that deadline.
            if (newUserStartTime > 0) {
                long deadline = newUserStartTime + newUserWindowMillis;
                if (System.currentTimeMillis() < deadline) {
                    userType = SubUserType.USER_TYPE_NEW_DISCOUNT;
                    userType.setDiscountDeadLine(deadline);
                } else {
                    userType = SubUserType.USER_TYPE_NORMAL;
                    // Once the window has passed, the start time is set to -1, so later calls take
                    // the normal branch through the check above without comparing times.
                    FeatureGateUtil.setNewUserStartMillis(getApplication(), -1L);
                }
            } else {
                userType = SubUserType.USER_TYPE_NORMAL;
            }
        }
        publishUserType();
    }

    /**
     * 处理已订阅用户信息
     */
    private void handleSubscribedUser() {
        String pId = FeatureGateUtil.getSubscribedProductId();
        // The tier is inferred from the subscribed product id. Any id outside the known set maps
        // to the online discount tier, which needs the config again to know its product ids.
        SubUserType beforeSubscribedType = userTypeOfProduct(pId);
        userType = SubUserType.USER_TYPE_SUBSCRIBER;
        // The subscriber tier keeps the tier the user bought under, because applyUserType loads
        // products for that earlier tier.
        userType.setUserTypeBeforeSubscribed(beforeSubscribedType);
        if (beforeSubscribedType == SubUserType.USER_TYPE_ONLINE_DISCOUNT) {
            Debug.h(SubscribeHelper.TAG, "已订阅用户类型：线上优惠用户");
            SubscriptionRepository.fetchOnlineConfig(new SubscriptionRepository.ConfigCallback() {
                @Override
                public void onConfigLoaded(SubConfigInfo configInfo) {
                    if (SubscribeHelper.isConfigValid(configInfo)) {
                        Debug.h(SubscribeHelper.TAG, "（已订阅状态）获取订阅后台数据成功，但配置信息无效，使用本地订阅配置");
                        publishUserType();
                    } else {
                        Debug.h(SubscribeHelper.TAG, "（已订阅状态）获取订阅后台数据成功，且配置信息有效，使用线上订阅配置");
                        applyOnlineConfig(configInfo);
                    }
                }

                @Override
                public void onFailure() {
                    Debug.h(SubscribeHelper.TAG, "（已订阅状态）获取订阅后台数据失败，使用本地订阅配置");
                    publishUserType();
                }
            });
        } else {
            Debug.h(SubscribeHelper.TAG, "已订阅用户类型：非线上优惠用户");
            publishUserType();
        }
    }

    /**
     * 发布用户类型
     */
    private void publishUserType() {
        // The tier is posted before products are loaded, so the view can switch layout while the
        // prices are still on their way.
        userTypeLiveData.postValue(userType);
        refreshOnMainThread();
    }

    /**
     * 按线上优惠配置刷新界面
     */
    private void applyOnlineConfig(SubConfigInfo configInfo) {
        // Corner-marker settings and both plans' product ids and discounts are stored before
        // publishUserType. The online-tier branch of loadProductIds depends on these ids already
        // being set.
        SubConfigInfo.ConfigData configData = configInfo.getConfigData();
        //更新角标配置
        FeatureGateUtil.setCornerMarkerCircle(configData.getCornerMarkerCircle());
        FeatureGateUtil.setCornerMarkerSquare(configData.getCornerMarkerSquare());
        SubConfigInfo.ConfigData.Monthly monthly = configData.getMonthly();
        SubConfigInfo.ConfigData.Annually annually = configData.getAnnually();
        monthlyProductId = monthly.getProductId();
        monthlyDiscount = monthly.getDiscount();
        yearlyProductId = annually.getProductId();
        yearlyDiscount = annually.getDiscount();
        configLiveData.postValue(configData);
        publishUserType();
    }

    /**
     * 在主线程按用户类型加载商品
     */
    private void refreshOnMainThread() {
        // Runs applyUserType directly on the main thread; from any other thread, or a thread with
        // no Looper, it hands the call to ThreadUtils.runOnBackground.
        if (Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper()) {
            applyUserType();
        } else {
            ThreadUtils.runOnBackground(() -> applyUserType());
        }

    }

    /**
     * 按用户类型加载商品，已订阅用户按订阅前的类型
     */
    private void applyUserType() {
        // Reads the field once, so the whole decision uses a single tier.
        SubUserType userType = this.userType;
        if (userType == SubUserType.USER_TYPE_SUBSCRIBER) {
            loadProductIds(userType.getUserTypeBeforeSubscribed());
        } else {
            loadProductIds(userType);
        }
    }

    /**
     * 根据用户类型获取商品id
     */
    private void loadProductIds(SubUserType userType) {
        // For the discount tiers, the full-price ids are queried as well, so onPriceQueried can
        // show the original price next to the sale price.
        List<String> skuList = new ArrayList<>();
        String defaultYearly = "com.elrovio.beautyplus.subscribtion.1year.fullprice";
        String defaultMonthly = "com.elrovio.beautyplus.subscribtion.1month.fullprice";
        switch (userType) {
            case USER_TYPE_FEAST_DISCOUNT:
                monthlyProductId = "com.elrovio.beautyplus.subscribtion.1month.festival";
                yearlyProductId = "com.elrovio.beautyplus.subscribtion.1year.festival";
                skuList.add("com.elrovio.beautyplus.subscribtion.1month.fullprice");
                skuList.add("com.elrovio.beautyplus.subscribtion.1year.fullprice");
                break;
            case USER_TYPE_NEW_DISCOUNT:
                monthlyProductId = "com.elrovio.beautyplus.subscribtion.1month.25discount.new.users";
                yearlyProductId = "com.elrovio.beautyplus.subscribtion.1year.25discount.new.users";
                skuList.add("com.elrovio.beautyplus.subscribtion.1month.fullprice");
                skuList.add("com.elrovio.beautyplus.subscribtion.1year.fullprice");
                break;
            case USER_TYPE_DISCOUNT:
                monthlyProductId = "com.elrovio.beautyplus.subscribtion.1month.25discount";
                yearlyProductId = "com.elrovio.beautyplus.subscribtion.1year.25discount";
                skuList.add("com.elrovio.beautyplus.subscribtion.1month.fullprice");
                skuList.add("com.elrovio.beautyplus.subscribtion.1year.fullprice");
                break;
            // No break here, so normal falls through to the online branch. The ids were just set
            // to the full-price ones, so the empty checks there leave them unchanged.
            case USER_TYPE_NORMAL:
                monthlyProductId = "com.elrovio.beautyplus.subscribtion.1month.fullprice";
                yearlyProductId = "com.elrovio.beautyplus.subscribtion.1year.fullprice";
            case USER_TYPE_ONLINE_DISCOUNT:
                // For the online tier, the ids come from applyOnlineConfig. An empty or unset id
                // falls back to the full-price default.
                monthlyProductId = TextUtils.isEmpty(monthlyProductId) ? defaultMonthly : monthlyProductId;
                yearlyProductId = TextUtils.isEmpty(yearlyProductId) ? defaultYearly : yearlyProductId;
                break;
            default:
                break;
        }
        // The current pair is always queried last. For the normal tier the list ends up with only
        // the two full-price ids.
        skuList.add(monthlyProductId);
        skuList.add(yearlyProductId);
        Debug.h(SubscribeHelper.TAG, "月商品ID：" + monthlyProductId);
        Debug.h(SubscribeHelper.TAG, "年商品ID：" + yearlyProductId);
        // The answer arrives asynchronously in the listener's onPriceQueried.
        billingClient.querySkuDetails(skuList, "subs");
    }

    /**
     * 恢复购买
     */
    public void restorePurchases() {
        // The restore outcome comes back through the listener's onRestoreResult.
        if (isBillingReady()) {
            billingClient.queryPurchases(AppContextHolder.getContext());
        } else {
            toastLiveData.postValue(getApplication().getString(R.string.purchase_restore_failed));
        }
    }

    private boolean isBillingReady() {
        return billingClient != null && billingReady;
    }

    /**
     * 分割商品价格，返回数值与货币符号
     */
    private String[] splitPriceAndNumber(String content) {
        // Commas are dropped only for the number, so "1,234.50" parses. The symbol is cut from the
        // original text. content must be non-null, because replace runs before the try.
        String plainContent = content.replace(",", "");
        String[] kv = null;
        try {
            Matcher matcher = pricePattern.matcher(content);
            Matcher matcher2 = pricePattern.matcher(plainContent);
            // Example with "US$1,234.50": the original text first matches "1" at index 3, giving
            // the symbol "US$". The comma-free text matches "1234.50", so the result is
            // {"1234.50", "US$"}. If either text has no digits, the result stays null.
            if (matcher.find() && matcher2.find()) {
                kv = new String[2];
                String monthlyPrice = matcher2.group();
                int beginIndex = content.indexOf(matcher.group());
                String symbol = content.substring(0, beginIndex);
                kv[0] = monthlyPrice;
                kv[1] = symbol;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return kv;
    }

    /**
     * 购买年费订阅
     */
    public void purchaseYear(Activity activity) {
        // Recorded before launching the purchase, so reportPurchaseEvent later reports the yearly
        // plan and price.
        selectedPlan = 2;
        billingClient.launchPurchase(activity, yearlyProductId, 0);
        Map<String, String> map = new HashMap(4);
        map.put("来源", source);
        map.put("plan", "year");
        StatisticsAgent.onEvent("vip_purchase_clk", map);
    }

    public MutableLiveData<SubPriceInfo> getPriceInfo() {
        return priceLiveData;
    }

    public int getPayType() {
        return this.payType;
    }

    public MutableLiveData<Boolean> getSubscribeResult() {
        return subscribeLiveData;
    }

    public MutableLiveData<SubConfigInfo.ConfigData> getConfigData() {
        return configLiveData;
    }

    MutableLiveData<String> getToastMessage() {
        return this.toastLiveData;
    }

    MutableLiveData<SubUserType> getUserTypeLiveData() {
        return this.userTypeLiveData;
    }

    /**
     * Returns the price divided by factor, with its prefix kept, or an empty string when the input
     * is empty or cannot be split. For example, "$2.99" with factor 0.75 gives 2.99 / 0.75 =
     * 3.9867, returned as "$3.99".
     */
    public String formatDailyPriceByFactor(String price, float factor) {
        if (TextUtils.isEmpty(price)) {
            return "";
        }
        String formatPrice = "";

        try {
            String[] content = splitPriceAndNumber(price);//拿到分割后的数据
            if (content != null && content.length == 2) {
                float fulldayPrice = Float.parseFloat(content[0]);
                float mMonthDailyPrice = fulldayPrice / factor;
                String format = formatTwoDecimals(mMonthDailyPrice);
                formatPrice = content[1] + format;
            }
        } catch (Exception e) {
        }
        return formatPrice;
    }

    /**
     * 保留两位小数
     */
    private String formatTwoDecimals(float pFloat) {
        // The pattern always keeps two decimals and at least one integer digit. Rounding uses
        // DecimalFormat's default half-even mode.
        return new DecimalFormat("#" + "0.00").format(pFloat);
    }

    /**
     * Each call appends to the same list, so a second call posts 24 entries instead of 12.
     */
    public void loadImageList() {
        imageIds.add(R.drawable.subscribe_celestial);
        imageIds.add(R.drawable.subscribe_element);
        imageIds.add(R.drawable.subscribe_firm);
        imageIds.add(R.drawable.subscribe_primary);
        imageIds.add(R.drawable.subscribe_aquarelle);
        imageIds.add(R.drawable.subscribe_rouge);
        imageIds.add(R.drawable.subscribe_film_leak);
        imageIds.add(R.drawable.subscribe_pulse);
        imageIds.add(R.drawable.subscribe_lens);
        imageIds.add(R.drawable.subscribe_canvas);
        imageIds.add(R.drawable.subscribe_retro);
        imageIds.add(R.drawable.subscribe_relight);
        getImageList().postValue(imageIds);
    }

    MutableLiveData<List<Integer>> getImageList() {
        return imageListData;
    }

    public boolean isPurchasing() {
        return this.purchasing;
    }

    MutableLiveData<Integer> getResultCode() {
        return resultLiveData;
    }

    public void startPurchase(Activity activity) {
        // Purchase is refused until billing is ready and a non-empty price has arrived from
        // onPriceQueried.
        if (!isBillingReady() || priceInfo == null || priceInfo.isPriceEmpty() || activity == null) {
            toastLiveData.postValue(getApplication().getString(R.string.sub_failed_to_purchase));
            return;
        }
        purchasing = true;
        // Only the yearly plan is bought here. For any other payType, result code 1 is posted and
        // the observer decides what to do.
        if (payType == 2) {
            purchaseYear(activity);
        } else {
            resultLiveData.postValue(1);
        }
    }

    public void setSource(String source) {
        if (TextUtils.isEmpty(source)) {
            return;
        }
        this.source = source;
    }

    /**
     * Needs start() to have run first, since billingClient is null before that.
     */
    public void releaseBilling() {
        billingClient.removeListener(billingListener);
        billingClient.release();
    }

    /**
     * 购买月费订阅
     */
    public void purchaseMonth(Activity activity) {
        // selectedPlan has just been set to PLAN_MONTH, so the plan tag below is always "month".
        selectedPlan = PLAN_MONTH;
        billingClient.launchPurchase(activity, monthlyProductId, 0);
        Map<String, String> map = new HashMap(4);
        map.put("来源", source);
        map.put("plan", selectedPlan == 2 ? "year" : "month");
        StatisticsAgent.onEvent("vip_purchase_clk", map);
    }

    /**
     * Keeps payType and selectedPlan equal, so the button choice and the analytics plan match.
     */
    void setPayType(int type) {
        this.payType = type;
        this.selectedPlan = type;
    }

    /**
     * Spreads the price over 30 days for monthly or 365 days for yearly, and appends the per-day
     * suffix. For example, "$5.99" monthly gives 5.99 / 30 = 0.1997, shown as "$0.20" plus the
     * suffix. Empty or unparsable input gives the "---" placeholder with the suffix.
     */
    public String formatDailyPrice(String price, boolean isMonthly) {
        if (TextUtils.isEmpty(price)) {
            return EMPTY_PRICE_PLACEHOLDER + getApplication().getString(R.string.sub_day);
        }
        String formatPrice = EMPTY_PRICE_PLACEHOLDER + "" + getApplication().getString(R.string.sub_day);
        int subNum = 0;
        if (isMonthly) {
            subNum = 30;
        } else {
            subNum = 365;
        }
        try {
            String[] content = splitPriceAndNumber(price);//拿到分割后的数据
            if (content != null && content.length == 2) {
                float fulldayPrice = Float.parseFloat(content[0]);
                float mMonthDailyPrice = fulldayPrice / subNum;
                String format = formatTwoDecimals(mMonthDailyPrice);
                formatPrice = content[1] + format + getApplication().getString(R.string.sub_day);
            }
        } catch (Exception e) {
        }
        return formatPrice;
    }

    private void markSubscribed(boolean checkServer) {
        // The tier before subscribing is kept so formatPrice can choose a fallback USD price for
        // unknown currencies.
        previousUserType = userType;
        userType = SubUserType.USER_TYPE_SUBSCRIBER;
        SubUserType beforeSubscribedType = userTypeOfProduct(FeatureGateUtil.getSubscribedProductId());
        userType.setUserTypeBeforeSubscribed(beforeSubscribedType);
        userTypeLiveData.postValue(userType);
        // True only on a fresh purchase. Expiry is reset to 0 until the server returns the real
        // expiry, and then the subscription is recorded with the order id.
        if (checkServer) {
            FeatureGateUtil.setExpiryMillis(getApplication(), 0L);
            SubscriptionRepository.fetchSubInfo(FeatureGateUtil.getSubscribedProductId(),
                    FeatureGateUtil.getPurchaseToken(), new SubscriptionRepository.SubInfoCallback() {
                        @Override
                        public void onSubInfoLoaded(SubInfo subInfo) {
                            FeatureGateUtil.setPaymentState(subInfo.getPaymentState());
                            if (!TextUtils.isEmpty(subInfo.getExpiryTimeMillis())) {
                                FeatureGateUtil.setExpiryMillis(getApplication(), Long.parseLong(subInfo.getExpiryTimeMillis()));
                                SubscriptionTracker.recordSubscription(FeatureGateUtil.getSubscribedProductId(),
                                        billingClient.getOrderId(), "subs");
                            }
                        }

                        @Override
                        public void onFailure() {

                        }
                    });
        }
        // The success flag is posted whether or not the server lookup runs or succeeds.
        subscribeLiveData.postValue(true);
    }

    /**
     * 上报购买事件
     */
    private void reportPurchaseEvent() {
        Map<String, String> map = new HashMap(4);
        map.put("来源", source);
        map.put("plan", selectedPlan == 2 ? "year" : "month");
        StatisticsAgent.onEvent("vip_purchased", map);
        try {
            // Commas are removed before conversion, so "1,234" is read as 1234. Any exception,
            // including a null price or no digits in the price, is swallowed, so a failed revenue
            // log never affects the purchase flow.
            if (selectedPlan == 2) {
                Map<String, Object> eventValues = new HashMap(1);
                String priceMountY = null;
                if (priceInfo.getYearlyPrice().contains(",")) {
                    priceMountY = priceInfo.getYearlyPrice().replaceAll(",", "");
                } else {
                    priceMountY = priceInfo.getYearlyPrice();
                }
                eventValues.put("AFEventParamRevenue", formatPrice(priceMountY, true));
                AnalyticsTracker.logEvent(AppContextHolder.getContext(), "subscription_year", eventValues);
            } else {
                Map<String, Object> eventValues = new HashMap(1);
                String priceMountY = null;
                if (priceInfo.getMonthlyPrice().contains(",")) {
                    priceMountY = priceInfo.getMonthlyPrice().replaceAll(",", "");
                } else {
                    priceMountY = priceInfo.getMonthlyPrice();
                }
                eventValues.put("AFEventParamRevenue", formatPrice(priceMountY, false));
                AnalyticsTracker.logEvent(AppContextHolder.getContext(), "subscription_month", eventValues);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 通过市场美元进行转换
     *
     * @param currencyPrice "JP￥2400"
     * @param isYear        是否为年费订阅
     * @return 换算后的美元金额，保留两位小数
     */
    private String formatPrice(String currencyPrice, boolean isYear) {
        // extractNumber runs outside the try, so a price with no digits throws here and propagates
        // to the caller.
        String number = extractNumber(currencyPrice);
        try {
            double priceNum = Double.valueOf(number);
            double factor = 1;
            // The first letters of the price pick a fixed exchange divisor. For example, "JP￥2400"
            // gives 2400 / 111.6 = 21.505, returned as "21.51".
            if (currencyPrice.startsWith("JP")) {
                factor = 111.6;
            } else if (currencyPrice.startsWith("KR")) {
                factor = 1158.28;
            } else if (currencyPrice.startsWith("RU")) {
                factor = 64.75;
            } else if (currencyPrice.startsWith("US")) {
                factor = 1;
            } else if (currencyPrice.startsWith("IN")) {
                factor = 69.86;
            } else if (currencyPrice.startsWith("TH")) {
                factor = 31.91;
            } else if (currencyPrice.startsWith("VN")) {
                factor = 23265.1;
            } else if (currencyPrice.startsWith("ID")) {
                factor = 14186.0;
            } else {
                // 未知币种时按订阅前的用户类型使用固定美元价格
                if (previousUserType.equals(SubUserType.USER_TYPE_NEW_DISCOUNT) || previousUserType.equals(SubUserType.USER_TYPE_DISCOUNT)) {
                    priceNum = isYear ? 31.99 : 4.99;
                } else {
                    priceNum = isYear ? 42.99 : 5.99;
                }
            }
            priceNum = priceNum / factor;
            DecimalFormat matter = new DecimalFormat("0.00");
            return matter.format(priceNum);
        } catch (Exception e) {
            // A parse failure returns the raw extracted digits, unconverted.
            return number;
        }

    }

    /**
     * 提取价格中的数字
     *
     * @return "2400"
     */
    private String extractNumber(String price) {
        Pattern intPattern = Pattern.compile(PRICE_REGEX);
        Matcher matcher = intPattern.matcher(price);
        // The result of find is ignored. If no digits are present, group() throws
        // IllegalStateException.
        matcher.find();
        return matcher.group();
    }

    /**
     * 同步订阅信息
     */
    public void syncSubscription() {
        // Does nothing while offline.
        if (!com.renvozo.beautyplusme.common.utils.NetworkUtils.isNetworkAvailable(getApplication())) {
            return;
        }
        String subscribedProductId = FeatureGateUtil.getSubscribedProductId();
        String purchaseToken = FeatureGateUtil.getPurchaseToken();
        // Uses the shared instance directly, so this method does not depend on start() having set
        // the field.
        BillingHelper billingClient = BillingHelper.getInstance();
        // With a stored id and token and a nonzero expiry, the server is asked directly. Otherwise
        // the store is queried first to find a purchase record.
        if (!TextUtils.isEmpty(subscribedProductId)
                && !TextUtils.isEmpty(purchaseToken)
                && FeatureGateUtil.getExpiryMillis() != 0L) {
            verifySubscription(subscribedProductId, purchaseToken, true);
        } else {
            billingClient.queryOwnedProducts(new BillingHelper.BillingQueryCallback() {
                @Override
                public void onQueryResult(List<String> subInappIds, List<String> subIds, BillingEntity entity) {
                    if (subIds == null || subIds.isEmpty() || entity == null) {
                        if (!TextUtils.isEmpty(subscribedProductId) && !TextUtils.isEmpty(purchaseToken)) {
                            // The store has no subscription, but local credentials exist. Expiry
                            // is set to -1 before the server decides whether they are still valid.
                            FeatureGateUtil.setExpiryMillis(getApplication(), -1L);
                            verifySubscription(subscribedProductId, purchaseToken, true);
                        } else {
                            checkSubscriptionStatus();
                        }
                    } else {
                        //用查询到的订阅记录更新本地订阅信息
                        FeatureGateUtil.setProductId(entity.getProductId());
                        FeatureGateUtil.setPurchaseToken(entity.getPurchaseToken());
                        // Expiry is reset to 0 so the state counts as unconfirmed until
                        // verifySubscription stores the server's value.
                        FeatureGateUtil.setExpiryMillis(getApplication(), 0L);
                        verifySubscription(FeatureGateUtil.getSubscribedProductId(), FeatureGateUtil.getPurchaseToken(), true);
                    }
                }

                @Override
                public void onQueryFailed(int i) {
                    if (!TextUtils.isEmpty(subscribedProductId) && !TextUtils.isEmpty(purchaseToken)) {
                        verifySubscription(subscribedProductId, purchaseToken, true);
                    } else {
                        checkSubscriptionStatus();
                    }
                }
            });
        }
        // Runs on every call that is online, in addition to the verification path chosen above.
        billingClient.queryPurchases(AppContextHolder.getContext());
    }

    private void verifySubscription(String subscribedProductId, String purchaseToken, boolean fromServer) {
        SubscriptionRepository.syncSubInfo(subscribedProductId, purchaseToken, new SubscriptionRepository.SubInfoCallback() {
            @Override
            public void onSubInfoLoaded(SubInfo subInfo) {
                //订阅信息获取成功，修改本地的订阅信息
                FeatureGateUtil.setPaymentState(subInfo.getPaymentState());
                if (!TextUtils.isEmpty(subInfo.getExpiryTimeMillis())) {
                    FeatureGateUtil.setExpiryMillis(getApplication(), Long.parseLong(subInfo.getExpiryTimeMillis()));
                }
                boolean isSubscribed = FeatureGateUtil.isSubscribed();
                // Account listeners are notified whenever the subscription or feature unlock is
                // lost. A lost subscription also triggers a server status check.
                if (!isSubscribed || !FeatureGateUtil.isFeatureUnlocked()) {
                    AccountUtils.notifyAccountChanged((SparseArray) null);
                }
                if (!isSubscribed) {
                    checkSubscriptionStatus();
                }
            }

            @Override
            public void onFailure() {
                checkSubscriptionStatus();
            }
        }, fromServer);
    }

    /**
     * 查看用户订阅状态，与服务器校核
     */
    public void checkSubscriptionStatus() {
        // The server answer decides the tier. True marks the user subscribed and reloads products.
        // False falls back to the non-subscriber config flow and notifies account listeners.
        EventBus.subscribe(AccountEvent.class)
                .execute(new ResultCallback<Boolean>() {
                    @Override
                    public void onError(Throwable th) {
                        toastLiveData.postValue(getApplication().getString(R.string.failed_to_load));
                    }

                    @Override
                    public void onSuccess(Boolean result) {
                        if (result) {
                            markSubscribed(false);
                            refreshOnMainThread();
                        } else {
                            fetchOnlineConfig();
                            AccountUtils.notifyAccountChanged((SparseArray) null);
                        }
                    }
                });
    }

    /**
     * productId must be non-null, because a switch on a null String throws NullPointerException.
     * Any id other than the eight listed maps to the online discount tier.
     */
    private SubUserType userTypeOfProduct(String productId) {
        switch (productId) {
            case "com.elrovio.beautyplus.subscribtion.1month.festival":
            case "com.elrovio.beautyplus.subscribtion.1year.festival":
                return SubUserType.USER_TYPE_FEAST_DISCOUNT;
            case "com.elrovio.beautyplus.subscribtion.1month.25discount.new.users":
            case "com.elrovio.beautyplus.subscribtion.1year.25discount.new.users":
                return SubUserType.USER_TYPE_NEW_DISCOUNT;
            case "com.elrovio.beautyplus.subscribtion.1month.25discount":
            case "com.elrovio.beautyplus.subscribtion.1year.25discount":
                return SubUserType.USER_TYPE_DISCOUNT;
            case "com.elrovio.beautyplus.subscribtion.1month.fullprice":
            case "com.elrovio.beautyplus.subscribtion.1year.fullprice":
                return SubUserType.USER_TYPE_NORMAL;
            default:
                return SubUserType.USER_TYPE_ONLINE_DISCOUNT;
        }
    }

    /**
     * Forwards the purchase flow's activity result to the billing helper, and does nothing before
     * start().
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (billingClient != null) {
            billingClient.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Replaces the LiveData instance itself. Observers attached to the previous instance no longer
     * receive the success posted by markSubscribed.
     */
    public void setSubscribeResult(MutableLiveData<Boolean> subscribeSuccess) {
        this.subscribeLiveData = subscribeSuccess;
    }

    public String getSource() {
        return source;
    }
}
