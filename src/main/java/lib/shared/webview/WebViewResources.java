package lib.shared.webview;

import lib.common.webview.R;

/**
 * The app resources that the web view library shows.
 */
public class WebViewResources {
    public static class StringResources {
        public static final int meitu_webview_start_download = R.string.meitu_webview_start_download;
        public static final int meitu_webview_download_failed = R.string.meitu_webview_download_failed;
        public static final int meitu_webview_saving = R.string.meitu_webview_saving;
        public static final int meitu_webview_pic_save_at = R.string.meitu_webview_pic_save_at;
    }

    public static class raw {
        public static final int lang_639_1 = R.raw.lang_639_1;
    }
}
