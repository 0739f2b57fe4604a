package com.renvozo.webview.mtscript;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens an external url in proper apps.
 */

public class ExternalUrlOpener {
    private static final String TEL_PREFIX = "tel:";

    public static boolean openUrl(Context context, String url) {
        return (openIntentOrMarketUrl(context, url) || openTelUrl(context, url));
    }

    private static boolean isTelUrl(String targetUrl) {
        return !TextUtils.isEmpty(targetUrl) && targetUrl.startsWith(TEL_PREFIX);
    }

    /**
     * Any exception, such as no activity able to handle the data URI, is caught and printed, and
     * the method returns false.
     */
    public static boolean startViewIntent(Context context, String url){
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static boolean openTelUrl(Context context, String targetUrl) {
        if (context == null) {
            return false;
        }
        if (isTelUrl(targetUrl)) {
            return startViewIntent(context, targetUrl);
        }
        return false;
    }

    private static boolean openIntentOrMarketUrl(Context context, String targetUrl) {
        if (context == null || TextUtils.isEmpty(targetUrl)) {
            return false;
        }
        if (targetUrl.startsWith("intent://")) {
            try {
                Intent intent = Intent.parseUri(targetUrl, Intent.URI_INTENT_SCHEME);
                // Adding the browsable category and clearing the explicit component and selector
                // means the intent is matched by its action, data and package rather than by a
                // named class.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                String pkg = intent.getPackage();
                Intent launchIntent = context.getPackageManager()
                        .getLaunchIntentForPackage(pkg);
                if (launchIntent != null) {
                    context.startActivity(intent);
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (targetUrl.startsWith("market://")) {
            try {
                Intent intent = Intent.parseUri(targetUrl, Intent.URI_INTENT_SCHEME);
                if (intent != null) {
                    context.startActivity(intent);
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

}
