package com.app.room.dao;

import androidx.room.Dao;

/**
 * Access to DECORATIONGROUP.
 */
@Dao
public interface DecorationGroupDao {
}
