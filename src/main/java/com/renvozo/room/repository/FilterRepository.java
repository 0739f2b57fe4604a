package com.renvozo.room.repository;

import android.content.Context;

import com.app.room.dao.FilterDao;
import com.app.room.dao.FilterGroupDao;
import com.renvozo.room.database.FilterDatabase;
import com.renvozo.template.bean.Filter;
import com.renvozo.template.bean.FilterGroup;

import java.util.List;

/**
 * The filter manager's access to the filter database.
 */
public class FilterRepository {

    private final FilterDao filterDao;
    private final FilterGroupDao filterGroupDao;

    public FilterRepository(Context context) {
        filterDao = FilterDatabase.getFilterDao(context);
        filterGroupDao = FilterDatabase.getFilterGroupDao(context);
    }

    public List<FilterGroup> getAllFilterGroups() {
        return filterGroupDao.queryAll();
    }

    public List<Filter> getAllFilters() {
        return filterDao.queryAll();
    }

    public FilterGroup queryFilterGroup(int number) {
        return filterGroupDao.queryByNumber(number);
    }

    public List<Filter> queryFiltersByGroup(int groupNumber) {
        return filterDao.queryByGroupNumber(groupNumber);
    }

    public Filter queryFilter(int filterId) {
        return filterDao.queryByFilterId(filterId);
    }

    public void insertFilter(Filter filter) {
        filterDao.insert(filter);
    }

    public void updateFilter(Filter filter) {
        filterDao.update(filter);
    }

    public void deleteFilter(int filterId) {
        filterDao.deleteByFilterId(filterId);
    }

    public void insertFilterGroup(FilterGroup group) {
        filterGroupDao.insert(group);
    }

    public void updateFilterGroup(FilterGroup group) {
        // A group with no id has no row yet (a pack the pull downloads before it stores the group).
        if (group.getId() != null) {
            filterGroupDao.update(group);
        }
    }

    public void deleteFilterGroup(FilterGroup group) {
        filterGroupDao.delete(group);
    }

    public void deleteFilterGroupByNumber(int number) {
        filterGroupDao.deleteByNumber(number);
    }

    public void deleteAll() {
        filterDao.deleteAll();
        filterGroupDao.deleteAll();
    }
}
