package com.app.room.dao;

import androidx.room.RoomDatabase;

/**
 * The database's ArMaterialDao; nothing in the app queries this table through it.
 */
public class ArMaterialDaoImpl implements ArMaterialDao {

    public ArMaterialDaoImpl(RoomDatabase database) {
    }
}
