package com.app.room.dao;

import androidx.room.RoomDatabase;

/**
 * The database's ArMaterialPaidInfoDao; nothing in the app queries this table through it.
 */
public class ArMaterialPaidInfoDaoImpl implements ArMaterialPaidInfoDao {

    public ArMaterialPaidInfoDaoImpl(RoomDatabase database) {
    }
}
