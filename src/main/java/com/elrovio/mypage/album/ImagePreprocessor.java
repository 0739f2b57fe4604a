package com.elrovio.mypage.album;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.face.FaceDetectManager;
import com.elrovio.util.ThreadUtils;
import com.elrovio.utils.ToastUtils;
import com.renvozo.beautyplusme.R;
import com.renvozo.core.types.FaceData;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Checks a picked picture before the album hands it on: it must decode (code 0), else the user is
 * told it cannot be opened (code 1). detectFace also finds the faces in it. Results arrive on the
 * main thread, and not at all once the activity is finishing.
 */
public class ImagePreprocessor {

    public static final int CODE_OK = 0;
    public static final int CODE_BROKEN = 1;

    // pictures are scaled down to about this many pixels a side for face detection
    private static final int DETECT_SIZE = 1024;

    public interface ResultListener {
        void onResult(int code, String path);
    }

    public interface FaceResultListener {
        void onResult(int code, String path, FaceData faceData, int width, int height);
    }

    public static void prepare(Activity activity, String path, ResultListener listener) {
        ThreadUtils.runInBackground(() -> {
            int[] size = readSize(path);
            deliver(activity, () -> {
                if (size == null) {
                    ToastUtils.show(R.string.album_image_broken);
                }
                listener.onResult(size == null ? CODE_BROKEN : CODE_OK, path);
            });
        });
    }

    public static void detectFace(Activity activity, String path, ResultListener listener) {
        detectFace(activity, path, (code, result, faceData, width, height) -> listener.onResult(code, result));
    }

    public static void detectFace(Activity activity, String path, FaceResultListener listener) {
        ThreadUtils.runInBackground(() -> {
            int[] size = readSize(path);
            if (size == null) {
                deliver(activity, () -> {
                    ToastUtils.show(R.string.album_image_broken);
                    listener.onResult(CODE_BROKEN, path, null, 0, 0);
                });
                return;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = Math.max(1, Math.max(size[0], size[1]) / DETECT_SIZE);
            Bitmap bitmap = decode(path, options);
            FaceData faceData = bitmap == null ? null : FaceDetectManager.getInstance().detectFaces(bitmap);
            deliver(activity, () -> listener.onResult(bitmap == null ? CODE_BROKEN : CODE_OK, path, faceData, size[0], size[1]));
        });
    }

    /** Width and height of the picture, or null when it is no picture. */
    private static int[] readSize(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        return new int[]{options.outWidth, options.outHeight};
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    private static void deliver(Activity activity, Runnable result) {
        ThreadUtils.runOnMainThread(() -> {
            if (activity.isFinishing()) {
                return;
            }
            result.run();
        });
    }

    /**
     * Asks for the storage permission the album needs to read the pictures and runs the granted
     * action once it is there. Enabled (an entry that is only a picker) closes the screen when the
     * permission is refused.
     */
    public static class PermissionHelper {

        private static final int REQUEST_STORAGE = 0x51;
        private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE};

        private final Activity activity;
        private final Runnable onGranted;
        private boolean enabled;

        public PermissionHelper(Activity activity, Runnable onGranted) {
            this.activity = activity;
            this.onGranted = onGranted;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
            if (ContextCompat.checkSelfPermission(activity, PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED) {
                onGranted.run();
            } else {
                ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_STORAGE);
            }
        }

        public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_STORAGE) {
                return;
            }
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onGranted.run();
                return;
            }
            ToastUtils.show(R.string.album_need_storage);
            if (enabled) {
                activity.finish();
            }
        }
    }
}
