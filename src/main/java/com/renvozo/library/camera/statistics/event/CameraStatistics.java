package com.renvozo.library.camera.statistics.event;

import android.os.SystemClock;

import com.elrovio.statistics.StatisticsAgent;

/**
 * The camera's timing statistics: the camera launch, the time on the page, and the collected
 * events and uploads. Each timer adds up the time it ran between start and pause/stop, and
 * reports its total with its name.
 */
public class CameraStatistics {

    private static CameraStatistics instance;

    private final Stats cameraLaunch = new Stats("camera_launch");
    private final Stats pageStats = new Stats("camera_page");
    private final Stats eventStats = new Stats("camera_event");
    private final Stats uploadStats = new Stats("camera_upload");
    private final Stats processEvent = new Stats("camera_process");

    public static synchronized CameraStatistics getInstance() {
        if (instance == null) {
            instance = new CameraStatistics();
        }
        return instance;
    }

    public Stats getCameraLaunch() {
        return cameraLaunch;
    }

    public Stats getPageStats() {
        return pageStats;
    }

    public Stats getEventStats() {
        return eventStats;
    }

    public Stats getUploadStats() {
        return uploadStats;
    }

    /** The time a shot takes from capture to its processed result on the confirm screen. */
    public Stats getProcessEvent() {
        return processEvent;
    }

    /** Drops the timers (the camera is gone); the next getInstance starts new ones. */
    public void release() {
        synchronized (CameraStatistics.class) {
            instance = null;
        }
    }

    /** One named timer. */
    public static class Stats {

        private final String name;
        private long startedAt = -1;
        private long total;

        Stats(String name) {
            this.name = name;
        }

        public synchronized void start() {
            if (startedAt < 0) {
                startedAt = SystemClock.elapsedRealtime();
            }
        }

        public synchronized void pause() {
            if (startedAt >= 0) {
                total += SystemClock.elapsedRealtime() - startedAt;
                startedAt = -1;
            }
        }

        public synchronized void stop() {
            pause();
            total = 0;
        }

        /** Reports the time added up so far and starts counting again from nothing. */
        public synchronized void report() {
            pause();
            if (total > 0) {
                StatisticsAgent.logEvent(name, "duration", total);
            }
            total = 0;
        }

        public void flush() {
            report();
        }
    }

    // The selfie camera's capture (shutter to picture) and recording timers

    private final Stats captureEvent = new Stats("selfie_capture_time");
    private final Stats recorder = new Stats("selfie_record_time");

    public Stats getCaptureEvent() {
        return captureEvent;
    }

    public Stats getRecorder() {
        return recorder;
    }
}
