/*
 * Creates the SQLite file that holds download records, one table whose column names come from
 * DownloadContract. SQLiteOpenHelper runs onCreate only when the file does not yet exist. A schema
 * change therefore needs a higher DB_VERSION to reach an existing install.
 */
package com.elrovio.download.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "DataBaseHelper";

    private static final String DB_NAME = "downloadFile.db";
    private static final int DB_VERSION = 1;
    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);

    }
    @Override
    public void onCreate(SQLiteDatabase db) {

        // The statement is built piece by piece. The appended spaces and commas are what separate
        // the SQL tokens, so dropping one yields invalid SQL at first open.
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE").append(" ").append(DownloadContract.TABLE_NAME).append(" ");
        sql.append("(").append(" ");
        sql.append(DownloadContract._ID).append(" ").append("INTEGER").append(" ").append("PRIMARY KEY").append(",");
        sql.append(DownloadContract.APP_NAME).append(" ").append("TEXT").append(", ");
        sql.append(DownloadContract.FILE_SIZE).append(" ").append("TEXT").append(", ");
        sql.append(DownloadContract.URL).append(" ").append("TEXT").append(", ");
        sql.append(DownloadContract.STATUS).append(" ").append("INTEGER").append(", ");
        sql.append(DownloadContract.TIME_OUT).append(" ").append("INTEGER").append(", ");
        // When an insert omits create_time, it defaults to the current UTC time shifted by a fixed
        // +8 hours. It is stored as 'YYYY-MM-DD HH:MM:SS' text, which sorts chronologically as a
        // plain string.
        sql.append(DownloadContract.CREATE_TIME).append(" ").append("DATETIME").append(" ").append("DEFAULT").append(" ");
        sql.append("(").append("datetime('now','+8 hour')").append(")").append(", ");
        sql.append(DownloadContract.LOCAL_URL).append(" ").append("TEXT").append(" ").append(")").append(";");

        String sqlStr = sql.toString();

        db.execSQL(sqlStr);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
