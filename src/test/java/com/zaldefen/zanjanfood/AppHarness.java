package com.zaldefen.zanjanfood;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldefen.zanjanfood.splash.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.FoodServer;

/**
 * Runs the app as a user starts it, from its launcher activity, against the stand-in server: the
 * server's address goes to the app through the "zanjanfood.server" system property.
 */
public final class AppHarness {

    private AppHarness() {
    }

    /** Gives the installed package a signature, as a device does; the splash reads it. */
    public static void signApp() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[] {new Signature("3082")};
    }

    public static void pointAppAt(FoodServer server) {
        System.setProperty("zanjanfood.server", server.baseUrl());
    }

    /** Launches the splash and lets its 3 s delay pass. */
    public static SplashActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return splash;
    }

    /** Idles the main looper, letting the server's answers arrive, until the condition holds. */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next activity the app starts and returns its intent. */
    public static Intent nextStartedIntent() {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        await("an activity to start", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for the next activity the app starts, checks its class and brings it up. */
    public static <T extends Activity> T next(Class<T> type) {
        Intent intent = nextStartedIntent();
        assertNotNull(intent.getComponent());
        if (!intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getName() + " but " + intent.getComponent().getClassName() + " started");
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Every text the view shows, depth first. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** From the launcher to the restaurant list (the screen with the news button and the drawer):
     *  the main screen's first category is tapped. */
    public static com.zaldefen.zanjanfood.MainMenu.MainMenuGlobalListFragmentActivity openRestaurantList() {
        launch();
        com.zaldefen.zanjanfood.MainMenu.FirstGlobalMenuActivity main = next(com.zaldefen.zanjanfood.MainMenu.FirstGlobalMenuActivity.class);
        View[] card = new View[1];
        await("the categories", () -> (card[0] = main.findViewById(R.id.cv_cat)) != null);
        card[0].performClick();
        com.zaldefen.zanjanfood.MainMenu.MainMenuGlobalListFragmentActivity[] list = new com.zaldefen.zanjanfood.MainMenu.MainMenuGlobalListFragmentActivity[1];
        await("the restaurant list", () -> {
            for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments())
                if (f instanceof com.zaldefen.zanjanfood.MainMenu.MainMenuGlobalListFragmentActivity && f.getView() != null)
                    list[0] = (com.zaldefen.zanjanfood.MainMenu.MainMenuGlobalListFragmentActivity) f;
            return list[0] != null;
        });
        return list[0];
    }

    /** Opens the drawer of the restaurant list with its home button and taps the entry with this title. */
    public static void tapDrawerEntry(android.support.v4.app.Fragment list, String title) {
        list.getView().findViewById(R.id.ib_home).performClick();
        android.widget.ListView drawer = list.getView().findViewById(R.id.drawerList);
        shadowOf(drawer).populateItems();
        for (int i = 0; i < drawer.getChildCount(); i++) {
            if (texts(drawer.getChildAt(i)).contains(title)) {
                shadowOf(drawer).performItemClick(i);
                return;
            }
        }
        throw new AssertionError("no drawer entry " + title + " in " + texts(drawer));
    }
}
