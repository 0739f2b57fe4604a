/*
 * Drives VAST tracking for one ad. Playback and companion events come in through trackEvent,
 * trackTimedEvent, trackPlaybackEvent, onViewShown, onPlayingChanged and reportProgress, and each
 * pings the tracking URLs held by the VastModel through UrlPinger, filling in placeholders for
 * linear events. When reportEnabled is true, events are also sent to AdStatusReporter with their
 * numeric order code. Per-event flags keep most events from being sent twice, and later quartiles
 * backfill earlier ones so the sequence stays complete. Listener callbacks are posted through
 * TaskRunner rather than called directly.
 */
package com.renvozo.global.ads.imp;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.global.ads.imp.click.AdClickHandler;
import com.renvozo.global.ads.imp.internal.loader.Ad;
import com.renvozo.global.ads.imp.report.AdStatusReporter;
import com.renvozo.global.ads.util.AdLogger;
import com.renvozo.global.ads.util.TaskRunner;
import com.renvozo.global.ads.util.UrlPinger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VastAgent {
    /**
     * Set from outside through setCompanionAds; while null, trackEvent pings no companion URLs.
     */
    private VastModel.CompanionAds companionAds;
    private Ad ad;
    /**
     * Stays empty when the model carries no Ad.
     */
    private String posId = "";
    private VastModel model;
    /**
     * Paired with resumed: sending PAUSE sets paused and clears resumed, and RESUME does the
     * reverse, so pause and resume can alternate but neither repeats back to back.
     */
    private boolean paused;
    private boolean resumed;
    /**
     * Only set through setDuration and read by getDuration; the tracking methods take their
     * duration as an argument instead.
     */
    private int duration;
    /**
     * trackEvent uses this value as both duration and playtime in its status report.
     */
    private int playPosition;
    private boolean playing;
    private VastListener listener;
    private String adTag;
    private boolean audible = true;
    private boolean controlsEnabled = true;
    private boolean loaded = false;
    private boolean interactive = false;
    private boolean reportEnabled = true; // 是否发送vast play和click事件
    private boolean overlayVisible;
    private boolean frozen;
    private boolean adClosed;
    /**
     * When non-empty, it fills {LOCKPKG} in tracking URLs and adds a lockpkg field to status
     * reports; otherwise the placeholder is left in the URL.
     */
    private String lockPackage;
    /**
     * Guards the companion-side creativeView in trackEvent, kept apart from createViewSent so the
     * companion and linear creativeView each fire once.
     */
    private boolean createViewHandled;

    // 视频数据上报上一次事件状态缓存
    private boolean createViewSent;
    /**
     * Set by onViewShown before it sends START and IMPRESSION, which trackPlaybackEvent itself
     * does not dedupe.
     */
    private boolean startSent;
    private boolean showSent;
    private boolean muteSent;
    private boolean unmuteSent;
    private boolean fullScreenSent;
    private boolean exitFullScreenSent;
    private boolean skipSent;
    private boolean firstQuartileSent;
    private boolean midpointSent;
    private boolean thirdQuartileSent;
    private boolean playCompleteSent;
    private boolean clickTrackingSent;
    /**
     * Set inside the posted task, so onAdShown reaches the listener at most once.
     */
    private boolean viewFinished = false;

    public VastAgent(VastModel model) {
        this.model = model;
        // Rejects a null model; the field is only assigned in this constructor, so later reads see
        // this model.
        if (model == null) {
            throw new IllegalStateException("the vast model is null, please check");
        }
        this.ad = model.getAd();
        if (ad != null) {
            posId = ad.getPosid();
            // Status reporting stays on only when the Ad's decoded HTML is non-blank according to
            // MediaUtils; without an Ad it keeps its default of true.
            reportEnabled = !MediaUtils.isBlank(MediaUtils.decode(ad.getHtml()));
        }
    }

    private void notifyCompanionClick() {
        // The listener is read when the posted task runs, not when it is posted, so a listener set
        // in between still receives the click.
        TaskRunner.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        });
    }

    /**
     * 重置进度上报
     */
    private void resetProgressReports() {
        // Clears the reported mark on every progress tracking entry, so reportProgress can fire
        // each offset again.
        if (model != null) {
            List<VastModel.LinearTracking> reports = model.getMapLinearTracking().get(VastAgent.ReportEvent.PROGRESS);
            if (reports != null) {
                for (int i = 0; i < reports.size(); i++) {
                    VastModel.LinearTracking tracking = reports.get(i);
                    tracking.setReport(false);
                }
            }
        }
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public void setLoaded(final boolean loaded) {
        this.loaded = loaded;
    }

    public VastModel getModel() {
        return model;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public void setAdClosed(final boolean closed) {
        this.adClosed = closed;
    }

    public boolean isFrozen() {
        return frozen;
    }

    public boolean isAudible() {
        return audible;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isAdClosed() {
        return adClosed;
    }

    public boolean isControlsEnabled() {
        return controlsEnabled;
    }

    public boolean isOverlayVisible() {
        return overlayVisible;
    }

    public boolean isInteractive() {
        return interactive;
    }

    public void setLockPackage(final String lockPackage) {
        this.lockPackage = lockPackage;
    }

    public void setAudible(final boolean audible) {
        this.audible = audible;
    }

    public VastModel.CompanionAds getCompanionAds() {
        return companionAds;
    }

    public void setOverlayVisible(final boolean overlayVisible) {
        this.overlayVisible = overlayVisible;
    }

    public boolean isVideoAd() {
        return ad != null && ad.getMtType() == 1;
    }

    public boolean isActivelyPlaying() {
        // Returns false after setAdClosed(true) even while playing is still set.
        return playing && !adClosed;
    }

    public void setControlsEnabled(boolean controlsEnabled) {
        this.controlsEnabled = controlsEnabled;
    }

    public void reset(final boolean isVast) {
        // Only position, playing and adClosed are cleared; the per-event sent flags stay set, so
        // events already reported are not sent again.
        playPosition = 0;
        playing = false;
        adClosed = false;
    }

    public void setPlayPosition(final int position) {
        playPosition = position;
    }

    public int getDuration() {
        return duration;
    }

    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
    }

    /**
     * 根据事件类型回调url上报
     *
     * @param event    事件类型
     * @param duration 视频时长
     * @param position 当前时间位置
     */
    private void dispatchEventUrls(ReportEvent event, int duration, long position) {
        // A missing model, or a missing or empty URL list for the event, makes this a no-op.
        if (model == null) {
            return;
        }
        List<String> urls = model.getReportEventUrls().get(event);
        if (urls == null || urls.size() <= 0) {
            return;
        }
        List<String> urlTemp = new ArrayList<>();
        for (String url : urls) {
            // Each placeholder is replaced literally wherever it appears in the URL.
            String resursiveUrl = url.replace("{DURATION}", String.valueOf(duration));
            if (position > duration) {
                AdLogger.warn("ADSDK", "vast:playtime is big than video duration");
            }
            // The playhead is clamped to the duration: with duration 30000 and position 31000 the
            // warning is logged and 30000 is written.
            resursiveUrl = resursiveUrl.replace("{CONTENTPLAYHEAD}", String.valueOf(position <= duration ? position : duration));
            resursiveUrl = resursiveUrl.replace("{CACHEBUSTING}", MediaUtils.cacheBuster());
            // The timestamp is in whole seconds since the epoch.
            resursiveUrl = resursiveUrl.replace("{TIMESTAMP}", String.valueOf(System.currentTimeMillis() / 1000));
            // With no lock package, the {LOCKPKG} placeholder is left in the URL unchanged.
            if (lockPackage != null && !lockPackage.isEmpty()) {
                resursiveUrl = resursiveUrl.replace("{LOCKPKG}", lockPackage);
            }
            urlTemp.add(resursiveUrl);
        }
        sendUrls(urlTemp);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getAdTag() {
        return adTag;
    }

    public void setAdTag(String adTag) {
        this.adTag = adTag;
    }

    public void setListener(VastListener listener) {
        this.listener = listener;
    }

    public void onPlayingChanged(final boolean playing, final int currentMillis, final boolean finish) {
        // Once playing is true, every later call returns here, so this method never clears
        // playing; only reset does.
        if (this.playing) {
            // 之前状态也是播放状态则忽略
            return;
        }
        this.playing = playing;
        // playCompleteSent is set here and also by trackPlaybackEvent.
        if (this.playing && finish && !playCompleteSent) {
            trackTimedEvent(ReportEvent.PLAY_COMPLETE, currentMillis, currentMillis);
            // The onVideoComplete callback is posted only on this path, not when PLAY_COMPLETE
            // arrives through trackPlaybackEvent directly.
            TaskRunner.post(
                new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onVideoComplete();
                        }
                    }
                }
            );
            playCompleteSent = true;
        }
    }

    public void setCompanionAds(final VastModel.CompanionAds companionAds) {
        this.companionAds = companionAds;
    }

    public void trackEvent(VastAgent.ReportEvent event) {
        // The companion creativeView is handled only once, guarded by createViewHandled separately
        // from the linear createViewSent flag.
        if (event == ReportEvent.CREATE_VIEW && createViewHandled) {
            return;
        }
        if (companionAds != null) {
            // Companion URLs are pinged as given, without placeholder substitution.
            List<String> urls = companionAds.getCompanionReportUrls().get(event);
            if (urls != null && urls.size() > 0) {
                sendUrls(urls);
            }
        }
        if (event == ReportEvent.CLICK_TRACKING) {
            // Click tracking also fires the linear click URLs, with duration and playhead both 0.
            dispatchEventUrls(event, 0, 0);
            clickTrackingSent = true;
        }

        if (event == ReportEvent.COMPANION_CLICK_TRACKING) {
            // Companion clicks reach the listener as onAdClicked.
            notifyCompanionClick();
        }

        if (event == ReportEvent.CREATE_VIEW) {
            createViewHandled = true;
        }

        if (reportEnabled) {
            // The report uses playPosition for both duration and playtime and flags the event as
            // companion, so CREATE_VIEW is coded as COMPANION_CREATE_VIEW.
            reportVastPlay(event, true, playPosition, playPosition);
        }
    }

    public void trackTimedEvent(VastAgent.ReportEvent event, int duration, long position) {
        // Passes notifyCompanion as true, so linear click tracking sent this way always notifies
        // the listener.
        trackPlaybackEvent(event, duration, position, true);
    }

    /**
     * @param event           事件
     * @param duration        视频时长
     * @param position        播放位置
     * @param notifyCompanion 是否需要通知ui层
     */
    public void trackPlaybackEvent(ReportEvent event, int duration, long position, boolean notifyCompanion) {
        // 防止重复上报
        if (event == ReportEvent.CREATE_VIEW && createViewSent) {
            return;
        }

        if (event == ReportEvent.SKIP && skipSent) {
            return;
        }

        if (event == ReportEvent.MUTE && muteSent) {
            return;
        }

        if (event == ReportEvent.UNMUTE && unmuteSent) {
            return;
        }

        if (event == ReportEvent.FULL_SCREEN && fullScreenSent) {
            return;
        }

        if (event == ReportEvent.EXIT_FULL_SCREEN && exitFullScreenSent) {
            return;
        }

        // PAUSE and RESUME guard each other: a second pause is dropped until a resume has been
        // sent, and the reverse.
        if (event == ReportEvent.RESUME && resumed) {
            return;
        }

        if (event == ReportEvent.PAUSE && paused) {
            return;
        }

        // firstQuartile, midpoint and thirdQuartile report
        if (event == ReportEvent.FIRSTQUARTILE) {
            // Reaching the first quartile means the view was shown, so onViewShown runs first with
            // position 0 and sends creativeView, start and impression if they are still pending.
            if (!showSent) {
                onViewShown(duration, 0);
            }
            // 防止重复上报
            if (firstQuartileSent) {
                return;
            }
        }

        if (event == ReportEvent.MIDPOINT) {
            if (!firstQuartileSent) {
                // This starts a backfill chain in which each milestone first sends the one before
                // it at its nominal offset. With duration 20000, a first PLAY_COMPLETE sends
                // thirdQuartile at 15000, which sends midpoint at 10000, which sends firstQuartile
                // at 5000, which shows the view. The URLs therefore go out as firstQuartile,
                // midpoint, thirdQuartile, then complete.
                trackPlaybackEvent(ReportEvent.FIRSTQUARTILE, duration, (int) (duration * 0.25f), notifyCompanion);
            }
            // 防止重复上报
            if (midpointSent) {
                return;
            }
        }

        if (event == ReportEvent.THIRDQUARTILE) {
            if (!midpointSent) {
                trackPlaybackEvent(ReportEvent.MIDPOINT, duration, (int) (duration * 0.5f), notifyCompanion);
            }
            // 防止重复上报
            if (thirdQuartileSent) {
                return;
            }
        }

        if (event == ReportEvent.PLAY_COMPLETE) {
            if (!thirdQuartileSent) {
                trackPlaybackEvent(ReportEvent.THIRDQUARTILE, duration, (int) (duration * 0.75f), notifyCompanion);
            }
            // 防止重复上报
            if (playCompleteSent) {
                return;
            }
        }

        // url上报回调
        dispatchEventUrls(event, duration, position);

        // Sent flags are set only after the URLs are dispatched. Events with no guard above, such
        // as START, IMPRESSION, CLOSE and CLICK_TRACKING, are dispatched on every call.
        if (event == ReportEvent.SKIP) {
            skipSent = true;
        }

        if (event == ReportEvent.MUTE) {
            muteSent = true;
        }

        if (event == ReportEvent.UNMUTE) {
            unmuteSent = true;
        }

        if (event == ReportEvent.FULL_SCREEN) {
            fullScreenSent = true;
        }

        if (event == ReportEvent.EXIT_FULL_SCREEN) {
            exitFullScreenSent = true;
        }

        if (event == ReportEvent.CREATE_VIEW) {
            createViewSent = true;
        }

        if (event == ReportEvent.MIDPOINT) {
            midpointSent = true;
        }

        if (event == ReportEvent.FIRSTQUARTILE) {
            firstQuartileSent = true;
        }

        if (event == ReportEvent.THIRDQUARTILE) {
            thirdQuartileSent = true;
        }

        if (event == ReportEvent.PLAY_COMPLETE) {
            playCompleteSent = true;
        }

        if (event == ReportEvent.RESUME) {
            resumed = true;
            paused = false;
        }

        if (event == ReportEvent.PAUSE) {
            paused = true;
            resumed = false;
        }

        if (event == ReportEvent.CLICK_TRACKING) {
            // Linear click tracking notifies the listener only when the caller asks for it.
            if (notifyCompanion) {
                notifyCompanionClick();
            }

        }

        if (reportEnabled) {
            // Playback events are reported as non-companion, so CREATE_VIEW keeps its own order
            // code here.
            reportVastPlay(event, false, duration, position);
        }
    }

    /**
     * vast进度上报
     *
     * @param duration    持续时长
     * @param currentTime 当前进度时间
     */
    public void reportProgress(int duration, long currentTime) {
        if (model != null) {
            List<VastModel.LinearTracking> reports = model.getMapLinearTracking().get(ReportEvent.PROGRESS);
            if (reports != null) {
                for (int i = 0; i < reports.size(); i++) {
                    VastModel.LinearTracking tracking = reports.get(i);
                    // Each entry's offset is converted to milliseconds against this duration, and
                    // entries outside 0..duration, not yet reached, or already reported are
                    // skipped. With duration 30000 and an entry at 10000, a call at 9000 skips it
                    // and the first call at or past 10000 pings it once.
                    long offset = MediaUtils.toOffsetMillis(duration, tracking.getOffset());
                    if (offset < 0 || offset > duration || currentTime < offset || tracking.isReport()) {
                        continue;
                    }

                    String url = tracking.getTrackingUrl().replace("{DURATION}", String.valueOf(duration));
                    if (currentTime > duration) {
                        AdLogger.warn("ADSDK", "vast:playtime is big than video duration");
                    }
                    // The playhead is clamped to the duration, the same way as in
                    // dispatchEventUrls.
                    url = url.replace("{CONTENTPLAYHEAD}", String.valueOf(currentTime <= duration ? currentTime : duration));
                    url = url.replace("{CACHEBUSTING}", MediaUtils.cacheBuster());
                    url = url.replace("{TIMESTAMP}", String.valueOf(System.currentTimeMillis() / 1000));
                    if (lockPackage != null && !lockPackage.isEmpty()) {
                        url = url.replace("{LOCKPKG}", lockPackage);
                    }
                    UrlPinger.ping(url);
                    // Marks the entry so later calls skip it until resetProgressReports clears the
                    // mark.
                    tracking.setReport(true);
                }
            }
        }
    }

    /**
     * @param duration 视频时长
     * @param position 播放位置
     */
    public void onViewShown(int duration, int position) {
        // The body runs at most once, because showSent is set after the reports below.
        if (showSent) {
            return;
        }
        // creativeView, start and impression are sent only when the view is shown from position 0;
        // a first call at any other position sends only the view and SHOW reports.
        if (position == 0) {
            // 尚未上报 creativeView 时先上报
            if (!createViewSent) {
                trackTimedEvent(ReportEvent.CREATE_VIEW, duration, position);
            }
            // 开始
            if (!startSent) {
                // startSent is set before sending because trackPlaybackEvent does not dedupe START
                // or IMPRESSION.
                startSent = true;
                trackTimedEvent(ReportEvent.START, duration, 0);
                trackTimedEvent(ReportEvent.IMPRESSION, duration, 0);
            }
        }
        if (reportEnabled) {
            Map<String, String> map = new HashMap<String, String>();
            if (lockPackage != null && !lockPackage.isEmpty()) {
                map.put("lockpkg", lockPackage);
            }
            // An empty extras map is passed as null.
            AdStatusReporter.report("view", ad, posId, "", map.isEmpty() ? null : map);
            reportVastPlay(ReportEvent.SHOW, false, duration, position);
        }
        showSent = true;
        TaskRunner.post(new Runnable() {
            @Override
            public void run() {
                if (!viewFinished) {
                    viewFinished = true;
                    if (listener != null) {
                        listener.onAdShown();
                    }
                }
            }
        });
    }

    public void reportVastPlay(final ReportEvent event, boolean isComponionEvent, final int duration, final long playTime) {
        // A negative duration skips the status report entirely.
        if (duration >= 0) {
            // 数据上报
            Map<String, String> eventMap = new HashMap<String, String>();
            eventMap.put("duration", String.valueOf(duration));
            eventMap.put("playtime", String.valueOf(playTime));
            if (lockPackage != null && !lockPackage.isEmpty()) {
                eventMap.put("lockpkg", lockPackage);
            }
            final boolean isClickTrackingEvent = (event == ReportEvent.CLICK_TRACKING);
            // For the event code, click tracking is always 0, a companion CREATE_VIEW uses
            // COMPANION_CREATE_VIEW's 20, and every other event uses its own order; MIDPOINT, for
            // example, sends 6.
            String eventOrder = isClickTrackingEvent ? "0" : (isComponionEvent && event == ReportEvent.CREATE_VIEW) ? String.valueOf(ReportEvent.COMPANION_CREATE_VIEW.order) : String.valueOf(event.order);
            eventMap.put("event", eventOrder);
            // Click tracking is reported under vast_click and every other event under vast_play.
            AdStatusReporter.report(isClickTrackingEvent ? "vast_click" : "vast_play", model.getAd(), posId, null, eventMap);
        }
    }

    /**
     * Needs no agent instance, only the model whose ERROR URLs it pings.
     */
    public static void reportErrors(VastModel model, int errorCode) {
        if (model != null) {
            List<String> errors = model.getReportEventUrls().get(ReportEvent.ERROR);
            if (errors != null && errors.size() > 0) {
                List<String> temp = new ArrayList<>();
                for (int i = 0; i < errors.size(); i++) {
                    String url = errors.get(i);
                    // Empty URLs are dropped. replaceAll treats ERRORCODE as a regex, which
                    // matches the literal text, so errorCode 5 turns "…ERRORCODE…" into "…5…".
                    if (!TextUtils.isEmpty(url)) {
                        temp.add(url.replaceAll("ERRORCODE", String.valueOf(errorCode)));
                    }
                }
                sendUrls(temp);
            }
        }
    }

    public void openClickThrough(Context context) {
        // Uses the model's current Ad; nothing happens when that Ad or the context is null.
        Ad ad = model.getAd();
        if (ad != null && context != null) {
            AdClickHandler.handleClick(context, ad.getPosid(), ad, "", null, "vast_click");
        }
    }

    public static void sendUrls(List<String> urls) {
        // A null or empty list is ignored, and each URL is pinged on its own.
        if (urls != null && !urls.isEmpty()) {
            for (String url : urls) {
                UrlPinger.ping(url);
            }
        }
    }

    /**
     * order is the numeric code written to the event field of status reports.
     */
    public enum ReportEvent {
        CREATE_VIEW(0),
        SHOW(1),
        PLAY_COMPLETE(2),
        PUSH_BACK(3),
        PAUSE(4),
        FIRSTQUARTILE(5),
        MIDPOINT(6),
        THIRDQUARTILE(7),
        MUTE(8),
        UNMUTE(9),
        ERROR(10),
        RESUME(11),
        FULL_SCREEN(12),
        EXIT_FULL_SCREEN(13),
        IMPRESSION(14),
        START(15),
        CLOSE(16),
        CLICK_TRACKING(17),
        COMPANION_CREATE_VIEW(20),
        COMPANION_CLICK_TRACKING(21),
        PROGRESS(22),
        SKIP(23);

        private final int order;

        ReportEvent(int order) {
            this.order = order;
        }

        /**
         * Maps VAST tracking event names to constants case-sensitively. Empty or unknown names
         * give null, and no name maps to SHOW, PUSH_BACK or COMPANION_CREATE_VIEW.
         */
        public static ReportEvent getEvent(String event) {
            if (TextUtils.isEmpty(event)) {
                return null;
            }
            if ("creativeView".equals(event)) {
                return CREATE_VIEW;
            } else if ("start".equals(event)) {
                return START;
            } else if ("firstQuartile".equals(event)) {
                return FIRSTQUARTILE;
            } else if ("midpoint".equals(event)) {
                return MIDPOINT;
            } else if ("thirdQuartile".equals(event)) {
                return THIRDQUARTILE;
            } else if ("complete".equals(event)) {
                return PLAY_COMPLETE;
            } else if ("close".equals(event)) {
                return CLOSE;
            } else if ("pause".equals(event)) {
                return PAUSE;
            } else if ("resume".equals(event)) {
                return RESUME;
            } else if ("mute".equals(event)) {
                return MUTE;
            } else if ("unmute".equals(event)) {
                return UNMUTE;
            } else if ("fullscreen".equals(event)) {
                return FULL_SCREEN;
            } else if ("exitFullscreen".equals(event)) {
                return EXIT_FULL_SCREEN;
            } else if ("ClickTracking".equals(event)) {
                return CLICK_TRACKING;
            } else if ("Error".equals(event)) {
                return ERROR;
            } else if ("Impression".equals(event)) {
                return IMPRESSION;
            } else if ("CompanionClickTracking".equals(event)) {
                return COMPANION_CLICK_TRACKING;
            } else if ("progress".equals(event)) {
                return PROGRESS;
            } else if ("skip".equals(event)) {
                return SKIP;
            } else {
                return null;
            }
        }
    }
}
