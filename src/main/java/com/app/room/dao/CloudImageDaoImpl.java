package com.app.room.dao;

import androidx.room.RoomDatabase;

/**
 * The database's CloudImageDao; nothing in the app queries this table through it.
 */
public class CloudImageDaoImpl implements CloudImageDao {

    public CloudImageDaoImpl(RoomDatabase database) {
    }
}
