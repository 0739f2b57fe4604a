package com.app.room.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.renvozo.template.bean.FilterGroup;

import java.util.List;

/**
 * The FILTER_GROUP table: the filter groups on the device, by their number.
 */
@Dao
public interface FilterGroupDao {

    @Query("SELECT * FROM FILTER_GROUP")
    List<FilterGroup> queryAll();

    @Query("SELECT * FROM FILTER_GROUP WHERE NUMBER = :number LIMIT 1")
    FilterGroup queryByNumber(int number);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(FilterGroup group);

    @Update
    void update(FilterGroup group);

    @Delete
    void delete(FilterGroup group);

    @Query("DELETE FROM FILTER_GROUP WHERE NUMBER = :number")
    void deleteByNumber(int number);

    @Query("DELETE FROM FILTER_GROUP")
    void deleteAll();
}
