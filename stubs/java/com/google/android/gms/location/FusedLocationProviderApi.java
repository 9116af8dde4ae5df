// Stand-in for com.google.android.gms.location.FusedLocationProviderApi (Google Play services
// location), because Play services need Google's services on a device, which are not here.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fuses nothing: it asks LocationManager, whose providers ask for the location permission.
 */
public class FusedLocationProviderApi {

    private final Map<LocationListener, android.location.LocationListener> forwarders = new HashMap<>();

    /**
     * Play services' FusedLocationProviderApi is an interface reached through
     * LocationServices.FusedLocationApi; here it is a class with a package-private constructor.
     */
    FusedLocationProviderApi() {
    }

    /** The newest last known fix of the enabled providers, or null when none has one. */
    public Location getLastLocation(GoogleApiClient client) {
        return newestFix(locationManager(client));
    }

    static Location newestFix(LocationManager locationManager) {
        Location newest = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    /**
     * Listens to every enabled provider except the passive one, delivering on the main looper. A
     * request below PRIORITY_HIGH_ACCURACY leaves out GPS while the network provider is enabled.
     * Asking again for the same listener replaces its earlier request.
     */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
            final LocationListener listener) {
        // The real call returns a PendingResult<Status>; this one returns nothing, gives
        // LocationManager the interval with no minimum distance and leaves the fastest interval
        // unused.
        removeLocationUpdates(client, listener);
        LocationManager locationManager = locationManager(client);
        android.location.LocationListener forwarder = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        };
        List<String> providers = locationManager.getProviders(true);
        for (String provider : providers) {
            if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                continue;
            }
            if (LocationManager.GPS_PROVIDER.equals(provider)
                    && request.getPriority() != LocationRequest.PRIORITY_HIGH_ACCURACY
                    && providers.contains(LocationManager.NETWORK_PROVIDER)) {
                continue;
            }
            locationManager.requestLocationUpdates(provider, request.getInterval(), 0f, forwarder,
                    Looper.getMainLooper());
        }
        forwarders.put(listener, forwarder);
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener forwarder = forwarders.remove(listener);
        if (forwarder != null) {
            locationManager(client).removeUpdates(forwarder);
        }
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
