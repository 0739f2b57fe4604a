package com.renvozo.template.api;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renvozo.template.widget.pulltorefresh.PullToRefreshListView;

/**
 * The UI-thread handler that API results are posted to; it also remembers whether the request in
 * flight is for the first page and which list shows the results.
 */
public class ApiHandler<T> extends Handler {
    protected boolean isFirstPage = true;
    protected PullToRefreshListView pullToRefreshView;

    public ApiHandler(Looper looper) {
        super(looper);
    }

    public void setFirstPage(boolean firstPage) {
        isFirstPage = firstPage;
    }

    public void setPullToRefreshView(PullToRefreshListView view) {
        pullToRefreshView = view;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
