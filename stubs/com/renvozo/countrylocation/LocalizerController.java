/*
 * Stand-in for the country-location library's lookup: no server is asked. start() answers on the
 * main thread from what the device itself tells (LocationUtils): the country as a TIMEZONE result
 * when one of the asked ways allows it, or a failure.
 */
package com.renvozo.countrylocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.renvozo.countrylocation.util.LocationUtils;

import java.util.Arrays;
import java.util.UUID;

public class LocalizerController {
    private final Context context;
    private final LocationParameter parameter;
    private final Localizer.Type[] types;
    private LocationListener listener;

    public LocalizerController(Context context, LocationParameter parameter, Localizer.Type[] types) {
        this.context = context.getApplicationContext();
        this.parameter = parameter;
        this.types = types;
    }

    public void setLocationListener(LocationListener listener) {
        this.listener = listener;
    }

    public void start() {
        final String country = LocationUtils.getBestAvailableCountryCode(context);
        final boolean allowed = types != null && Arrays.asList(types).contains(Localizer.Type.TIMEZONE);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (country == null || !allowed) {
                    listener.onFailed();
                } else {
                    listener.onLocationResult(Localizer.Type.TIMEZONE, UUID.randomUUID().toString(),
                            new LocationBean(null, null, null, country, null, null, null));
                }
            }
        });
    }
}
