package com.renvozo.room.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.app.room.dao.FilterDao;
import com.app.room.dao.FilterGroupDao;
import com.renvozo.template.bean.Filter;
import com.renvozo.template.bean.FilterGroup;
import com.renvozo.template.bean.LookMaterial;

import common.framework.db.dao.LookMaterialDaoWrapper;

/**
 * The filters and filter groups kept on the device. The beans read it from their getters, which
 * run on the UI thread too.
 */
@Database(entities = {Filter.class, FilterGroup.class, LookMaterial.class}, exportSchema = false, version = 1)
public abstract class FilterDatabase extends RoomDatabase {

    private static volatile FilterDatabase instance;

    public abstract FilterDao filterDao();

    public abstract FilterGroupDao filterGroupDao();

    public abstract LookMaterialDaoWrapper lookMaterialDao();

    static FilterDatabase get(Context context) {
        if (instance == null) {
            synchronized (FilterDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(), FilterDatabase.class, "filter.db")
                            .allowMainThreadQueries().build();
                }
            }
        }
        return instance;
    }

    public static FilterDao getFilterDao(Context context) {
        return get(context).filterDao();
    }

    public static FilterGroupDao getFilterGroupDao(Context context) {
        return get(context).filterGroupDao();
    }

    public static LookMaterialDaoWrapper getLookMaterialDao(Context context) {
        return get(context).lookMaterialDao();
    }
}
