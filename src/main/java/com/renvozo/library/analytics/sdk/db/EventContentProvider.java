/*
 * Serves a content provider that stores analytics events and sessions in SQLite and keeps global
 * parameters and geo-location data in memory. onCreate builds the URI table from the package name
 * plus AUTHORITY_SUFFIX and then opens the database on a background task, so each database path
 * first checks dbHelper and returns null, 0 or 1 until it is ready. Every database read and write
 * runs under the EventContentProvider class lock. insert stamps each event with the newest session
 * id, a fresh log id and the current location. delete prunes session rows that no longer have
 * events, keeping the newest one.
 */
package com.renvozo.library.analytics.sdk.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvozo.library.analytics.sdk.content.ContentManager;
import com.renvozo.library.analytics.sdk.content.ContentStore;
import com.renvozo.library.analytics.sdk.db.util.ColumnFilter;
import com.renvozo.library.analytics.sdk.thread.AsyncExecutor;
import com.renvozo.library.analytics.sdk.log.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class EventContentProvider extends ContentProvider {

    private static final String TAG = "EventContentProvider";


    private static final String COLUMN_NAME_EVENT_ID = "event_id";
    private static final String COLUMN_NAME_EVENT_TYPE = "event_type";
    private static final String COLUMN_NAME_EVENT_SOURCE = "event_source";
    private static final String COLUMN_NAME_EVENT_PRIORITY = "event_priority";
    private static final String COLUMN_NAME_EVENT_TIME = "time";
    private static final String COLUMN_NAME_EVENT_DURATION = "duration";
    private static final String COLUMN_NAME_EVENT_PARAMS = "params";
    private static final String COLUMN_NAME_EVENT_PERSISTENT = "event_persistent";
    private static final String COLUMN_NAME_EVENT_LOG_ID = "event_log_id";
    private static final String COLUMN_NAME_DEVICE_INFO = "device_info";
    private static final String COLUMN_NAME_SESSION_INFO_ID = "session_id";
    private static final String COLUMN_NAME_SWITCH_STATE = "switch_state";
    private static final String COLUMN_NAME_PERMISSION_STATE = "permission_state";
    private static final String COLUMN_NAME_WIFI_BSSID = "bssid";
    private static final String COLUMN_NAME_GEO_LOCATION = "geo_location_info";

    /**
     * Also used as the events table name in SQL, the joined query and insert/update/delete calls.
     */
    public static final String PATH_EVENTS = "events";
    /**
     * "#" makes UriMatcher accept only a numeric second segment, which parseCallId then reads.
     */
    public static final String PATH_EVENT_ID = "events/#";


    public static final String PATH_SESSIONS = "sessionsf";
    public static final String PATH_GEO_LOCATION = "geolocationinfo";


    // Table name of the sessions table; differs from the URI path
    private static final String TABLE_SESSIONS = "sessions";
    private static final String SESSION_ID = "session_id";
    private static final String SESSION_DATETIME_VALUE = "session_value";


    /**
     * Default row cap for an events query with no "limit" parameter.
     */
    public static final int MAX_QUERY_LIMIT = 64;
    public static final String AUTHORITY_SUFFIX = ".analytics.FirebaseEventDbProvider";

    private static final int MATCH_EVENTS = 1;
    private static final int MATCH_EVENT_ID = 2;


    /**
     * Set only by the background task started in onCreate, so it stays null for a short time after
     * start and is null for good if that task throws.
     */
    private DatabaseHelper dbHelper;
    public volatile ContentStore contentStore;
    private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Identity maps of the accepted column names for each table, filled in onCreate and passed to
     * ColumnFilter together with incoming values.
     */
    private final HashMap<String, String> eventProjectionMap = new HashMap<>();
    private final HashMap<String, String> sessionProjectionMap = new HashMap<>();
    /**
     * Global parameters and location live only in memory here; global parameters are also written
     * out as a string under "global_params" after each change.
     */
    private GlobalParams globalParams = new GlobalParams();
    private GeoLocationInfo geoLocation = new GeoLocationInfo();
    /**
     * Assigned in onCreate, so it stays null until the provider has been created.
     */
    public static volatile EventContentProvider instance;

    public static final String PATH_EVENTS_PARAMS = "eventsparams";
    public static final String PATH_APP_GLOBAL_PARAMS = "appglobalparams";
    private static final int MATCH_EVENTS_PARAMS = 3;
    private static final int MATCH_APP_GLOBAL_PARAMS = 4;
    private static final int MATCH_SESSIONS = 5;
    private static final int MATCH_GEO_LOCATION = 6;

    /**
     * Reads the second path segment, e.g. "events/42" gives 42. A segment of only digits that is
     * too large for a long, such as twenty nines, fails Long.parseLong and comes out as
     * IllegalArgumentException.
     */
    private long parseCallId(Uri uri) {
        try {
            return Long.parseLong(uri.getPathSegments().get(1));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid call id in uri: " + uri, e);
        }
    }

    /**
     * Hands every call() to the ContentManager singleton with the same arguments, and returns null
     * when none exists yet.
     */
    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        ContentManager contentManager = ContentManager.getInstance();
        if (contentManager == null) {
            return null;
        }
        return contentManager.handleCall(contentManager, method, arg, extras);
    }

    /**
     * Sessions and geo location reject deletes; global parameters are removed by the keys in
     * selectionArgs, and the number removed is returned.
     */
    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        int ret = 0;
        int match = uriMatcher.match(uri);
        if (MATCH_SESSIONS == match) {
            throw new UnsupportedOperationException("Teemo does not support delete for " + uri);
        } else if (MATCH_GEO_LOCATION == match) {
            throw new UnsupportedOperationException("Teemo does not support delete for " + uri);
        } else if (MATCH_APP_GLOBAL_PARAMS == match) {
            ret = globalParams.removeParams(selectionArgs);
            DeviceInfoUtil.saveParam("global_params", globalParams.toString());
        } else {
            // Returns 0 before the database exists, so deletes made that early are dropped.
            if (dbHelper == null) {
                return 0;
            }
            synchronized (EventContentProvider.class) {
                SQLiteDatabase db = dbHelper.getWritableDb();
                if (MATCH_EVENT_ID == match) {
                    // Limits the delete to one row and keeps any caller filter, e.g. "(_id=42) AND
                    // (time < ?)".
                    selection = buildIdSelection(uri)
                            + (selection == null || selection.isEmpty() ? "" : " AND (" + selection + ")");
                }
                ret = db.delete(PATH_EVENTS, selection, selectionArgs);
                // Removes sessions that no events refer to, except the one with the highest id.
                // Example: sessions 1, 2, 3 with events only in 2 leaves 3 and 1 unreferenced;
                // ordered descending that is 3, 1, and "offset 1" skips 3, so only 1 goes. This
                // keeps the current session row alive.
                String sql = "delete FROM " + TABLE_SESSIONS + " WHERE " + SESSION_ID +
                        " IN  (SELECT " + SESSION_ID + " FROM " + TABLE_SESSIONS + " WHERE " + SESSION_ID + " NOT IN (SELECT distinct " + SESSION_ID + " FROM " + PATH_EVENTS + " WHERE " + SESSION_ID + " NOT NULL ) ORDER BY " + SESSION_ID + " DESC limit -1 offset 1 );";
                db.execSQL(sql);
            }
        }
        return ret;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        String type = null;
        switch (uriMatcher.match(uri)) {

            case MATCH_EVENTS:
                type = "vnd.android.cursor.dir/events";
                break;

            case MATCH_EVENT_ID:
            case MATCH_EVENTS_PARAMS:
                type = "vnd.android.cursor.item/events";
                break;

            case MATCH_APP_GLOBAL_PARAMS:
                type = "vnd.android.cursor.item/appglobalparam";
                break;

            case MATCH_SESSIONS:
                type = "vnd.android.cursor.item/sessions";
                break;

            case MATCH_GEO_LOCATION:
                type = "vnd.android.cursor.item/geolocationinfo";
                break;

            case UriMatcher.NO_MATCH:
                throw new IllegalArgumentException("Invalid URI: " + uri);

        }
        return type;
    }

    /**
     * Null values return null and change nothing. Session rows go straight into the sessions
     * table; any URI other than sessions, global parameters or geo location is treated as an event
     * insert.
     */
    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        if (values == null) {
            return null;
        }

        SQLiteDatabase db;
        Uri ret;
        int code = uriMatcher.match(uri);
        if (MATCH_SESSIONS == code) {
            synchronized (EventContentProvider.class) {
                if (dbHelper == null) {
                    return null;
                }
                db = dbHelper.getWritableDb();
                ColumnFilter.filter(sessionProjectionMap, values);
                long id = db.insert(TABLE_SESSIONS, null, values);
                // SQLiteDatabase.insert returns -1 on failure, so only a positive row id produces
                // a URI such as ".../sessionsf/7".
                if (id > 0) {
                    ret = ContentUris.withAppendedId(uri, id);
                } else {
                    ret = null;
                }
            }

        } else if (MATCH_APP_GLOBAL_PARAMS == code) {
            throw new UnsupportedOperationException("Teemo does not support insert for " + uri);

        } else if (MATCH_GEO_LOCATION == code) {
            throw new UnsupportedOperationException("Teemo does not support insert for " + uri);
        } else {
            // Device info is added only for a positive event type and only when the caller did not
            // supply it, so a caller's value is never replaced.
            int eventType = values.getAsInteger(COLUMN_NAME_EVENT_TYPE);
            if (eventType > 0) {
                if (!values.keySet().contains(COLUMN_NAME_DEVICE_INFO)) {
                    values.put(COLUMN_NAME_DEVICE_INFO, getEventDeviceInfo());
                }
            }

            synchronized (EventContentProvider.class) {
                if (dbHelper == null) {
                    return null;
                }
                db = dbHelper.getWritableDb();

                ColumnFilter.filter(eventProjectionMap, values);

                // Takes the highest session id, which is the row onCreate inserted for this
                // process; longForQuery needs at least one session row to return a value.
                String sql = "select " + SESSION_ID + " from " + TABLE_SESSIONS + " order by " + SESSION_ID + " desc limit 1";
                long sessionId = DatabaseUtils.longForQuery(db, sql, null);
                values.put(COLUMN_NAME_SESSION_INFO_ID, sessionId);
                // These three are set after ColumnFilter runs, so they are always part of the
                // stored row.
                values.put(COLUMN_NAME_EVENT_LOG_ID, EventLogIds.nextId());
                values.put(EventContentProvider.COLUMN_NAME_GEO_LOCATION, geoLocation.getLocationInfo());
                long id = db.insert(PATH_EVENTS, null, values);
                if (id > 0) {
                    ret = ContentUris.withAppendedId(uri, id);
                } else {
                    ret = null;
                }
            }
        }
        return ret ;
    }

    /**
     * Returns true at once, before the database is ready; the URI table and projection maps are
     * filled here, before the background task is queued.
     */
    @Override
    public boolean onCreate() {
        instance = this;
        final Context context = getContext();
        // Example: a package "com.example.app" gives the authority
        // "com.example.app.analytics.FirebaseEventDbProvider".
        final String authority = getContext().getPackageName() + AUTHORITY_SUFFIX;

        uriMatcher.addURI(authority, PATH_EVENTS, MATCH_EVENTS);

        uriMatcher.addURI(authority, PATH_EVENT_ID, MATCH_EVENT_ID);

        uriMatcher.addURI(authority, PATH_EVENTS_PARAMS, MATCH_EVENTS_PARAMS);

        uriMatcher.addURI(authority, PATH_APP_GLOBAL_PARAMS, MATCH_APP_GLOBAL_PARAMS);

        uriMatcher.addURI(authority, PATH_GEO_LOCATION, MATCH_GEO_LOCATION);

        uriMatcher.addURI(authority, PATH_SESSIONS, MATCH_SESSIONS);

        eventProjectionMap.put(BaseColumns._ID, BaseColumns._ID);
        eventProjectionMap.put(COLUMN_NAME_EVENT_ID, COLUMN_NAME_EVENT_ID);
        eventProjectionMap.put(COLUMN_NAME_EVENT_TYPE, COLUMN_NAME_EVENT_TYPE);
        eventProjectionMap.put(COLUMN_NAME_EVENT_SOURCE, COLUMN_NAME_EVENT_SOURCE);
        eventProjectionMap.put(COLUMN_NAME_EVENT_TIME, COLUMN_NAME_EVENT_TIME);
        eventProjectionMap.put(COLUMN_NAME_EVENT_DURATION, COLUMN_NAME_EVENT_DURATION);
        eventProjectionMap.put(COLUMN_NAME_EVENT_PARAMS, COLUMN_NAME_EVENT_PARAMS);
        eventProjectionMap.put(COLUMN_NAME_DEVICE_INFO, COLUMN_NAME_DEVICE_INFO);
        eventProjectionMap.put(COLUMN_NAME_SESSION_INFO_ID, COLUMN_NAME_SESSION_INFO_ID);
        eventProjectionMap.put(COLUMN_NAME_EVENT_PERSISTENT, COLUMN_NAME_EVENT_PERSISTENT);
        eventProjectionMap.put(COLUMN_NAME_EVENT_LOG_ID, COLUMN_NAME_EVENT_LOG_ID);
        eventProjectionMap.put(COLUMN_NAME_SWITCH_STATE, COLUMN_NAME_SWITCH_STATE);
        eventProjectionMap.put(COLUMN_NAME_PERMISSION_STATE, COLUMN_NAME_PERMISSION_STATE);
        eventProjectionMap.put(COLUMN_NAME_WIFI_BSSID, COLUMN_NAME_WIFI_BSSID);
        eventProjectionMap.put(COLUMN_NAME_GEO_LOCATION, COLUMN_NAME_GEO_LOCATION);
        eventProjectionMap.put(COLUMN_NAME_EVENT_PRIORITY, COLUMN_NAME_EVENT_PRIORITY);

        sessionProjectionMap.put(SESSION_ID, SESSION_ID);
        sessionProjectionMap.put(SESSION_DATETIME_VALUE, SESSION_DATETIME_VALUE);
        // Opens the database off the calling thread under the same class lock that every database
        // path uses, so no query sees a half-made helper.
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (EventContentProvider.class) {
                    try {
                        dbHelper = createDbHelper(context);

                        // Start a new session row for this process
                        ContentValues values = new ContentValues();
                        values.put(SESSION_DATETIME_VALUE, "");
                        dbHelper.getWritableDb().insert(TABLE_SESSIONS, null, values);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        return true;
    }

    /**
     * Only the events and single-event URIs can be queried; any other URI throws
     * IllegalArgumentException.
     */
    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        switch (uriMatcher.match(uri)) {
            case MATCH_EVENTS: {
                // With no "limit" the cap is 64 rows; "limit=0" or a negative value means no LIMIT
                // at all, and a value that is not a number throws IllegalArgumentException.
                int limit = getIntQueryParameter(uri, "limit", MAX_QUERY_LIMIT);
                return queryEventsWithSessions(selection, selectionArgs, sortOrder, limit);
            }
            case MATCH_EVENT_ID:
                // The caller's selection and args are replaced by the id match, and no limit is
                // applied.
                selection = BaseColumns._ID + "=" + parseCallId(uri);
                return queryEventsWithSessions(selection, null, sortOrder, -1);
            default:
                throw new IllegalArgumentException("Teemo does not support URL " + uri);
        }
    }

    /**
     * Sessions and events update table rows; event parameters and global parameters are saved
     * through DeviceInfoUtil; geo location is updated in memory and always counts as 1.
     */
    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {

        int code = uriMatcher.match(uri);
        int count = 0;

        if (MATCH_SESSIONS == code) {
            // Reports 1 before the database exists even though no row was written.
            if (dbHelper == null) {
                return 1;
            }
            synchronized (EventContentProvider.class) {
                SQLiteDatabase db;
                db = dbHelper.getWritableDb();
                ColumnFilter.filter(sessionProjectionMap, values);
                count = db.update(TABLE_SESSIONS, values, selection, selectionArgs);
            }

        } else if (MATCH_EVENTS_PARAMS == code) {
            // Each key is saved on its own, so the count is the number of keys, e.g. two keys
            // return 2.
            Set<String> dataList = values.keySet();
            if (dataList == null) {
                return 0;
            }
            Iterator<String> iterator = dataList.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = values.getAsString(key);
                DeviceInfoUtil.saveParam(key, value);
                count++;
            }
        } else if (MATCH_APP_GLOBAL_PARAMS == code) {
            count = globalParams.putParams(values);
            DeviceInfoUtil.saveParam("global_params", globalParams.toString());
        } else if (MATCH_GEO_LOCATION == code) {
            geoLocation.update(values);
            count = 1;
        } else {
            if (dbHelper == null) {
                return 1;
            }
            synchronized (EventContentProvider.class) {
                SQLiteDatabase db;
                db = dbHelper.getWritableDb();
                ColumnFilter.filter(eventProjectionMap, values);
                count = db.update(PATH_EVENTS, values, selection, selectionArgs);
            }
        }
        return count;
    }


    /**
     * Protected so a subclass can supply a different helper; it is called only from the background
     * task in onCreate.
     */
    protected DatabaseHelper createDbHelper(Context context) {
        return DatabaseHelper.getInstance(context);
    }

    /**
     * Joins each event to its session by session_id with a LEFT JOIN, so events whose session is
     * missing still appear, with null session columns. A null projection returns every column of
     * both tables.
     */
    private Cursor queryEventsWithSessions(@Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder, int limit) {
        SQLiteDatabase db;
        synchronized (EventContentProvider.class) {
            if (dbHelper == null) {
                return null;
            }
            db = dbHelper.getReadableDb();

            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables(PATH_EVENTS + " LEFT JOIN " + TABLE_SESSIONS + " ON "
                    + PATH_EVENTS + '.' + SESSION_ID + '=' + TABLE_SESSIONS + '.' + SESSION_ID);
            // Strict mode makes the builder check the selection, so a caller-supplied selection
            // string cannot add SQL outside the WHERE clause.
            qb.setStrict(true);
            // Any limit of 0 or less turns into no LIMIT clause; the single-id path passes -1 for
            // this.
            String limitValue = limit > 0 ? String.valueOf(limit) : null;
            Cursor cursor = qb.query(db, null, selection, selectionArgs, null, null, sortOrder, limitValue);
            return cursor;
        }
    }

    /**
     * Extracts int query parameter from Uri or returns defaultVal if parameter is missing
     */
    private int getIntQueryParameter(Uri uri, String name, int defaultVal) {
        String limitValue = uri.getQueryParameter(name);
        if (limitValue == null) {
            return defaultVal;
        } else {
            try {
                return Integer.parseInt(limitValue);
            } catch (NumberFormatException cause) {
                throw new IllegalArgumentException("Integer required for " + name +
                        " parameter but value '" + limitValue + "' was found instead.", cause);
            }
        }
    }

    @NonNull
    private String buildIdSelection(Uri uri) {
        return '(' + BaseColumns._ID + '=' + parseCallId(uri) + ')';
    }

    /**
     * Returns DeviceInfoUtil's device info for this provider's context and logs how long it took
     * in milliseconds.
     */
    public String getEventDeviceInfo() {
        long instartTime = System.currentTimeMillis();
        String data = DeviceInfoUtil.getDeviceInfo(getContext());
        Logger.debug(TAG, "TimeElapsed(%s):%sms", "getEventDeviceInfo", (System.currentTimeMillis() - instartTime));
        return data;
    }
}
