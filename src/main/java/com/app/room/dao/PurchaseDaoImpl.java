package com.app.room.dao;

import androidx.room.RoomDatabase;

/**
 * The database's PurchaseDao; nothing in the app queries this table through it.
 */
public class PurchaseDaoImpl implements PurchaseDao {

    public PurchaseDaoImpl(RoomDatabase database) {
    }
}
