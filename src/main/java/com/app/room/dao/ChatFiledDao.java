package com.app.room.dao;

import androidx.room.Dao;

/**
 * Access to CHAT_FILED.
 */
@Dao
public interface ChatFiledDao {
}
