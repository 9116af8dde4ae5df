// Stand-in for com.google.android.gms.location.LocationSettingsStates (Google Play services
// location), because Play services need Google's services on a device, which are not here.
package com.google.android.gms.location;

/**
 * Which location providers were enabled when the settings were checked.
 */
public final class LocationSettingsStates {

    private final boolean gpsUsable;
    private final boolean networkLocationUsable;

    LocationSettingsStates(boolean gpsUsable, boolean networkLocationUsable) {
        this.gpsUsable = gpsUsable;
        this.networkLocationUsable = networkLocationUsable;
    }

    public boolean isLocationUsable() {
        return gpsUsable || networkLocationUsable;
    }
}
