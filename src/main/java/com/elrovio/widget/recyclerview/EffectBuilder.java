package com.elrovio.widget.recyclerview;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the rows of a BaseRecyclerViewAdapter: each entity added becomes a BaseItem shown by the
 * given view holder class, in the order added.
 */
public class EffectBuilder {

    private final List<BaseItem<Object>> items = new ArrayList<>();

    public static EffectBuilder create() {
        return new EffectBuilder();
    }

    public EffectBuilder addItems(List<?> entities, Class<? extends BaseViewHolder> holderClass) {
        if (entities != null) {
            for (Object entity : entities) {
                items.add(new BaseItem<>(entity, holderClass));
            }
        }
        return this;
    }

    public EffectBuilder add(List<?> entities, Class<? extends BaseViewHolder> holderClass) {
        return addItems(entities, holderClass);
    }

    public EffectBuilder withData(List<?> entities, Class<? extends BaseViewHolder> holderClass) {
        return addItems(entities, holderClass);
    }

    public EffectBuilder addEntities(List<?> entities, Class<? extends BaseViewHolder> holderClass) {
        return addItems(entities, holderClass);
    }

    /** Adds the entities that are not null. */
    public EffectBuilder filter(List<?> entities, Class<? extends BaseViewHolder> holderClass) {
        if (entities != null) {
            for (Object entity : entities) {
                if (entity != null) {
                    items.add(new BaseItem<>(entity, holderClass));
                }
            }
        }
        return this;
    }

    /** Inserts the entities at the given row (or at the end when the list is shorter). */
    public EffectBuilder insertItems(List<?> entities, Class<? extends BaseViewHolder> holderClass, int index) {
        if (entities != null) {
            int at = Math.max(0, Math.min(index, items.size()));
            for (Object entity : entities) {
                items.add(at++, new BaseItem<>(entity, holderClass));
            }
        }
        return this;
    }

    public List<BaseItem<Object>> build() {
        return new ArrayList<>(items);
    }
}
