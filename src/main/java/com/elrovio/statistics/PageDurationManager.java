package com.elrovio.statistics;

import android.os.SystemClock;

/**
 * Times the editor page from its start; a save reports how long the page was open before it.
 */
public class PageDurationManager {

    private static final PageDurationManager INSTANCE = new PageDurationManager();

    private boolean enabled;
    private boolean started;
    private long startTime;

    public static PageDurationManager getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void start() {
        if (enabled) {
            startTime = SystemClock.elapsedRealtime();
            started = true;
        }
    }

    public boolean isStarted() {
        return started;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /** Reports the seconds since start as the "page_save_duration" event. */
    public void markSave() {
        if (enabled && started && startTime != 0L) {
            long seconds = (SystemClock.elapsedRealtime() - startTime) / 1000;
            StatisticsAgent.logEvent("page_save_duration", "seconds", seconds);
        }
    }
}
