package com.renvozo.template.api;

import android.widget.BaseAdapter;

/**
 * Base of the list adapters that show API results.
 */
public abstract class ApiAdapter<T> extends BaseAdapter {

    @Override
    public long getItemId(int position) {
        return position;
    }
}
