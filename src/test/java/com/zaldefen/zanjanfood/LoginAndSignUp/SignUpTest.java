/*
 * Exercises the sign-up screen under Robolectric against the fake server inherited from AppTest as
 * server. The tests reach SignUpActivity through drawer entry 0, fill its fields with type and
 * press btn_signUp; a code dialog under the fragment tag "string" then takes the code read back
 * from server.smsCode. mainWithMobileTaken registers 09121234567 directly on the server first, so
 * the refusal and lifecycle tests meet a number that is already taken. Results are checked both on
 * the server's stored customer record and in SplashActivity.prefs. The privacy and terms test
 * checks only that those two screens open and show a long body text.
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
import static com.zaldefen.zanjanfood.AppHarness.texts;
import static com.zaldefen.zanjanfood.AppHarness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.zaldefen.zanjanfood.AppTest;
import com.zaldefen.zanjanfood.MainMenu.FirstGlobalMenuActivity;
import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest extends AppTest {

    @Test
    public void signUpFromTheDrawerPostsTheFormAndTheTextedCodeLogsIn() {
        launch();
        FirstGlobalMenuActivity main = next(FirstGlobalMenuActivity.class);
        tapDrawerEntry(main, 0);
        SignUpActivity signUp = next(SignUpActivity.class);
        type(signUp, R.id.et_name, "سارا");
        type(signUp, R.id.et_family, "کریمی");
        type(signUp, R.id.et_email, "sara@example.com");
        // et_restaurant_phone is the mobile field; the server stores the customer under this
        // number, which is how server.customer finds it below.
        type(signUp, R.id.et_restaurant_phone, "09121234567");
        // Sent as agent_code, as the assert on the posted record shows.
        type(signUp, R.id.et_introducerCode, "A7");
        // Ticks the terms checkbox; without it the form is refused, as the next test shows.
        signUp.findViewById(R.id.cb_sharayet).performClick();
        signUp.findViewById(R.id.btn_signUp).performClick();
        Dialog code = shownDialog(signUp, "string");
        ((TextView) code.findViewById(R.id.et_code)).setText(server.smsCode("09121234567"));
        code.findViewById(R.id.btn_confirm).performClick();
        await("the log-in", signUp::isFinishing);

        Map<String, String> posted = server.customer("09121234567");
        assertEquals("کریمی", posted.get("family"));
        assertEquals("sara@example.com", posted.get("email"));
        assertEquals("A7", posted.get("agent_code"));
        // The form has no password field, yet the posted record is expected to carry the fixed
        // value 123456.
        assertEquals("123456", posted.get("password"));
        assertTrue(SplashActivity.prefs.getBoolean("UserLoggedIn", false));
        assertEquals("سارا", SplashActivity.prefs.getString("UserName", null));
        assertEquals("09121234567", SplashActivity.prefs.getString("UserMobile", null));
        assertEquals("sara@example.com", SplashActivity.prefs.getString("UserEmail", null));
        assertEquals(posted.get("id"), SplashActivity.prefs.getString("customer_id", null));
        // A successful sign-up must also leave a non-empty auth_token in the preferences.
        assertTrue(SplashActivity.prefs.getString("auth_token", "").length() > 0);
    }

    /** The main screen, with 09121234567 already registered by another customer. */
    private FirstGlobalMenuActivity mainWithMobileTaken() {
        // Launches first and registers afterwards; the registration goes straight to the server,
        // so the main screen does not have to be reloaded.
        launch();
        FirstGlobalMenuActivity main = next(FirstGlobalMenuActivity.class);
        post(server, "/admin/restaurantws/register-customer", "name", "علی", "family", "رضایی",
                "mobile", "09121234567", "password", "123456", "email", "", "agent_code", "");
        return main;
    }

    @Test
    public void theFormNeedsItsFieldsAndTheTermsAndARegisteredMobileIsRefused() {
        FirstGlobalMenuActivity main = mainWithMobileTaken();
        tapDrawerEntry(main, 0);
        SignUpActivity signUp = next(SignUpActivity.class);
        type(signUp, R.id.et_name, "سارا");
        type(signUp, R.id.et_family, "کریمی");
        // With only name and family filled in, the fill-everything toast is expected, so the
        // mobile is required while email and introducer code are not, since the third press passes
        // without them.
        signUp.findViewById(R.id.btn_signUp).performClick();
        awaitToast("لطفاً همه ی موارد را تکمیل کنید");
        type(signUp, R.id.et_restaurant_phone, "09121234567");
        // With the fields complete but the terms unticked, the terms toast comes next, so the
        // fields are checked before the terms.
        signUp.findViewById(R.id.btn_signUp).performClick();
        awaitToast("لطفاً شرایط و مقررات را مطالعه و موافقت خود را اعلام نمایید");
        signUp.findViewById(R.id.cb_sharayet).performClick();
        signUp.findViewById(R.id.btn_signUp).performClick();
        awaitToast("شماره همراه وارد شده قبلاً در سیستم ثبت شده است");
        // A refused mobile must not open the code dialog.
        assertNull(signUp.getSupportFragmentManager().findFragmentByTag("string"));
        // The existing customer's record keeps its family name, so the refused attempt did not
        // overwrite it.
        assertEquals("رضایی", server.customer("09121234567").get("family"));
    }

    @Test
    public void thePrivacyPolicyAndTheTermsShowTheirText() {
        launch();
        FirstGlobalMenuActivity main = next(FirstGlobalMenuActivity.class);
        // Drawer entry 5 is the privacy policy while logged out.
        tapDrawerEntry(main, 5);
        PrivacyPolicyActivity privacy = next(PrivacyPolicyActivity.class);
        assertTrue(texts(privacy).contains("سیاست حفظ حریم خصوصی"));
        // More than 100 characters shows the body text was filled in, not just the title.
        assertTrue(((TextView) privacy.findViewById(R.id.tv_sharayet)).getText().length() > 100);

        tapDrawerEntry(main, 0);
        // lbl_sharayet is the terms label next to the checkbox; tapping it opens the terms screen.
        next(SignUpActivity.class).findViewById(R.id.lbl_sharayet).performClick();
        ShowSharayetActivity terms = next(ShowSharayetActivity.class);
        assertTrue(texts(terms).contains("شرایط و مقررات"));
        assertTrue(((TextView) terms.findViewById(R.id.tv_sharayet)).getText().length() > 100);
    }

    @Test
    public void repliesArrivingWhileTheScreenIsAwayDoNotCrashItAndARefusedTokenEndsTheRegistration() {
        FirstGlobalMenuActivity main = mainWithMobileTaken();
        tapDrawerEntry(main, 0);
        ActivityController<SignUpActivity> screen = nextController(SignUpActivity.class);
        SignUpActivity signUp = screen.get();
        type(signUp, R.id.et_name, "سارا");
        type(signUp, R.id.et_family, "کریمی");
        type(signUp, R.id.et_restaurant_phone, "09121234567");
        signUp.findViewById(R.id.cb_sharayet).performClick();
        signUp.findViewById(R.id.btn_signUp).performClick();
        // Paused before the refusal arrives; the toast must still appear and the screen must
        // survive its reply.
        screen.pause();
        awaitToast("شماره همراه وارد شده قبلاً در سیستم ثبت شده است");
        screen.resume();

        // Switches to a free number so registration proceeds to the token step.
        type(signUp, R.id.et_restaurant_phone, "09127654321");
        server.expireTokens();
        server.override("/admin/restaurantws/get-jwt-token", 200, "{\"status\":0,\"message\":\"x\"}");
        // Counts register-customer requests before the attempt; exactly one more is expected once
        // the refused renewal has ended it.
        int calls = server.calls("/admin/restaurantws/register-customer");
        signUp.findViewById(R.id.btn_signUp).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        await("the wait to end", () -> !wait.isShowing());
        // Idles one more simulated second so that any delayed retry would run and raise the count
        // before it is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(calls + 1, server.calls("/admin/restaurantws/register-customer"));

        server.clear("/admin/restaurantws/get-jwt-token");
        signUp.findViewById(R.id.btn_signUp).performClick();
        // Stops the screen before the reply so the code dialog is queued while the screen is away;
        // restarting must then show it.
        screen.pause().stop();
        await("the code dialog", () -> signUp.getSupportFragmentManager().findFragmentByTag("string") != null);
        screen.start().resume();
        Dialog code = shownDialog(signUp, "string");
        ((TextView) code.findViewById(R.id.et_code)).setText(server.smsCode("09127654321"));
        code.findViewById(R.id.btn_confirm).performClick();
        await("the log-in", signUp::isFinishing);
    }
}
