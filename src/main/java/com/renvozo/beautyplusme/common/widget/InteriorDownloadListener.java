/*
 * Handles download requests from the web view. It takes a file name from the last path segment of
 * the URL, before any query or fragment, and passes the download to FileDownloader. An install
 * receiver is added for .apk files. A toast reports an empty link, a started download or a
 * failure.
 */
package com.renvozo.beautyplusme.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.DownloadListener;

import com.elrovio.utils.FileDownloader;
import com.elrovio.utils.ToastUtils;
import com.renvozo.beautyplusme.R;

class InteriorDownloadListener implements DownloadListener {
    final InteriorWebView webView;

    InteriorDownloadListener(InteriorWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Context context = webView.getContext();
        // An empty or null URL stops here with a toast and starts no download.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.show(context, R.string.link_not_correct);
            return;
        }
        try {
            // By default the name ends at the end of the URL. It is cut at '?' if one is present,
            // and at '#' if that comes earlier.
            int endPos = url.length();
            int queryPos = url.indexOf('?');
            if (queryPos >= 0) {
                endPos = queryPos;
            }
            // Example: "a/b/app.apk?v=1#x" puts endPos at the '?'. The '#' comes after that, so
            // endPos stays at the '?'.
            int fragmentPos = url.indexOf('#');
            if (fragmentPos >= 0 && fragmentPos < endPos) {
                endPos = fragmentPos;
            }
            // The search for '/' starts just before endPos. In the example this gives "app.apk".
            // With no '/', lastIndexOf returns -1, so the name starts at index 0.
            int startPos = url.lastIndexOf("/", endPos - 1) + 1;
            String fileName = url.substring(startPos, endPos);
            // The install receiver is created only when the file name ends in ".apk"; other files
            // are downloaded with a null receiver.
            FileDownloader.DownloadInStallBroadcastReceiver receiver = fileName.endsWith(".apk") ? new FileDownloader.DownloadInStallBroadcastReceiver() : null;
            FileDownloader.download(webView.getContext(), url, fileName, receiver);
            ToastUtils.show(context, R.string.downloading);
        } catch (Exception e) {
            // Any exception from parsing the name or from the download call is shown as a failure
            // toast instead of being thrown.
            e.printStackTrace();
            ToastUtils.show(context, R.string.download_failed);
        }
    }
}
