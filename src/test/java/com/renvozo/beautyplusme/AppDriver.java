package com.renvozo.beautyplusme;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.flipped.server.FeedServer;
import com.elrovio.aieditor.service.AiEditorServer;
import com.elrovio.home.server.HomeContentServer;
import com.elrovio.camera.server.ArMaterialServer;
import com.elrovio.download.server.ServerPorts;
import com.renvozo.template.server.FeedbackServer;
import core.framework.data.source.FilterServer;
import com.elrovio.util.ActivityUtils;
import com.renvozo.beautyplusme.album.provider.MediaStoreHelperTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of starting the app: starts the real Application and the launcher Activity of
 * the manifest (or -Dapp.activity with -Dapp.extras=k=v;k2=v2), runs the steps of -Dapp.steps
 * (comma separated: click:ID, drag:ID:DX,DY, type:ID=TEXT, back, key:NAME, grant, deny, pick:FILE,
 * dialog:positive|negative, wait:MS), follows each Activity the app starts (a finished one's result
 * goes to the one that asked for it), and prints the top Activity, toasts, dialogs and
 * files written; a PNG of the screen goes to target/screens. The app's files are kept in
 * target/app-data between runs, as a device keeps them, the feed's server its state in target/feed-server.json, and
 * the servers their ports in target/server-ports.properties; -Dapp.fresh=true starts all clean. The images of
 * -Dapp.photos=DIR are the device's photos: the media store lists them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = AppDriver.Device.class, shadows = {AppDriver.DeviceCamera.class, AppDriver.DeviceGeocoder.class})
public class AppDriver {

    /**
     * The app as a device starts it: the preferences, files and databases of the last run are on the
     * device before the app's start reads them (the signed-in account, ...); -Dapp.fresh=true starts clean.
     */
    public static class Device extends com.renvozo.beautyplusme.app.BeautyPlusMeApplication {
        @Override
        protected void attachBaseContext(Context base) {
            super.attachBaseContext(base);
            if (!Boolean.getBoolean("app.fresh")) {
                try {
                    restoreState(this);
                } catch (IOException e) {
                    throw new IllegalStateException("the last run's files could not be put back", e);
                }
            }
        }
    }

    /**
     * The device's geocoder: a few places of its own, the nearest first for a position, and those whose
     * name holds the words for a search.
     */
    @Implements(android.location.Geocoder.class)
    public static class DeviceGeocoder {
        private static final Object[][] PLACES = {{"Harbour Market", 22.28, 114.16}, {"Old Town Square", 22.30, 114.17},
                {"Riverside Park", 22.32, 114.18}, {"City Museum", 22.34, 114.19}};

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<android.location.Address> getFromLocation(double latitude, double longitude, int max) {
            List<android.location.Address> found = places("");
            found.sort((a, b) -> Double.compare(Math.hypot(a.getLatitude() - latitude, a.getLongitude() - longitude),
                    Math.hypot(b.getLatitude() - latitude, b.getLongitude() - longitude)));
            return found.subList(0, Math.min(max, found.size()));
        }

        @Implementation
        protected List<android.location.Address> getFromLocationName(String words, int max) {
            List<android.location.Address> found = places(words);
            return found.subList(0, Math.min(max, found.size()));
        }

        private static List<android.location.Address> places(String words) {
            List<android.location.Address> found = new ArrayList<>();
            for (Object[] place : PLACES) {
                if (((String) place[0]).toLowerCase().contains(words.toLowerCase())) {
                    android.location.Address address = new android.location.Address(java.util.Locale.getDefault());
                    address.setFeatureName((String) place[0]);
                    address.setLatitude((Double) place[1]);
                    address.setLongitude((Double) place[2]);
                    found.add(address);
                }
            }
            return found;
        }
    }

    /**
     * The device's camera: a back and a front one, mounted as a phone's (back 90, front 270 degrees),
     * which see a scene (a picture given to install, else a plain colour) filling the phone's upright
     * view and deliver it as a sensor does, turned by their mounting: the shutter as a 640x480 JPEG,
     * the running preview as NV21 frames of the preview size (one each 100 ms) to a registered
     * preview callback.
     */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        private static Bitmap scene;
        @RealObject
        Camera real;
        private final android.os.Handler frames = new android.os.Handler(Looper.getMainLooper());
        private final Runnable frame = new Runnable() {
            @Override
            public void run() {
                if (isPreviewing() && !isReleased()) {
                    Camera.Size size = real.getParameters().getPreviewSize();
                    invokePreviewCallback(nv21(sensor(size.width, size.height)));
                    frames.postDelayed(this, 100);
                }
            }
        };

        @Implementation
        protected void startPreview() {
            super.startPreview();
            frames.removeCallbacks(frame);
            frames.postDelayed(frame, 100);
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback jpeg) {
            Bitmap picture = sensor(640, 480);
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            if (shutter != null) {
                shutter.onShutter();
            }
            if (jpeg != null) {
                jpeg.onPictureTaken(out.toByteArray(), real);
            }
        }

        /** What this camera's sensor sees at that size: the scene, upright in the phone, turned by the mounting. */
        private Bitmap sensor(int width, int height) {
            Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            if (scene == null) {
                picture.eraseColor(android.graphics.Color.rgb(200, 150, 120));
                return picture;
            }
            Camera.CameraInfo info = new Camera.CameraInfo();
            int id = org.robolectric.util.ReflectionHelpers.getField(this, "id");
            Camera.getCameraInfo(id, info);
            // the scene fills the upright view (height x width), centred, and is turned back by the mounting
            float scale = Math.max(height / (float) scene.getWidth(), width / (float) scene.getHeight());
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            matrix.postTranslate(-scene.getWidth() / 2f, -scene.getHeight() / 2f);
            matrix.postScale(scale, scale);
            matrix.postRotate(-info.orientation);
            matrix.postTranslate(width / 2f, height / 2f);
            new Canvas(picture).drawBitmap(scene, matrix, new android.graphics.Paint(android.graphics.Paint.FILTER_BITMAP_FLAG));
            return picture;
        }

        /** The picture as an NV21 frame (full-range YCbCr: the luma plane, then V and U of each 2x2 block). */
        private static byte[] nv21(Bitmap picture) {
            int width = picture.getWidth();
            int height = picture.getHeight();
            int[] argb = new int[width * height];
            picture.getPixels(argb, 0, width, 0, 0, width, height);
            byte[] frame = new byte[width * height * 3 / 2];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int c = argb[y * width + x];
                    int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                    frame[y * width + x] = (byte) Math.round(0.299f * r + 0.587f * g + 0.114f * b);
                    if (y % 2 == 0 && x % 2 == 0) {
                        int uv = width * height + y / 2 * width + x;
                        frame[uv] = (byte) Math.round(128 + 0.5f * r - 0.418688f * g - 0.081312f * b);
                        frame[uv + 1] = (byte) Math.round(128 - 0.168736f * r - 0.331264f * g + 0.5f * b);
                    }
                }
            }
            return frame;
        }

        /**
         * The device's storage is mounted, its public folders (DCIM, ...) lie in it, as on a device,
         * and it has a back and a front camera, mounted as a phone's, which see the picture of that
         * file (null: a plain colour).
         */
        public static void install(String sceneFile) {
            org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
            org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(
                    android.os.Environment.getExternalStorageDirectory().toPath());
            for (int id = 0; id < 2; id++) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
                info.orientation = id == 0 ? 90 : 270;
                ShadowCamera.addCameraInfo(id, info);
            }
            scene = sceneFile == null ? null : android.graphics.BitmapFactory.decodeFile(sceneFile);
        }
    }

    private static final File STATE = new File("target/app-data");
    private static final File FEED_STATE = new File("target/feed-server.json");
    private static final File SERVER_PORTS = new File("target/server-ports.properties");
    private static final File SCREENS = new File("target/screens");

    private final FeedbackServer feedback = new FeedbackServer();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** For each Activity started by another one of the app: that one and the Intent it was started with. */
    private final Map<Activity, Object[]> callers = new HashMap<>();
    private final StringBuilder report = new StringBuilder();
    private Map<String, Long> filesBefore;
    private int toastsSeen;
    private int shot;

    @Test
    public void run() throws Exception {
        DeviceCamera.install(System.getProperty("app.camera"));
        photos(System.getProperty("app.photos"));
        works(System.getProperty("app.works"));
        // the device's storage has room (4 KB blocks: 200 MB free of 400 MB)
        for (File storage : new File[]{android.os.Environment.getExternalStorageDirectory(),
                RuntimeEnvironment.getApplication().getFilesDir()}) {
            ShadowStatFs.registerStats(storage, 100000, 50000, 50000);
        }
        // -Dapp.wifi=true: the device is on wifi (otherwise on mobile data, the host's default)
        if (Boolean.getBoolean("app.wifi")) {
            shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                    .setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                            android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        }
        // the feed's server keeps its state beside the app's files from run to run, as a server keeps its data, and the
        // servers keep their addresses (the app stores some: a pack's file, ...)
        if (Boolean.getBoolean("app.fresh")) {
            FEED_STATE.delete();
            SERVER_PORTS.delete();
        }
        ServerPorts.keepIn(SERVER_PORTS);
        FeedServer.shared().keepIn(FEED_STATE);
        filesBefore = listFiles();
        try {
            start(System.getProperty("app.activity"), System.getProperty("app.extras"));
            String steps = System.getProperty("app.steps", "");
            // a comma before a number is a drag's DX,DY, not a new step
            for (String step : steps.split(",(?!-?\\d)")) {
                if (!step.trim().isEmpty()) {
                    step(step.trim());
                }
            }
        } finally {
            finish();
            saveState();
        }
    }

    /** The device's media store, listing the images of the given folder, newest first. */
    private static void photos(String dir) {
        Robolectric.setupContentProvider(MediaStoreHelperTest.Images.class, MediaStore.AUTHORITY);
        MediaStoreHelperTest.Images.ROWS.clear();
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File file : files) {
            MediaStoreHelperTest.Images.ROWS.add(new Object[]{(long) MediaStoreHelperTest.Images.ROWS.size() + 1,
                    file.getAbsolutePath(), String.valueOf(file.getParent().hashCode()),
                    file.getParentFile().getName(), file.lastModified() / 1000});
        }
    }

    /** The images of the given folder copied into the app's pictures folder: its saved works, in the media store. */
    private static void works(String dir) throws IOException {
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files == null) {
            return;
        }
        File album = new File(com.elrovio.beautyplus.util.PathUtils.getAlbumPath());
        for (File file : files) {
            File work = new File(album, file.getName());
            Files.copy(file.toPath(), work.toPath(), StandardCopyOption.REPLACE_EXISTING);
            MediaStoreHelperTest.Images.ROWS.add(new Object[]{(long) MediaStoreHelperTest.Images.ROWS.size() + 1,
                    work.getAbsolutePath(), String.valueOf(album.getPath().hashCode()), album.getName(), file.lastModified() / 1000});
        }
    }

    /** Starts the named Activity, or the manifest's launcher. */
    public Activity start(String activityClass, String extras) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the feed's, the feedback's, the home content's, the AR materials', the filters' and the AI editor's server replacements
        // run on this machine and the app is pointed at them (the services of url_prefix pass on what they don't answer, in
        // that order)
        FeedServer.shared().pointApp(app);
        feedback.start();
        feedback.pointApp(app);
        app.getSharedPreferences(ActivityUtils.SERVER_PREFS, Context.MODE_PRIVATE).edit()
                .putString(ActivityUtils.KEY_URL_PREFIX, new HomeContentServer(new ArMaterialServer(
                        new FilterServer(new AiEditorServer().start()).start()).start()).start()).commit();
        Intent intent;
        if (activityClass == null || activityClass.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, PackageManager.MATCH_ALL);
            if (found.isEmpty()) {
                throw new IllegalStateException("the manifest names no launcher Activity");
            }
            intent = main.setComponent(new ComponentName(app, found.get(0).activityInfo.name));
        } else {
            intent = new Intent().setComponent(new ComponentName(app, activityClass));
        }
        if (extras != null) {
            for (String pair : extras.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    String value = pair.substring(eq + 1);
                    if (value.matches("-?\\d{1,9}")) {
                        intent.putExtra(pair.substring(0, eq), Integer.parseInt(value));
                    } else if (value.equals("true") || value.equals("false")) {
                        intent.putExtra(pair.substring(0, eq), Boolean.parseBoolean(value));
                    } else {
                        intent.putExtra(pair.substring(0, eq), value);
                    }
                }
            }
        }
        // what the application's start handed to the main thread (the download client's binding
        // to its service) runs before the first screen's work asks for it
        shadowOf(Looper.getMainLooper()).idle();
        launch(intent);
        settle();
        return top();
    }

    private void launch(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        log("start " + cls.getName());
        try {
            stack.add(Robolectric.buildActivity(cls, intent).setup());
        } catch (RuntimeException e) {
            Throwable cause = e;
            while (cause.getCause() != null) {
                cause = cause.getCause();
            }
            log("crashed on start: " + cls.getName() + ": " + cause);
        }
    }

    /** Runs the main looper and follows each Activity started meanwhile. */
    public void settle() throws ClassNotFoundException, InterruptedException {
        int quiet = 0;
        for (int round = 0; round < 40 && quiet < 4; round++) {
            // short delays (splash timers) run; work handed to background threads gets time to post back
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            // a frame is drawn, as a device draws one: what moves only when drawn (a pager's smooth scroll) goes on
            if (top() != null) {
                frame(top());
            }
            Intent next = null;
            Activity caller = null;
            for (int i = stack.size() - 1; i >= 0 && next == null; i--) {
                caller = stack.get(i).get();
                next = shadowOf(caller).getNextStartedActivity();
            }
            if (next == null) {
                caller = null;
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next == null || next.getComponent() == null) {
                if (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                    log("permission dialog: " + String.join(" ", next.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")));
                } else if (next != null) {
                    log("intent to outside the app: " + next);
                }
                quiet++;
                Thread.sleep(20);
                continue;
            }
            quiet = 0;
            int before = stack.size();
            launch(next);
            if (caller != null && stack.size() > before) {
                callers.put(top(), new Object[]{caller, next});
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (activity.isFinishing()) {
                stack.remove(i).pause().stop().destroy();
                deliverResult(activity);
            }
        }
        reportToasts();
    }

    /** As a device does: a started Activity's result goes back to the one that asked for it (a start for a result). */
    private void deliverResult(Activity finished) {
        Object[] from = callers.remove(finished);
        if (from == null || ((Activity) from[0]).isDestroyed()) {
            return;
        }
        Intent asked = (Intent) from[1];
        try {
            java.lang.reflect.Field codes = org.robolectric.shadows.ShadowInstrumentation.class.getDeclaredField("intentRequestCodeMap");
            codes.setAccessible(true);
            Object target = ((Map<?, ?>) codes.get(org.robolectric.shadow.api.Shadow.extract(
                    ((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation())))
                    .get(new Intent.FilterComparison(asked));
            if (target == null) {
                return;
            }
            java.lang.reflect.Field requestCode = target.getClass().getDeclaredField("requestCode");
            requestCode.setAccessible(true);
            if (requestCode.getInt(target) < 0) {
                return;
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ShadowActivity result = shadowOf(finished);
        log("result " + result.getResultCode() + " back to " + from[0].getClass().getName());
        shadowOf((Activity) from[0]).receiveResult(asked, result.getResultCode(), result.getResultIntent());
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    public void step(String step) throws Exception {
        log("step " + step);
        int colon = step.indexOf(':');
        String verb = colon < 0 ? step : step.substring(0, colon);
        String arg = colon < 0 ? "" : step.substring(colon + 1);
        Activity activity = top();
        if (activity == null && !verb.equals("wait")) {
            log("no screen is open: the app has closed");
            return;
        }
        switch (verb) {
            case "click": {
                click(target(activity, arg));
                break;
            }
            case "drag": {
                // ID:DX,DY: pressed at the view's centre, moved by DX,DY pixels, released
                int at = arg.lastIndexOf(':');
                String[] by = arg.substring(at + 1).split(",");
                drag(target(activity, arg.substring(0, at)), Float.parseFloat(by[0]), Float.parseFloat(by[1]));
                break;
            }
            case "type": {
                int eq = arg.indexOf('=');
                ((TextView) view(activity, arg.substring(0, eq))).setText(arg.substring(eq + 1));
                break;
            }
            case "back": {
                // the window on top takes the key: a showing dialog, else the Activity
                Dialog dialog = topDialog(activity);
                if (dialog != null && dialog.isShowing()) {
                    dialog.onBackPressed();
                } else {
                    activity.onBackPressed();
                }
                break;
            }
            case "key": {
                // one press of a hardware key (VOLUME_DOWN, CAMERA, ...): down, then up
                int code = KeyEvent.keyCodeFromString("KEYCODE_" + arg);
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                break;
            }
            case "grant":
            case "deny":
                answerPermissions(activity, verb.equals("grant"));
                break;
            case "pick":
                pick(activity, new File(arg));
                break;
            case "dialog":
                clickDialog(arg);
                break;
            case "wait":
                // background threads (decoding, network) run in real time: give them the time too, the
                // main thread answering them meanwhile, as on a device
                long left = Long.parseLong(arg);
                for (long slept = 0; slept < Math.min(left, 2000); slept += 50) {
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, left - 2000)));
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
        settle();
    }

    /**
     * The view a step names: ID, or ID#N the N-th cell (child) of the list with that id, ID#N#M the M-th
     * child of that cell; popup#N: the N-th child of the showing popup window's content.
     */
    private View target(Activity activity, String name) {
        String[] path = name.split("#");
        View view;
        if (path[0].equals("popup")) {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            view = popup != null && popup.isShowing() ? popup.getContentView() : null;
            if (view == null) {
                throw new IllegalArgumentException("no popup window is showing");
            }
        } else {
            view = view(activity, path[0]);
        }
        for (int i = 1; i < path.length; i++) {
            view = ((ViewGroup) view).getChildAt(Integer.parseInt(path[i]));
        }
        return view;
    }

    private View view(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View dialogView = null;
        Dialog dialog = topDialog(activity);
        if (dialog != null && dialog.isShowing() && id != 0) {
            dialogView = dialog.findViewById(id);
        }
        View view = dialogView != null ? dialogView : id == 0 ? null : activity.findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + activity.getClass().getName());
        }
        // as a finger can: of the views with that id (a list's cells), the first one on the screen
        View shown = dialogView != null ? null : firstShown(activity.getWindow().getDecorView(), id);
        return shown != null ? shown : view;
    }

    private static View firstShown(View view, int id) {
        if (view.getId() == id && view.isShown() && view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = firstShown(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Clicks a view as a finger can: only a shown view of non-zero size, brought on screen first as a
     * scroll would; a list cell that its list's touch listener answers is tapped. Tests tap through it too.
     */
    public static void click(View view) {
        reach(view);
        if (view.isClickable()) {
            view.performClick();
        } else {
            tap(view);
        }
    }

    /** As a finger reaches a view: only a shown view of non-zero size, brought on screen first as a scroll would. */
    private static void reach(View view) {
        String name = view.toString();
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            throw new IllegalStateException("a finger can't reach " + name + ": " + (view.isShown() ? "it has no size" : "it is not shown"));
        }
        android.graphics.Rect visible = new android.graphics.Rect();
        if (!view.getGlobalVisibleRect(visible)) {
            view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
            shadowOf(Looper.getMainLooper()).idle();
            if (!view.getGlobalVisibleRect(visible)) {
                throw new IllegalStateException("a finger can't reach " + name + ": it is off the screen");
            }
        }
    }

    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        touch(view, now, MotionEvent.ACTION_DOWN, x, y);
        touch(view, now, MotionEvent.ACTION_UP, x, y);
    }

    /**
     * Drags a view as a finger does: reached as for a click, pressed at its centre, moved by dx,dy pixels
     * in ten moves 30 ms apart, released there. Tests drag through it too.
     */
    public static void drag(View view, float dx, float dy) throws InterruptedException {
        reach(view);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
            touch(view, down, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10);
        }
        touch(view, down, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    /** One touch event at window point x,y, given to the view's window as the screen gives it. */
    private static void touch(View view, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.getRootView().dispatchTouchEvent(event);
        event.recycle();
    }

    private void answerPermissions(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            log("no permission was asked for");
            return;
        }
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            if (Arrays.asList(request.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // as on a device, writing to storage brings reading it
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(request.requestedPermissions);
        }
        log((grant ? "granted " : "denied ") + String.join(" ", request.requestedPermissions));
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Answers the Activity's last request for a result (a picker) with the given file. */
    private void pick(Activity activity, File file) throws IOException {
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        if (asked == null) {
            throw new IllegalStateException(activity.getClass().getName() + " asked for no result");
        }
        Uri output = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output != null) {
            // a camera app writes its picture where it is asked to
            try (java.io.OutputStream out = activity.getContentResolver().openOutputStream(output)) {
                Files.copy(file.toPath(), out);
            }
        }
        Intent data = new Intent().setData(Uri.fromFile(file.getAbsoluteFile()));
        log("picked " + file + " for " + asked.intent);
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, data);
    }

    /** The dialog on top of that Activity: the last one shown over it that still shows. */
    private static Dialog topDialog(Activity activity) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            Context owner = dialog.getContext();
            while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) {
                owner = ((android.content.ContextWrapper) owner).getBaseContext();
            }
            if (dialog.isShowing() && (owner == activity || !(owner instanceof Activity))) {
                return dialog;
            }
        }
        return null;
    }

    private void clickDialog(String which) {
        Dialog dialog = topDialog(top());
        if (!(dialog instanceof AlertDialog)) {
            throw new IllegalStateException("no alert dialog is showing");
        }
        int button = which.equals("negative") ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_POSITIVE;
        ((AlertDialog) dialog).getButton(button).performClick();
    }

    private void reportToasts() {
        int count = ShadowToast.shownToastCount();
        if (count > toastsSeen) {
            log("toast: " + ShadowToast.getTextOfLatestToast());
            toastsSeen = count;
        }
    }

    private void finish() throws IOException {
        Activity activity = top();
        log("top activity: " + (activity == null ? "none (the app closed)" : activity.getClass().getName()));
        Dialog dialog = topDialog(activity);
        if (dialog != null && dialog.isShowing()) {
            log("dialog: " + dialog.getClass().getName() + " " + texts(dialog.getWindow().getDecorView()));
        }
        Map<String, Long> after = listFiles();
        for (Map.Entry<String, Long> entry : after.entrySet()) {
            if (!entry.getValue().equals(filesBefore.get(entry.getKey()))) {
                log("file written: " + entry.getKey() + " (" + entry.getValue() + " bytes)");
            }
        }
        if (activity != null) {
            screenshot(activity);
        }
        System.out.println(report);
        SCREENS.mkdirs();
        Files.write(new File(SCREENS, "report.txt").toPath(), report.toString().getBytes("UTF-8"));
    }

    private void screenshot(Activity activity) throws IOException {
        frame(activity);
        // a device draws frame after frame: a picture fading in (from the frame that starts the fade) is seen once it ends
        org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        Bitmap bitmap = frame(activity);
        SCREENS.mkdirs();
        File png = new File(SCREENS, activity.getClass().getSimpleName() + "-" + (++shot) + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        log("screen: " + png.getPath());
    }

    /** Draws the screen as a frame: the Activity's window, a showing dialog's window over it (dimmed behind, in the middle). */
    private static Bitmap frame(Activity activity) {
        View root = activity.getWindow().getDecorView();
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = topDialog(activity);
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.translate((width - window.getWidth()) / 2f, (height - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        return bitmap;
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.isShown()) {
            out.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    private void log(String line) {
        report.append(line).append('\n');
    }

    private static File dataDir() {
        return RuntimeEnvironment.getApplication().getFilesDir().getParentFile();
    }

    private static Map<String, Long> listFiles() {
        Map<String, Long> files = new HashMap<>();
        Context context = RuntimeEnvironment.getApplication();
        for (File root : new File[]{dataDir(), context.getExternalFilesDir(null), android.os.Environment.getExternalStorageDirectory(),
                android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM),
                android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES)}) {
            collect(root, files);
        }
        return files;
    }

    private static void collect(File file, Map<String, Long> files) {
        if (file == null) {
            return;
        }
        File[] children = file.listFiles();
        if (children == null) {
            if (file.isFile()) {
                files.put(file.getPath(), file.length());
            }
            return;
        }
        for (File child : children) {
            collect(child, files);
        }
    }

    /** Puts back the preferences, files and databases that the last run left. */
    private static void restoreState(Context app) throws IOException {
        if (STATE.isDirectory()) {
            copy(STATE, app.getFilesDir().getParentFile());
        }
    }

    private static void saveState() throws IOException {
        deleteTree(STATE);
        for (String dir : new String[]{"shared_prefs", "files", "databases"}) {
            File from = new File(dataDir(), dir);
            if (from.isDirectory()) {
                copy(from, new File(STATE, dir));
            }
        }
    }

    private static void copy(File from, File to) throws IOException {
        if (from.isDirectory()) {
            to.mkdirs();
            String[] names = from.list();
            for (String name : names == null ? new String[0] : names) {
                copy(new File(from, name), new File(to, name));
            }
        } else {
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
