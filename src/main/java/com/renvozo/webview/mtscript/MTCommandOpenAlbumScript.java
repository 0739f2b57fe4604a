/*
 * Lets a page pick an image from the device gallery. openAlbum stores the requested size and the
 * page's handler in static fields. It then lets a registered listener take the request, or else
 * starts the system image chooser under REQUEST_CODE. runWithUri and runWithPath take the chosen
 * Uri or path and run an OpenAlbumTask on the shared thread pool.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;
import com.tencent.smtt.sdk.WebView;
import library.base.framework.util.storage.UriUtils;
import library.base.webview.R;
import com.renvozo.webview.listener.MTCommandScriptListener;

import java.util.HashMap;

/**
 * 从相册选择图片
 */
public class MTCommandOpenAlbumScript extends ScriptCommand {
    public static final int REQUEST_CODE = 681;
    public static final String actionName = "openPhotoLibrary";
    /**
     * These values are static because the static result entry points receive no command instance.
     * Only one request can be pending at a time; a newer request overwrites them.
     */
    static int pendingWidth;
    static int pendingHeight;
    static String pendingUrl = "0";

    public MTCommandOpenAlbumScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean isSync() {
        return true;
    }

    @Override
    public boolean execute() {
        requestParams(new OpenAlbumHandler(this, Model.class));
        return true;
    }

    void openAlbum(final Model model) {
        pendingHeight = model.height;
        pendingWidth = model.width;
        pendingUrl = getHandler();
        final MTCommandScriptListener listener = this.listener;
        boolean handled;
        // A listener that returns true takes over the request completely, and the default chooser
        // is skipped.
        if (listener != null) {
            handled = listener.handleOpenAlbum(getActivity(), toJson(model.data));
        } else {
            handled = false;
        }

        if (handled) {
            return;
        }
        final Activity activity = getActivity();
        // Without an activity the chooser cannot be started, so the request ends here with no
        // reply.
        if (activity == null) {
            return;
        }
        final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent,
                activity.getString(R.string.meitu_webview_choose_file)), REQUEST_CODE);
    }

    public static void runWithUri(WebView webView, Uri uri) {
        // The content Uri is first resolved to a file path, and the task receives only that path.
        String path = UriUtils.getPathFromUri(webView.getContext(), uri);
        runWithPath(webView, path);
    }

    public static void runWithPath(WebView webView, String path) {
        final OpenAlbumTask task = new OpenAlbumTask(path, webView);
        // THREAD_POOL_EXECUTOR lets tasks run in parallel instead of queuing on the default serial
        // executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static class Model implements UnProguard {
        public int width;
        public int height;
        /**
         * data is converted with toJson and passed to the listener as a JSON string.
         */
        public HashMap data;
    }
}
