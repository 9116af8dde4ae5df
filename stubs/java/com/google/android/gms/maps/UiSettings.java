// Stand-in for com.google.android.gms.maps.UiSettings (Google Play services maps), because the maps
// library is not served here for the support library and needs Google services on a device.
package com.google.android.gms.maps;

/**
 * The stand-in map draws no controls; the setting is kept so that it can be read back.
 */
public final class UiSettings {

    private boolean zoomControlsEnabled;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }
}
