/*
 * Checks three mixins that collect device data (Wi-Fi, the active network and the last known
 * location) into maps, using Robolectric shadows to set up the system services. The boolean passed
 * to each mixin chooses between a flat map and one nested under "wifi", "network" or "location".
 * collectMixinData is asynchronous, so each result is taken with blockingGet. Before each test a
 * fresh component is registered under AppComponent in Brimevio's registry, so code that reaches
 * the core through Brimevio.getComponent() finds one.
 */
package co.brimevio.plus.messaging.mixin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import co.brimevio.plus.Sdk;
import co.brimevio.plus.di.AppComponent;
import co.brimevio.plus.internal.Brimevio;

@RunWith(RobolectricTestRunner.class)
public class MixinsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void registerCore() {
        Brimevio.getComponent().register(AppComponent.class, Sdk.newComponent());
    }

    /**
     * Builds a map from alternating key/value arguments; an odd count throws
     * ArrayIndexOutOfBoundsException.
     */
    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /**
     * Sets both the Wi-Fi manager's connection info and the active network to a connected Wi-Fi
     * network. A networkId of -1 reads as not associated with any network.
     */
    private void connectWifi(int networkId) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(info).setMacAddress("02:00:00:aa:bb:cc");
        shadowOf(info).setNetworkId(networkId);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void wifiMixinGivesTheConnectedWifi() {
        connectWifi(1);
        Map<String, Object> wifi = map("mac", "02:00:00:aa:bb:cc", "ssid", "Home");
        // The flat map holds only mac and ssid; the network id isn't reported.
        assertEquals(wifi, new WifiMixin(false).collectMixinData().blockingGet());
        assertEquals(map("wifi", wifi), new WifiMixin(true).collectMixinData().blockingGet());
        connectWifi(-1);
        // With networkId -1 even the nested form is empty, with no "wifi" key at all, unlike
        // NetworkMixin below, which keeps its key around an empty map.
        assertEquals(Collections.emptyMap(), new WifiMixin(true).collectMixinData().blockingGet());
    }

    @Test
    public void networkMixinGivesTheActiveNetwork() {
        connectWifi(1);
        // For Wi-Fi, the network's name is the SSID.
        assertEquals(map("type", "wifi", "name", "Home"), new NetworkMixin(false).collectMixinData().blockingGet());
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
        // The shadow factory takes no subtype name, so it is set by reflection; for a mobile
        // network the mixin reports it as "name".
        ReflectionHelpers.setField(mobile, "mSubtypeName", "LTE");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Irancell");
        // A mobile network also carries "operator", the telephony manager's operator name.
        assertEquals(map("network", map("type", "mobile", "name", "LTE", "operator", "Irancell")),
                new NetworkMixin(true).collectMixinData().blockingGet());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network the flat form is empty, while the nested form still holds
        // "network" mapped to an empty map.
        assertEquals(Collections.emptyMap(), new NetworkMixin(false).collectMixinData().blockingGet());
        assertEquals(map("network", Collections.emptyMap()), new NetworkMixin(true).collectMixinData().blockingGet());
    }

    @Test
    public void locationMixinGivesTheLastLocationWhenPermitted() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(36.67);
        location.setLongitude(48.48);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        // A last location is set, but without ACCESS_FINE_LOCATION the result is empty.
        assertEquals(Collections.emptyMap(), new LocationMixin(false).collectMixinData().blockingGet());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Coordinates come back under "lat" and "long" as doubles.
        Map<String, Object> coordinates = map("lat", 36.67, "long", 48.48);
        assertEquals(coordinates, new LocationMixin(false).collectMixinData().blockingGet());
        assertEquals(map("location", coordinates), new LocationMixin(true).collectMixinData().blockingGet());
    }
}
