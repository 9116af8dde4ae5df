// Stand-in for com.google.android.gms.location.FusedLocationProviderClient (Google Play services
// location), because Play services need Google's services on a device, which are not here.
package com.google.android.gms.location;

import android.content.Context;

/**
 * Made for the bundled SDK's dependency graph, which asks it for nothing yet, so it has no methods;
 * it keeps the context whose LocationManager a method would ask.
 */
public class FusedLocationProviderClient {

    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }
}
