/*
 * Checks saved addresses in the profile's list and in the checkout's address step against the
 * server, seeding addresses through its routes and reading back what it stored. Map screens for
 * adding and editing are built by hand from the intent the list started, with the list paused.
 * Their result is handed back through receiveResult, because Robolectric does not launch started
 * activities itself. Failure tests override a route with an error or a refused body, note its call
 * count, then wait until a new answer arrives and no ProgressDialog shows. Location permission is
 * granted before each test, and one test revokes it.
 */
package com.zaldefen.zanjanfood.addresses;

import static com.zaldefen.zanjanfood.AppHarness.answerPermissionRequest;
import static com.zaldefen.zanjanfood.AppHarness.await;
import static com.zaldefen.zanjanfood.AppHarness.awaitToast;
import static com.zaldefen.zanjanfood.AppHarness.basketOf;
import static com.zaldefen.zanjanfood.AppHarness.logIn;
import static com.zaldefen.zanjanfood.AppHarness.launch;
import static com.zaldefen.zanjanfood.AppHarness.next;
import static com.zaldefen.zanjanfood.AppHarness.nextController;
import static com.zaldefen.zanjanfood.AppHarness.nextStartedIntent;
import static com.zaldefen.zanjanfood.AppHarness.openRestaurant;
import static com.zaldefen.zanjanfood.AppHarness.post;
import static com.zaldefen.zanjanfood.AppHarness.signUpAndLogIn;
import static com.zaldefen.zanjanfood.AppHarness.tap;
import static com.zaldefen.zanjanfood.AppHarness.tapDrawerEntry;
import static com.zaldefen.zanjanfood.AppHarness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zaldefen.zanjanfood.AppTest;
import com.zaldefen.zanjanfood.BillingAndPaying.BillingAndPayingBaseActivity;
import com.zaldefen.zanjanfood.MainMenu.FirstGlobalMenuActivity;
import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.ShowResturant.ShowResturantActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddressesTest extends AppTest {

    /**
     * Controller of the profile's address list, set by openListScreen so other helpers can pause
     * it, resume it and hand it results; tests that reach only the checkout step leave it null.
     */
    private ActivityController<AddressListActivity> list;

    @Before
    public void openApp() {
        // Granted up front, so map screens get location without a prompt; openMapScreen still
        // answers any request they make.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Logs in, saves the given addresses (text, area id pairs) and opens the profile's address list. */
    private ListView openList(String... addressesAndAreas) {
        ListView rows = openListScreen(addressesAndAreas);
        // Pairs of strings, so the row count is half the argument count: six strings, for example,
        // give three rows. getChildCount counts only laid-out rows, which all fit for these short
        // lists.
        await("the addresses", () -> rows.getAdapter() != null && rows.getChildCount() == addressesAndAreas.length / 2);
        return rows;
    }

    /** As openList, without waiting for the addresses. */
    private ListView openListScreen(String... addressesAndAreas) {
        launch();
        FirstGlobalMenuActivity main = next(FirstGlobalMenuActivity.class);
        signUpAndLogIn(server, main, "نرگس", "موسوی", "09125556666");
        // Steps by two over text and area id pairs; an odd argument count throws
        // ArrayIndexOutOfBoundsException at i + 1.
        for (int i = 0; i < addressesAndAreas.length; i += 2) {
            // Saved through the server with fixed coordinates before the list opens, so the list's
            // first load already returns them; customer_id is the one the app kept in its prefs at
            // login.
            post(server, "/admin/restaurantws/add-address", "customer_id", SplashActivity.prefs.getString("customer_id", null),
                    "address", addressesAndAreas[i], "lat", "36.68", "lon", "48.49", "area_id", addressesAndAreas[i + 1]);
        }
        // Drawer entry 0 opens the profile, which the next line expects.
        tapDrawerEntry(main, 0);
        next(ProfileActivity.class).findViewById(R.id.ib_addresses).performClick();
        list = nextController(AddressListActivity.class);
        return list.get().findViewById(R.id.lv_savedAddresses);
    }

    /** Each row's address and area, as shown. */
    private static List<List<String>> rows(ListView rows) {
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Reads only laid-out children, so rows scrolled out of view are left out.
            out.add(Arrays.asList(((TextView) rows.getChildAt(i).findViewById(R.id.tv_address)).getText().toString(),
                    ((TextView) rows.getChildAt(i).findViewById(R.id.tv_regionAddress)).getText().toString()));
        }
        return out;
    }

    /** Brings up the map screen the list started, the list going to the background. */
    private <T extends Activity> T openMapScreen(Class<T> type, Intent intent) {
        // Pausing first matches the system moving the list to the background when another screen
        // starts.
        list.pause();
        // setup() runs the new screen through create, start and resume.
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // Robolectric records permission requests but never answers them, so the screen would wait
        // forever without this call; both results are PackageManager.PERMISSION_GRANTED.
        if (asked != null) {
            // location is granted already, so the system answers at once
            screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {0, 0});
        }
        return screen;
    }

    /** The map, once the screen has drawn the service area on it. */
    private static GoogleMap map(FragmentActivity screen) {
        // A one-slot array carries the map out of the async callback.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.mapView)).getMapAsync(m -> map[0] = m);
        // Exactly one polygon means the screen has drawn its service area, so the map and the
        // screen's setup are both ready.
        await("the service area", () -> map[0] != null && map[0].getPolygons().size() == 1);
        return map[0];
    }

    /** Hands the finished screen's result to the list, which comes back to the front. */
    private void backToList(Intent started, Activity screen) {
        // The result code and intent are final only once the screen has finished.
        await("the screen to close", screen::isFinishing);
        // Delivered with the started intent so its request code matches, as onActivityResult would
        // receive it.
        shadowOf(list.get()).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // Resuming brings the list back to the front, where it shows the reloaded addresses.
        list.resume();
    }

    @Test
    public void anAddressPickedOnTheMapWithAnAreaFromTheServerIsSavedAndListed() {
        ListView rows = openList();
        list.get().findViewById(R.id.btn_addAddress).performClick();
        Intent started = nextStartedIntent();
        // The intent carries whatever the list put into it, so the map screen starts as it would
        // in the app.
        AddNewAddressActivity2 add = openMapScreen(AddNewAddressActivity2.class, started);
        Spinner areas = add.findViewById(R.id.sp_regions);
        // Waits until the server's six areas fill the spinner, since they load over the network.
        await("the areas", () -> areas.getAdapter() != null && areas.getAdapter().getCount() == 6);
        // The saved coordinates are taken from the camera's target, checked against these values
        // below.
        map(add).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(36.675, 48.50), 16));
        // For these areas the spinner position and the area id coincide: position 3 makes
        // selectedRegion "3".
        areas.setSelection(3);
        type(add, R.id.et_addAddress, "خیابان امام، کوچه ۱۲");
        // The spinner's selection listener runs later on the looper, so the screen must have taken
        // the area before saving.
        await("the area chosen", () -> "3".equals(add.selectedRegion));
        add.findViewById(R.id.btn_addAddress).performClick();
        backToList(started, add);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        await("the new address", () -> rows.getChildCount() == 1);
        // The list shows the area's name from the server, not its id.
        assertEquals(Arrays.asList(Arrays.asList("خیابان امام، کوچه ۱۲", "سبزه میدان")), rows(rows));
        JsonObject saved = post(server, "/admin/restaurantws/all-address", "customer_id",
                SplashActivity.prefs.getString("customer_id", null)).getAsJsonArray("data").get(0).getAsJsonObject();
        // A tolerance of 0.0005 allows for the server rounding the stored coordinates.
        assertEquals(36.675, saved.get("lat").getAsDouble(), 0.0005);
        assertEquals(48.50, saved.get("lon").getAsDouble(), 0.0005);
    }

    @Test
    public void anEditedAddressShowsItsNewTextAndAreaAndADeletedOneGoesWhileTheOthersKeepTheirAreas() {
        ListView rows = openList("خیابان اول", "1", "خیابان دوم", "2", "خیابان سوم", "4");
        // Edits the middle row, whose area id is 2.
        rows.getChildAt(1).findViewById(R.id.ib_editAddress).performClick();
        Intent started = nextStartedIntent();
        EditAddressActivity2 edit = openMapScreen(EditAddressActivity2.class, started);
        Spinner areas = edit.findViewById(R.id.sp_regions);
        // The edit screen preselects the row's own area, position 2 for area 2, once the areas
        // have loaded.
        await("the row's area", () -> areas.getAdapter() != null && areas.getSelectedItemPosition() == 2);
        assertEquals("خیابان دوم", ((TextView) edit.findViewById(R.id.et_addAddress)).getText().toString());
        map(edit).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(36.69, 48.47), 16));
        areas.setSelection(5);
        type(edit, R.id.et_addAddress, "خیابان دوم، کوچه ۵");
        edit.findViewById(R.id.btn_addAddress).performClick();
        backToList(started, edit);
        // Waits for the edited text, then checks the whole list: the order holds, and the
        // untouched rows keep their own areas.
        await("the edited address", () -> rows(rows).contains(Arrays.asList("خیابان دوم، کوچه ۵", "زینبیه")));
        assertEquals(Arrays.asList(Arrays.asList("خیابان اول", "اعتمادیه"), Arrays.asList("خیابان دوم، کوچه ۵", "زینبیه"),
                Arrays.asList("خیابان سوم", "شهرک کارمندان")), rows(rows));

        rows.getChildAt(0).findViewById(R.id.ib_deleteAddress).performClick();
        // The count alone could be met before the list settles, so the first row is checked too.
        await("the deletion", () -> rows.getChildCount() == 2 && !rows(rows).get(0).get(0).equals("خیابان اول"));
        assertEquals(Arrays.asList(Arrays.asList("خیابان دوم، کوچه ۵", "زینبیه"), Arrays.asList("خیابان سوم", "شهرک کارمندان")),
                rows(rows));
    }

    @Test
    public void theAreasLoadAfterTheTokenExpiredOnTheAddAndTheEditScreens() {
        ListView rows = openList("خیابان اول", "2");
        // Expired before the add screen loads its areas, so that load must renew the token first.
        server.expireTokens();
        list.get().findViewById(R.id.btn_addAddress).performClick();
        AddNewAddressActivity2 add = openMapScreen(AddNewAddressActivity2.class, nextStartedIntent());
        Spinner addAreas = add.findViewById(R.id.sp_regions);
        await("the areas", () -> addAreas.getAdapter() != null && addAreas.getAdapter().getCount() == 6);

        // Expired again, so the edit screen's load also needs its own renewal.
        server.expireTokens();
        rows.getChildAt(0).findViewById(R.id.ib_editAddress).performClick();
        EditAddressActivity2 edit = openMapScreen(EditAddressActivity2.class, nextStartedIntent());
        Spinner editAreas = edit.findViewById(R.id.sp_regions);
        await("the row's area", () -> editAreas.getAdapter() != null && editAreas.getSelectedItemPosition() == 2);
    }

    // ---- the checkout's address step, failures and location ----

    private static final String ALL = "/admin/restaurantws/all-address", DELETE = "/admin/restaurantws/delete-address",
            TOKEN = "/admin/restaurantws/get-jwt-token", AREAS = "/admin/restaurantws/search-area",
            ADD = "/admin/restaurantws/add-address", REFUSED = "{\"status\":0,\"message\":\"x\"}";
    /**
     * The toast shown when continuing with no address checked.
     */
    private static final String PICK_ONE = "لطفاً یکی از آدرسها را انتخاب کنید یا آدرس جدیدی ثبت کنید";

    /** A logged-in customer with these addresses (text, area id pairs) goes from the basket of
     *  "رستوران سنتی باغ", which delivers to area 3 and not to area 4, to the address step. */
    private BillingAndPayingBaseActivity addressStep(String... addressesAndAreas) {
        // The restaurant page is opened before logging in; the basket is built from it further
        // down.
        ShowResturantActivity page = openRestaurant("رستوران", "رستوران سنتی باغ");
        // The id logIn returns doubles as customer_id for seeding the addresses.
        String id = logIn(server, "09121234567").get("id").getAsString();
        for (int i = 0; i < addressesAndAreas.length; i += 2) {
            post(server, "/admin/restaurantws/add-address", "customer_id", id, "address", addressesAndAreas[i],
                    "lat", "36.68", "lon", "48.49", "area_id", addressesAndAreas[i + 1]);
        }
        // Fills the basket from the menu and opens it; the next click moves on to the address
        // step.
        BillingAndPayingBaseActivity basket = basketOf(page, "کباب", "چلو کباب کوبیده");
        basket.findViewById(R.id.ll_continue).performClick();
        return basket;
    }

    /** The address step's list, once it shows this many addresses. */
    private static ListView addressRows(BillingAndPayingBaseActivity basket, int count) {
        ListView[] rows = new ListView[1];
        // The view is looked up on every poll because the step's fragment may not be attached yet;
        // at least one laid-out child is also needed before rows can be clicked.
        await("the addresses", () -> (rows[0] = basket.findViewById(R.id.lv_savedAddresses)) != null
                && rows[0].getAdapter() != null && rows[0].getAdapter().getCount() == count && rows[0].getChildCount() > 0);
        return rows[0];
    }

    private String idOf(String address) {
        // Asks the server for the saved addresses and matches on the exact text; an unknown text
        // throws AssertionError.
        for (JsonElement saved : post(server, ALL, "customer_id", SplashActivity.prefs.getString("customer_id", null)).getAsJsonArray("data")) {
            if (saved.getAsJsonObject().get("addr_address").getAsString().equals(address)) {
                return saved.getAsJsonObject().get("addr_id").getAsString();
            }
        }
        throw new AssertionError("no address " + address);
    }

    /** Waits until the server has answered path once more than before and no wait dialog is up. */
    private void awaitDialogClosed(String path, int before) {
        await("the answer to " + path + " and no wait dialog", () -> {
            // Requiring a new call keeps the wait from passing before the request has even gone
            // out, when no dialog would show yet.
            if (server.calls(path) <= before) return false;
            // Any ProgressDialog still showing keeps the wait going.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof ProgressDialog && dialog.isShowing()) return false;
            }
            return true;
        });
    }

    /** Deletes the first row on an HTTP error, then with its token renewal refused: each closes the wait dialog. */
    private void failDeletes(ListView rows) {
        // First delete: the route answers 500.
        server.override(DELETE, 500, null);
        rows.getChildAt(0).findViewById(R.id.ib_deleteAddress).performClick();
        // A count of 0 assumes no delete was sent earlier in the calling test.
        awaitDialogClosed(DELETE, 0);
        server.clear(DELETE);
        // Second delete: the token has expired and its renewal is refused, so the wait watches the
        // token route instead.
        server.expireTokens();
        server.override(TOKEN, 200, REFUSED);
        int tokens = server.calls(TOKEN);
        rows.getChildAt(0).findViewById(R.id.ib_deleteAddress).performClick();
        awaitDialogClosed(TOKEN, tokens);
    }

    private static List<android.location.LocationListener> locationListeners() {
        // The listeners registered on the shadow LocationManager; an empty list means all updates
        // were removed.
        return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .getLocationUpdateListeners();
    }

    @Test
    public void anAddressCheckedFarDownTheCheckoutListIsTheOneSaved() {
        // Thirty strings make fifteen pairs: the first ten in area 4, which the restaurant does
        // not deliver to, the last five in area 3.
        String[] addresses = new String[30];
        for (int i = 0; i < 15; i++) {
            addresses[2 * i] = "خیابان " + (i + 1);
            addresses[2 * i + 1] = i < 10 ? "4" : "3";
        }
        BillingAndPayingBaseActivity basket = addressStep(addresses);
        ListView rows = addressRows(basket, 15);
        // A ListView lays out only visible rows, so it is scrolled 40 px per poll until position
        // 14 is on screen.
        await("the list's end", () -> {
            rows.scrollListBy(40);
            return rows.getLastVisiblePosition() == 14;
        });
        // The last laid-out child is position 14, the fifteenth address, which is in area 3.
        rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.tv_address).performClick();
        basket.findViewById(R.id.rl_continue).performClick();
        // The step stores the checked address's server id in the prefs, with the delivery price it
        // took for that address.
        assertEquals(idOf("خیابان 15"), SplashActivity.prefs.getString("AddressId", null));
        assertEquals("4000", SplashActivity.prefs.getString("PeykPrice", null));
    }

    @Test
    public void afterADeleteNoOtherCheckoutAddressIsLeftCheckedAndTheRestCanBeChecked() {
        BillingAndPayingBaseActivity basket = addressStep("خیابان اول", "4", "خیابان دوم", "3", "خیابان سوم", "3");
        ListView rows = addressRows(basket, 3);
        // Checks the second row, then deletes the first.
        rows.getChildAt(1).findViewById(R.id.tv_address).performClick();
        rows.getChildAt(0).findViewById(R.id.ib_deleteAddress).performClick();
        // Waits for two entries with the former second row first; rows() works here because the
        // step's rows use the same view ids.
        await("the deletion", () -> rows.getAdapter().getCount() == 2 && rows(rows).get(0).get(0).equals("خیابان دوم"));
        basket.findViewById(R.id.rl_continue).performClick();
        // No row may stay checked after the delete; a check kept by position would now point at a
        // different address.
        assertEquals(PICK_ONE, ShadowToast.getTextOfLatestToast());
        // Checking the remaining first row still works and is the one saved.
        rows.getChildAt(0).findViewById(R.id.tv_address).performClick();
        basket.findViewById(R.id.rl_continue).performClick();
        assertEquals(idOf("خیابان دوم"), SplashActivity.prefs.getString("AddressId", null));
    }

    @Test
    public void theCheckoutAddressStepClosesItsWaitDialogWhenTheServerFails() {
        // Every list load fails from the start.
        server.override(ALL, 500, null);
        BillingAndPayingBaseActivity basket = addressStep("خیابان اول", "3", "خیابان دوم", "3");
        awaitDialogClosed(ALL, 0);
        awaitToast(basket.getString(R.string.internetConnection));
        // The address step is the fragment in the container; its button is on the fragment's view.
        Fragment step = basket.getSupportFragmentManager().findFragmentById(R.id.container);
        step.getView().findViewById(R.id.fab_addAddress).performClick();
        // A cancelled add returns nothing to reload.
        shadowOf(basket).receiveResult(nextStartedIntent(), Activity.RESULT_CANCELED, null);

        server.clear(ALL);
        server.expireTokens();
        // The next add returns OK, so the step reloads, and that reload's token renewal is
        // refused.
        server.override(TOKEN, 200, REFUSED);
        int tokens = server.calls(TOKEN);
        step.getView().findViewById(R.id.fab_addAddress).performClick();
        shadowOf(basket).receiveResult(nextStartedIntent(), Activity.RESULT_OK, new Intent());
        awaitDialogClosed(TOKEN, tokens);

        server.clear(TOKEN);
        // With normal answers back, a third OK return reloads both addresses.
        step.getView().findViewById(R.id.fab_addAddress).performClick();
        shadowOf(basket).receiveResult(nextStartedIntent(), Activity.RESULT_OK, new Intent());
        ListView rows = addressRows(basket, 2);
        failDeletes(rows);
    }

    @Test
    public void theProfileAddressListClosesItsWaitDialogWhenTheServerFails() {
        // The list's first load fails.
        server.override(ALL, 500, null);
        ListView rows = openListScreen("خیابان اول", "2", "خیابان دوم", "3");
        awaitDialogClosed(ALL, 0);
        awaitToast(list.get().getString(R.string.internetConnection));
        list.get().findViewById(R.id.btn_addAddress).performClick();
        Intent add = nextStartedIntent();
        // Paused and given a cancelled result, as on return from the add screen.
        list.pause();
        shadowOf(list.get()).receiveResult(add, Activity.RESULT_CANCELED, null);
        server.clear(ALL);
        server.expireTokens();
        // The load on resume must renew the expired token, and that renewal is refused.
        server.override(TOKEN, 200, REFUSED);
        int tokens = server.calls(TOKEN);
        list.resume();
        awaitDialogClosed(TOKEN, tokens);
        server.clear(TOKEN);
        // Another pause and resume reloads with normal answers.
        list.pause();
        list.resume();
        await("the addresses", () -> rows.getAdapter() != null && rows.getChildCount() == 2);

        failDeletes(rows);
        // failDeletes leaves the token route refused; cleared so the loads below succeed.
        server.clear(TOKEN);

        // an address added elsewhere while the edit screen is open, and the list reloads on return
        post(server, "/admin/restaurantws/add-address", "customer_id", SplashActivity.prefs.getString("customer_id", null),
                "address", "خیابان سوم", "lat", "36.68", "lon", "48.49", "area_id", "4");
        rows.getChildAt(0).findViewById(R.id.ib_editAddress).performClick();
        Intent edit = nextStartedIntent();
        list.pause();
        shadowOf(list.get()).receiveResult(edit, Activity.RESULT_CANCELED, null);
        // After the edit screen returns, the list reloads and picks up the address added on the
        // server.
        await("the third address", () -> rows.getChildCount() == 3);
        // Loads counted so the failing reload below can be told apart from earlier ones.
        int loads = server.calls(ALL);
        server.override(ALL, 500, null);
        rows.getChildAt(0).findViewById(R.id.ib_editAddress).performClick();
        shadowOf(list.get()).receiveResult(nextStartedIntent(), Activity.RESULT_CANCELED, null);
        awaitDialogClosed(ALL, loads);
    }

    @Test
    public void withoutTheAreasTheMapScreensCloseTheirWaitDialogAndSendNoAddress() {
        ListView rows = openList("خیابان اول", "2");
        // The areas route fails, so the spinner stays empty.
        server.override(AREAS, 500, null);
        list.get().findViewById(R.id.btn_addAddress).performClick();
        AddNewAddressActivity2 add = openMapScreen(AddNewAddressActivity2.class, nextStartedIntent());
        // No area request was made before this screen.
        awaitDialogClosed(AREAS, 0);
        type(add, R.id.et_addAddress, "خیابان امام");
        add.findViewById(R.id.btn_addAddress).performClick();
        // Without areas no area can be chosen, so saving is refused with this toast and the screen
        // stays open.
        assertEquals("لطفاً نزدیکترین محدوده به خود را انتخاب کنید", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        rows.getChildAt(0).findViewById(R.id.ib_editAddress).performClick();
        EditAddressActivity2 edit = Robolectric.buildActivity(EditAddressActivity2.class, nextStartedIntent()).setup().get();
        // The add screen made the first areas request, so this waits for the edit screen's second
        // one.
        awaitDialogClosed(AREAS, 1);
        // Clears the add screen's toast, so the assertion reads the edit screen's own.
        ShadowToast.reset();
        edit.findViewById(R.id.btn_addAddress).performClick();
        assertEquals("لطفاً نزدیکترین محدوده به خود را انتخاب کنید", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void theMapScreensCloseTheirWaitDialogWhenTheServerRefusesTheTokenOrTheAddress() {
        ListView rows = openList("خیابان اول", "2");
        // Paused once for both screens, which are built without keeping a reference.
        list.pause();
        server.expireTokens();
        server.override(TOKEN, 200, REFUSED);
        int tokens = server.calls(TOKEN);
        list.get().findViewById(R.id.btn_addAddress).performClick();
        // Only the screen's areas load matters here, whose token renewal is refused.
        Robolectric.buildActivity(AddNewAddressActivity2.class, nextStartedIntent()).setup();
        awaitDialogClosed(TOKEN, tokens);
        // Recounted so the edit screen's refused renewal is waited for separately.
        tokens = server.calls(TOKEN);
        rows.getChildAt(0).findViewById(R.id.ib_editAddress).performClick();
        Robolectric.buildActivity(EditAddressActivity2.class, nextStartedIntent()).setup();
        awaitDialogClosed(TOKEN, tokens);

        server.clear(TOKEN);
        list.get().findViewById(R.id.btn_addAddress).performClick();
        AddNewAddressActivity2 add = Robolectric.buildActivity(AddNewAddressActivity2.class, nextStartedIntent()).setup().get();
        Spinner areas = add.findViewById(R.id.sp_regions);
        await("the areas", () -> areas.getAdapter() != null && areas.getAdapter().getCount() == 6);
        areas.setSelection(3);
        type(add, R.id.et_addAddress, "خیابان امام");
        await("the area chosen", () -> "3".equals(add.selectedRegion));
        // The add route answers 200 with a refusing body; the screen must close its wait dialog
        // and stay open.
        server.override(ADD, 200, REFUSED);
        int adds = server.calls(ADD);
        add.findViewById(R.id.btn_addAddress).performClick();
        awaitDialogClosed(ADD, adds);
        assertFalse(add.isFinishing());
    }

    @Test
    public void withoutLocationPermissionTheAddScreenAsksForItAndAnEditStillSavesAfterATokenRenewal() {
        ListView rows = openList("خیابان اول", "2");
        Application app = RuntimeEnvironment.getApplication();
        // Location is denied while the list is already open.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        list.get().findViewById(R.id.btn_addAddress).performClick();
        list.pause();
        AddNewAddressActivity2 add = Robolectric.buildActivity(AddNewAddressActivity2.class, nextStartedIntent()).setup().get();
        // Answering the request as denied must show the refusal toast, and no location listener
        // may be registered.
        answerPermissionRequest(add);
        awaitToast("مجوز را لغو نمودید. دسترسی به این قسمت امکان پذیر نمی باشد.");
        assertTrue(locationListeners().isEmpty());

        rows.getChildAt(0).findViewById(R.id.ib_editAddress).performClick();
        EditAddressActivity2 edit = Robolectric.buildActivity(EditAddressActivity2.class, nextStartedIntent()).setup().get();
        answerPermissionRequest(edit);
        Spinner areas = edit.findViewById(R.id.sp_regions);
        await("the row's area", () -> areas.getAdapter() != null && areas.getSelectedItemPosition() == 2);
        areas.setSelection(5);
        // Expired before saving, so the save itself must renew the token and still succeed.
        server.expireTokens();
        edit.findViewById(R.id.btn_addAddress).performClick();
        await("the screen to close", edit::isFinishing);
        JsonObject saved = post(server, ALL, "customer_id", SplashActivity.prefs.getString("customer_id", null))
                .getAsJsonArray("data").get(0).getAsJsonObject();
        // The server stores the area's name, here the one at spinner position 5.
        assertEquals("زینبیه", saved.get("addr_area").getAsString());
    }

    @Test
    public void theMapScreensReportTheEndOfATouchAndStopTheirLocationUpdatesWhenClosed() {
        ListView rows = openList("خیابان اول", "2");
        list.get().findViewById(R.id.btn_addAddress).performClick();
        list.pause();
        // The same checks run on the add screen and the edit screen.
        touchAndClose(Robolectric.buildActivity(AddNewAddressActivity2.class, nextStartedIntent()).setup());
        rows.getChildAt(0).findViewById(R.id.ib_editAddress).performClick();
        touchAndClose(Robolectric.buildActivity(EditAddressActivity2.class, nextStartedIntent()).setup());
    }

    private static void touchAndClose(ActivityController<? extends FragmentActivity> screen) {
        FragmentActivity activity = screen.get();
        // Answers any permission request as granted, as openMapScreen does.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        if (asked != null) {
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {0, 0});
        }
        // Waits until the map and its service area are ready.
        map(activity);
        // An open map screen must be listening for location updates.
        assertFalse(locationListeners().isEmpty());
        int[] touches = new int[1];
        ((TouchOverlayFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mapView)).setListener(() -> touches[0]++);
        // One tap must report exactly one end of touch.
        tap(activity.getSupportFragmentManager().findFragmentById(R.id.mapView).getView());
        assertEquals(1, touches[0]);
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Runs the screen through pause, stop and destroy; by then all its location listeners must
        // be removed.
        screen.pause().stop().destroy();
        assertTrue(locationListeners().isEmpty());
    }
}
