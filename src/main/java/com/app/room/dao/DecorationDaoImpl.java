package com.app.room.dao;

import androidx.room.RoomDatabase;

/**
 * The database's DecorationDao; nothing in the app queries this table through it.
 */
public class DecorationDaoImpl implements DecorationDao {

    public DecorationDaoImpl(RoomDatabase database) {
    }
}
