package com.elrovio.camera.makeup;

import androidx.room.RoomDatabase;

/**
 * The database's MakeupDao.
 */
public class MakeupDaoImpl implements MakeupDao {

    private final RoomDatabase database;

    public MakeupDaoImpl(RoomDatabase database) {
        this.database = database;
    }
}
