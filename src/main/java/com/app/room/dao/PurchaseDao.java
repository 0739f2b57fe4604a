package com.app.room.dao;

import androidx.room.Dao;

/**
 * Access to PURCHASE.
 */
@Dao
public interface PurchaseDao {
}
