package com.elrovio.easyeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.elrovio.beautyfilter.BeautyFilterManager;
import com.elrovio.easyeditor.entity.EditEffectEnum;
import com.elrovio.util.ActivityUtils;
import com.renvozo.beautyplusme.R;

import core.framework.app.AppContextHolder;
import core.framework.data.source.FilterServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Easy editor: a picture opens as the album and the editor start it; the brightness wheel
 * entry at full strength brightens the picture (undo enabled) and save writes the brighter picture
 * and opens the share page. Crop/rotate, filter (the served list's free filter), blur and definition
 * change the picture on the strength bar too. With no face on the picture, face mode is refused; a
 * portrait opens in face mode, where a face effect changes the face alone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h800dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EasyEditorActivityTest {

    private static final int GREY = Color.rgb(100, 100, 100);

    private File photo;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.attach(RuntimeEnvironment.getApplication());
        Bitmap picture = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        picture.eraseColor(GREY);
        photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "grey.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private EasyEditorActivity open() throws InterruptedException {
        // As EasyEditorActivity.start does for the album and the editor.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EasyEditorActivity.class)
                .putExtra(EasyEditorActivity.IMAGE_PATH, photo.getPath())
                .putExtra(EasyEditorActivity.EXTRA_SOURCE, "album");
        EasyEditorActivity activity = Robolectric.buildActivity(EasyEditorActivity.class, intent).setup().get();
        await(() -> activity.getViewModel().getFaceData().getValue() != null);
        return activity;
    }

    @Test
    public void brightenAndSaveWritesTheBrighterPicture() throws Exception {
        EasyEditorActivity activity = open();
        setToFull(activity, EditEffectEnum.Brighten);
        assertTrue(activity.findViewById(R.id.btn_undo).isEnabled());

        activity.findViewById(R.id.btn_save).performClick();
        await(() -> activity.getViewModel().getSavedImagePath().getValue() != null);

        String saved = activity.getViewModel().getSavedImagePath().getValue();
        assertNotNull(saved);
        Bitmap result = BitmapFactory.decodeFile(saved);
        assertTrue(Color.red(result.getPixel(150, 200)) > 150);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_share_container).getVisibility());
        // the app's share page: the saved picture and the places to share it to
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.rv_share_platform).isShown());
    }

    /** Turns the effects wheel to the effect (as a swipe does) and drags the strength bar to its right end. */
    private static void setToFull(EasyEditorActivity activity, EditEffectEnum effect) {
        activity.getBinding().editEffects.getEffectLayoutManager().scrollToPosition(effect.ordinal());
        dragToFull(activity);
    }

    private static void dragToFull(EasyEditorActivity activity) {
        SeekBar bar = activity.findViewById(R.id.effect_seek_bar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, bar.getVisibility());
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, bar.getWidth() - 1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, bar.getWidth() - 1, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cropRotateFilterBlurAndDefinitionWorkOnTheStrengthBar() throws Exception {
        Bitmap picture = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 400; y++) {
                picture.setPixel(x, y, (x / 4 + y / 4) % 2 == 0 ? GREY : Color.WHITE);
            }
        }
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FilterServer server = new FilterServer();
        RuntimeEnvironment.getApplication().getSharedPreferences(ActivityUtils.SERVER_PREFS, Context.MODE_PRIVATE).edit()
                .putString(ActivityUtils.KEY_URL_PREFIX, server.start()).commit();
        try {
            EasyEditorActivity activity = open();
            // the editor pulls the served filter list, whose free filter the filter effect uses
            await(() -> BeautyFilterManager.Companion.getInstance().getFilterGroupById(6003) != null);
            Bitmap before = activity.getViewModel().getSourceBitmap().getValue();
            for (EditEffectEnum effect : new EditEffectEnum[]{EditEffectEnum.CropRotate, EditEffectEnum.Filter,
                    EditEffectEnum.Blur, EditEffectEnum.Definition}) {
                setToFull(activity, effect);
                Bitmap after = activity.getViewModel().getResultBitmap().getValue();
                assertFalse(effect.name(), after.sameAs(before));
                before = after;
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void faceModeWithoutAFaceIsRefused() throws Exception {
        EasyEditorActivity activity = open();
        assertEquals(1, activity.getViewModel().getEditMode());

        activity.findViewById(R.id.btn_switch_mode).performClick();

        assertEquals(activity.getString(R.string.need_face), ShadowToast.getTextOfLatestToast());
        assertEquals(1, activity.getViewModel().getEditMode());
    }

    /** A drawn face as the photo: a skin-coloured oval with two brown spots, on blue. */
    private Bitmap portrait() throws Exception {
        Bitmap picture = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(48, 80, 160));
        Canvas canvas = new Canvas(picture);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(232, 176, 144));
        canvas.drawOval(75, 90, 225, 310, paint);
        paint.setColor(Color.rgb(150, 80, 60));
        canvas.drawCircle(110, 230, 5, paint);
        canvas.drawCircle(190, 230, 5, paint);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }

    @Test
    public void aPortraitOpensInFaceModeWhereSmoothChangesTheFaceAloneAndIsSaved() throws Exception {
        Bitmap picture = portrait();
        EasyEditorActivity activity = open();
        // face mode on the face: its bar of face effects, smooth first; the switch leaves it and comes back
        assertEquals(0, activity.getViewModel().getEditMode());
        assertTrue(activity.findViewById(R.id.face_bar).isShown());
        activity.findViewById(R.id.btn_switch_mode).performClick();
        assertFalse(activity.findViewById(R.id.face_bar).isShown());
        activity.findViewById(R.id.btn_switch_mode).performClick();
        assertEquals(0, activity.getViewModel().getEditMode());
        assertTrue(activity.findViewById(R.id.face_bar).isShown());

        dragToFull(activity);
        activity.findViewById(R.id.btn_save).performClick();
        await(() -> activity.getViewModel().getSavedImagePath().getValue() != null);

        Bitmap result = BitmapFactory.decodeFile(activity.getViewModel().getSavedImagePath().getValue());
        long face = 0;
        int around = 0;
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 300; x++) {
                int a = picture.getPixel(x, y);
                int b = result.getPixel(x, y);
                int d = Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                        + Math.abs(Color.blue(a) - Color.blue(b));
                if (x >= 75 && x < 225 && y >= 90 && y < 310) {
                    face += d;
                } else if (x < 60 || x >= 240 || y < 70 || y >= 330) {
                    around = Math.max(around, d);
                }
            }
        }
        // the face is smoothed (the spots into the skin); the blue around it is as it was, but for the JPEG
        assertTrue(face / (150 * 220.0) > 2);
        assertTrue(around <= 6);
    }

    @Test
    public void aPortraitOpensFramedOnItsFaceWithItsPoints() throws Exception {
        portrait();
        EasyEditorActivity activity = open();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // framed once both the face and the view's size are known, whichever came first
        float[] zoom = new float[9];
        activity.getFaceController().getGestureMatrix().getValues(zoom);
        assertTrue(zoom[0] > 1.1f);
        assertTrue(activity.findViewById(R.id.face_select_view).isShown());
    }
}
