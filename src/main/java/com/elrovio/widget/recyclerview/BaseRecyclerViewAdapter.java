package com.elrovio.widget.recyclerview;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A list adapter whose rows (BaseItem) each name the view holder class that shows them; holders
 * are built from that class with (Context, ViewGroup). A click goes to the holder first, then to
 * the listener registered for the row's entity class; in a selectable list an unconsumed click
 * also selects the row. Extras (also called payloads) are values the holders read while binding.
 */
public class BaseRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    public interface OnItemClickListener<T> {
        boolean onItemClick(int position, T entity);
    }

    public interface OnSelectListener {
        void onSelect(boolean selected, int position, Object extra);
    }

    private static final String KEY_EXTRA = "extra";

    protected final Context context;
    private final List<BaseItem> items = new ArrayList<>();
    private final SparseArray<Class<? extends BaseViewHolder>> holderClasses = new SparseArray<>();
    private final Map<Class<?>, OnItemClickListener<?>> clickListeners = new LinkedHashMap<>();
    private final Map<String, Object> extras = new HashMap<>();
    private OnSelectListener selectListener;
    private boolean selectable;
    private int currentPosition = -1;

    public BaseRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    // ---- rows

    /** Replaces the rows (or adds them after the current ones when append is true). */
    public void setItems(List<? extends BaseItem> newItems, boolean append) {
        if (!append) {
            selectPosition(-1);
            items.clear();
            currentPosition = -1;
        }
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    /** Replaces the rows with the entities, each shown by the holder class. */
    public void setItems(List<?> entities, Class<? extends BaseViewHolder> holderClass) {
        setItems(EffectBuilder.create().addItems(entities, holderClass).build(), false);
    }

    public void setData(List<? extends BaseItem> newItems, boolean append) {
        setItems(newItems, append);
    }

    public void setData(List<? extends BaseItem> newItems) {
        setItems(newItems, false);
    }

    public void updateItems(List<? extends BaseItem> newItems, boolean append) {
        setItems(newItems, append);
    }

    public void updateItems(List<? extends BaseItem> newItems) {
        setItems(newItems, false);
    }

    public void updateItemEntities(List<? extends BaseItem> newItems, boolean append) {
        setItems(newItems, append);
    }

    public void updateItemEntities(List<? extends BaseItem> newItems) {
        setItems(newItems, false);
    }

    public void updateItemEntities(List<?> entities, Class<? extends BaseViewHolder> holderClass) {
        setItems(entities, holderClass);
    }

    public void refreshItems(List<? extends BaseItem> newItems) {
        setItems(newItems, false);
    }

    /** Shows the entities with the holder class; a selectable list selects rows on click. */
    public void registerItemTypes(List<?> entities, Class<? extends BaseViewHolder> holderClass, boolean selectable) {
        this.selectable = selectable;
        setItems(entities, holderClass);
    }

    public List<BaseItem> getItems() {
        return items;
    }

    public BaseItem getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public Object getEntity(int position) {
        BaseItem item = getItem(position);
        return item == null ? null : item.getData();
    }

    /** Row of the entity, or -1. */
    public int getEntityPosition(Object entity) {
        for (int i = 0; i < items.size(); i++) {
            Object data = items.get(i).getData();
            if (data == entity || (data != null && data.equals(entity))) {
                return i;
            }
        }
        return -1;
    }

    public int indexOf(Object entity) {
        return getEntityPosition(entity);
    }

    public void notifyEntityChanged(Object entity) {
        int position = getEntityPosition(entity);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    public void refreshItem(Object entity) {
        notifyEntityChanged(entity);
    }

    /** The entity's new-mark is shown from its own state: its row is redrawn. */
    public void clearNewMark(Object entity) {
        notifyEntityChanged(entity);
    }

    public void refreshAll() {
        notifyDataSetChanged();
    }

    // ---- selection

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        selectListener = listener;
    }

    public void select(Object entity) {
        selectPosition(getEntityPosition(entity));
    }

    public void setSelectedEntity(Object entity) {
        selectPosition(getEntityPosition(entity));
    }

    public void setSelectedMaterial(Object entity) {
        selectPosition(getEntityPosition(entity));
    }

    private void selectPosition(int position) {
        int previous = currentPosition;
        currentPosition = position;
        if (previous != position) {
            if (previous >= 0 && previous < items.size()) {
                items.get(previous).setSelected(false);
                notifyItemChanged(previous);
                if (selectListener != null) {
                    selectListener.onSelect(false, previous, getEntity(previous));
                }
            }
            if (position >= 0) {
                items.get(position).setSelected(true);
                notifyItemChanged(position);
                if (selectListener != null) {
                    selectListener.onSelect(true, position, getEntity(position));
                }
            }
        }
    }

    // ---- clicks

    public <T> void setOnEntityClickListener(Class<T> entityClass, OnItemClickListener<T> listener) {
        clickListeners.put(entityClass, listener);
    }

    public <T> void setOnEntityClickListener(OnItemClickListener<T> listener, Class<T> entityClass) {
        clickListeners.put(entityClass, listener);
    }

    public <T> void setOnItemClickListener(Class<T> entityClass, OnItemClickListener<T> listener) {
        clickListeners.put(entityClass, listener);
    }

    public <T> void setItemClickListener(Class<T> entityClass, OnItemClickListener<T> listener) {
        clickListeners.put(entityClass, listener);
    }

    public <T> void addItemClickListener(Class<T> entityClass, OnItemClickListener<T> listener) {
        clickListeners.put(entityClass, listener);
    }

    public <T> void registerItemType(Class<T> entityClass, OnItemClickListener<T> listener) {
        clickListeners.put(entityClass, listener);
    }

    @SuppressWarnings("unchecked")
    private void onRowClick(BaseViewHolder holder) {
        int position = holder.getAdapterPosition();
        BaseItem item = getItem(position);
        if (item == null || holder.onItemClick(position, item)) {
            return;
        }
        Object entity = item.getData();
        if (entity != null) {
            for (Map.Entry<Class<?>, OnItemClickListener<?>> entry : clickListeners.entrySet()) {
                if (entry.getKey().isInstance(entity)
                        && ((OnItemClickListener<Object>) entry.getValue()).onItemClick(position, entity)) {
                    return;
                }
            }
        }
        if (selectable) {
            selectPosition(position);
        }
    }

    // ---- extras

    public void putExtra(String key, Object value) {
        extras.put(key, value);
    }

    public void setExtra(String key, Object value) {
        extras.put(key, value);
    }

    public void setExtra(Object value) {
        extras.put(KEY_EXTRA, value);
    }

    public Object getExtra(String key) {
        return extras.get(key);
    }

    public Object getExtra() {
        return extras.get(KEY_EXTRA);
    }

    public void setPayload(String key, Object value) {
        extras.put(key, value);
    }

    public Object getPayload(String key) {
        return extras.get(key);
    }

    // ---- RecyclerView.Adapter

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        BaseItem item = items.get(position);
        int viewType = item.getViewType();
        if (item.getViewHolderClass() != null) {
            holderClasses.put(viewType, item.getViewHolderClass());
        }
        return viewType;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Class<? extends BaseViewHolder> holderClass = holderClasses.get(viewType);
        if (holderClass == null) {
            throw new IllegalStateException("No view holder class for view type " + viewType);
        }
        try {
            Constructor<? extends BaseViewHolder> constructor =
                    holderClass.getDeclaredConstructor(Context.class, ViewGroup.class);
            constructor.setAccessible(true);
            return constructor.newInstance(context, parent);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Can't build " + holderClass.getName(), e);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        holder.attach(this);
        holder.itemView.setSelected(position == currentPosition);
        holder.itemView.setOnClickListener(v -> onRowClick(holder));
        holder.onBindViewHolder(position, items.get(position), payloads);
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);
        holder.onViewRecycler();
    }
}
