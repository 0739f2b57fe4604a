/*
 * Runs a hidden web page that hosts the auction script and connects its results to native ad
 * requests. The constructor builds the page HTML from remote config, installs a web view client, a
 * JavaScript bridge and a chrome client that grants permissions only to the auction origin, and
 * subscribes to bid invalidation events. start() loads the page and queues a callback on
 * readyCallbacks that sets the ready flag and starts the script, while scheduleLoadCheck reloads
 * with growing delays until ready is set or the attempt limit is hit. fetchBids and fetchBidsAsync
 * decide whether a request's current bids can stay, otherwise take bids from the local store or
 * ask the script, and turn the bids into an AuctionResult with keyword targeting. evaluate returns
 * null without calling the script while ready is false.
 */
package com.solberen.bidder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ViewConstructor")
class AuctionManager extends MonetWebView implements MessageListener {

    private static final Logger log = new Logger("AuctionManager");
    /**
     * Set to true only inside the callback that start() queues. Until then evaluate skips script
     * calls and the load check keeps reloading.
     */
    AtomicBoolean ready = new AtomicBoolean(false);

    private final String pageHtml;
    private final AdInfo adInfo;
    private final BidStore bidStore;
    private final RemoteConfig config;
    /**
     * Not final because an invalid configured value is replaced by the default below. It is used
     * both to load the page and as the origin that permission requests are matched against.
     */
    private String auctionUrl;

    AuctionManager(Context context,
                   SdkInfo sdkInfo,
                   BidStore bidStore,
                   AdInfo adInfo,
                   ConfigProvider config,
                   WebViewSettings webViewSettings,
                   RemoteConfig remoteConfig,
                   EventBroadcaster eventBroadcaster) {
        super(context, webViewSettings);

        // define page html page contents
        String defaultUrl = UrlUtils.getDefaultAuctionUrl(sdkInfo);
        this.adInfo = adInfo;
        this.config = remoteConfig;
        this.bidStore = bidStore;

        auctionUrl = config.getString("auction_url", defaultUrl);
        String pageHead = "<html><head><link rel=\"icon\" href=\"data:;base64,=\"><title>3.4.3 (cx) </title>";
        String mhtml = config.getString("mhtml", "<html><head><link rel=\"icon\" href=\"data:;base64,=\"><title>3.4.3 (cx) </title>");
        String auctionJsUrl = config.getString("auction_js", AuctionDefaults.AUCTION_JS_URL);

        // Config values are checked after reading, so a bad auction or script URL falls back to
        // the default instead of failing construction.
        if (!UrlUtils.isValidUrl(auctionUrl)) {
            log.warn("bad auction url configured", auctionUrl);
            auctionUrl = defaultUrl;
        }
        // The configured head is used only if it contains an opening html tag; otherwise the
        // built-in head stays.
        if (mhtml.contains("<html")) {
            pageHead = mhtml;
        }
        if (!UrlUtils.isValidUrl(auctionJsUrl)) {
            log.warn("invalid auction JS configured. Defaulting");
            auctionJsUrl = AuctionDefaults.AUCTION_JS_URL;
        }
        // The app id is added to the script URL as the aid query parameter. The page is then only
        // the head, that script tag and an empty body.
        pageHtml = pageHead
                + "<script src=\"" + UrlUtils.appendQueryParam(auctionJsUrl, "aid", this.adInfo.appId) + "\"></script>"
                + "</head>"
                + "<body></body>"
                + "</html>";

        // set up the webview
        setWebViewClient(new AuctionWebViewClient(pageHtml, auctionUrl));
        addJavascriptBridge(new AuctionBridge(bidStore, sdkInfo, this, config));

        // The setting applies to every web view in the process, and the API exists only from
        // KitKat on. It follows the f_webViewDebuggingEnabled flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && remoteConfig != null) {
            boolean debugEnabled = remoteConfig.getBoolean("f_webViewDebuggingEnabled");
            WebView.setWebContentsDebuggingEnabled(debugEnabled);
        }

        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                log.info(consoleMessage, consoleMessage.message());
                // Returning true marks the console message as handled once it has been logged.
                return true;
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                try {
                    // Location access is allowed, and remembered, only for the auction origin. A
                    // null origin is denied.
                    boolean allow = origin != null && isAuctionOrigin(Uri.parse(origin));
                    callback.invoke(origin, allow, allow);
                } catch (Exception ex) {
                    // ignore
                }
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // PermissionRequest exists only from Lollipop on. The auction origin gets every
                // requested resource, and any other origin is denied.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        if (isAuctionOrigin(request.getOrigin())) {
                            request.grant(request.getResources());
                        } else {
                            request.deny();
                        }
                    } catch (Exception ex) {
                        // ignore
                    }
                }
            }
        });

        // monitor invalidated usages
        eventBroadcaster.subscribe("bidsInvalidatedReason", this);
    }

    /**
     * Scheme and host are compared case-insensitively and the port exactly. An origin with an
     * explicit 443 does not match an auction URL that omits the port, because getPort then returns
     * -1.
     */
    private boolean isAuctionOrigin(Uri origin) {
        if (origin == null || auctionUrl == null) {
            return false;
        }
        Uri auction = Uri.parse(auctionUrl);
        return origin.getScheme() != null
                && origin.getScheme().equalsIgnoreCase(auction.getScheme())
                && origin.getHost() != null
                && origin.getHost().equalsIgnoreCase(auction.getHost())
                && origin.getPort() == auction.getPort();
    }

    /**
     * c_fetchTimeoutOverride wins when it is present. A missing config, a missing key or a
     * non-positive value gives defaultTimeout, so an override of 0 with a default of 1500 yields
     * 1500.
     */
    private int resolveTimeout(RemoteConfig remoteConfig, int defaultTimeout) {
        int timeout = remoteConfig == null || !remoteConfig.has("c_fetchTimeoutOverride")
                ? defaultTimeout
                : remoteConfig.getInt("c_fetchTimeoutOverride");

        return (timeout > 0) ? timeout : defaultTimeout;
    }

    /**
     * Each bid is appended to result.bids and serialized into the network extras bundle. Their
     * keyword strings are merged into customTargeting, and kvps is applied last, so its keys
     * overwrite any keys that came from the bids.
     */
    private AuctionResult buildAuctionResult(AdRequest adRequest,
                                             BidSnapshot bidSnapshot,
                                             List<BidResponse> bids,
                                             Bundle kvps) {
        AuctionResult result = AuctionResult.create(adRequest, bidSnapshot);
        List<String> keywords = new ArrayList<>();
        if (result.bids == null) {
            result.bids = new ArrayList<>();
        }

        for (BidResponse bid : bids) {
            keywords.add(bid.keywords);

            // attach bids to current type. Assuming everything can make it.
           addBidToBundle(result.networkExtras, bid);
            result.bids.add(bid);
        }

        // Joining lets later pairs overwrite earlier ones. For example, keywords "a:1,b:2" and
        // "b:3" join to "a:1,b:2,b:3" and give a=1 and b=3.
        Bundle parsed = parseKeyValues(TextUtils.join(",", keywords));
        result.customTargeting.putAll(parsed);

        if (kvps != null) {
            result.customTargeting.putAll(kvps);
        }

        return result;
    }

    /**
     * Bids for the ad unit at the request floor are reported to the script as used before they are
     * returned. The count logged afterwards is whatever the store reports for the unit at that
     * point.
     */
    private List<BidResponse> loadLocalBids(AdRequest adRequest) {
        List<BidResponse> bids = bidStore.getBids(adRequest.getAdUnitId(), adRequest.getFloor());
        sendUsedBids(adRequest.getAdUnitId(), bids);

        if (!bids.isEmpty()) {
            log.debug("found bids " + bids.size() + " from local store.", Integer.toString(bidStore.countBids(adRequest.getAdUnitId())), "bids remaining");
        }

        return bids;
    }

    /**
     * aid and v are appended with & when the URL already has a query, and with ? otherwise. Web
     * view loads must run on the main thread, so staging runs directly there or is posted to it.
     */
    private void loadAuctionPage(final int attempt) {
        String connector = auctionUrl.contains("?") ? "&" : "?";
        final String url = auctionUrl
                + connector
                + "aid=" + adInfo.appId
                + "&v=3.4.3";

        // A destroyed view is not loaded, which also ends the retry chain started by
        // scheduleLoadCheck.
        if (destroyed) {
            log.error("attempt to load into destroyed auction manager.");
            return;
        }

        if (Looper.getMainLooper() == Looper.myLooper()) {
            stagePage(url, attempt);
            return;
        }

        runOnUiThread(new SafeRunnable() {
            @Override
            void runSafely() {
                stagePage(url, attempt);
            }

            @Override
            void onException(Exception e) {
                log.error("Exception caught : " + e);
                NetUtils.reportException(e, "loadAuctionPage");
            }
        });
    }

    private void addBidToBundle(Bundle bundle, BidResponse bidResponse) {
        if (bidResponse != null) {
            bidResponse.addToBundle(bundle);
        }
    }

    /**
     * Attempt 1 loads the remote auction URL. Later attempts load the locally built pageHtml with
     * auctionUrl through loadHtml instead. The load check is scheduled even when loading throws,
     * so a failed load is still retried.
     */
    private void stagePage(String url, int attempt) {
        try {
            log.info("loading auction manager root: ", pageHtml);
            if (attempt > 1) {
                loadHtml(pageHtml, auctionUrl);
            } else {
                loadUrl(url);
            }
        } catch (Exception e) {
            NetUtils.reportException(e, "stagePage");
        }
        scheduleLoadCheck(attempt);
    }

    /**
     * The delay grows linearly with the attempt: 6500 ms after attempt 1, 13000 ms after attempt 2
     * and 26000 ms after attempt 4.
     */
    private void scheduleLoadCheck(final int attempt) {
        AuctionManager manager = this;
        // reload the page if the javascript has not reported ready in time
        handler.postDelayed(new SafeRunnable() {
            @Override
            void runSafely() {
                log.warn("Thread running on: " + Thread.currentThread().getName());
                if (!manager.ready.get()) {
                    log.warn("javascript not initialized yet. Reloading page");
                    // Without a network, the same attempt is checked again after the same delay
                    // and does not count toward the limit.
                    if (!NetUtils.isNetworkAvailable(getContext())) {
                        log.warn("no network connection detecting. Delaying load check");
                        scheduleLoadCheck(attempt);
                        return;
                    }
                    int newAttempt = attempt + 1;
                    // Reloads stop once newAttempt reaches 5, so the page is loaded at most four
                    // times.
                    if (newAttempt < 5) {
                        loadAuctionPage(newAttempt);
                    } else {
                        log.debug("max load attempts hit");
                    }
                } else {
                    log.debug("load already detected");
                }
            }

            @Override
            void onException(Exception e) {
                log.error("Exception caught: " + e);
                NetUtils.reportException(e, "setStartDetection");
            }
        }, attempt * 6500);
    }


    private boolean hasLocalBids(AdRequest request) {
        return bidStore.countBids(request.getAdUnitId()) > 0;
    }

    /**
     * Returns true when the snapshot has no bids, and false when the store holds nothing for the
     * unit at this floor. Otherwise it returns true only if a valid current bid has a stored bid
     * with the same code and a strictly higher cpm. A current 1.20 against a stored 1.50 gives
     * true, while equal cpm gives false.
     */
    private boolean needsNewBids(AdRequest adRequest, BidSnapshot bids) {
        if (!bids.hasBids()) {
            return true;
        }

        List<BidResponse> currentBids = bids.getBids();
        Map<String, BidResponse> found = bidStore.getBidsByCode(adRequest.getAdUnitId(), adRequest.getFloor());
        if (found.isEmpty()) {
            log.debug("no new bids. Leaving older bids");
            return false;
        }

        for (BidResponse currentBid : currentBids) {
            BidResponse newBid = found.get(currentBid.code);
            if (currentBid != null && currentBid.isValid() && newBid != null && newBid.cpm > currentBid.cpm) {
                log.debug("found newer bid @$" + newBid.cpm + ". Need new bids");
                return true;
            }

            if (newBid != null) {
                log.debug("found bid, unneeded on request: " + newBid.toString());
            }
        }

        log.debug("no newer bids found");
        return false;
    }

    /**
     * The string is split on commas, then each pair on colons. Only pairs with exactly two parts
     * are kept, so "a:1,b,c:2:3" yields only a=1, and a repeated key keeps its last value.
     */
    private Bundle parseKeyValues(String keyValues) {
        Bundle bundle = new Bundle();

        String[] keyValuePairs = TextUtils.split(keyValues, ",");
        for (String pair : keyValuePairs) {
            String[] parts = TextUtils.split(pair, ":");
            if (parts.length == 2) {
                String key = parts[0];
                String value = parts[1];
                bundle.putString(key, value);
            }
        }

        return bundle;
    }

    /**
     * This is a plain substring test, not a JSON parse, for an empty bids array that closes the
     * object.
     */
    private boolean hasEmptyBids(String bidStr) {
        return bidStr.contains("\"bids\":[]}");
    }

    /**
     * Returns null for a null, empty or empty-bids response, for invalid JSON and when there is no
     * keywords field. Otherwise it returns the keywords parsed into a Bundle.
     */
    private Bundle parseKeywords(String bidStr) {
        if (bidStr == null || bidStr.isEmpty() || hasEmptyBids(bidStr)) {
            return null;
        }

        try {
            JSONObject json = new JSONObject(bidStr);
            if (json.has("keywords")) {
                log.debug("attaching additional KVP: ", json.getString("keywords"));
                String keyValues = json.getString("keywords");

                return parseKeyValues(keyValues);
            }
        } catch (JSONException e) {
           log.warn("Invalid bidStr json: ", e.getMessage());
        }

        return null;
    }

    /**
     * Synchronous path. Snapshot bids are kept when nothing better is stored; otherwise stored
     * bids are taken and reported as used. With any bids, a result is built at once. With none,
     * the script's fetchBids is called and the result comes from the store.
     */
    AuctionResult fetchBids(AdRequest adRequest, final BidSnapshot bidSnapshot) {
        List<BidResponse> bids;
        String adUnitId = adRequest.getAdUnitId();

        if (!needsNewBids(adRequest, bidSnapshot)) {
            log.debug("request already has bids at equal/higher floor");
            bids = bidSnapshot.getBids();
        } else {
            bids = loadLocalBids(adRequest);
        }

        RequestData requestData = new RequestData(bidSnapshot, adRequest);

        if (!bids.isEmpty()) {
            log.debug("(sync) attaching bids to request");
            for (BidResponse bid : bids) {
                log.debug("\t[sync/request] attaching:" + bid.toString());
            }

            // Queued on readyCallbacks rather than evaluated directly, so the data reaches the
            // script only once the page is ready.
            setRequestData(requestData);

            return buildAuctionResult(adRequest, bidSnapshot, bids, null);
        }

        // Yields null without a script call while ready is false, and toAuctionResult then returns
        // null.
        String bidStr = evaluate("fetchBids",
                quote(adUnitId),
                requestData.toJson());

        return toAuctionResult(bidStr, adRequest, bidSnapshot);
    }

    /**
     * A response shorter than three characters counts as empty and gives null. Otherwise the
     * response text is not read further, and the result holds every bid the store has for the ad
     * unit, with no floor applied.
     */
    AuctionResult toAuctionResult(String bidStr, AdRequest adRequest, BidSnapshot bidSnapshot) {
        if (bidStr == null || bidStr.length() < 3) {
            log.warn("received empty response from auction");
            return null;
        }

        List<BidResponse> bids = bidStore.getAllBids(adRequest.getAdUnitId());
        return buildAuctionResult(adRequest, bidSnapshot, bids, null);
    }

    /**
     * Unlike evaluate, this only warns when the page is not ready and still calls through to the
     * superclass.
     */
    @Override
    protected String evaluateWithTimeout(int timeout, String function, final String... args) {
        if (!ready.get()) {
            log.warn("js not initialized");
        }
        return super.evaluateWithTimeout(timeout, function, args);
    }

    @Override
    protected String evaluate(String function, final String... args) {
        if (!ready.get()) {
            log.warn("js not initialized.");
            return null;
        }
        return super.evaluate(function, args);
    }

    /**
     * While the page is not ready, the call is queued and later replayed through the superclass
     * method, which bypasses this override's ready check.
     */
    @Override
    protected void evaluateWhenReady(final ValueCallback<String> callback, final String function, final String... args) {
        if (!ready.get()) {
            log.debug("not ready - queueing call");
            readyCallbacks.enqueue(new ValueCallback<MonetWebView>() {
                @Override
                public void onReceiveValue(MonetWebView webView) {
                    AuctionManager.super.evaluateWhenReady(callback, function, args);
                }
            });
        } else {
            super.evaluateWhenReady(callback, function, args);
        }
    }

    /**
     * The callback is invoked once, at the end of this method and on the calling thread, with
     * either the kept snapshot bids or freshly loaded ones.
     */
    void fetchBidsAsync(AdRequest adRequest, final BidSnapshot bidSnapshot, int timeout, final ValueCallback<AuctionResult> callback) {
        String adUnitId = adRequest.getAdUnitId();
        RequestData requestData = new RequestData(bidSnapshot, adRequest);
        long start = System.currentTimeMillis();

        AuctionResult fetchResult;
        if (!needsNewBids(adRequest, bidSnapshot)) {
            log.debug("keeping current bids");
            fetchResult = buildAuctionResult(adRequest, bidSnapshot, bidSnapshot.getBids(), null);
        } else {
            String bidStr;
            RemoteConfig remoteConfig = SdkRegistry.getInstance().getRemoteConfig();
            // With f_skipFetchIfLocal set and bids already stored, the script is not asked at all.
            // The empty bidStr makes parseKeywords return null, so no extra targeting is added.
            if (remoteConfig != null && remoteConfig.getBoolean("f_skipFetchIfLocal") && hasLocalBids(adRequest)) {
                log.debug(""
                        + "Skipping fetch wait (latency reduction)");
                bidStr = "";
            } else {
                // The resolved value bounds the native wait. The caller's timeout is the one
                // passed to the script as an argument.
                int resolvedTimeout = resolveTimeout(remoteConfig, timeout);
                log.debug("using timeout: " + resolvedTimeout + "ms");

                bidStr = evaluateWithTimeout(resolvedTimeout,
                        "fetchBidsBlocking",
                        quote(adUnitId),
                        Integer.toString(timeout),
                        requestData.toJson(),
                        "'addBids'");

                long end = System.currentTimeMillis();
                double delta = end - start;
                log.debug((delta + 500) + " checkpoint reached");
            }

            // Bids are read from the store after the script call returns, not from bidStr. bidStr
            // supplies only the keyword targeting.
            List<BidResponse> bids = loadLocalBids(adRequest);
            if (bids.size() > 0) {
                log.debug("attaching bids to request");
            }

            fetchResult = buildAuctionResult(adRequest, bidSnapshot, bids, parseKeywords(bidStr));
        }

        callback.onReceiveValue(fetchResult);
    }

    /**
     * Only bidsInvalidatedReason is handled. Its payload map is copied entry by entry into a JSON
     * object, which is passed to the script's bidInvalidReason, and other message names fall
     * through with no effect.
     */
    @Override
    public void onMessage(JsMessage msg) {
        try {
            //noinspection SwitchStatementWithTooFewBranches
            switch (msg.name) {
                case "bidsInvalidatedReason":
                    Map<String, Object> internals = (Map<String, Object>) msg.payload;
                    JSONObject cacheToClear = new JSONObject();

                    for (Map.Entry<String, Object> entry : internals.entrySet()) {
                        cacheToClear.put(entry.getKey(), entry.getValue());
                    }

                    evaluate("bidInvalidReason", cacheToClear.toString());
                    break;
                default:
            }
        } catch (JSONException e) {
            log.error("Json parsing exception : " + e);
            NetUtils.reportException(e, "bidsInvalidatedReason");
        }
    }


    void setRequestData(final RequestData requestData) {
        readyCallbacks.enqueue(new ValueCallback<MonetWebView>() {
            @Override
            public void onReceiveValue(MonetWebView webView) {
                evaluate("setRequestData", requestData.toJson());
            }
        });
    }

    /**
     * An empty list makes no script call. Each bid becomes an object holding only its id, for
     * example [{"id":"x"},{"id":"y"}]. A bid that fails to serialize is reported and skipped while
     * the rest are still sent.
     */
    void sendUsedBids(String adUnit, List<BidResponse> bids) {
        if (bids.isEmpty()) {
            return;
        }

        JSONArray bidIds = new JSONArray();
        for (BidResponse bidResponse : bids) {
            JSONObject bidJson = new JSONObject();
            try {
                bidJson.put("id", bidResponse.bidId);
                bidIds.put(bidJson);
            } catch (JSONException e) {
                NetUtils.reportException(e, "bidUsed");
                log.error("error sending bid to backend: ", e.getMessage());
            }
        }

        evaluate("bidsUsed", quote(adUnit), bidIds.toString());
    }

    /**
     * Each ad unit is quoted, and the quoted units are joined with commas into a single argument
     * string for one prefetch call made after the page is ready.
     */
    void prefetchBids(final List<String> adUnits) {
        readyCallbacks.enqueue(new ValueCallback<MonetWebView>() {
            @Override
            public void onReceiveValue(MonetWebView webView) {

                List<String> adUnitString = new ArrayList<>();
                for (String adUnit : adUnits) {
                    adUnitString.add(quote(adUnit));
                }

                evaluate("prefetch", TextUtils.join(",", adUnitString));
            }
        });
    }

    String getAuctionUrl() {
        return auctionUrl;
    }

    /**
     * Loading begins at attempt 1. The queued callback sets ready before its two evaluate calls,
     * because evaluate does nothing while ready is false.
     */
    void start() {
        loadAuctionPage(1);

        readyCallbacks.enqueue(new ValueCallback<MonetWebView>() {
            @Override
            public void onReceiveValue(MonetWebView webView) {
                ready.set(true);
                evaluate("setLogLevel", quote(Logger.getLogLevel()));
                evaluate("start", "''", quote(adInfo.appId));
            }
        });
    }

    /**
     * Deferred until the page is ready, like the other queued script calls.
     */
    void trackRequest(final String adUnitId, final String type) {
        readyCallbacks.enqueue(new ValueCallback<MonetWebView>() {
            @Override
            public void onReceiveValue(MonetWebView webView) {
                evaluate("trackRequest", quote(adUnitId), quote(type));
            }
        });
    }

    void syncLogLevel() {
        readyCallbacks.enqueue(new ValueCallback<MonetWebView>() {
            @Override
            public void onReceiveValue(MonetWebView webView) {
                evaluate("setLogLevel", quote(Logger.getLogLevel()));
            }
        });
    }

    /**
     * Calls the script directly, so nothing is sent when the page is not ready. It passes a fixed
     * 15000 timeout, empty request data and the 'mediation' marker, then queues a tracking call.
     */
    void requestBlocking(String adUnit) {
        evaluate("fetchBidsBlocking", quote(adUnit), "15000", "{}", "'mediation'");
        trackRequest(adUnit, "indicateReq");
    }
}
