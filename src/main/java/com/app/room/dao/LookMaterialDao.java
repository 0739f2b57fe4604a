package com.app.room.dao;

import androidx.room.Dao;

import common.framework.db.dao.LookMaterialDaoWrapper;

/**
 * Access to LOOK_MATERIAL: the look queries the look repository runs ({@link LookMaterialDaoWrapper}).
 */
@Dao
public interface LookMaterialDao extends LookMaterialDaoWrapper {
}
