package com.elrovio.beautymain.utils;

/**
 * The EventBus event posted when an online material download changes state.
 */
public class DownloadEventUtils {

    /** A download of a group's material; status 2 failed, 3 done. */
    public static class DownloadTask {
        private final String groupName;
        private final int status;

        public DownloadTask(String groupName, int status) {
            this.groupName = groupName;
            this.status = status;
        }

        public String getGroupName() {
            return groupName;
        }

        public int getStatus() {
            return status;
        }
    }

    public static class DownloadEvent {
        private final DownloadTask task;

        public DownloadEvent(DownloadTask task) {
            this.task = task;
        }

        public DownloadTask getTask() {
            return task;
        }
    }
}
