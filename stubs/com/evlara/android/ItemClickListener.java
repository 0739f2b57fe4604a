/*
 * Stand-in for the cross-promotion store SDK that StoreActivity belongs to (not available here):
 * a click on an item of the store's lists.
 */
package com.evlara.android;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface ItemClickListener {

    void onItemClick(View v, int position, RecyclerView.Adapter adapter);
}
