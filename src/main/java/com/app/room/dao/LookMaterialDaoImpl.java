package com.app.room.dao;

import androidx.room.RoomDatabase;

/**
 * The database's LookMaterialDao; nothing in the app queries this table through it.
 */
public class LookMaterialDaoImpl implements LookMaterialDao {

    public LookMaterialDaoImpl(RoomDatabase database) {
    }
}
