package com.app.room.dao;

import androidx.room.RoomDatabase;

/**
 * The database's LocalImageDao; nothing in the app queries this table through it.
 */
public class LocalImageDaoImpl implements LocalImageDao {

    public LocalImageDaoImpl(RoomDatabase database) {
    }
}
