package com.renvozo.beautyplusme.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.renvozo.beautyplusme.AppDriver;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.camera.data.PictureEntity;
import com.renvozo.beautyplusme.common.activity.ImageShareActivity;
import com.renvozo.beautyplusme.common.utils.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import app.settings.CameraConfig;

/**
 * The picture just taken is shown with its effect (the default filter) and compare shows
 * the original; "share" saves the image to the camera folder of the gallery and opens the share
 * screen on it, "save" saves it and puts save-and-share in its place, which shares the saved file.
 * Without the storage permission the save only says so. Fill light and the dark corner change the
 * shot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureEffectActivityTest {

    private static final int SKIN = Color.rgb(220, 170, 140);

    /** Lets the main thread run for a second and then until done has come, up to 20 s. */
    private static void idle(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        for (int i = 0; i < 40 || !done.getAsBoolean() && System.currentTimeMillis() < end; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }

    /** A 1200x1600 selfie: a skin-coloured face with darker eyes and mouth on a blue background with a dark mark. */
    private static PictureEffectActivity open(boolean lighten) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the device's storage holds the gallery's camera folder
        ShadowEnvironment.setExternalStorageDirectory(new File(StoragePaths.cameraDir).getParentFile().getParentFile().toPath());
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        File taken = new File(StoragePaths.getImageTempPath(app));
        taken.getParentFile().mkdirs();
        Bitmap picture = Bitmap.createBitmap(1200, 1600, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.rgb(40, 90, 200));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(SKIN);
        canvas.drawOval(300, 300, 900, 1300, paint);
        paint.setColor(Color.rgb(60, 40, 30));
        canvas.drawCircle(470, 650, 50, paint);
        canvas.drawCircle(730, 650, 50, paint);
        canvas.drawRect(480, 1050, 720, 1100, paint);
        // a mark on the background, away from the face
        canvas.drawRect(60, 1400, 200, 1540, paint);
        try (FileOutputStream out = new FileOutputStream(taken)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        PictureEntity entity = new PictureEntity();
        entity.setFront(true);
        entity.setAddLighten(lighten);
        entity.setWidth(1200);
        entity.setHeight(1600);
        entity.setFilterAlpha(0.7f);
        Intent intent = new Intent(app, PictureEffectActivity.class)
                .putExtra(PictureEffectActivity.PICTURE_ENTITY_KEY, entity);
        PictureEffectActivity activity = Robolectric.buildActivity(PictureEffectActivity.class, intent).setup().get();
        idle(() -> activity.waitingDialog == null);
        return activity;
    }

    /** What the screen shows of the picture. */
    private static Bitmap shown(PictureEffectActivity activity) {
        View view = activity.findViewById(R.id.riv_camera_beauty_process_show);
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        return screen;
    }

    private static int brightness(int color) {
        return Color.red(color) + Color.green(color) + Color.blue(color);
    }

    private static boolean near(int a, int b, int tolerance) {
        return Math.abs(Color.red(a) - Color.red(b)) <= tolerance && Math.abs(Color.green(a) - Color.green(b)) <= tolerance
                && Math.abs(Color.blue(a) - Color.blue(b)) <= tolerance;
    }

    /**
     * The largest brightness step between neighbouring pixels of the shown picture along its row y,
     * from x0 to x1 (picture coordinates; the view fits the 3:4 picture to its height).
     */
    private static int sharpness(Bitmap screen, int x0, int x1, int y) {
        float scale = screen.getHeight() / 1600f;
        int left = Math.round(screen.getWidth() / 2f - 600 * scale);
        int row = Math.round(y * scale);
        int step = 0;
        for (int x = left + Math.round(x0 * scale); x < left + Math.round(x1 * scale); x++) {
            step = Math.max(step, Math.abs(brightness(screen.getPixel(x + 1, row)) - brightness(screen.getPixel(x, row))));
        }
        return step;
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    @Test
    public void showsTheEffectComparesAndSavesToShare() throws Exception {
        PictureEffectActivity activity = open(false);
        Bitmap screen = shown(activity);
        int face = screen.getPixel(screen.getWidth() / 2, screen.getHeight() / 2);
        assertTrue(!near(face, SKIN, 12));
        View compare = activity.findViewById(R.id.iv_original);
        touch(compare, MotionEvent.ACTION_DOWN);
        assertTrue(near(shown(activity).getPixel(screen.getWidth() / 2, screen.getHeight() / 2), SKIN, 8));
        touch(compare, MotionEvent.ACTION_UP);
        assertEquals(face, shown(activity).getPixel(screen.getWidth() / 2, screen.getHeight() / 2));

        AppDriver.click(activity.findViewById(R.id.iv_camera_beauty_save));
        idle(() -> true);
        assertEquals(activity.getString(R.string.storage_permission_tip), ShadowToast.getTextOfLatestToast());

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PictureEffectActivity saving = activity;
        AppDriver.click(activity.findViewById(R.id.iv_camera_beauty_save));
        idle(() -> shadowOf(saving).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageShareActivity.class.getName(), share.getComponent().getClassName());
        String saved = share.getStringExtra("EXTRA_SAVE_PIC_PATH");
        assertTrue(saved.startsWith(StoragePaths.cameraDir));
        Bitmap written = BitmapFactory.decodeFile(saved);
        assertTrue(near(written.getPixel(600, 800), face, 10));

        // Save: once saved, save-and-share takes its place and shares the saved file.
        activity = open(false);
        assertEquals(View.GONE, activity.findViewById(R.id.btn_save_and_share).getVisibility());
        View saveAndShare = activity.findViewById(R.id.btn_save_and_share);
        AppDriver.click(activity.findViewById(R.id.btn_save_and_back));
        idle(() -> saveAndShare.isShown() && saveAndShare.getWidth() > 0);
        AppDriver.click(activity.findViewById(R.id.btn_save_and_share));
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertNotNull(BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(stream)));
    }

    @Test
    public void fillLightAndTheDarkCornerChangeTheShot() throws Exception {
        Bitmap plain = shown(open(false));
        CameraConfig.setFilterDark(RuntimeEnvironment.getApplication(), true);
        Bitmap lightDark = shown(open(true));
        int x = plain.getWidth() / 2;
        int y = plain.getHeight() / 2;
        assertTrue(brightness(lightDark.getPixel(x, y)) > brightness(plain.getPixel(x, y)));
        // near the picture's top left corner (the view fits the 3:4 picture to its height)
        int corner = x - plain.getHeight() * 3 / 8 + 4;
        float plainCorner = brightness(plain.getPixel(corner, 4)) / (float) brightness(plain.getPixel(x, y));
        float darkCorner = brightness(lightDark.getPixel(corner, 4)) / (float) brightness(lightDark.getPixel(x, y));
        assertTrue(darkCorner < plainCorner * 0.8f);
    }

    /** Blur softens what lies around the face found in the shot and keeps the face (its eyes) sharp. */
    @Test
    public void blurKeepsTheFoundFaceSharp() throws Exception {
        Bitmap plain = shown(open(false));
        CameraConfig.setFilterBlur(RuntimeEnvironment.getApplication(), true);
        Bitmap blurred = shown(open(false));
        assertTrue(sharpness(blurred, 40, 220, 1470) < sharpness(plain, 40, 220, 1470) * 0.8f);
        assertTrue(sharpness(blurred, 380, 560, 650) >= sharpness(plain, 380, 560, 650) * 0.9f);
    }
}
