/*
 * Holds one parsed bid and the rules for whether it can still be served. parseBid builds it from
 * the script's JSON, returning null when a required field is missing and tolerating missing
 * optional ones. Two static maps are shared by all instances: per-key expirations registered from
 * JSON, and the request ids of bids marked used. isValid combines those maps with markup, age and
 * render web view checks, and getInvalidReason and getInvalidCode report the failure in a fixed
 * order: used, expired, missing web view, then markup. Bids travel inside Bundles as a serialized
 * list under one key, and the pixel helpers send tracking URLs with an event code substituted.
 */
package com.solberen.bidder;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BidResponse implements Serializable {
    private static final Logger LOG = new Logger("BidResp");
    /**
     * TTL in seconds for each string listed under keys in registerExpirations. getTtlMs looks
     * entries up by bidder, and the map is shared by every instance.
     */
    private static final Map<String, Long> bidderExpirations = new HashMap<>();
    /**
     * Maps requestId to bidId for bids marked used. It is shared by every instance and never
     * cleared here.
     */
    private static final Map<String, String> usedBidIds = new HashMap<>();
    final long timestamp;
    final String adMarkup;
    final String bidId;
    final String code;
    final double cpm;

    final int height;
    final int width;

    final String bidder;
    final String adUnitId;
    final String keywords;
    final String renderPixel;
    final String clickPixel;
    final String requestId; // assigned (uuid)
    final int cooldown;
    final String webViewId;
    final int duration;
    /**
     * Stored in milliseconds after normalizeExpiration. A value of 0 means the bidder or default
     * TTL applies.
     */
    final long expirationMs;
    final String pageUrl;
    final boolean naRender;
    final boolean mega;
    /**
     * These optional fields keep their defaults when parseBid cannot read the matching JSON field.
     */
    Map<String, Object> extras = Collections.emptyMap();
    boolean rendered = false;
    boolean queueNext = true;
    boolean flexSize = false;
    String originUrl = null;

    BidResponse(String adMarkup, String bidId, String code, int width, int height, long timestamp,
                double cpm, String bidder, String adUnitId, String keywords, String renderPixel,
                String clickPixel, String pageUrl, String requestId, int cooldown,
                boolean naRender, String webViewId, int duration, long expirationMs, boolean mega) {

        this.timestamp = timestamp;
        this.adMarkup = adMarkup;
        this.bidId = bidId;
        this.pageUrl = pageUrl;
        this.code = code;
        this.naRender = naRender;
        this.width = width;
        this.height = height;
        this.cpm = cpm;
        this.bidder = bidder;
        this.adUnitId = adUnitId;
        this.keywords = keywords;
        this.renderPixel = renderPixel;
        this.clickPixel = clickPixel;
        // A null requestId gets a random UUID, so every parsed bid has its own key for used
        // tracking.
        this.requestId = (requestId == null) ? UUID.randomUUID().toString() : requestId;
        this.cooldown = cooldown;
        this.webViewId = webViewId;
        this.duration = duration;
        this.expirationMs = normalizeExpiration(expirationMs);
        this.mega = mega;
    }

    /**
     * Values below 1000 are taken as seconds, so 30 becomes 30000 ms. Zero or negative becomes 0,
     * and 1000 and above are kept as milliseconds, so 1000 means one second.
     */
    static long normalizeExpiration(long expirationMs) {
        if (expirationMs <= 0) {
            return 0;
        }

        if (expirationMs < 1000) {
            return expirationMs * 1000; // seconds (convert)
        }

        return expirationMs;
    }

    /**
     * Any required field that is missing or has the wrong type makes the whole bid null. The
     * optional fields are read afterwards, each group in its own try block.
     */
    static BidResponse parseBid(JSONObject json) {
        BidResponse bid;

        try {
            // required fields
            String code = json.getString("code");
            if (code == null) {
                LOG.warn("json missing bid code: defaulting");
                code = "default";
            }

            bid = new BidResponse(
                    json.getString("adm"), // adMarkup
                    json.getString("id"), // bidId
                    code, // code
                    json.getInt("width"), // width
                    json.getInt("height"), // height
                    json.getLong("ts"), // timestamp
                    json.getDouble("cpm"), // cpm
                    json.getString("bidder"), // bidder
                    json.getString("adUnitId"), // adUnitId
                    json.getString("keywords"), // keywords
                    json.getString("renderPixel"), // renderPixel
                    json.getString("clickPixel"), // clickPixel
                    json.getString("u"), // pageUrl
                    null, // requestId -- assigned
                    json.getInt("cdown"), // cooldown
                    json.getBoolean("naRender"), // naRender
                    json.getString("wvUUID"), // webViewId
                    json.getInt("duration"), // duration
                    json.getLong("expiration"), // bid expiration
                    json.getBoolean("mega") // mega ad
            );

        } catch (Exception e) {
            LOG.error("malformed bid: ", e.getMessage());
            return null;
        }

        // optional fields
        try {
            String originUrl = json.getString("url");
            if (originUrl != null) {
                bid.originUrl = originUrl;
            }
        } catch (JSONException e) {
            LOG.warn("invalid bid received; defaulting origin");
        }

        try {
            // Both fields share one try, so a missing queueNext also leaves flexSize false. Any
            // nonzero queueNext means true.
            bid.queueNext = json.getInt("queueNext") != 0;
            bid.flexSize = json.getBoolean("flexSize");
        } catch (JSONException e) {
            // optional fields aren't necessarily required.
        }

        // possible extras attached.
        try {
            // Nested objects and arrays are converted into plain maps and lists. On any failure
            // the empty map stays.
            bid.extras = toJsonMap(json.getJSONObject("extras"));
        } catch (Exception ignored) {
            // extras are optional
        }

        return bid;
    }

    /**
     * Recursively converts nested arrays to lists and nested objects to maps, keeping every other
     * value as it is.
     */
    private static List<Object> toJsonList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if (value instanceof JSONArray) {
                value = toJsonList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toJsonMap((JSONObject) value);
            }
            list.add(value);
        }
        return list;
    }

    /**
     * Every __event__ is replaced with the event's short code, so IMPRESSION inserts himp. A pixel
     * without the placeholder is not sent.
     */
    static void firePixelEvent(String pixel, PixelEvents event) {
        if (pixel != null && !pixel.equals("")) {
            if (pixel.contains("__event__")) {
                firePixel(pixel.replace("__event__", event.toString()));
            } else {
                LOG.warn("invalid pixel: no replace");
            }
        } else {
            LOG.warn("invalid pixel for bid");
        }
    }

    /**
     * Expects a keys array plus one numeric field named after each key. It returns false for empty
     * keys or on any JSON error, but entries stored before the error stay in the map.
     */
    static boolean registerExpirations(String json) {
        try {
            JSONObject data = new JSONObject(json);
            JSONArray keys = data.getJSONArray("keys");
            if (keys.length() == 0) {
                return false;
            }

            for (int i = 0, n = keys.length(); i < n; i++) {
                String code = keys.getString(i);
                bidderExpirations.put(code, data.getLong(code));
            }

            return true;
        } catch (JSONException e) {
            LOG.error("error setting bidder expiration: " + e.getMessage());
            return false;
        }
    }

    private static Map<String, Object> toJsonMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        final Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            final String key = keys.next();
            Object value = object.get(key);
            if (value instanceof JSONArray) {
                value = toJsonList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toJsonMap((JSONObject) value);
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * A null or empty pixel is only logged.
     */
    static void firePixel(String pixel) {
        if (pixel != null && !pixel.equals("")) {
            NetUtils.sendPixel(pixel);
        } else {
            LOG.warn("invalid pixel for bid");
        }
    }

    private long getAgeMs() {
        return System.currentTimeMillis() - timestamp;
    }

    /**
     * Only a bid that needs native render and carries a web view id requires the registry to hold
     * that web view.
     */
    private boolean hasRenderWebView() {
        return !naRender
                || webViewId == null
                || SdkRegistry.getInstance().webViewManager.hasWebView(webViewId);
    }

    /**
     * Only a bid still pending native render changes state.
     */
    void markRendered() {
        if (isPendingRender()) {
            rendered = true;
        }
    }

    /**
     * Appends this bid to the list stored under __bid__, creating the list first, then stores it
     * back, so several bids accumulate in one bundle. A null bundle is ignored.
     */
    void addToBundle(Bundle adMobBundle) {
        if (adMobBundle == null) {
            return;
        }

        ArrayList<BidResponse> serialized = (ArrayList<BidResponse>) adMobBundle.getSerializable("__bid__");

        if (serialized == null) {
            serialized = new ArrayList<>();
        }
        serialized.add(this);
        adMobBundle.putSerializable("__bid__", serialized);
    }

    /**
     * With a positive cooldown, the destroy is posted cooldown ms later on a Handler bound to the
     * calling thread's looper, which must exist. Otherwise the view is destroyed at once.
     */
    void destroySafely(final AdView adView) {
        if (cooldown > 0) {
            Handler handler = new Handler();
            handler.postDelayed(new SafeRunnable() {
                @Override
                void runSafely() {
                    if (adView == null) {
                        return;
                    }
                    adView.destroy();
                }

                @Override
                void onException(Exception e) {
                    NetUtils.reportException(e, "destroySafely");
                }
            }, cooldown);
        } else {
            adView.destroy();
        }
    }

    /**
     * Flex-size bids and null or empty size lists need only isValid. Otherwise the first size that
     * fits wins. A 300x250 bid fits [320x50, 300x250] on the second size, and fits [0x300] because
     * only 250 <= 300 is checked.
     */
    boolean fitsAdSizes(List<AdSize> sizes) {
        if (flexSize || sizes == null || sizes.isEmpty()) {
            return isValid();
        }

        if (!isValid()) {
            return false;
        }

        for (AdSize adSize : sizes) {
            boolean widthMatch = width <= adSize.width;
            boolean heightMatch = height <= adSize.height;

            if (adSize.width == 0 && adSize.height == 0 && sizes.size() == 1) {
                return true; // single ad container of size [0, 0]
            }

            if (adSize.width <= 0 && heightMatch) {
                // no container width, so only the height is checked
                LOG.debug("adSize doesn't fit on width, trying height");
                return true;
            }

            if (adSize.height <= 0 && widthMatch) {
                // no container height, so only the width is checked
                LOG.debug("adsize doesn't fit on height, trying width");
                return true;
            }

            if (!widthMatch || !heightMatch) {
                continue;
            }

            return true;
        }

        LOG.debug("no fit on adunitSize/bidSize. Invalid");
        return false;
    }

    boolean isPendingRender() {
        return naRender && !rendered;
    }

    /**
     * Keyed by requestId, so any instance sharing that requestId reads as used.
     */
    void markUsed() {
        usedBidIds.put(requestId, bidId);
    }

    boolean isUsed() {
        return usedBidIds.containsKey(requestId);
    }

    /**
     * The bid's own expiration wins, then the registered seconds for its bidder, then 300 s. A bid
     * with neither gets 300000 ms.
     */
    long getTtlMs() {
        if (expirationMs > 0) {
            return expirationMs;
        }

        Long timeoutSeconds = bidderExpirations.get(bidder);
        if (timeoutSeconds == null) {
            timeoutSeconds = 300L;
        }

        return timeoutSeconds * 1000L;
    }

    /**
     * Strictly less than, so a bid whose age equals its TTL is already stale.
     */
    boolean isFresh() {
        return getAgeMs() < getTtlMs();
    }

    /**
     * All five checks must pass. The used and freshness checks depend on shared static state and
     * on the clock, so the result can change between calls.
     */
    boolean isValid() {
        return !isUsed()
                && adMarkup != null
                && isFresh()
                && !adMarkup.equals("")
                && hasRenderWebView();
    }

    @SuppressLint("DefaultLocale")
    String getInvalidReason() {
        if (isUsed()) {
            return "bid used";
        } else if (!isFresh()) {
            long age = getAgeMs();
            long ttlMs = getTtlMs();
            return "bid expired - " + age + "ms old "
                    + String.format("(%dl) -- %dl", age, ttlMs);

        } else if (!hasRenderWebView()) {
            return "missing render webView";
        }

        return "invalid adm -"+ adMarkup;
    }

    /**
     * Short codes for the same cases, in the same order as getInvalidReason.
     */
    String getInvalidCode() {
        if (isUsed()) {
            return "USED_BID";
        } else if (!isFresh()) {
            return "EXPIRED_BID";
        } else if (!hasRenderWebView()) {
            return "MISSING_WEBVIEW";
        }
        return "INVALID_ADM";
    }

    /**
     * cpm is printed with two decimals.
     */
    @Override
    @SuppressLint("DefaultLocale")
    public String toString() {
        String buffer = "<BidResponse cpm=%.2f"
                + " bidder=%s width=%d height=%d id=%s auid=%s />";
        return String.format(buffer,
                cpm, bidder, width, height,
                bidId, adUnitId);
    }

    /**
     * Each constant's toString returns the short code that firePixelEvent places in the pixel URL.
     */
    enum PixelEvents {
        IMPRESSION("himp"),
        REQUEST("hreq"),
        VAST_IMPRESSION("vimp"),
        VAST_FIRST_QUARTILE("vfq"),
        VAST_MIDPOINT("vmp"),
        VAST_THIRD_QUARTILE("vtq"),
        VAST_COMPLETE("vcmp"),
        VAST_ERROR("verr"),
        ERROR("herr");

        private final String eventName;

        PixelEvents(String name) {
            this.eventName = name;
        }

        @Override
        public String toString() {
            return eventName;
        }

    }
}
