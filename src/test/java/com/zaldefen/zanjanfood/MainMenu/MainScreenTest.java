/*
 * Tests the main screen's restaurant list under Robolectric: the advertisement slider, the side
 * drawer, the news button, the scrolling header and the wait dialogs left behind by failed
 * requests. openList launches the app, taps the first category tile and waits for the list,
 * leaving the screen in main for the helpers that follow. openDrawer, choose and tracking work on
 * that same activity, and logIn writes the preferences the drawer reads, so it must run before
 * openList. Server replies are shaped per test with override, clear, expireTokens and
 * setAppVersion on the fake server from AppTest, and outcomes are read from started intents,
 * toasts, shown dialogs and view geometry. The tall screen qualifiers give the header a real
 * height for the scrolling test.
 */
package com.zaldefen.zanjanfood.MainMenu;

import static com.zaldefen.zanjanfood.AppHarness.await;
import static com.zaldefen.zanjanfood.AppHarness.launch;
import static com.zaldefen.zanjanfood.AppHarness.next;
import static com.zaldefen.zanjanfood.AppHarness.nextStartedIntent;
import static com.zaldefen.zanjanfood.AppHarness.texts;
import static com.zaldefen.zanjanfood.AppHarness.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.zaldefen.zanjanfood.AppTest;
import com.zaldefen.zanjanfood.LoginAndSignUp.PrivacyPolicyActivity;
import com.zaldefen.zanjanfood.LoginAndSignUp.SignUpActivity;
import com.zaldefen.zanjanfood.Others.AboutUsActivity;
import com.zaldefen.zanjanfood.Others.ContactUsActivity;
import com.zaldefen.zanjanfood.Others.IntroduceRestaurantActivity;
import com.zaldefen.zanjanfood.PreparingOffers.TrackOrderFragment;
import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.ShowResturant.SampleHeaderView;
import com.zaldefen.zanjanfood.ShowResturant.ShowResturantActivity;
import com.zaldefen.zanjanfood.UserCredits.IncreaseCreditActivity;
import com.zaldefen.zanjanfood.news.NewsList;
import com.zaldefen.zanjanfood.profile.ProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The restaurant list's screen: its advertisement slider, drawer, news button and header. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class MainScreenTest extends AppTest {

    /**
     * Set by openList or by each test after launch; the helpers below all act on it.
     */
    private FirstGlobalMenuActivity main;

    /** From the launcher, taps the first category; returns once its list screen is up. */
    private void openList() {
        launch();
        main = next(FirstGlobalMenuActivity.class);
        // Categories load asynchronously, so the test waits until a tile with this text exists
        // before looking it up.
        await("the categories", () -> withText(main.getWindow().getDecorView(), "رستوران") != null);
        View tile = withText(main.getWindow().getDecorView(), "رستوران");
        // The text sits inside the tile; climbing parents reaches the cv_cat card, which is what
        // handles the click.
        while (tile.getId() != R.id.cv_cat) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
        // Returns only once a restaurant from the server's list is on screen.
        await("the restaurants", () -> texts(main).contains("رستوران سنتی باغ"));
    }

    /**
     * Same tile lookup as openList, without waiting for the list to load afterwards.
     */
    private void clickCategory(String name) {
        await("the categories", () -> withText(main.getWindow().getDecorView(), name) != null);
        View tile = withText(main.getWindow().getDecorView(), name);
        while (tile.getId() != R.id.cv_cat) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
    }

    /**
     * Writes GlobalPrefs directly; commit is synchronous, so the values are in place before the
     * next launch reads them. The drawer shows name and family as one entry, "سارا احمدی".
     */
    private static void logIn(boolean loggedIn) {
        RuntimeEnvironment.getApplication().getSharedPreferences("GlobalPrefs", Context.MODE_PRIVATE).edit()
                .putBoolean("UserLoggedIn", loggedIn).putString("UserName", "سارا").putString("UserFamily", "احمدی").commit();
    }

    /**
     * Opens the drawer with ib_home and waits until it is fully open on the right side.
     */
    private ListView openDrawer() {
        main.findViewById(R.id.ib_home).performClick();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        View screen = main.getWindow().getDecorView();
        // An off-screen bitmap of the window's size, drawn into on every poll so the slide-in
        // animation advances.
        Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        await("the drawer", () -> {
            screen.draw(frame); // the drawer slides in as frames are drawn
            return drawer.isDrawerOpen(Gravity.RIGHT);
        });
        return main.findViewById(R.id.drawerList);
    }

    /** Taps a drawer entry; returns the class of the activity it opens. */
    private String choose(int entry) {
        ListView entries = openDrawer();
        // Passes the entry's view, its position and a matching id, as a real tap on the list
        // would.
        entries.performItemClick(entries.getChildAt(entry), entry, entry);
        // The class name of the next activity the tap started.
        return nextStartedIntent().getComponent().getClassName();
    }

    /**
     * True when a visible TrackOrderFragment is on the main screen; order tracking opens in place
     * as a fragment, not as an activity.
     */
    private boolean tracking() {
        // Runs pending main-looper work so the fragment transaction from the tap has been
        // committed before the check.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TrackOrderFragment && f.isVisible()) return true;
        }
        return false;
    }

    /**
     * Reads the three slides the server sent and checks that clicking the shown page opens its
     * restaurant.
     */
    @Test
    public void theSliderShowsTheServersAdvertisementsAndASlideOpensItsRestaurant() {
        openList();
        SliderLayout slider = main.findViewById(R.id.slider);
        await("the advertisements", () -> slider.getCurrentSlider() != null);
        // Auto-cycling would move slides between reads; stopping it lets the loop turn them one at
        // a time.
        slider.stopAutoCycle(); // the test turns the slides itself
        Map<String, String> slides = new HashMap<>();
        // Records each slide's image URL against its bundle's extra; the map makes the check
        // independent of slide order.
        for (int i = 0; i < 3; i++) {
            slides.put(slider.getCurrentSlider().getUrl(), slider.getCurrentSlider().getBundle().getString("extra"));
            slider.moveNextPosition(false);
        }
        Map<String, String> ads = new HashMap<>();
        ads.put(server.baseUrl() + "/images/ads/1.png", "1");
        ads.put(server.baseUrl() + "/images/ads/2.png", "2");
        // The third image's extra is 4, not 3, so the extra comes from the server's data rather
        // than the slide's position.
        ads.put(server.baseUrl() + "/images/ads/3.png", "4");
        assertEquals(ads, slides);

        // Moves on once more so the click below lands on the slide currently shown, not the first
        // one read.
        slider.moveNextPosition(false);
        shadowOf(Looper.getMainLooper()).idle();
        BaseSliderView shown = slider.getCurrentSlider();
        ViewPagerEx pager = find(slider, ViewPagerEx.class);
        View page = null;
        // The pager keeps neighbouring pages as children too; the one whose left edge equals the
        // scroll offset is the page on screen.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) page = pager.getChildAt(i);
        }
        assertNotNull(page);
        page.performClick();
        Intent opened = nextStartedIntent();
        assertEquals(ShowResturantActivity.class.getName(), opened.getComponent().getClassName());
        // The restaurant opened must be the one named by the clicked slide's extra.
        assertEquals(shown.getBundle().getString("extra"), opened.getStringExtra("restId"));
    }

    /**
     * Depth-first search returning the first view of the given type in child order, or null when
     * there is none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void loggedOutTheDrawerOffersSignUpAndEachEntryOpensItsScreenAsTheNewsButtonOpensTheNews() {
        // Logged out: six drawer entries, with sign-up first.
        logIn(false);
        openList();
        main.findViewById(R.id.ib_news).performClick();
        assertEquals(NewsList.class.getName(), nextStartedIntent().getComponent().getClassName());

        assertEquals(Arrays.asList("ورود / ثبت نام", "معرفی رستوران", "تماس با ما", "درباره ما", "پیگیری سفارش", "حریم خصوصی"),
                texts(openDrawer()));
        assertEquals(SignUpActivity.class.getName(), choose(0));
        assertEquals(IntroduceRestaurantActivity.class.getName(), choose(1));
        assertEquals(ContactUsActivity.class.getName(), choose(2));
        assertEquals(AboutUsActivity.class.getName(), choose(3));
        ListView entries = openDrawer();
        // Entry 4 is order tracking; logged out it only shows a log-in toast and opens no tracking
        // fragment.
        entries.performItemClick(entries.getChildAt(4), 4, 4);
        assertEquals("لطفاً وارد حساب کاربری خود شوید", ShadowToast.getTextOfLatestToast());
        assertFalse(tracking());
        assertEquals(PrivacyPolicyActivity.class.getName(), choose(5));
    }

    @Test
    public void loggedInTheDrawerShowsTheUserAndTheWalletOnlyInARelease() {
        // Logged in: the user's name replaces sign-up and a wallet entry follows it, shifting
        // later entries down by one, so tracking is at 5 and privacy at 6.
        logIn(true);
        openList();
        List<String> entries = texts(openDrawer());
        assertEquals(Arrays.asList("سارا احمدی", "افزایش اعتبار", "معرفی رستوران", "تماس با ما", "درباره ما", "پیگیری سفارش",
                "حریم خصوصی"), entries);
        assertEquals(ProfileActivity.class.getName(), choose(0));
        assertEquals(IncreaseCreditActivity.class.getName(), choose(1));
        assertEquals(IntroduceRestaurantActivity.class.getName(), choose(2));
        assertEquals(ContactUsActivity.class.getName(), choose(3));
        assertEquals(AboutUsActivity.class.getName(), choose(4));
        assertEquals(PrivacyPolicyActivity.class.getName(), choose(6));
        ListView list = openDrawer();
        list.performItemClick(list.getChildAt(5), 5, 5);
        assertTrue(tracking());

        // After server.setAppVersion(-1) and a relaunch, the wallet entry is gone and the entries
        // after it move up one, so tracking is at 4 and privacy at 5.
        server.setAppVersion(-1);
        openList();
        assertEquals(Arrays.asList("سارا احمدی", "معرفی رستوران", "تماس با ما", "درباره ما", "پیگیری سفارش", "حریم خصوصی"),
                texts(openDrawer()));
        assertEquals(ProfileActivity.class.getName(), choose(0));
        assertEquals(IntroduceRestaurantActivity.class.getName(), choose(1));
        assertEquals(PrivacyPolicyActivity.class.getName(), choose(5));
        list = openDrawer();
        list.performItemClick(list.getChildAt(4), 4, 4);
        assertTrue(tracking());
    }

    /**
     * True while any shown ProgressDialog is still showing, which is how the screen's wait spinner
     * appears.
     */
    private static boolean spinnerUp() {
        for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (shown instanceof android.app.ProgressDialog && shown.isShowing()) return true;
        }
        return false;
    }

    @Test
    public void anAdvertisementErrorOrAFailedOrRefusedTokenRenewalLeavesNoSpinnerUp() {
        // The advertisements request fails with a 500, and the list must still clear its spinner.
        server.override("/admin/restaurantws/advertise-list", 500, null);
        openList();
        await("no wait dialog after the advertisements' error", () -> !spinnerUp());
        server.clear("/admin/restaurantws/advertise-list");

        // Two token-renewal answers: status code 0 with no body, and a 200 reply whose status
        // field refuses.
        String[] renewals = {null, "{\"status\":0,\"message\":\"x\"}"};
        for (String answer : renewals) {
            launch();
            main = next(FirstGlobalMenuActivity.class);
            await("the categories", () -> withText(main.getWindow().getDecorView(), "کافه") != null);
            server.expireTokens();
            server.override("/admin/restaurantws/get-jwt-token", answer == null ? 0 : 200, answer);
            int before = server.calls("/admin/restaurantws/get-jwt-token");
            clickCategory("کافه");
            // Waits for at least two renewal requests, one for the list and one for the
            // advertisements, so the spinner check runs only after both have failed.
            await("the list's and the advertisements' renewals", () -> server.calls("/admin/restaurantws/get-jwt-token") >= before + 2);
            await("no wait dialog after the renewal " + answer, () -> !spinnerUp());
            server.clear("/admin/restaurantws/get-jwt-token");
        }
    }

    @Test
    public void leavingTheListBeforeTheAdvertisementsArriveKeepsTheMainScreen() {
        launch();
        main = next(FirstGlobalMenuActivity.class);
        clickCategory("رستوران");
        // Commits the list fragment now so the back press below pops it instead of racing its
        // transaction.
        main.getSupportFragmentManager().executePendingTransactions();
        main.onBackPressed(); // before any answer is handled
        await("the answers handled", () -> !spinnerUp());
        // A category title is still on screen, so late answers did not break the main screen.
        assertTrue(texts(main).contains("فست فود"));
    }

    /** Request bodies carry the token; they stay out of the log. */
    @Test
    public void theTokenIsNotLogged() {
        List<String> logged = new java.util.ArrayList<>();
        // Collects every message logged through OkHttpClient's java.util.logging logger during one
        // list load.
        java.util.logging.Handler handler = new java.util.logging.Handler() {
            @Override public void publish(java.util.logging.LogRecord record) { logged.add(record.getMessage()); }
            @Override public void flush() { }
            @Override public void close() { }
        };
        java.util.logging.Logger okhttp = java.util.logging.Logger.getLogger(okhttp3.OkHttpClient.class.getName());
        okhttp.addHandler(handler);
        try {
            openList();
            SliderLayout slider = main.findViewById(R.id.slider);
            await("the advertisements", () -> slider.getCurrentSlider() != null);
        } finally {
            // Removed in finally so the handler never outlives this test, even when the load
            // fails.
            okhttp.removeHandler(handler);
        }
        for (String line : logged) {
            // No logged line may contain the token the app keeps in SplashActivity.token.
            assertFalse(line, line.contains(com.zaldefen.zanjanfood.splash.SplashActivity.token));
        }
    }

    /** Drags the list up by dy, as a finger does, and lets go. */
    private void drag(View layout, int dy) {
        // Starts 20 px above the bottom; the first 50 px move covers the touch slop, so the list
        // scrolls by dy itself, e.g. dy 100 gives scrollY 100.
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f, y = layout.getHeight() - 20;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y - 50, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, y - 50 - dy, 0));
        // The events span five seconds, so the release carries too little speed to fling the list
        // past where the finger stopped.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 5000, MotionEvent.ACTION_UP, x, y - 50 - dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scrollingTheListMovesTheHeaderAndPinsTheTabs() {
        openList();
        View layout = main.findViewById(R.id.scrollable_layout);
        SampleHeaderView header = main.findViewById(R.id.header);
        View tabs = main.findViewById(R.id.tabs);
        // The header's height is the furthest the layout can scroll.
        int maxY = header.getHeight();
        assertTrue(maxY > 0);

        drag(layout, 100);
        assertEquals(100, layout.getScrollY());
        // The header moves at half the scroll rate: 100 px of scroll gives a translation of 50.
        assertEquals(50f, header.getHeaderLayout().getTranslationY(), 0f);
        // The header fades in step with the scroll; with a 400 px header, 100 px of scroll leaves
        // alpha 0.75.
        assertEquals(1f - 100f / maxY, header.getHeaderLayout().getAlpha(), 0.001f);
        // The tabs scroll with the content until they reach the top.
        assertEquals(maxY - 100, tabs.getTop() + tabs.getTranslationY() - layout.getScrollY(), 0f);

        // Dragging twice the header's height is clamped to maxY; the tabs then stay pinned at the
        // top, the header is fully faded and its background takes the collapsed colour.
        drag(layout, maxY * 2);
        assertEquals(maxY, layout.getScrollY());
        assertEquals(0f, tabs.getTop() + tabs.getTranslationY() - layout.getScrollY(), 0f);
        assertEquals(header.getCollapsedColor(), ((android.graphics.drawable.ColorDrawable) header.getBackground()).getColor());
        assertEquals(0f, header.getHeaderLayout().getAlpha(), 0.001f);
    }
}
