package com.renvozo.template.api;

import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Base of the list adapters that show API results.
 */
public abstract class ApiAdapter<T> extends BaseAdapter {

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Replaces the shown items with result. */
    public abstract void updateList(ArrayList<T> result);
}
