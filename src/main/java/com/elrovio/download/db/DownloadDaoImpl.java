/*
 * Stores and reads download records in the SQLite table that DatabaseHelper creates, mapping each
 * row to a DownloadFileBean. open() obtains one writable handle that every other method uses, so
 * open() must come first, and close() releases that handle. Writes build their values with
 * toContentValues, and addDownloadFile tries an update by id before it inserts. Reads select rows
 * by status value: 0 for waiting, 1 to 99 (or -99 to 99) for downloading, and 100 or 101 for
 * downloaded. Read failures are logged, and the method returns an empty list, null or -200 instead
 * of throwing.
 */
package com.elrovio.download.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elrovio.download.model.DownloadFileBean;

import java.util.ArrayList;
import java.util.List;

public class DownloadDaoImpl implements DownloadDao {

    private static final String TAG = "DaoImpl.java";

    private Context context;
    private DatabaseHelper dbHelper;
    /**
     * Null until open() and again after close(). Every method uses it directly, so calling one
     * before open() fails. The read methods and delete catch that failure and log it, while the
     * update and insert methods throw.
     */
    private SQLiteDatabase database;

    public DownloadDaoImpl(Context context) {
        dbHelper = new DatabaseHelper(context);
        this.context = context;
    }

    /**
     * 将bean对象转换为ContentValues对象
     *
     * @param bean 实体类对象
     */
    private ContentValues toContentValues(DownloadFileBean bean) {
        // _ID is included, so an insert keeps the bean's id as the primary key. create_time is
        // left out, so an insert gets the column default and an update keeps the existing time.
        ContentValues values = new ContentValues();
        values.put(DownloadContract._ID, bean.getFileId());
        values.put(DownloadContract.APP_NAME, bean.getFileName());
        values.put(DownloadContract.FILE_SIZE, bean.getFileSize());
        values.put(DownloadContract.URL, bean.getUrl());
        values.put(DownloadContract.LOCAL_URL, bean.getLocalPath());
        values.put(DownloadContract.STATUS, bean.getDownloadState());
        values.put(DownloadContract.TIME_OUT, bean.getTimeout());

        return values;
    }

    /**
     * Reuses a handle that is still open. A closed handle is dropped and a new writable one is
     * obtained, so open() may be called repeatedly and again after close().
     */
    @Override
    public void open() {
        if (database != null) {
            if (database.isOpen()) {
                return;
            }
            database = null;
        }
        database = dbHelper.getWritableDatabase();
    }

    @Override
    public void close() {
        // Nulling the field makes the next open() fetch a fresh handle from the helper.
        if (database != null && database.isOpen()) {
            database.close();
            database = null;
        }
    }

    @Override
    public boolean deleteDownloadFile(int fileId) {
        try {
            // Returns true only when at least one row was removed. A missing id or a caught
            // exception both give false.
            String where = DownloadContract._ID + " = " + fileId;
            int rs = database.delete(DownloadContract.TABLE_NAME, where, null);
            if (rs > 0) {
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "getDownloadingCount() -- 或许正在下载的apk信息出错", e);
        }

        return false;
    }

    @Override
    public DownloadFileBean getDownloadFile(int fileId) {
        Cursor cursor = null;
        DownloadFileBean bean = null;

        try {
            String where = DownloadContract._ID + " = " + fileId;

            // Since _id is the primary key, at most one row matches, and only the first row is
            // read. The method returns null when nothing matches or the query throws.
            cursor = database.query(DownloadContract.TABLE_NAME, null, where, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(DownloadContract._ID));
                String name = cursor.getString(cursor.getColumnIndex(DownloadContract.APP_NAME));
                String url = cursor.getString(cursor.getColumnIndex(DownloadContract.URL));
                String path = cursor.getString(cursor.getColumnIndex(DownloadContract.LOCAL_URL));
                int timeout = cursor.getInt(cursor.getColumnIndex(DownloadContract.TIME_OUT));

                bean = new DownloadFileBean(id, name, path, url, timeout);
                bean.setFileSize(cursor.getInt(cursor.getColumnIndex(DownloadContract.FILE_SIZE)));
                bean.setDownloadState(cursor.getInt(cursor.getColumnIndex(DownloadContract.STATUS)));
                bean.setLocalPath(cursor.getString(cursor.getColumnIndex(DownloadContract.LOCAL_URL)));
            }

        } catch (Exception e) {
            Log.e(TAG, "getDownloadFileBean(apkId) -- 获取apk信息出错", e);

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return bean;
    }

    @Override
    public boolean addDownloadFile(DownloadFileBean bean) {
        // The update runs first. If a row with this id already exists, it is overwritten and the
        // method returns false without inserting, so true means only that a new row was added.
        // Example: adding id 7 twice returns true and then false, leaving one row that holds the
        // second bean's values.
        ContentValues values = toContentValues(bean);

        // 已有记录被更新时不再插入
        if (updateDownloadFile(bean)) {
            return false;
        }

        // insert returns the new rowid, which equals the supplied file id, or -1 on failure. Only
        // a positive value counts as success.
        long result = database.insert(DownloadContract.TABLE_NAME, null, values);
        return result > 0;

    }

    @Override
    public boolean updateDownloadFile(DownloadFileBean bean) {
        ContentValues values = toContentValues(bean);

        // Matches by id and rewrites every mapped column except create_time. Returns false when no
        // row has that id. There is no catch here, so SQL errors reach the caller.
        long result = database.update(DownloadContract.TABLE_NAME, values,
                DownloadContract._ID + "=" + bean.getFileId(), null);
        return result > 0;
    }

    @Override
    public boolean updateDownloadState(int fileId, int status) {
        ContentValues values = new ContentValues();
        // Only status is written; every other column keeps its stored value.
        values.put(DownloadContract.STATUS, status);

        long result = database.update(DownloadContract.TABLE_NAME, values,
                DownloadContract._ID + "=" + fileId, null);
        return result > 0;
    }

    @Override
    public int getDownloadState(int fileId) {
        Cursor cursor = null;
        // -200 is returned both when no row matches and when the query throws. It lies outside
        // every status range the list queries select.
        int status = -200;

        try {
            String where = DownloadContract._ID + " = " + fileId;
            cursor = database.query(DownloadContract.TABLE_NAME, null, where, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                status = cursor.getInt(cursor.getColumnIndex(DownloadContract.STATUS));
            }

        } catch (Exception e) {
            Log.e(TAG, "getDownloadState()", e);

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return status;
    }

    @Override
    public List<DownloadFileBean> getDownloadingFiles(boolean contain_1) {
        Cursor cursor = null;
        String orderBy = DownloadContract.ORDER_CREATE_TIME_DESC;
        List<DownloadFileBean> apkList = new ArrayList<>();

        try {
            String selection = null;

            // Both bounds are inclusive. With true, status 0 (waiting) rows are included as well,
            // so a waiting row appears here and in getWaitingFiles. With false, only 1 through 99
            // qualify, so a row with status 0 or 100 is excluded.
            if (contain_1) {
                selection = DownloadContract.STATUS + " >= -99 and " + DownloadContract.STATUS + " <= 99";
            } else {
                selection = DownloadContract.STATUS + " >= 1" + " and " + DownloadContract.STATUS + " <= 99";
            }

            cursor = database.query(DownloadContract.TABLE_NAME, null, selection, null, null, null, orderBy, null);
            // moveToFirst followed by do/while visits each row once. An empty result leaves the
            // list empty rather than null, and a failure partway returns the rows read so far.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(cursor.getColumnIndex(DownloadContract._ID));
                    String name = cursor.getString(cursor.getColumnIndex(DownloadContract.APP_NAME));
                    String url = cursor.getString(cursor.getColumnIndex(DownloadContract.URL));
                    String path = cursor.getString(cursor.getColumnIndex(DownloadContract.LOCAL_URL));
                    int timeout = cursor.getInt(cursor.getColumnIndex(DownloadContract.TIME_OUT));

                    DownloadFileBean fileBean = new DownloadFileBean(id, name, path, url, timeout);
                    fileBean.setFileSize(cursor.getInt(cursor.getColumnIndex(DownloadContract.FILE_SIZE)));
                    fileBean.setDownloadState(cursor.getInt(cursor.getColumnIndex(DownloadContract.STATUS)));

                    apkList.add(fileBean);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            Log.e(TAG, "getDownloadingFile() -- 获取正在下载的apk信息出错", e);

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return apkList;
    }

    @Override
    public List<DownloadFileBean> getWaitingFiles() {
        Cursor cursor = null;
        // Only rows with status exactly 0 count as waiting. They are ordered newest first, like
        // the downloading query.
        String selection = DownloadContract.STATUS + " == 0";
        String orderBy = DownloadContract.ORDER_CREATE_TIME_DESC;
        List<DownloadFileBean> apkList = new ArrayList<>();

        try {
            cursor = database.query(DownloadContract.TABLE_NAME, null, selection, null, null, null, orderBy, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(cursor.getColumnIndex(DownloadContract._ID));
                    String name = cursor.getString(cursor.getColumnIndex(DownloadContract.APP_NAME));
                    String url = cursor.getString(cursor.getColumnIndex(DownloadContract.URL));
                    String path = cursor.getString(cursor.getColumnIndex(DownloadContract.LOCAL_URL));
                    int timeout = cursor.getInt(cursor.getColumnIndex(DownloadContract.TIME_OUT));

                    DownloadFileBean fileBean = new DownloadFileBean(id, name, path, url, timeout);
                    fileBean.setFileSize(cursor.getInt(cursor.getColumnIndex(DownloadContract.FILE_SIZE)));
                    fileBean.setDownloadState(cursor.getInt(cursor.getColumnIndex(DownloadContract.STATUS)));

                    apkList.add(fileBean);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            Log.e(TAG, "getWaitingFile() -- 获取等待下载的apk信息出错", e);

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return apkList;
    }

    @Override
    public List<DownloadFileBean> getDownloadedFiles() {
        Cursor cursor = null;
        // Status 100 and 101 both count as downloaded. No order clause is passed, so the rows come
        // back in whatever order SQLite returns.
        String selection = DownloadContract.STATUS + " = 100 or " + DownloadContract.STATUS + " = 101";
        List<DownloadFileBean> apkList = new ArrayList<>();

        try {
            cursor = database.query(DownloadContract.TABLE_NAME, null, selection, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(cursor.getColumnIndex(DownloadContract._ID));
                    String name = cursor.getString(cursor.getColumnIndex(DownloadContract.APP_NAME));
                    String url = cursor.getString(cursor.getColumnIndex(DownloadContract.URL));
                    String path = cursor.getString(cursor.getColumnIndex(DownloadContract.LOCAL_URL));
                    int timeout = cursor.getInt(cursor.getColumnIndex(DownloadContract.TIME_OUT));

                    DownloadFileBean fileBean = new DownloadFileBean(id, name, path, url, timeout);
                    fileBean.setFileSize(cursor.getInt(cursor.getColumnIndex(DownloadContract.FILE_SIZE)));
                    fileBean.setDownloadState(cursor.getInt(cursor.getColumnIndex(DownloadContract.STATUS)));

                    apkList.add(fileBean);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            Log.e(TAG, "getDownloadedPackages() -- 或许已经下载的apk信息出错", e);

        }

        // The cursor is closed after the try rather than in finally. Because the catch handles
        // every Exception, it is still released after a query or read error.
        if (cursor != null) {
            cursor.close();
        }
        return apkList;
    }

}
