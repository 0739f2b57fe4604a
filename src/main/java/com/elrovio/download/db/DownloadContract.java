/*
 * Names the download table, its columns, its MIME types and its content URIs, shared by
 * DatabaseHelper and DownloadDaoImpl. _ID comes from BaseColumns. An instance also wraps a
 * DatabaseHelper built from the given context.
 */
package com.elrovio.download.db;

import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

public class DownloadContract implements BaseColumns {

    public static final String TABLE_NAME = "download_file";

    public static final String APP_NAME = "app_name";                   // 文件名称
    public static final String FILE_SIZE = "file_size";                 // 文件大小
    public static final String URL = "url";                             // 远程下载的url
    public static final String LOCAL_URL = "local_url";                       // 下载到本地的全路径
    public static final String STATUS = "status";                       // 该资源的下载状态
    public static final String CREATE_TIME = "create_time";             // 该资源第一次插入数据库的时间
    public static final String TIME_OUT = "time_out";                   // 超时时间

    /**
     * 多条数据
     */
    public static final String CONTENT_TYPE_DIR = "vnd.android.cursor.dir/vnd.play.download_file";

    /**
     * 单条数据
     */
    public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.play.download_file";


    /**
     * Sort clause used by the DAO's downloading and waiting queries. Because create_time is
     * sortable text, the most recently inserted rows come first.
     */
    public static final String ORDER_CREATE_TIME_DESC = CREATE_TIME + " " + "DESC";

    /**
     * The two URIs differ only by the trailing slash and point at the same table path under one
     * provider authority.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.elrovio.beautyplus.download"
            + ".DatabaseProvider"
            + "/"
            + TABLE_NAME);
    public static final Uri CONTENT_URI_WITH_SLASH = Uri.parse("content://com.elrovio.beautyplus.download"
            + ".DatabaseProvider"
            + "/"
            + TABLE_NAME
            + "/");

    private DatabaseHelper dbHelper;

    /**
     * Each instance creates its own helper. DownloadDaoImpl builds a separate one instead of using
     * this.
     */
    public DownloadContract(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    public DatabaseHelper getDatabaseHelper() {
        return dbHelper;
    }
}
