package com.app.room.dao;

import androidx.room.Dao;

/**
 * Access to DECORATION.
 */
@Dao
public interface DecorationDao {
}
