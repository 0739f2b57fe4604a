package com.renvozo.template.api;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;

import com.renvozo.template.bean.ErrorBean;

/**
 * The outcome of an API request. The on... methods run on the request's thread, then the post...
 * methods run on the UI thread: a parsed reply (onComplete, postComplete), an error the server
 * answered (onAPIError, postAPIError), or a failure to reach it (onException, postException).
 */
public class ApiCallback<T> {
    private final Handler handler;
    private final String loadingText;
    private final FragmentManager fragmentManager;

    public ApiCallback(ApiHandler handler) {
        this(handler, null, null);
    }

    public ApiCallback(ApiHandler handler, FragmentManager fragmentManager) {
        this(handler, null, fragmentManager);
    }

    public ApiCallback(String loadingText, FragmentManager fragmentManager) {
        this(null, loadingText, fragmentManager);
    }

    private ApiCallback(Handler handler, String loadingText, FragmentManager fragmentManager) {
        this.handler = handler != null ? handler : new Handler(Looper.getMainLooper());
        this.loadingText = loadingText;
        this.fragmentManager = fragmentManager;
    }

    public String getLoadingText() {
        return loadingText;
    }

    public void onComplete(int statusCode, T response) {
    }

    public void postComplete(int statusCode, T response) {
    }

    public void onAPIError(ErrorBean error) {
    }

    public void postAPIError(ErrorBean error) {
    }

    public void onException(APIException exception) {
    }

    public void postException(APIException exception) {
    }

    final void deliverComplete(final int statusCode, final T response) {
        onComplete(statusCode, response);
        handler.post(new Runnable() {
            @Override
            public void run() {
                postComplete(statusCode, response);
            }
        });
    }

    final void deliverAPIError(final ErrorBean error) {
        onAPIError(error);
        handler.post(new Runnable() {
            @Override
            public void run() {
                postAPIError(error);
            }
        });
    }

    final void deliverException(final APIException exception) {
        onException(exception);
        handler.post(new Runnable() {
            @Override
            public void run() {
                postException(exception);
            }
        });
    }
}
