package com.app.room.dao;

import androidx.room.Dao;

/**
 * Access to MOSAIC_LOCAL_ENTITY.
 */
@Dao
public interface MosaicLocalDao {
}
