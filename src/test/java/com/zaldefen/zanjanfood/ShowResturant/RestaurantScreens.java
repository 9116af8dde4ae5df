/*
 * Shared base for restaurant-screen tests. It empties the static basket before each test and
 * offers helpers that drive a restaurant's screen. The helpers advance the paused main looper,
 * read a view's text or the latest toast, and find a product's card inside a menu tab by climbing
 * from its name up to the RecyclerView's child. Others press a button on that card, wait for a
 * tagged dialog, rewrite the server's restaurant-info answer and check for a showing
 * ProgressDialog. Helpers that click always idle the looper afterwards, so posted main-thread work
 * has run before a test asserts.
 */
package com.zaldefen.zanjanfood.ShowResturant;

import static com.zaldefen.zanjanfood.AppHarness.await;
import static com.zaldefen.zanjanfood.AppHarness.clickText;
import static com.zaldefen.zanjanfood.AppHarness.withText;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zaldefen.zanjanfood.AppHarness;
import com.zaldefen.zanjanfood.AppTest;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.Consumer;

/**
 * Starts the stand-in server for each test and walks the app from its launcher to a restaurant's
 * screen as a user does: the main screen, a category, then the restaurant's row in the list.
 * Seed restaurant 1 ("رستوران سنتی باغ", category "رستوران") is open, takes 10 % off and asks for
 * an order of at least 30000; restaurant 3 ("برگر بیست و چهار", "فست فود") is closed.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RestaurantScreens extends AppTest {

    /**
     * Category and restaurant names as the screens show them, so tests can click their rows by
     * text.
     */
    static final String RESTAURANT = "رستوران", BAGH = "رستوران سنتی باغ";

    @Before
    public void openApp() {
        // The basket is static, as one app process holds it; each test is a new start.
        ShowResturantActivity.selectedFoods.clear();
    }

    static void idle(int millis) {
        // Robolectric's paused main looper runs only tasks due within this many milliseconds of
        // its clock; delayed posts from the app never run without such a call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String text(Activity activity, int id) {
        // String.valueOf turns a null text into "null" instead of throwing; the id must name a
        // TextView on this activity, or the cast or the call fails.
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

    static String toast() {
        // Null when no toast has been shown since the last reset.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Selects the menu's tab, then returns the product's card on it. */
    static View product(ShowResturantActivity restaurant, String menu, String name) {
        clickText(restaurant, menu);
        // Lets the tab switch and the list's layout run before the name is looked up.
        idle(100);
        View row = withText(restaurant.getWindow().getDecorView(), name);
        // Climbs from the text view to the direct child of the RecyclerView, which is the whole
        // card, so the card's other buttons can be found on it; the loop relies on the name
        // sitting inside a RecyclerView.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Presses a product card's button (or photo) and lets the screen's 250 ms handling run. */
    static void press(ShowResturantActivity restaurant, String menu, String name, int id) {
        product(restaurant, menu, name).findViewById(id).performClick();
        // 300 ms covers the screen's 250 ms handling with a margin.
        idle(300);
    }

    static DialogFragment dialog(FragmentActivity activity, String tag) {
        // A one-slot array, because the lambda may only capture effectively final locals; it
        // carries the fragment found inside await's condition out to the caller.
        DialogFragment[] shown = new DialogFragment[1];
        // Waits for both the fragment and its Dialog, because a DialogFragment's getDialog() is
        // null until its dialog has been created.
        await("a dialog", () -> (shown[0] = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)) != null
                && shown[0].getDialog() != null);
        return shown[0];
    }

    /** Makes the server answer every restaurant's info with restaurant 1's, as change leaves its
     *  one entry. */
    void answerInfo(Consumer<JsonObject> change) {
        // Starts from the server's real answer for restaurant 1, so only the fields that change
        // touches differ.
        JsonObject info = AppHarness.post(server, "/admin/restaurantws/get-restaurant-info", "id", "1");
        change.accept(info.getAsJsonArray("data").get(0).getAsJsonObject());
        // Until cleared, every id gets this same body, so any restaurant the test opens shows
        // restaurant 1's edited info.
        server.override("/admin/restaurantws/get-restaurant-info", 200, info.toString());
    }

    /** Whether a wait dialog the app showed is still up. */
    static boolean waitDialogShows() {
        // ShadowDialog keeps dialogs that were later dismissed, hence the isShowing check.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }
}
