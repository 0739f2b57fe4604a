/*
 * Declares the app's Room database: the annotation lists the entity tables and the schema version,
 * the abstract accessors give one DAO per data area with Room supplying the implementations, and
 * both raw query overrides turn an IllegalStateException from Room into a logged exception and an
 * EmptyCursor. Callers of query therefore get a cursor back instead of that exception.
 */
package com.renvozo.room.database;

import android.database.Cursor;

import androidx.annotation.Nullable;
import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.app.room.dao.ArDiyMaterialDao;
import com.app.room.dao.ArDiyMaterialGroupDao;
import com.app.room.dao.ArMaterialDao;
import com.app.room.dao.ArMaterialGroupDao;
import com.app.room.dao.ArMaterialPaidInfoDao;
import com.app.room.dao.ChatDao;
import com.app.room.dao.ChatFiledDao;
import com.app.room.dao.CloudImageDao;
import com.app.room.dao.DecorationDao;
import com.app.room.dao.DecorationGroupDao;
import com.app.room.dao.FilterDao;
import com.app.room.dao.FilterExplainDao;
import com.app.room.dao.FilterGroupDao;
import com.app.room.dao.FrEntityDao;
import com.app.room.dao.ImageClassifyDao;
import com.app.room.dao.LocalImageDao;
import com.app.room.dao.LookMaterialDao;
import com.app.room.dao.MontageGroupDao;
import com.app.room.dao.MontageMaterialDao;
import com.app.room.dao.MosaicLocalDao;
import com.app.room.dao.PurchaseDao;
import common.storage.room.cursor.EmptyCursor;

import com.elrovio.beautymain.data.BeautyDataEntity;
import com.elrovio.billing.BillingEntity;
import com.elrovio.camera.ardata.ArDiyMaterial;
import com.elrovio.camera.ardata.ArDiyMaterialGroup;
import com.elrovio.camera.fr.FrEntity;
import com.elrovio.camera.makeup.MakeupDao;
import com.elrovio.camera.makeup.MakeupEntity;
import com.elrovio.camera.montage.MontageCategoryEntity;
import com.elrovio.camera.montage.MontageEntity;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.template.bean.ArMaterial;
import com.renvozo.template.bean.ArMaterialGroup;
import com.renvozo.template.bean.ArMaterialPaidInfo;
import com.renvozo.template.bean.Chat;
import com.renvozo.template.bean.ChatFiled;
import com.renvozo.template.bean.CloudImage;
import com.renvozo.template.bean.Filter;
import com.renvozo.template.bean.FilterGroup;
import com.renvozo.template.bean.LocalImage;
import com.renvozo.template.bean.LookMaterial;

/**
 * Room compares this version with the one stored on the device, so changing any listed entity's
 * columns needs a higher version and a migration or fallback wherever the database is built;
 * exportSchema false means no schema JSON is written to track those changes.
 */
@Database(entities = {CloudImage.class,
        ArMaterial.class,
        ArMaterialGroup.class,
        Filter.class,
        FilterGroup.class,
        ArMaterialPaidInfo.class,
        ChatFiled.class,
        LocalImage.class,
        Chat.class,
        ArDiyMaterialGroup.class,
        ArDiyMaterial.class,
        MakeupEntity.class,
        BillingEntity.class,
        FrEntity.class,
        MontageEntity.class,
        MontageCategoryEntity.class,
        BeautyDataEntity.class,
        LookMaterial.class
},exportSchema = false, version = 63)
public abstract class MTBeautyplusDatabase extends RoomDatabase {

    //定义访问数据库的方法，不需要实现（运行时Room会自动完成实现）
    public abstract CloudImageDao cloudImageDao();

    public abstract ArMaterialDao arMaterialDao();

    public abstract ArMaterialGroupDao arMaterialGroupDao();

    public abstract FilterDao filterDao();

    public abstract FilterGroupDao filterGroupDao();

    public abstract ArMaterialPaidInfoDao arMaterialPaidInfoDao();

    public abstract ChatFiledDao chatFiledDao();

    public abstract LocalImageDao localImageDao();

    public abstract ChatDao chatDao();

    public abstract ArDiyMaterialGroupDao arDiyMaterialGroupDao();

    public abstract ArDiyMaterialDao arDiyMaterialDao();

    public abstract MakeupDao makeupDao();

    public abstract MontageGroupDao montageGroupDao();

    public abstract LookMaterialDao lookMaterialDao();

    // Room checks each DAO's queries against the entities listed in the annotation when it
    // generates the implementation, so a DAO may only query tables of those entities.
    public abstract ImageClassifyDao imageClassifyDao();
    public abstract PurchaseDao purchaseDao();
    public abstract FrEntityDao frEntityDao();
    public abstract MontageMaterialDao montageMaterialDao();
    public abstract FilterExplainDao filterExplainDao();
    public abstract MosaicLocalDao mosaicLocalDao();
    public abstract DecorationGroupDao decorationGroupDao();
    public abstract DecorationDao decorationDao();

    // Only IllegalStateException is caught; other runtime errors from the query still reach the
    // caller. Room throws it, for instance, when queried on the main thread without
    // allowMainThreadQueries, so such calls now log and return no data instead of crashing.
    @Override
    public Cursor query(SupportSQLiteQuery query) {
        try {
            return super.query(query);
        } catch (IllegalStateException e) {
            Debug.logException(e);
            return new EmptyCursor();
        }
    }

    // Same fallback as the SupportSQLiteQuery overload, for raw SQL with optional bind arguments;
    // selectionArgs may be null.
    @Override
    public Cursor query(String sql, @Nullable Object[] selectionArgs) {
        try {
            return super.query(sql, selectionArgs);
        } catch (IllegalStateException e) {
            Debug.logException(e);
            return new EmptyCursor();
        }
    }
}
