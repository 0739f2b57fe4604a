package com.elrovio.puzzle.patchedworld.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.elrovio.beautyplus.util.PathUtils;
import com.elrovio.mypage.MyPageAlbumActivity;
import com.renvozo.beautyplusme.AppDriver;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.album.provider.MediaStoreHelperTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Two pictures picked in the album's collage mode open the collage screen; the
 * second layout shows them side by side, a picture dragged onto the other cell swaps them, and
 * save writes the collage made of them, which its share page shares. Leaving with an unsaved edit asks first; one picture
 * is too few for a collage.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PuzzleActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaStoreHelperTest.Images.class, MediaStore.AUTHORITY);
        MediaStoreHelperTest.Images.ROWS.clear();
        ShadowStatFs.registerStats(app.getFilesDir(), 100000, 50000, 50000);
        // the view-model factory keeps an earlier test's Application
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
    }

    @After
    public void tearDown() throws Exception {
        // the share's file provider keeps this test's folders (a static cache): the next test's app has its own
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void photo(long id, int color) throws Exception {
        File file = new File(PathUtils.getAlbumPath(), "photo_" + id + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // the app's pictures folder is one bucket, as the album tests name it
        MediaStoreHelperTest.Images.ROWS.add(new Object[]{id, file.getPath(), "works", "Pictures", 100L + id});
    }

    /** The album from the home in its collage mode, the first pictures of the list picked. */
    private MyPageAlbumActivity pickInAlbum(int picked) throws Exception {
        photo(1, Color.RED);
        photo(2, Color.BLUE);
        Intent home = new Intent(app, MyPageAlbumActivity.class).putExtra("EXTRA_FROM_HOME", true).putExtra("EXTRA_FROM", 4);
        MyPageAlbumActivity album = Robolectric.buildActivity(MyPageAlbumActivity.class, home).setup().get();
        RecyclerView list = album.findViewById(R.id.album_list);
        await(() -> list.getAdapter().getItemCount() == 2);
        album.findViewById(R.id.puzzle_entry).performClick();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        ViewGroup bar = album.findViewById(R.id.puzzle_selected);
        for (int i = 0; i < picked; i++) {
            int count = i + 1;
            ((FrameLayout) list.findViewHolderForAdapterPosition(i).itemView).getChildAt(0).performClick();
            await(() -> bar.getChildCount() == count);
        }
        album.findViewById(R.id.puzzle_start).performClick();
        return album;
    }

    /** Two pictures picked: the collage screen. */
    private PuzzleActivity openCollage() throws Exception {
        MyPageAlbumActivity album = pickInAlbum(2);
        Intent collage = shadowOf(album).getNextStartedActivity();
        assertEquals(PuzzleActivity.class.getName(), collage.getComponent().getClassName());
        PuzzleActivity activity = Robolectric.buildActivity(PuzzleActivity.class, collage).setup().get();
        ImageView view = activity.findViewById(R.id.puzzle_view);
        await(() -> view.getDrawable() != null);
        return activity;
    }

    private static int colorAt(Bitmap bitmap, float u, float v) {
        return bitmap.getPixel((int) (bitmap.getWidth() * u), (int) (bitmap.getHeight() * v));
    }

    private static int shownAt(ImageView view, float u, float v) {
        return colorAt(((BitmapDrawable) view.getDrawable()).getBitmap(), u, v);
    }

    private static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 40 && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
    }

    /** Drags from one point of the shown collage (as shares of it) to another. */
    private static void drag(ImageView view, float u1, float v1, float u2, float v2) {
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        float[] points = {u1 * shown.getWidth(), v1 * shown.getHeight(), u2 * shown.getWidth(), v2 * shown.getHeight()};
        view.getImageMatrix().mapPoints(points);
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, points[0] + view.getPaddingLeft(), points[1] + view.getPaddingTop(), 0);
        MotionEvent up = MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, points[2] + view.getPaddingLeft(), points[3] + view.getPaddingTop(), 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void picturesMakeACollageWhoseCellsSwapAndWhichIsSaved() throws Exception {
        PuzzleActivity activity = openCollage();
        ImageView view = activity.findViewById(R.id.puzzle_view);
        // the second layout: the pictures side by side
        RecyclerView layouts = activity.findViewById(R.id.rv_template);
        layouts.getChildAt(1).performClick();
        await(() -> !near(shownAt(view, 0.25f, 0.5f), shownAt(view, 0.75f, 0.5f)));
        int left = shownAt(view, 0.25f, 0.5f);
        int right = shownAt(view, 0.75f, 0.5f);
        assertTrue(near(Color.BLUE, left) && near(Color.RED, right) || near(Color.RED, left) && near(Color.BLUE, right));
        assertTrue(near(left, shownAt(view, 0.25f, 0.1f)));

        // the left picture dropped on the right cell: they swap
        drag(view, 0.25f, 0.5f, 0.75f, 0.5f);
        assertTrue(near(right, shownAt(view, 0.25f, 0.5f)));
        assertTrue(near(left, shownAt(view, 0.75f, 0.5f)));

        activity.findViewById(R.id.iv_save).performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("BaseShareFragment") != null);
        Fragment share = activity.getSupportFragmentManager().findFragmentByTag("BaseShareFragment");
        assertNotNull(share);
        File saved = new File(share.getArguments().getString("EXTRA_SAVE_PIC_PATH"));
        assertTrue(saved.isFile());
        Bitmap collage = BitmapFactory.decodeFile(saved.getPath());
        // the first proportion, 3:4, the swapped pictures in its cells
        assertEquals(collage.getHeight() * 3, collage.getWidth() * 4);
        assertTrue(near(right, colorAt(collage, 0.25f, 0.5f)));
        assertTrue(near(left, colorAt(collage, 0.75f, 0.5f)));

        // shared from its share page: the first app of its row is sent the saved collage itself
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView platforms = share.getView().findViewById(R.id.rv_share_platform);
        AppDriver.click(platforms.getChildAt(0));
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.instagram.android", sent.getPackage());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = app.getContentResolver().openInputStream(stream)) {
            assertTrue(Arrays.equals(Files.readAllBytes(saved.toPath()), in.readAllBytes()));
        }
    }

    @Test
    public void leavingAfterASwapAsksFirst() throws Exception {
        PuzzleActivity activity = openCollage();
        ImageView view = activity.findViewById(R.id.puzzle_view);
        drag(view, 0.5f, 0.25f, 0.5f, 0.75f);

        activity.findViewById(R.id.iv_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void onePictureIsTooFewForACollage() throws Exception {
        MyPageAlbumActivity album = pickInAlbum(1);
        assertFalse(album.findViewById(R.id.puzzle_start).isEnabled());
        assertNull(shadowOf(album).getNextStartedActivity());
    }
}
