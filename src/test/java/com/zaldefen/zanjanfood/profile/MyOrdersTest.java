/*
 * Robolectric tests of the customer's orders list and the invoice screen a row opens. Orders and
 * addresses are posted straight to the test server with AppHarness.post, and the app's screens are
 * then driven to show them. profileWithAnOrder fills the user and orderId fields, which later
 * steps of the same test read. failingRepliesEndTheWait runs one sequence of failing replies
 * against any screen: a refusal, an empty 500 reply, then a refused token renewal. It checks that
 * each one ends the wait dialog, and that after the refused renewal the request is not sent again.
 */
package com.zaldefen.zanjanfood.profile;

import static com.zaldefen.zanjanfood.AppHarness.await;
import static com.zaldefen.zanjanfood.AppHarness.awaitToast;
import static com.zaldefen.zanjanfood.AppHarness.launch;
import static com.zaldefen.zanjanfood.AppHarness.logIn;
import static com.zaldefen.zanjanfood.AppHarness.next;
import static com.zaldefen.zanjanfood.AppHarness.nextStartedIntent;
import static com.zaldefen.zanjanfood.AppHarness.order;
import static com.zaldefen.zanjanfood.AppHarness.post;
import static com.zaldefen.zanjanfood.AppHarness.signUpAndLogIn;
import static com.zaldefen.zanjanfood.AppHarness.tapDrawerEntry;
import static com.zaldefen.zanjanfood.AppHarness.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zaldefen.zanjanfood.AppTest;
import com.zaldefen.zanjanfood.MainMenu.FirstGlobalMenuActivity;
import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest extends AppTest {

    /**
     * Reads a TextView of the invoice as a plain string.
     */
    private static String text(ShowFactorActivity factor, int id) {
        return ((TextView) factor.findViewById(id)).getText().toString();
    }

    @Test
    public void myOrdersListsTheServersOrderWhoseInvoiceShowsItsLinesCostsDiscountsAndTotal() {
        launch();
        FirstGlobalMenuActivity main = next(FirstGlobalMenuActivity.class);
        signUpAndLogIn(server, main, "رضا", "حسینی", "09123334444");
        // The customer id that sign-up and login stored in the preferences; the address and the
        // order below are posted under it.
        String customer = SplashActivity.prefs.getString("customer_id", null);
        // The new address id is taken from the first element of the reply's data array.
        String address = post(server, "/admin/restaurantws/add-address", "customer_id", customer,
                "address", "خیابان سعدی، پلاک ۴", "lat", "36.675", "lon", "48.49", "area_id", "3")
                .getAsJsonArray("data").get(0).getAsJsonObject().get("addr_id").getAsString();
        // Cash (type 2) at the first restaurant: 2 x 65000 + 1 x 10000, 10% off the restaurant,
        // code ZANJAN10 (id 1), delivery to area 3 at 4000, packaging 2000, tax 9%.
        String order = "{\"restaurant_id\":\"1\",\"customer_id\":\"" + customer + "\",\"address_id\":\"" + address
                + "\",\"description\":\"\",\"payment_type\":\"2\",\"product\":[{\"product_id\":\"101\",\"product_count\":\"2\"},"
                + "{\"product_id\":\"106\",\"product_count\":\"1\"}]}";
        // The payment reply's message is the order id, which the invoice must later show as its
        // tracking code.
        String orderId = post(server, "/admin/paymentws/payment", "payment_type", order,
                "auth_token", SplashActivity.prefs.getString("auth_token", null), "discount_id", "1").get("message").getAsString();

        tapDrawerEntry(main, 0);
        next(ProfileActivity.class).findViewById(R.id.ib_ordersList).performClick();
        MyOrdersList orders = next(MyOrdersList.class);
        ListView list = orders.findViewById(R.id.lv_myOrders);
        // Waits until exactly one row has been laid out, so the list holds the single order posted
        // above.
        await("the orders", () -> list.getChildCount() == 1);
        assertTrue(texts(list.getChildAt(0)).containsAll(Arrays.asList("1", "چلو کباب کوبیده", "رستوران سنتی باغ")));

        list.performItemClick(list.getChildAt(0), 0, 0);
        ShowFactorActivity factor = next(ShowFactorActivity.class);
        // The invoice fills in asynchronously; waiting for the final total means that every other
        // field has arrived as well.
        await("the invoice", () -> text(factor, R.id.tv_payable).equals("130740"));
        TableLayout lines = factor.findViewById(R.id.tl_foodDetails);
        // The column header must appear only once, so no header row is repeated among the lines.
        assertEquals(1, Collections.frequency(texts(factor), "قیمت واحد"));
        // Row 0 of the table is the header; each line's cells read line total, unit price, count
        // and name.
        assertEquals(Arrays.asList("130000", "65000", "2", "چلو کباب کوبیده"), texts(lines.getChildAt(1)));
        assertEquals(Arrays.asList("10000", "10000", "1", "دوغ محلی"), texts(lines.getChildAt(2)));
        assertEquals("140000", text(factor, R.id.tv_sum));
        assertEquals("4000", text(factor, R.id.tv_peykPrice));
        assertEquals("2000", text(factor, R.id.tv_packagingPrice));
        assertEquals("11340", text(factor, R.id.tv_tax));
        assertEquals("10 %\n(14000 تومان)", text(factor, R.id.tv_discount));
        assertEquals("12600 تومان", text(factor, R.id.tv_discountWithCode));
        assertEquals(orderId, text(factor, R.id.tv_codePeygiri));
        assertEquals("آدرس: خیابان سعدی، پلاک ۴", text(factor, R.id.lbl_address));
    }

    /**
     * TOKEN is the renewal endpoint, and REFUSED is a reply whose status field is 0.
     */
    private static final String TOKEN = "/admin/restaurantws/get-jwt-token", REFUSED = "{\"status\":0,\"message\":\"x\"}";

    /**
     * Set by profileWithAnOrder; the invoice test uses the id and key to ask the server for the
     * order's details itself.
     */
    private JsonObject user;
    private String orderId;

    /** From the launcher, a logged-in customer with one cash order opens the profile. */
    private ProfileActivity profileWithAnOrder() {
        launch();
        FirstGlobalMenuActivity main = next(FirstGlobalMenuActivity.class);
        // Logs in a different mobile than the first test, and places a type "2" order for it.
        user = logIn(server, "09125550000");
        orderId = order(server, user, "2");
        tapDrawerEntry(main, 0);
        ProfileActivity profile = next(ProfileActivity.class);
        // Waits until the latest dialog, the profile's own wait, has closed, so the profile has
        // loaded before it is used.
        await("the profile", () -> !ShadowDialog.getLatestDialog().isShowing());
        return profile;
    }

    /** The orders screen the app starts next, left (paused) before any reply can arrive. */
    private static MyOrdersList openedAndLeft() {
        // Builds the screen from the intent the last click started and pauses it at once, so any
        // reply lands while the screen is away.
        return Robolectric.buildActivity(MyOrdersList.class, nextStartedIntent()).create().start().resume().pause().get();
    }

    /** Waits for the wait dialog the screen showed last to close. */
    private static void awaitTheWaitToEnd() {
        // The dialog is captured before waiting, so dialogs opened later cannot change which one
        // is watched.
        Dialog wait = ShadowDialog.getLatestDialog();
        await("the wait to end", () -> !wait.isShowing());
    }

    /** A refusal, an empty reply, then a refused token renewal: each ends the wait of the screen that
     *  open starts, and the refused renewal does not send the request again. */
    private void failingRepliesEndTheWait(String path, Runnable open, Class<? extends Activity> screen) {
        // REFUSED is served with status 200, and null as a 500 with no body; every round starts
        // the screen afresh.
        for (String reply : new String[] {REFUSED, null}) {
            server.override(path, reply == null ? 500 : 200, reply);
            open.run();
            next(screen);
            awaitTheWaitToEnd();
        }
        server.clear(path);
        // Expiring the tokens and refusing their renewal makes the screen's request fail on its
        // token.
        server.expireTokens();
        server.override(TOKEN, 200, REFUSED);
        int calls = server.calls(path);
        open.run();
        next(screen);
        awaitTheWaitToEnd();
        // Running the main looper on for a second gives any delayed resend time to happen; exactly
        // one more call, the first attempt, must be counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(calls + 1, server.calls(path));
    }

    @Test
    public void theOrdersListTakesRepliesThatArriveWhileItIsAwayAndARefusedTokenEndsItsLoad() {
        ProfileActivity profile = profileWithAnOrder();
        String path = "/admin/paymentws/my-orders";
        // The tokens expire before the click, so the renewal and the orders reply both arrive
        // while openedAndLeft keeps the screen paused.
        server.expireTokens();
        profile.findViewById(R.id.ib_ordersList).performClick();
        ListView list = openedAndLeft().findViewById(R.id.lv_myOrders);
        await("the orders", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        // Status 0 with no body must still raise the connection toast, even though the screen is
        // paused.
        server.override(path, 0, null);
        profile.findViewById(R.id.ib_ordersList).performClick();
        openedAndLeft();
        awaitToast(profile.getString(R.string.internetConnection));

        failingRepliesEndTheWait(path, () -> profile.findViewById(R.id.ib_ordersList).performClick(), MyOrdersList.class);
    }

    @Test
    public void theInvoicePaysTheTotalWithoutACodeDiscountAndARefusalAnEmptyReplyOrARefusedTokenEndsItsWait() {
        profileWithAnOrder().findViewById(R.id.ib_ordersList).performClick();
        ListView list = next(MyOrdersList.class).findViewById(R.id.lv_myOrders);
        await("the orders", () -> list.getChildCount() == 1);
        String path = "/admin/paymentws/factor-details";
        // Fetches the real details with the user's credentials, blanks ord_takhfif, and serves the
        // changed reply, so the invoice has no code discount.
        JsonObject details = post(server, path, "customer_id", user.get("id").getAsString(), "auth_token",
                user.get("key").getAsString(), "order_id", orderId);
        JsonObject order = details.getAsJsonArray("data").get(0).getAsJsonObject();
        order.addProperty("ord_takhfif", "");
        server.override(path, 200, details.toString());
        list.performItemClick(list.getChildAt(0), 0, 0);
        ShowFactorActivity factor = next(ShowFactorActivity.class);
        // A sum longer than one character is taken as the reply having been shown.
        await("the invoice", () -> text(factor, R.id.tv_sum).length() > 1);
        // With no code discount, the payable field must equal the order's ord_price.
        assertEquals(order.get("ord_price").getAsString(), text(factor, R.id.tv_payable));

        failingRepliesEndTheWait(path, () -> list.performItemClick(list.getChildAt(0), 0, 0), ShowFactorActivity.class);
    }
}
