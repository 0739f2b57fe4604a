/*
 * Stand-in for the cross-promotion store SDK that StoreActivity belongs to (not available here):
 * the store screen built in code: a toolbar with back and title, the head banner, a horizontal
 * list, a "show more" row, the full list and a loading row.
 */
package com.evlara.android;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LayoutBuilder {

    public static ViewGroup buildStoreLayout(Activity activity) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        Toolbar toolbar = new Toolbar(activity);
        toolbar.setId(ResourceIds.Id.toolbar);
        LinearLayout bar = new LinearLayout(activity);
        TextView back = new TextView(activity);
        back.setId(ResourceIds.Id.backButton);
        back.setText("Back");
        TextView title = new TextView(activity);
        title.setId(ResourceIds.Id.titleText);
        bar.addView(back);
        bar.addView(title);
        toolbar.addView(bar);
        root.addView(toolbar);

        FrameLayout headFrame = new FrameLayout(activity);
        headFrame.setId(ResourceIds.Id.headFrame);
        LinearLayout headLayout = new LinearLayout(activity);
        headLayout.setId(ResourceIds.Id.headLayout);
        headLayout.setOrientation(LinearLayout.VERTICAL);
        View headBanner = new View(activity);
        headBanner.setId(ResourceIds.Id.headBanner);
        headBanner.setVisibility(View.GONE);
        RelativeLayout adImageContainer = new RelativeLayout(activity);
        adImageContainer.setId(ResourceIds.Id.adImageContainer);
        headLayout.addView(headBanner);
        headLayout.addView(adImageContainer);
        headFrame.addView(headLayout);
        View headClickView = new View(activity);
        headClickView.setId(ResourceIds.Id.headClickView);
        headFrame.addView(headClickView, new FrameLayout.LayoutParams(-1, -1));
        root.addView(headFrame);

        RecyclerView topRecycler = new RecyclerView(activity);
        topRecycler.setId(ResourceIds.Id.topRecycler);
        root.addView(topRecycler);

        LinearLayout moreContainer = new LinearLayout(activity);
        moreContainer.setId(ResourceIds.Id.moreContainer);
        TextView showMore = new TextView(activity);
        showMore.setId(ResourceIds.Id.showMore);
        showMore.setText("Show more");
        moreContainer.addView(showMore);
        root.addView(moreContainer);

        RecyclerView moreAdsRecycler = new RecyclerView(activity);
        moreAdsRecycler.setId(ResourceIds.Id.moreAdsRecycler);
        root.addView(moreAdsRecycler);

        RelativeLayout loadingLayout = new RelativeLayout(activity);
        loadingLayout.setId(ResourceIds.Id.loadingLayout);
        root.addView(loadingLayout);
        return root;
    }
}
