// Stand-in for com.google.android.gms.location.LocationRequest (Google Play services location),
// because Play services need Google's services on a device, which are not here.
package com.google.android.gms.location;

/**
 * How often and how precisely locations are wanted. FusedLocationProviderApi passes the interval to
 * LocationManager as the minimum time between updates; LocationManager has no fastest interval, so
 * that one is only kept.
 */
public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private long interval = 60 * 60 * 1000L;
    private long fastestInterval = interval / 6;
    private int priority = PRIORITY_BALANCED_POWER_ACCURACY;

    public LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long millis) {
        // There is no range check here, while Play services' LocationRequest throws
        // IllegalArgumentException for a negative interval.
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public int getPriority() {
        return priority;
    }
}
