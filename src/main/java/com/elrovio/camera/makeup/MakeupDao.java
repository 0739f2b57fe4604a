package com.elrovio.camera.makeup;

import androidx.room.Dao;

/**
 * Access to MAKEUP_ENTITY.
 */
@Dao
public interface MakeupDao {
}
