/*
 * Checks the drawer's side screens. The contact buttons each start the right intent, about-us
 * hands over to contact-us, and the restaurant introduction form validates its fields, posts them
 * and copes with server failures. Each screen is opened from the restaurant list's drawer, and
 * taps that leave the app are read back as the next started intent instead of running another app.
 * The form tests drive the fake server inherited from AppTest: they read what it received, expire
 * its tokens, override a path's status and body, or stop it, then wait for the toast the form
 * shows.
 */
package com.zaldefen.zanjanfood.Others;

import static com.zaldefen.zanjanfood.AppHarness.await;
import static com.zaldefen.zanjanfood.AppHarness.next;
import static com.zaldefen.zanjanfood.AppHarness.nextStartedIntent;
import static com.zaldefen.zanjanfood.AppHarness.openRestaurantList;
import static com.zaldefen.zanjanfood.AppHarness.clickDrawerItem;
import static com.zaldefen.zanjanfood.AppHarness.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zaldefen.zanjanfood.AppTest;
import com.zaldefen.zanjanfood.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OthersTest extends AppTest {

    /**
     * These are the toast texts for a blank field and for a successful post. awaitToast compares
     * them exactly with the latest toast.
     */
    private static final String FILL_ALL = "لطفاً همه موارد را تکمیل کنید";
    private static final String DONE = "با موفقیت ثبت شد";

    /**
     * Opens the restaurant list, clicks the drawer entry whose visible text is entry, and returns
     * the activity that click started, typed as type.
     */
    private static <T extends Activity> T fromDrawer(String entry, Class<T> type) {
        clickDrawerItem(openRestaurantList().getActivity(), entry);
        return next(type);
    }

    /**
     * Clicks the view and returns the intent it started, for buttons that hand off to other apps.
     */
    private static Intent tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return nextStartedIntent();
    }

    private static void fill(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Fills only the three restaurant fields and leaves the introducer's name and phone to the
     * caller, so tests can vary them.
     */
    private static void fillRestaurant(Activity screen) {
        fill(screen, R.id.et_restaurantName, "کباب سرا");
        fill(screen, R.id.et_restaurantAddress, "زنجان، خیابان سعدی");
        fill(screen, R.id.et_restaurant_phone, "02433123456");
    }

    /** The introduction form from the drawer, filled in whole. */
    private static IntroduceRestaurantActivity filledIntroduction() {
        IntroduceRestaurantActivity form = fromDrawer("معرفی رستوران", IntroduceRestaurantActivity.class);
        fillRestaurant(form);
        fill(form, R.id.et_introducer, "مریم احمدی");
        fill(form, R.id.et_introducer_phone, "09121234567");
        return form;
    }

    /**
     * Only the latest toast is checked. A test that expects the same text twice must call
     * ShadowToast.reset in between, or the old toast satisfies the second wait at once.
     */
    private static void awaitToast(String text) {
        await("the message " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void contactUsDialsItsNumbersOpensItsAddressesAndMailsItsAddress() {
        ContactUsActivity contact = fromDrawer("تماس با ما", ContactUsActivity.class);
        int[] numbers = {R.id.btn_number1, R.id.btn_number2, R.id.btn_number3};
        // The dial URIs line up by index with the three buttons above.
        String[] dialled = {"tel:02433000001", "tel:02433000002", "tel:09120000003"};
        for (int i = 0; i < 3; i++) {
            Intent dial = tap(contact, numbers[i]);
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals(dialled[i], dial.getDataString());
        }
        Intent site = tap(contact, R.id.btn_site);
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.shop.example", site.getDataString());
        Intent instagram = tap(contact, R.id.ib_instagram);
        assertEquals(Intent.ACTION_VIEW, instagram.getAction());
        assertEquals("http://www.instagram.com/example_account", instagram.getDataString());

        // With no Telegram package installed, the button shows a toast and starts nothing, so the
        // next started activity is null.
        contact.findViewById(R.id.ib_telegram).performClick();
        assertEquals("Telegram not Installed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Mail goes through a chooser whose EXTRA_INTENT carries the real SEND intent. The
        // message/rfc822 type offers only apps that handle mail.
        Intent chooser = tap(contact, R.id.btn_mail);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals(Arrays.asList("support@shop.example"), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
    }

    @Test
    public void withTelegramInstalledItsButtonOpensTheChannelInTelegram() {
        PackageInfo telegram = new PackageInfo();
        telegram.packageName = "org.telegram.messenger";
        // Installing a PackageInfo with this package name in the shadow package manager makes the
        // app treat Telegram as installed. The button's intent is then pinned to that package.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(telegram);
        Intent open = tap(fromDrawer("تماس با ما", ContactUsActivity.class), R.id.ib_telegram);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://telegram.me/example_account", open.getDataString());
        assertEquals("org.telegram.messenger", open.getPackage());
    }

    @Test
    public void aboutUsShowsAndItsButtonOpensContactUs() {
        AboutUsActivity about = fromDrawer("درباره ما", AboutUsActivity.class);
        assertTrue(texts(about).contains("درباره ما"));
        assertTrue(about.findViewById(R.id.tv_description).isShown());
        // About-us starts contact-us and finishes itself, so going back does not return to it.
        about.findViewById(R.id.fabContactUs).performClick();
        next(ContactUsActivity.class);
        assertTrue(about.isFinishing());
    }

    @Test
    public void aFilledIntroductionIsPostedAndConfirmed() {
        IntroduceRestaurantActivity form = filledIntroduction();
        form.findViewById(R.id.btn_registerRestaurant).performClick();
        awaitToast(DONE);
        // Exactly one introduction must reach the server, with each form field under its own key.
        assertEquals(1, server.introductions().size());
        Map<String, String> sent = server.introductions().get(0);
        assertEquals("کباب سرا", sent.get("restaurant_name"));
        assertEquals("زنجان، خیابان سعدی", sent.get("restaurant_address"));
        assertEquals("02433123456", sent.get("restaurant_tel"));
        assertEquals("مریم احمدی", sent.get("reporter"));
        assertEquals("09121234567", sent.get("reporter_tel"));
    }

    @Test
    public void aLoggedInUserIntroducesAsThemselvesWithNameAndMobileLocked() {
        // The logged-in flag and user fields go into GlobalPrefs before the form opens. The form
        // then prefills the introducer as name and family joined by one space, fills in the
        // mobile, and disables both fields.
        RuntimeEnvironment.getApplication().getSharedPreferences("GlobalPrefs", Context.MODE_PRIVATE).edit()
                .putBoolean("UserLoggedIn", true).putString("UserName", "علی").putString("UserFamily", "رضایی")
                .putString("UserMobile", "09120000001").commit();
        IntroduceRestaurantActivity form = fromDrawer("معرفی رستوران", IntroduceRestaurantActivity.class);
        EditText introducer = form.findViewById(R.id.et_introducer);
        EditText mobile = form.findViewById(R.id.et_introducer_phone);
        assertEquals("علی رضایی", introducer.getText().toString());
        assertEquals("09120000001", mobile.getText().toString());
        assertFalse(introducer.isEnabled());
        assertFalse(mobile.isEnabled());

        fillRestaurant(form);
        // the user leaves the form and comes back before sending it
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(form);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(form);
        form.findViewById(R.id.btn_registerRestaurant).performClick();
        awaitToast(DONE);
        assertEquals("علی رضایی", server.introductions().get(0).get("reporter"));
        assertEquals("09120000001", server.introductions().get(0).get("reporter_tel"));
    }

    @Test
    public void anEmptyOrBlankFieldShowsTheFillAllMessageAndPostsNothing() {
        IntroduceRestaurantActivity form = fromDrawer("معرفی رستوران", IntroduceRestaurantActivity.class);
        fillRestaurant(form);
        fill(form, R.id.et_introducer, "مریم احمدی");
        // The first click has the introducer phone empty. The second has it filled with spaces
        // only, which must count as blank too.
        form.findViewById(R.id.btn_registerRestaurant).performClick();
        awaitToast(FILL_ALL);
        // The reset keeps the first message from satisfying the second wait.
        ShadowToast.reset();
        fill(form, R.id.et_introducer_phone, "   ");
        form.findViewById(R.id.btn_registerRestaurant).performClick();
        awaitToast(FILL_ALL);
        // Neither failed attempt may post anything.
        assertTrue(server.introductions().isEmpty());
    }

    @Test
    public void anExpiredTokenIsRenewedAndTheIntroductionSentOnce() {
        IntroduceRestaurantActivity form = filledIntroduction();
        // With tokens expired, the form has to fetch a new token before posting. A count of one
        // shows the introduction was not sent twice, and the last dialog must be closed.
        server.expireTokens();
        form.findViewById(R.id.btn_registerRestaurant).performClick();
        awaitToast(DONE);
        assertEquals(1, server.introductions().size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Each ends with the dialog closed, a message and nothing sent. */
    @Test
    public void anErrorARefusalOrAFailedOrRefusedTokenRenewalClosesTheDialogWithAMessage() {
        IntroduceRestaurantActivity form = filledIntroduction();
        String path = "/admin/restaurantws/restaurant-introduction", token = "/admin/restaurantws/get-jwt-token";
        String refusal = "{\"status\":0,\"message\":\"x\"}", connection = form.getString(R.string.internetConnection);
        // Each row is a path, a status code, a body (null for none) and the expected toast. A 500
        // on the introduction path shows the connection message. A 200 with status 0 shows the
        // server's own message, here x. A token call overridden with code 0, or refused with
        // status 0, shows the connection message.
        String[][] cases = {{path, "500", null, connection}, {path, "200", refusal, "x"},
                {token, "0", null, connection}, {token, "200", refusal, connection}};
        for (String[] c : cases) {
            ShadowToast.reset();
            // Token rows expire the tokens first, so the form must call the token path that is
            // overridden.
            if (c[0].equals(token)) server.expireTokens();
            server.override(c[0], Integer.parseInt(c[1]), c[2]);
            form.findViewById(R.id.btn_registerRestaurant).performClick();
            awaitToast(c[3]);
            // The dialog is checked through the form's own progressDialog field, so every failing
            // path must close that same dialog.
            await("the dialog closed after " + c[0] + " " + c[1], () -> !form.progressDialog.isShowing());
            // Clearing the override restores the path before the next row.
            server.clear(c[0]);
        }
        assertTrue(server.introductions().isEmpty());
    }

    @Test
    public void withTheServerGoneTheFormShowsTheConnectionMessage() {
        IntroduceRestaurantActivity form = filledIntroduction();
        // With the server stopped the post cannot connect. The form must still close its dialog
        // and show the connection message.
        server.stop();
        form.findViewById(R.id.btn_registerRestaurant).performClick();
        awaitToast(form.getString(R.string.internetConnection));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
