package com.renvozo.beautyplusme.beautify.activity;

import static com.renvozo.beautyplusme.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.album.AlbumActivity;
import com.renvozo.beautyplusme.album.provider.MediaStoreHelperTest;
import com.renvozo.beautyplusme.beautify.nativecontroller.BeautifyManager;
import com.renvozo.beautyplusme.navigation.NavigationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * From the start: the navigation screen's beautify button asks for storage, the album lists the
 * media store's images, a tapped picture opens in the photo editor.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "com.renvozo.core")
public class BeautifyChainTest {

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Intent next(Activity from) throws InterruptedException {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void beautifyFromNavigationThroughTheAlbumToTheEditor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaStoreHelperTest.Images.class, MediaStore.AUTHORITY);
        Bitmap bitmap = Bitmap.createBitmap(90, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(230, 190, 160));
        File photo = new File(app.getCacheDir(), "DCIM/portrait.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        MediaStoreHelperTest.Images.ROWS.clear();
        MediaStoreHelperTest.Images.ROWS.add(new Object[]{1L, photo.getAbsolutePath(), "7", "Camera", 100L});

        NavigationActivity navigation = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        navigation.findViewById(R.id.iv_navigation_beautify).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(navigation).getLastRequestedPermission();
        // The device's dialog grants the whole storage group (read with write).
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        navigation.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        idle();

        Intent albumIntent = next(navigation);
        assertEquals(AlbumActivity.class.getName(), albumIntent.getComponent().getClassName());
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, albumIntent).setup().get();
        idle();
        RecyclerView grid = album.findViewById(R.id.rv_album);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        View root = album.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        View cell = grid.getChildAt(0);
        tap(grid, cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f);
        idle();

        Intent editorIntent = next(album);
        assertEquals(BeautyMainActivity.class.getName(), editorIntent.getComponent().getClassName());
        BeautyMainActivity editor = Robolectric.buildActivity(BeautyMainActivity.class, editorIntent).setup().get();
        idle();
        waitFor(() -> ((android.widget.ImageView) editor.findViewById(R.id.iv_beauty_main_image)).getDrawable() != null
                && BeautifyManager.getInstance().getRealBitmap() != null);
        assertTrue(((android.widget.ImageView) editor.findViewById(R.id.iv_beauty_main_image)).getDrawable() != null);
        assertEquals(90, BeautifyManager.getInstance().getRealBitmap().getImage().getWidth());
    }
}
