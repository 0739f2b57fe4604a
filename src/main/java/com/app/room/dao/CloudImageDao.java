package com.app.room.dao;

import androidx.room.Dao;

/**
 * Access to CLOUD_IMAGE.
 */
@Dao
public interface CloudImageDao {
}
