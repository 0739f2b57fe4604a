package com.elrovio.statistics;

import java.util.HashMap;
import java.util.Map;

/**
 * Statistics of the selfie filters.
 */
public class SelfieFilterCodec {

    /**
     * Logs the start or the success of a filter group download, with the group and where it was
     * asked for.
     */
    public static void logDownload(boolean isStart, int groupNumber, String source) {
        Map<String, String> params = new HashMap<>(4);
        params.put("group", String.valueOf(groupNumber));
        params.put("source", source);
        StatisticsAgent.logEvent(isStart ? "filter_download_start" : "filter_download_success", params);
    }

    /**
     * The code of a filter group in a reported effect id ("G<group>", "G0" without a
     * group), followed by the filter's own prefix and id.
     */
    public static String encode(int groupNumber) {
        return "G" + groupNumber;
    }

    /** A filter's name in the statistics: its group's code and its own id. */
    public static String getStatisticsName(com.renvozo.template.bean.Filter filter) {
        if (filter == null) {
            return encode(0);
        }
        return encode(filter.getGroupNumber()) + "F" + filter.getFilterIdNotNull();
    }
}
