/*
 * ContentProvider used only for its startup hook. When Android attaches and creates it, it first
 * checks that its manifest authority matches the package, then runs AccountHelper.initialize with
 * the provider's context and logs the outcome. It serves no data: query, getType, insert, delete
 * and update do nothing.
 */
package com.renvozo.remote.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;

import remote.core.app.AccountHelper;

/**
 * 在创建时初始化RemoteApp
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class RemoteInitProvider extends ContentProvider {

    private static final String TAG = "InitProvider";

    /**
     * 必须和AndroidManifest.xml中android:authorities保持一致，需要增加后缀名
     */
    @VisibleForTesting
    static final String AUTHORITY_FORMAT = "%s.remoteinitprovider";

    @Override
    public void attachInfo(@NonNull Context context, @NonNull ProviderInfo info) {
        // Validation runs before super.attachInfo, so a mismatched authority throws before the
        // provider is attached.
        validateAuthority(context, info);
        super.attachInfo(context, info);
    }


    @Override
    public boolean onCreate() {
        if (AccountHelper.initialize(getContext()) == null) {
            Log.i(TAG, "RemoteApp initialization unsuccessful");
        } else {
            Log.i(TAG, "RemoteApp initialization successful");
        }
        // Returns false whatever the initialization outcome; a null result from initialize is only
        // logged.
        return false;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return null;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        // Stores nothing and returns Uri.EMPTY instead of a row Uri.
        return Uri.EMPTY;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    private static void validateAuthority(Context context, @NonNull ProviderInfo info) {
        // For package a.b, the required authority is a.b.remoteinitprovider, and any other
        // manifest value throws IllegalStateException.
        String authority = String.format(AUTHORITY_FORMAT, context.getPackageName());

        if (!authority.equals(info.authority)) {
            throw new IllegalStateException(
                    "Incorrect provider authority in manifest. Most likely due to a "
                            + "missing applicationId variable in application's build.gradle.");
        }
    }
}
