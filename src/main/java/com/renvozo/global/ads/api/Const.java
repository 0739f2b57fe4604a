/*
 * Holds the SDK's fixed values: its name and version, the server endpoint, the timeout and retry
 * limit, and integer codes for request, orientation, playback, placement and cache modes. It also
 * holds the Event enum, whose values name the events passed to EventReporter.report; CommonAdView
 * reports the BS_LOAD group.
 */
package com.renvozo.global.ads.api;

/**
 * All fields are static final primitives or strings, which are compile-time constants, so the code
 * that uses them gets copies of the values and must be rebuilt when one changes.
 */
public final class Const {
    // SDK名称
    public static final String SDK_NAME = "ADSDK";
    // SDK版本号
    public static final String SDK_VERSION = "1";
    // 对接类型
    public final static int APP_TYPE = 2;
    // 对接URL
    public final static String SERVER_URL = "http://sdk.adserver.example";
    // 是否允许打印日志
    public static final boolean ENABLE_LOG = true;
    // 请求模式：默认请求
    public static final int LOAD_MODE_NORMAL = 1;
    // 请求模式：不请求
    public static final int LOAD_MODE_NONE = 0;
    // 请求模式：预加载
    public static final int LOAD_MODE_PRELOAD = 1;
    // 延期广告类型：视频
    public static final int AD_TYPE_VIDEO = 2;
    // 延期广告类型：native
    public static final int AD_TYPE_NATIVE = 3;
    // 展示模式：竖屏展示
    public static final int ORIENTATION_PORTRAIT = 1;
    // 展示模式：横屏展示
    public static final int ORIENTATION_LANDSCAPE = 3;
    // Placement类型：Banner类型Placement
    public static final int PLACEMENT_BANNER = 2;
    // 最大超时重试次数
    public static final int MAX_RETRY_COUNT = 4;
    // 视频播放：自动播放
    public static final int PLAY_MODE_AUTO = 1;
    // 视频播放：手动播放
    public static final int PLAY_MODE_MANUAL = 2;
    // 视频播放：循环播放
    public static final int PLAY_MODE_LOOP = 3;
    // 缓存模式：不缓存
    public static final int CACHE_POLICY_NONE = 2;
    // 缓存模式：内存缓存
    public static final int CACHE_POLICY_MEMORY = 1;
    //网络请求超时时间 ms
    public static final int TIMEOUT_MS = 3000;

    /**
     * Event name.
     */
    public enum Event {
        //输入事件
        DEFAULT, NO_LOAD, LOAD,
        //事件
        LOADED, LOADFAIL, DATA_ERROR,
        /**
         * Each enum value's ordinal follows declaration order, so adding a value in the middle
         * shifts the ordinals of all the values after it.
         */
        GET_VIEW, SHOW, SHOW_FAIL, SHOW_SUCCESS,
        PARSE_START, PARSE_SUCCESS, PARSE_FAIL,
        LOAD_KB,
        REPORT_SHOW, REPORT_CLICK,
        //图片数据
        DATA_LOADED, STATIC_IMAGE_LOADED, GIF_IMAGE_LOADED, DATA_STATIC_IMAGE_LOADED,
        DATA_GIF_IMAGE_LOADED,
        //广告数据
        IMPRESSION, END_IMPRESSION, CLICKVIEW, CLICKSKIP,
        //角标
        TIPS_IMPRESSION, TIPS_CLICK,
        //播放异常
        MEDIA_PLAYBACK_ERROR,
        /**
         * loadAd reports BS_LOAD when it starts; notifyResult reports BS_LOAD_SUCCESS with code 0
         * when a view is shown and BS_LOAD_FAIL with the error code when loading fails.
         */
        BS_LOAD,
        BS_LOAD_SUCCESS,
        BS_LOAD_FAIL,
        BS_PRELOAD,  //预加载广告
        BS_PRELOAD_SUCCESS,
        BS_PRELOAD_FAIL,
        BS_IMAGE_DOWNLOAD_SUCCESS,
        BS_IMAGE_DOWNLOAD_FAIL,
        BS_VIDEO_DOWNLOAD_SUCCESS,
        BS_VIDEO_DOWNLOAD_FAIL,
        BS_IMPRESSION,
        BS_LEARN_MORE,
        BS_REPLAY,
        BS_SKIP,     // 跳过广告
        BS_FINISHED,
        BS_PLAYBACK_ERROR,
        //限制频次
        BS_LIMITE_FREQUENCY,
        //VAST
        VAST_PARSE_SUCCESS,
        VAST_PARSE_START,
        VAST_PARSE_FAIL,
        DOWNLOAD_START,
        DOWNLOAD_SUCCESS,
        DOWNLOAD_FAIL,
        GET_Ad,
        AD_EXPIRED,
        CREATE_VIEW_SUCCESS,
        CREATE_VIEW_FAIL,
        CREATE_VIEW_DETAIL_INFO,

        //PICKS
        LOAD_START,
        LOAD_PICKS_AD_START,
        LOAD_PICKS_AD_SUCCESS,
        LOAD_PICKS_AD_FAIL,
        LOAD_TOTAL,
        CALLBACK_SUCCESS,
        CALLBACK_FAILED,
        CLICKED,
        GET_AD_SUCCESS,
        GET_AD_FAIL,
        FEED_IMAGE_LOAD,
        FEED_IMAGE_LOADED,
        FEED_IMAGE_LOADFAIL,
        FEED_BIT_SAVE,
        FEED_BIT_SAVE_SUCCESS,
        FEED_BIT_SAVE_FAIL,
        LOAD_PICKS_NET_SUCCESS,
        LOAD_PICKS_NET_FAIL,
        LOAD_PICKS_CACHE_SUCCESS,
        LOAD_PICKS_CACHE_FAIL,


        // CommonAdView
        BannerView_loadAd,
        /**
         * These constants follow the view and controller steps of a load, from loadAd through
         * parsing the HTML data, each with its own event.
         */
        BannerView_onLoaded,
        BannerView_onFailed,
        BannerView_onAdPrepareFail,
        BannerView_onAdPrepared,
        BannerView_onClicked,
        BannerViewController_loadAd,
        BannerViewController_onFailed,
        BannerViewController_onAdLoaded,
        BannerViewController_loadBannerFromAd,
        BannerViewController_parseHtmlData,
        HtmlBanner_loadBanner,
        START_NET_REQUEST
    }
}
