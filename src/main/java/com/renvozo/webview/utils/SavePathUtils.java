/*
 * Builds file paths for saving JPEG images and creates the target directory when it is missing.
 * buildImagePath uses a WebView folder inside the app's storage directory and names the file by
 * the current milliseconds. The other two use the content of the CommonWebView H5 config as the
 * directory, or DCIM/Camera when the content is empty. Camera paths are named by a timestamp with
 * one-second resolution, while named paths use a base-36 MD5 hash of the original file name, so
 * the same name always maps to the same file.
 */
package com.renvozo.webview.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.CommandPayload;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import lib.common.util.tools.file.CameraUtils;
import lib.common.util.tools.file.FileUtil;

/**
 * 保存路径的工具类
 */
public class SavePathUtils {

    /**
     * 构建图片保存路径
     */
    public static String buildImagePath() {
        String imagePath;

        imagePath = CameraUtils.getStorageDir(BaseApplication.getApplication()) + File.separator + "WebView";
        if (!FileUtil.exists(imagePath)) {
            FileUtil.makeDirs(imagePath);
        }

        // The millisecond timestamp keeps names distinct only for calls made at least 1 ms apart.
        imagePath += File.separator + "IMG_" + System.currentTimeMillis() + ".jpg";
        return imagePath;
    }


    /**
     * The 16-byte digest is read as a signed BigInteger, so abs() removes any minus sign before
     * base-36 conversion; leading zero bytes vanish, so the result has no fixed length.
     */
    static String hashToBase36(String src) {
        byte[] digest = md5Digest(src.getBytes());
        return new BigInteger(digest).abs().toString(36);
    }

    private static byte[] md5Digest(byte[] src) {
        byte[] b = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");

            md.update(src);

            b = md.digest();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Stays null when the MD5 algorithm is not available.
        return b;
    }


    public static String buildCameraImagePath() {
        String imagePath;
        CommandPayload commandPayload = CommonWebView.getWebH5Config();
        if (commandPayload != null && !TextUtils.isEmpty(commandPayload.getContent())) {
            imagePath = commandPayload.getContent();
        } else {
            imagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString()
                    + java.io.File.separator + "Camera";
        }

        if (!FileUtil.exists(imagePath)) {
            FileUtil.makeDirs(imagePath);
        }

        String pattern = "yyyyMMdd_HHmmss";
        // Names take the form MT_yyyyMMdd_HHmmss.jpg, so two calls within the same second produce
        // the same path.
        String result = new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());

        imagePath += java.io.File.separator + "MT_" + result + ".jpg";
        return imagePath;
    }

    public static String buildNamedImagePath(String originalFileName) {
        String imagePath;
        CommandPayload commandPayload = CommonWebView.getWebH5Config();
        if (commandPayload != null && !TextUtils.isEmpty(commandPayload.getContent())) {
            imagePath = commandPayload.getContent();
        } else {
            imagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString()
                    + java.io.File.separator + "Camera";
        }

        if (!FileUtil.exists(imagePath)) {
            FileUtil.makeDirs(imagePath);
        }

        String prefix = hashToBase36(originalFileName);

        imagePath += java.io.File.separator + "MT_" + prefix + ".jpg";
        return imagePath;
    }

}
