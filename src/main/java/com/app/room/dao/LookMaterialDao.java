package com.app.room.dao;

import androidx.room.Dao;

/**
 * Access to LOOK_MATERIAL.
 */
@Dao
public interface LookMaterialDao {
}
