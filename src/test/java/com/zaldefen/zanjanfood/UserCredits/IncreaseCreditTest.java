/*
 * Checks the credit top-up screen end to end against the server. A logged-in user reaches it from
 * the drawer, enters an amount and presses the button, and the app must open the payment gateway's
 * URL with an ACTION_VIEW intent instead of a screen of its own. The balance must rise only after
 * the server marks that payment paid. An expired token must be renewed before the top-up goes
 * through. HTTP errors and refused or failed renewals must end with the connection message and a
 * closed wait dialog. Each test logs in its own mobile number, so each account opens with a
 * balance of 0.
 */
package com.zaldefen.zanjanfood.UserCredits;

import static com.zaldefen.zanjanfood.AppHarness.await;
import static com.zaldefen.zanjanfood.AppHarness.clickDrawerItem;
import static com.zaldefen.zanjanfood.AppHarness.launch;
import static com.zaldefen.zanjanfood.AppHarness.logIn;
import static com.zaldefen.zanjanfood.AppHarness.next;
import static com.zaldefen.zanjanfood.AppHarness.nextStartedIntent;
import static com.zaldefen.zanjanfood.AppHarness.post;
import static com.zaldefen.zanjanfood.AppHarness.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zaldefen.zanjanfood.AppTest;
import com.zaldefen.zanjanfood.MainMenu.FirstGlobalMenuActivity;
import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.profile.ProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IncreaseCreditTest extends AppTest {

    /** From the launcher, a logged-in user opens the top-up from the drawer and sees the balance. */
    private IncreaseCreditActivity topUpScreen(FirstGlobalMenuActivity main) {
        // Finds the drawer entry by its label and clicks it.
        clickDrawerItem(main, "افزایش اعتبار");
        IncreaseCreditActivity topUp = next(IncreaseCreditActivity.class);
        // The screen loads the profile when it opens; seeing the zero balance shows that load has
        // finished, and that the account starts empty.
        await("the balance", () -> texts(topUp).contains("0 تومان"));
        return topUp;
    }

    private static void topUp(IncreaseCreditActivity screen, String amount) {
        ((TextView) screen.findViewById(R.id.et_addCredit)).setText(amount);
        screen.findViewById(R.id.btn_increaseCredit).performClick();
    }

    private int money(JsonObject user) {
        // Reads the balance straight from the server's profile route, without going through the
        // app.
        return post(server, "/admin/restaurantws/profile", "mobile", user.get("mobile").getAsString())
                .getAsJsonObject("data").get("money").getAsInt();
    }

    @Test
    public void aTopUpOpensTheGatewayAndOncePaidTheProfileShowsTheRaisedBalance() {
        launch();
        FirstGlobalMenuActivity main = next(FirstGlobalMenuActivity.class);
        JsonObject user = logIn(server, "09125555555");
        IncreaseCreditActivity screen = topUpScreen(main);
        topUp(screen, "25000");
        // The gateway opens outside the app, so the test inspects the started intent rather than
        // waiting for a screen.
        Intent gateway = nextStartedIntent();
        assertEquals(Intent.ACTION_VIEW, gateway.getAction());
        // The failure message shows the actual URL; the payment id travels as the id query
        // parameter, which markPaid later reuses.
        assertTrue(gateway.getDataString(), gateway.getDataString().startsWith(server.baseUrl() + "/gateway/pay?id="));
        // Opening the gateway alone must not credit the account.
        assertEquals(0, money(user));

        // Marks the payment paid using the id taken from the gateway URL; the assertion fails if
        // the server returns false.
        assertTrue(server.markPaid(gateway.getData().getQueryParameter("id")));
        // The drawer entry bearing the user's name opens the profile, which loads the balance from
        // the server afresh.
        clickDrawerItem(main, "سارا کریمی");
        ProfileActivity profile = next(ProfileActivity.class);
        await("the raised balance", () -> texts(profile).contains("25000 تومان"));
    }

    @Test
    public void aRefusedAmountShowsTheServersMessageAndAnExpiredTokenIsRenewedForTheTopUp() {
        launch();
        FirstGlobalMenuActivity main = next(FirstGlobalMenuActivity.class);
        logIn(server, "09126666666");
        IncreaseCreditActivity screen = topUpScreen(main);
        // An empty amount is refused; the toast must carry the server's message, and the screen
        // must not move on.
        topUp(screen, "");
        await("the message", () -> ShadowToast.showedToast("مبلغ وارد شده نامعتبر است"));
        assertFalse(screen.progressDialog.isShowing());
        // No activity started means no gateway intent went out for the refused amount.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Invalidates the stored token, so the next top-up must first get a new one from the token
        // route.
        server.expireTokens();
        topUp(screen, "40000");
        Intent gateway = nextStartedIntent();
        assertEquals(Intent.ACTION_VIEW, gateway.getAction());
        assertTrue(gateway.getDataString().startsWith(server.baseUrl() + "/gateway/pay?id="));
    }

    @Test
    public void httpErrorsAndRefusedOrFailedTokenRenewalsEndWithTheMessageAndNoWaitDialog() {
        launch();
        FirstGlobalMenuActivity main = next(FirstGlobalMenuActivity.class);
        logIn(server, "09127777777");
        // The token path is kept so the loop can count renewals and override their answers.
        String noInternet = main.getString(R.string.internetConnection), token = "/admin/restaurantws/get-jwt-token";
        // A 500 on the profile route makes the top-up screen's first load fail.
        server.override("/admin/restaurantws/profile", 500, null);
        clickDrawerItem(main, "افزایش اعتبار");
        IncreaseCreditActivity failed = next(IncreaseCreditActivity.class);
        // Both conditions are needed: the message alone could appear while the wait dialog is
        // still up.
        await("the message", () -> ShadowToast.showedToast(noInternet) && !failed.progressDialog.isShowing());
        // With the route restored and the token expired, the next screen's profile load must renew
        // the token, then show the balance with no wait dialog left.
        server.clear("/admin/restaurantws/profile");
        server.expireTokens();
        IncreaseCreditActivity screen = topUpScreen(main);
        assertFalse(screen.progressDialog.isShowing());

        // Each row holds a path, an HTTP status and a body. The first is a 500 on the top-up
        // itself, the second a token renewal answered 200 with status 0 in the body, the third the
        // token route overridden with code 0 and no body.
        String[][] answers = {{"/admin/paymentws/increase-inventory", "500", null}, {token, "200", "{\"status\":0,\"message\":\"x\"}"}, {token, "0", null}};
        for (String[] answer : answers) {
            // Clears earlier toasts, so showedToast cannot match the message from a previous
            // round.
            ShadowToast.reset();
            // Expired again every round, so each top-up has to go through a token renewal before
            // its own request.
            server.expireTokens();
            server.override(answer[0], Integer.parseInt(answer[1]), answer[2]);
            // Renewals counted before the press, to bound how many this round makes.
            int calls = server.calls(token);
            topUp(screen, "25000");
            await("the message", () -> ShadowToast.showedToast(noInternet) && !screen.progressDialog.isShowing());
            // At most one renewal per press: a refused or failed renewal ends the attempt instead
            // of being repeated.
            assertTrue(server.calls(token) <= calls + 1);
            // Restores normal answers so the next round fails only in its own way.
            server.clear(answer[0]);
        }
    }
}
