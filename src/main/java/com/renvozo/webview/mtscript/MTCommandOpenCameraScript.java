/*
 * Lets a page take a photo with the device camera. openCamera stores the requested size, the
 * page's handler and the output file path in static fields, then offers the request to the
 * listener first. Otherwise, if a camera exists and storage is mounted, it starts the system
 * capture intent, which writes to a new file under REQUEST_CODE. runWithPath runs an
 * OpenCameraTask for a photo path on the thread pool.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.CommonUtils;
import com.renvozo.webview.utils.SavePathUtils;
import com.renvozo.webview.utils.UnProguard;
import com.tencent.smtt.sdk.WebView;
import lib.common.util.tools.file.CameraUtils;
import com.renvozo.webview.listener.MTCommandScriptListener;

import java.io.File;
import java.util.HashMap;

/**
 * 启动相机拍照
 */
public class MTCommandOpenCameraScript extends ScriptCommand {
    public static final String actionName = "openCamera";
    public static final int REQUEST_CODE = 680;
    /**
     * Static so the path chosen before capture is still known at a static entry point. It keeps
     * its previous value when the capture is not started.
     */
    static String photoPath;
    static int pendingWidth;
    static int pendingHeight;
    static String pendingUrl = "0";

    public MTCommandOpenCameraScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean isSync() {
        return true;
    }

    @Override
    public boolean execute() {
        requestParams(new OpenCameraHandler(this, Model.class));
        return true;
    }

    void openCamera(final Model model) {
        pendingHeight = model.height;
        pendingWidth = model.width;
        pendingUrl = getHandler();
        boolean handled;
        final MTCommandScriptListener listener = this.listener;
        if (listener != null) {
            handled = listener.handleOpenCamera(getActivity(), toJson(model.data));
        } else {
            handled = false;
        }
        // When the listener handles the request the intent is not started, but the pending size
        // and handler set above remain.
        if (handled) {
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Both checks guard the file-based capture; if either fails only an error is logged, and
        // the page gets no reply from this method.
        if (CameraUtils.hasCamera() && CameraUtils.isSdCardMounted()) {
            try {
                photoPath = SavePathUtils.buildCameraImagePath();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File file = new File(photoPath);
                // EXTRA_OUTPUT makes the camera write the full image to this file rather than
                // return a small preview.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                activity.startActivityForResult(intent, REQUEST_CODE);
            } catch (Exception t) {
                t.printStackTrace();
            }
        } else {
            CommonUtils.logError("MTScript", "无法读写存储卡, 不能启动相机");
        }
    }

    public static void runWithPath(WebView webView, String path) {
        final OpenCameraTask task = new OpenCameraTask(path, webView);
        // Runs on the thread pool, so the task does not wait behind other AsyncTasks.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static class Model implements UnProguard {
        public int width;
        public int height;
        public HashMap data;
    }
}
