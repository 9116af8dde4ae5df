/*
 * Tests the restaurant list that opens when a category tile on the main menu is tapped: the rows
 * and their details, search by name, the tag filter, and the sort dialog's discount, rating and
 * nearest orders. Helpers go from the launcher to FirstGlobalMenuActivity and find the list
 * fragment among MainMenuGlobalListFragmentActivity's child fragments. They read row names off the
 * RecyclerView after idling the main looper. Location is driven through the LocationManager shadow
 * and permissions through the application shadow. names() reads only laid-out child rows, so the
 * tall-screen qualifier keeps every row on screen.
 */
package com.zaldefen.zanjanfood.GlobalList;

import static com.zaldefen.zanjanfood.AppHarness.answerPermissionRequest;
import static com.zaldefen.zanjanfood.AppHarness.await;
import static com.zaldefen.zanjanfood.AppHarness.launch;
import static com.zaldefen.zanjanfood.AppHarness.next;
import static com.zaldefen.zanjanfood.AppHarness.nextStartedIntent;
import static com.zaldefen.zanjanfood.AppHarness.tap;
import static com.zaldefen.zanjanfood.AppHarness.texts;
import static com.zaldefen.zanjanfood.AppHarness.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.zaldefen.zanjanfood.AppTest;
import com.zaldefen.zanjanfood.MainMenu.FirstGlobalMenuActivity;
import com.zaldefen.zanjanfood.MainMenu.MainMenuGlobalListFragmentActivity;
import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.ShowResturant.ShowResturantActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The restaurant list a category opens, with its search, tag filter and sort orders. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class RestaurantListTest extends AppTest {

    /**
     * Set by openCategory or by the test itself; every helper below reads its views and fragments.
     */
    private FirstGlobalMenuActivity main;

    /** From the launcher, taps the category tile and waits for its restaurant rows. */
    private RecyclerView openCategory(String category, String firstRestaurant) {
        launch();
        main = next(FirstGlobalMenuActivity.class);
        return tapCategory(category, firstRestaurant);
    }

    /**
     * The text view found is a descendant of the tile, so parents are climbed until the view with
     * id cv_cat, which takes the click, is reached. If there is no such ancestor, the cast throws
     * once the climb passes the root.
     */
    private RecyclerView tapCategory(String category, String firstRestaurant) {
        await("the categories", () -> withText(main.getWindow().getDecorView(), category) != null);
        View tile = withText(main.getWindow().getDecorView(), category);
        while (tile.getId() != R.id.cv_cat) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
        // Waits until the given first restaurant's name is listed, then returns the list's
        // RecyclerView.
        await("the restaurants", () -> names().contains(firstRestaurant));
        return list().getView().findViewById(R.id.recycler_view);
    }

    /**
     * Returns null until the menu has added its list fragment.
     */
    private MainMenuGlobalListFragmentActivity mainList() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainMenuGlobalListFragmentActivity) return (MainMenuGlobalListFragmentActivity) f;
        }
        return null;
    }

    private GlobalListFragment list() {
        MainMenuGlobalListFragmentActivity mainList = mainList();
        if (mainList == null) return null;
        // Only a GlobalListFragment with a created view counts; null is returned while none is
        // ready.
        for (Fragment f : mainList.getChildFragmentManager().getFragments()) {
            if (f instanceof GlobalListFragment && f.getView() != null) return (GlobalListFragment) f;
        }
        return null;
    }

    /** The restaurant names the list shows, top to bottom. */
    private List<String> names() {
        // Idling the main looper first lets pending adapter and layout work reach the
        // RecyclerView. Only rows that are child views are read, and an empty list is returned
        // before the list exists.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        GlobalListFragment list = list();
        if (list == null) return names;
        RecyclerView rows = list.getView().findViewById(R.id.recycler_view);
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    /**
     * Throws AssertionError when no visible row has that name.
     */
    private static View row(RecyclerView rows, String name) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) return row;
        }
        throw new AssertionError("no row " + name);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * The rate badge's background is a GradientDrawable, and its default color is compared with a
     * color resource; for example, the 3.8 rating maps to poll_3_5.
     */
    private int rateColor(View row) {
        GradientDrawable background = (GradientDrawable) row.findViewById(R.id.tv_rate).getBackground();
        return background.getColor().getDefaultColor();
    }

    private int color(int id) {
        return main.getResources().getColor(id);
    }

    /**
     * Waits for a DialogFragment with that tag in the list fragment's child manager whose dialog
     * is showing, and returns that dialog.
     */
    private Dialog dialog(String tag) {
        DialogFragment[] shown = new DialogFragment[1];
        await("the dialog " + tag, () -> (shown[0] = (DialogFragment) mainList().getChildFragmentManager().findFragmentByTag(tag)) != null
                && shown[0].getDialog() != null && shown[0].getDialog().isShowing());
        return shown[0].getDialog();
    }

    /**
     * Opens the sort dialog, tagged filterList, and clicks one of its checkboxes.
     */
    private void sortBy(int checkBox) {
        main.findViewById(R.id.tv_sorting).performClick();
        dialog("filterList").findViewById(checkBox).performClick();
    }

    /** With location already granted: the app asks for no permission again. */
    private void sortByNearest(double lat, double lon) {
        locateAt(lat, lon);
        sortBy(R.id.cb_orderByNearest);
        // Location was granted beforehand, so no permission request may be recorded.
        assertNull(shadowOf(main).getLastRequestedPermission());
    }

    /** Turns GPS on with the device at lat, lon. */
    private static void locateAt(double lat, double lon) {
        // GPS is turned on and the network provider off, then the fix is simulated with the
        // current time.
        setGps(true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lon);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations()).simulateLocation(here);
    }

    private static void setGps(boolean on) {
        // The network provider is always off, so only GPS can supply a location.
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(locations()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
    }

    private static LocationManager locations() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    @Test
    public void aCategoryListsItsRestaurantsWhoseRowsShowTheirDetailsAndOpenTheRestaurant() {
        // The category lists two restaurants, in the order the server gives them.
        RecyclerView rows = openCategory("فست فود", "پیتزا ناپل");
        assertEquals(Arrays.asList("پیتزا ناپل", "برگر بیست و چهار"), names());

        View pizza = row(rows, "پیتزا ناپل");
        assertEquals("5 غذا", text(pizza, R.id.tv_foodCounts));
        assertEquals("کوی فرهنگ", text(pizza, R.id.tv_location));
        assertEquals("زنجان، کوی فرهنگ، بلوار دانشگاه", text(pizza, R.id.tv_restAddress));
        assertEquals("20000 تومان", text(pizza, R.id.tv_minOrderPrice));
        assertEquals("بالای 150000 تومان", text(pizza, R.id.tv_freeDeliveryPrice));
        assertEquals("پیتزا، برگر", text(pizza, R.id.tv_foodType));
        // A 3.8 rating uses the poll_3_5 badge color; this restaurant shows neither a discount
        // badge nor the closed label.
        assertEquals("3.8", text(pizza, R.id.tv_rate));
        assertEquals(color(R.color.poll_3_5), rateColor(pizza));
        assertFalse(shown(pizza, R.id.tv_discount));
        assertFalse(shown(pizza, R.id.closeLableView));

        View burger = row(rows, "برگر بیست و چهار");
        // The second row's rate shows a padded dash, and it shows both a 20% discount badge and
        // the closed label.
        assertEquals("  -  ", text(burger, R.id.tv_rate));
        assertEquals("20 % ", text(burger, R.id.tv_discount));
        assertTrue(shown(burger, R.id.tv_discount));
        assertTrue(shown(burger, R.id.closeLableView));

        // Tapping a row starts ShowResturantActivity with that restaurant's id in the restId
        // extra, "2" for the first row.
        tap(pizza);
        Intent opened = nextStartedIntent();
        assertEquals(ShowResturantActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2", opened.getStringExtra("restId"));
    }

    @Test
    public void typingInTheSearchFieldFiltersTheListByName() {
        openCategory("رستوران", "رستوران سنتی باغ");
        // searchView is static on MainMenuGlobalListFragmentActivity. setQuery without submitting
        // filters by name as typed, and an empty query restores the category's list.
        MainMenuGlobalListFragmentActivity.searchView.setQuery("باغ", false);
        assertEquals(Arrays.asList("رستوران سنتی باغ"), names());
        MainMenuGlobalListFragmentActivity.searchView.setQuery("پیتزا", false);
        assertEquals(Arrays.asList(), names());
        MainMenuGlobalListFragmentActivity.searchView.setQuery("", false);
        assertEquals(Arrays.asList("رستوران سنتی باغ"), names());
    }

    @Test
    public void theTagFilterListsAllRestaurantsAndTheSavedTagsAndFiltersByTheChosenOne() {
        openCategory("فست فود", "پیتزا ناپل");
        main.findViewById(R.id.tv_filterByType).performClick();
        // The tag dialog lists an all-restaurants entry first, then the saved tags. Position 2
        // picks the pizza tag, which becomes the filter label and leaves only the matching
        // restaurant.
        ListView tags = dialog("string").findViewById(R.id.lv_city);
        assertEquals(Arrays.asList("همه رستوران‌ها", "ایرانی", "پیتزا", "برگر", "کباب", "قهوه", "دسر"), texts(tags));

        tags.performItemClick(tags.getChildAt(2), 2, 2);
        assertEquals("پیتزا", ((TextView) main.findViewById(R.id.tv_filterByType)).getText().toString());
        assertEquals(Arrays.asList("پیتزا ناپل"), names());

        main.findViewById(R.id.tv_filterByType).performClick();
        tags = dialog("string").findViewById(R.id.lv_city);
        // Picking position 0 shows every restaurant of the category again.
        tags.performItemClick(tags.getChildAt(0), 0, 0);
        assertEquals(Arrays.asList("پیتزا ناپل", "برگر بیست و چهار"), names());
    }

    /** Sorting moves rows; each row still shows its own restaurant's badge and closed label. */
    @Test
    public void theSortDialogSortsByDiscountAndByRating() {
        RecyclerView rows = openCategory("فست فود", "پیتزا ناپل");
        // Sorting by discount puts the 20% restaurant first. The rows are checked afterwards so
        // that each one's discount badge and closed label still follow its own restaurant.
        sortBy(R.id.cb_orderByDiscount);
        assertEquals(Arrays.asList("برگر بیست و چهار", "پیتزا ناپل"), names());
        View pizza = row(rows, "پیتزا ناپل");
        assertFalse(shown(pizza, R.id.tv_discount));
        assertFalse(shown(pizza, R.id.closeLableView));
        assertTrue(shown(row(rows, "برگر بیست و چهار"), R.id.closeLableView));

        // Sorting by rating puts the 3.8 restaurant first.
        sortBy(R.id.cb_orderByFavorite);
        assertEquals(Arrays.asList("پیتزا ناپل", "برگر بیست و چهار"), names());
    }

    @Test
    public void nearestAsksTheServerForTheRestaurantsAroundTheCurrentLocationNearestFirst() {
        openCategory("کافه", "کافه گلستان");
        // Permissions are granted before sorting. The nearest list the server sends spans
        // restaurants from other categories too, nearest first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        sortByNearest(36.657, 48.452);
        await("the nearest restaurants", () -> names().size() > 1);
        assertEquals(Arrays.asList("شیرینی سرای زنجان", "برگر بیست و چهار", "رستوران سنتی باغ", "کافه گلستان",
                "پیتزا ناپل", "رستوران ابهر"), names());

        // picked again somewhere else: the list follows the new place; the category's own list is kept
        sortByNearest(36.661, 48.492);
        await("the restaurants around the new place", () -> names().get(0).equals("برگر بیست و چهار"));
        assertEquals(6, names().size());
        MainMenuGlobalListFragmentActivity.searchView.setQuery("", false);
        // Clearing the search brings back the category's own list instead of the nearest results.
        assertEquals(Arrays.asList("کافه گلستان"), names());
    }

    @Test
    public void aRefusedPermissionShowsItsMessageAndLocationTurnedOffOpensItsSettingsFirst() {
        openCategory("کافه", "کافه گلستان");
        Application app = RuntimeEnvironment.getApplication();
        // With both location permissions denied, choosing nearest asks for them;
        // answerPermissionRequest answers for the activity, the refusal message shows, and the
        // list stays as it was.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        sortBy(R.id.cb_orderByNearest);
        answerPermissionRequest(main);
        assertEquals("مجوز را لغو نمودید. دسترسی به این قسمت امکان پذیر نمی باشد.", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("کافه گلستان"), names());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // With permission but GPS off, the app starts an intent-sender request to turn location
        // on, before any location is read.
        setGps(false);
        sortBy(R.id.cb_orderByNearest);
        await("the location settings", () -> shadowOf(main).getLastIntentSenderRequest() != null);

        // The user turns location on and comes back; the first fix then loads the list.
        setGps(true);
        // The settings request's result is returned as RESULT_OK, and the list stays the same
        // until a fix arrives.
        shadowOf(main).callOnActivityResult(shadowOf(main).getLastIntentSenderRequest().requestCode, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("کافه گلستان"), names());
        locateAt(36.657, 48.452);
        await("the nearest restaurants", () -> names().size() > 1);
        assertEquals("شیرینی سرای زنجان", names().get(0));
    }

    @Test
    public void anExpiredTokenIsRenewedForTheListTheAdvertisementsAndNearestLeavingNoSpinnerUp() {
        // Tokens are expired only after the categories have loaded, so the list and advertisement
        // requests must renew the token themselves.
        launch();
        main = next(FirstGlobalMenuActivity.class);
        await("the categories", () -> withText(main.getWindow().getDecorView(), "فست فود") != null);
        server.expireTokens();
        tapCategory("فست فود", "پیتزا ناپل");
        SliderLayout slider = main.findViewById(R.id.slider);
        await("the advertisements", () -> slider.getCurrentSlider() != null);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Tokens are expired again so that the nearest request renews its own token; afterwards no
        // ProgressDialog may still be showing.
        server.expireTokens();
        sortByNearest(36.661, 48.492);
        await("the nearest restaurants", () -> names().get(0).equals("برگر بیست و چهار"));
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof ProgressDialog && shown.isShowing());
        }
    }
}
