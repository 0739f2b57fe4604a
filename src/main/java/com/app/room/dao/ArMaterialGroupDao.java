package com.app.room.dao;

import androidx.room.Dao;

/**
 * Access to AR_MATERIAL_GROUP.
 */
@Dao
public interface ArMaterialGroupDao {
}
