package com.app.room.dao;

import androidx.room.RoomDatabase;

import com.renvozo.template.bean.FilterGroup;

import java.util.List;

/**
 * The database's FilterGroupDao: the queries Room writes for the interface (FilterGroupDao_Impl),
 * on this database.
 */
public class FilterGroupDaoImpl implements FilterGroupDao {

    private final FilterGroupDao dao;

    public FilterGroupDaoImpl(RoomDatabase database) {
        this.dao = new FilterGroupDao_Impl(database);
    }

    @Override
    public List<FilterGroup> queryAll() {
        return dao.queryAll();
    }

    @Override
    public FilterGroup queryByNumber(int number) {
        return dao.queryByNumber(number);
    }

    @Override
    public void insert(FilterGroup group) {
        dao.insert(group);
    }

    @Override
    public void update(FilterGroup group) {
        dao.update(group);
    }

    @Override
    public void delete(FilterGroup group) {
        dao.delete(group);
    }

    @Override
    public void deleteByNumber(int number) {
        dao.deleteByNumber(number);
    }

    @Override
    public void deleteAll() {
        dao.deleteAll();
    }
}
