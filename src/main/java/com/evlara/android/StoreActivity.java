/*
 * Shows a full-screen list of ads taken from EvlaraStoreAd.adList: the first entry becomes a
 * banner header, and the rest fill either a vertical list alone or, with more than seven entries,
 * a horizontal row of seven plus a vertical list. onCreate builds the layout in code, creates the
 * adapters before the views so the recyclers can attach them, splits the list, shows the header,
 * then reports the whole list under event types 11 and 2. A tap on the header or on any row
 * reports that one ad as event type 4 and opens it through AdActionHelper, with a spinner dialog
 * shown between the start and finish callbacks. Any exception during creation, including an empty
 * list, is logged and closes the activity.
 */
package com.evlara.android;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

//Main Displaying Activity
public class StoreActivity extends Activity implements View.OnClickListener,ItemClickListener {

    private RecyclerView topRecycler,moreAdsRecycler;
    private ViewGroup rootView;
    private Toolbar toolbar;
    private Dialog progressDialog;
    private String title;
    private RelativeLayout adImageContainer,loadingLayout;
    private View headClickView,moreContainer;
    private android.view.View headBanner;

    //Data Sources for our Activity
    private List topAds,moreAds;
    private AdHorizontalAdapter topAdapter;
    private AdListAdapter moreAdsAdapter;
    /**
     * Set back to false in initViews and to true after the first population, so the population
     * block in onCreate runs once per onCreate.
     */
    private boolean initialized;
    private FrameLayout headFrame;
    private LinearLayout headLayout;
    /**
     * Natural height of headLayout, filled in by measureHeader.
     */
    private int headHeight;
    private AdData headAd;



    //Simple Show loading dialog
    private void showLoading(Dialog dialog){
        // The dialog is shown first, then its content is replaced with a default-style ProgressBar
        // at wrap-content size (-2 is WRAP_CONTENT) on every call; a null dialog is ignored.
        if (dialog == null) return;
        dialog.show();
        ProgressBar bar = new ProgressBar(this,null,android.R.attr.progressBarStyle);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(-2,-2);
        dialog.setContentView(bar,lp);
    }

    //Reports the whole ad list with event type 11
    private void showStoreAds(){
        // Reports every ad in the shared list under event type 11 with no id. A null or empty list
        // throws, and onCreate catches that and calls finish().
        List ads = EvlaraStoreAd.adList;
        if (ads == null || ads.isEmpty()) throw new RuntimeException("list empty");
        AdActionHelper.report(this, ads, null, 11);

    }

    private void hideLoading(Dialog dialog){
        // Dismisses only while showing, so the repeated calls from onPause and the open-ad
        // callbacks do nothing once the dialog is gone.
        if (dialog == null) return;
        if (dialog.isShowing()) dialog.dismiss();
    }
    //Attaching Views to their IDs using ResourceIds class
    private void initViews(View rootView){
        headFrame = (FrameLayout) rootView.findViewById(ResourceIds.Id.headFrame);
        headLayout = (LinearLayout) rootView.findViewById(ResourceIds.Id.headLayout);
        headBanner = rootView.findViewById(ResourceIds.Id.headBanner);
        adImageContainer = (RelativeLayout) rootView.findViewById(ResourceIds.Id.adImageContainer);
        headClickView = rootView.findViewById(ResourceIds.Id.headClickView);
        View show_more = rootView.findViewById(ResourceIds.Id.showMore);
        show_more.setOnClickListener(this);
        topRecycler = (RecyclerView) rootView.findViewById(ResourceIds.Id.topRecycler);
        topRecycler.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));

        // topAdapter must already exist at this point; onCreate runs initAdapters before initViews
        // for this reason.
        topRecycler.setAdapter(topAdapter);

        moreAdsRecycler = (RecyclerView) rootView.findViewById(ResourceIds.Id.moreAdsRecycler);
        moreAdsRecycler.setLayoutManager(new LinearLayoutManager(this));
        moreAdsRecycler.setAdapter(moreAdsAdapter);
        // Nested scrolling is turned off on both lists, so their scroll gestures are not passed on
        // to a nested-scrolling parent.
        moreAdsRecycler.setNestedScrollingEnabled(false);
        topRecycler.setNestedScrollingEnabled(false);
        initialized = false;
        loadingLayout = (RelativeLayout) rootView.findViewById(ResourceIds.Id.loadingLayout);
        loadingLayout.setVisibility(View.GONE);
        toolbar = (Toolbar) rootView.findViewById(ResourceIds.Id.toolbar);
        toolbar.findViewById(ResourceIds.Id.backButton).setOnClickListener(this);
        TextView textView = (TextView) toolbar.findViewById(ResourceIds.Id.titleText);
        textView.setText(title);
        moreContainer = rootView.findViewById(ResourceIds.Id.moreContainer);
        // One dialog is built per onCreate and shared by every showLoading and hideLoading call.
        progressDialog = generateDialog(this);
    }

    /**
     * Wires the header tap and places the ad's banner in adImageContainer; a null ad leaves the
     * header untouched.
     */
    private void showHeadAd(final AdData headAd){
        if (headAd == null) return;
        headClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List one = new ArrayList();
                one.add(headAd);
                // Reports a one-item list with this ad's id as event type 4 before opening it, the
                // same flow that onItemClick uses.
                AdActionHelper.report(StoreActivity.this, one, headAd.getId(), 4);

                // The spinner appears on onStart and is dismissed on onFinish; onPause also
                // dismisses it if the activity leaves first.
                AdActionHelper.openAd(StoreActivity.this, headAd, new AdClickCallback() {
                    @Override
                    public void onFinish() {
                        hideLoading(progressDialog);
                    }

                    @Override
                    public void onStart() {
                        showLoading(progressDialog);
                    }
                });

            }
        });
        // The banner height is fixed at 150dp, converted to pixels for this screen; its width
        // matches the container.
        int height = DensityUtils.dpToPx(this, 150.0f);
        if (headBanner != null) headBanner.setVisibility(View.VISIBLE);
        if (headAd != null && adImageContainer != null){
            ImageView image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader.display(image, headAd.getBanner().getUrl());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            image.setLayoutParams(params);
            // Existing children are removed, so a repeated call replaces the banner instead of
            // stacking a second image.
            adImageContainer.removeAllViews();
            adImageContainer.addView(image);
            // Re-measures after the banner is added, so headHeight includes it.
            measureHeader();
        }
    }

    private void showSecondaryAds() {
        List data = EvlaraStoreAd.adList;
        if (data == null || data.isEmpty()) throw new RuntimeException("list empty");
        AdActionHelper.report(this, data, AdActionHelper.joinIds(data, true), 2);
    }


    /**
     * Splits adList into parts, with index 0 as the header. With 10 ads, subList(1, 8) puts
     * indices 1 to 7 into topAds and subList(8, 10) puts 8 and 9 into moreAds. With 5 ads, topAds
     * stays empty and indices 1 to 4 go to moreAds.
     */
    private void populateAds() {
        topAds.clear();
        moreAds.clear();
        List data = EvlaraStoreAd.adList;
        // Both lists are already cleared here. This return comes before the try, so neither
        // adapter is notified on this path.
        if (data == null || data.isEmpty()) return;
        try {
            if (data.size() <= 7) {
                headAd = (AdData) data.get(0);
                moreAds.addAll(data.subList(1, data.size()));
                //Hide view all if there are at most 7 ads
                moreContainer.setVisibility(View.GONE);
            } else {
                headAd = (AdData) data.get(0);
                moreContainer.setVisibility(View.VISIBLE);
                topAds.addAll(data.subList(1, 7 + 1));
                moreAds.addAll(data.subList(7 + 1, data.size()));
            }
        } catch (Exception e) {
            // A failure such as a non-AdData entry stops the filling, but the finally block still
            // refreshes both adapters with whatever was added.
            return;
        }finally {
            topAdapter.notifyDataSetChanged();
            moreAdsAdapter.notifyDataSetChanged();
        }
    }

    private void measureHeader() {
        // Measures headFrame with no size limit in either direction, then stores the child
        // headLayout's resulting height.
        headFrame.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        headHeight = headLayout.getMeasuredHeight();
    }

    /**
     * Registers this activity as the item listener for both adapters; onItemClick tells them apart
     * by the adapter's class.
     */
    private void initAdapters(){
        topAds = new ArrayList();
        moreAds = new ArrayList();
        topAdapter = new AdHorizontalAdapter(this, topAds);
        moreAdsAdapter = new AdListAdapter(this, moreAds);
        moreAdsAdapter.setOnItemClickListener(this);
        topAdapter.setOnItemClickListener(this);
    }

    public static void startActivity(Context context, String listTitle){
        Intent intent = new Intent(context, StoreActivity.class);
        intent.putExtra("title", listTitle);
        // NEW_TASK lets any Context start this activity, not only an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    public ProgressDialog generateDialog(Activity activity){
        ProgressDialog dialog = new ProgressDialog(activity);
        // A ColorDrawable of 0 is fully transparent, so only the spinner added in showLoading is
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return dialog;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.Id.showMore){

        }else if (id == ResourceIds.Id.backButton){
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // The no-title feature has to be requested before setContentView is called.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            super.onCreate(savedInstanceState);

            if (getIntent() != null){

                title = getIntent().getStringExtra("title");
            }
            if (TextUtils.isEmpty(title)) title = "EVLARA";
            rootView = LayoutBuilder.buildStoreLayout(this);
            setContentView(rootView);
            // The adapters are created before initViews because initViews attaches them to the
            // recyclers.
            initAdapters();
            initViews(rootView);
            if (!initialized){
                populateAds();
                showHeadAd(headAd);
                measureHeader();
                initialized = true;
            }
            // Both reports run on every onCreate, outside the initialized check. An empty list
            // makes showStoreAds throw, and the catch below closes the activity.
            showStoreAds();
            showSecondaryAds();
        }catch (Exception e){
            Logger.log("cannot preform StoreActivity");
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        topAds.clear();
        moreAds.clear();
        topAds = null;moreAds = null;
        // The lists are cleared and dropped first, then the shared store is recycled.
        EvlaraStoreAd.recycle();
    }

    @Override
    public void onItemClick(View v, int position, RecyclerView.Adapter adapter) {
        AdData adData = null;
        // position indexes into the list that backs the tapped adapter; any other adapter type
        // leaves adData null, and nothing happens.
        if (adapter instanceof AdListAdapter){
            adData = (AdData) moreAds.get(position);
        } else if (adapter instanceof AdHorizontalAdapter){
            adData = (AdData) topAds.get(position);
        }
        if (adData != null){
            List one = new ArrayList();
            one.add(adData);
            AdActionHelper.report(this, one, adData.getId(), 4);
            AdActionHelper.openAd(this, adData, new AdClickCallback() {
                @Override
                public void onFinish() {
                    hideLoading(progressDialog);
                }

                @Override
                public void onStart() {
                    showLoading(progressDialog);
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses the spinner when leaving, so it does not stay up while the activity is in the
        // background.
        hideLoading(progressDialog);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
