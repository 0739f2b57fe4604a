package com.renvozo.room.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.app.room.dao.FilterDao;
import com.app.room.dao.FilterGroupDao;
import com.app.room.dao.LookMaterialDao;
import com.renvozo.template.bean.Filter;
import com.renvozo.template.bean.FilterGroup;
import com.renvozo.template.bean.LookMaterial;

import common.framework.db.dao.LookMaterialDaoWrapper;

/**
 * The filters, filter groups and looks kept on the device, in the app database
 * ({@link MTBeautyplusDatabase}). The beans read it from their getters, which run on the UI thread
 * too. This declaration is only where Room writes the three DAOs' queries (FilterDao_Impl, ...),
 * which the app database's DAOs run; it is never opened.
 */
@Database(entities = {Filter.class, FilterGroup.class, LookMaterial.class}, exportSchema = false, version = 1)
public abstract class FilterDatabase extends RoomDatabase {

    private static volatile MTBeautyplusDatabase instance;

    public abstract FilterDao filterDao();

    public abstract FilterGroupDao filterGroupDao();

    public abstract LookMaterialDao lookMaterialDao();

    static MTBeautyplusDatabase get(Context context) {
        if (instance == null) {
            synchronized (FilterDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(), MTBeautyplusDatabase.class, "beautyplus.db")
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
