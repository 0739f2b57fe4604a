package com.renvozo.webview.core;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.os.Process;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.webview.mtscript.ImageSaver;
import com.renvozo.webview.mtscript.MTCommandOpenAlbumScript;
import com.renvozo.webview.mtscript.MTCommandOpenCameraScript;
import com.renvozo.webview.mtscript.MTCommandSharePhotoScript;
import com.renvozo.webview.utils.CommonUtils;
import com.renvozo.webview.utils.SavePathUtils;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lib.common.webview.R;

/**
 * CommonWebChromeClient
 * 1. 自动处理WebView的Activity的结果回调
 * 2. 处理了全屏播放
 */
public class CommonWebChromeClient extends WebChromeClient {

    private static final String logTag = "CommonWebChromeClient";
    /**
     * The two request codes tell the single-Uri callback path apart from the Uri-array path when
     * the result comes back. The album and camera script codes are routed by the same method.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 693;
    private static final int FILE_CHOOSER_LOLLIPOP_REQUEST_CODE = 694;

    /**
     * Must be set through setCommonWebView before any chooser or custom view is shown. The chooser
     * reads its Context, and full screen uses its parent.
     */
    private CommonWebView commonWebView;
    private ValueCallback<Uri> filePathCallback;
    private ValueCallback<Uri[]> filePathCallbacks;
    /**
     * Shared by every camera intent of one chooser, so whichever camera app runs writes to the
     * same file. It is read back when the result carries no data Uri.
     */
    private String cameraImagePath;
    private View customView;
    private IX5WebChromeClient.CustomViewCallback customViewCallback;

    @TargetApi(Build.VERSION_CODES.M)
    private boolean hasCameraPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { // 拍照权限需要再Android6.0(api23)以上才需要特殊处理
            return true;
        }

        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);    //获取当前的包名及申请权限的Info信息
            String[] requestPermission = pkgInfo.requestedPermissions;    //获得申请的权限数组
            boolean hasCameraPermission = false;
            if (requestPermission != null) {
                for (String perm : requestPermission) {    //对数组进行遍历循环
                    if (Manifest.permission.CAMERA.equals(perm)) {    //申请了相机权限
                        hasCameraPermission = true;
                        break;
                    }
                }
            }
            // Runtime grant is only checked when the manifest declares CAMERA. If the permission
            // is never requested, the capture intents are offered without any check.
            if (hasCameraPermission && PackageManager.PERMISSION_GRANTED != context.checkPermission(Manifest.permission.CAMERA, Process.myPid(), Process.myUid())) {
                return false;
            } else {
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }

    public CommonWebView getCommonWebView() {
        return commonWebView;
    }

    protected void openImageChooser(int requestCode) {
        Context context = commonWebView.getContext();
        // Starting a chooser for result needs an Activity. With any other Context the request is
        // cancelled at once, so the page's callback still receives null or an empty array.
        if (context instanceof Activity) {
            List<Intent> cameraIntents = null;

            if (hasCameraPermission(context)) { // 拍照权限需要再Android6.0(api23)以上才需要特殊处理
                cameraIntents = new ArrayList<>();
                final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                PackageManager packageManager = context.getPackageManager();
                List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
                if (listCam != null && listCam.size() > 0) {
                    // A new path is built only when at least one camera app resolves. Otherwise
                    // cameraImagePath keeps whatever value it last had.
                    cameraImagePath = SavePathUtils.buildCameraImagePath();
                    for (ResolveInfo res : listCam) {
                        final String packageName = res.activityInfo.packageName;
                        // Each camera app gets its own copy of the capture intent, bound to its
                        // component and pointed at the shared output file.
                        final Intent i = new Intent(captureIntent);
                        i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraImagePath)));
                        i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                        i.setPackage(packageName);
                        cameraIntents.add(i);
                    }
                }
            }

            Intent pickImageIntent = new Intent(Intent.ACTION_GET_CONTENT);
            pickImageIntent.addCategory(Intent.CATEGORY_OPENABLE);
            pickImageIntent.setType("image/*");
            Intent chooserIntent = Intent.createChooser(pickImageIntent, context.getString(R.string.meitu_webview_choose_file));

            if (cameraIntents != null && cameraIntents.size() > 0) {
                // Camera intents are added as initial intents, so they appear next to the apps
                // that answer the content pick.
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[0]));
            }

            ((Activity)context).startActivityForResult(chooserIntent, requestCode);
        } else {
            onActivityResult(requestCode, Activity.RESULT_CANCELED, null);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Precondition: the host Activity must forward its results through
        // CommonWebView.onActivityResult. Otherwise the pending callback is never answered.
        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            // A null callback means there is no pending request, for example a repeated or stale
            // result; it is ignored.
            if (filePathCallback == null) {
                return;
            }

            if (resultCode == Activity.RESULT_OK) {
                // Example: a camera app that wrote to EXTRA_OUTPUT may return RESULT_OK with no
                // data. The existing file at cameraImagePath is then returned as a file Uri and
                // passed to the media scanner. If no such file exists, the callback gets null.
                Uri result = intent == null ? null : intent.getData();
                //没有返回数据时，从拍照保存路径取图片
                if(result == null){
                    File file = (cameraImagePath != null ? new File(cameraImagePath) : null);
                    if(file != null && file.exists()) {
                        result = Uri.fromFile(file);
                        CommonUtils.scanMediaFile(cameraImagePath);
                    }
                }
                filePathCallback.onReceiveValue(result);
            } else {
                filePathCallback.onReceiveValue(null);
            }
            // Cleared after delivery, so each callback is answered exactly once.
            filePathCallback = null;
        }
        else if (requestCode == FILE_CHOOSER_LOLLIPOP_REQUEST_CODE) {
            if (filePathCallbacks == null) {
                return;
            }

            // This path always answers with an array. Example: RESULT_OK with data gives a
            // one-element array. A cancel, or OK with no data and no photo file, gives new Uri[0]
            // rather than null.
            if (resultCode == Activity.RESULT_OK) {
                Uri result = intent == null ? null : intent.getData();
                //没有返回数据时，从拍照保存路径取图片
                if(result == null){
                    File file = (cameraImagePath != null ? new File(cameraImagePath) : null);
                    if(file != null && file.exists()) {
                        result = Uri.fromFile(file);
                        CommonUtils.scanMediaFile(cameraImagePath);
                    }
                }
                if (result != null) {
                    filePathCallbacks.onReceiveValue(new Uri[] { result });
                } else {
                    filePathCallbacks.onReceiveValue(new Uri[0]);
                }
            } else {
                filePathCallbacks.onReceiveValue(new Uri[0]);
            }
            filePathCallbacks = null;
        }
        else if (requestCode == MTCommandOpenCameraScript.REQUEST_CODE) {
            //打开相机拍照处理
            if (resultCode == Activity.RESULT_OK) {
                // On success the photo is handed on by runWithPath with a null path.
                MTCommandOpenCameraScript.runWithPath(getCommonWebView(), null);
            }
            // The camera and album branches return early, so cameraImagePath is only cleared after
            // one of the two file-chooser results.
            return;
        }
        else if (requestCode == MTCommandOpenAlbumScript.REQUEST_CODE) {
            //相册获取回调
            if (resultCode == Activity.RESULT_OK && intent != null) {
                // A cancelled pick, or an OK result with no Intent, makes no call at all.
                MTCommandOpenAlbumScript.runWithUri(getCommonWebView(), intent.getData());
            }
            return;
        }
        else {
            return;
        }
        cameraImagePath = null;
    }

    public void setCommonWebView(CommonWebView commonWebView) {
        this.commonWebView = commonWebView;
    }

    public void chooseFile(ValueCallback<Uri> filePathCallback) {
        this.filePathCallback = filePathCallback;
        openImageChooser(FILE_CHOOSER_REQUEST_CODE);
    }

    /**
     * acceptType is ignored; the chooser always offers images.
     */
    public void chooseFile(ValueCallback<Uri> filePathCallback, String acceptType) {
        chooseFile(filePathCallback);
    }

    /**
     * 界面请求进入或退出全屏时回调
     */
    protected void onWebViewRequestFullScreen(boolean requestGoFullScreen){
        CommonUtils.logInfo(logTag, "onWebViewRequestFullScreen " + requestGoFullScreen);
    }

    @Override
    public void onHideCustomView() {
        // Only acts while a custom view is showing, so a repeated hide call does nothing.
        if (customView != null) {
            customView.setVisibility(View.GONE);
            onWebViewRequestFullScreen(false);
            // Assumes the web view still has a ViewGroup parent, the same one the custom view was
            // added to in onShowCustomView.
            ViewGroup parent = (ViewGroup)commonWebView.getParent();
            parent.removeView(customView);
            customView = null;
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
            }
            commonWebView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult result) {
        // JsCallbackManager is asked first. If it claims the message, the prompt is cancelled and
        // reported as handled.
        if (JsCallbackManager.getInstance().handleJsResult(message, defaultValue)) {
            result.cancel();
            return true;
        }

        if (TextUtils.equals(ImageSaver.SAVE_EVENT, message)) {
            ImageSaver.saveBase64Image(defaultValue);
        }
        else if (TextUtils.equals(MTCommandSharePhotoScript.SAVE_SHARE_IMAGE_ACTION, message)) {
            MTCommandSharePhotoScript.saveShareImage(defaultValue);
        }
        else {
            return super.onJsPrompt(webView, url, message, defaultValue, result);
        }

        // The two save events also cancel the prompt and return true, so no prompt dialog is shown
        // for them.
        result.cancel();

        return true;
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        // Only one custom view is kept. A second request is refused at once by reporting it hidden
        // to its own callback.
        if (customView != null) {
            callback.onCustomViewHidden();
        } else {
            commonWebView.setVisibility(View.GONE);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
            onWebViewRequestFullScreen(true);
            // Requires the web view to be attached to a ViewGroup. The full-screen view is added
            // to that parent while the web view is set to GONE.
            ViewGroup parent = (ViewGroup)commonWebView.getParent();
            parent.addView(view);
            customView = view;
            customViewCallback = callback;
            parent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallbacks, WebChromeClient.FileChooserParams fileChooserParams) {
        this.filePathCallbacks = filePathCallbacks;
        openImageChooser(FILE_CHOOSER_LOLLIPOP_REQUEST_CODE);
        return true;
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
        chooseFile(filePathCallback);
    }

}
