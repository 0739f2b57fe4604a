package com.elrovio.widget.recyclerview;

import java.util.HashMap;
import java.util.Map;

/**
 * One row of a BaseRecyclerViewAdapter: the data (entity) and the view holder class that shows
 * it, plus extras the holder keeps between binds.
 */
public class BaseItem<T> {

    private boolean selected;

    private T data;
    private Class<? extends BaseViewHolder> viewHolderClass;
    private Map<String, Object> extras;
    private Integer viewType;

    public BaseItem(T data, Class<? extends BaseViewHolder> viewHolderClass) {
        this.data = data;
        this.viewHolderClass = viewHolderClass;
    }

    public T getData() {
        return data;
    }

    public T getEntity() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public Class<? extends BaseViewHolder> getViewHolderClass() {
        return viewHolderClass;
    }

    public void setViewHolderClass(Class<? extends BaseViewHolder> viewHolderClass) {
        this.viewHolderClass = viewHolderClass;
    }

    /** The view type of this row: the one set, else the holder class's hash code. */
    public int getViewType() {
        if (viewType != null) {
            return viewType;
        }
        return viewHolderClass == null ? 0 : viewHolderClass.hashCode();
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public Object getExtra(String key) {
        return extras == null ? null : extras.get(key);
    }

    public void putExtra(String key, Object value) {
        if (extras == null) {
            extras = new HashMap<>();
        }
        extras.put(key, value);
    }

    /** True while the list's adapter has this row selected. */
    public boolean isSelected() {
        return selected;
    }

    void setSelected(boolean selected) {
        this.selected = selected;
    }
}
