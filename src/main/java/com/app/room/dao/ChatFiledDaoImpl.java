package com.app.room.dao;

import androidx.room.RoomDatabase;

/**
 * The database's ChatFiledDao; nothing in the app queries this table through it.
 */
public class ChatFiledDaoImpl implements ChatFiledDao {

    public ChatFiledDaoImpl(RoomDatabase database) {
    }
}
