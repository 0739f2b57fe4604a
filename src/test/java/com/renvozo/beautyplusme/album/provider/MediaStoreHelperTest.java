package com.renvozo.beautyplusme.album.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.elrovio.album.provider.BucketInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The album reads the device's media store: the folders that hold images (newest first,
 * with their counts), the images of one folder and the file behind an image's uri; an empty media
 * store loads no folder and reports the end of loading with nothing found.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaStoreHelperTest {

    /** The media store of the test device: images as rows of _id, _data, bucket and date. */
    public static class Images extends ContentProvider {
        public static final List<Object[]> ROWS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            String id = uri.getPathSegments().size() > 3 ? uri.getLastPathSegment() : null;
            for (Object[] row : ROWS) {
                boolean match = (id == null || id.equals(String.valueOf(row[0])))
                        && (args == null || args[0].equals(row[2]));
                if (match) {
                    Object[] values = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        values[i] = value(row, projection[i]);
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        private static Object value(Object[] row, String column) {
            switch (column) {
                case MediaStore.Images.Media._ID: return row[0];
                case MediaStore.Images.Media.DATA: return row[1];
                case MediaStore.Images.Media.BUCKET_ID: return row[2];
                case MediaStore.Images.Media.BUCKET_DISPLAY_NAME: return row[3];
                case MediaStore.Images.Media.DATE_MODIFIED: return row[4];
                default: return 100;
            }
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        /** The listed picture's file, read-only (an image's content uri opens it, as the media store's does). */
        @Override
        public android.os.ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            for (Object[] row : ROWS) {
                if (String.valueOf(row[0]).equals(uri.getLastPathSegment())) {
                    return android.os.ParcelFileDescriptor.open(new File((String) row[1]), android.os.ParcelFileDescriptor.MODE_READ_ONLY);
                }
            }
            throw new java.io.FileNotFoundException(uri.toString());
        }

        /** A picture the app adds (its file's path in DATA) is listed first, in its folder's bucket. */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            String path = values.getAsString(MediaStore.Images.Media.DATA);
            if (path == null) {
                return null;
            }
            File file = new File(path);
            long id = ROWS.size() + 1;
            ROWS.add(0, new Object[]{id, path, String.valueOf(file.getParent().hashCode()), file.getParentFile().getName(),
                    file.lastModified() / 1000});
            return android.content.ContentUris.withAppendedId(uri, id);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static String image(Context context, String dir, String name) throws Exception {
        File folder = new File(context.getCacheDir(), dir);
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF});
        }
        return file.getAbsolutePath();
    }

    @Test
    public void foldersAndImagesComeFromTheMediaStore() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(Images.class, MediaStore.AUTHORITY);
        Images.ROWS.clear();
        final List<BucketInfo> buckets = new ArrayList<>();
        final boolean[] emptyEnd = new boolean[1];
        MediaStoreHelper.BucketLoadCallback callback = new MediaStoreHelper.BucketLoadCallback() {
            @Override
            public void onBucketsLoaded(List<BucketInfo> list) {
                buckets.addAll(list);
            }

            @Override
            public void onLoadFinished(boolean nothingFound) {
                emptyEnd[0] = nothingFound;
            }

            @Override
            public boolean isCancelled() {
                return false;
            }
        };

        MediaStoreHelper.loadBuckets(context, callback);
        assertTrue(buckets.isEmpty());
        assertTrue(emptyEnd[0]);

        String camera = image(context, "Camera", "a.jpg");
        Images.ROWS.add(new Object[]{3L, camera, "11", "Camera", 300L});
        Images.ROWS.add(new Object[]{2L, image(context, "Download", "b.jpg"), "22", "Download", 200L});
        Images.ROWS.add(new Object[]{1L, image(context, "Camera", "c.jpg"), "11", "Camera", 100L});
        MediaStoreHelper.loadBuckets(context, callback);
        assertEquals(2, buckets.size());
        assertEquals("Camera", buckets.get(0).getDirName());
        assertEquals(2, buckets.get(0).getDirItemNum());
        assertEquals(new File(camera).getParent(), buckets.get(0).getDirPath());
        assertEquals(false, emptyEnd[0]);

        List<ImageItem> images = MediaStoreHelper.getImagesInBucket(context, "11");
        assertEquals(2, images.size());
        assertEquals(camera, images.get(0).getPath());
        assertEquals(camera, MediaStoreHelper.getImagePathFromUri(context, images.get(0).getUri()));
    }
}
