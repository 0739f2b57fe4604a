/*
 * Logs a Flurry event carrying exactly one key/value parameter, put into a new map on each call.
 */
package app.analytics;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class FlurryEventLogger {
	public static void logEvent(String parameter, String paramKey, String paramValue) {
		Map<String,String> paramMap = new HashMap<String,String>();

		paramMap.put(paramKey, paramValue);
		FlurryAgent.logEvent(parameter, paramMap);
	}
}
