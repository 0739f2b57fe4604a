package com.elrovio.widget.recyclerview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds adapter rows from entities. An entity added without a holder class gets its holder from
 * the binder registered for its class; one that gets none is left out. build() hands out the rows
 * and starts a new list.
 */
public class AdapterDataBuilder {

    public interface Binder<T> {
        void bind(BaseItem<T> baseItem, T data);
    }

    private final Map<Class<?>, Binder<?>> binders = new HashMap<>();
    private List<BaseItem<Object>> items = new ArrayList<>();

    public static AdapterDataBuilder create() {
        return new AdapterDataBuilder();
    }

    public <T> AdapterDataBuilder registerBinder(Class<T> entityClass, Binder<T> binder) {
        binders.put(entityClass, binder);
        return this;
    }

    @SuppressWarnings("unchecked")
    public AdapterDataBuilder addEntities(List<?> entities) {
        if (entities != null) {
            for (Object entity : entities) {
                BaseItem<Object> item = new BaseItem<>(entity, null);
                Binder<Object> binder = entity == null ? null : (Binder<Object>) binders.get(entity.getClass());
                if (binder != null) {
                    binder.bind(item, entity);
                }
                // a row that no holder can show (an entity of a kind its binder does not know) is left out
                if (item.getViewHolderClass() != null) {
                    items.add(item);
                }
            }
        }
        return this;
    }

    public AdapterDataBuilder addEntities(List<?> entities, Class<? extends BaseViewHolder> holderClass) {
        if (entities != null) {
            for (Object entity : entities) {
                items.add(new BaseItem<>(entity, holderClass));
            }
        }
        return this;
    }

    public AdapterDataBuilder addEntities(Object entity, Class<? extends BaseViewHolder> holderClass) {
        items.add(new BaseItem<>(entity, holderClass));
        return this;
    }

    public List<BaseItem<Object>> build() {
        List<BaseItem<Object>> built = items;
        items = new ArrayList<>();
        return built;
    }
}
