/*
 * Exposes the download_file table through a ContentProvider with two URI forms under AUTHORITY:
 * the whole table, and one row addressed by a numeric id suffix. Each operation matches the URI
 * with uriMatcher, gets a database from DatabaseHelper and runs its statement on download_file.
 * Item URIs put an _id condition in front of any caller selection. delete() and update() notify
 * observers of the given URI, insert() notifies for the new row's URI, and query() registers its
 * cursor on the requested URI.
 */
package com.elrovio.download.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.v4.database.DatabaseUtilsCompat;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * 数据库提供者类
 */
public class DatabaseProvider extends ContentProvider {

    public static final String AUTHORITY = "com.elrovio.beautyplus.download.DatabaseProvider";

    private DatabaseHelper dbHelper;

    /**
     * Dwonload_file表内容
     */
    private static final int DOWNLOAD_FILE_CODE = 1;

    /**
     * 下载的文件的id
     */
    private static final int DOWNLOAD_FILE_ID_CODE = 2;


    /**
     * "#" matches only a numeric path segment, so download_file/abc matches neither pattern and
     * every operation throws IllegalArgumentException for it.
     */
    private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    {
        uriMatcher.addURI(AUTHORITY, "download_file", DOWNLOAD_FILE_CODE);
        uriMatcher.addURI(AUTHORITY, "download_file/#", DOWNLOAD_FILE_ID_CODE);
    }

    /**
     * Identity column map for query(). Requested columns must be among these seven keys or
     * SQLiteQueryBuilder throws, and a null projection selects all seven.
     */
    private final HashMap<String, String> projectionMap;

    {
        projectionMap = new HashMap<>();
        projectionMap.put("_id", "_id");
        projectionMap.put("app_name", "app_name");
        projectionMap.put("file_size", "file_size");
        projectionMap.put("url", "url");
        projectionMap.put("local_url", "local_url");
        projectionMap.put("status", "status");
        projectionMap.put("create_time", "create_time");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String finalWhere;

        int count;

        switch (uriMatcher.match(uri)) {
            case DOWNLOAD_FILE_CODE:
                count = db.delete("download_file", selection, selectionArgs);
                break;
            case DOWNLOAD_FILE_ID_CODE:

                // For .../download_file/5 with selection "status=?", the result is "(_id = 5) AND
                // (status=?)". An empty selection leaves just "_id = 5", and selectionArgs fill
                // only the caller's placeholders.
                finalWhere = "_id = " + ContentUris.parseId(uri);

                finalWhere = DatabaseUtilsCompat.concatenateWhere(finalWhere, selection);
                count = db.delete("download_file", finalWhere, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Observers are notified even when count is 0.
        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }

    @Override
    public String getType(Uri uri) {

        switch (uriMatcher.match(uri)) {
            case DOWNLOAD_FILE_ID_CODE:
                return "vnd.android.cursor.item/vnd.play.download_file";
            case DOWNLOAD_FILE_CODE:
                return "vnd.android.cursor.dir/vnd.play.download_file";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        // Only the collection URI accepts inserts; an item URI throws, since SQLite assigns the
        // row id.
        if (uriMatcher.match(uri) != DOWNLOAD_FILE_CODE) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        ContentValues values = initialValues != null ? new ContentValues(initialValues) : new ContentValues();

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        long row = db.insert("download_file", null, values);
        // SQLiteDatabase.insert() returns -1 on failure, and that case and a row id of 0 both end
        // in the SQLException below. Otherwise the new row's URI is DownloadContract.CONTENT_URI
        // with the id appended.
        if (row > 0) {
            Uri insertedUri = ContentUris.withAppendedId(DownloadContract.CONTENT_URI, row);

            getContext().getContentResolver().notifyChange(insertedUri, null);
            return insertedUri;
        }

        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public boolean onCreate() {
        dbHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("download_file");

        String finalSortOrder;

        switch (uriMatcher.match(uri)) {
            case DOWNLOAD_FILE_CODE:
                queryBuilder.setProjectionMap(projectionMap);
                break;
            case DOWNLOAD_FILE_ID_CODE:
                queryBuilder.setProjectionMap(projectionMap);
                queryBuilder.appendWhere("_id=?");
                // The appended "_id=?" comes before the caller's selection in the final WHERE, so
                // the id must be the first argument. For .../download_file/5 with args ["2"], the
                // array becomes ["5", "2"].
                selectionArgs = selectionArgs == null ? new String[]{uri.getLastPathSegment()}
                        : DatabaseUtilsCompat.appendSelectionArgs(new String[]{uri.getLastPathSegment()}, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // With no sort order given, rows come newest first by create_time.
        if (TextUtils.isEmpty(sortOrder)) {
            finalSortOrder = "create_time DESC";
        } else {
            finalSortOrder = sortOrder;
        }

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, finalSortOrder);
        // The cursor watches this URI and its descendants, so a cursor on the table URI is also
        // told of changes made through item URIs.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String finalWhere;

        int count;

        switch (uriMatcher.match(uri)) {
            case DOWNLOAD_FILE_CODE:
                count = db.update("download_file", values, selection, selectionArgs);
                break;
            case DOWNLOAD_FILE_ID_CODE:
                // Same id-plus-selection construction as delete(): the id is taken from the URI
                // and written into the SQL text, not bound as an argument.
                finalWhere = "_id = " + ContentUris.parseId(uri);

                finalWhere = DatabaseUtilsCompat.concatenateWhere(finalWhere, selection);

                count = db.update("download_file", values, finalWhere, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }
}
