package com.elrovio.beautymain.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.elrovio.beautymain.data.BeautySubModuleEnum;
import com.elrovio.beautymain.fragment.decoration.view.DecorationView;
import com.elrovio.beautymain.nativecontroller.ImageStackHelper;
import com.elrovio.camera.server.ArMaterialServer;
import com.elrovio.materialmanager.ArMaterialDataHelper;
import com.elrovio.util.ActivityUtils;
import com.elrovio.util.common.ClickThrottle;
import com.renvozo.beautyplusme.R;
import com.renvozo.core.face.InterPoint;
import com.renvozo.core.types.FaceData;

import core.framework.app.AppContextHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The editor's crop, frame, sticker, makeup, elimination pen and dispersion tools change
 * the picture as chosen on their own screens, and apply makes it the editor's next state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h800dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorPictureToolsTest {

    private ActivityController<BeautyMainActivity> controller;
    private BeautyMainActivity editor;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.attach(app);
        ReflectionHelpers.setStaticField(ClickThrottle.class, "lastClickTime", 0L);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File photo = new File(app.getFilesDir(), "picture.png");
        Bitmap picture = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // A red band along the top and a white stripe down the middle.
        new Canvas(picture).drawRect(0, 0, 400, 100, red);
        red.setColor(Color.WHITE);
        new Canvas(picture).drawRect(200, 100, 220, 600, red);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(app, BeautyMainActivity.class).putExtra("EXTRA_IMAGE_PATH", photo.getPath());
        controller = Robolectric.buildActivity(BeautyMainActivity.class, intent).setup();
        editor = controller.get();
        await(() -> ImageStackHelper.getInstance().getCurrentBitmap() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The faceless picture opens in enhance: it is closed first.
        tap(editor.findViewById(R.id.btn_negative));
    }

    @After
    public void tearDown() {
        ImageStackHelper.clearInstance();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A finger's tap in the middle of the view (scrolled into sight), through the window. */
    private static void tap(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, action,
                    at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void open(BeautySubModuleEnum module) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        tap(editor.getWindow().getDecorView().findViewWithTag(module));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private View choice(int index) {
        return ((ViewGroup) editor.findViewById(R.id.ll_tool_choices)).getChildAt(index);
    }

    private void applyWhenWorkedOut() throws InterruptedException {
        Thread.sleep(300);
        await(() -> true);
        tap(editor.findViewById(R.id.btn_positive));
    }

    @Test
    public void cropKeepsTheBoxAtTheChosenRatioOnTheTurnedPicture() throws Exception {
        open(BeautySubModuleEnum.Crop);
        // A quarter turn clockwise, then 16:9.
        tap(choice(0));
        tap(choice(9));
        applyWhenWorkedOut();
        Bitmap cut = ImageStackHelper.getInstance().getCurrentBitmap().bitmap();
        assertEquals(600, cut.getWidth());
        assertEquals(338, cut.getHeight(), 1);
        // The top band is now on the right.
        assertEquals(Color.RED, cut.getPixel(590, 160));
        assertEquals(Color.BLUE, cut.getPixel(10, 160));
        assertTrue(editor.findViewById(R.id.ibtn_beauty_main_undo).isEnabled());

        open(BeautySubModuleEnum.Crop);
        tap(choice(5));
        applyWhenWorkedOut();
        cut = ImageStackHelper.getInstance().getCurrentBitmap().bitmap();
        assertEquals(cut.getHeight(), cut.getWidth());
    }

    @Test
    public void frameDrawsTheNamedOrTheTappedFrameRoundThePicture() throws Exception {
        // As a frame link opens it: frame 2 (dark grey) is chosen.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        editor.openFrame("2");
        shadowOf(Looper.getMainLooper()).idle();
        applyWhenWorkedOut();
        Bitmap framed = ImageStackHelper.getInstance().getCurrentBitmap().bitmap();
        assertEquals(0xFF222222, framed.getPixel(4, 300));
        assertEquals(Color.BLUE, framed.getPixel(100, 300));

        open(BeautySubModuleEnum.Frame);
        tap(choice(2));
        applyWhenWorkedOut();
        framed = ImageStackHelper.getInstance().getCurrentBitmap().bitmap();
        assertEquals(0xFFFB5986, framed.getPixel(4, 300));
        assertEquals(400, framed.getWidth());
    }

    @Test
    public void dispersionPullsRedAndBlueApartSideways() throws Exception {
        open(BeautySubModuleEnum.Dispersion);
        applyWhenWorkedOut();
        // Left of the white stripe, red comes from the stripe and blue stays.
        Bitmap shown = ImageStackHelper.getInstance().getCurrentBitmap().bitmap();
        assertEquals(Color.MAGENTA, shown.getPixel(198, 300));
        assertEquals(Color.BLUE, shown.getPixel(100, 300));
    }

    @Test
    public void eliminationPenRemovesOnlyWhatIsBrushedOver() throws Exception {
        open(BeautySubModuleEnum.EliminationPen);
        View pen = editor.findViewById(R.id.fl_tool_work);
        // Across the picture's middle (y 300), over the stripe.
        int[] at = new int[2];
        pen.getLocationInWindow(at);
        float y = at[1] + pen.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View root = pen.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + pen.getWidth() * 0.3f, y, 0));
        for (int i = 1; i <= 8; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(40));
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 40 * i, MotionEvent.ACTION_MOVE,
                    at[0] + pen.getWidth() * (0.3f + 0.05f * i), y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, at[0] + pen.getWidth() * 0.7f, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        applyWhenWorkedOut();

        Bitmap shown = ImageStackHelper.getInstance().getCurrentBitmap().bitmap();
        assertTrue(shown.getPixel(200, 300) != Color.WHITE);
        assertEquals(Color.WHITE, shown.getPixel(200, 500));
        assertTrue(editor.findViewById(R.id.ibtn_beauty_main_undo).isEnabled());
    }

    @Test
    public void stickerIsDownloadedAndKeptWherePut() throws Exception {
        ArMaterialServer server = new ArMaterialServer(null);
        editor.getSharedPreferences(ActivityUtils.SERVER_PREFS, Context.MODE_PRIVATE).edit()
                .putString(ActivityUtils.KEY_URL_PREFIX, server.start()).commit();
        ArMaterialDataHelper.getInstance().reload();
        try {
            tap(editor.findViewById(R.id.rl_beauty_ar));
            await(() -> editor.findViewById(R.id.ll_tool_choices) != null && choice(3) != null);
            DecorationView stickers = (DecorationView) ((ViewGroup) ((ViewGroup) editor.findViewById(R.id.fl_tool_work)).getChildAt(0)).getChildAt(0);
            // A paid material not bought stays locked.
            tap(choice(3));
            assertEquals(editor.getString(R.string.beauty_ar_material_locked), ShadowToast.getTextOfLatestToast());
            assertTrue(stickers.getDecalImageGroupList().isEmpty());
            // A material whose package can't be had shows the network error and puts nothing.
            assertTrue(server.packageFile(9).delete());
            tap(choice(2));
            await(() -> editor.getSupportFragmentManager().findFragmentByTag("AlertDialogUtils") != null);
            assertTrue(stickers.getDecalImageGroupList().isEmpty());
            ((DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("AlertDialogUtils")).dismiss();

            tap(choice(1));
            await(() -> !stickers.getDecalImageGroupList().isEmpty());
            // Dragged so that its middle is on the picture's point (300, 450).
            DecorationView.DecalItem sticker = stickers.getDecalImageGroupList().get(0);
            float[] middle = {sticker.bitmap.getWidth() / 2f, sticker.bitmap.getHeight() / 2f};
            sticker.matrix.mapPoints(middle);
            float scale = Math.min(stickers.getWidth() / 400f, stickers.getHeight() / 600f);
            int[] at = new int[2];
            stickers.getLocationInWindow(at);
            float x = at[0] + (stickers.getWidth() - 400 * scale) / 2f + 300 * scale;
            float y = at[1] + (stickers.getHeight() - 600 * scale) / 2f + 450 * scale;
            long t = SystemClock.uptimeMillis();
            View root = stickers.getRootView();
            root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + middle[0], at[1] + middle[1], 0));
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y, 0));
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y, 0));
            applyWhenWorkedOut();

            Bitmap shown = ImageStackHelper.getInstance().getCurrentBitmap().bitmap();
            assertTrue(shown.getPixel(300, 450) != Color.BLUE);
            assertEquals(Color.BLUE, shown.getPixel(60, 450));
        } finally {
            server.stop();
        }
    }

    @Test
    public void makeupColoursTheFacesParts() throws Exception {
        // A face in the middle of the picture, as the editor's detection leaves it.
        FaceData faces = new FaceData();
        faces.addMTFaceFeatureToFaceData(0, 400, 600, 0, 0.25f, 0.3f, 0.5f, 0.4f, null, 0, 0, 0, 0, 0, 0);
        InterPoint points = new InterPoint();
        points.run(ImageStackHelper.getInstance().getCurrentBitmap(), faces);
        ImageStackHelper.getInstance().setFaceData(faces);
        ImageStackHelper.getInstance().setInterPoint(points);
        RectF mouth = points.mouth(0);

        tap(editor.findViewById(R.id.rl_beauty_makeup));
        // Coral.
        tap(choice(1));
        applyWhenWorkedOut();
        Bitmap shown = ImageStackHelper.getInstance().getCurrentBitmap().bitmap();
        int lips = shown.getPixel((int) mouth.centerX() - 30, (int) mouth.centerY());
        assertTrue(Color.red(lips) > 40 && Color.blue(lips) < 255);
        assertEquals(Color.BLUE, shown.getPixel(60, 300));
        assertEquals(Color.BLUE, shown.getPixel(150, 500));
    }
}
