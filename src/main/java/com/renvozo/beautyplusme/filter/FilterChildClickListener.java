/*
 * Forwards a tap on a filter icon to the adapter's listener, with the filter currently bound to
 * the holder.
 */
package com.renvozo.beautyplusme.filter;

import android.view.View;

class FilterChildClickListener implements View.OnClickListener {

    final FilterAdapter.FilterChildViewHolder holder;
    final FilterAdapter adapter;

    FilterChildClickListener(FilterAdapter.FilterChildViewHolder holder, FilterAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Throws if no listener was set on the adapter before the tap.
        adapter.listener.onFilterClicked(holder.filter);
    }
}
