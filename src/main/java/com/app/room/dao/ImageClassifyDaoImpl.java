package com.app.room.dao;

import androidx.room.RoomDatabase;

/**
 * The database's ImageClassifyDao; nothing in the app queries this table through it.
 */
public class ImageClassifyDaoImpl implements ImageClassifyDao {

    public ImageClassifyDaoImpl(RoomDatabase database) {
    }
}
