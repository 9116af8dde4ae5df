/*
 * Drives the food-ordering app in Robolectric the way a user would, from the splash onward, and
 * prepares server-side data over HTTP. Navigation helpers follow the activities the app starts
 * (nextStartedIntent, next, nextController) and find views by their text; every wait goes through
 * await, which advances the main looper while background requests complete. Server helpers (post,
 * newCustomer, logIn, order, saveActiveOrder) create customers and orders and write the
 * GlobalPrefs entries the app reads. signApp and pointAppAt must run before launch, since the
 * splash reads the signature and the app reads the property.
 */
package com.zaldefen.zanjanfood;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zaldefen.zanjanfood.GlobalList.RestaurantListAdapter;
import com.zaldefen.zanjanfood.MainMenu.FirstGlobalMenuActivity;
import com.zaldefen.zanjanfood.ShowResturant.ShowResturantActivity;
import com.zaldefen.zanjanfood.models.ActiveFactor;
import com.zaldefen.zanjanfood.splash.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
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
        // Edits the package info Robolectric keeps, so the app's later package-info lookups see
        // one signature.
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[] {new Signature("3082")};
    }

    public static void pointAppAt(FoodServer server) {
        // Any activity already past the point where it reads this property won't see the new
        // address, so call this before launch.
        System.setProperty("zanjanfood.server", server.baseUrl());
    }

    /** Launches the splash and lets its 3 s delay pass. */
    public static SplashActivity launch() {
        // setup() takes the splash through create, start and resume; idling 3 s of looper time
        // runs its delayed step, which starts the next activity.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return splash;
    }

    /** Idles the main looper, letting the server's answers arrive, until the condition holds. */
    public static void await(String what, BooleanSupplier condition) {
        // The 15 s deadline is wall-clock time. Each round advances 50 ms of looper time and
        // sleeps 10 ms of real time, so answers from background threads can be posted and then
        // run. On timeout the AssertionError names what was awaited.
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
        // A one-element array lets the lambda keep its result. getNextStartedActivity consumes the
        // intent, so each call returns the following start.
        Intent[] next = new Intent[1];
        await("an activity to start", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for the next activity the app starts, checks its class and brings it up. */
    public static <T extends Activity> T next(Class<T> type) {
        return nextController(type).get();
    }

    /** Every text the view shows, depth first. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that isn't VISIBLE (INVISIBLE or GONE) is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts are left out, so the list holds only text that is actually shown.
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
        // launch leaves the main screen's start pending, and next consumes it. findViewById
        // returns the first cv_cat card in the hierarchy, so the first category is the one opened;
        // the list appears as a fragment of the main screen, and it counts once its view exists.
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

    // ---- checkout: a restaurant from the launcher, its basket and a logged-in customer ----

    /** The visible TextView showing exactly this text, depth first, or null. */
    public static TextView withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        // String.valueOf turns a null text into "null", so the comparison never throws.
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) return (TextView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** The row of a list (RecyclerView, ListView) that shows this text. */
    public static View rowWith(Activity activity, String text) {
        View[] found = new View[1];
        await("a row with " + text, () -> (found[0] = withText(activity.getWindow().getDecorView(), text)) != null);
        View row = found[0];
        // The text's view must sit inside a RecyclerView or an AbsListView; the loop climbs to the
        // child that is the list's own row.
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView || row.getParent() instanceof android.widget.AbsListView))
            row = (View) row.getParent();
        return row;
    }

    /** From the launcher: the main screen's category, then the restaurant tapped in the list. The
     *  basket starts empty, as in a new process. */
    public static ShowResturantActivity openRestaurant(String category, String restaurant) {
        // selectedFoods is static and survives between tests in one process, so it is cleared
        // before the app starts.
        ShowResturantActivity.selectedFoods.clear();
        launch();
        return openRestaurant(next(FirstGlobalMenuActivity.class), category, restaurant);
    }

    /** On the main screen: the category, then the restaurant tapped in the list. */
    public static ShowResturantActivity openRestaurant(FirstGlobalMenuActivity main, String category, String name) {
        clickText(main, category);
        return enter(main, name);
    }

    /** Taps the restaurant's row on the list the main screen shows and waits for its menu. */
    public static ShowResturantActivity enter(FirstGlobalMenuActivity main, String name) {
        tapRestaurantRow(main, name);
        ShowResturantActivity restaurant = next(ShowResturantActivity.class);
        // The menu counts as loaded once the name view starts with the restaurant's name and the
        // tab strip has at least one tab.
        await("the restaurant's menu", () -> String.valueOf(((TextView) restaurant.findViewById(R.id.tv_restaurantName)).getText()).startsWith(name)
                && ((ViewGroup) restaurant.findViewById(R.id.tabs)).getChildCount() > 0);
        // Product images join the gallery list 250 ms after the page is filled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return restaurant;
    }

    /** Scrolls the restaurant list down until the restaurant's row shows, then taps it. */
    public static void tapRestaurantRow(Activity main, String name) {
        View[] row = new View[1];
        await(name + "'s row", () -> {
            row[0] = withText(main.getWindow().getDecorView(), name);
            // Climbs from the name's TextView to the row that is a direct child of a RecyclerView,
            // or to null if there is none.
            while (row[0] != null && !(row[0].getParent() instanceof RecyclerView)) {
                row[0] = row[0].getParent() instanceof View ? (View) row[0].getParent() : null;
            }
            RecyclerView list = restaurantList(main.getWindow().getDecorView());
            // The row counts as shown once it is laid out (height above 0) and its bottom fits
            // inside the list. Otherwise the list scrolls 100 px, and the next await round checks
            // again.
            boolean shown = row[0] != null && row[0].getHeight() > 0 && row[0].getBottom() <= list.getHeight();
            if (!shown && list != null) {
                list.scrollBy(0, 100);
            }
            return shown;
        });
        // A touch is sent rather than performClick, because this list reacts to touches on its
        // rows.
        tap(row[0]);
    }

    private static RecyclerView restaurantList(View view) {
        // Only the RecyclerView whose adapter is RestaurantListAdapter matches, so other lists on
        // the screen are passed over.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof RestaurantListAdapter) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = restaurantList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** On the restaurant page: the menu's tab, then + on each product (a product named twice is
     *  added twice); returns the basket the basket bar opens. */
    public static com.zaldefen.zanjanfood.BillingAndPaying.BillingAndPayingBaseActivity basketOf(
            com.zaldefen.zanjanfood.ShowResturant.ShowResturantActivity page, String menu, String... products) {
        // The tab's title view isn't the clickable part, so its parent gets the click.
        await("the menu tabs", () -> withText(page.findViewById(R.id.tabs), menu) != null);
        ((View) withText(page.findViewById(R.id.tabs), menu).getParent()).performClick();
        for (String product : products) {
            // Each product's + button is clicked, and 300 ms of looper time is idled before the
            // next one; naming a product twice adds it twice.
            rowWith(page, product).findViewById(R.id.btn_inc).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        // The bottom bar opens the basket, which must be the next activity to start.
        page.findViewById(R.id.ll_bottomBar).performClick();
        return next(com.zaldefen.zanjanfood.BillingAndPaying.BillingAndPayingBaseActivity.class);
    }

    /** The body of a GET on url (e.g. the gateway's page). */
    public static String get(String url) throws java.io.IOException {
        return get((java.net.HttpURLConnection) new java.net.URL(url).openConnection());
    }

    private static String get(java.net.HttpURLConnection c) throws java.io.IOException {
        try (java.io.InputStream in = c.getInputStream()) {
            // The body is decoded as UTF-8. With an error status, getInputStream throws
            // IOException instead of returning a body.
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** Signs a customer up through the server's own endpoints (sign-up, the texted code, log-in),
     *  gives them an address in each area ("address in AREA_ID") and, when wallet > 0, a wallet
     *  top-up the test marks paid. Needs the splash's token. Returns the log-in's data. */
    public static com.google.gson.JsonObject newCustomer(FoodServer server, String mobile, int wallet, String... areaIds) {
        // After sign-up, the log-in's password is the code the server texted to this mobile. The
        // log-in's data carries the id and key used below.
        post(server, "/admin/restaurantws/register-customer", "name", "سارا", "family", "کریمی", "mobile", mobile, "password", "pw");
        com.google.gson.JsonObject user = post(server, "/admin/restaurantws/login", "mobile", mobile,
                "password", server.smsCode(mobile)).getAsJsonObject("data");
        String id = user.get("id").getAsString(), key = user.get("key").getAsString();
        for (String area : areaIds)
            post(server, "/admin/restaurantws/add-address", "customer_id", id, "address", "address in " + area,
                    "lat", "36.67", "lon", "48.48", "area_id", area);
        // The top-up answers with a gateway address, and the text after "id=" is passed to
        // markPaid; for example "...pay?id=77" gives "77". Payment type "5" is the top-up kind
        // sent to the server.
        if (wallet > 0) {
            String url = post(server, "/admin/paymentws/increase-inventory", "auth_token", key, "customer_id", id,
                    "amount", String.valueOf(wallet), "payment_type", "5").get("message").getAsString();
            server.markPaid(url.substring(url.indexOf("id=") + 3));
        }
        return user;
    }

    // ---- a logged-in user and orders, made through the server's own endpoints ----

    /** The app's preferences file. */
    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("GlobalPrefs", Context.MODE_PRIVATE);
    }

    /** POSTs the form (name, value, name, value...) with a token of its own to the server's path
     *  and returns the JSON answer. */
    public static JsonObject post(FoodServer server, String path, String... form) {
        try {
            // Each POST starts with a fresh token from server.newToken(). Values are URL-encoded
            // as UTF-8 but names are not, and form must hold an even number of entries.
            StringBuilder body = new StringBuilder("token=" + server.newToken());
            for (int i = 0; i < form.length; i += 2) {
                body.append('&').append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
            }
            HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = http.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = http.getInputStream()) {
                // The answer must be a JSON object, or getAsJsonObject throws.
                return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (IOException e) {
            // The IOException is rethrown unchecked so callers need no throws clause.
            throw new UncheckedIOException(e);
        }
    }

    /** newCustomer, then the preferences PhoneConfirmDialog stores after a log-in. Returns the
     *  log-in's data. */
    public static JsonObject logIn(FoodServer server, String mobile, int wallet, String... areaIds) {
        JsonObject user = newCustomer(server, mobile, wallet, areaIds);
        // commit writes synchronously, so screens started right after see the logged-in state.
        prefs().edit().putBoolean("UserLoggedIn", true)
                .putString("customer_id", user.get("id").getAsString())
                .putString("UserName", user.get("name").getAsString())
                .putString("UserFamily", user.get("family").getAsString())
                .putString("UserMobile", user.get("mobile").getAsString())
                .putString("auth_token", user.get("key").getAsString())
                .putString("UserMoney", user.get("money").getAsString()).commit();
        return user;
    }

    public static JsonObject logIn(FoodServer server, String mobile) {
        // Logs in with no wallet top-up and no addresses.
        return logIn(server, mobile, 0);
    }

    /** Orders one "101" of restaurant 1 for the user, to a new address in its area 3, with this
     *  payment type, keeping the restaurant's id, name and region in the preferences as the basket
     *  does. Returns the answer's message: the order id for cash (2) or wallet (3), else the
     *  gateway address. */
    public static String order(FoodServer server, JsonObject user, String paymentType) {
        String id = user.get("id").getAsString();
        // add-address answers with all of the customer's addresses; the last entry is taken as the
        // one just added.
        JsonArray addresses = post(server, "/admin/restaurantws/add-address", "customer_id", id,
                "address", "خیابان سعدی، پلاک ۱۲", "lat", "36.67", "lon", "48.49", "area_id", "3").getAsJsonArray("data");
        String addressId = addresses.get(addresses.size() - 1).getAsJsonObject().get("addr_id").getAsString();
        JsonObject restaurant = post(server, "/admin/restaurantws/get-restaurant-info", "id", "1")
                .getAsJsonArray("data").get(0).getAsJsonObject();
        prefs().edit().putString("restaurant_id", "1")
                .putString("restName", restaurant.get("res_name").getAsString())
                .putString("restRegion", restaurant.get("area_name").getAsString())
                .putBoolean("isRest", true).commit();
        // The order is a hand-built JSON string for one product "101", sent as the payment_type
        // form field, with the chosen paymentType inside it.
        String info = "{\"restaurant_id\":\"1\",\"customer_id\":\"" + id + "\",\"address_id\":\"" + addressId
                + "\",\"description\":\"\",\"payment_type\":\"" + paymentType
                + "\",\"product\":[{\"product_id\":\"101\",\"product_count\":\"1\"}]}";
        JsonObject answer = post(server, "/admin/paymentws/payment", "payment_type", info,
                "auth_token", user.get("key").getAsString(), "discount_id", "");
        // Any status other than 1 fails the test with the whole answer in the message.
        if (answer.get("status").getAsInt() != 1) {
            throw new AssertionError("order refused: " + answer);
        }
        return answer.get("message").getAsString();
    }

    /** Adds the order to the app's saved active orders (activeFactorsList) with the restaurant kept
     *  by order(), as PaymentMethodFragment saves a cash order, and clears giftGiven. */
    public static void saveActiveOrder(String orderId) {
        ActiveFactor factor = new ActiveFactor();
        factor.setOrder_id(orderId);
        factor.setRestId(prefs().getString("restaurant_id", null));
        factor.setRestName(prefs().getString("restName", null));
        factor.setRestRegion(prefs().getString("restRegion", null));
        // The order's timestamp is stored in seconds, not milliseconds.
        factor.setTimeStamp(System.currentTimeMillis() / 1000);
        factor.setRest(prefs().getBoolean("isRest", false));
        // Reads the saved list, appends and writes it back, so earlier saved orders are kept.
        List<ActiveFactor> saved = activeOrders();
        saved.add(factor);
        prefs().edit().putString("activeFactorsList", new Gson().toJson(saved)).putBoolean("giftGiven", false).commit();
    }

    /** The app's saved active orders. */
    public static List<ActiveFactor> activeOrders() {
        // With nothing saved, the default "[]" gives an empty list.
        List<ActiveFactor> saved = new Gson().fromJson(prefs().getString("activeFactorsList", "[]"),
                new TypeToken<ArrayList<ActiveFactor>>() {
                }.getType());
        return saved;
    }

    /** Waits until the activity shows this text and clicks it, or its nearest clickable ancestor. */
    public static void clickText(Activity activity, String text) {
        TextView[] found = new TextView[1];
        await("\"" + text + "\" on screen", () -> (found[0] = withText(activity.getWindow().getDecorView(), text)) != null);
        View view = found[0];
        // Climbs from the text to the first ancestor that is clickable or has a click listener,
        // and clicks that.
        while (!view.isClickable() && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** A finger tap on the middle of child, delivered to its parent as the screen would (for lists
     *  that listen to touches). */
    public static void tap(View child) {
        ViewGroup parent = (ViewGroup) child.getParent();
        // The coordinates are the child's centre in its parent's frame; for example, left 0 and
        // width 200 give x = 100. The up event comes 50 ms after the down, and both events are
        // recycled once dispatched.
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent down = android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0);
        android.view.MotionEvent up = android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0);
        parent.dispatchTouchEvent(down);
        parent.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    /** Answers the activity's last permission request as the system's permission screen does:
     *  each permission as the application holds it (shadowOf(application).grantPermissions or
     *  denyPermissions). */
    public static void answerPermissionRequest(Activity activity) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("no permission was requested", request);
        org.robolectric.shadows.ShadowActivity.IntentForResult asked;
        // Skips and consumes other activities started for a result until it reaches the system's
        // permission-request intent.
        do {
            asked = shadowOf(activity).getNextStartedActivityForResult();
            assertNotNull("no permission screen was opened", asked);
        } while (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(asked.intent.getAction()));
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            // Each result is the application's current grant state for that permission, so grant
            // or deny through the shadow before calling this.
            results[i] = activity.checkSelfPermission(request.requestedPermissions[i]);
        }
        Intent answer = new Intent();
        answer.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions);
        answer.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // Hands the answer back as the permission screen's result, so the activity gets its
        // permission callback.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, answer);
    }

    // ---- account screens ----

    /** On the main screen, opens the first category's restaurant list (whose drawer holds the
     *  account entries) unless it is open already, and taps the drawer entry at position. */
    public static void tapDrawerEntry(Activity main, int position) {
        ListView drawer = drawer(main);
        // getView builds a fresh row to pass as the clicked view, and the position also serves as
        // the item id.
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
    }

    /** As tapDrawerEntry, for the entry with this title. */
    public static void clickDrawerItem(Activity main, String title) {
        ListView drawer = drawer(main);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            // The adapter's items must be the entry titles, since each item is compared for
            // equality with title.
            if (title.equals(drawer.getAdapter().getItem(i))) {
                tapDrawerEntry(main, i);
                return;
            }
        }
        throw new AssertionError("no drawer entry " + title);
    }

    private static ListView drawer(Activity main) {
        // If the drawer isn't there yet, it waits for the main grid's categories and opens the
        // first one, whose screen holds the drawer.
        if (main.findViewById(R.id.drawerList) == null) {
            android.support.v7.widget.RecyclerView grid = main.findViewById(R.id.recycler_view);
            await("the categories", () -> grid.getChildCount() > 0);
            grid.getChildAt(0).findViewById(R.id.cv_cat).performClick();
        }
        ListView[] drawer = new ListView[1];
        // The drawer is ready only once its adapter is set.
        await("the drawer", () -> (drawer[0] = main.findViewById(R.id.drawerList)) != null && drawer[0].getAdapter() != null);
        return drawer[0];
    }

    /** The dialog of the DialogFragment shown under tag, once it is up. */
    public static android.app.Dialog shownDialog(android.support.v4.app.FragmentActivity activity, String tag) {
        android.support.v4.app.DialogFragment[] shown = new android.support.v4.app.DialogFragment[1];
        // Ready means the fragment is found under its tag and has already created its dialog.
        await("dialog " + tag, () -> (shown[0] = (android.support.v4.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag(tag)) != null && shown[0].getDialog() != null);
        return shown[0].getDialog();
    }

    /** Signs up through the app from the main screen's drawer and confirms the texted code. */
    public static void signUpAndLogIn(FoodServer server, Activity main, String name, String family, String mobile) {
        // Entry 0 has to open SignUpActivity, which next checks.
        tapDrawerEntry(main, 0);
        com.zaldefen.zanjanfood.LoginAndSignUp.SignUpActivity signUp = next(com.zaldefen.zanjanfood.LoginAndSignUp.SignUpActivity.class);
        ((TextView) signUp.findViewById(com.zaldefen.zanjanfood.R.id.et_name)).setText(name);
        ((TextView) signUp.findViewById(com.zaldefen.zanjanfood.R.id.et_family)).setText(family);
        ((TextView) signUp.findViewById(com.zaldefen.zanjanfood.R.id.et_restaurant_phone)).setText(mobile);
        signUp.findViewById(com.zaldefen.zanjanfood.R.id.cb_sharayet).performClick();
        signUp.findViewById(com.zaldefen.zanjanfood.R.id.btn_signUp).performClick();
        // The code dialog is shown under the tag "string".
        android.app.Dialog code = shownDialog(signUp, "string");
        ((TextView) code.findViewById(com.zaldefen.zanjanfood.R.id.et_code)).setText(server.smsCode(mobile));
        code.findViewById(com.zaldefen.zanjanfood.R.id.btn_confirm).performClick();
        // Sign-up finishes itself once the code is accepted, which marks the log-in as done.
        await("the log-in", signUp::isFinishing);
    }

    /** As next, but hands back the activity's controller, to take it through pause and resume as
     *  the screens it opens come and go. */
    public static <T extends Activity> org.robolectric.android.controller.ActivityController<T> nextController(Class<T> type) {
        Intent intent = nextStartedIntent();
        // The started intent is consumed even when its class doesn't match, and the error names
        // both classes.
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getName() + " but " + intent.getComponent().getClassName() + " started");
        }
        // The activity is built with the app's own intent, so its extras reach it.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Types text into the screen's text field id. */
    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Waits until the latest toast (or the app's indicator, which is a toast) shows text. */
    public static void awaitToast(String text) {
        // Only the latest toast is compared, so an earlier toast with this text won't satisfy the
        // wait.
        await("the message " + text, () -> text.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }
}
