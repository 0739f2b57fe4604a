/*
 * Saves or shares an image supplied by the page. For type 2, handleModel shows loading, stores
 * this instance as the static pending one and asks the page to call window.postImageData. Every
 * other type saves the given image url through the UI thread. saveShareImage decodes Base64 data
 * on a new thread, or clears the pending instance when given nothing. saveImageAlbum saves
 * directly for type 1 and on a background thread otherwise.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.download.DownloadHelper;
import com.renvozo.webview.utils.CommonUtils;
import com.renvozo.webview.utils.UnProguard;
import com.renvozo.webview.listener.MTCommandScriptListener;

/**
 * 分享图片
 */
public class MTCommandSharePhotoScript extends ScriptCommand {

    public static final String actionName = "sharePhoto";
    public static final int TYPE_SAVE_DIRECT = 1;
    public static final int TYPE_SAVE_ALBUM = 3;
    private static final int TYPE_SHARE_PHOTO = 2;
    private static final int REQUEST_CODE = 110;
    public static final String SAVE_SHARE_IMAGE_ACTION = "MTJs:saveShareImage";
    static final Object lock = new Object();
    /**
     * Static so the decode step, which receives only the Base64 string, can still reach the
     * requesting command. It is cleared by empty data or clearPending, and a second share
     * overwrites it.
     */
    static MTCommandSharePhotoScript pendingInstance;
    String title;
    boolean saveAlbum;
    /**
     * Reset for each model; it becomes true only when type 2 found a listener and showed loading.
     */
    boolean shareInProgress = false;

    /**
     * Constructor that leaves the activity, web view and uri null.
     */
    public MTCommandSharePhotoScript() {
        super(null, null, null);
    }

    public MTCommandSharePhotoScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean isSync() {
        return true;
    }

    @Override
    public boolean execute() {
        requestParams(new SharePhotoTask(this, Model.class));
        return true;
    }

    protected void handleModel(Model model) {
        title = model.title;
        saveAlbum = model.saveAlbum;
        shareInProgress = false;
        String image = model.image;
        int type = model.type;
        if (type == TYPE_SHARE_PHOTO) {
            final MTCommandScriptListener listener = this.listener;
            if(listener != null){
                shareInProgress = true;
                listener.showLoading(this.getActivity(), true);
            }
            // Set before the page is asked, so it is already in place when the image data comes
            // back.
            pendingInstance = this;
            evaluateScript("javascript:window.postImageData()");
        } else {
            // Every type except 2 arrives here, including unknown ones; for example type 0 is
            // passed to saveImage unchanged.
            saveImage(image, type);
        }
    }

    final void saveImage(String imageUrl, int type) {
        runOnUiThread(new SharePhotoRunnable(this, imageUrl, type));
    }

    public static void saveShareImage(String base64Data) {
        // Decoding runs off the calling thread, while empty input ends the pending share instead.
        if (!TextUtils.isEmpty(base64Data)) {
            final Thread thread = new Thread(new DecodeImageRunnable(base64Data), "CommonWebView-MTCommandSharePhotoScript-saveShareImage");
            thread.start();
        } else {
            pendingInstance = null;
        }
    }

    public static void clearPending() {
        pendingInstance = null;
    }

    protected void saveImageAlbum(final String photoPath, int type) {
        CommonUtils.logInfo("MTScript", "saveImageAlbum type:" + type);
        // Type 1 saves directly; any other type, including 3, saves on a new thread.
        if (type == TYPE_SAVE_DIRECT) {
            DownloadHelper.saveImage(photoPath);
        } else {
            final Thread thread = new Thread(new SaveImageRunnable(this, photoPath), "CommonWebView-MTCommandSharePhotoScript-saveImageAlbum");
            thread.start();
        }
    }

    public static class Model implements UnProguard {
        public String title;
        public boolean saveAlbum;
        public String image;
        public int type;
    }
}
