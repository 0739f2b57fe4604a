package com.elrovio.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.elrovio.camera.beauty.BaseEffectProcessor;
import com.elrovio.camera.beauty.EffectProcessor;
import com.elrovio.camera.beauty.SelfieConfirmActivity;
import com.renvozo.beautyplusme.AppDriver;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.album.provider.MediaStoreHelperTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/**
 * The album lists the media store's pictures by folder; a picture picked in another folder
 * goes to the editor, and one whose file is gone is refused with a message. Selfie mode too (below).
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaStoreHelperTest.Images.class, MediaStore.AUTHORITY);
        MediaStoreHelperTest.Images.ROWS.clear();
        // the view-model factory keeps an earlier test's Application
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String picture(long id, String name, String bucketId, String bucket, boolean exists) throws Exception {
        File file = new File(app.getCacheDir(), name);
        if (exists) {
            Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLUE);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        MediaStoreHelperTest.Images.ROWS.add(new Object[]{id, file.getPath(), bucketId, bucket, 100L + id});
        return file.getPath();
    }

    private static RecyclerView list(View root) {
        RecyclerView list = (RecyclerView) root;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void picksAPictureByFolderForTheEditorAndRefusesOneThatIsGone() throws Exception {
        picture(2, "gone.jpg", "7", "Camera", false);
        picture(1, "cat.jpg", "7", "Camera", true);
        String shot = picture(3, "shot.jpg", "9", "Screenshots", true);
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class,
                new Intent(app, AlbumActivity.class).putExtra(AlbumActivity.EXTRA_FROM, AlbumActivity.FROM_BEAUTY)).setup().get();
        ViewGroup content = album.findViewById(R.id.album_content);
        await(() -> content.getChildCount() > 0 && ((RecyclerView) content.getChildAt(0)).getAdapter().getItemCount() == 2);
        CheckBox title = album.findViewById(R.id.cb_album_title);
        assertEquals("Camera", title.getText().toString());

        // the first folder's newest picture has lost its file
        list(content.getChildAt(0)).findViewHolderForAdapterPosition(0).itemView.performClick();
        String refused = app.getString(R.string.image_bad);
        await(() -> ShadowToast.showedToast(refused));
        assertTrue(ShadowToast.showedToast(refused));
        assertNull(shadowOf(album).getNextStartedActivity());

        title.setChecked(true);
        ViewGroup selector = album.findViewById(R.id.album_selector_content);
        await(() -> selector.getChildCount() > 0 && ((RecyclerView) selector.getChildAt(0)).getAdapter().getItemCount() == 2);
        list(selector.getChildAt(0)).findViewHolderForAdapterPosition(1).itemView.performClick();
        await(() -> "Screenshots".equals(title.getText().toString())
                && ((RecyclerView) content.getChildAt(0)).getAdapter().getItemCount() == 1);
        assertEquals(1, ((RecyclerView) content.getChildAt(0)).getAdapter().getItemCount());

        list(content.getChildAt(0)).findViewHolderForAdapterPosition(0).itemView.performClick();
        await(() -> shadowOf(album).peekNextStartedActivity() != null);
        Intent editor = shadowOf(album).getNextStartedActivity();
        assertEquals("com.elrovio.beautymain.activity.BeautyMainActivity", editor.getComponent().getClassName());
        assertEquals(shot, editor.getStringExtra("EXTRA_IMAGE_PATH"));
    }

    /** In selfie mode a picked picture is previewed; OK opens the selfie confirm screen on it and closes the album. */
    @Test
    public void aPictureConfirmedInSelfieModeGoesToTheSelfieConfirmScreen() throws Exception {
        String face = picture(1, "face.jpg", "7", "Camera", true);
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class,
                new Intent(app, AlbumActivity.class).putExtra(AlbumActivity.EXTRA_FROM, AlbumActivity.FROM_SELFIE)).setup().get();
        ViewGroup content = album.findViewById(R.id.album_content);
        await(() -> content.getChildCount() > 0 && ((RecyclerView) content.getChildAt(0)).getAdapter().getItemCount() == 1);
        list(content.getChildAt(0)).findViewHolderForAdapterPosition(0).itemView.performClick();
        ViewGroup preview = album.findViewById(R.id.fl_album_preview);
        await(() -> preview.getChildCount() > 0 && preview.getChildAt(0).getHeight() > 0);

        // the preview's OK
        AppDriver.click(((ViewGroup) ((ViewGroup) preview.getChildAt(0)).getChildAt(1)).getChildAt(1));

        Intent confirm = shadowOf(album).getNextStartedActivity();
        assertEquals(SelfieConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals(face, ((EffectProcessor) BaseEffectProcessor.getInstance()).getPhotoData().getmAlbumPhotoPath());
        assertTrue(album.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
    }

    /** A media store that answers only once it is let go, as a slow one does. */
    public static class SlowImages extends MediaStoreHelperTest.Images {
        static CountDownLatch gate;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            try {
                gate.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return super.query(uri, projection, selection, args, sort);
        }
    }

    /** The screen made again (as on a turn) while its folders are still loading shows their pictures once they come. */
    @Test
    public void picturesShowWhenTheScreenIsMadeAgainWhileTheFoldersLoad() throws Exception {
        picture(1, "cat.jpg", "7", "Camera", true);
        SlowImages.gate = new CountDownLatch(1);
        Robolectric.setupContentProvider(SlowImages.class, MediaStore.AUTHORITY);
        ActivityController<AlbumActivity> controller = Robolectric.buildActivity(AlbumActivity.class,
                new Intent(app, AlbumActivity.class).putExtra(AlbumActivity.EXTRA_FROM, AlbumActivity.FROM_BEAUTY)).setup();
        controller.recreate();
        SlowImages.gate.countDown();

        ViewGroup content = controller.get().findViewById(R.id.album_content);
        await(() -> content.getChildCount() > 0 && ((RecyclerView) content.getChildAt(0)).getAdapter().getItemCount() == 1);
        assertEquals("Camera", ((CheckBox) controller.get().findViewById(R.id.cb_album_title)).getText().toString());
        assertTrue(content.getChildCount() > 0 && content.getChildAt(0).isShown());
        assertEquals(1, ((RecyclerView) content.getChildAt(0)).getAdapter().getItemCount());
    }
}
