package com.app.room.dao;

import androidx.room.RoomDatabase;

/**
 * The database's ArDiyMaterialGroupDao; nothing in the app queries this table through it.
 */
public class ArDiyMaterialGroupDaoImpl implements ArDiyMaterialGroupDao {

    public ArDiyMaterialGroupDaoImpl(RoomDatabase database) {
    }
}
