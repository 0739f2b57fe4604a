package com.renvozo.remote.config.internal;

import java.util.Date;

/**
 * What a fetch of the remote settings brought back.
 */
public class FetchResult {

    public static class FetchResponse {
        public static final int STATUS_BACKEND_UPDATES_FETCHED = 0;
        public static final int STATUS_BACKEND_HAS_NO_UPDATES = 1;

        private final int status;
        private final Date fetchTime;
        private final ConfigContainer fetchedConfigs;
        private final String abTestId;
        private final String lastFetchETag;

        private FetchResponse(int status, Date fetchTime, ConfigContainer fetchedConfigs, String abTestId,
                              String lastFetchETag) {
            this.status = status;
            this.fetchTime = fetchTime;
            this.fetchedConfigs = fetchedConfigs;
            this.abTestId = abTestId;
            this.lastFetchETag = lastFetchETag;
        }

        public static FetchResponse forNoChange(Date fetchTime) {
            return new FetchResponse(STATUS_BACKEND_HAS_NO_UPDATES, fetchTime, null, null, null);
        }

        public static FetchResponse forUpdatedConfigs(ConfigContainer configs, String abTestId, String lastFetchETag) {
            return new FetchResponse(STATUS_BACKEND_UPDATES_FETCHED, configs.getFetchTime(), configs, abTestId, lastFetchETag);
        }

        public int getStatus() {
            return status;
        }

        public Date getFetchTime() {
            return fetchTime;
        }

        public ConfigContainer getFetchedConfigs() {
            return fetchedConfigs;
        }

        public String getAbTestId() {
            return abTestId;
        }

        public String getLastFetchETag() {
            return lastFetchETag;
        }
    }
}
