package com.elrovio.widget.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A row view of a BaseRecyclerViewAdapter, inflated from a layout. Subclasses take
 * (Context, ViewGroup) so the adapter can build them from their class.
 */
public class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public interface OnItemLongClickListener {
        boolean onItemLongClick(int position, BaseItem<Object> baseItem);
    }

    protected Context mContext;
    private BaseItem<T> boundItem;
    private BaseRecyclerViewAdapter boundAdapter;
    private OnItemLongClickListener longClickListener;

    public BaseViewHolder(Context context, ViewGroup parent, int layoutId) {
        this(context, LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    public BaseViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public View getItemView() {
        return itemView;
    }

    public BaseItem<T> getItem() {
        return boundItem;
    }

    public BaseRecyclerViewAdapter getAdapter() {
        return boundAdapter;
    }

    public BaseRecyclerViewAdapter getRecyclerAdapter() {
        return boundAdapter;
    }

    void attach(BaseRecyclerViewAdapter adapter) {
        boundAdapter = adapter;
    }

    /** Binds the row; subclasses call super first so getItem() is the bound row. */
    public void onBindViewHolder(int position, BaseItem<T> item, List<Object> payloads) {
        boundItem = item;
    }

    /** A click on the row; true consumes it, false passes it to the adapter's listeners. */
    public boolean onItemClick(int position, BaseItem<T> item) {
        return false;
    }

    /** The row is recycled. */
    public void onViewRecycler() {
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        longClickListener = listener;
        itemView.setOnLongClickListener(listener == null ? null : v -> {
            @SuppressWarnings("unchecked")
            BaseItem<Object> item = (BaseItem<Object>) boundItem;
            return longClickListener.onItemLongClick(getAdapterPosition(), item);
        });
    }
}
