// Stand-in for com.google.android.gms.maps.model.VisibleRegion (Google Play services maps), because
// the maps library is not served here for the support library and needs Google services on a device.
package com.google.android.gms.maps.model;

/**
 * The part of the earth the map shows. The stand-in map is never tilted or turned, so the region is
 * the rectangle latLngBounds.
 */
public final class VisibleRegion {

    public final LatLngBounds latLngBounds;

    /**
     * The Maps SDK's constructor also takes four corner LatLngs.
     */
    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
