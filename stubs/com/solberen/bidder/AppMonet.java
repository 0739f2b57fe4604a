// Stands in for the AppMonet bidding SDK's entry point (its core is not in the project): it keeps
// the configuration it was started with.
package com.solberen.bidder;

import android.content.Context;

public class AppMonet {

    private static AppMonetConfiguration configuration;

    public static void enableVerboseLogging(boolean verbose) {
    }

    public static void init(Context context, AppMonetConfiguration config) {
        configuration = config;
    }
}
