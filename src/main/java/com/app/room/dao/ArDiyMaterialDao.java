package com.app.room.dao;

import androidx.room.Dao;

/**
 * Access to AR_DIY_MATERIAL.
 */
@Dao
public interface ArDiyMaterialDao {
}
