// Stand-in for Google Play services location's
// com.google.android.gms.location.FusedLocationProviderClient, because Play services need
// Google's services on a device and are not served here. It answers from Android's own
// LocationManager. The real getLastLocation() returns a Task<Location>; the Task API is not
// stood in here, so this one returns the location itself (null when none is known).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class FusedLocationProviderClient {

  private final Context context;

  public FusedLocationProviderClient(Context context) {
    this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
  }

  /** The newest location the device's enabled providers last reported, or null. */
  public Location getLastLocation() {
    LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    return manager == null ? null : FusedLocationProviderApi.newestFix(manager);
  }
}
