// Stand-in for Google Play services location's com.google.android.gms.location.LocationServices,
// because Play services need Google's services on a device and are not served here. Only the
// member the bundled SDK calls is here.
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {

  public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
    return new FusedLocationProviderClient(context);
  }
}
