package com.app.room.dao;

import androidx.room.RoomDatabase;

/**
 * The database's MontageMaterialDao; nothing in the app queries this table through it.
 */
public class MontageMaterialDaoImpl implements MontageMaterialDao {

    public MontageMaterialDaoImpl(RoomDatabase database) {
    }
}
