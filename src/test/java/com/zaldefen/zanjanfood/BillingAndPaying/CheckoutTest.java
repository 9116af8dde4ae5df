/*
 * Drives the app's checkout against the FoodServer that AppTest starts. Each test opens the
 * restaurant page, fills the basket through basket(), logs a customer in and walks the address and
 * payment steps. It then checks what the screens show, what the app saved in SplashActivity.prefs
 * and what the server recorded. The helpers order() and wallet() read the server back through its
 * admin endpoints, and bankReturn follows a gateway payment out to the bank page and back into the
 * app. Several tests pause, stop or destroy the basket activity while a request is pending, to
 * check how late answers are handled.
 */
package com.zaldefen.zanjanfood.BillingAndPaying;

import static com.zaldefen.zanjanfood.AppHarness.activeOrders;
import static com.zaldefen.zanjanfood.AppHarness.await;
import static com.zaldefen.zanjanfood.AppHarness.basketOf;
import static com.zaldefen.zanjanfood.AppHarness.get;
import static com.zaldefen.zanjanfood.AppHarness.logIn;
import static com.zaldefen.zanjanfood.AppHarness.newCustomer;
import static com.zaldefen.zanjanfood.AppHarness.nextStartedIntent;
import static com.zaldefen.zanjanfood.AppHarness.openRestaurant;
import static com.zaldefen.zanjanfood.AppHarness.post;
import static com.zaldefen.zanjanfood.AppHarness.rowWith;
import static com.zaldefen.zanjanfood.AppHarness.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zaldefen.zanjanfood.AppTest;
import com.zaldefen.zanjanfood.LoginAndSignUp.LoginActivity;
import com.zaldefen.zanjanfood.LoginAndSignUp.NoInternetDialog;
import com.zaldefen.zanjanfood.PreparingOffers.PreparingOffersFragment;
import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.ShowResturant.ShowResturantActivity;
import com.zaldefen.zanjanfood.addresses.AddressListFragment;
import com.zaldefen.zanjanfood.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import androidx.test.platform.app.InstrumentationRegistry;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Checkout from the restaurant page of "رستوران سنتی باغ" (10% off, packaging 2000, tax 9%):
 * two kebabs at 65000 and a chicken kebab at 63000 make 193000, 173700 after the discount and
 * 191333 with packaging and tax; delivery to area 3 (سبزه میدان) costs 4000, so 195333 is payable.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest extends AppTest {

    /**
     * One number serves to log in, to read the SMS code and to look up the wallet, so wallet()
     * always reads this customer's balance.
     */
    private static final String MOBILE = "09121234567";
    /**
     * Gateway URL from the last bankReturn call; tests take its id query parameter to mark that
     * payment paid on the server.
     */
    private String gateway;

    /**
     * Two of the first food and one of the second: 2 × 65000 + 63000 = 193000, which gives the
     * 191333 basket total in the class comment.
     */
    private BillingAndPayingBaseActivity basket(ShowResturantActivity page) {
        return basketOf(page, "کباب", "چلو کباب کوبیده", "چلو کباب کوبیده", "چلو جوجه کباب");
    }

    /** A logged-in customer's basket, on to the payment step with the address in area 3. */
    private Fragment paymentStep(int wallet, String... areas) {
        ShowResturantActivity page = openRestaurant("رستوران", "رستوران سنتی باغ");
        logIn(server, MOBILE, wallet, areas);
        BillingAndPayingBaseActivity basket = basket(page);
        basket.findViewById(R.id.ll_continue).performClick();
        // The areas passed in must include 3 for this row to exist; its 4000 delivery fee turns
        // 191333 into the 195333 the wait below expects.
        rowWith(basket, "address in 3").findViewById(R.id.tv_address).performClick();
        basket.findViewById(R.id.rl_continue).performClick();
        await("the payment step", () -> texts(basket).contains("195333 تومان"));
        // The payment step is whatever fragment now fills the container; tests click its views by
        // id or cast it.
        return basket.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Needs the fragment's view to be created, since getView() is null before that.
     */
    private static void click(Fragment step, int id) {
        step.getView().findViewById(id).performClick();
    }

    /**
     * Reads one order back from the server with the customer_id and auth_token the app saved on
     * log-in, returning the first element of the response's data array.
     */
    private JsonObject order(String id) {
        return post(server, "/admin/paymentws/factor-details", "customer_id", SplashActivity.prefs.getString("customer_id", null),
                "auth_token", SplashActivity.prefs.getString("auth_token", null), "order_id", id).getAsJsonArray("data").get(0).getAsJsonObject();
    }

    /**
     * Wallet balance as the server holds it, looked up by mobile number; tests use it to see when
     * the wallet is charged.
     */
    private int wallet() {
        return post(server, "/admin/restaurantws/profile", "mobile", MOBILE).getAsJsonObject("data").get("money").getAsInt();
    }

    /** The gateway address the app opened, its page, and the bank's return link on it. */
    private Intent bankReturn(Fragment step, String amount, boolean pay) throws Exception {
        // The next started intent must be a VIEW of the gateway URL, and that page must be unpaid
        // and show the amount passed in.
        Intent browser = nextStartedIntent();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        gateway = browser.getDataString();
        String page = get(gateway);
        assertTrue(page, page.contains("<h1>unpaid</h1>") && page.contains(": " + amount + " toman"));
        // The basket activity is expected to finish once it hands the payment to the browser.
        await("the basket to close", () -> step.getActivity().isFinishing());
        // With pay set, the payment is marked paid by the URL's id parameter and the page is
        // fetched again, so the return link below comes from the paid page.
        if (pay) {
            assertTrue(server.markPaid(Uri.parse(gateway).getQueryParameter("id")));
            page = get(gateway);
            assertTrue(page, page.contains("<h1>paid</h1>"));
        }
        // The first href on the page is the bank's return link. It must resolve through the
        // package manager to ReturnToAppHidenActivity, and the intent is returned with that
        // component set so a test can launch it directly.
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
        assertTrue(page, link.find());
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse(link.group(1)));
        back.setComponent(back.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
        assertEquals(ReturnToAppHidenActivity.class.getName(), back.getComponent().getClassName());
        return back;
    }

    @Test
    public void theBasketBarShowsTheFoodsAndTheirTotalAndAGuestLogsInBeforeTheAddressStep() {
        ShowResturantActivity page = openRestaurant("رستوران", "رستوران سنتی باغ");
        newCustomer(server, MOBILE, 0, "3");
        BillingAndPayingBaseActivity basket = basket(page);
        // Row prices and the basket total: 65000 per kebab, 63000 for the chicken kebab, 191333
        // overall.
        assertTrue(texts(basket).toString(), texts(basket).containsAll(java.util.Arrays.asList(
                "چلو کباب کوبیده", "2", "65000 تومان", "چلو جوجه کباب", "1", "63000 تومان", "191333 تومان")));
        // Decrementing the only chicken kebab removes its row and leaves the two kebabs.
        rowWith(basket, "چلو جوجه کباب").findViewById(R.id.btn_dec).performClick();
        // 130000, 117000 after the discount, plus 2000 and 10530 tax
        await("the new total", () -> texts(basket).contains("129530 تومان") && !texts(basket).contains("چلو جوجه کباب"));

        basket.findViewById(R.id.ll_continue).performClick();
        // A guest who presses continue is sent to LoginActivity. That intent is replayed to build
        // the activity, and its result is later handed back to the basket by hand.
        Intent toLogin = nextStartedIntent();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.et_phoneNumber)).setText(MOBILE);
        login.findViewById(R.id.btn_continue).performClick();
        DialogFragment[] dialog = new DialogFragment[1];
        // The code dialog is found by its fragment tag "string" and counts as ready once its
        // Dialog exists; the one-element array lets the lambda keep the fragment it found.
        await("the code dialog", () -> (dialog[0] = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("string")) != null
                && dialog[0].getDialog() != null);
        ((EditText) dialog[0].getDialog().findViewById(R.id.et_code)).setText(server.smsCode(MOBILE));
        dialog[0].getDialog().findViewById(R.id.btn_confirm).performClick();
        await("the log-in", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The two activities are built separately, so the basket receives LoginActivity's
        // RESULT_OK and result intent through its shadow.
        shadowOf(basket).receiveResult(toLogin, Activity.RESULT_OK, shadowOf(login).getResultIntent());

        // After log-in, the address list fragment fills the container with the customer's area-3
        // address, and the basket bar is hidden.
        rowWith(basket, "address in 3");
        assertTrue(basket.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AddressListFragment);
        assertEquals(View.GONE, basket.findViewById(R.id.ll_basket).getVisibility());
    }

    @Test
    public void checkoutOffersTheAddressesInTheAreasChecksTheCodeAndPostsACashOrderThatTrackingShows() {
        ShowResturantActivity page = openRestaurant("رستوران", "رستوران سنتی باغ");
        // Wallet 10000 and addresses in areas 4 and 3; the area-4 row is labelled as outside the
        // service area, and the area-3 row shows the 4000 delivery fee.
        logIn(server, MOBILE, 10000, "4", "3");
        BillingAndPayingBaseActivity basket = basket(page);
        basket.findViewById(R.id.ll_continue).performClick();
        View outside = rowWith(basket, "address in 4"), inside = rowWith(basket, "address in 3");
        assertTrue(texts(outside).contains("خارج از محدوده سرویس دهی"));
        assertTrue(texts(inside).contains("هزینه پیک: 4000 تومان"));
        outside.findViewById(R.id.tv_address).performClick();
        // Picking the outside address only shows the outOfRegion toast; the inside address is then
        // picked before continuing.
        assertEquals(basket.getString(R.string.outOfRegion), ShadowToast.getTextOfLatestToast());
        inside.findViewById(R.id.tv_address).performClick();
        basket.findViewById(R.id.rl_continue).performClick();

        await("the payment step", () -> texts(basket).contains("195333 تومان"));
        Fragment step = basket.getSupportFragmentManager().findFragmentById(R.id.container);
        // Every payment option is visible: online with its three gateways, the wallet and cash.
        for (int id : new int[] {R.id.rl_online, R.id.iv_mellat, R.id.iv_parsian, R.id.iv_zarrinpal, R.id.rl_moneyBag, R.id.rl_cash})
            assertEquals(View.VISIBLE, step.getView().findViewById(id).getVisibility());
        // The balance button fetches the wallet, which must show 10000.
        click(step, R.id.ib_currentValue);
        await("the balance", () -> texts(step.getView()).contains("10000 تومان"));
        click(step, R.id.rl_cash);
        ((EditText) step.getView().findViewById(R.id.et_discountCode)).setText("NOPE");
        click(step, R.id.btn_discountCode);
        // An unknown code brings the refusal toast, whose expected text ends in a space and must
        // match exactly.
        await("the refusal", () -> "کد تخفیف وارد شده نا معتبر است ".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) step.getView().findViewById(R.id.et_discountCode)).setText("ZANJAN10");
        click(step, R.id.btn_discountCode);
        DialogFragment[] dialog = new DialogFragment[1];
        // A valid code opens a dialog tagged "String", with a capital S unlike the log-in dialog's
        // tag. 10% of 173700 gives the 17370 discount, and 195333 − 17370 leaves 177963 payable.
        await("the discount", () -> (dialog[0] = (DialogFragment) step.getFragmentManager().findFragmentByTag("String")) != null
                && dialog[0].getDialog() != null);
        await("its message", () -> texts(dialog[0].getDialog().getWindow().getDecorView()).contains("کد تخفیف اعمال گردید. میزان تخفیف: 17370 تومان"));
        dialog[0].getDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(texts(step.getView()).contains("177963 تومان"));

        // A cash order goes straight to tracking: the container switches to
        // PreparingOffersFragment, and the order is saved in the activeFactorsList preference as
        // JSON holding its order_id and restaurant name.
        click(step, R.id.ll_pay);
        await("tracking", () -> basket.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PreparingOffersFragment);
        String active = SplashActivity.prefs.getString("activeFactorsList", "");
        Matcher id = Pattern.compile("\"order_id\":\"(\\d+)\"").matcher(active);
        assertTrue(active, id.find() && active.contains("\"restName\":\"رستوران سنتی باغ\""));
        // No toast with the text preparingOffersFragment may appear along the way.
        assertFalse(ShadowToast.showedToast("preparingOffersFragment"));
        // The server's copy must record the discounted price, the 17370 discount and the cash
        // payment type.
        JsonObject order = order(id.group(1));
        assertEquals("177963", order.get("ord_price").getAsString());
        assertEquals("17370", order.get("ord_takhfif").getAsString());
        assertEquals("پرداخت در محل", order.get("ord_payment_type").getAsString());
    }

    @Test
    public void aWalletCoveringTheTotalPaysTheOrderAtOnce() {
        // A 200000 wallet covers the 195333 total, so the split shows the whole wallet used and 0
        // left to pay.
        Fragment step = paymentStep(200000, "3");
        click(step, R.id.rl_moneyBag);
        await("the wallet split", () -> texts(step.getView()).containsAll(java.util.Arrays.asList("200000 تومان", "0 تومان", "ثبت سفارش")));
        click(step, R.id.ll_pay);
        // The answer comes while the app is away: tracking shows on the return.
        Activity basket = step.getActivity();
        // The activity is paused and stopped before the answer is handled, so the order must be
        // saved while it is in the background. Tracking must then show after restart, start and
        // resume.
        Instrumentation screen = InstrumentationRegistry.getInstrumentation();
        screen.callActivityOnPause(basket);
        screen.callActivityOnStop(basket);
        await("the order", () -> SplashActivity.prefs.getString("activeFactorsList", "").contains("\"order_id\""));
        screen.callActivityOnRestart(basket);
        screen.callActivityOnStart(basket);
        screen.callActivityOnResume(basket);
        await("tracking", () -> step.getFragmentManager().findFragmentById(R.id.container) instanceof PreparingOffersFragment);
        // The wallet is charged the full total: 200000 − 195333 leaves 4667.
        assertEquals(200000 - 195333, wallet());
    }

    @Test
    public void aCashOrderAnsweredAfterTheCheckoutClosedStaysSavedForTracking() {
        // A cash order with an empty wallet; back, pause, stop and destroy follow the pay click at
        // once, so the server's answer comes after the activity is gone.
        Fragment step = paymentStep(0, "3");
        Activity basket = step.getActivity();
        click(step, R.id.rl_cash);
        click(step, R.id.ll_pay);
        basket.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Instrumentation screen = InstrumentationRegistry.getInstrumentation();
        screen.callActivityOnPause(basket);
        screen.callActivityOnStop(basket);
        screen.callActivityOnDestroy(basket);
        // The late answer must still save exactly one active order.
        await("the order", () -> activeOrders().size() == 1);
        // Running the main looper one more second lets work still posted for the destroyed
        // activity run inside the test, where a crash would fail it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void aGatewayPaymentOpensTheBankAndItsReturnLinkShowsThePaidOrder() throws Exception {
        Fragment step = paymentStep(0, "3");
        // Paying before any gateway is chosen only brings the prompt to pick a bank gateway.
        click(step, R.id.ll_pay);
        assertEquals("یکی از درگاه های بانکی را انتخاب کنید", ShadowToast.getTextOfLatestToast());
        // A gateway, then cash, then online again: the gateway is asked for again, not cash sent.
        click(step, R.id.iv_mellat);
        click(step, R.id.rl_cash);
        click(step, R.id.rl_online);
        // Toasts are cleared so the next assertion sees a new prompt, not the one shown before.
        ShadowToast.reset();
        click(step, R.id.ll_pay);
        assertEquals("یکی از درگاه های بانکی را انتخاب کنید", ShadowToast.getTextOfLatestToast());
        // No payment request may have reached the server so far.
        assertEquals(0, server.calls("/admin/paymentws/payment"));
        click(step, R.id.iv_mellat);
        click(step, R.id.ll_pay);
        // Mellat and then pay opens the gateway for the full 195333, which bankReturn marks paid
        // before taking the return link.
        Intent back = bankReturn(step, "195333", true);

        // Launching the return link's activity must show the order state and the restaurant name
        // with its area.
        ActivityController<ReturnToAppHidenActivity> controller = Robolectric.buildActivity(ReturnToAppHidenActivity.class, back).setup();
        ReturnToAppHidenActivity returned = controller.get();
        await("the order's state", () -> texts(returned).contains("در حال بررسی سفارش"));
        assertTrue(texts(returned).contains("رستوران سنتی باغ (سبزه میدان)"));
        // Turning the screen keeps one saved order and one tracking screen.
        controller.recreate();
        assertEquals(1, activeOrders().size());
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PreparingOffersFragment).count());
    }

    @Test
    public void walletPlusGatewayChargesTheWalletOnlyOncePaidAndSurvivesAnExpiredToken() throws Exception {
        // A 50000 wallet leaves 145333 for the gateway. Tokens are expired before paying, so the
        // payment request must renew its token first.
        Fragment step = paymentStep(50000, "3");
        click(step, R.id.rl_moneyBag);
        await("the wallet split", () -> texts(step.getView()).containsAll(java.util.Arrays.asList("50000 تومان", "145333 تومان", "پرداخت")));
        server.expireTokens();
        click(step, R.id.ll_pay);
        // The page stays unpaid and the wallet still holds 50000: nothing is taken from it before
        // the bank payment.
        Intent back = bankReturn(step, "145333", false);
        assertEquals(50000, wallet());

        // Returning while the payment is unpaid shows the no-order message.
        ReturnToAppHidenActivity unpaid = Robolectric.buildActivity(ReturnToAppHidenActivity.class, back).setup().get();
        await("the unpaid order", () -> texts(unpaid).contains("سفارشی یافت نشد"));
        // Marking the gateway payment paid on the server then charges the 50000 wallet share,
        // leaving 0.
        assertTrue(server.markPaid(Uri.parse(gateway).getQueryParameter("id")));
        assertEquals(0, wallet());
    }

    /**
     * Counts the NoInternetDialog fragments added to the activity; the test below expects one per
     * failed request.
     */
    private static long notices(Activity screen) {
        return ((BillingAndPayingBaseActivity) screen).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NoInternetDialog).count();
    }

    @Test
    public void aRefusedTokenAndFailuresWhileOrAfterTheStepIsLeftShowTheNoticeWithoutACrash() {
        Fragment step = paymentStep(0, "3");
        Activity basket = step.getActivity();
        String token = "/admin/restaurantws/get-jwt-token", discount = "/admin/paymentws/check-discount";
        // With expired tokens the balance request must fetch a new token first, and the override
        // makes the token endpoint answer with status 0.
        server.expireTokens();
        server.override(token, 200, "{\"status\":0,\"message\":\"x\"}");
        int calls = server.calls(token);
        click(step, R.id.ib_currentValue);
        await("the notice", () -> notices(basket) == 1);
        // The token endpoint is called exactly once more, with no retry, and the progress dialog
        // is no longer showing.
        assertEquals(calls + 1, server.calls(token));
        assertFalse(((PaymentMethodFragment) step).progressDialog.isShowing());
        server.clear(token);

        // The discount check and the profile request are both overridden with 0 and no body, so
        // both fail. The activity is paused while they are pending, and their two notices must
        // still arrive, making three.
        server.override(discount, 0, null);
        server.override("/admin/restaurantws/profile", 0, null);
        ((EditText) step.getView().findViewById(R.id.et_discountCode)).setText("ZANJAN10");
        click(step, R.id.btn_discountCode);
        click(step, R.id.ib_currentValue);
        Instrumentation screen = InstrumentationRegistry.getInstrumentation();
        screen.callActivityOnPause(basket);
        await("the notices", () -> notices(basket) == 3);

        // After resume one more discount request starts, and the activity is closed and destroyed
        // before its answer. The wait checks that the request reached the server, and the
        // one-second idle lets its failure land on the destroyed activity.
        screen.callActivityOnResume(basket);
        click(step, R.id.btn_discountCode);
        basket.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        screen.callActivityOnPause(basket);
        screen.callActivityOnStop(basket);
        screen.callActivityOnDestroy(basket);
        await("the failed request", () -> server.calls(discount) == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
