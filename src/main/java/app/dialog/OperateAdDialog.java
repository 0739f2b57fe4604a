/*
 * Shows a web page in a dialog with a loading bar and a close button. The constructor wires the
 * web view to a WebLinkHandler, which handles page links and script commands. That handler calls
 * back into this dialog through the WebActivityView methods. Routed results, external links and
 * in-app pages each hand off and then dismiss the dialog. The caller's listener hears onDismiss
 * when the dialog is cancelled and onAdClosed when the web layer reports a cancel. Instances come
 * only from show(), which builds and displays the dialog in one step.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.elrovio.utils.ToastUtils;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.web.BeautyPlusWebView;
import com.renvozo.beautyplusme.web.WebActivity;
import com.renvozo.beautyplusme.web.WebContract;
import com.renvozo.beautyplusme.web.WebEntity;
import com.renvozo.beautyplusme.web.WebLinkHandler;
import com.renvozo.beautyplusme.web.WebUriDispatcher;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.webview.core.CommonWebChromeClient;
import com.tencent.smtt.sdk.WebView;

import com.renvozo.beautyplusme.common.utils.NetworkUtils;

public class OperateAdDialog extends Dialog implements WebContract.WebActivityView {

    private WebContract.Presenter webHandler;

    private BeautyPlusWebView webView;

    private ProgressBar progressBar;

    private Context context;

    /**
     * Package-private so CancelListener can read it; it may be null, and every use checks for
     * that.
     */
    OperateAdListener listener;

    public interface OperateAdListener {
        public void onAdClosed();

        /**
         * Called when the dialog is cancelled.
         */
        public void onDismiss();
    }

    private OperateAdDialog(Context context, String content, OperateAdListener listener) {
        super(context, R.style.OperateAdDialog);
        this.context = context;
        this.listener = listener;
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_operate_ad, null);
        root.findViewById(R.id.dialog_operate_close).setOnClickListener(new CloseClickListener(this));
        progressBar = (ProgressBar) root.findViewById(R.id.dialog_operate_progressbar);
        // The handler must exist before the next lines, because JsCallback and WebViewCallback are
        // inner classes created from this instance.
        webHandler = new WebLinkHandler(context, this);
        webView = (BeautyPlusWebView) root.findViewById(R.id.dialog_operate_webview);
        webView.setMTCommandScriptListener(((WebLinkHandler) webHandler).new JsCallback());
        webView.setCommonWebViewListener(((WebLinkHandler) webHandler).new WebViewCallback(1));
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.loadUrl(content);
        setContentView(root);
        // Touches outside the window no longer cancel it; back and the close button still do, and
        // both reach CancelListener.
        setCanceledOnTouchOutside(false);
        setOnCancelListener(new CancelListener(this));
    }

    public static Dialog show(Context context, String content, OperateAdListener listener) {
        Dialog dialog = new OperateAdDialog(context, content, listener);
        dialog.show();
        return dialog;
    }

    public static void checkNetwork(Context context, int time, OperateAdListener listener) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
        }
    }

    @Override
    public void returnResult(int resultCode, Uri data, WebEntity entity) {
        WebUriDispatcher.dispatchRoute(context, resultCode, data, entity);
        // A plain dismiss() does not run the cancel listener, so closing this way calls neither
        // listener method.
        dismiss();
    }

    @Override
    public void openExternal(Uri uri) {
        try {
            // If no app can view the URI, startActivity throws and a toast reports the failure;
            // the dialog closes either way.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.show(context, R.string.open_failed);
        }
        dismiss();
    }

    @Override
    public void loadUri(Uri uri) {
        // The page opens in a full WebActivity instead of inside this dialog, which then closes.
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", uri.toString());
        context.startActivity(intent);
        dismiss();
    }

    @Override
    public void showPopup() {

    }

    @Override
    public void openIntentUri(Uri uri) {

    }

    @Override
    public void openPackage(String pkg, Uri uri, String downloadUrl) {

    }

    @Override
    public void loadUrl(String url) {
    }

    @Override
    public void onCancel() {
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    @Override
    public void onShareResult(String channel, String resultCode) {

    }

    @Override
    public void dismiss() {
        // Exceptions from the framework dismiss are logged, not rethrown, so the callbacks above
        // can close the dialog without guarding the call.
        try {
            super.dismiss();
        } catch (Exception e) {
            Debug.c(e);
        }
    }

    private class ProgressChromeClient extends CommonWebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            // At 100 the bar is hidden as INVISIBLE, which keeps its layout space. Any lower value
            // shows the bar again and sets its level, so a new load after a finished one makes it
            // reappear.
            if (progress == 100) {
                progressBar.setVisibility(View.INVISIBLE);
            } else {
                if (View.INVISIBLE == progressBar.getVisibility()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(progress);
            }
            super.onProgressChanged(view, progress);
        }
    }
}
