/*
 * Turns in-app links into screen launches through Navigator. routeUri launches directly from a
 * URI's prefix, and dispatchRoute launches from the numeric codes that WebLinkHandler passes to
 * returnResult. Both use the same mapping: zipai or 1 opens the filter camera with the entity,
 * meiyan or 2 opens the album, and filterzipai or 10 opens the filter camera with the URI as well.
 */
package com.renvozo.beautyplusme.web;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.util.Navigator;

public class WebUriDispatcher {
    public static void routeUri(Context context, Uri uri){
        // A null context or URI makes routeUri a no-op, before any WebEntity is built.
        if(context == null || uri == null) {
            return;
        }
        WebEntity webEntity = WebEntity.generateWebEntity(uri);
        String url = uri.toString();

        if (url.startsWith("beautyplusme://zipai")) {
            Navigator.openFilterCameraWithEntity(context, webEntity);
        } else if (url.startsWith("beautyplusme://meiyan")) {
            Navigator.openAlbumWithEntity(context, webEntity);
        } else if (url.startsWith("beautyplusme://filterzipai")) {
            Navigator.openFilterCameraWithUri(context, uri, webEntity);
        }
    }

    public static void dispatchRoute(Context context, int requestType, Uri uri, WebEntity webEntity) {
        // Any other request code falls out of the switch and does nothing.
        switch (requestType) {
            case 2:
                Navigator.openAlbumWithEntity(context, webEntity);
                break;
            case 1:
                Navigator.openFilterCameraWithEntity(context, webEntity);
                break;
            case 10:
                Navigator.openFilterCameraWithUri(context, uri, webEntity);
                break;
        }
    }

    public static boolean isBeautyPlusUri(String uri){
        // A null or empty string returns false instead of reaching startsWith.
        if(TextUtils.isEmpty(uri)){
            return false;
        }
        return uri.startsWith("beautyplusme://");
    }
}
