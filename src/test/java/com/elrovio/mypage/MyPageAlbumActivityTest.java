package com.elrovio.mypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.elrovio.aieditor.AiEditorActivity;
import com.elrovio.beautyplus.util.PathUtils;
import com.elrovio.util.common.ClickThrottle;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.album.provider.MediaStoreHelperTest;
import com.renvozo.beautyplusme.web.WebEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Jobs 2 and 3: the saved works album, reached from the AI editor's mode page, lists the works and
 * hands the tapped one to the AI editor (a file that is no picture is refused); from the list, a
 * work opens large for editing, and works are selected and deleted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyPageAlbumActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaStoreHelperTest.Images.class, MediaStore.AUTHORITY);
        MediaStoreHelperTest.Images.ROWS.clear();
        // the view-model factory keeps an earlier test's Application
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        // the saved-works folders are read once a process: an earlier test's reading is stale here
        Field loaded = AlbumBucketLiveData.class.getDeclaredField("loaded");
        loaded.setAccessible(true);
        loaded.set(AlbumBucketLiveData.getInstance(), false);
        // the click throttle keeps its last click in a static field, which outlives a test
        Field lastClick = ClickThrottle.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A saved work in the app's pictures folder, known to the media store. */
    private String savedWork(long id, String name, boolean picture) throws Exception {
        File file = new File(PathUtils.getAlbumPath(), name);
        if (picture) {
            Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.RED);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } else {
            try (FileWriter out = new FileWriter(file)) {
                out.write("not a picture");
            }
        }
        MediaStoreHelperTest.Images.ROWS.add(new Object[]{id, file.getPath(), "works", "Pictures", 100L + id});
        return file.getPath();
    }

    private MyPageAlbumActivity openFromAiEditor() throws Exception {
        WebEntity deepLink = new WebEntity();
        deepLink.setMode("nightPhoto");
        AiEditorActivity modePage = Robolectric.buildActivity(AiEditorActivity.class,
                new Intent(app, AiEditorActivity.class).putExtra(AiEditorActivity.EXTRA_DEEP_LINK, deepLink)).setup().get();
        modePage.findViewById(R.id.try_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        }
        Intent albumIntent = shadowOf(modePage).getNextStartedActivity();
        MyPageAlbumActivity album = Robolectric.buildActivity(MyPageAlbumActivity.class, albumIntent).setup().get();
        RecyclerView list = album.findViewById(R.id.album_list);
        await(() -> list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return album;
    }

    private static View cell(MyPageAlbumActivity album, int position) {
        RecyclerView list = album.findViewById(R.id.album_list);
        return ((FrameLayout) list.findViewHolderForAdapterPosition(position).itemView).getChildAt(0);
    }

    @Test
    public void aiEditorPicksASavedWorkAndABrokenOneIsRefused() throws Exception {
        String broken = savedWork(2, "BP_2.jpg", false);
        String work = savedWork(1, "BP_1.jpg", true);
        MyPageAlbumActivity album = openFromAiEditor();
        assertEquals(2, ((RecyclerView) album.findViewById(R.id.album_list)).getAdapter().getItemCount());

        // newest first: the broken file is the first cell
        cell(album, 0).performClick();
        String refused = app.getString(R.string.album_image_broken);
        await(() -> ShadowToast.showedToast(refused));
        assertTrue(ShadowToast.showedToast(refused));
        assertNull(shadowOf(album).getNextStartedActivity());

        cell(album, 1).performClick();
        await(() -> shadowOf(album).peekNextStartedActivity() != null);
        Intent next = shadowOf(album).getNextStartedActivity();
        assertEquals("com.elrovio.aieditor.AiEditorProcessActivity", next.getComponent().getClassName());
        assertEquals(work, next.getStringExtra("EXTRA_AI_EDIT_IMAGE_PATH"));
        assertEquals(2, next.getIntExtra("EXTRA_AI_EDIT_MODE", -1));
        assertTrue(new File(broken).exists());
    }

    @Test
    public void aWorkOpensLargeForEditingAndSelectedWorksAreDeleted() throws Exception {
        String kept = savedWork(1, "BP_1.jpg", true);
        String deleted = savedWork(2, "BP_2.jpg", true);
        Intent intent = new Intent(app, MyPageAlbumActivity.class).putExtra("EXTRA_FROM_HOME", true);
        MyPageAlbumActivity album = Robolectric.buildActivity(MyPageAlbumActivity.class, intent).setup().get();
        RecyclerView list = album.findViewById(R.id.album_list);
        await(() -> list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        // open: the tapped work shows large, and its button opens the editor on it
        cell(album, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View edit = album.findViewById(R.id.photo_action);
        assertEquals(app.getString(R.string.album_edit), ((TextView) edit).getText().toString());
        edit.performClick();
        Intent editor = shadowOf(album).getNextStartedActivity();
        assertEquals("com.elrovio.beautymain.activity.BeautyMainActivity", editor.getComponent().getClassName());
        assertEquals(kept, editor.getStringExtra("EXTRA_IMAGE_PATH"));
        album.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, list.getVisibility());

        album.findViewById(R.id.more_button).performClick();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        // the more menu's fourth item: delete
        ((ViewGroup) menu.getContentView()).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView deleteButton = album.findViewById(R.id.delete_button);
        assertEquals(View.GONE, deleteButton.getVisibility());

        cell(album, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, deleteButton.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        deleteButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        await(() -> !new File(deleted).exists() && ShadowToast.getLatestToast() != null);

        assertFalse(new File(deleted).exists());
        assertTrue(new File(kept).exists());
        assertEquals(app.getString(R.string.x_photo_remove, "1"), ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, deleteButton.getVisibility());
    }

    @Test
    public void afterLeavingHdShareSelectAllDeletesEveryWork() throws Exception {
        for (int i = 1; i <= 16; i++) {
            savedWork(i, "BP_" + i + ".jpg", true);
        }
        Intent intent = new Intent(app, MyPageAlbumActivity.class).putExtra("EXTRA_FROM_HOME", true);
        MyPageAlbumActivity album = Robolectric.buildActivity(MyPageAlbumActivity.class, intent).setup().get();
        RecyclerView list = album.findViewById(R.id.album_list);
        await(() -> list.getAdapter().getItemCount() == 16);

        // HD share (the more menu's third item, at most 15 pictures), left again
        album.findViewById(R.id.more_button).performClick();
        ((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        album.findViewById(R.id.close_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // delete: select all, delete
        album.findViewById(R.id.more_button).performClick();
        ((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        album.findViewById(R.id.select_all_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        album.findViewById(R.id.delete_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        await(() -> list.getAdapter().getItemCount() < 16 && ShadowToast.getLatestToast() != null);

        assertEquals(app.getString(R.string.x_photo_remove, "16"), ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
