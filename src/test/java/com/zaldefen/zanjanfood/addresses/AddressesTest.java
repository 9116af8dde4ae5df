package com.zaldefen.zanjanfood.addresses;

import static com.zaldefen.zanjanfood.AppHarness.await;
import static com.zaldefen.zanjanfood.AppHarness.launch;
import static com.zaldefen.zanjanfood.AppHarness.next;
import static com.zaldefen.zanjanfood.AppHarness.nextController;
import static com.zaldefen.zanjanfood.AppHarness.nextStartedIntent;
import static com.zaldefen.zanjanfood.AppHarness.post;
import static com.zaldefen.zanjanfood.AppHarness.signUpAndLogIn;
import static com.zaldefen.zanjanfood.AppHarness.tapDrawerEntry;
import static com.zaldefen.zanjanfood.AppHarness.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.zaldefen.zanjanfood.AppTest;
import com.zaldefen.zanjanfood.MainMenu.FirstGlobalMenuActivity;
import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.profile.AddressListActivity;
import com.zaldefen.zanjanfood.profile.ProfileActivity;
import com.zaldefen.zanjanfood.splash.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddressesTest extends AppTest {

    private ActivityController<AddressListActivity> list;

    @Before
    public void openApp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Logs in, saves the given addresses (text, area id pairs) and opens the profile's address list. */
    private ListView openList(String... addressesAndAreas) {
        launch();
        FirstGlobalMenuActivity main = next(FirstGlobalMenuActivity.class);
        signUpAndLogIn(server, main, "نرگس", "موسوی", "09125556666");
        for (int i = 0; i < addressesAndAreas.length; i += 2) {
            post(server, "/admin/restaurantws/add-address", "customer_id", SplashActivity.prefs.getString("customer_id", null),
                    "address", addressesAndAreas[i], "lat", "36.68", "lon", "48.49", "area_id", addressesAndAreas[i + 1]);
        }
        tapDrawerEntry(main, 0);
        next(ProfileActivity.class).findViewById(R.id.ib_addresses).performClick();
        list = nextController(AddressListActivity.class);
        ListView rows = list.get().findViewById(R.id.lv_savedAddresses);
        await("the addresses", () -> rows.getAdapter() != null && rows.getChildCount() == addressesAndAreas.length / 2);
        return rows;
    }

    /** Each row's address and area, as shown. */
    private static List<List<String>> rows(ListView rows) {
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            out.add(Arrays.asList(((TextView) rows.getChildAt(i).findViewById(R.id.tv_address)).getText().toString(),
                    ((TextView) rows.getChildAt(i).findViewById(R.id.tv_regionAddress)).getText().toString()));
        }
        return out;
    }

    /** Brings up the map screen the list started, the list going to the background. */
    private <T extends Activity> T openMapScreen(Class<T> type, Intent intent) {
        list.pause();
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        if (asked != null) {
            // location is granted already, so the system answers at once
            screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {0, 0});
        }
        return screen;
    }

    /** The map, once the screen has drawn the service area on it. */
    private static GoogleMap map(FragmentActivity screen) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.mapView)).getMapAsync(m -> map[0] = m);
        await("the service area", () -> map[0] != null && map[0].getPolygons().size() == 1);
        return map[0];
    }

    /** Hands the finished screen's result to the list, which comes back to the front. */
    private void backToList(Intent started, Activity screen) {
        await("the screen to close", screen::isFinishing);
        shadowOf(list.get()).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        list.resume();
    }

    @Test
    public void anAddressPickedOnTheMapWithAnAreaFromTheServerIsSavedAndListed() {
        ListView rows = openList();
        list.get().findViewById(R.id.btn_addAddress).performClick();
        Intent started = nextStartedIntent();
        AddNewAddressActivity2 add = openMapScreen(AddNewAddressActivity2.class, started);
        Spinner areas = add.findViewById(R.id.sp_regions);
        await("the areas", () -> areas.getAdapter() != null && areas.getAdapter().getCount() == 6);
        map(add).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(36.675, 48.50), 16));
        areas.setSelection(3);
        type(add, R.id.et_addAddress, "خیابان امام، کوچه ۱۲");
        await("the area chosen", () -> "3".equals(add.selectedRegion));
        add.findViewById(R.id.btn_addAddress).performClick();
        backToList(started, add);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        await("the new address", () -> rows.getChildCount() == 1);
        assertEquals(Arrays.asList(Arrays.asList("خیابان امام، کوچه ۱۲", "سبزه میدان")), rows(rows));
        JsonObject saved = post(server, "/admin/restaurantws/all-address", "customer_id",
                SplashActivity.prefs.getString("customer_id", null)).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(36.675, saved.get("lat").getAsDouble(), 0.0005);
        assertEquals(48.50, saved.get("lon").getAsDouble(), 0.0005);
    }

    @Test
    public void anEditedAddressShowsItsNewTextAndAreaAndADeletedOneGoesWhileTheOthersKeepTheirAreas() {
        ListView rows = openList("خیابان اول", "1", "خیابان دوم", "2", "خیابان سوم", "4");
        rows.getChildAt(1).findViewById(R.id.ib_editAddress).performClick();
        Intent started = nextStartedIntent();
        EditAddressActivity2 edit = openMapScreen(EditAddressActivity2.class, started);
        Spinner areas = edit.findViewById(R.id.sp_regions);
        await("the row's area", () -> areas.getAdapter() != null && areas.getSelectedItemPosition() == 2);
        assertEquals("خیابان دوم", ((TextView) edit.findViewById(R.id.et_addAddress)).getText().toString());
        map(edit).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(36.69, 48.47), 16));
        areas.setSelection(5);
        type(edit, R.id.et_addAddress, "خیابان دوم، کوچه ۵");
        edit.findViewById(R.id.btn_addAddress).performClick();
        backToList(started, edit);
        await("the edited address", () -> rows(rows).contains(Arrays.asList("خیابان دوم، کوچه ۵", "زینبیه")));
        assertEquals(Arrays.asList(Arrays.asList("خیابان اول", "اعتمادیه"), Arrays.asList("خیابان دوم، کوچه ۵", "زینبیه"),
                Arrays.asList("خیابان سوم", "شهرک کارمندان")), rows(rows));

        rows.getChildAt(0).findViewById(R.id.ib_deleteAddress).performClick();
        await("the deletion", () -> rows.getChildCount() == 2 && !rows(rows).get(0).get(0).equals("خیابان اول"));
        assertEquals(Arrays.asList(Arrays.asList("خیابان دوم، کوچه ۵", "زینبیه"), Arrays.asList("خیابان سوم", "شهرک کارمندان")),
                rows(rows));
    }

    @Test
    public void theAreasLoadAfterTheTokenExpiredOnTheAddAndTheEditScreens() {
        ListView rows = openList("خیابان اول", "2");
        server.expireTokens();
        list.get().findViewById(R.id.btn_addAddress).performClick();
        AddNewAddressActivity2 add = openMapScreen(AddNewAddressActivity2.class, nextStartedIntent());
        Spinner addAreas = add.findViewById(R.id.sp_regions);
        await("the areas", () -> addAreas.getAdapter() != null && addAreas.getAdapter().getCount() == 6);

        server.expireTokens();
        rows.getChildAt(0).findViewById(R.id.ib_editAddress).performClick();
        EditAddressActivity2 edit = openMapScreen(EditAddressActivity2.class, nextStartedIntent());
        Spinner editAreas = edit.findViewById(R.id.sp_regions);
        await("the row's area", () -> editAreas.getAdapter() != null && editAreas.getSelectedItemPosition() == 2);
    }
}
