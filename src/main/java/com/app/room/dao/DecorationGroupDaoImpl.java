package com.app.room.dao;

import androidx.room.RoomDatabase;

/**
 * The database's DecorationGroupDao; nothing in the app queries this table through it.
 */
public class DecorationGroupDaoImpl implements DecorationGroupDao {

    public DecorationGroupDaoImpl(RoomDatabase database) {
    }
}
