package com.elrovio.materialmanager;

import android.content.Context;

import core.base.helper.AppInitUtil;
import core.base.helper.FeatureGateUtil;
import core.framework.app.AppContextHolder;

import com.renvozo.room.repository.FilterRepository;
import com.renvozo.template.bean.FilterGroup;

/**
 * Whether a filter group may be used: a free group, a bought one, or any group for a subscriber.
 * refresh() drops what was read so that it is read again from the filter store.
 */
public class FilterGroupManager {

    private static final FilterGroupManager INSTANCE = new FilterGroupManager();

    private FilterRepository repository;

    public static FilterGroupManager getInstance() {
        return INSTANCE;
    }

    private synchronized FilterRepository repository(Context context) {
        if (repository == null) {
            repository = new FilterRepository(context.getApplicationContext());
        }
        return repository;
    }

    public synchronized void refresh(Context context) {
        repository = null;
    }

    public boolean isGroupUnlocked(int groupNumber) {
        if (FeatureGateUtil.isSubscribed()) {
            return true;
        }
        FilterGroup group = repository(AppContextHolder.getContext()).queryFilterGroup(groupNumber);
        return group == null || group.getIsPaid() == 0 || AppInitUtil.isPurchased(group.getPaidInfo());
    }

    /** A paid group bought on this device. */
    public boolean hasGroup(int groupNumber) {
        FilterGroup group = repository(AppContextHolder.getContext()).queryFilterGroup(groupNumber);
        return group != null && AppInitUtil.isPurchased(group.getPaidInfo());
    }
}
