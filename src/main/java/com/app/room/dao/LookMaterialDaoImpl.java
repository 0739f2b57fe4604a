package com.app.room.dao;

import androidx.room.RoomDatabase;

import com.renvozo.template.bean.LookMaterial;

import java.util.List;

/**
 * The database's LookMaterialDao: the queries Room writes for the interface (LookMaterialDao_Impl),
 * on this database.
 */
public class LookMaterialDaoImpl implements LookMaterialDao {

    private final LookMaterialDao dao;

    public LookMaterialDaoImpl(RoomDatabase database) {
        this.dao = new LookMaterialDao_Impl(database);
    }

    @Override
    public List<LookMaterial> getLocalList() {
        return dao.getLocalList();
    }

    @Override
    public List<LookMaterial> getAll() {
        return dao.getAll();
    }

    @Override
    public long insert(LookMaterial lookMaterial) {
        return dao.insert(lookMaterial);
    }

    @Override
    public void update(LookMaterial lookMaterial) {
        dao.update(lookMaterial);
    }

    @Override
    public void delete(LookMaterial lookMaterial) {
        dao.delete(lookMaterial);
    }
}
