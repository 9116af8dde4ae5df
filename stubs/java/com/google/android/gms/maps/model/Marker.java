// Stand-in for com.google.android.gms.maps.model.Marker (Google Play services maps), because the
// maps library is not served here for the support library and needs Google services on a device.
package com.google.android.gms.maps.model;

/**
 * A marker on the map, made by GoogleMap.addMarker from its options.
 */
public final class Marker {

    private final LatLng position;
    private final String title;

    public Marker(MarkerOptions options) {
        // Options without a position give a null position here, whereas the library's addMarker
        // rejects them.
        this.position = options.getPosition();
        this.title = options.getTitle();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
