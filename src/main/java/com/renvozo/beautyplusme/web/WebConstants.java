/*
 * Holds the string and int constants for the web package. These include routes in the app's own
 * scheme, web and app URLs for social services, intent extra keys, and the URI query keys read by
 * WebEntity.generateWebEntity. There are also source tags, share platform names and regional app
 * names. In the shown code, WebActivity reads the intent keys and source tags, WebEntity reads the
 * query keys and platform names, and HtmlLoadTask uses HTML_TYPE.
 */
package com.renvozo.beautyplusme.web;

public class WebConstants {

    public static final String PROTOCOL_URL = "beautyplusme://protocol";

    public static final String DATOUTIE_URL = "beautyplusme://datoutie";

    public static final String DATOUTIEMUBAN_URL = "beautyplusme://datoutiemuban";

    public static final String ONELINK = "onelink";

    /**
     * The http and https forms of each service's base URL are listed side by side, so both can be
     * matched.
     */
    public static final String INSTAGRAM_HTTP_URL = "http://www.instagram.com/";

    public static final String INSTAGRAM_HTTPS_URL = "https://www.instagram.com/";

    public static final String TWITTER_HTTP_URL = "http://twitter.com/";

    public static final String TWITTER_HTTPS_URL = "https://twitter.com/";

    public static final String FACEBOOK_HTTP_URL = "http://www.facebook.com/";

    public static final String FACEBOOK_HTTPS_URL = "https://www.facebook.com/";

    /**
     * WebActivity.openIntentUri checks for both spellings with contains(), which is
     * case-sensitive.
     */
    public static final String INSTAGRAM_NAME = "Instagram";

    public static final String INSTAGRAM_LOWER = "instagram";

    /**
     * Named small integers; each one equals the number in its name.
     */
    public static final int INT_1 = 1;

    public static final int INT_2 = 2;

    public static final int INT_3 = 3;

    public static final int INT_4 = 4;

    public static final int INT_5 = 5;

    public static final int INT_6 = 6;

    public static final int INT_7 = 7;

    public static final int INT_8 = 8;

    public static final int INT_9 = 9;

    public static final int INT_10 = 10;

    /**
     * Query parameter names read from a share URI by WebEntity.generateWebEntity. The value of
     * PLATFORM_KEY is then matched against FACEBOOK_NAME, TWITTER_NAME and INSTAGRAM_PACKAGE_KEY.
     */
    public static final String PLATFORM_KEY = "platform";
    public static final String TEXT_KEY = "text";
    public static final String TITLE_KEY = "title";
    public static final String DESCRIPTION_KEY = "description";
    /**
     * 自定义的请求ID
     */
    public static final int REQUEST_CODE = 0x00000068;

    public static final String LINK_KEY = "link";
    public static final String URL_KEY = "url";
    public static final String IMAGE_KEY = "image";
    public static final String ID_KEY = "id";
    public static final String ITEM_KEY = "item";
    /**
     * 统计来源
     */
    public static final String FROM_KEY = "from";

    public static final String MODE_KEY = "mode";

    /**
     * Intent extra key, which differs only in letter case from PLATFORM_KEY. WebActivity treats
     * the value "game" as a game launch.
     */
    public static final String PLATFORM_EXTRA_KEY = "PlatForm";

    public static final String THEME_KEY = "theme";

    /**
     * 游戏的平台名
     */
    public static final String PLATFORM_GAME_KEY = "platform_game";

    /**
     * Holds the same string as TITLE_KEY. This one is read as an intent extra by WebActivity,
     * while TITLE_KEY is read as a query parameter by WebEntity.
     */
    public static final String TITLE_EXTRA_KEY = "title";
    public static final String FACEBOOK_NAME = "facebook";
    /**
     * WebActivity compares this with the from extra to decide whether to show the follow button.
     */
    public static final String HOME_AD_SOURCE = "home_ad4";
    public static final String TWITTER_NAME = "twitter";
    public static final String SHARE_AD_SOURCE = "share_ad";
    /**
     * Same string as INSTAGRAM_LOWER. As a platform value, it selects the Instagram package in
     * WebEntity.handlePlatform.
     */
    public static final String INSTAGRAM_PACKAGE_KEY = "instagram";
    /**
     * 推送来源
     */
    public static final String OUT_PUSH_SOURCE = "out_push";


    public static final String WEB_FILTER_KEY = "KEY_WEB_FILTER";

    public static final String WEB_ENTITY_KEY = "KEY_WEB_ENTITY";

    public static final int INT_ZERO = 0;

    /**
     * Type passed to DownloadCache.download by HtmlLoadTask.
     */
    public static final String HTML_TYPE = "html";


    public static final int INT_ONE = 1;
    /**
     * 韩国
     */
    public static final String SOUTH_KOREA_APP = "BeautyPlusSouthKorea";

    public static final String MARKET_SCHEME = "market://";

    public static final String JAPAN_APP = "BeautyPlusJapan";

    /**
     * Scheme prefixes, each ending in "://".
     */
    public static final String INTENT_SCHEME = "intent://";

    public static final String INDONESIA_APP = "BeautyPlusIndonesia";

    public static final String APP_SCHEME = "beautyplusme://";
    public static final String THAILAND_APP = "BeautyPlusThailand";

    /**
     * url跳转到webview
     */
    public static final String WEBVIEW_URL = "beautyplusme://webview";

    public static final String PHILIPPINES_APP = "BeautyPlusPhilippines";

    /**
     * 图片链接直接处理
     */
    public static final String PICTURELINK_URL = "beautyplusme://picturelink";


    public static final String INDIA_APP = "BeautyPlusMeIndia";

    /**
     * 进入首页
     */
    public static final String HOME_URL = "beautyplusme://home";

    public static final String VIETNAM_APP = "BeautyPlusAppVietnam";

    /** 自拍 */
    public static final String ZIPAI_URL = "beautyplusme://zipai";

    /**
     * Ends with "screen_name=", so a user name is appended directly; INSTAGRAM_USER_URL likewise
     * ends in "/_u/" for a following user name.
     */
    public static final String TWITTER_USER_SCHEME = "twitter://user?screen_name=";

    /** 滤镜自拍 */
    public static final String FILTERZIPAI_URL = "beautyplusme://filterzipai";

    public static final String MZXJ_SCHEME = "mzxj://";

    public static final String INSTAGRAM_USER_URL = "https://instagram.com/_u/";

    /** 人体工学美颜 */
    public static final String MEIYAN_URL = "beautyplusme://meiyan";

    /** 滤镜美颜 */
    public static final String FILTER_TYPE = "filter";


    /** AR相机 */
    public static final String AR_TYPE = "ar";

    /** 魔法相机 */
    public static final String MAGIC_URL = "beautyplusme://magic";

    /** 视频美颜 */
    public static final String VIDEO_URL = "beautyplusme://video";

    /** 反馈 */
    public static final String FEEDBACK_URL = "beautyplusme://feedback";

    public static final String FILTER_CENTER_URL = "beautyplusme://filterCenter";

}
