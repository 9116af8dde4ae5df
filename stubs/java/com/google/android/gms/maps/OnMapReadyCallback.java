// Stand-in for com.google.android.gms.maps.OnMapReadyCallback (Google Play services maps), because
// the maps library is not served here for the support library and needs Google services on a device.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap map);
}
