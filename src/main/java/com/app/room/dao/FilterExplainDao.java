package com.app.room.dao;

import androidx.room.Dao;

/**
 * Access to FILTER_EXPLAIN.
 */
@Dao
public interface FilterExplainDao {
}
