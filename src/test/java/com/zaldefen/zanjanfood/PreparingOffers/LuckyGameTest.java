/*
 * Tests the reward wheel offered once an order is paid. paidOrderTracking logs a user in, places
 * and pays an order, and opens its tracking screen through the bank's return link. One test opens
 * thirty wheel fragments to check that together they show the whole range of gift amounts. It then
 * spins the last wheel, checks the drawn amount against the slice under the pointer, and checks
 * that adding it to the wallet charges the user's profile. Private wheel state is read by
 * reflection. The other test turns gifts off on the server before the reward is tapped.
 */
package com.zaldefen.zanjanfood.PreparingOffers;

import static com.zaldefen.zanjanfood.AppHarness.await;
import static com.zaldefen.zanjanfood.AppHarness.launch;
import static com.zaldefen.zanjanfood.AppHarness.logIn;
import static com.zaldefen.zanjanfood.AppHarness.next;
import static com.zaldefen.zanjanfood.AppHarness.order;
import static com.zaldefen.zanjanfood.AppHarness.post;
import static com.zaldefen.zanjanfood.AppHarness.prefs;
import static com.zaldefen.zanjanfood.AppHarness.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;

import com.bluehomestudio.luckywheel.LuckyWheel;
import com.google.gson.JsonObject;
import com.zaldefen.zanjanfood.AppTest;
import com.zaldefen.zanjanfood.BillingAndPaying.ReturnToAppHidenActivity;
import com.zaldefen.zanjanfood.MainMenu.FirstGlobalMenuActivity;
import com.zaldefen.zanjanfood.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class LuckyGameTest extends AppTest {

    /**
     * Set by paidOrderTracking and read later for the user's profile, so that helper must run
     * first.
     */
    private JsonObject user;

    /** From the launcher, a user's order paid at the bank gateway: the bank's return link opens the
     *  order's tracking, which offers the lucky wheel. */
    private ReturnToAppHidenActivity paidOrderTracking() {
        launch();
        next(FirstGlobalMenuActivity.class);
        user = logIn(server, "09124444444");
        String gateway = order(server, user, "5");
        // The test stops here unless the server accepts as paid the id taken from the gateway
        // link's id parameter.
        assertTrue(server.markPaid(Uri.parse(gateway).getQueryParameter("id")));
        // The first entry of the user's orders is taken as this order, the only one the test
        // places.
        String orderId = post(server, "/admin/paymentws/my-orders", "customer_id", user.get("id").getAsString(),
                "auth_token", user.get("key").getAsString()).getAsJsonArray("data").get(0).getAsJsonObject().get("ord_id").getAsString();
        // The intent carries the return link the bank would redirect to: the server's base URL,
        // then /payment/, then the order id.
        Intent back = new Intent(RuntimeEnvironment.getApplication(), ReturnToAppHidenActivity.class)
                .setData(Uri.parse(server.baseUrl() + "/payment/" + orderId));
        // setup runs create, start and resume, so the screen begins loading the order's state at
        // once.
        ReturnToAppHidenActivity tracking = Robolectric.buildActivity(ReturnToAppHidenActivity.class, back).setup().get();
        await("the order's state", () -> texts(tracking).contains("در حال بررسی سفارش"));
        assertEquals(View.VISIBLE, tracking.findViewById(R.id.rl_orderReward).getVisibility());
        return tracking;
    }

    /**
     * Collects the screen's current fragments of the given type, in the fragment manager's order.
     */
    private static <T extends Fragment> List<T> fragments(ReturnToAppHidenActivity screen, Class<T> type) {
        List<T> found = new java.util.ArrayList<>();
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                found.add(type.cast(f));
            }
        }
        return found;
    }

    /**
     * getDeclaredField looks only at the runtime class itself, so a field declared in a superclass
     * throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The text of the wheel's slice under its pointer at the top. */
    private static String sliceUnderPointer(LuckyWheel wheel) throws ReflectiveOperationException {
        List<?> items = (List<?>) field(wheel, "items");
        float turned = (float) field(wheel, "rotation");
        float sweep = 360f / items.size();
        float angle = ((-turned % 360f) + 360f) % 360f;
        return (String) field(items.get((int) (angle / sweep)), "text");
    }

    @Test
    public void theWheelsShowTheGiftsRangeAndOneStopsOnTheDrawnAmountWhichAddToWalletCharges() throws Exception {
        ReturnToAppHidenActivity tracking = paidOrderTracking();
        // Eight of the range's ten amounts go on a wheel; over 30 wheels each of the ten shows up
        // (one is left out of all of them by chance once in 10^20 runs).
        for (int i = 0; i < 30; i++) {
            // Each click opens another wheel fragment, and all thirty are read back from the
            // fragment manager afterwards.
            tracking.findViewById(R.id.rl_orderReward).performClick();
        }
        // A wheel is counted only once its eight amounts are filled, so the wait ends when all
        // thirty are ready.
        await("the wheels", () -> fragments(tracking, LuckyGameFragment.class).stream().filter(w -> w.wheelAmounts.size() == 8).count() == 30);
        Set<Integer> shown = new TreeSet<>();
        for (LuckyGameFragment wheel : fragments(tracking, LuckyGameFragment.class)) {
            assertEquals(8, wheel.wheelAmounts.size());
            shown.addAll(wheel.wheelAmounts);
        }
        // The TreeSet sorts the union, so its string is the whole range in order.
        assertEquals("[1000, 2000, 3000, 4000, 5000, 6000, 7000, 8000, 9000, 10000]", shown.toString());
        // Index 29 is the last wheel found, and it is the one spun.
        LuckyGameFragment game = fragments(tracking, LuckyGameFragment.class).get(29);

        game.getView().findViewById(R.id.start).performClick();
        // The gift-given flag must be set as soon as start is clicked, before the wheel stops.
        assertTrue(prefs().getBoolean("giftGiven", false));
        await("the wheel to stop", () -> game.getView().findViewById(R.id.btn_addToBag).getVisibility() == View.VISIBLE);
        int won = game.wonAmount;
        assertTrue(texts(game.getView()).contains("شما مبلغ " + won + " تومان برنده شدید. می توانید آن را به کیف پول خود برای خریدهای بعدی اضافه کنید."));
        // The slice text is the amount, a space and T. It must match the announced amount, so the
        // wheel stops on the prize it reports.
        assertEquals(won + " T", sliceUnderPointer((LuckyWheel) game.getView().findViewById(R.id.lwv)));

        game.getView().findViewById(R.id.btn_addToBag).performClick();
        await("the charge", () -> ShadowToast.showedToast("با موفقیت به کیف پول شما افزوده شد."));
        // The wallet must hold exactly the amount won.
        assertEquals(won, post(server, "/admin/restaurantws/profile", "mobile", user.get("mobile").getAsString())
                .getAsJsonObject("data").get("money").getAsInt());
        // A second tracking fragment marks the return to tracking after the charge.
        await("the tracking again", () -> fragments(tracking, PreparingOffersFragment.class).size() == 2);
    }

    @Test
    public void aGiftDisabledMeanwhileShowsItsMessageAndGoesBackToTracking() {
        ReturnToAppHidenActivity tracking = paidOrderTracking();
        // Gifts are disabled after the screen has already offered the reward, so the refusal has
        // to come from the tap.
        server.setGiftEnabled(false);
        tracking.findViewById(R.id.rl_orderReward).performClick();
        await("the message", () -> ShadowToast.showedToast("جایزه غیرفعال شده است"));
        await("the tracking again", () -> fragments(tracking, PreparingOffersFragment.class).size() == 2);
    }
}
