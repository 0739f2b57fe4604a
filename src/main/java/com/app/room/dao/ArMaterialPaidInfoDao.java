package com.app.room.dao;

import androidx.room.Dao;

/**
 * Access to AR_MATERIAL_PAID_INFO.
 */
@Dao
public interface ArMaterialPaidInfoDao {
}
