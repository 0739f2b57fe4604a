package com.app.room.dao;

import androidx.room.RoomDatabase;

/**
 * The database's ArMaterialGroupDao; nothing in the app queries this table through it.
 */
public class ArMaterialGroupDaoImpl implements ArMaterialGroupDao {

    public ArMaterialGroupDaoImpl(RoomDatabase database) {
    }
}
