/*
 * Stand-in for the country-location library's listener: the result of a lookup, a timeout or a
 * failure, and coordinates when a GPS fix is had.
 */
package com.renvozo.countrylocation;

public interface LocationListener {
    void onTimeOut();

    void onLocationResult(Localizer.Type type, String sessionId, LocationBean locationBean);

    void onFailed();

    void onCoordinates(double latitude, double longitude);
}
