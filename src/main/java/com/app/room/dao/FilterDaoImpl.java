package com.app.room.dao;

import androidx.room.RoomDatabase;

import com.renvozo.template.bean.Filter;

import java.util.List;

/**
 * The database's FilterDao: the queries Room writes for the interface (FilterDao_Impl), on this
 * database.
 */
public class FilterDaoImpl implements FilterDao {

    private final FilterDao dao;

    public FilterDaoImpl(RoomDatabase database) {
        this.dao = new FilterDao_Impl(database);
    }

    @Override
    public List<Filter> queryAll() {
        return dao.queryAll();
    }

    @Override
    public List<Filter> queryByGroupNumber(int groupNumber) {
        return dao.queryByGroupNumber(groupNumber);
    }

    @Override
    public Filter queryByFilterId(int filterId) {
        return dao.queryByFilterId(filterId);
    }

    @Override
    public void insert(Filter filter) {
        dao.insert(filter);
    }

    @Override
    public void update(Filter filter) {
        dao.update(filter);
    }

    @Override
    public void deleteByFilterId(int filterId) {
        dao.deleteByFilterId(filterId);
    }

    @Override
    public void deleteAll() {
        dao.deleteAll();
    }
}
