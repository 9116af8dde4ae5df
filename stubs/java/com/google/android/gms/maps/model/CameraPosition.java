// Stand-in for com.google.android.gms.maps.model.CameraPosition (Google Play services maps), because
// the maps library is not served here for the support library and needs Google services on a device.
package com.google.android.gms.maps.model;

/**
 * Where the map camera looks: the point at the centre of the map and the zoom level. Bearing and
 * tilt are not kept; the stand-in map is always north up and seen from straight above.
 */
public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    private CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static CameraPosition fromLatLngZoom(LatLng target, float zoom) {
        return new CameraPosition(target, zoom);
    }

    public static final class Builder {

        private LatLng target;
        private float zoom;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public CameraPosition build() {
            // Without target() the target stays null here, whereas the library's CameraPosition
            // rejects a null target.
            return new CameraPosition(target, zoom);
        }
    }
}
