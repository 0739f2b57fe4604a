package com.app.room.dao;

import androidx.room.Dao;

/**
 * Access to AR_DIY_MATERIAL_GROUP.
 */
@Dao
public interface ArDiyMaterialGroupDao {
}
