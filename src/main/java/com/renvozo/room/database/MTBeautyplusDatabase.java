package com.renvozo.room.database;

import android.database.Cursor;

import androidx.annotation.Nullable;
import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteQuery;

import common.storage.room.dao.ArDiyMaterialDao;
import common.storage.room.dao.ArDiyMaterialDao2;
import common.storage.room.dao.ArDiyMaterialGroupDao;
import common.storage.room.dao.ArDiyMaterialGroupDao2;
import common.storage.room.dao.ArMaterialDao;
import common.storage.room.dao.ArMaterialDao2;
import common.storage.room.dao.ArMaterialGroupDao;
import common.storage.room.dao.ArMaterialGroupDao2;
import common.storage.room.dao.ArMaterialGroupDao3;
import common.storage.room.dao.ArMaterialPaidInfoDao;
import common.storage.room.dao.ArMaterialPaidInfoDao2;
import common.storage.room.dao.BeautyDao;
import common.storage.room.dao.BillingDao;
import common.storage.room.dao.ChatDao;
import common.storage.room.dao.ChatFieldDao;
import common.storage.room.dao.CloudImageDao;
import common.storage.room.dao.FilterDao;
import common.storage.room.dao.FilterDao2;
import common.storage.room.dao.FilterExplainDao;
import common.storage.room.dao.FrEntityDao;
import common.storage.room.dao.LookMaterialDao;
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
import com.renvozo.template.bean.ArMaterialEntity;
import com.renvozo.template.bean.ArMaterialGroup;
import com.renvozo.template.bean.ArMaterialPaidInfo;
import com.renvozo.template.bean.Chat;
import com.renvozo.template.bean.ChatEntity;
import com.renvozo.template.bean.ChatFiled;
import com.renvozo.template.bean.CloudImage;
import com.renvozo.template.bean.Filter;
import com.renvozo.template.bean.FilterGroup;
import com.renvozo.template.bean.LocalImage;
import com.renvozo.template.bean.LookMaterial;
import com.renvozo.template.bean.MaterialEntity;
import com.renvozo.template.bean.TemplateEntity;

/**
 * Room database over every listed entity table. The version must be raised whenever one of these
 * schemas changes, or Room refuses to open it. With exportSchema false, no schema file is written.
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
        ArMaterialEntity.class,
        ArDiyMaterialGroup.class,
        ArDiyMaterial.class,
        MakeupEntity.class,
        BillingEntity.class,
        FrEntity.class,
        MontageEntity.class,
        MontageCategoryEntity.class,
        ChatEntity.class,
        BeautyDataEntity.class,
        TemplateEntity.class,
        MaterialEntity.class,
        LookMaterial.class
},exportSchema = false, version = 63)
public abstract class MTBeautyplusDatabase extends RoomDatabase {

    //定义访问数据库的方法，不需要实现（运行时Room会自动完成实现）
    public abstract CloudImageDao cloudImageDao();

    // Room implements each accessor from its declared return type. The DAO handed out is that
    // type, whatever the method name says.
    public abstract FilterDao arMaterialDao();

    public abstract ArMaterialGroupDao3 arMaterialGroupDao();

    public abstract ArMaterialDao2 filterDao();

    public abstract ArMaterialGroupDao2 filterGroupDao();

    public abstract FilterDao2 arMaterialPaidInfoDao();

    public abstract BillingDao chatFieldDao();

    public abstract ArMaterialPaidInfoDao2 localImageDao();

    public abstract ArDiyMaterialGroupDao chatDao();

    public abstract FilterExplainDao arDiyMaterialGroupDao();

    public abstract ArDiyMaterialGroupDao2 arDiyMaterialDao();

    public abstract FrEntityDao makeupDao();

    public abstract BeautyDao montageDao();

    public abstract ChatDao lookMaterialDao();

    public abstract ArMaterialDao materialDao();
    public abstract ArMaterialPaidInfoDao templateDao();
    public abstract ArDiyMaterialDao2 beautyDao();
    public abstract ArMaterialGroupDao billingDao();
    public abstract ArDiyMaterialDao arDao();
    public abstract ChatFieldDao frDao();
    public abstract MakeupDao makeupCategoryDao();
    public abstract LookMaterialDao montageCategoryDao();

    // An IllegalStateException from Room's query is logged and turned into an empty cursor. Room
    // throws it, for example, when queried on the main thread without permission. Callers then see
    // zero rows and cannot tell a failure from an empty result.
    @Override
    public Cursor query(SupportSQLiteQuery query) {
        try {
            return super.query(query);
        } catch (IllegalStateException e) {
            Debug.logException(e);
            return new EmptyCursor();
        }
    }

    // This is the same empty-cursor fallback for raw SQL with optional bind arguments.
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
