package com.app.room.dao;

import androidx.room.Dao;

/**
 * Access to MONTAGE_GROUP_ENTITY.
 */
@Dao
public interface MontageGroupDao {
}
