/*
 * Screen for buying the sale bundle. It attaches the view model as a lifecycle observer so the
 * groups load, shows them in a list, and once the product id list arrives it creates one billing
 * helper listener and queries "inapp" prices. Price results fill each group's money and the button
 * label; a successful purchase or restore sets the purchased flag and has the view model mark the
 * groups paid, which reposts the list so the observer switches the screen to its purchased state.
 * The billing helper listener is removed and the helper released in onDestroy.
 */
package com.elrovio.billing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.base.helper.AppFeatureFlags;
import com.elrovio.utils.ToastUtils;

import com.elrovio.beautyplus.BaseActivity;
import com.elrovio.billing.BillingHelper;
import com.elrovio.util.common.ClickThrottle;
import com.elrovio.widget.PressTextView;
import com.renvozo.beautyplusme.R;
import com.renvozo.template.bean.FilterGroup;

import java.util.List;
import java.util.Map;

/**
 * 促销礼包购买界面
 */
public class IapSaleOffActivity extends BaseActivity implements View.OnClickListener  {
    
    private IapFilterGoupsViewModel viewModel;
    private RecyclerView goodsRecyclerView;
    private GoodsAdapter goodsAdapter;
    private PressTextView purchaseButton;
    private ProgressBar loadingBar;
    /**
     * Stays null until the first non-empty paid info list arrives.
     */
    private BillingHelper billingHelper;
    private BillingHelper.BillingListener billingListener;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iap_saleoff);
        // Observers are registered before the views are looked up; LiveData delivers only once the
        // activity is started, so the adapter and button are set before any callback runs.
        observeViewModel();
        goodsRecyclerView = findViewById(R.id.rcv_iap_goods);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        goodsRecyclerView.setLayoutManager(linearLayoutManager);
        goodsAdapter = new GoodsAdapter(this);
        goodsRecyclerView.setAdapter(goodsAdapter);
        purchaseButton = findViewById(R.id.ptv_purchase);
        purchaseButton.setOnClickListener(this);
        loadingBar = findViewById(R.id.pb_price_loading);
        // With the flag already set the purchased state shows at once; otherwise the spinner runs
        // until a price result hides it.
        if (AppFeatureFlags.isSaleBundlePurchased(this)) {
            showPurchasedState();
        } else {
            loadingBar.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.piv_back).setOnClickListener(this);
    }
    
    private void observeViewModel() {
        viewModel = ViewModelProviders.of(this).get(IapFilterGoupsViewModel.class);
        // Adding the observer during onCreate dispatches ON_CREATE to the view model, which starts
        // initFilterGroups.
        getLifecycle().addObserver(viewModel);
        viewModel.getFilterGroupsLiveData().observe(this, filterGroups -> {
            // Rechecked on every list, since the view model may set the flag while loading and
            // markGroupsPaid reposts after a purchase.
            if (AppFeatureFlags.isSaleBundlePurchased(this)) {
                showPurchasedState();
            }
            goodsAdapter.setData(filterGroups);
        });
        viewModel.getPaidInfoLiveData().observe(this, paidInfos -> {
            if (paidInfos != null && paidInfos.size() > 0) {
                // Helper and listener are created once; a later delivery reuses them and only
                // queries again.
                if (billingHelper == null) {
                    billingHelper = BillingHelper.getInstance();
                    billingListener = new PurchaseListener();
                    billingHelper.addListener(billingListener);
                }
                
                billingHelper.queryProducts(paidInfos, "inapp");
            }
        });
    }
    
    private void showPurchasedState() {
        purchaseButton.setText(getString(R.string.purchased));
        purchaseButton.setClickable(false);
        purchaseButton.setBackgroundResource(R.drawable.iap_purchased_ic);
        loadingBar.setVisibility(View.GONE);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the helper can finish a purchase flow it started.
        if (billingHelper != null) {
            billingHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }
    
    @Override
    public void onClick(View v) {
        // Repeated taps within the throttle window are ignored.
        if (ClickThrottle.isFastClick()) {
            return;
        }
        
        switch (v.getId()) {
            case R.id.ptv_purchase:
                // Buys the bundle id; the individual group products are only priced, not purchased
                // here.
                billingHelper.purchase(this, IapFilterGoupsViewModel.SALES_BUNDLE_ID, null, null, 0);
                break;//购买
            case R.id.piv_back:
                finish();
                break;//返回
            default:
                break;
        }
    }
    
    
    private class PurchaseListener implements BillingHelper.BillingListener {
        
        @Override
        public void onSetupFailed() {
            // Each callback returns early once the activity is finishing so no toast or view
            // update runs.
            if (isFinishing()) {
                return;
            }
            ToastUtils.show(R.string.google_play_setup_failure);
        }
        
        @Override
        public void onQueryDone(int playErrCode, List<String> list) {
            
        }
        
        @Override
        public void onPriceQueried(int result, Map<String, String> priceMap) {
            if (isFinishing()) {
                return;
            }
            switch (result) {
                // Result 0 shows the purchase label without a price and hides the spinner.
                case 0:
                    purchaseButton.setText(getString(R.string.remove_wrinkle_purchase));
                    loadingBar.setVisibility(View.GONE);
                    break;
                case 1:
                    // Result 1 copies each price onto groups whose paid info equals the key, e.g.
                    // a 6002 price sets that group's money, then reposts the same list so the
                    // adapter refreshes.
                    List<FilterGroup> groups = viewModel.getFilterGroupsLiveData().getValue();
                    if (groups != null) {
                        for (Map.Entry<String, String> entry : priceMap.entrySet()) {
                            for (FilterGroup group : groups) {
                                if (group.getPaidInfo() != null && group.getPaidInfo().equals(entry.getKey())) {
                                    group.setMoney(entry.getValue());
                                }
                            }
                        }
                        viewModel.getFilterGroupsLiveData().postValue(groups);
                    }
    
                    // A second pass puts the bundle price into the button label, skipping empty
                    // keys and leaving the label alone once the bundle is purchased.
                    for (Map.Entry<String, String> entry : priceMap.entrySet()) {
                        if (TextUtils.isEmpty(entry.getKey())) {
                            continue;
                        }
    
                        if (IapFilterGoupsViewModel.SALES_BUNDLE_ID.equals(entry.getKey())) {
                            if (!AppFeatureFlags.isSaleBundlePurchased(IapSaleOffActivity.this)) {
                                String purchase = String.format(getString(R.string.filter_iap_purchase_for), entry.getValue());
                                purchaseButton.setText(purchase);
                            }
                        }
                    }
                    loadingBar.setVisibility(View.GONE);
                    break;
                // Any other result leaves the spinner visible.
                default:
                    break;
            }
        }
        
        @Override
        public void onRestoreResult(int result) {
            if (isFinishing()) {
                return;
            }
            // Results 0, 4 and 6 each show their own toast; others are silent.
            switch (result) {
                case 0:
                    ToastUtils.show(R.string.purchase_restore_failed);
                    break;
                case 4:
                    ToastUtils.show(R.string.restore_purchases_null_tip);
                    break;
                case 6:
                    ToastUtils.show(R.string.web_net_error);
                    break;
                default:
                    break;
            }
        }
        
        @Override
        public void onPurchaseResult(int result, int errorCode) {
            if (isFinishing()) {
                return;
            }
            switch (result) {
                case 0:
                    ToastUtils.show(R.string.purchasing_failure);
                    break;
                case 6:
                    ToastUtils.show(R.string.web_net_error);
                    break;
                // Purchase (1) and restore (2) both set the flag and mark groups paid; the
                // reposted list makes the group observer call showPurchasedState.
                case 1:
                    ToastUtils.show(R.string.purchasing_success);
                    AppFeatureFlags.setSaleBundlePurchased(IapSaleOffActivity.this, true);
                    viewModel.markGroupsPaid();
                    break;
                case 2:
                    ToastUtils.show(R.string.purchases_restored);
                    AppFeatureFlags.setSaleBundlePurchased(IapSaleOffActivity.this, true);
                    viewModel.markGroupsPaid();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (billingHelper != null) {
            // The listener is removed before release so no callback reaches this finished
            // activity.
            billingHelper.removeListener(billingListener);
            billingHelper.release();
        }
    }
}
