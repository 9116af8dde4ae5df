// Stand-in for com.google.android.gms.maps.Projection (Google Play services maps), because the maps
// library is not served here for the support library and needs Google services on a device.
package com.google.android.gms.maps;

import android.graphics.PointF;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Web Mercator projection of the camera onto a map view of the given size in pixels. At zoom 0 the
 * whole world is 256 dp wide, and each zoom level doubles it. x and y below are world fractions in
 * [0, 1], y growing southwards.
 */
public final class Projection {

    private final CameraPosition camera;
    private final int width;
    private final int height;
    private final double worldSize;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.worldSize = worldSize(camera.zoom, density);
    }

    public VisibleRegion getVisibleRegion() {
        // Only the bounds are handed to VisibleRegion here, whereas the library's region also
        // carries its four corner points.
        LatLng southwest = fromPoint(0, height);
        LatLng northeast = fromPoint(width, 0);
        return new VisibleRegion(new LatLngBounds(southwest, northeast));
    }

    /** Pixel position of a point in the view; longitudes take the shorter way round from the target. */
    PointF toPoint(LatLng latLng) {
        double dx = x(latLng.longitude) - x(camera.target.longitude);
        dx -= Math.rint(dx);
        double dy = y(latLng.latitude) - y(camera.target.latitude);
        return new PointF((float) (width / 2.0 + dx * worldSize), (float) (height / 2.0 + dy * worldSize));
    }

    LatLng fromPoint(float px, float py) {
        double x = x(camera.target.longitude) + (px - width / 2.0) / worldSize;
        double y = y(camera.target.latitude) + (py - height / 2.0) / worldSize;
        return new LatLng(latitude(y), longitude(x));
    }

    static double worldSize(float zoom, float density) {
        return 256.0 * density * Math.pow(2.0, zoom);
    }

    static double x(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double longitude(double x) {
        return x * 360.0 - 180.0;
    }

    static double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }
}
