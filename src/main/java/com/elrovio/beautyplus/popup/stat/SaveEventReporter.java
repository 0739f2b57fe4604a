package com.elrovio.beautyplus.popup.stat;

import com.elrovio.beautymain.nativecontroller.ImageStackModel;
import com.elrovio.statistics.StatisticsAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reports the editor's save event with its figures and the number of edit steps.
 */
public class SaveEventReporter {

    public static void report(Map<String, String> stats, List<ImageStackModel> steps) {
        Map<String, String> event = new HashMap<>(stats);
        event.put("step_count", String.valueOf(steps == null ? 0 : steps.size()));
        StatisticsAgent.logEvent("beauty_save", event);
    }
}
