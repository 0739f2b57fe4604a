package com.app.room.dao;

import androidx.room.RoomDatabase;

/**
 * The database's MosaicLocalDao; nothing in the app queries this table through it.
 */
public class MosaicLocalDaoImpl implements MosaicLocalDao {

    public MosaicLocalDaoImpl(RoomDatabase database) {
    }
}
