/*
 * Opens, creates, drops, checks and clears a Room SQLite database of 22 tables, and hands out one
 * cached DAO object per accessor. Opening goes through createOpenHelper: the platform helper calls
 * back into the delegate, which builds every table on a fresh file, drops them all on a
 * destructive migration, compares each table with its expected layout when asked, and starts the
 * invalidation tracker on open. createInvalidationTracker lists the same 22 table names so
 * observers hear about writes, and clearAllTables deletes the rows of those tables in one
 * transaction and then compacts the file. The DAO accessors share this instance as their lock and
 * keep each DAO in a volatile field, so all callers of one accessor get the same object.
 */
package com.renvozo.room.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.app.room.dao.ArDiyMaterialDao;
import com.app.room.dao.ArDiyMaterialDaoImpl;
import com.app.room.dao.ArDiyMaterialGroupDao;
import com.app.room.dao.ArDiyMaterialGroupDaoImpl;
import com.app.room.dao.ArMaterialDao;
import com.app.room.dao.ArMaterialDaoImpl;
import com.app.room.dao.ArMaterialGroupDao;
import com.app.room.dao.ArMaterialGroupDaoImpl;
import com.app.room.dao.ArMaterialPaidInfoDao;
import com.app.room.dao.ArMaterialPaidInfoDaoImpl;
import com.app.room.dao.ChatDao;
import com.app.room.dao.ChatDaoImpl;
import com.app.room.dao.ChatFiledDao;
import com.app.room.dao.ChatFiledDaoImpl;
import com.app.room.dao.CloudImageDao;
import com.app.room.dao.CloudImageDaoImpl;
import com.app.room.dao.DecorationDao;
import com.app.room.dao.DecorationDaoImpl;
import com.app.room.dao.DecorationGroupDao;
import com.app.room.dao.DecorationGroupDaoImpl;
import com.app.room.dao.FilterDao;
import com.app.room.dao.FilterDaoImpl;
import com.app.room.dao.FilterExplainDao;
import com.app.room.dao.FilterExplainDaoImpl;
import com.app.room.dao.FilterGroupDao;
import com.app.room.dao.FilterGroupDaoImpl;
import com.app.room.dao.FrEntityDao;
import com.app.room.dao.FrEntityDaoImpl;
import com.app.room.dao.ImageClassifyDao;
import com.app.room.dao.ImageClassifyDaoImpl;
import com.app.room.dao.LocalImageDao;
import com.app.room.dao.LocalImageDaoImpl;
import com.app.room.dao.LookMaterialDao;
import com.app.room.dao.LookMaterialDaoImpl;
import com.app.room.dao.MontageGroupDao;
import com.app.room.dao.MontageGroupDaoImpl;
import com.app.room.dao.MontageMaterialDao;
import com.app.room.dao.MontageMaterialDaoImpl;
import com.app.room.dao.MosaicLocalDao;
import com.app.room.dao.MosaicLocalDaoImpl;
import com.app.room.dao.PurchaseDao;
import com.app.room.dao.PurchaseDaoImpl;

import com.elrovio.camera.makeup.MakeupDao;
import com.elrovio.camera.makeup.MakeupDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class MTBeautyplusDatabase_Impl extends MTBeautyplusDatabase {
  /**
   * Each of the 22 volatile DAO fields starts as null and is set by its accessor the first time
   * that accessor runs. Because the fields are volatile, the accessors can read them without the
   * lock and still see a fully built object that another thread wrote. This one backs
   * cloudImageDao().
   */
  private volatile CloudImageDao _cloudImageDao;

  /**
   * Set once, under the lock, by arMaterialDao(); no other code assigns it, so after the first
   * call it only changes from null to one object.
   */
  private volatile ArMaterialDao _arMaterialDao;

  /**
   * Cache for arMaterialGroupDao(); null until that accessor first runs, then fixed for the life
   * of this database object.
   */
  private volatile ArMaterialGroupDao _arMaterialGroupDao;

  /**
   * Backs filterDao(); written only inside that accessor's synchronized block and read without
   * locking afterwards.
   */
  private volatile FilterDao _filterDao;

  /**
   * Holds the object handed out by filterGroupDao(); the volatile write publishes the fully built
   * impl to other threads.
   */
  private volatile FilterGroupDao _filterGroupDao;

  /**
   * Cache for arMaterialPaidInfoDao(); stays null if that accessor is never called, so no impl is
   * built for callers that do not need it.
   */
  private volatile ArMaterialPaidInfoDao _arMaterialPaidInfoDao;

  /**
   * Backs chatFiledDao(); like the other DAO fields, assigned only inside its accessor's null
   * check under the shared lock.
   */
  private volatile ChatFiledDao _chatFiledDao;

  /**
   * Holds the single LocalImageDao built by localImageDao(), reused on every later call.
   */
  private volatile LocalImageDao _localImageDao;

  /**
   * Cache for chatDao(); the first writer wins, and later threads read this value instead of
   * building a second impl.
   */
  private volatile ChatDao _chatDao;

  /**
   * Backs imageClassifyDao(); null until first use.
   */
  private volatile ImageClassifyDao _imageClassifyDao;

  /**
   * Cache for arDiyMaterialGroupDao(); assigned once under this database's monitor.
   */
  private volatile ArDiyMaterialGroupDao _arDiyMaterialGroupDao;

  /**
   * Holds the object returned by arDiyMaterialDao() once it has been built.
   */
  private volatile ArDiyMaterialDao _arDiyMaterialDao;

  /**
   * Backs makeupDao(); the only DAO field whose impl comes from the second imported package rather
   * than the room dao package.
   */
  private volatile MakeupDao _makeupDao;

  /**
   * Cache for purchaseDao(); filled lazily like the others, so building the database object does
   * not construct any DAO.
   */
  private volatile PurchaseDao _purchaseDao;

  /**
   * Backs frEntityDao(); set once under the lock and read lock-free after that.
   */
  private volatile FrEntityDao _frEntityDao;

  /**
   * Holds the MontageGroupDao built on the first call to montageGroupDao().
   */
  private volatile MontageGroupDao _montageGroupDao;

  /**
   * Cache for montageMaterialDao(); null means the accessor has not yet run.
   */
  private volatile MontageMaterialDao _montageMaterialDao;

  /**
   * Backs filterExplainDao(); written only by that accessor.
   */
  private volatile FilterExplainDao _filterExplainDao;

  /**
   * Cache for mosaicLocalDao(); set once, then only read.
   */
  private volatile MosaicLocalDao _mosaicLocalDao;

  /**
   * Holds the object handed out by decorationGroupDao().
   */
  private volatile DecorationGroupDao _decorationGroupDao;

  /**
   * Backs decorationDao(); assigned under the shared lock on first use.
   */
  private volatile DecorationDao _decorationDao;

  /**
   * Cache for lookMaterialDao(), the last of the 22 lazily built DAOs.
   */
  private volatile LookMaterialDao _lookMaterialDao;

  /**
   * Deletes every row of all 22 tables but keeps the tables themselves, so the schema, the stored
   * version and the identity row in room_master_table survive. The deletes share one transaction,
   * and afterwards the method flushes the write-ahead log and, when no outer transaction is open,
   * rebuilds the file so the freed pages are released.
   */
  @Override
  public void clearAllTables() {
    // Throws if called on the main thread while main-thread queries are not allowed, because 22
    // deletes plus a VACUUM can take long enough to block the UI.
    super.assertNotMainThread();
    // Getting the writable database opens the file if it is not open yet, which runs the helper
    // callbacks (create, migrate, validate) before any delete below runs.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction is begun through the base class rather than on _db directly, so the
      // invalidation tracker's triggers are synced first and observers of these tables are
      // refreshed once the transaction ends.
      super.beginTransaction();
      // Order of the deletes does not matter: every foreign-key set in onValidateSchema is empty,
      // so no table depends on another. A table added to the schema needs its own DELETE here, or
      // its rows survive a clear.
      _db.execSQL("DELETE FROM `CLOUD_IMAGE`");
      _db.execSQL("DELETE FROM `AR_MATERIAL`");
      _db.execSQL("DELETE FROM `AR_MATERIAL_GROUP`");
      _db.execSQL("DELETE FROM `FILTER`");
      _db.execSQL("DELETE FROM `FILTER_GROUP`");
      _db.execSQL("DELETE FROM `AR_MATERIAL_PAID_INFO`");
      _db.execSQL("DELETE FROM `CHAT_FILED`");
      _db.execSQL("DELETE FROM `LOCAL_IMAGE`");
      _db.execSQL("DELETE FROM `CHAT`");
      _db.execSQL("DELETE FROM `IMAGE_CLASSIFY`");
      _db.execSQL("DELETE FROM `AR_DIY_MATERIAL_GROUP`");
      _db.execSQL("DELETE FROM `AR_DIY_MATERIAL`");
      _db.execSQL("DELETE FROM `MAKEUP_ENTITY`");
      _db.execSQL("DELETE FROM `PURCHASE`");
      _db.execSQL("DELETE FROM `FR_ENTITY`");
      _db.execSQL("DELETE FROM `MONTAGE_GROUP_ENTITY`");
      _db.execSQL("DELETE FROM `MONTAGE_MATERIAL_ENTITY`");
      _db.execSQL("DELETE FROM `FILTER_EXPLAIN`");
      _db.execSQL("DELETE FROM `MOSAIC_LOCAL_ENTITY`");
      _db.execSQL("DELETE FROM `DECORATIONGROUP`");
      _db.execSQL("DELETE FROM `DECORATION`");
      _db.execSQL("DELETE FROM `LOOK_MATERIAL`");
      // Reached only if all 22 deletes succeeded; if any one throws, this line is skipped and
      // endTransaction rolls back, so either every table is emptied or none is.
      super.setTransactionSuccessful();
    } finally {
      // Runs in the finally block so the transaction is closed even when a delete failed; the
      // checkpoint and VACUUM after it therefore also run after a rollback.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If the caller had wrapped clearAllTables in
      // its own transaction, endTransaction above leaves that outer one open, inTransaction() is
      // true, and the compaction is skipped rather than failing.
      if (!_db.inTransaction()) {
        // Rebuilds the database file without the pages freed by the deletes, so the file shrinks;
        // without it the emptied pages stay allocated.
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Builds the tracker that records which of the 22 tables were written, so observable queries
   * over those tables can be rerun; the base class calls this once while setting up.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Maps full-text-search tables to their shadow content tables; the map is empty because none
    // of the 22 tables is an FTS table.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The names must match the table names used in createAllTables: an observer asking about a
    // name missing from this list fails when it registers, and writes to a table left out here
    // would not reach any observer.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "CLOUD_IMAGE","AR_MATERIAL","AR_MATERIAL_GROUP","FILTER","FILTER_GROUP","AR_MATERIAL_PAID_INFO","CHAT_FILED","LOCAL_IMAGE","CHAT","IMAGE_CLASSIFY","AR_DIY_MATERIAL_GROUP","AR_DIY_MATERIAL","MAKEUP_ENTITY","PURCHASE","FR_ENTITY","MONTAGE_GROUP_ENTITY","MONTAGE_MATERIAL_ENTITY","FILTER_EXPLAIN","MOSAIC_LOCAL_ENTITY","DECORATIONGROUP","DECORATION","LOOK_MATERIAL");
  }

  /**
   * Builds the SQLite open helper for the file named in the configuration and wires the delegate
   * below in as its callback. Nothing is opened here; the callbacks run later, the first time the
   * database is read or written.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's number is the schema version: a file stored at a lower version, say 62, gets
    // the 62-to-63 migrations from the configuration, or a destructive rebuild if that fallback is
    // allowed. The two hash strings passed after the delegate are what the stored identity row is
    // checked against when the file is opened.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(63) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Runs on a brand-new file, and again after dropAllTables during a destructive migration;
        // IF NOT EXISTS makes a rerun over existing tables do nothing. Each statement must declare
        // exactly the columns, types, NOT NULL flags and keys that onValidateSchema expects, or
        // opening fails later. CLOUD_IMAGE is keyed by a nullable INTEGER _id, which SQLite treats
        // as the rowid, so inserting null there gets the next free rowid; IMG_SCORE is its only
        // NOT NULL column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CLOUD_IMAGE` (`_id` INTEGER, `USER_ID` TEXT, `IMG_ID` TEXT, `IMG_URL` TEXT, `IMG_SIZE` INTEGER, `IMG_PATH` TEXT, `IS_DOWNLOAD` INTEGER, `IMG_SCORE` REAL NOT NULL, PRIMARY KEY(`_id`))");
        // AR_MATERIAL is the widest table, with 84 columns. Every INTEGER column except _id is NOT
        // NULL and every TEXT column is nullable, so an insert that leaves one of those integers
        // null is rejected. Adding or dropping a column means changing the matching map in
        // onValidateSchema and raising the delegate's version number.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AR_MATERIAL` (`_id` INTEGER, `NUMBER` INTEGER NOT NULL, `SORT` INTEGER NOT NULL, `VERSION_CONTROL` INTEGER NOT NULL, `MIN_VERSION` TEXT, `MAX_VERSION` TEXT, `FILE_URL` TEXT, `FILE_SIZE` TEXT, `THUMBNAIL` TEXT, `PREVIEW_URL` TEXT, `IS_HOT` INTEGER NOT NULL, `HOT_SORT` INTEGER NOT NULL, `HOT_END_TIME` INTEGER NOT NULL, `INTERACTIVE` INTEGER NOT NULL, `AUTO_DOWNLOAD` INTEGER NOT NULL, `IS_NEW` INTEGER NOT NULL, `NEW_SORT` INTEGER NOT NULL, `RED_TIME` INTEGER NOT NULL, `NEW_END_TIME` INTEGER NOT NULL, `END_TIME` INTEGER NOT NULL, `WEIGHT` INTEGER NOT NULL, `AFTER_WEIGHT` INTEGER NOT NULL, `TITLE` TEXT, `BGM_FLAG` INTEGER NOT NULL, `DBG_ENABLE` INTEGER NOT NULL, `DBG_URL` TEXT, `DBG_NUMBER` TEXT, `IS_3D` INTEGER NOT NULL, `FEATURED_SORT` INTEGER NOT NULL, `IS_FEATURED` INTEGER NOT NULL, `IS_COLLECTED` INTEGER NOT NULL, `IS_DOWNLOAD` INTEGER NOT NULL, `IS_DOWNLOADING` INTEGER NOT NULL, `DOWNLOAD_TIME` INTEGER NOT NULL, `IS_HIDE_RED` INTEGER NOT NULL, `GROUP_NUMBER` INTEGER NOT NULL, `IS_BG_DOWNLOAD` INTEGER NOT NULL, `IS_BG_DOWNLOADING` INTEGER NOT NULL, `IS_3D_DOWNLOAD` INTEGER NOT NULL, `IS_3D_DOWNLOADING` INTEGER NOT NULL, `END_USE_TIME` INTEGER NOT NULL, `IS_DYE_HAIR` INTEGER NOT NULL, `IS_DYE_HAIR_DOWNLOAD` INTEGER NOT NULL, `IS_DYE_HAIR_DOWNLOADING` INTEGER NOT NULL, `COLLECTION_TIME` INTEGER NOT NULL, `IS_HUMAN_POSTURE` INTEGER NOT NULL, `IS_HUMAN_DOWNLOAD` INTEGER NOT NULL, `IS_HUMAN_DOWNLOADING` INTEGER NOT NULL, `AR_ONLINE_TEXT` TEXT, `IS_SWITCHING` INTEGER NOT NULL, `IS_PHYSICAL` INTEGER NOT NULL, `IS_TOUCH` INTEGER NOT NULL, `REGION_HOT_SORT` INTEGER NOT NULL, `IS_ANIMAL_DOWNLOAD` INTEGER NOT NULL, `IS_PET` INTEGER NOT NULL, `REDIRECT_TO` TEXT, `ENABLE_TEXT` INTEGER NOT NULL, `IS_AFTER_SHARE` INTEGER NOT NULL, `IS_SHARE_LOCK` INTEGER NOT NULL, `IS_SKELETAL` INTEGER NOT NULL, `IS_SKELETON_DOWNLOAD` INTEGER NOT NULL, `IS_FACE_3D_V2` INTEGER NOT NULL, `IS_NECK_LOCK_POINT` INTEGER NOT NULL, `IS_NECK_LOCK_DOWNLOAD` INTEGER NOT NULL, `IS_FACE_3D_V2_DOWNLOAD` INTEGER NOT NULL, `AR_CORE_TYPE` INTEGER NOT NULL, `HASH_TAG` TEXT, `MAKE_LEVEL` INTEGER NOT NULL, `BEAUTY_LEVEL` INTEGER NOT NULL, `AR_HELP_TITLE` TEXT, `AR_HELP_RULE` INTEGER NOT NULL, `AR_HELP_URL` TEXT, `AR_HELP_IS_DOWNLOAD` INTEGER NOT NULL, `AR_HELP_TIP_TYPE` INTEGER NOT NULL, `IP_COLOR_CODE` TEXT, `LOCATIONS` INTEGER NOT NULL, `IS_HAND_POSE` INTEGER NOT NULL, `IS_NEED_WATER_MARK` INTEGER NOT NULL, `IP_STROE_ID` INTEGER NOT NULL, `LOCK_CAMERA` INTEGER NOT NULL, `AR_CORE_ICON` TEXT, `ALLOW_MODELS` INTEGER NOT NULL, `LIMIT_SPECIFIC_MODELS` TEXT, `SHOW_AR_CORE_ICON` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
        // AR_MATERIAL_GROUP follows the same rules in 16 columns: a nullable INTEGER _id that acts
        // as the rowid, NOT NULL integers and nullable text.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AR_MATERIAL_GROUP` (`_id` INTEGER, `NUMBER` INTEGER NOT NULL, `VERSION_CONTROL` INTEGER NOT NULL, `MIN_VERSION` TEXT, `MAX_VERSION` TEXT, `END_TIME` INTEGER NOT NULL, `ICON` TEXT, `TITLE` TEXT, `SORT` INTEGER NOT NULL, `GROUP_RED` INTEGER NOT NULL, `ONLINE_AT` INTEGER NOT NULL, `SEQUENCE` TEXT, `IS_RED` INTEGER NOT NULL, `IS_IP` INTEGER NOT NULL, `AD_SLOT_ID` TEXT, `IP_LOGO` TEXT, PRIMARY KEY(`_id`))");
        // In FILTER, _id is the 13th column rather than the first; that position does not matter
        // to validation, because expected columns are kept in a map by name. GROUP_ID and
        // FILTER_ID are the other INTEGER columns allowed to be null; all its remaining integers
        // are NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FILTER` (`DARK_TYPE` INTEGER NOT NULL, `DARK_AFTER` INTEGER NOT NULL, `BEAUTY_ALPHA` INTEGER NOT NULL, `FORCE_OPEN_DARK` INTEGER NOT NULL, `FORCE_OPEN_BLUR` INTEGER NOT NULL, `STATICS_ID` TEXT, `WEIGHT` INTEGER NOT NULL, `MAX_COUNT` INTEGER NOT NULL, `ALPHA_BEAUTIFY` INTEGER NOT NULL, `GROUP_ID` INTEGER, `FILE` TEXT, `SAMPLE_PICTURE` TEXT, `_id` INTEGER, `FILTER_ID` INTEGER, `FILTER_PATH` TEXT, `ALPHA` INTEGER NOT NULL, `NONE_LOOK_ALPHA` INTEGER NOT NULL, `THUMBNAIL` TEXT, `NEED_BODY_MASK` TEXT, `NEED_HAIR_MASK` TEXT, `EN` TEXT, `ZH` TEXT, `TW` TEXT, `JP` TEXT, `KO` TEXT, `PT` TEXT, `ES` TEXT, `VI` TEXT, `TH` TEXT, `IN` TEXT, `GROUP_NUMBER` INTEGER NOT NULL, `IS_COLLECTION` INTEGER NOT NULL, `NEED_NEW_MODE` TEXT, `IS_DOWNLOAD` INTEGER NOT NULL, `IS_RECOMMEND` INTEGER NOT NULL, `COLLECT_TIME` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
        // FILTER_GROUP has 31 columns with _id fifth. SORT is the only non-key INTEGER column left
        // nullable, so rows without a sort value can be stored; any migration that rebuilds this
        // table must keep SORT nullable or validation fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FILTER_GROUP` (`EXPAND` INTEGER NOT NULL, `IS_USE` INTEGER NOT NULL, `REPEAT_INFO` TEXT, `IS_CURRENT_VSERSION` INTEGER NOT NULL, `_id` INTEGER, `NUMBER` INTEGER NOT NULL, `VERSION_CONTROL` INTEGER NOT NULL, `MIN_VERSION` TEXT, `MAX_VERSION` TEXT, `FILE` TEXT, `ICON` TEXT, `UNION_ICON` TEXT, `IS_PAID` INTEGER NOT NULL, `PAID_INFO` TEXT, `RECOMMEND` INTEGER NOT NULL, `SAMPLE_PICTURE` TEXT, `TITLE` TEXT, `DESCRIPTION` TEXT, `COUNT` INTEGER NOT NULL, `IS_DOWNLOAD` INTEGER NOT NULL, `IS_DOWNLOADING` INTEGER NOT NULL, `DOWNLOAD_TIME` INTEGER NOT NULL, `OLD_DATA` INTEGER NOT NULL, `AUTO_DOWNLOAD` INTEGER NOT NULL, `IS_INTERNAL` INTEGER NOT NULL, `MONEY` TEXT, `SORT` INTEGER, `IS_IN` INTEGER NOT NULL, `IS_RECOMMEND` INTEGER NOT NULL, `IS_CONTAIN_RECOMMEND_FILTER` INTEGER NOT NULL, `ID_GROUP_EXPLAIN` TEXT, PRIMARY KEY(`_id`))");
        // AR_MATERIAL_PAID_INFO has 6 columns: NUMBER, CATEGORY_NUMBER and IS_PAID must be
        // present, while GOODS_ID and ITEMS may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AR_MATERIAL_PAID_INFO` (`_id` INTEGER, `NUMBER` INTEGER NOT NULL, `CATEGORY_NUMBER` INTEGER NOT NULL, `GOODS_ID` TEXT, `ITEMS` TEXT, `IS_PAID` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
        // CHAT_FILED has no NOT NULL column at all, including UPLOAD_STATE, so any field of a row
        // may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CHAT_FILED` (`_id` INTEGER, `UID` TEXT, `TOKEN` TEXT, `IMAGE_PATH` TEXT, `UPLOAD_STATE` INTEGER, PRIMARY KEY(`_id`))");
        // LOCAL_IMAGE is keyed by IMG_ID, a NOT NULL TEXT column. A text key is not the rowid, so
        // each insert must supply it, and a plain insert of an IMG_ID that already exists fails on
        // the primary key. IMG_DATE is the only other required column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LOCAL_IMAGE` (`IMG_ID` TEXT NOT NULL, `IMG_PATH` TEXT, `IMG_SIZE` INTEGER, `IMG_DATE` INTEGER NOT NULL, `IMG_EDIT_RECORD` TEXT, PRIMARY KEY(`IMG_ID`))");
        // CHAT is keyed by a REAL column ID marked NOT NULL. Since the key is not INTEGER it is a
        // separate unique column beside the hidden rowid, and each row needs its own distinct ID
        // value. ROLE, CHAT_FAIL, HASIMG and UPLOAD_STATE are nullable integers.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CHAT` (`ID` REAL NOT NULL, `UID` TEXT, `CONTENT` TEXT, `ROLE` INTEGER, `TIME` TEXT, `CHAT_FAIL` INTEGER, `IMAGE` TEXT, `HASIMG` INTEGER, `UPLOAD_STATE` INTEGER, PRIMARY KEY(`ID`))");
        // IMAGE_CLASSIFY holds one row per PATH, its NOT NULL text key; CLASSIFICATION is required
        // and GROUP_FEATURE may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `IMAGE_CLASSIFY` (`CLASSIFICATION` INTEGER NOT NULL, `PATH` TEXT NOT NULL, `GROUP_FEATURE` TEXT, PRIMARY KEY(`PATH`))");
        // AR_DIY_MATERIAL_GROUP marks its INTEGER _id NOT NULL, unlike the nullable keys of the
        // earlier tables; validation checks that flag, so a migration that recreates this table
        // without NOT NULL on _id fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AR_DIY_MATERIAL_GROUP` (`_id` INTEGER NOT NULL, `VERSION_CONTROL` INTEGER NOT NULL, `MIN_VERSION` TEXT, `MAX_VERSION` TEXT, `SORT` INTEGER NOT NULL, `END_TIME` INTEGER NOT NULL, `THUMBNAIL` TEXT, `NAME` TEXT, PRIMARY KEY(`_id`))");
        // AR_DIY_MATERIAL has 16 columns with a NOT NULL integer key. No foreign key is declared,
        // so SQLite does not check GROUP_NUMBER against the rows of AR_DIY_MATERIAL_GROUP.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AR_DIY_MATERIAL` (`_id` INTEGER NOT NULL, `GROUP_NUMBER` INTEGER NOT NULL, `SORT` INTEGER NOT NULL, `THUMBNAIL` TEXT, `VERSION_CONTROL` INTEGER NOT NULL, `MIN_VERSION` TEXT, `MAX_VERSION` TEXT, `END_TIME` INTEGER NOT NULL, `IS_3D` INTEGER NOT NULL, `IS_HAIR_COLOR` INTEGER NOT NULL, `PART` INTEGER NOT NULL, `FILE_PATH` TEXT, `IS_MATERIAL_DOWNLOADED` INTEGER NOT NULL, `IS_3D_DOWNLOADED` INTEGER NOT NULL, `IS_HAIR_DOWNLOAD` INTEGER NOT NULL, `DOWNLOAD_TIME` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
        // MAKEUP_ENTITY uses lowercase snake_case column names, 24 in all. Validation compares
        // names as these exact strings, so a migration that recreated `name` as `NAME` would no
        // longer match.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MAKEUP_ENTITY` (`_id` INTEGER NOT NULL, `name` TEXT, `type` INTEGER NOT NULL, `alpha` INTEGER NOT NULL, `default_alpha` INTEGER NOT NULL, `is_internal` INTEGER NOT NULL, `version_control` INTEGER NOT NULL, `min_version` TEXT, `max_version` TEXT, `red_end_time` INTEGER NOT NULL, `auto_download` INTEGER NOT NULL, `sort` INTEGER NOT NULL, `category_id` INTEGER NOT NULL, `icon` TEXT, `file` TEXT, `is_downloaded` INTEGER NOT NULL, `apply_model` INTEGER NOT NULL, `material_type` INTEGER NOT NULL, `is_default` INTEGER NOT NULL, `theme_color` TEXT, `suit_default_alpha` INTEGER NOT NULL, `filter_default_alpha` INTEGER NOT NULL, `corner_marker` INTEGER NOT NULL, `gender` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
        // PURCHASE names its key `_ID` in upper case, unlike `_id` elsewhere. ACCESS_TOKEN and SKU
        // are NOT NULL TEXT, so an insert missing either fails, while RECEIPT, SIGNATURE and
        // ITEM_TYPE may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PURCHASE` (`_ID` INTEGER NOT NULL, `ACCESS_TOKEN` TEXT NOT NULL, `SKU` TEXT NOT NULL, `RECEIPT` TEXT, `SIGNATURE` TEXT, `ITEM_TYPE` TEXT, PRIMARY KEY(`_ID`))");
        // FR_ENTITY uses camelCase column names and a NOT NULL integer id key; lastShowTime is
        // stored as TEXT, not as a number.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FR_ENTITY` (`id` INTEGER NOT NULL, `gender` INTEGER NOT NULL, `color` INTEGER NOT NULL, `name` TEXT, `faceVerbsString` TEXT, `lastShowTime` TEXT, `scanCount` INTEGER NOT NULL, `askUserNameCount` INTEGER NOT NULL, `todayHasAsk` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // MONTAGE_GROUP_ENTITY is keyed by a TEXT id, so rows need a caller-supplied string; its
        // six group_* integer columns are all NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MONTAGE_GROUP_ENTITY` (`id` TEXT NOT NULL, `category_id` TEXT, `group_name` TEXT, `icon_url` TEXT, `group_type` INTEGER NOT NULL, `group_sort` INTEGER NOT NULL, `group_is_available` INTEGER NOT NULL, `group_gender` INTEGER NOT NULL, `group_is_new_girl` INTEGER NOT NULL, `group_is_new_man` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // MONTAGE_MATERIAL_ENTITY has 19 columns. Its TEXT id key is separate from material_id,
        // which is nullable, has no index and carries no uniqueness rule of its own.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MONTAGE_MATERIAL_ENTITY` (`id` TEXT NOT NULL, `material_id` TEXT, `category_id` TEXT, `material_name` TEXT, `icon_url` TEXT, `file_url` TEXT, `md5` TEXT, `material_type` INTEGER NOT NULL, `material_sort` INTEGER NOT NULL, `material_download_type` INTEGER NOT NULL, `status` INTEGER NOT NULL, `material_is_available` INTEGER NOT NULL, `material_gender` INTEGER NOT NULL, `material_is_new_girl` INTEGER NOT NULL, `material_is_new_man` INTEGER NOT NULL, `material_is_paid` INTEGER NOT NULL, `material_goods_id` TEXT, `material_sample_url` TEXT, `material_limit_version` TEXT, PRIMARY KEY(`id`))");
        // FILTER_EXPLAIN is keyed by NUMBER, a NOT NULL integer, rather than an _id column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FILTER_EXPLAIN` (`NUMBER` INTEGER NOT NULL, `VERSION_CONTROL` INTEGER NOT NULL, `MIN_VERSION` TEXT, `MAX_VERSION` TEXT, `SORT` INTEGER NOT NULL, `NAME` TEXT, `COLOR` TEXT, PRIMARY KEY(`NUMBER`))");
        // MOSAIC_LOCAL_ENTITY is keyed by the TEXT column mosaic_id; it has 12 columns, five of
        // them NOT NULL integers.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MOSAIC_LOCAL_ENTITY` (`mosaic_id` TEXT NOT NULL, `download_type` INTEGER NOT NULL, `mosaic_name` TEXT, `mosaic_thumbnail` TEXT, `is_available` INTEGER NOT NULL, `status` INTEGER NOT NULL, `file` TEXT, `material_md5` TEXT, `sort` INTEGER NOT NULL, `is_paid` INTEGER NOT NULL, `goods_id` TEXT, `paid_icon` TEXT, PRIMARY KEY(`mosaic_id`))");
        // DECORATIONGROUP has no underscore in its name, and its _id is TEXT rather than INTEGER,
        // so each group needs a caller-supplied string key instead of an automatic rowid.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DECORATIONGROUP` (`_id` TEXT NOT NULL, `NAME` TEXT, `ICON` TEXT, `IS_AVAILABLE` INTEGER NOT NULL, `SORT` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
        // DECORATION has 14 columns and a TEXT _id key. CATEGORY_ID is free text with no foreign
        // key to DECORATIONGROUP.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DECORATION` (`_id` TEXT NOT NULL, `DOWNLOAD_TYPE` INTEGER NOT NULL, `NAME` TEXT, `ICON` TEXT, `IS_AVAILABLE` INTEGER NOT NULL, `STATUS` INTEGER NOT NULL, `FILE` TEXT, `MATERIAL_MD5` TEXT, `SORT` INTEGER NOT NULL, `IS_RED` INTEGER NOT NULL, `CATEGORY_ID` TEXT, `IS_FEATURED` INTEGER NOT NULL, `IS_RECENT` INTEGER NOT NULL, `LOCAL_PATH` TEXT, PRIMARY KEY(`_id`))");
        // LOOK_MATERIAL is the only table with an inline INTEGER PRIMARY KEY AUTOINCREMENT. SQLite
        // then records the highest id in sqlite_sequence and does not hand an id out twice: if ids
        // 1 to 5 are inserted and then all deleted, by clearAllTables for example, the next insert
        // gets 6, not 1.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LOOK_MATERIAL` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `onlineId` INTEGER NOT NULL, `sort` INTEGER NOT NULL, `title` TEXT, `isInside` INTEGER NOT NULL, `url` TEXT, `packageSize` INTEGER NOT NULL, `icon` TEXT, `uiColor` TEXT, `downloadMode` INTEGER NOT NULL, `sex` INTEGER NOT NULL, `materialMd5` TEXT, `isAvailable` INTEGER NOT NULL, `status` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `isNew` INTEGER NOT NULL)");
        // The single-row table in which Room keeps the schema identity for this file; it is
        // created here with the tables so a new file carries its identity from the start.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed key 42 leaves exactly one row however often it runs. The
        // stored string must equal the first hash passed to RoomOpenHelper above, or the identity
        // check fails the next time the file is opened.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '80ad4a3d9b496a727b9ce92b9b088066')");
      }

      // Called during a destructive migration, before createAllTables runs again, so every row of
      // all 22 tables is lost. IF EXISTS lets it run on a file that lacks some of the tables.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `CLOUD_IMAGE`");
        _db.execSQL("DROP TABLE IF EXISTS `AR_MATERIAL`");
        _db.execSQL("DROP TABLE IF EXISTS `AR_MATERIAL_GROUP`");
        _db.execSQL("DROP TABLE IF EXISTS `FILTER`");
        _db.execSQL("DROP TABLE IF EXISTS `FILTER_GROUP`");
        _db.execSQL("DROP TABLE IF EXISTS `AR_MATERIAL_PAID_INFO`");
        _db.execSQL("DROP TABLE IF EXISTS `CHAT_FILED`");
        _db.execSQL("DROP TABLE IF EXISTS `LOCAL_IMAGE`");
        _db.execSQL("DROP TABLE IF EXISTS `CHAT`");
        _db.execSQL("DROP TABLE IF EXISTS `IMAGE_CLASSIFY`");
        _db.execSQL("DROP TABLE IF EXISTS `AR_DIY_MATERIAL_GROUP`");
        _db.execSQL("DROP TABLE IF EXISTS `AR_DIY_MATERIAL`");
        _db.execSQL("DROP TABLE IF EXISTS `MAKEUP_ENTITY`");
        _db.execSQL("DROP TABLE IF EXISTS `PURCHASE`");
        _db.execSQL("DROP TABLE IF EXISTS `FR_ENTITY`");
        _db.execSQL("DROP TABLE IF EXISTS `MONTAGE_GROUP_ENTITY`");
        _db.execSQL("DROP TABLE IF EXISTS `MONTAGE_MATERIAL_ENTITY`");
        _db.execSQL("DROP TABLE IF EXISTS `FILTER_EXPLAIN`");
        _db.execSQL("DROP TABLE IF EXISTS `MOSAIC_LOCAL_ENTITY`");
        _db.execSQL("DROP TABLE IF EXISTS `DECORATIONGROUP`");
        _db.execSQL("DROP TABLE IF EXISTS `DECORATION`");
        _db.execSQL("DROP TABLE IF EXISTS `LOOK_MATERIAL`");
        // Registered callbacks hear about the destructive migration only after every table is
        // gone. mCallbacks is null when none were registered, hence the check; the loop walks the
        // list by index with its size read once.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs right after createAllTables on a brand-new file and passes the event to each
      // registered callback, which can then, for example, seed rows into the empty tables.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs each time the file is opened, after any create, migration and validation, and before
      // the database is handed to callers.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open connection in the base class first, so code there that runs while the
        // callbacks below execute already finds a live database.
        mDatabase = _db;
        // Prepares the invalidation tracker on this connection before any user callback runs, so
        // writes made from those callbacks are already tracked.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before the migrations. It drops the sync triggers of Room full-text-search tables, so
      // migration statements can change tables without those triggers firing.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Checks all 22 tables in turn. For each one it builds the expected layout, reads the real
      // layout from the file, and returns a failure as soon as one differs, so later tables are
      // not checked at all. Room turns a failure into an exception, and the database does not
      // open.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The map is sized to the table's column count, 8 here; that size is only a capacity hint
        // and has no effect on the comparison.
        final HashMap<String, TableInfo.Column> _columnsCLOUDIMAGE = new HashMap<String, TableInfo.Column>(8);
        // The Column arguments are name, declared type, NOT NULL flag, position in the primary key
        // (1 for the sole key column, 0 for the others), default value (null means none) and where
        // the expectation came from. Example: _id is nullable with key position 1, matching `_id
        // INTEGER` with PRIMARY KEY(`_id`) in createAllTables.
        _columnsCLOUDIMAGE.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCLOUDIMAGE.put("USER_ID", new TableInfo.Column("USER_ID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCLOUDIMAGE.put("IMG_ID", new TableInfo.Column("IMG_ID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCLOUDIMAGE.put("IMG_URL", new TableInfo.Column("IMG_URL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCLOUDIMAGE.put("IMG_SIZE", new TableInfo.Column("IMG_SIZE", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCLOUDIMAGE.put("IMG_PATH", new TableInfo.Column("IMG_PATH", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCLOUDIMAGE.put("IS_DOWNLOAD", new TableInfo.Column("IS_DOWNLOAD", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCLOUDIMAGE.put("IMG_SCORE", new TableInfo.Column("IMG_SCORE", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The expected foreign-key and index sets are empty, so an index or foreign key added to
        // this table by a migration makes the comparison fail just as a column change does.
        final HashSet<TableInfo.ForeignKey> _foreignKeysCLOUDIMAGE = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCLOUDIMAGE = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCLOUDIMAGE = new TableInfo("CLOUD_IMAGE", _columnsCLOUDIMAGE, _foreignKeysCLOUDIMAGE, _indicesCLOUDIMAGE);
        final TableInfo _existingCLOUDIMAGE = TableInfo.read(_db, "CLOUD_IMAGE");
        // The comparison covers the four parts given to the TableInfo constructor: name, columns,
        // foreign keys and indices. Any difference in a column's type affinity, NOT NULL flag or
        // key position is enough to fail.
        if (! _infoCLOUDIMAGE.equals(_existingCLOUDIMAGE)) {
          // The message names the table and its entity class, then prints the expected and found
          // layouts one after the other, so the differing column can be spotted in the exception
          // text.
          return new RoomOpenHelper.ValidationResult(false, "CLOUD_IMAGE(com.renvozo.template.bean.CloudImage).\n"
                  + " Expected:\n" + _infoCLOUDIMAGE + "\n"
                  + " Found:\n" + _existingCLOUDIMAGE);
        }
        // Expects exactly 84 columns; a migration that adds an 85th column to AR_MATERIAL without
        // adding it here fails, because the two maps then differ.
        final HashMap<String, TableInfo.Column> _columnsARMATERIAL = new HashMap<String, TableInfo.Column>(84);
        _columnsARMATERIAL.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("NUMBER", new TableInfo.Column("NUMBER", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("SORT", new TableInfo.Column("SORT", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("VERSION_CONTROL", new TableInfo.Column("VERSION_CONTROL", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("MIN_VERSION", new TableInfo.Column("MIN_VERSION", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("MAX_VERSION", new TableInfo.Column("MAX_VERSION", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("FILE_URL", new TableInfo.Column("FILE_URL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("FILE_SIZE", new TableInfo.Column("FILE_SIZE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("THUMBNAIL", new TableInfo.Column("THUMBNAIL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("PREVIEW_URL", new TableInfo.Column("PREVIEW_URL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("IS_HOT", new TableInfo.Column("IS_HOT", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("HOT_SORT", new TableInfo.Column("HOT_SORT", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("HOT_END_TIME", new TableInfo.Column("HOT_END_TIME", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("INTERACTIVE", new TableInfo.Column("INTERACTIVE", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("AUTO_DOWNLOAD", new TableInfo.Column("AUTO_DOWNLOAD", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("IS_NEW", new TableInfo.Column("IS_NEW", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("NEW_SORT", new TableInfo.Column("NEW_SORT", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("RED_TIME", new TableInfo.Column("RED_TIME", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("NEW_END_TIME", new TableInfo.Column("NEW_END_TIME", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("END_TIME", new TableInfo.Column("END_TIME", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("WEIGHT", new TableInfo.Column("WEIGHT", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("AFTER_WEIGHT", new TableInfo.Column("AFTER_WEIGHT", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("TITLE", new TableInfo.Column("TITLE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("BGM_FLAG", new TableInfo.Column("BGM_FLAG", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("DBG_ENABLE", new TableInfo.Column("DBG_ENABLE", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("DBG_URL", new TableInfo.Column("DBG_URL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("DBG_NUMBER", new TableInfo.Column("DBG_NUMBER", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("IS_3D", new TableInfo.Column("IS_3D", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("FEATURED_SORT", new TableInfo.Column("FEATURED_SORT", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("IS_FEATURED", new TableInfo.Column("IS_FEATURED", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("IS_COLLECTED", new TableInfo.Column("IS_COLLECTED", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("IS_DOWNLOAD", new TableInfo.Column("IS_DOWNLOAD", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("IS_DOWNLOADING", new TableInfo.Column("IS_DOWNLOADING", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("DOWNLOAD_TIME", new TableInfo.Column("DOWNLOAD_TIME", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("IS_HIDE_RED", new TableInfo.Column("IS_HIDE_RED", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("GROUP_NUMBER", new TableInfo.Column("GROUP_NUMBER", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("IS_BG_DOWNLOAD", new TableInfo.Column("IS_BG_DOWNLOAD", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("IS_BG_DOWNLOADING", new TableInfo.Column("IS_BG_DOWNLOADING", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("IS_3D_DOWNLOAD", new TableInfo.Column("IS_3D_DOWNLOAD", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("IS_3D_DOWNLOADING", new TableInfo.Column("IS_3D_DOWNLOADING", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("END_USE_TIME", new TableInfo.Column("END_USE_TIME", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("IS_DYE_HAIR", new TableInfo.Column("IS_DYE_HAIR", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("IS_DYE_HAIR_DOWNLOAD", new TableInfo.Column("IS_DYE_HAIR_DOWNLOAD", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("IS_DYE_HAIR_DOWNLOADING", new TableInfo.Column("IS_DYE_HAIR_DOWNLOADING", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("COLLECTION_TIME", new TableInfo.Column("COLLECTION_TIME", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("IS_HUMAN_POSTURE", new TableInfo.Column("IS_HUMAN_POSTURE", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("IS_HUMAN_DOWNLOAD", new TableInfo.Column("IS_HUMAN_DOWNLOAD", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("IS_HUMAN_DOWNLOADING", new TableInfo.Column("IS_HUMAN_DOWNLOADING", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("AR_ONLINE_TEXT", new TableInfo.Column("AR_ONLINE_TEXT", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("IS_SWITCHING", new TableInfo.Column("IS_SWITCHING", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("IS_PHYSICAL", new TableInfo.Column("IS_PHYSICAL", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("IS_TOUCH", new TableInfo.Column("IS_TOUCH", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("REGION_HOT_SORT", new TableInfo.Column("REGION_HOT_SORT", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("IS_ANIMAL_DOWNLOAD", new TableInfo.Column("IS_ANIMAL_DOWNLOAD", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("IS_PET", new TableInfo.Column("IS_PET", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("REDIRECT_TO", new TableInfo.Column("REDIRECT_TO", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("ENABLE_TEXT", new TableInfo.Column("ENABLE_TEXT", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("IS_AFTER_SHARE", new TableInfo.Column("IS_AFTER_SHARE", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("IS_SHARE_LOCK", new TableInfo.Column("IS_SHARE_LOCK", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("IS_SKELETAL", new TableInfo.Column("IS_SKELETAL", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("IS_SKELETON_DOWNLOAD", new TableInfo.Column("IS_SKELETON_DOWNLOAD", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("IS_FACE_3D_V2", new TableInfo.Column("IS_FACE_3D_V2", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("IS_NECK_LOCK_POINT", new TableInfo.Column("IS_NECK_LOCK_POINT", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("IS_NECK_LOCK_DOWNLOAD", new TableInfo.Column("IS_NECK_LOCK_DOWNLOAD", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("IS_FACE_3D_V2_DOWNLOAD", new TableInfo.Column("IS_FACE_3D_V2_DOWNLOAD", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("AR_CORE_TYPE", new TableInfo.Column("AR_CORE_TYPE", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("HASH_TAG", new TableInfo.Column("HASH_TAG", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("MAKE_LEVEL", new TableInfo.Column("MAKE_LEVEL", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("BEAUTY_LEVEL", new TableInfo.Column("BEAUTY_LEVEL", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("AR_HELP_TITLE", new TableInfo.Column("AR_HELP_TITLE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("AR_HELP_RULE", new TableInfo.Column("AR_HELP_RULE", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("AR_HELP_URL", new TableInfo.Column("AR_HELP_URL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("AR_HELP_IS_DOWNLOAD", new TableInfo.Column("AR_HELP_IS_DOWNLOAD", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("AR_HELP_TIP_TYPE", new TableInfo.Column("AR_HELP_TIP_TYPE", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("IP_COLOR_CODE", new TableInfo.Column("IP_COLOR_CODE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("LOCATIONS", new TableInfo.Column("LOCATIONS", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("IS_HAND_POSE", new TableInfo.Column("IS_HAND_POSE", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("IS_NEED_WATER_MARK", new TableInfo.Column("IS_NEED_WATER_MARK", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("IP_STROE_ID", new TableInfo.Column("IP_STROE_ID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("LOCK_CAMERA", new TableInfo.Column("LOCK_CAMERA", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("AR_CORE_ICON", new TableInfo.Column("AR_CORE_ICON", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("ALLOW_MODELS", new TableInfo.Column("ALLOW_MODELS", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("LIMIT_SPECIFIC_MODELS", new TableInfo.Column("LIMIT_SPECIFIC_MODELS", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIAL.put("SHOW_AR_CORE_ICON", new TableInfo.Column("SHOW_AR_CORE_ICON", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysARMATERIAL = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesARMATERIAL = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoARMATERIAL = new TableInfo("AR_MATERIAL", _columnsARMATERIAL, _foreignKeysARMATERIAL, _indicesARMATERIAL);
        final TableInfo _existingARMATERIAL = TableInfo.read(_db, "AR_MATERIAL");
        if (! _infoARMATERIAL.equals(_existingARMATERIAL)) {
          return new RoomOpenHelper.ValidationResult(false, "AR_MATERIAL(com.renvozo.template.bean.ArMaterial).\n"
                  + " Expected:\n" + _infoARMATERIAL + "\n"
                  + " Found:\n" + _existingARMATERIAL);
        }
        // AR_MATERIAL_GROUP is compared the same way: 16 columns, with _id as the only key column
        // and the only nullable integer.
        final HashMap<String, TableInfo.Column> _columnsARMATERIALGROUP = new HashMap<String, TableInfo.Column>(16);
        _columnsARMATERIALGROUP.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIALGROUP.put("NUMBER", new TableInfo.Column("NUMBER", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIALGROUP.put("VERSION_CONTROL", new TableInfo.Column("VERSION_CONTROL", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIALGROUP.put("MIN_VERSION", new TableInfo.Column("MIN_VERSION", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIALGROUP.put("MAX_VERSION", new TableInfo.Column("MAX_VERSION", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIALGROUP.put("END_TIME", new TableInfo.Column("END_TIME", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIALGROUP.put("ICON", new TableInfo.Column("ICON", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIALGROUP.put("TITLE", new TableInfo.Column("TITLE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIALGROUP.put("SORT", new TableInfo.Column("SORT", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIALGROUP.put("GROUP_RED", new TableInfo.Column("GROUP_RED", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIALGROUP.put("ONLINE_AT", new TableInfo.Column("ONLINE_AT", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIALGROUP.put("SEQUENCE", new TableInfo.Column("SEQUENCE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIALGROUP.put("IS_RED", new TableInfo.Column("IS_RED", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIALGROUP.put("IS_IP", new TableInfo.Column("IS_IP", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIALGROUP.put("AD_SLOT_ID", new TableInfo.Column("AD_SLOT_ID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIALGROUP.put("IP_LOGO", new TableInfo.Column("IP_LOGO", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysARMATERIALGROUP = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesARMATERIALGROUP = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoARMATERIALGROUP = new TableInfo("AR_MATERIAL_GROUP", _columnsARMATERIALGROUP, _foreignKeysARMATERIALGROUP, _indicesARMATERIALGROUP);
        final TableInfo _existingARMATERIALGROUP = TableInfo.read(_db, "AR_MATERIAL_GROUP");
        if (! _infoARMATERIALGROUP.equals(_existingARMATERIALGROUP)) {
          return new RoomOpenHelper.ValidationResult(false, "AR_MATERIAL_GROUP(com.renvozo.template.bean.ArMaterialGroup).\n"
                  + " Expected:\n" + _infoARMATERIALGROUP + "\n"
                  + " Found:\n" + _existingARMATERIALGROUP);
        }
        // Worked case: if a migration left a 37th column in FILTER, the found map would hold 37
        // entries against these 36, equals would be false, and the check would stop at FILTER with
        // the earlier five tables already passed.
        final HashMap<String, TableInfo.Column> _columnsFILTER = new HashMap<String, TableInfo.Column>(36);
        _columnsFILTER.put("DARK_TYPE", new TableInfo.Column("DARK_TYPE", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTER.put("DARK_AFTER", new TableInfo.Column("DARK_AFTER", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTER.put("BEAUTY_ALPHA", new TableInfo.Column("BEAUTY_ALPHA", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTER.put("FORCE_OPEN_DARK", new TableInfo.Column("FORCE_OPEN_DARK", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTER.put("FORCE_OPEN_BLUR", new TableInfo.Column("FORCE_OPEN_BLUR", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTER.put("STATICS_ID", new TableInfo.Column("STATICS_ID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTER.put("WEIGHT", new TableInfo.Column("WEIGHT", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTER.put("MAX_COUNT", new TableInfo.Column("MAX_COUNT", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTER.put("ALPHA_BEAUTIFY", new TableInfo.Column("ALPHA_BEAUTIFY", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTER.put("GROUP_ID", new TableInfo.Column("GROUP_ID", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTER.put("FILE", new TableInfo.Column("FILE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTER.put("SAMPLE_PICTURE", new TableInfo.Column("SAMPLE_PICTURE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTER.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTER.put("FILTER_ID", new TableInfo.Column("FILTER_ID", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTER.put("FILTER_PATH", new TableInfo.Column("FILTER_PATH", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTER.put("ALPHA", new TableInfo.Column("ALPHA", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTER.put("NONE_LOOK_ALPHA", new TableInfo.Column("NONE_LOOK_ALPHA", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTER.put("THUMBNAIL", new TableInfo.Column("THUMBNAIL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTER.put("NEED_BODY_MASK", new TableInfo.Column("NEED_BODY_MASK", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTER.put("NEED_HAIR_MASK", new TableInfo.Column("NEED_HAIR_MASK", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTER.put("EN", new TableInfo.Column("EN", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTER.put("ZH", new TableInfo.Column("ZH", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTER.put("TW", new TableInfo.Column("TW", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTER.put("JP", new TableInfo.Column("JP", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTER.put("KO", new TableInfo.Column("KO", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTER.put("PT", new TableInfo.Column("PT", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTER.put("ES", new TableInfo.Column("ES", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTER.put("VI", new TableInfo.Column("VI", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTER.put("TH", new TableInfo.Column("TH", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTER.put("IN", new TableInfo.Column("IN", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTER.put("GROUP_NUMBER", new TableInfo.Column("GROUP_NUMBER", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTER.put("IS_COLLECTION", new TableInfo.Column("IS_COLLECTION", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTER.put("NEED_NEW_MODE", new TableInfo.Column("NEED_NEW_MODE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTER.put("IS_DOWNLOAD", new TableInfo.Column("IS_DOWNLOAD", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTER.put("IS_RECOMMEND", new TableInfo.Column("IS_RECOMMEND", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTER.put("COLLECT_TIME", new TableInfo.Column("COLLECT_TIME", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFILTER = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFILTER = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFILTER = new TableInfo("FILTER", _columnsFILTER, _foreignKeysFILTER, _indicesFILTER);
        final TableInfo _existingFILTER = TableInfo.read(_db, "FILTER");
        if (! _infoFILTER.equals(_existingFILTER)) {
          return new RoomOpenHelper.ValidationResult(false, "FILTER(com.renvozo.template.bean.Filter).\n"
                  + " Expected:\n" + _infoFILTER + "\n"
                  + " Found:\n" + _existingFILTER);
        }
        // SORT is expected with notNull false, so a migration that made it NOT NULL would fail
        // here even though every other FILTER_GROUP column matched.
        final HashMap<String, TableInfo.Column> _columnsFILTERGROUP = new HashMap<String, TableInfo.Column>(31);
        _columnsFILTERGROUP.put("EXPAND", new TableInfo.Column("EXPAND", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTERGROUP.put("IS_USE", new TableInfo.Column("IS_USE", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTERGROUP.put("REPEAT_INFO", new TableInfo.Column("REPEAT_INFO", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTERGROUP.put("IS_CURRENT_VSERSION", new TableInfo.Column("IS_CURRENT_VSERSION", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTERGROUP.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTERGROUP.put("NUMBER", new TableInfo.Column("NUMBER", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTERGROUP.put("VERSION_CONTROL", new TableInfo.Column("VERSION_CONTROL", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTERGROUP.put("MIN_VERSION", new TableInfo.Column("MIN_VERSION", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTERGROUP.put("MAX_VERSION", new TableInfo.Column("MAX_VERSION", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTERGROUP.put("FILE", new TableInfo.Column("FILE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTERGROUP.put("ICON", new TableInfo.Column("ICON", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTERGROUP.put("UNION_ICON", new TableInfo.Column("UNION_ICON", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTERGROUP.put("IS_PAID", new TableInfo.Column("IS_PAID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTERGROUP.put("PAID_INFO", new TableInfo.Column("PAID_INFO", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTERGROUP.put("RECOMMEND", new TableInfo.Column("RECOMMEND", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTERGROUP.put("SAMPLE_PICTURE", new TableInfo.Column("SAMPLE_PICTURE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTERGROUP.put("TITLE", new TableInfo.Column("TITLE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTERGROUP.put("DESCRIPTION", new TableInfo.Column("DESCRIPTION", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTERGROUP.put("COUNT", new TableInfo.Column("COUNT", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTERGROUP.put("IS_DOWNLOAD", new TableInfo.Column("IS_DOWNLOAD", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTERGROUP.put("IS_DOWNLOADING", new TableInfo.Column("IS_DOWNLOADING", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTERGROUP.put("DOWNLOAD_TIME", new TableInfo.Column("DOWNLOAD_TIME", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTERGROUP.put("OLD_DATA", new TableInfo.Column("OLD_DATA", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTERGROUP.put("AUTO_DOWNLOAD", new TableInfo.Column("AUTO_DOWNLOAD", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTERGROUP.put("IS_INTERNAL", new TableInfo.Column("IS_INTERNAL", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTERGROUP.put("MONEY", new TableInfo.Column("MONEY", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTERGROUP.put("SORT", new TableInfo.Column("SORT", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTERGROUP.put("IS_IN", new TableInfo.Column("IS_IN", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTERGROUP.put("IS_RECOMMEND", new TableInfo.Column("IS_RECOMMEND", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTERGROUP.put("IS_CONTAIN_RECOMMEND_FILTER", new TableInfo.Column("IS_CONTAIN_RECOMMEND_FILTER", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTERGROUP.put("ID_GROUP_EXPLAIN", new TableInfo.Column("ID_GROUP_EXPLAIN", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFILTERGROUP = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFILTERGROUP = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFILTERGROUP = new TableInfo("FILTER_GROUP", _columnsFILTERGROUP, _foreignKeysFILTERGROUP, _indicesFILTERGROUP);
        final TableInfo _existingFILTERGROUP = TableInfo.read(_db, "FILTER_GROUP");
        if (! _infoFILTERGROUP.equals(_existingFILTERGROUP)) {
          return new RoomOpenHelper.ValidationResult(false, "FILTER_GROUP(com.renvozo.template.bean.FilterGroup).\n"
                  + " Expected:\n" + _infoFILTERGROUP + "\n"
                  + " Found:\n" + _existingFILTERGROUP);
        }
        // AR_MATERIAL_PAID_INFO: 6 expected columns, with the nullable integer _id as the sole
        // key.
        final HashMap<String, TableInfo.Column> _columnsARMATERIALPAIDINFO = new HashMap<String, TableInfo.Column>(6);
        _columnsARMATERIALPAIDINFO.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIALPAIDINFO.put("NUMBER", new TableInfo.Column("NUMBER", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIALPAIDINFO.put("CATEGORY_NUMBER", new TableInfo.Column("CATEGORY_NUMBER", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIALPAIDINFO.put("GOODS_ID", new TableInfo.Column("GOODS_ID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIALPAIDINFO.put("ITEMS", new TableInfo.Column("ITEMS", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARMATERIALPAIDINFO.put("IS_PAID", new TableInfo.Column("IS_PAID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysARMATERIALPAIDINFO = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesARMATERIALPAIDINFO = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoARMATERIALPAIDINFO = new TableInfo("AR_MATERIAL_PAID_INFO", _columnsARMATERIALPAIDINFO, _foreignKeysARMATERIALPAIDINFO, _indicesARMATERIALPAIDINFO);
        final TableInfo _existingARMATERIALPAIDINFO = TableInfo.read(_db, "AR_MATERIAL_PAID_INFO");
        if (! _infoARMATERIALPAIDINFO.equals(_existingARMATERIALPAIDINFO)) {
          return new RoomOpenHelper.ValidationResult(false, "AR_MATERIAL_PAID_INFO(com.renvozo.template.bean.ArMaterialPaidInfo).\n"
                  + " Expected:\n" + _infoARMATERIALPAIDINFO + "\n"
                  + " Found:\n" + _existingARMATERIALPAIDINFO);
        }
        // Every CHAT_FILED column is expected with notNull false, matching a CREATE statement that
        // has no NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsCHATFILED = new HashMap<String, TableInfo.Column>(5);
        _columnsCHATFILED.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCHATFILED.put("UID", new TableInfo.Column("UID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCHATFILED.put("TOKEN", new TableInfo.Column("TOKEN", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCHATFILED.put("IMAGE_PATH", new TableInfo.Column("IMAGE_PATH", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCHATFILED.put("UPLOAD_STATE", new TableInfo.Column("UPLOAD_STATE", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCHATFILED = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCHATFILED = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCHATFILED = new TableInfo("CHAT_FILED", _columnsCHATFILED, _foreignKeysCHATFILED, _indicesCHATFILED);
        final TableInfo _existingCHATFILED = TableInfo.read(_db, "CHAT_FILED");
        if (! _infoCHATFILED.equals(_existingCHATFILED)) {
          return new RoomOpenHelper.ValidationResult(false, "CHAT_FILED(com.renvozo.template.bean.ChatFiled).\n"
                  + " Expected:\n" + _infoCHATFILED + "\n"
                  + " Found:\n" + _existingCHATFILED);
        }
        // IMG_ID is expected as TEXT, NOT NULL and key position 1; the _id-style nullable integer
        // key of the earlier tables does not apply to LOCAL_IMAGE.
        final HashMap<String, TableInfo.Column> _columnsLOCALIMAGE = new HashMap<String, TableInfo.Column>(5);
        _columnsLOCALIMAGE.put("IMG_ID", new TableInfo.Column("IMG_ID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLOCALIMAGE.put("IMG_PATH", new TableInfo.Column("IMG_PATH", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLOCALIMAGE.put("IMG_SIZE", new TableInfo.Column("IMG_SIZE", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLOCALIMAGE.put("IMG_DATE", new TableInfo.Column("IMG_DATE", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLOCALIMAGE.put("IMG_EDIT_RECORD", new TableInfo.Column("IMG_EDIT_RECORD", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLOCALIMAGE = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLOCALIMAGE = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLOCALIMAGE = new TableInfo("LOCAL_IMAGE", _columnsLOCALIMAGE, _foreignKeysLOCALIMAGE, _indicesLOCALIMAGE);
        final TableInfo _existingLOCALIMAGE = TableInfo.read(_db, "LOCAL_IMAGE");
        if (! _infoLOCALIMAGE.equals(_existingLOCALIMAGE)) {
          return new RoomOpenHelper.ValidationResult(false, "LOCAL_IMAGE(com.renvozo.template.bean.LocalImage).\n"
                  + " Expected:\n" + _infoLOCALIMAGE + "\n"
                  + " Found:\n" + _existingLOCALIMAGE);
        }
        // ID is expected as REAL with NOT NULL and key position 1; recreating it as INTEGER would
        // change its type affinity and fail the comparison.
        final HashMap<String, TableInfo.Column> _columnsCHAT = new HashMap<String, TableInfo.Column>(9);
        _columnsCHAT.put("ID", new TableInfo.Column("ID", "REAL", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCHAT.put("UID", new TableInfo.Column("UID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCHAT.put("CONTENT", new TableInfo.Column("CONTENT", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCHAT.put("ROLE", new TableInfo.Column("ROLE", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCHAT.put("TIME", new TableInfo.Column("TIME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCHAT.put("CHAT_FAIL", new TableInfo.Column("CHAT_FAIL", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCHAT.put("IMAGE", new TableInfo.Column("IMAGE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCHAT.put("HASIMG", new TableInfo.Column("HASIMG", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCHAT.put("UPLOAD_STATE", new TableInfo.Column("UPLOAD_STATE", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCHAT = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCHAT = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCHAT = new TableInfo("CHAT", _columnsCHAT, _foreignKeysCHAT, _indicesCHAT);
        final TableInfo _existingCHAT = TableInfo.read(_db, "CHAT");
        if (! _infoCHAT.equals(_existingCHAT)) {
          return new RoomOpenHelper.ValidationResult(false, "CHAT(com.renvozo.template.bean.Chat).\n"
                  + " Expected:\n" + _infoCHAT + "\n"
                  + " Found:\n" + _existingCHAT);
        }
        // IMAGE_CLASSIFY is keyed by PATH, so PATH rather than CLASSIFICATION carries key position
        // 1.
        final HashMap<String, TableInfo.Column> _columnsIMAGECLASSIFY = new HashMap<String, TableInfo.Column>(3);
        _columnsIMAGECLASSIFY.put("CLASSIFICATION", new TableInfo.Column("CLASSIFICATION", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIMAGECLASSIFY.put("PATH", new TableInfo.Column("PATH", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIMAGECLASSIFY.put("GROUP_FEATURE", new TableInfo.Column("GROUP_FEATURE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysIMAGECLASSIFY = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesIMAGECLASSIFY = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoIMAGECLASSIFY = new TableInfo("IMAGE_CLASSIFY", _columnsIMAGECLASSIFY, _foreignKeysIMAGECLASSIFY, _indicesIMAGECLASSIFY);
        final TableInfo _existingIMAGECLASSIFY = TableInfo.read(_db, "IMAGE_CLASSIFY");
        if (! _infoIMAGECLASSIFY.equals(_existingIMAGECLASSIFY)) {
          return new RoomOpenHelper.ValidationResult(false, "IMAGE_CLASSIFY(com.renvozo.template.bean.ImageClassifyEntity).\n"
                  + " Expected:\n" + _infoIMAGECLASSIFY + "\n"
                  + " Found:\n" + _existingIMAGECLASSIFY);
        }
        // Here _id is expected with notNull true, so this table fails validation if _id was
        // created without NOT NULL, while CLOUD_IMAGE fails if it was created with it.
        final HashMap<String, TableInfo.Column> _columnsARDIYMATERIALGROUP = new HashMap<String, TableInfo.Column>(8);
        _columnsARDIYMATERIALGROUP.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARDIYMATERIALGROUP.put("VERSION_CONTROL", new TableInfo.Column("VERSION_CONTROL", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARDIYMATERIALGROUP.put("MIN_VERSION", new TableInfo.Column("MIN_VERSION", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARDIYMATERIALGROUP.put("MAX_VERSION", new TableInfo.Column("MAX_VERSION", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARDIYMATERIALGROUP.put("SORT", new TableInfo.Column("SORT", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARDIYMATERIALGROUP.put("END_TIME", new TableInfo.Column("END_TIME", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARDIYMATERIALGROUP.put("THUMBNAIL", new TableInfo.Column("THUMBNAIL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARDIYMATERIALGROUP.put("NAME", new TableInfo.Column("NAME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysARDIYMATERIALGROUP = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesARDIYMATERIALGROUP = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoARDIYMATERIALGROUP = new TableInfo("AR_DIY_MATERIAL_GROUP", _columnsARDIYMATERIALGROUP, _foreignKeysARDIYMATERIALGROUP, _indicesARDIYMATERIALGROUP);
        final TableInfo _existingARDIYMATERIALGROUP = TableInfo.read(_db, "AR_DIY_MATERIAL_GROUP");
        if (! _infoARDIYMATERIALGROUP.equals(_existingARDIYMATERIALGROUP)) {
          return new RoomOpenHelper.ValidationResult(false, "AR_DIY_MATERIAL_GROUP(com.elrovio.camera.ardata.ArDiyMaterialGroup).\n"
                  + " Expected:\n" + _infoARDIYMATERIALGROUP + "\n"
                  + " Found:\n" + _existingARDIYMATERIALGROUP);
        }
        // AR_DIY_MATERIAL: 16 columns with a NOT NULL integer key; the foreign-key set stays empty
        // even though GROUP_NUMBER refers to groups by value.
        final HashMap<String, TableInfo.Column> _columnsARDIYMATERIAL = new HashMap<String, TableInfo.Column>(16);
        _columnsARDIYMATERIAL.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARDIYMATERIAL.put("GROUP_NUMBER", new TableInfo.Column("GROUP_NUMBER", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARDIYMATERIAL.put("SORT", new TableInfo.Column("SORT", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARDIYMATERIAL.put("THUMBNAIL", new TableInfo.Column("THUMBNAIL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARDIYMATERIAL.put("VERSION_CONTROL", new TableInfo.Column("VERSION_CONTROL", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARDIYMATERIAL.put("MIN_VERSION", new TableInfo.Column("MIN_VERSION", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARDIYMATERIAL.put("MAX_VERSION", new TableInfo.Column("MAX_VERSION", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARDIYMATERIAL.put("END_TIME", new TableInfo.Column("END_TIME", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARDIYMATERIAL.put("IS_3D", new TableInfo.Column("IS_3D", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARDIYMATERIAL.put("IS_HAIR_COLOR", new TableInfo.Column("IS_HAIR_COLOR", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARDIYMATERIAL.put("PART", new TableInfo.Column("PART", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARDIYMATERIAL.put("FILE_PATH", new TableInfo.Column("FILE_PATH", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARDIYMATERIAL.put("IS_MATERIAL_DOWNLOADED", new TableInfo.Column("IS_MATERIAL_DOWNLOADED", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARDIYMATERIAL.put("IS_3D_DOWNLOADED", new TableInfo.Column("IS_3D_DOWNLOADED", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARDIYMATERIAL.put("IS_HAIR_DOWNLOAD", new TableInfo.Column("IS_HAIR_DOWNLOAD", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsARDIYMATERIAL.put("DOWNLOAD_TIME", new TableInfo.Column("DOWNLOAD_TIME", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysARDIYMATERIAL = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesARDIYMATERIAL = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoARDIYMATERIAL = new TableInfo("AR_DIY_MATERIAL", _columnsARDIYMATERIAL, _foreignKeysARDIYMATERIAL, _indicesARDIYMATERIAL);
        final TableInfo _existingARDIYMATERIAL = TableInfo.read(_db, "AR_DIY_MATERIAL");
        if (! _infoARDIYMATERIAL.equals(_existingARDIYMATERIAL)) {
          return new RoomOpenHelper.ValidationResult(false, "AR_DIY_MATERIAL(com.elrovio.camera.ardata.ArDiyMaterial).\n"
                  + " Expected:\n" + _infoARDIYMATERIAL + "\n"
                  + " Found:\n" + _existingARDIYMATERIAL);
        }
        // Names are expected in the same lowercase spelling as in createAllTables; the map keys
        // are compared as exact strings.
        final HashMap<String, TableInfo.Column> _columnsMAKEUPENTITY = new HashMap<String, TableInfo.Column>(24);
        _columnsMAKEUPENTITY.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMAKEUPENTITY.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMAKEUPENTITY.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMAKEUPENTITY.put("alpha", new TableInfo.Column("alpha", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMAKEUPENTITY.put("default_alpha", new TableInfo.Column("default_alpha", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMAKEUPENTITY.put("is_internal", new TableInfo.Column("is_internal", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMAKEUPENTITY.put("version_control", new TableInfo.Column("version_control", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMAKEUPENTITY.put("min_version", new TableInfo.Column("min_version", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMAKEUPENTITY.put("max_version", new TableInfo.Column("max_version", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMAKEUPENTITY.put("red_end_time", new TableInfo.Column("red_end_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMAKEUPENTITY.put("auto_download", new TableInfo.Column("auto_download", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMAKEUPENTITY.put("sort", new TableInfo.Column("sort", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMAKEUPENTITY.put("category_id", new TableInfo.Column("category_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMAKEUPENTITY.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMAKEUPENTITY.put("file", new TableInfo.Column("file", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMAKEUPENTITY.put("is_downloaded", new TableInfo.Column("is_downloaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMAKEUPENTITY.put("apply_model", new TableInfo.Column("apply_model", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMAKEUPENTITY.put("material_type", new TableInfo.Column("material_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMAKEUPENTITY.put("is_default", new TableInfo.Column("is_default", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMAKEUPENTITY.put("theme_color", new TableInfo.Column("theme_color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMAKEUPENTITY.put("suit_default_alpha", new TableInfo.Column("suit_default_alpha", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMAKEUPENTITY.put("filter_default_alpha", new TableInfo.Column("filter_default_alpha", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMAKEUPENTITY.put("corner_marker", new TableInfo.Column("corner_marker", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMAKEUPENTITY.put("gender", new TableInfo.Column("gender", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMAKEUPENTITY = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMAKEUPENTITY = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMAKEUPENTITY = new TableInfo("MAKEUP_ENTITY", _columnsMAKEUPENTITY, _foreignKeysMAKEUPENTITY, _indicesMAKEUPENTITY);
        final TableInfo _existingMAKEUPENTITY = TableInfo.read(_db, "MAKEUP_ENTITY");
        if (! _infoMAKEUPENTITY.equals(_existingMAKEUPENTITY)) {
          return new RoomOpenHelper.ValidationResult(false, "MAKEUP_ENTITY(com.elrovio.camera.makeup.MakeupEntity).\n"
                  + " Expected:\n" + _infoMAKEUPENTITY + "\n"
                  + " Found:\n" + _existingMAKEUPENTITY);
        }
        // The key is expected under the upper-case name `_ID`, and both ACCESS_TOKEN and SKU with
        // notNull true.
        final HashMap<String, TableInfo.Column> _columnsPURCHASE = new HashMap<String, TableInfo.Column>(6);
        _columnsPURCHASE.put("_ID", new TableInfo.Column("_ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPURCHASE.put("ACCESS_TOKEN", new TableInfo.Column("ACCESS_TOKEN", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPURCHASE.put("SKU", new TableInfo.Column("SKU", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPURCHASE.put("RECEIPT", new TableInfo.Column("RECEIPT", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPURCHASE.put("SIGNATURE", new TableInfo.Column("SIGNATURE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPURCHASE.put("ITEM_TYPE", new TableInfo.Column("ITEM_TYPE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPURCHASE = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPURCHASE = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPURCHASE = new TableInfo("PURCHASE", _columnsPURCHASE, _foreignKeysPURCHASE, _indicesPURCHASE);
        final TableInfo _existingPURCHASE = TableInfo.read(_db, "PURCHASE");
        if (! _infoPURCHASE.equals(_existingPURCHASE)) {
          return new RoomOpenHelper.ValidationResult(false, "PURCHASE(com.elrovio.billing.Purchase).\n"
                  + " Expected:\n" + _infoPURCHASE + "\n"
                  + " Found:\n" + _existingPURCHASE);
        }
        // FR_ENTITY: the camelCase names here must match the CREATE statement letter for letter.
        final HashMap<String, TableInfo.Column> _columnsFRENTITY = new HashMap<String, TableInfo.Column>(9);
        _columnsFRENTITY.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFRENTITY.put("gender", new TableInfo.Column("gender", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFRENTITY.put("color", new TableInfo.Column("color", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFRENTITY.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFRENTITY.put("faceVerbsString", new TableInfo.Column("faceVerbsString", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFRENTITY.put("lastShowTime", new TableInfo.Column("lastShowTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFRENTITY.put("scanCount", new TableInfo.Column("scanCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFRENTITY.put("askUserNameCount", new TableInfo.Column("askUserNameCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFRENTITY.put("todayHasAsk", new TableInfo.Column("todayHasAsk", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFRENTITY = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFRENTITY = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFRENTITY = new TableInfo("FR_ENTITY", _columnsFRENTITY, _foreignKeysFRENTITY, _indicesFRENTITY);
        final TableInfo _existingFRENTITY = TableInfo.read(_db, "FR_ENTITY");
        if (! _infoFRENTITY.equals(_existingFRENTITY)) {
          return new RoomOpenHelper.ValidationResult(false, "FR_ENTITY(com.elrovio.camera.fr.FREntity).\n"
                  + " Expected:\n" + _infoFRENTITY + "\n"
                  + " Found:\n" + _existingFRENTITY);
        }
        // MONTAGE_GROUP_ENTITY's text id carries key position 1; category_id, group_name and
        // icon_url are the only nullable columns.
        final HashMap<String, TableInfo.Column> _columnsMONTAGEGROUPENTITY = new HashMap<String, TableInfo.Column>(10);
        _columnsMONTAGEGROUPENTITY.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMONTAGEGROUPENTITY.put("category_id", new TableInfo.Column("category_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMONTAGEGROUPENTITY.put("group_name", new TableInfo.Column("group_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMONTAGEGROUPENTITY.put("icon_url", new TableInfo.Column("icon_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMONTAGEGROUPENTITY.put("group_type", new TableInfo.Column("group_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMONTAGEGROUPENTITY.put("group_sort", new TableInfo.Column("group_sort", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMONTAGEGROUPENTITY.put("group_is_available", new TableInfo.Column("group_is_available", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMONTAGEGROUPENTITY.put("group_gender", new TableInfo.Column("group_gender", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMONTAGEGROUPENTITY.put("group_is_new_girl", new TableInfo.Column("group_is_new_girl", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMONTAGEGROUPENTITY.put("group_is_new_man", new TableInfo.Column("group_is_new_man", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMONTAGEGROUPENTITY = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMONTAGEGROUPENTITY = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMONTAGEGROUPENTITY = new TableInfo("MONTAGE_GROUP_ENTITY", _columnsMONTAGEGROUPENTITY, _foreignKeysMONTAGEGROUPENTITY, _indicesMONTAGEGROUPENTITY);
        final TableInfo _existingMONTAGEGROUPENTITY = TableInfo.read(_db, "MONTAGE_GROUP_ENTITY");
        if (! _infoMONTAGEGROUPENTITY.equals(_existingMONTAGEGROUPENTITY)) {
          return new RoomOpenHelper.ValidationResult(false, "MONTAGE_GROUP_ENTITY(com.elrovio.camera.montage.MontageGroupEntity).\n"
                  + " Expected:\n" + _infoMONTAGEGROUPENTITY + "\n"
                  + " Found:\n" + _existingMONTAGEGROUPENTITY);
        }
        // 19 expected columns for MONTAGE_MATERIAL_ENTITY; the index set stays empty although
        // material_id and category_id are text columns that queries may filter on.
        final HashMap<String, TableInfo.Column> _columnsMONTAGEMATERIALENTITY = new HashMap<String, TableInfo.Column>(19);
        _columnsMONTAGEMATERIALENTITY.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMONTAGEMATERIALENTITY.put("material_id", new TableInfo.Column("material_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMONTAGEMATERIALENTITY.put("category_id", new TableInfo.Column("category_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMONTAGEMATERIALENTITY.put("material_name", new TableInfo.Column("material_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMONTAGEMATERIALENTITY.put("icon_url", new TableInfo.Column("icon_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMONTAGEMATERIALENTITY.put("file_url", new TableInfo.Column("file_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMONTAGEMATERIALENTITY.put("md5", new TableInfo.Column("md5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMONTAGEMATERIALENTITY.put("material_type", new TableInfo.Column("material_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMONTAGEMATERIALENTITY.put("material_sort", new TableInfo.Column("material_sort", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMONTAGEMATERIALENTITY.put("material_download_type", new TableInfo.Column("material_download_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMONTAGEMATERIALENTITY.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMONTAGEMATERIALENTITY.put("material_is_available", new TableInfo.Column("material_is_available", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMONTAGEMATERIALENTITY.put("material_gender", new TableInfo.Column("material_gender", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMONTAGEMATERIALENTITY.put("material_is_new_girl", new TableInfo.Column("material_is_new_girl", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMONTAGEMATERIALENTITY.put("material_is_new_man", new TableInfo.Column("material_is_new_man", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMONTAGEMATERIALENTITY.put("material_is_paid", new TableInfo.Column("material_is_paid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMONTAGEMATERIALENTITY.put("material_goods_id", new TableInfo.Column("material_goods_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMONTAGEMATERIALENTITY.put("material_sample_url", new TableInfo.Column("material_sample_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMONTAGEMATERIALENTITY.put("material_limit_version", new TableInfo.Column("material_limit_version", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMONTAGEMATERIALENTITY = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMONTAGEMATERIALENTITY = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMONTAGEMATERIALENTITY = new TableInfo("MONTAGE_MATERIAL_ENTITY", _columnsMONTAGEMATERIALENTITY, _foreignKeysMONTAGEMATERIALENTITY, _indicesMONTAGEMATERIALENTITY);
        final TableInfo _existingMONTAGEMATERIALENTITY = TableInfo.read(_db, "MONTAGE_MATERIAL_ENTITY");
        if (! _infoMONTAGEMATERIALENTITY.equals(_existingMONTAGEMATERIALENTITY)) {
          return new RoomOpenHelper.ValidationResult(false, "MONTAGE_MATERIAL_ENTITY(com.elrovio.camera.montage.MontageMaterialEntity).\n"
                  + " Expected:\n" + _infoMONTAGEMATERIALENTITY + "\n"
                  + " Found:\n" + _existingMONTAGEMATERIALENTITY);
        }
        // NUMBER takes key position 1 for FILTER_EXPLAIN, so this table has no _id column at all.
        final HashMap<String, TableInfo.Column> _columnsFILTEREXPLAIN = new HashMap<String, TableInfo.Column>(7);
        _columnsFILTEREXPLAIN.put("NUMBER", new TableInfo.Column("NUMBER", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTEREXPLAIN.put("VERSION_CONTROL", new TableInfo.Column("VERSION_CONTROL", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTEREXPLAIN.put("MIN_VERSION", new TableInfo.Column("MIN_VERSION", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTEREXPLAIN.put("MAX_VERSION", new TableInfo.Column("MAX_VERSION", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTEREXPLAIN.put("SORT", new TableInfo.Column("SORT", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTEREXPLAIN.put("NAME", new TableInfo.Column("NAME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILTEREXPLAIN.put("COLOR", new TableInfo.Column("COLOR", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFILTEREXPLAIN = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFILTEREXPLAIN = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFILTEREXPLAIN = new TableInfo("FILTER_EXPLAIN", _columnsFILTEREXPLAIN, _foreignKeysFILTEREXPLAIN, _indicesFILTEREXPLAIN);
        final TableInfo _existingFILTEREXPLAIN = TableInfo.read(_db, "FILTER_EXPLAIN");
        if (! _infoFILTEREXPLAIN.equals(_existingFILTEREXPLAIN)) {
          return new RoomOpenHelper.ValidationResult(false, "FILTER_EXPLAIN(com.renvozo.template.bean.FilterExplain).\n"
                  + " Expected:\n" + _infoFILTEREXPLAIN + "\n"
                  + " Found:\n" + _existingFILTEREXPLAIN);
        }
        // MOSAIC_LOCAL_ENTITY is checked with mosaic_id as its text key and 12 columns in total.
        final HashMap<String, TableInfo.Column> _columnsMOSAICLOCALENTITY = new HashMap<String, TableInfo.Column>(12);
        _columnsMOSAICLOCALENTITY.put("mosaic_id", new TableInfo.Column("mosaic_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMOSAICLOCALENTITY.put("download_type", new TableInfo.Column("download_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMOSAICLOCALENTITY.put("mosaic_name", new TableInfo.Column("mosaic_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMOSAICLOCALENTITY.put("mosaic_thumbnail", new TableInfo.Column("mosaic_thumbnail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMOSAICLOCALENTITY.put("is_available", new TableInfo.Column("is_available", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMOSAICLOCALENTITY.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMOSAICLOCALENTITY.put("file", new TableInfo.Column("file", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMOSAICLOCALENTITY.put("material_md5", new TableInfo.Column("material_md5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMOSAICLOCALENTITY.put("sort", new TableInfo.Column("sort", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMOSAICLOCALENTITY.put("is_paid", new TableInfo.Column("is_paid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMOSAICLOCALENTITY.put("goods_id", new TableInfo.Column("goods_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMOSAICLOCALENTITY.put("paid_icon", new TableInfo.Column("paid_icon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMOSAICLOCALENTITY = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMOSAICLOCALENTITY = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMOSAICLOCALENTITY = new TableInfo("MOSAIC_LOCAL_ENTITY", _columnsMOSAICLOCALENTITY, _foreignKeysMOSAICLOCALENTITY, _indicesMOSAICLOCALENTITY);
        final TableInfo _existingMOSAICLOCALENTITY = TableInfo.read(_db, "MOSAIC_LOCAL_ENTITY");
        if (! _infoMOSAICLOCALENTITY.equals(_existingMOSAICLOCALENTITY)) {
          return new RoomOpenHelper.ValidationResult(false, "MOSAIC_LOCAL_ENTITY(com.elrovio.beautymain.data.MosaicLocalEntity).\n"
                  + " Expected:\n" + _infoMOSAICLOCALENTITY + "\n"
                  + " Found:\n" + _existingMOSAICLOCALENTITY);
        }
        // DECORATIONGROUP is checked under its name without an underscore; _id is expected as
        // TEXT, not INTEGER.
        final HashMap<String, TableInfo.Column> _columnsDECORATIONGROUP = new HashMap<String, TableInfo.Column>(5);
        _columnsDECORATIONGROUP.put("_id", new TableInfo.Column("_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDECORATIONGROUP.put("NAME", new TableInfo.Column("NAME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDECORATIONGROUP.put("ICON", new TableInfo.Column("ICON", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDECORATIONGROUP.put("IS_AVAILABLE", new TableInfo.Column("IS_AVAILABLE", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDECORATIONGROUP.put("SORT", new TableInfo.Column("SORT", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDECORATIONGROUP = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDECORATIONGROUP = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDECORATIONGROUP = new TableInfo("DECORATIONGROUP", _columnsDECORATIONGROUP, _foreignKeysDECORATIONGROUP, _indicesDECORATIONGROUP);
        final TableInfo _existingDECORATIONGROUP = TableInfo.read(_db, "DECORATIONGROUP");
        if (! _infoDECORATIONGROUP.equals(_existingDECORATIONGROUP)) {
          return new RoomOpenHelper.ValidationResult(false, "DECORATIONGROUP(com.renvozo.template.bean.DecorationGroup).\n"
                  + " Expected:\n" + _infoDECORATIONGROUP + "\n"
                  + " Found:\n" + _existingDECORATIONGROUP);
        }
        // DECORATION: 14 expected columns, with _id as a NOT NULL text key.
        final HashMap<String, TableInfo.Column> _columnsDECORATION = new HashMap<String, TableInfo.Column>(14);
        _columnsDECORATION.put("_id", new TableInfo.Column("_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDECORATION.put("DOWNLOAD_TYPE", new TableInfo.Column("DOWNLOAD_TYPE", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDECORATION.put("NAME", new TableInfo.Column("NAME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDECORATION.put("ICON", new TableInfo.Column("ICON", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDECORATION.put("IS_AVAILABLE", new TableInfo.Column("IS_AVAILABLE", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDECORATION.put("STATUS", new TableInfo.Column("STATUS", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDECORATION.put("FILE", new TableInfo.Column("FILE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDECORATION.put("MATERIAL_MD5", new TableInfo.Column("MATERIAL_MD5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDECORATION.put("SORT", new TableInfo.Column("SORT", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDECORATION.put("IS_RED", new TableInfo.Column("IS_RED", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDECORATION.put("CATEGORY_ID", new TableInfo.Column("CATEGORY_ID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDECORATION.put("IS_FEATURED", new TableInfo.Column("IS_FEATURED", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDECORATION.put("IS_RECENT", new TableInfo.Column("IS_RECENT", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDECORATION.put("LOCAL_PATH", new TableInfo.Column("LOCAL_PATH", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDECORATION = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDECORATION = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDECORATION = new TableInfo("DECORATION", _columnsDECORATION, _foreignKeysDECORATION, _indicesDECORATION);
        final TableInfo _existingDECORATION = TableInfo.read(_db, "DECORATION");
        if (! _infoDECORATION.equals(_existingDECORATION)) {
          return new RoomOpenHelper.ValidationResult(false, "DECORATION(com.renvozo.template.bean.Decoration).\n"
                  + " Expected:\n" + _infoDECORATION + "\n"
                  + " Found:\n" + _existingDECORATION);
        }
        // The id column is expected as a NOT NULL integer key; AUTOINCREMENT itself is not among
        // the four parts TableInfo holds, so it is not what this comparison checks.
        final HashMap<String, TableInfo.Column> _columnsLOOKMATERIAL = new HashMap<String, TableInfo.Column>(16);
        _columnsLOOKMATERIAL.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLOOKMATERIAL.put("onlineId", new TableInfo.Column("onlineId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLOOKMATERIAL.put("sort", new TableInfo.Column("sort", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLOOKMATERIAL.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLOOKMATERIAL.put("isInside", new TableInfo.Column("isInside", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLOOKMATERIAL.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLOOKMATERIAL.put("packageSize", new TableInfo.Column("packageSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLOOKMATERIAL.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLOOKMATERIAL.put("uiColor", new TableInfo.Column("uiColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLOOKMATERIAL.put("downloadMode", new TableInfo.Column("downloadMode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLOOKMATERIAL.put("sex", new TableInfo.Column("sex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLOOKMATERIAL.put("materialMd5", new TableInfo.Column("materialMd5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLOOKMATERIAL.put("isAvailable", new TableInfo.Column("isAvailable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLOOKMATERIAL.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLOOKMATERIAL.put("isDownloaded", new TableInfo.Column("isDownloaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLOOKMATERIAL.put("isNew", new TableInfo.Column("isNew", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLOOKMATERIAL = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLOOKMATERIAL = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLOOKMATERIAL = new TableInfo("LOOK_MATERIAL", _columnsLOOKMATERIAL, _foreignKeysLOOKMATERIAL, _indicesLOOKMATERIAL);
        final TableInfo _existingLOOKMATERIAL = TableInfo.read(_db, "LOOK_MATERIAL");
        if (! _infoLOOKMATERIAL.equals(_existingLOOKMATERIAL)) {
          return new RoomOpenHelper.ValidationResult(false, "LOOK_MATERIAL(com.renvozo.template.bean.LookMaterial).\n"
                  + " Expected:\n" + _infoLOOKMATERIAL + "\n"
                  + " Found:\n" + _existingLOOKMATERIAL);
        }
        // Reached only when all 22 tables matched; the null message means there is nothing to
        // report.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // Runs after the migrations; it is empty, so nothing is rebuilt at that point.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "80ad4a3d9b496a727b9ce92b9b088066", "a07d391c4ed77e6268b443b932adbbd4");
    // The helper configuration carries the app context, the file name from the Room configuration
    // and the RoomOpenHelper callback; a null name gives an in-memory database with no file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the Room configuration, so a custom SQLite helper factory set there
    // is used instead of the platform one; the helper is returned unopened.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Returns the one ChatDao for this database, building it with double-checked locking over the
   * volatile _chatDao; the accessors below all follow the same pattern for their own field.
   */
  @Override
  public ChatDao chatDao() {
    // Fast path: once the field is set, callers return it without entering the monitor, which is
    // why the field must be volatile.
    if (_chatDao != null) {
      return _chatDao;
    } else {
      // The monitor is this database object, shared by every accessor here, so threads creating
      // different DAOs for the first time briefly wait on each other.
      synchronized(this) {
        // Second check under the lock: two threads can both have seen null above; only the first
        // to get the lock builds the impl, and the second finds the field set.
        if(_chatDao == null) {
          _chatDao = new ChatDaoImpl(this);
        }
        // Returning from inside the block hands back whichever instance was stored, so no caller
        // ever gets a second copy.
        return _chatDao;
      }
    }
  }

  /**
   * Lazily builds MontageGroupDaoImpl with this database on the first call and returns the cached
   * object on every later call.
   */
  @Override
  public MontageGroupDao montageGroupDao() {
    if (_montageGroupDao != null) {
      return _montageGroupDao;
    } else {
      synchronized(this) {
        if(_montageGroupDao == null) {
          _montageGroupDao = new MontageGroupDaoImpl(this);
        }
        return _montageGroupDao;
      }
    }
  }

  /**
   * Same pattern for ChatFiledDao. Example: threads A and B call at once and both see null; A
   * takes the lock and builds the impl, then B takes it, sees the field set and returns A's
   * object.
   */
  @Override
  public ChatFiledDao chatFiledDao() {
    if (_chatFiledDao != null) {
      return _chatFiledDao;
    } else {
      synchronized(this) {
        if(_chatFiledDao == null) {
          _chatFiledDao = new ChatFiledDaoImpl(this);
        }
        return _chatFiledDao;
      }
    }
  }

  /**
   * Returns the cached ImageClassifyDao, or builds it under this database's lock if
   * _imageClassifyDao is still null.
   */
  @Override
  public ImageClassifyDao imageClassifyDao() {
    if (_imageClassifyDao != null) {
      return _imageClassifyDao;
    } else {
      synchronized(this) {
        if(_imageClassifyDao == null) {
          _imageClassifyDao = new ImageClassifyDaoImpl(this);
        }
        return _imageClassifyDao;
      }
    }
  }

  /**
   * LocalImageDao accessor: the null check outside the lock avoids locking on every call, and the
   * check inside it avoids building twice.
   */
  @Override
  public LocalImageDao localImageDao() {
    if (_localImageDao != null) {
      return _localImageDao;
    } else {
      synchronized(this) {
        if(_localImageDao == null) {
          _localImageDao = new LocalImageDaoImpl(this);
        }
        return _localImageDao;
      }
    }
  }

  /**
   * Builds DecorationDaoImpl on first use, passing this database to its constructor, and returns
   * the same object afterwards.
   */
  @Override
  public DecorationDao decorationDao() {
    if (_decorationDao != null) {
      return _decorationDao;
    } else {
      synchronized(this) {
        if(_decorationDao == null) {
          _decorationDao = new DecorationDaoImpl(this);
        }
        return _decorationDao;
      }
    }
  }

  /**
   * DecorationGroupDao accessor; shares the database-wide lock with the other accessors, so only
   * one first-time build runs at a time.
   */
  @Override
  public DecorationGroupDao decorationGroupDao() {
    if (_decorationGroupDao != null) {
      return _decorationGroupDao;
    } else {
      synchronized(this) {
        if(_decorationGroupDao == null) {
          _decorationGroupDao = new DecorationGroupDaoImpl(this);
        }
        return _decorationGroupDao;
      }
    }
  }

  /**
   * Returns the single LookMaterialDao; after the first call no locking happens on this path
   * again.
   */
  @Override
  public LookMaterialDao lookMaterialDao() {
    if (_lookMaterialDao != null) {
      return _lookMaterialDao;
    } else {
      synchronized(this) {
        if(_lookMaterialDao == null) {
          _lookMaterialDao = new LookMaterialDaoImpl(this);
        }
        return _lookMaterialDao;
      }
    }
  }

  /**
   * Lazily creates MontageMaterialDaoImpl; a call that arrives while another thread is building it
   * waits on the lock and then reuses that object.
   */
  @Override
  public MontageMaterialDao montageMaterialDao() {
    if (_montageMaterialDao != null) {
      return _montageMaterialDao;
    } else {
      synchronized(this) {
        if(_montageMaterialDao == null) {
          _montageMaterialDao = new MontageMaterialDaoImpl(this);
        }
        return _montageMaterialDao;
      }
    }
  }

  /**
   * FilterExplainDao accessor with the same double-checked creation; the field is only written
   * inside the synchronized block.
   */
  @Override
  public FilterExplainDao filterExplainDao() {
    if (_filterExplainDao != null) {
      return _filterExplainDao;
    } else {
      synchronized(this) {
        if(_filterExplainDao == null) {
          _filterExplainDao = new FilterExplainDaoImpl(this);
        }
        return _filterExplainDao;
      }
    }
  }

  /**
   * Returns the MosaicLocalDao, building MosaicLocalDaoImpl with this database the first time.
   */
  @Override
  public MosaicLocalDao mosaicLocalDao() {
    if (_mosaicLocalDao != null) {
      return _mosaicLocalDao;
    } else {
      synchronized(this) {
        if(_mosaicLocalDao == null) {
          _mosaicLocalDao = new MosaicLocalDaoImpl(this);
        }
        return _mosaicLocalDao;
      }
    }
  }

  /**
   * MakeupDao accessor; its impl comes from the second imported package but is cached and guarded
   * exactly like the rest.
   */
  @Override
  public MakeupDao makeupDao() {
    if (_makeupDao != null) {
      return _makeupDao;
    } else {
      synchronized(this) {
        if(_makeupDao == null) {
          _makeupDao = new MakeupDaoImpl(this);
        }
        return _makeupDao;
      }
    }
  }

  /**
   * Returns the one PurchaseDao; repeated calls return the same object, so any state held inside
   * it is shared by all callers.
   */
  @Override
  public PurchaseDao purchaseDao() {
    if (_purchaseDao != null) {
      return _purchaseDao;
    } else {
      synchronized(this) {
        if(_purchaseDao == null) {
          _purchaseDao = new PurchaseDaoImpl(this);
        }
        return _purchaseDao;
      }
    }
  }

  /**
   * CloudImageDao accessor: the first caller pays for construction under the lock, later callers
   * read the volatile field directly.
   */
  @Override
  public CloudImageDao cloudImageDao() {
    if (_cloudImageDao != null) {
      return _cloudImageDao;
    } else {
      synchronized(this) {
        if(_cloudImageDao == null) {
          _cloudImageDao = new CloudImageDaoImpl(this);
        }
        return _cloudImageDao;
      }
    }
  }

  /**
   * Builds ArMaterialDaoImpl on first use; if the field is already set, the synchronized block is
   * never entered.
   */
  @Override
  public ArMaterialDao arMaterialDao() {
    if (_arMaterialDao != null) {
      return _arMaterialDao;
    } else {
      synchronized(this) {
        if(_arMaterialDao == null) {
          _arMaterialDao = new ArMaterialDaoImpl(this);
        }
        return _arMaterialDao;
      }
    }
  }

  /**
   * Returns the cached ArMaterialGroupDao, creating it under this database's monitor when it is
   * missing.
   */
  @Override
  public ArMaterialGroupDao arMaterialGroupDao() {
    if (_arMaterialGroupDao != null) {
      return _arMaterialGroupDao;
    } else {
      synchronized(this) {
        if(_arMaterialGroupDao == null) {
          _arMaterialGroupDao = new ArMaterialGroupDaoImpl(this);
        }
        return _arMaterialGroupDao;
      }
    }
  }

  /**
   * FilterDao accessor; the check inside the lock guards against a second FilterDaoImpl being
   * built when two threads race past the first check.
   */
  @Override
  public FilterDao filterDao() {
    if (_filterDao != null) {
      return _filterDao;
    } else {
      synchronized(this) {
        if(_filterDao == null) {
          _filterDao = new FilterDaoImpl(this);
        }
        return _filterDao;
      }
    }
  }

  /**
   * Returns the one FilterGroupDao; construction happens at most once per database object.
   */
  @Override
  public FilterGroupDao filterGroupDao() {
    if (_filterGroupDao != null) {
      return _filterGroupDao;
    } else {
      synchronized(this) {
        if(_filterGroupDao == null) {
          _filterGroupDao = new FilterGroupDaoImpl(this);
        }
        return _filterGroupDao;
      }
    }
  }

  /**
   * ArMaterialPaidInfoDao accessor with the same lazy, lock-guarded creation and lock-free reads
   * afterwards.
   */
  @Override
  public ArMaterialPaidInfoDao arMaterialPaidInfoDao() {
    if (_arMaterialPaidInfoDao != null) {
      return _arMaterialPaidInfoDao;
    } else {
      synchronized(this) {
        if(_arMaterialPaidInfoDao == null) {
          _arMaterialPaidInfoDao = new ArMaterialPaidInfoDaoImpl(this);
        }
        return _arMaterialPaidInfoDao;
      }
    }
  }

  /**
   * Builds FrEntityDaoImpl with this database on the first call and returns the stored instance
   * from then on.
   */
  @Override
  public FrEntityDao frEntityDao() {
    if (_frEntityDao != null) {
      return _frEntityDao;
    } else {
      synchronized(this) {
        if(_frEntityDao == null) {
          _frEntityDao = new FrEntityDaoImpl(this);
        }
        return _frEntityDao;
      }
    }
  }

  /**
   * ArDiyMaterialGroupDao accessor; like the others it returns from inside the lock when it had to
   * take it.
   */
  @Override
  public ArDiyMaterialGroupDao arDiyMaterialGroupDao() {
    if (_arDiyMaterialGroupDao != null) {
      return _arDiyMaterialGroupDao;
    } else {
      synchronized(this) {
        if(_arDiyMaterialGroupDao == null) {
          _arDiyMaterialGroupDao = new ArDiyMaterialGroupDaoImpl(this);
        }
        return _arDiyMaterialGroupDao;
      }
    }
  }

  /**
   * Returns the cached ArDiyMaterialDao, building it on first use; this is the last of the 22
   * accessors, one for each volatile field declared at the top of the class.
   */
  @Override
  public ArDiyMaterialDao arDiyMaterialDao() {
    if (_arDiyMaterialDao != null) {
      return _arDiyMaterialDao;
    } else {
      synchronized(this) {
        if(_arDiyMaterialDao == null) {
          _arDiyMaterialDao = new ArDiyMaterialDaoImpl(this);
        }
        return _arDiyMaterialDao;
      }
    }
  }
}
