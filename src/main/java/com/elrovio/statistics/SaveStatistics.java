package com.elrovio.statistics;

import java.util.Map;

/**
 * Reports an edited picture's save: which edits it has and how often each was used.
 */
public class SaveStatistics {

    public static void reportSave(Map<String, String> edits) {
        StatisticsAgent.logEvent("beauty_save_edits", edits);
    }
}
