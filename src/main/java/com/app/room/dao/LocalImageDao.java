package com.app.room.dao;

import androidx.room.Dao;

/**
 * Access to LOCAL_IMAGE.
 */
@Dao
public interface LocalImageDao {
}
