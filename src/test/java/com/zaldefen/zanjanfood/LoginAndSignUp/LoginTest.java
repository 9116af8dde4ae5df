/*
 * Drives the log-in screen end to end under Robolectric against the fake server that AppTest
 * supplies as server. Before each test, openApp launches the app and registers MOBILE by posting
 * straight to register-customer, so the screen finds that number already known. Each test reaches
 * LoginActivity through drawer entry 0, which opens SignUpActivity, and then its tv_login link.
 * The code dialog is looked up by the fragment tag "string", and the code typed into it is read
 * back from server.smsCode for the mobile. Success is judged by the activity finishing and by the
 * values written to SplashActivity.prefs.
 */
package com.zaldefen.zanjanfood.LoginAndSignUp;

import static com.zaldefen.zanjanfood.AppHarness.await;
import static com.zaldefen.zanjanfood.AppHarness.awaitToast;
import static com.zaldefen.zanjanfood.AppHarness.launch;
import static com.zaldefen.zanjanfood.AppHarness.next;
import static com.zaldefen.zanjanfood.AppHarness.nextController;
import static com.zaldefen.zanjanfood.AppHarness.post;
import static com.zaldefen.zanjanfood.AppHarness.shownDialog;
import static com.zaldefen.zanjanfood.AppHarness.tapDrawerEntry;
import static com.zaldefen.zanjanfood.AppHarness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.zaldefen.zanjanfood.AppTest;
import com.zaldefen.zanjanfood.MainMenu.FirstGlobalMenuActivity;
import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.splash.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {

    /**
     * Registered in openApp before every test; tests type it with or without its leading zero.
     */
    private static final String MOBILE = "09351112233";

    private FirstGlobalMenuActivity main;

    @Before
    public void openApp() {
        launch();
        // Kept so openLogin can open the drawer on this screen.
        main = next(FirstGlobalMenuActivity.class);
        // Registers the customer directly on the server, so no sign-up screen runs; agent_code is
        // sent empty.
        post(server, "/admin/restaurantws/register-customer", "name", "علی", "family", "رضایی",
                "mobile", MOBILE, "password", "123456", "email", "ali@example.com", "agent_code", "");
    }

    /** The log-in screen, reached from the drawer's sign-up screen. */
    private LoginActivity openLogin() {
        // While logged out, drawer entry 0 opens the sign-up screen, so log-in is one link further
        // on.
        tapDrawerEntry(main, 0);
        next(SignUpActivity.class).findViewById(R.id.tv_login).performClick();
        return next(LoginActivity.class);
    }

    @Test
    public void aRegisteredMobileGetsACodeThatLogsIn() {
        LoginActivity login = openLogin();
        // Types the number without its leading zero, e.g. 9351112233; the asserts below still
        // expect 09351112233 to be stored as UserMobile.
        type(login, R.id.et_phoneNumber, MOBILE.substring(1));
        login.findViewById(R.id.btn_continue).performClick();
        // The code dialog is a fragment added under the tag "string"; shownDialog fails the test
        // if it never appears.
        Dialog code = shownDialog(login, "string");
        ((TextView) code.findViewById(R.id.et_code)).setText(server.smsCode(MOBILE));
        code.findViewById(R.id.btn_confirm).performClick();
        // A confirmed code finishes the screen; await polls until it does, since the server's
        // reply arrives asynchronously.
        await("the log-in", login::isFinishing);
        assertTrue(SplashActivity.prefs.getBoolean("UserLoggedIn", false));
        assertEquals("علی", SplashActivity.prefs.getString("UserName", null));
        assertEquals(MOBILE, SplashActivity.prefs.getString("UserMobile", null));
        // The stored customer_id must be the id the server assigned at registration, not a value
        // the screen makes up.
        assertEquals(server.customer(MOBILE).get("id"), SplashActivity.prefs.getString("customer_id", null));
    }

    @Test
    public void aWrongCodeIsRefusedANewOneIsSentAfterTheCountdownAndAnUnknownMobileLeadsToSignUp() {
        LoginActivity login = openLogin();
        // An unregistered number is expected to finish the log-in screen with a toast and open
        // sign-up in its place.
        type(login, R.id.et_phoneNumber, "09350000000");
        login.findViewById(R.id.btn_continue).performClick();
        awaitToast("شما هنوز ثبت نام نکرده اید. لطفاً ابتدا ثبت نام کنید");
        assertTrue(login.isFinishing());
        next(SignUpActivity.class).findViewById(R.id.tv_login).performClick();
        // Goes back to a fresh log-in screen through the sign-up screen's link, the way a user
        // would.
        login = next(LoginActivity.class);

        type(login, R.id.et_phoneNumber, MOBILE);
        login.findViewById(R.id.btn_continue).performClick();
        Dialog code = shownDialog(login, "string");
        // Kept so the resent code can be shown to differ from this one.
        String first = server.smsCode(MOBILE);
        ((TextView) code.findViewById(R.id.et_code)).setText("00000");
        code.findViewById(R.id.btn_confirm).performClick();
        awaitToast("کلمه کاربری یا رمز عبور اشتباه است");
        // The first resend comes before the countdown ends and is expected to be refused with a
        // toast.
        code.findViewById(R.id.tv_resend).performClick();
        awaitToast("لطفاً تا اتمام زمان شمارشگر صبر کنید");
        // Advances the main looper's clock by 30 seconds, running the countdown's scheduled ticks
        // so the next resend is allowed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        code.findViewById(R.id.tv_resend).performClick();
        awaitToast("کد تأیید مجدداً ارسال شد");
        assertNotEquals(first, server.smsCode(MOBILE));
        // Neither the wrong code nor the resend may mark the user as logged in.
        assertFalse(SplashActivity.prefs.getBoolean("UserLoggedIn", false));

        ((TextView) code.findViewById(R.id.et_code)).setText(server.smsCode(MOBILE));
        code.findViewById(R.id.btn_confirm).performClick();
        await("the log-in", login::isFinishing);
        assertTrue(SplashActivity.prefs.getBoolean("UserLoggedIn", false));
    }

    @Test
    public void aRefusedTokenOrAnEmptyReplyEndsTheWaitAndACodeSentWhileTheScreenIsAwayWaitsForItsReturn() {
        tapDrawerEntry(main, 0);
        next(SignUpActivity.class).findViewById(R.id.tv_login).performClick();
        // Takes the controller instead of the bare activity so the test can pause, stop and
        // restart the screen itself.
        ActivityController<LoginActivity> screen = nextController(LoginActivity.class);
        LoginActivity login = screen.get();
        type(login, R.id.et_phoneNumber, MOBILE);
        // Expiring tokens forces a token renewal before the next request, and the override makes
        // that renewal answer with a refusing status.
        server.expireTokens();
        server.override("/admin/restaurantws/get-jwt-token", 200, "{\"status\":0,\"message\":\"x\"}");
        login.findViewById(R.id.btn_continue).performClick();
        // The wait dialog the continue click just showed; each failure below must close it rather
        // than leave it spinning.
        Dialog wait = ShadowDialog.getLatestDialog();
        await("the wait to end", () -> !wait.isShowing());
        server.clear("/admin/restaurantws/get-jwt-token");
        // With renewal restored, the resend request now fails with a 500 and no body.
        server.override("/admin/restaurantws/resend-password", 500, null);
        login.findViewById(R.id.btn_continue).performClick();
        await("the wait to end", () -> !wait.isShowing());

        server.clear("/admin/restaurantws/resend-password");
        login.findViewById(R.id.btn_continue).performClick();
        // The screen is stopped before the reply arrives, so the code dialog is added while it is
        // away; the fragment lookup proves it was queued.
        screen.pause().stop();
        await("the code dialog", () -> login.getSupportFragmentManager().findFragmentByTag("string") != null);
        screen.start().resume();
        Dialog code = shownDialog(login, "string");
        ((TextView) code.findViewById(R.id.et_code)).setText(server.smsCode(MOBILE));
        code.findViewById(R.id.btn_confirm).performClick();
        await("the log-in", login::isFinishing);
    }
}
