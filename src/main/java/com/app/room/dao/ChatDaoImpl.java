package com.app.room.dao;

import androidx.room.RoomDatabase;

/**
 * The database's ChatDao; nothing in the app queries this table through it.
 */
public class ChatDaoImpl implements ChatDao {

    public ChatDaoImpl(RoomDatabase database) {
    }
}
