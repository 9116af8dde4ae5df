/*
 * Covers the restaurant page itself. It checks the header and menu tabs built from the restaurant
 * info answer, and each product card's discount, stock and expiry display, also on cards the
 * RecyclerView recycles. It checks token renewal and failed loads, recovery after recreation and
 * after a parcelled saved state, the favourite button's list in "fav", and the add-photo flow into
 * SelectPhotoListActivity. Answers are reshaped with answerInfo or by per-path server overrides.
 * The page is reached either through openRestaurant or by launching the app and tapping the
 * restaurant's row on the main menu.
 */
package com.zaldefen.zanjanfood.ShowResturant;

import static com.zaldefen.zanjanfood.AppHarness.await;
import static com.zaldefen.zanjanfood.AppHarness.awaitToast;
import static com.zaldefen.zanjanfood.AppHarness.clickText;
import static com.zaldefen.zanjanfood.AppHarness.enter;
import static com.zaldefen.zanjanfood.AppHarness.launch;
import static com.zaldefen.zanjanfood.AppHarness.next;
import static com.zaldefen.zanjanfood.AppHarness.nextStartedIntent;
import static com.zaldefen.zanjanfood.AppHarness.openRestaurant;
import static com.zaldefen.zanjanfood.AppHarness.tapRestaurantRow;
import static com.zaldefen.zanjanfood.AppHarness.texts;
import static com.zaldefen.zanjanfood.AppHarness.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lid.lib.LabelImageView;
import com.zaldefen.zanjanfood.MainMenu.FirstGlobalMenuActivity;
import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.SendPhoto.SelectPhotoListActivity;
import com.zaldefen.zanjanfood.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class RestaurantPageTest extends RestaurantScreens {

    @Test
    public void theScreenShowsTheHeaderAndOneTabPerMenuWithItsProducts() {
        ShowResturantActivity page = openRestaurant(RESTAURANT, BAGH);
        assertEquals("زنجان، خیابان امام، نبش کوچه گلها", text(page, R.id.tv_address));
        assertEquals("4.1", text(page, R.id.tv_rate));
        assertEquals("10 % تخفیف", text(page, R.id.tv_discount));
        assertEquals("45 دقیقه", text(page, R.id.tv_deliveryTime));
        assertEquals("سفارش پذیرفته می شود", text(page, R.id.tv_acceptOrder));
        // Opening the page stores the restaurant's id, "1", under "restaurant_id".
        assertEquals("1", SplashActivity.prefs.getString("restaurant_id", null));
        TabLayout tabs = page.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals(Arrays.asList("کباب", "خورش", "نوشیدنی"), Arrays.asList(tabs.getTabAt(0).getText().toString(),
                tabs.getTabAt(1).getText().toString(), tabs.getTabAt(2).getText().toString()));
        // The last of the three tabs, position 2, is selected when the page opens.
        assertEquals(2, tabs.getSelectedTabPosition());

        View chicken = product(page, "کباب", "چلو جوجه کباب");
        // The 70000 price is struck through next to 63000 after the 10 % product discount, and the
        // same percent labels the photo.
        assertTrue(texts(chicken).containsAll(Arrays.asList("جوجه زعفرانی، برنج ایرانی", "70000 تومان", "63000 تومان")));
        assertEquals("10 %", ((LabelImageView) chicken.findViewById(R.id.iv_foodPhoto)).getLabelText());
        TextView before = chicken.findViewById(R.id.tv_foodPriceBefore);
        assertTrue((before.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(View.INVISIBLE, chicken.findViewById(R.id.ll_foodExpiratoinDate).getVisibility());
        assertEquals(View.INVISIBLE, chicken.findViewById(R.id.btn_existence).getVisibility());

        // Only the out-of-stock product shows btn_existence, and only the product with a date
        // shows the expiry row, in the 14xx-xx-xx form.
        assertEquals(View.VISIBLE, product(page, "خورش", "چلو خورش قورمه سبزی").findViewById(R.id.btn_existence).getVisibility());
        View doogh = product(page, "نوشیدنی", "دوغ محلی");
        assertEquals(View.VISIBLE, doogh.findViewById(R.id.ll_foodExpiratoinDate).getVisibility());
        assertTrue(((TextView) doogh.findViewById(R.id.tv_foodExpiratoinDate)).getText().toString().matches("14\\d\\d-\\d\\d-\\d\\d"));
    }

    @Test
    public void aProductWithNoPercentOrWithADateShowsItsPriceAndDateAlsoOnARecycledCard() {
        // The kebab menu with fifteen more products: every third one without a percent but with a
        // date, the next one at 10 % off, the next one plain.
        answerInfo(data -> {
            // Products 0 to 2 are the originals edited in place; 3 to 17 are copies appended after
            // them, 18 in all. Each is named "غذا " plus its index, so i % 3 gives its kind.
            JsonArray products = data.getAsJsonArray("menus").get(0).getAsJsonObject().getAsJsonArray("sub_menu");
            for (int i = 0; i < 18; i++) {
                JsonObject product = (i < 3 ? products.get(i) : products.get(i % 3).deepCopy()).getAsJsonObject();
                product.addProperty("prod_name", "غذا " + i);
                product.addProperty("prod_percent", i % 3 == 0 ? "" : i % 3 == 1 ? "10" : "0");
                product.addProperty("prod_exp_date", i % 3 == 0 ? "1499-01-01" : null);
                if (i >= 3) products.add(product);
            }
        });
        ShowResturantActivity page = openRestaurant(RESTAURANT, BAGH);
        // The card's parent is the kebab tab's RecyclerView, whose visible children are checked on
        // every pass.
        RecyclerView list = (RecyclerView) product(page, "کباب", "غذا 0").getParent();
        for (int scrolled = 0; scrolled < 6; scrolled++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View card = list.getChildAt(i);
                String name = ((TextView) card.findViewById(R.id.tv_foodName)).getText().toString();
                // The text after the name's four-character prefix is the index, and its remainder
                // by 3 gives the expected kind.
                int kind = Integer.parseInt(name.substring(4)) % 3;
                TextView before = card.findViewById(R.id.tv_foodPriceBefore);
                // Only kind 1 (percent "10") is struck through, and only kind 0 (empty percent
                // with a date) shows its date. Kind 2 ("0", no date) shows neither.
                assertEquals(name, kind == 1, (before.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
                assertEquals(name, kind == 0, card.findViewById(R.id.ll_foodExpiratoinDate).getVisibility() == View.VISIBLE
                        && card.findViewById(R.id.tv_foodExpiratoinDate).getVisibility() == View.VISIBLE);
            }
            // Three scrolls of 400 down, then three back up, so cards are rebound in both
            // directions and a card that showed one kind must be reset for another.
            list.scrollBy(0, scrolled < 3 ? 400 : -400);
            idle(100);
        }
    }

    @Test
    public void anExpiredTokenIsRenewedAndThePageStillLoads() {
        launch();
        FirstGlobalMenuActivity main = next(FirstGlobalMenuActivity.class);
        clickText(main, RESTAURANT);
        await("the list", () -> withText(main.getWindow().getDecorView(), BAGH) != null);
        // Tokens expire after the list has loaded and before the page is entered, so the page's
        // own request must renew them.
        server.expireTokens();
        ShowResturantActivity page = enter(main, BAGH);
        assertEquals(BAGH, text(page, R.id.tv_restaurantName));
        assertFalse(page.isFinishing());
        assertFalse(waitDialogShows());
    }

    @Test
    public void aFailedLoadOrTokenRenewalEndsWithTheNetworkMessageAndNoWaitDialog() {
        launch();
        FirstGlobalMenuActivity main = next(FirstGlobalMenuActivity.class);
        clickText(main, RESTAURANT);
        String info = "/admin/restaurantws/get-restaurant-info", token = "/admin/restaurantws/get-jwt-token";
        // An HTTP error; then an expired token whose renewal is refused; then one whose renewal
        // gets no answer.
        server.override(info, 500, null);
        // The server's count of info calls accumulates across the rounds. It reaches 1 after the
        // 500, 2 after the refused renewal and 3 after the unanswered renewal, so each failed load
        // makes exactly one info request.
        loadFails(main, 1);
        server.override(info, 200, "{\"status\":700}");
        server.override(token, 200, "{\"status\":0,\"message\":\"x\"}");
        loadFails(main, 2);
        server.override(token, 0, null);
        loadFails(main, 3);
    }

    /**
     * Resets the toasts so only this round's toast counts, taps the row, waits for the network
     * toast, and allows time for any repeat request. It then checks the running total of info
     * calls and that no wait dialog remains.
     */
    private void loadFails(FirstGlobalMenuActivity main, int infoCalls) {
        ShadowToast.reset();
        tapRestaurantRow(main, BAGH);
        ShowResturantActivity page = next(ShowResturantActivity.class);
        awaitToast(page.getString(R.string.internetConnection));
        idle(500);
        assertEquals(infoCalls, server.calls("/admin/restaurantws/get-restaurant-info"));
        assertFalse(waitDialogShows());
    }

    @Test
    public void afterATurnOrAfterTheSystemEndsTheAppTheScreenComesBackWithItsMenuAndItsPlusButton() {
        launch();
        FirstGlobalMenuActivity main = next(FirstGlobalMenuActivity.class);
        clickText(main, RESTAURANT);
        tapRestaurantRow(main, BAGH);
        Intent intent = nextStartedIntent();
        // The activity is built from the intent the main menu started, so the test holds its
        // controller for recreate and for saving state.
        ActivityController<ShowResturantActivity> first = Robolectric.buildActivity(ShowResturantActivity.class, intent).setup();
        await("the menu", () -> texts(first.get()).contains("دوغ محلی"));
        // recreate rebuilds the activity as a turn of the screen does, and the menu must fill in
        // again.
        first.recreate();
        await("the menu after the turn", () -> texts(first.get()).contains("دوغ محلی"));
        press(first.get(), "کباب", "چلو جوجه کباب", R.id.btn_inc);
        assertEquals(View.VISIBLE, first.get().findViewById(R.id.ll_bottomBar).getVisibility());
        assertEquals("63000 تومان", text(first.get(), R.id.tv_buySum));
        Bundle state = new Bundle();
        // Pausing, saving state and stopping match the app going to the background before the
        // system ends it.
        first.pause().saveInstanceState(state).stop();
        // The saved state goes through a Parcel, as it does when the system keeps it for a new process.
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(state);
        parcel.setDataPosition(0);
        Bundle restored = parcel.readBundle(ShowResturantActivity.class.getClassLoader());
        parcel.recycle();

        ShowResturantActivity again = Robolectric.buildActivity(ShowResturantActivity.class, intent).setup(restored).get();
        await("the menu again", () -> texts(again).containsAll(Arrays.asList("دوغ محلی", "47500 تومان")));
        ShowResturantActivity.selectedFoods.clear(); // a new process starts with an empty basket
        // With the basket emptied, the second kebab product alone gives 65000, which shows that
        // plus works on the restored screen.
        press(again, "کباب", "چلو کباب کوبیده", R.id.btn_inc);
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_bottomBar).getVisibility());
        assertEquals("65000 تومان", text(again, R.id.tv_buySum));
    }

    @Test
    public void theFavouriteButtonSavesAndDropsTheRestaurantAndAVanishedOneIsDropped() {
        launch();
        FirstGlobalMenuActivity main = next(FirstGlobalMenuActivity.class);
        ShowResturantActivity page = openRestaurant(main, RESTAURANT, BAGH);
        View favourite = page.findViewById(R.id.ib_favorite);
        // The button's tag names the drawable it shows, off before the first click.
        assertEquals("ic_favorite_off", favourite.getTag());
        favourite.performClick();
        assertEquals("ic_favorite_on", favourite.getTag());
        // "fav" holds a JSON array with one {"id"} object per favourite restaurant.
        assertEquals("[{\"id\":\"1\"}]", SplashActivity.prefs.getString("fav", null));

        ShowResturantActivity again = enter(main, BAGH);
        View favouriteAgain = again.findViewById(R.id.ib_favorite);
        assertEquals("ic_favorite_on", favouriteAgain.getTag());
        favouriteAgain.performClick();
        assertEquals("ic_favorite_off", favouriteAgain.getTag());
        assertEquals("[]", SplashActivity.prefs.getString("fav", null));

        // The restaurant is marked favourite again and then removed from the server. Opening it
        // closes the screen with a toast and drops its entry, leaving "fav" as "[]".
        favouriteAgain.performClick();
        server.removeRestaurant("1");
        tapRestaurantRow(main, BAGH);
        ShowResturantActivity gone = next(ShowResturantActivity.class);
        await("the screen to close", gone::isFinishing);
        assertEquals("اطلاعات مورد نظر در سرور وجود ندارد", toast());
        assertEquals("[]", SplashActivity.prefs.getString("fav", null));
    }

    @Test
    public void theAddPhotoButtonOpensThePhotoScreenWhichListsThePickedPhotos() {
        ShowResturantActivity page = openRestaurant(RESTAURANT, BAGH);
        page.findViewById(R.id.ib_addPhoto).performClick();
        SelectPhotoListActivity photos = next(SelectPhotoListActivity.class);
        // Opening the photo screen from the restaurant page sets "RestUpload" to true.
        assertTrue(SplashActivity.prefs.getBoolean("RestUpload", false));
        photos.findViewById(R.id.btn_selectPhoto).performClick();
        Intent chooser = nextStartedIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // Two images come back in one ClipData as a multiple pick does. The list shows both, with
        // the second entry being "32", the last path segment of its uri.
        ClipData picked = ClipData.newRawUri("", Uri.parse("content://media/external/images/media/31"));
        picked.addItem(new ClipData.Item(Uri.parse("content://media/external/images/media/32")));
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(photos).receiveResult(chooser, Activity.RESULT_OK, result);
        ListView list = photos.findViewById(R.id.lv_photos);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("32", list.getAdapter().getItem(1));
    }
}
