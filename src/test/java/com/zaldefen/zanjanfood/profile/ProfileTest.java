/*
 * Robolectric tests of the profile screen and its edit screen for a customer whom the @Before step
 * signs up and logs in with MOBILE. They check the shown name, mobile and wallet, logging out,
 * profile edits saved to the server and to the preferences, and password changes. They also check
 * that a mismatched repeat, a duplicate mobile, a failed request or a refused token renewal each
 * leave the wait dialog closed. Server state is read back through server.customer, keyed by
 * mobile.
 */
package com.zaldefen.zanjanfood.profile;

import static com.zaldefen.zanjanfood.AppHarness.await;
import static com.zaldefen.zanjanfood.AppHarness.awaitToast;
import static com.zaldefen.zanjanfood.AppHarness.launch;
import static com.zaldefen.zanjanfood.AppHarness.next;
import static com.zaldefen.zanjanfood.AppHarness.nextController;
import static com.zaldefen.zanjanfood.AppHarness.post;
import static com.zaldefen.zanjanfood.AppHarness.signUpAndLogIn;
import static com.zaldefen.zanjanfood.AppHarness.tapDrawerEntry;
import static com.zaldefen.zanjanfood.AppHarness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.widget.TextView;

import com.zaldefen.zanjanfood.AppTest;
import com.zaldefen.zanjanfood.LoginAndSignUp.SignUpActivity;
import com.zaldefen.zanjanfood.MainMenu.FirstGlobalMenuActivity;
import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.splash.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTest {

    /**
     * The sign-up mobile, and the key for reading this customer's record from the server.
     */
    private static final String MOBILE = "09121112222";

    private FirstGlobalMenuActivity main;

    /**
     * Runs before each test, so every test starts with the main menu open and the customer logged
     * in.
     */
    @Before
    public void openAndLogIn() {
        launch();
        main = next(FirstGlobalMenuActivity.class);
        signUpAndLogIn(server, main, "مریم", "احمدی", MOBILE);
    }

    private static String text(ProfileActivity profile, int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    @Test
    public void theProfileShowsNameMobileAndTheWalletFromTheServerAndLogOutReturnsTheDrawerToSignUp() {
        // Charges the wallet directly on the server; the profile must then show the amount and
        // store it in the preferences.
        post(server, "/admin/restaurantws/charge", "id", server.customer(MOBILE).get("id"), "amount", "5000");
        tapDrawerEntry(main, 0);
        ProfileActivity profile = next(ProfileActivity.class);
        await("the wallet", () -> text(profile, R.id.tv_myCredit).equals("5000 تومان"));
        assertEquals("مریم احمدی", text(profile, R.id.tv_nameFamily));
        assertEquals(MOBILE, text(profile, R.id.tv_mobileNumber));
        assertEquals("5000", SplashActivity.prefs.getString("UserMoney", null));

        // Logging out finishes the profile and clears UserLoggedIn, so the drawer's first entry
        // then leads to sign-up.
        profile.findViewById(R.id.ib_exit).performClick();
        assertTrue(profile.isFinishing());
        assertFalse(SplashActivity.prefs.getBoolean("UserLoggedIn", true));
        tapDrawerEntry(main, 0);
        next(SignUpActivity.class);
    }

    @Test
    public void anEditedProfileIsPostedSavedAndShownBackOnTheProfile() {
        tapDrawerEntry(main, 0);
        // A controller is used so that the profile can be paused by hand while editing, and
        // resumed afterwards to show the saved values.
        ActivityController<ProfileActivity> profile = nextController(ProfileActivity.class);
        profile.get().findViewById(R.id.btn_change).performClick();
        profile.pause();
        EditProfileActivity edit = next(EditProfileActivity.class);
        assertEquals("مریم", ((TextView) edit.findViewById(R.id.et_name)).getText().toString());
        type(edit, R.id.et_family, "رحیمی");
        type(edit, R.id.et_email, "maryam@example.com");
        type(edit, R.id.et_mobile, "09127778888");
        edit.findViewById(R.id.btn_changeUserInfo).performClick();
        // The edit screen finishes only once the save has gone through, so the checks below see
        // the server's stored state.
        await("the edit", edit::isFinishing);
        // Looking the customer up by the new mobile shows that the mobile change itself was saved.
        Map<String, String> saved = server.customer("09127778888");
        assertEquals("رحیمی", saved.get("family"));
        assertEquals("maryam@example.com", saved.get("email"));
        assertEquals("رحیمی", SplashActivity.prefs.getString("UserFamily", null));
        assertEquals("09127778888", SplashActivity.prefs.getString("UserMobile", null));

        // Resuming the profile must show the edited name and mobile, and leave the customer logged
        // in.
        profile.resume();
        await("the profile", () -> text(profile.get(), R.id.tv_nameFamily).equals("مریم رحیمی"));
        assertEquals("09127778888", text(profile.get(), R.id.tv_mobileNumber));
        assertTrue(SplashActivity.prefs.getBoolean("UserLoggedIn", false));
    }

    /** The profile's edit screen, from the drawer. */
    private EditProfileActivity editScreen() {
        tapDrawerEntry(main, 0);
        next(ProfileActivity.class).findViewById(R.id.btn_change).performClick();
        return next(EditProfileActivity.class);
    }

    @Test
    public void aPasswordChangeIsRefusedWithTheServersMessageForAWrongOldPasswordAndMadeWithTheRightOne() {
        EditProfileActivity edit = editScreen();
        // The sign-up password differs from this one, so the server refuses the change with its
        // own message.
        type(edit, R.id.et_oldPass, "111111");
        type(edit, R.id.et_newPass, "abc123");
        type(edit, R.id.et_repeatNewPass, "abc123");
        edit.findViewById(R.id.btn_changePass).performClick();
        awaitToast("رمز عبور فعلی اشتباه است");
        // The status code alone must not be shown as a toast, and the wait dialog must already be
        // closed.
        assertFalse(ShadowToast.showedToast("0"));
        assertFalse(((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
        assertEquals("123456", server.customer(MOBILE).get("password"));

        // The new password and its repeat still hold the values typed above; only the old password
        // is corrected.
        type(edit, R.id.et_oldPass, "123456");
        edit.findViewById(R.id.btn_changePass).performClick();
        await("the change", edit::isFinishing);
        assertEquals("abc123", server.customer(MOBILE).get("password"));
        assertEquals("تغییر یافت", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMismatchedRepeatSendsNothingAndARefusalAnEmptyReplyOrARefusedTokenClosesTheWaitDialog() {
        // Registers a second customer, whose mobile is reused below to provoke the
        // duplicate-mobile refusal.
        post(server, "/admin/restaurantws/register-customer", "name", "علی", "family", "رضایی", "mobile", "09125556666", "password", "1");
        EditProfileActivity edit = editScreen();
        type(edit, R.id.et_oldPass, "123456");
        type(edit, R.id.et_newPass, "abc123");
        type(edit, R.id.et_repeatNewPass, "abc124");
        edit.findViewById(R.id.btn_changePass).performClick();
        awaitToast("تکرار رمز عبور جدید با رمز عبور جدید یکسان نیست");
        // The mismatch is caught before any request: the server has counted no call and the
        // password is unchanged.
        assertEquals(0, server.calls("/admin/restaurantws/change-password"));
        assertEquals("123456", server.customer(MOBILE).get("password"));

        type(edit, R.id.et_repeatNewPass, "abc123");
        server.override("/admin/restaurantws/change-password", 500, null);
        edit.findViewById(R.id.btn_changePass).performClick();
        // Later steps watch this same dialog instance, so the test relies on the screen reusing
        // one wait dialog for every request.
        ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
        await("the wait to end", () -> !wait.isShowing());

        type(edit, R.id.et_mobile, "09125556666");
        edit.findViewById(R.id.btn_changeUserInfo).performClick();
        awaitToast("شماره همراه وارد شده قبلاً در سیستم ثبت شده است");
        assertFalse(wait.isShowing());

        server.override("/admin/restaurantws/profile", 500, null);
        edit.findViewById(R.id.btn_changeUserInfo).performClick();
        await("the wait to end", () -> !wait.isShowing());

        server.clear("/admin/restaurantws/profile");
        server.expireTokens();
        // Expired tokens plus a refused renewal make the profile save fail on its token.
        server.override("/admin/restaurantws/get-jwt-token", 200, "{\"status\":0,\"message\":\"x\"}");
        edit.findViewById(R.id.btn_changeUserInfo).performClick();
        await("the wait to end", () -> !wait.isShowing());
        // After the refused renewal the edit screen stays open, and the stored mobile is still the
        // sign-up one.
        assertFalse(edit.isFinishing());
        assertEquals(MOBILE, SplashActivity.prefs.getString("UserMobile", null));
    }
}
