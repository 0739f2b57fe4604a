package com.app.room.dao;

import androidx.room.Dao;

/**
 * Access to IMAGE_CLASSIFY.
 */
@Dao
public interface ImageClassifyDao {
}
