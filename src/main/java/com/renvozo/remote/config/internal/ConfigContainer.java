package com.renvozo.remote.config.internal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * One fetched set of remote settings: the key/value entries, the experiments, and when they were
 * fetched.
 */
public class ConfigContainer {
    private final JSONObject configs;
    private final JSONArray experiments;
    private final Date fetchTime;

    private ConfigContainer(JSONObject configs, JSONArray experiments, Date fetchTime) {
        this.configs = configs;
        this.experiments = experiments;
        this.fetchTime = fetchTime;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public JSONObject getConfigs() {
        return configs;
    }

    public JSONArray getExperiments() {
        return experiments;
    }

    public Date getFetchTime() {
        return fetchTime;
    }

    public static class Builder {
        private JSONObject entries = new JSONObject();
        private JSONArray experiments = new JSONArray();
        private Date fetchTime = new Date(0L);

        public Builder setFetchTime(Date fetchTime) {
            this.fetchTime = fetchTime;
            return this;
        }

        public Builder addEntries(JSONObject entries) throws JSONException {
            this.entries = new JSONObject(entries.toString());
            return this;
        }

        public Builder addExperiments(JSONArray experiments) throws JSONException {
            this.experiments = new JSONArray(experiments.toString());
            return this;
        }

        public ConfigContainer build() throws JSONException {
            return new ConfigContainer(entries, experiments, fetchTime);
        }
    }
}
