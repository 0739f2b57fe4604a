package com.app.room.dao;

import androidx.room.Dao;

/**
 * Access to MONTAGE_MATERIAL_ENTITY.
 */
@Dao
public interface MontageMaterialDao {
}
