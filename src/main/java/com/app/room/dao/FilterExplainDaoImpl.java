package com.app.room.dao;

import androidx.room.RoomDatabase;

/**
 * The database's FilterExplainDao; nothing in the app queries this table through it.
 */
public class FilterExplainDaoImpl implements FilterExplainDao {

    public FilterExplainDaoImpl(RoomDatabase database) {
    }
}
