package com.app.room.dao;

import androidx.room.RoomDatabase;

/**
 * The database's ArDiyMaterialDao; nothing in the app queries this table through it.
 */
public class ArDiyMaterialDaoImpl implements ArDiyMaterialDao {

    public ArDiyMaterialDaoImpl(RoomDatabase database) {
    }
}
