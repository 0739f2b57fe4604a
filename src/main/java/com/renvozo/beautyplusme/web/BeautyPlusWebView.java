/*
 * Extends CommonWebView with a thin horizontal progress bar along the top, a chrome client and a
 * download listener. The chrome client first offers each JavaScript prompt to PlusMeCommandFilter
 * and consumes the ones it handles. It also drives the progress bar from page-load progress. The
 * download listener takes the file name from the last path segment of the URL and passes the
 * download to FileDownloader, adding an install receiver for .apk names. Setup happens only in the
 * attribute constructor.
 */
package com.renvozo.beautyplusme.web;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.elrovio.utils.FileDownloader;
import com.elrovio.utils.ToastUtils;
import com.renvozo.beautyplusme.R;
import com.renvozo.webview.core.CommonWebView;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebView;

public class BeautyPlusWebView extends CommonWebView {

    private ProgressBar progressBar;

    /**
     * Creates the view without any of the setup done by the attribute constructor: no progress
     * bar, chrome client, download listener or settings changes.
     */
    public BeautyPlusWebView(Context context) {
        super(context);
    }

    public BeautyPlusWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // Full width, 3 pixels tall, at x 0 and y 0; AbsoluteLayout.LayoutParams pins it to the
        // top-left corner of the web view, above the page content.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3, 0, 0));
        addView(progressBar);

        setWebChromeClient(new ProgressChromeClient());
        setDownloadListener(new DownloadStarter());
        // File access from the page is turned off, including file URLs reaching other files or
        // other origins. JavaScript is turned on, and the prompt-based command channel in
        // ProgressChromeClient needs it.
        getSettings().setAllowFileAccess(false);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setAllowFileAccessFromFileURLs(false);
        getSettings().setAllowUniversalAccessFromFileURLs(false);
    }


    /**
     * 使用第三方进行下载的监听
     */
    private class DownloadStarter implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
            Context context = getContext();
            if (TextUtils.isEmpty(url)) {
                ToastUtils.show(context, R.string.link_not_correct);
                return;
            }

            try {
                String path = url.split("[?#]", 2)[0];
                String fileName = path.substring(path.lastIndexOf("/") + 1);
                // Only names ending in ".apk" get a DownloadInStallBroadcastReceiver; every other
                // name passes null.
                FileDownloader.download(getContext(), url, fileName, fileName.endsWith(".apk") ? new FileDownloader.DownloadInStallBroadcastReceiver() : null);
                ToastUtils.show(context, R.string.downloading);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.show(context, R.string.download_failed);
            }

        }
    }

    public class ProgressChromeClient extends com.renvozo.webview.core.CommonWebChromeClient {

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // When the filter handles the message, the prompt result is cancelled and true is
            // returned, so no prompt dialog is shown for it. Anything else goes to the base
            // client.
            if (PlusMeCommandFilter.getInstance().handleCommand(message, defaultValue)) {
                result.cancel();
                return true;
            }
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // At 100 the bar is hidden. Any lower value shows it again if it was hidden and sets
            // its level, so a new load after a finished one brings the bar back.
            if (newProgress == 100) {
                progressBar.setVisibility(GONE);
            } else {
                if (progressBar.getVisibility() == GONE) {
                    progressBar.setVisibility(VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
        }
    }

}
