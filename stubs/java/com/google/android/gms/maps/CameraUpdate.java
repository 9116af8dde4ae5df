// Stand-in for com.google.android.gms.maps.CameraUpdate (Google Play services maps), because the
// maps library is not served here for the support library and needs Google services on a device.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A camera move made by CameraUpdateFactory: either a given position, or bounds to fit into the
 * map view, which GoogleMap resolves against the view's size when the move is made.
 */
public final class CameraUpdate {

    private static final float MAX_ZOOM = 21f;

    private final CameraPosition position;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(CameraPosition position) {
        this.position = position;
        this.bounds = null;
        this.padding = 0;
    }

    CameraUpdate(LatLngBounds bounds, int padding) {
        this.position = null;
        this.bounds = bounds;
        this.padding = padding;
    }

    /**
     * For bounds: the camera looks at the middle of the bounds in the projection, with the largest
     * zoom (up to 21) at which they fit into the view less padding on each side. While the view has
     * no size yet, only the target moves and the zoom stays.
     */
    CameraPosition resolve(CameraPosition current, int width, int height, float density) {
        if (bounds == null) {
            return position;
        }
        double west = Projection.x(bounds.southwest.longitude);
        double east = Projection.x(bounds.northeast.longitude);
        if (east < west) {
            east += 1.0;
        }
        double north = Projection.y(bounds.northeast.latitude);
        double south = Projection.y(bounds.southwest.latitude);
        double centreX = (west + east) / 2;
        double centreY = (north + south) / 2;
        LatLng target = new LatLng(Projection.latitude(centreY), Projection.longitude(centreX));

        int usableWidth = width - 2 * padding;
        int usableHeight = height - 2 * padding;
        if (usableWidth <= 0 || usableHeight <= 0) {
            return CameraPosition.fromLatLngZoom(target, current.zoom);
        }
        double zoomX = log2(usableWidth / ((east - west) * Projection.worldSize(0, density)));
        double zoomY = log2(usableHeight / ((south - north) * Projection.worldSize(0, density)));
        float zoom = (float) Math.max(0, Math.min(MAX_ZOOM, Math.min(zoomX, zoomY)));
        return CameraPosition.fromLatLngZoom(target, zoom);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
