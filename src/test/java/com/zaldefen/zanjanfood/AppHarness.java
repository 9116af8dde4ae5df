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

    /** The first shown TextView, depth first, whose text is exactly this, or null. */
    public static TextView viewWithText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the activity shows this text and clicks it, or its nearest clickable ancestor. */
    public static void clickText(Activity activity, String text) {
        TextView[] found = new TextView[1];
        await("\"" + text + "\" on screen", () -> (found[0] = viewWithText(activity.getWindow().getDecorView(), text)) != null);
        View view = found[0];
        while (!view.isClickable() && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Taps the middle of a list's row with a finger down and up, for lists that listen to touches. */
    public static void tapRow(ViewGroup list, View row) {
        long now = android.os.SystemClock.uptimeMillis();
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Registers a new user and logs them in through the server's own endpoints (the texted code as
     * the password), then saves what PhoneConfirmDialog saves on log-in. Returns the customer id.
     */
    public static String logInNewUser(FoodServer server, String name, String family, String mobile) {
        post(server, "/admin/restaurantws/register-customer", "token", SplashActivity.token, "name", name,
                "family", family, "mobile", mobile, "password", "", "email", "", "agent_code", "");
        com.google.gson.JsonObject data = post(server, "/admin/restaurantws/login", "token", SplashActivity.token,
                "mobile", mobile, "password", server.smsCode(mobile)).getAsJsonObject("data");
        SplashActivity.prefs.edit().putBoolean("UserLoggedIn", true)
                .putString("customer_id", data.get("id").getAsString())
                .putString("UserName", name).putString("UserFamily", family).putString("UserMobile", mobile)
                .putString("auth_token", data.get("key").getAsString()).putString("UserEmail", "")
                .putString("UserMoney", data.get("money").getAsString()).commit();
        return data.get("id").getAsString();
    }

    /** A form POST to the server, as the app makes them; the JSON answer. */
    public static com.google.gson.JsonObject post(FoodServer server, String path, String... keysAndValues) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                        .append(java.net.URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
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
            throw new AssertionError(e);
        }
    }
}
