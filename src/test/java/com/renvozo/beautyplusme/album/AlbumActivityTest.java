package com.renvozo.beautyplusme.album;

import static com.renvozo.beautyplusme.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.album.provider.MediaStoreHelperTest;
import com.renvozo.beautyplusme.beautify.activity.BeautyMainActivity;
import com.renvozo.beautyplusme.navigation.NavigationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The album opened to pick a picture lists the images of the device's media store (the
 * newest folder first) and hands the picked image back to its caller; an image whose file is gone
 * is refused with a message.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String file(Application app, String name, byte[] bytes) throws Exception {
        File dir = new File(app.getCacheDir(), "DCIM");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void listsTheMediaStoreAndReturnsThePickedImage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaStoreHelperTest.Images.class, MediaStore.AUTHORITY);
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        MediaStoreHelperTest.Images.ROWS.clear();
        MediaStoreHelperTest.Images.ROWS.add(new Object[]{2L, new File(app.getCacheDir(), "deleted.jpg").getAbsolutePath(), "7", "Camera", 200L});
        String good = file(app, "good.jpg", jpeg.toByteArray());
        MediaStoreHelperTest.Images.ROWS.add(new Object[]{1L, good, "7", "Camera", 100L});

        Intent intent = new Intent(app, AlbumActivity.class).putExtra("extra_from", AlbumActivity.FROM_PICK);
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        idle();
        waitFor(() -> activity.currentBucket != null && !activity.imagesLoading);
        assertEquals("Camera", activity.currentBucket.getDirName());
        assertEquals(2, activity.images.size());

        activity.imageFragment.openPhoto(0);
        idle();
        waitFor(() -> !activity.imageClickBusy);
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(!activity.isFinishing());

        activity.imageFragment.openPhoto(1);
        idle();
        waitFor(activity::isFinishing);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(good, new File(shadow.getResultIntent().getData() == null ? ""
                : com.renvozo.beautyplusme.album.provider.MediaStoreHelper.getImagePathFromUri(app,
                shadow.getResultIntent().getData())).getAbsolutePath());
        assertTrue(activity.isFinishing());
    }

    /**
     * Storage is asked for on the album's first start; the request's dialog pauses the album and
     * the user denies it. Coming back, the album stays up without a photo grid.
     */
    @Test
    public void deniedStorageThenResumedKeepsTheAlbumUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(app, AlbumActivity.class).putExtra("extra_from", AlbumActivity.FROM_PICK);
        org.robolectric.android.controller.ActivityController<AlbumActivity> controller =
                Robolectric.buildActivity(AlbumActivity.class, intent).setup();
        controller.pause();
        controller.get().onRequestPermissionsResult(1,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        controller.resume();
        idle();
        assertTrue(!controller.get().isFinishing());
        assertEquals(null, controller.get().imageFragment);
    }

    /**
     * From the navigation screen's beautify button: the album opens on the newest folder, the
     * title opens the folder list, another folder is opened, and its picture is handed to the
     * photo editor.
     */
    @Test
    public void fromNavigationAFolderIsOpenedAndThePickGoesToTheEditor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaStoreHelperTest.Images.class, MediaStore.AUTHORITY);
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        MediaStoreHelperTest.Images.ROWS.clear();
        MediaStoreHelperTest.Images.ROWS.add(new Object[]{1L, file(app, "selfie.jpg", jpeg.toByteArray()), "7", "Camera", 200L});
        String shot = file(app, "shot.jpg", jpeg.toByteArray());
        MediaStoreHelperTest.Images.ROWS.add(new Object[]{2L, shot, "8", "Screenshots", 100L});

        Activity navigation = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        idle();
        navigation.findViewById(R.id.iv_navigation_beautify).performClick();
        idle();
        waitFor(() -> shadowOf(navigation).peekNextStartedActivity() != null);
        Intent open = shadowOf(navigation).getNextStartedActivity();
        assertEquals(AlbumActivity.FROM_ALBUM, open.getIntExtra("extra_from", 0));
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, open).setup().get();
        idle();
        waitFor(() -> album.currentBucket != null && !album.imagesLoading);
        assertEquals("Camera", album.currentBucket.getDirName());

        album.findViewById(R.id.cb_album_title).performClick();
        idle();
        ListView folders = album.findViewById(R.id.album_list);
        int screenshots = -1;
        for (int i = 0; i < folders.getCount(); i++) {
            Object item = folders.getItemAtPosition(i);
            if (item instanceof com.elrovio.album.provider.BucketInfo
                    && "Screenshots".equals(((com.elrovio.album.provider.BucketInfo) item).getDirName())) {
                screenshots = i;
            }
        }
        folders.performItemClick(folders.getChildAt(screenshots), screenshots, screenshots);
        idle();
        waitFor(() -> !album.imagesLoading);
        assertEquals("Screenshots", album.currentBucket.getDirName());

        RecyclerView grid = album.findViewById(R.id.rv_album);
        android.view.View photo = grid.getChildAt(0);
        float x = photo.getLeft() + photo.getWidth() / 2f;
        float y = photo.getTop() + photo.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle();
        waitFor(() -> shadowOf(album).peekNextStartedActivity() != null);
        Intent editor = shadowOf(album).getNextStartedActivity();
        assertEquals(BeautyMainActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(shot, editor.getStringExtra("EXTRA_IMAGE_PATH"));
    }
}
