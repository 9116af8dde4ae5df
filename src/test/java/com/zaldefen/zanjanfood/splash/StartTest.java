/*
 * Robolectric tests of the app's start-up from SplashActivity, driven through AppHarness's static
 * helpers against the FoodServer held in the server field inherited from AppTest. Each test first
 * sets up what start-up will meet: the app version the server reports, a server address where
 * nothing listens, or active orders saved in the GlobalPrefs preferences. It then calls launch()
 * and follows where the app goes: the screen it moves to, the dialog it shows or the intent it
 * starts. The normal path also checks the token and preferences left in SplashActivity's static
 * fields.
 */
package com.zaldefen.zanjanfood.splash;

import static com.zaldefen.zanjanfood.AppHarness.await;
import static com.zaldefen.zanjanfood.AppHarness.launch;
import static com.zaldefen.zanjanfood.AppHarness.next;
import static com.zaldefen.zanjanfood.AppHarness.nextStartedIntent;
import static com.zaldefen.zanjanfood.AppHarness.shownDialog;
import static com.zaldefen.zanjanfood.AppHarness.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.zaldefen.zanjanfood.AppTest;
import com.zaldefen.zanjanfood.MainMenu.FirstGlobalMenuActivity;
import com.zaldefen.zanjanfood.PreparingOffers.SingleActiveOrderActivity;
import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.SelectRegion.ActiveOrdersActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

import stubs.server.FoodServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    @Test
    public void splashGetsATokenSavesTheSettingsAndTheMainScreenShowsTheCategories() {
        launch();
        // Start-up has to move on to FirstGlobalMenuActivity for next to return it; that screen is
        // kept for the category check at the end.
        FirstGlobalMenuActivity main = next(FirstGlobalMenuActivity.class);
        assertNotNull(SplashActivity.token);
        assertTrue(SplashActivity.token.length() > 0);
        String types = SplashActivity.prefs.getString("types", "");
        assertTrue(types, types.contains("فست فود"));
        assertTrue(SplashActivity.prefs.getString("tags", "").length() > 2);
        assertTrue(SplashActivity.prefs.getBoolean("release", false));
        // The category names are checked through await, not asserted at once, so the test holds
        // even if the main screen fills its texts after it first appears.
        await("the categories", () -> texts(main).containsAll(java.util.Arrays.asList("رستوران", "فست فود", "کافه")));
    }

    @Test
    public void aNewerAppVersionOpensTheUpdateDialogWhoseButtonOpensTheLink() {
        // Reporting version 2 from the server is what makes start-up show the update dialog
        // checked below.
        server.setAppVersion(2);
        SplashActivity splash = launch();
        Dialog update = shownDialog(splash, "string");
        update.onBackPressed(); // the update is mandatory: back leaves it up
        assertTrue(update.isShowing());
        update.findViewById(R.id.btn_update).performClick();
        // nextStartedIntent gives the intent started by the click, whose action and data must be a
        // VIEW of the server's /download/app.apk link.
        Intent view = nextStartedIntent();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.baseUrl() + "/download/app.apk", view.getDataString());
    }

    @Test
    public void withTheServerUnreachableRetryReachesTheMainScreenOnceItAnswers() throws Exception {
        // The shared server is stopped so the first request finds nothing listening.
        server.stop();
        int port;
        // Binding to port 0 lets the system pick a free port; closing the socket at once frees it
        // again so FoodServer can take the same port later.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // The property is set before launch() so the app's first request goes to the empty port
        // and fails, which is what brings up the no-internet dialog.
        System.setProperty("zanjanfood.server", "http://127.0.0.1:" + port);
        SplashActivity splash = launch();
        Dialog noInternet = shownDialog(splash, "string");
        // The server is started only after the dialog is up, so just the retry can reach it; the
        // inherited field now holds the new server.
        server = FoodServer.start(port);
        noInternet.findViewById(R.id.btn_ok).performClick();
        next(FirstGlobalMenuActivity.class);
    }

    @Test
    public void savedActiveOrdersOpenTheirScreens() {
        Context app = RuntimeEnvironment.getApplication();
        String one = "[{\"order_id\":\"5\",\"restId\":\"1\",\"restName\":\"a\",\"restRegion\":\"b\",\"isRest\":true,\"timeStamp\":1}]";
        // commit() writes synchronously, so the saved order is in place before launch() reads it.
        app.getSharedPreferences("GlobalPrefs", Context.MODE_PRIVATE).edit().putString("activeFactorsList", one).commit();
        launch();
        // With exactly one saved order, start-up opens SingleActiveOrderActivity, checked by the
        // class name of the started intent's component.
        assertEquals(SingleActiveOrderActivity.class.getName(), nextStartedIntent().getComponent().getClassName());

        // The only ']' in one is its last character, so the replace adds a second order object
        // inside the same array, e.g. "[{...1}]" becomes "[{...1},{...2}]".
        String two = one.replace("]", ",{\"order_id\":\"6\",\"restId\":\"2\",\"restName\":\"c\",\"restRegion\":\"d\",\"isRest\":true,\"timeStamp\":2}]");
        app.getSharedPreferences("GlobalPrefs", Context.MODE_PRIVATE).edit().putString("activeFactorsList", two).commit();
        launch();
        // With two saved orders, start-up must reach ActiveOrdersActivity instead.
        next(ActiveOrdersActivity.class);
    }
}
