package com.app.room.dao;

import androidx.room.RoomDatabase;

/**
 * The database's FrEntityDao; nothing in the app queries this table through it.
 */
public class FrEntityDaoImpl implements FrEntityDao {

    public FrEntityDaoImpl(RoomDatabase database) {
    }
}
