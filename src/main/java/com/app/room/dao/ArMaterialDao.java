package com.app.room.dao;

import androidx.room.Dao;

/**
 * Access to AR_MATERIAL.
 */
@Dao
public interface ArMaterialDao {
}
