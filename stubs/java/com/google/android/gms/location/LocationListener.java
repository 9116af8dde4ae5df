// Stand-in for com.google.android.gms.location.LocationListener (Google Play services location),
// because Play services need Google's services on a device, which are not here.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {

    void onLocationChanged(Location location);
}
