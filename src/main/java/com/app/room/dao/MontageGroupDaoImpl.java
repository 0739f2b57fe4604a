package com.app.room.dao;

import androidx.room.RoomDatabase;

/**
 * The database's MontageGroupDao; nothing in the app queries this table through it.
 */
public class MontageGroupDaoImpl implements MontageGroupDao {

    public MontageGroupDaoImpl(RoomDatabase database) {
    }
}
