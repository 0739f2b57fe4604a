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
        if (TextUtils.isEmpty(url)) {
            ToastUtils.show(context, R.string.link_not_correct);
            return;
        }
        try {
            int startPos = url.lastIndexOf("/") + 1;
            int endPos = url.length();
            String fileName = url.substring(startPos, endPos);
            FileDownloader.DownloadInStallBroadcastReceiver receiver = url.endsWith(".apk") ? new FileDownloader.DownloadInStallBroadcastReceiver() : null;
            FileDownloader.download(webView.getContext(), url, fileName, receiver);
            ToastUtils.show(context, R.string.downloading);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(context, R.string.download_failed);
        }
    }
}
