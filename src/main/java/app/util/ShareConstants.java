/*
 * Holds the string keys and platform names used for sharing plus the app's deep-link URLs, and
 * tests whether a URL is one the app handles itself.
 */
package app.util;

import android.text.TextUtils;

public class ShareConstants {

    public static final String KEY_FACEBOOK = "facebook";

    public static final String KEY_TWITTER = "twitter";
    
    public static final String KEY_INSTAGRAM = "instagram";

    public static final String KEY_PLATFORM = "platform";

    public static final String KEY_TEXT = "text";

    public static final String KEY_TITLE = "title";

    public static final String KEY_DESCRIPTION = "description";

    public static final String KEY_LINK = "link";

    public static final String KEY_IMAGE = "image";

    public static final String KEY_ITEM = "item";

    public static final String KEY_MODE = "mode";

    public static final String KEY_HTML = "html";

    public static final String URL_ZIPAI = "beautyplusme://zipai";

    public static final String URL_SHARE_PAGE_INFO = "mtcommandme://sharePageInfo";

    public static final String URL_MEIYAN = "beautyplusme://meiyan";

    public static final String URL_FILTER_ZIPAI = "beautyplusme://filterzipai";

    public static final String URL_VIDEO = "beautyplusme://video";

    public static final String URL_MAGIC = "beautyplusme://magic";

    public static final String URL_FEEDBACK = "beautyplusme://feedback";

    public static final String URL_MZXJ = "mzxj://";

    public static final String URL_DATOUTIE = "beautyplus://datoutie";

    public static final String URL_ADVERT = "beautyplus://advert";

    public static final String URL_DATOUTIE_MUBAN = "beautyplus://datoutiemuban";
    
    public static final String URL_FILTER_CENTER = "beautyplusme://filterCenter";

    /**
     * url是否是本应用的url
     */
    public static boolean isBeautyPlusUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        return url.startsWith(URL_ZIPAI)
                || URL_MEIYAN.equals(url)
                || URL_VIDEO.equals(url)
                || URL_MAGIC.equals(url)
                || URL_FEEDBACK.equals(url)
                || URL_FILTER_ZIPAI.equals(url)
                || url.startsWith(URL_DATOUTIE)
                || url.startsWith(URL_DATOUTIE_MUBAN);
    }

    /**
     * 替换字符串中的#
     */
    private static String escapeFragment(String str) {
        // replaceAll takes a regex, but # has no special meaning there, so "a#b" becomes "a@_@b".
        return str.replaceAll("#", "@_@");
    }

}
