package com.renvozo.beautyplusme.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * Platform web view for ad and promotion pages: a thin progress bar on top, scripts on, and
 * downloads handed to the system download manager.
 */
public class InteriorWebView extends WebView {
    ProgressBar progressBar;

    public InteriorWebView(Context context) {
        this(context, null);
    }

    public InteriorWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3, 0, 0));
        addView(progressBar);
        getSettings().setJavaScriptEnabled(true);
        setWebChromeClient(new InteriorWebChromeClient(this));
        setDownloadListener(new InteriorDownloadListener(this));
    }
}
