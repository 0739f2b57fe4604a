package com.app.room.dao;

import androidx.room.Dao;

/**
 * Access to FR_ENTITY.
 */
@Dao
public interface FrEntityDao {
}
