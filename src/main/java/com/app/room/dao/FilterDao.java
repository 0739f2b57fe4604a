package com.app.room.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.renvozo.template.bean.Filter;

import java.util.List;

/**
 * The FILTER table: the filters of every group that is on the device.
 */
@Dao
public interface FilterDao {

    @Query("SELECT * FROM FILTER")
    List<Filter> queryAll();

    @Query("SELECT * FROM FILTER WHERE GROUP_NUMBER = :groupNumber")
    List<Filter> queryByGroupNumber(int groupNumber);

    @Query("SELECT * FROM FILTER WHERE FILTER_ID = :filterId LIMIT 1")
    Filter queryByFilterId(int filterId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Filter filter);

    @Update
    void update(Filter filter);

    @Query("DELETE FROM FILTER WHERE FILTER_ID = :filterId")
    void deleteByFilterId(int filterId);

    @Query("DELETE FROM FILTER")
    void deleteAll();
}
