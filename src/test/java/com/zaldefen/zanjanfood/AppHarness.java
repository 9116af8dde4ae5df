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

    // ---- account screens (issue 7) ----

    /** On the main screen, opens the first category's restaurant list (whose drawer holds the
     *  account entries) unless it is open already, and taps the drawer entry at position. */
    public static void tapDrawerEntry(Activity main, int position) {
        if (main.findViewById(com.zaldefen.zanjanfood.R.id.drawerList) == null) {
            android.support.v7.widget.RecyclerView grid = main.findViewById(com.zaldefen.zanjanfood.R.id.recycler_view);
            await("the categories", () -> grid.getChildCount() > 0);
            grid.getChildAt(0).findViewById(com.zaldefen.zanjanfood.R.id.cv_cat).performClick();
            await("the restaurant list", () -> main.findViewById(com.zaldefen.zanjanfood.R.id.drawerList) != null);
        }
        android.widget.ListView drawer = main.findViewById(com.zaldefen.zanjanfood.R.id.drawerList);
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
    }

    /** The dialog of the DialogFragment shown under tag, once it is up. */
    public static android.app.Dialog shownDialog(android.support.v4.app.FragmentActivity activity, String tag) {
        android.support.v4.app.DialogFragment[] shown = new android.support.v4.app.DialogFragment[1];
        await("dialog " + tag, () -> (shown[0] = (android.support.v4.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag(tag)) != null && shown[0].getDialog() != null);
        return shown[0].getDialog();
    }

    /** Signs up through the app from the main screen's drawer and confirms the texted code. */
    public static void signUpAndLogIn(FoodServer server, Activity main, String name, String family, String mobile) {
        tapDrawerEntry(main, 0);
        com.zaldefen.zanjanfood.LoginAndSignUp.SignUpActivity signUp = next(com.zaldefen.zanjanfood.LoginAndSignUp.SignUpActivity.class);
        ((TextView) signUp.findViewById(com.zaldefen.zanjanfood.R.id.et_name)).setText(name);
        ((TextView) signUp.findViewById(com.zaldefen.zanjanfood.R.id.et_family)).setText(family);
        ((TextView) signUp.findViewById(com.zaldefen.zanjanfood.R.id.et_restaurant_phone)).setText(mobile);
        signUp.findViewById(com.zaldefen.zanjanfood.R.id.cb_sharayet).performClick();
        signUp.findViewById(com.zaldefen.zanjanfood.R.id.btn_signUp).performClick();
        android.app.Dialog code = shownDialog(signUp, "string");
        ((TextView) code.findViewById(com.zaldefen.zanjanfood.R.id.et_code)).setText(server.smsCode(mobile));
        code.findViewById(com.zaldefen.zanjanfood.R.id.btn_confirm).performClick();
        await("the log-in", signUp::isFinishing);
    }

    /** Posts a form to the server as the app does, with a fresh token, and returns its JSON answer. */
    public static com.google.gson.JsonObject postForm(FoodServer server, String path, String... keysAndValues) {
        String token = sendForm(server, "/admin/restaurantws/get-jwt-token",
                "key1", SplashActivity.loginUsername, "key2", SplashActivity.loginPassword).get("data").getAsString();
        String[] form = new String[keysAndValues.length + 2];
        form[0] = "token";
        form[1] = token;
        System.arraycopy(keysAndValues, 0, form, 2, keysAndValues.length);
        return sendForm(server, path, form);
    }

    private static com.google.gson.JsonObject sendForm(FoodServer server, String path, String... keysAndValues) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                form.append(i > 0 ? "&" : "").append(java.net.URLEncoder.encode(keysAndValues[i], "UTF-8"))
                        .append('=').append(java.net.URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
            }
            java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl() + path).openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            http.getOutputStream().write(form.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            try (java.io.InputStream in = http.getInputStream()) {
                return new com.google.gson.JsonParser().parse(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** As next, but hands back the activity's controller, to take it through pause and resume as
     *  the screens it opens come and go. */
    public static <T extends Activity> org.robolectric.android.controller.ActivityController<T> nextController(Class<T> type) {
        Intent intent = nextStartedIntent();
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getName() + " but " + intent.getComponent().getClassName() + " started");
        }
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Types text into the screen's text field id. */
    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Waits until the latest toast (or the app's indicator, which is a toast) shows text. */
    public static void awaitToast(String text) {
        await("the message " + text, () -> text.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }
}
