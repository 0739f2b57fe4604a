package com.app.room.dao;

import androidx.room.Dao;

/**
 * Access to CHAT.
 */
@Dao
public interface ChatDao {
}
