/*
 * Follows saved active orders through their tracking screens: the single-order screen, the list
 * shown for two orders, and the drawer's order lookup. setOrderStatus changes an order's state on
 * the server. The screens pick the change up when the test fires the repeating tracking alarm by
 * hand, since Robolectric does not fire alarms itself. Other tests check the foreground
 * notification service, and that pausing removes the alarm and its receivers while resuming adds
 * them back once. They also check that every delivery report or list load closes its wait dialog
 * after an error, a refusal or a refused token renewal.
 */
package com.zaldefen.zanjanfood.PreparingOffers;

import static com.zaldefen.zanjanfood.AppHarness.activeOrders;
import static com.zaldefen.zanjanfood.AppHarness.await;
import static com.zaldefen.zanjanfood.AppHarness.launch;
import static com.zaldefen.zanjanfood.AppHarness.logIn;
import static com.zaldefen.zanjanfood.AppHarness.next;
import static com.zaldefen.zanjanfood.AppHarness.nextController;
import static com.zaldefen.zanjanfood.AppHarness.nextStartedIntent;
import static com.zaldefen.zanjanfood.AppHarness.openRestaurant;
import static com.zaldefen.zanjanfood.AppHarness.order;
import static com.zaldefen.zanjanfood.AppHarness.post;
import static com.zaldefen.zanjanfood.AppHarness.prefs;
import static com.zaldefen.zanjanfood.AppHarness.saveActiveOrder;
import static com.zaldefen.zanjanfood.AppHarness.texts;
import static com.zaldefen.zanjanfood.AppHarness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zaldefen.zanjanfood.AppHarness;
import com.zaldefen.zanjanfood.AppTest;
import com.zaldefen.zanjanfood.MainMenu.FirstGlobalMenuActivity;
import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.SelectRegion.ActiveOrdersActivity;
import com.zaldefen.zanjanfood.ShowResturant.SetReviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OrderTrackingTest extends AppTest {

    private int statusOnServer(JsonObject user, String orderId) {
        // Reads the order's status code as the server's check-factor-status endpoint reports it.
        return post(server, "/admin/paymentws/check-factor-status", "customer_id", user.get("id").getAsString(),
                "order_id", orderId).getAsJsonObject("data").get("order_status_code").getAsInt();
    }

    /** Fires the tracking's repeating alarm, as the system does every 61 s. */
    private static void fireTrackingAlarm() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // peekNextScheduledAlarm returns null when nothing is scheduled, so this fails unless the
        // screen has set its alarm. The interval check pins the repeat to 61000 ms.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(61000, alarm.interval);
        alarms.fireAlarm(alarm);
    }

    private static boolean shown(Activity screen, int id) {
        View view = screen.findViewById(id);
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    /** How many receivers listen for the tracking's alarm. */
    private static long pollReceivers() {
        // Counts receivers whose filter has the action name sample.
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.intentFilter.hasAction("sample")).count();
    }

    private static int receivers() {
        // Counts every registered receiver, so any receiver left behind across pause and resume
        // shows up.
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
    }

    private static boolean noDialogUp() {
        // True when no dialog shown so far is still showing, whichever screen showed it.
        return ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing);
    }

    @Test
    public void oneSavedOrderIsFollowedOnItsScreenAndFoodReceivedEndsItsTrackingForTheReview() {
        JsonObject user = logIn(server, "09121111111");
        String orderId = order(server, user, "2");
        // With one order saved, launch opens the single-order screen instead of the main menu.
        saveActiveOrder(orderId);
        launch();
        SingleActiveOrderActivity single = next(SingleActiveOrderActivity.class);
        await("the order's state", () -> texts(single).contains("در حال بررسی سفارش"));
        assertTrue(texts(single).contains("رستوران سنتی باغ (سبزه میدان)"));

        // The foreground service comes up from its receiver and keeps an ongoing notification.
        Application app = RuntimeEnvironment.getApplication();
        // The broadcast starts startServiceActivity, and the service intent it starts is then run
        // by hand through a service controller.
        app.sendBroadcast(new Intent(app, StartActivityReceiver.class));
        next(startServiceActivity.class);
        Intent start = shadowOf(app).getNextStartedService();
        ForegroundNotificationService service = Robolectric.buildService(ForegroundNotificationService.class, start)
                .create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("در حال اجرا", shadowOf(notification).getContentText().toString());
        // A second instance is built and destroyed so the service's teardown also runs without
        // error.
        Robolectric.buildService(ForegroundNotificationService.class, start).create().startCommand(0, 1).destroy();

        // After status -2 with 2, the next poll must show the preparing and sending state with a
        // two-minute countdown. Idling the main looper for two minutes runs the countdown out, and
        // the summary layout must then be visible.
        server.setOrderStatus(orderId, -2, 2);
        fireTrackingAlarm();
        await("the countdown", () -> texts(single).contains("2 دقیقه"));
        assertTrue(texts(single).contains("در حال آماده سازی / ارسال"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertTrue(shown(single, R.id.ll_summaryLayout));

        // Food received must open the review, finish the screen, set the server status to 1, drop
        // the saved order, and store restaurant 1 for the review.
        single.findViewById(R.id.btn_foodDelivered).performClick();
        Intent review = nextStartedIntent();
        assertEquals(SetReviewActivity.class.getName(), review.getComponent().getClassName());
        assertTrue(single.isFinishing());
        assertEquals(1, statusOnServer(user, orderId));
        assertTrue(activeOrders().isEmpty());
        assertEquals("1", prefs().getString("restaurant_id", null));
    }

    @Test
    public void aSentOrdersPollReviewsTheOrderedRestaurantThoughAnotherWasOpenedSince() {
        launch();
        FirstGlobalMenuActivity main = next(FirstGlobalMenuActivity.class);
        JsonObject user = logIn(server, "09124444444");
        String orderId = order(server, user, "2");
        saveActiveOrder(orderId);
        // Another restaurant is opened after the order is saved. The poll's review must still go
        // to restaurant 1, the one ordered from.
        openRestaurant(main, "فست فود", "پیتزا ناپل");
        launch();
        SingleActiveOrderActivity single = next(SingleActiveOrderActivity.class);
        await("the order's state", () -> texts(single).contains("در حال بررسی سفارش"));

        // Status 1 makes the poll button appear after the next alarm.
        server.setOrderStatus(orderId, 1, 0);
        fireTrackingAlarm();
        await("the poll", () -> shown(single, R.id.rl_poll));
        single.findViewById(R.id.rl_poll).performClick();
        SetReviewActivity review = next(SetReviewActivity.class);
        type(review, R.id.et_review, "به موقع رسید");
        review.findViewById(R.id.btn_setReview).performClick();
        // The review counts as sent once it appears in restaurant 1's first page of comments.
        await("the review", () -> post(server, "/admin/restaurantws/get-comments", "restaurant_id", "1", "page", "1")
                .toString().contains("به موقع رسید"));
    }

    @Test
    public void twoSavedOrdersAreListedAndNotReceivedIsReportedWhileTrackingGoesOn() {
        JsonObject user = logIn(server, "09122222222");
        saveActiveOrder(order(server, user, "2"));
        String second = order(server, user, "2");
        saveActiveOrder(second);
        // Only the second order is set to -2, so its row, at position 1, has the summary with the
        // report buttons.
        server.setOrderStatus(second, -2, 0);
        launch();
        ActiveOrdersActivity list = next(ActiveOrdersActivity.class);
        ListView rows = list.findViewById(R.id.lv_activeOrders);
        await("the two orders", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        // Clicks position 1, the second saved order. The view argument may be null for
        // performItemClick.
        rows.performItemClick(null, 1, 1);
        await("the order's summary", () -> shown(list, R.id.ll_summaryLayout));

        list.findViewById(R.id.btn_foodNotDelivered).performClick();
        await("the report", () -> texts(list).contains("در حال پیگیری سفارش شما"));
        // Reporting not received sets the order to -4 on the server but keeps both orders saved
        // and the alarm running. The next poll then shows the followed-up state.
        assertEquals(-4, statusOnServer(user, second));
        assertEquals(2, activeOrders().size());
        fireTrackingAlarm();
        await("the followed-up state", () -> texts(list).contains("در حال پیگیری سفارش"));
    }

    @Test
    public void anOrderTheRestaurantCannotServeLeavesTheSavedOrdersAfterATokenRenewal() {
        JsonObject user = logIn(server, "09127777777");
        String orderId = order(server, user, "2");
        saveActiveOrder(orderId);
        launch();
        SingleActiveOrderActivity single = next(SingleActiveOrderActivity.class);
        await("the order's state", () -> texts(single).contains("در حال بررسی سفارش"));

        // Expired tokens force a renewal inside the poll, and the -3 state must still come
        // through. It drops the order from the saved list, and the details row then only shows a
        // toast.
        server.expireTokens();
        server.setOrderStatus(orderId, -3, 0);
        fireTrackingAlarm();
        await("the refusal", () -> texts(single).contains("تهیه کننده غذا در ارائه ی سرویس مورد نظر شما ناتوان است. "
                + "در صورت پرداخت وجه، مبلغ پرداختی به کیف پول شما بازگشت داده می شود"));
        assertTrue(activeOrders().isEmpty());
        single.findViewById(R.id.rl_orderDetails).performClick();
        assertTrue(ShadowToast.showedToast("تهیه کننده غذا در ارائه ی سرویس به شما ناتوان بوده است"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theDrawersTrackOrderShowsTheTypedOrdersState() {
        launch();
        FirstGlobalMenuActivity main = next(FirstGlobalMenuActivity.class);
        JsonObject user = logIn(server, "09123333333");
        String orderId = order(server, user, "2");
        // 125 minutes must show as 2 hours and 5 minutes, since 125 is 2 times 60 plus 5.
        server.setOrderStatus(orderId, -2, 125);
        AppHarness.clickDrawerItem(main, "پیگیری سفارش");
        await("the order number's field", () -> shown(main, R.id.et_orderNumber));
        EditText number = main.findViewById(R.id.et_orderNumber);
        // An unknown number gives the not-found toast and keeps the lookup open for the right
        // number.
        number.setText("999");
        main.findViewById(R.id.btn_continue).performClick();
        await("no order found", () -> ShadowToast.showedToast("سفارشی یافت نشد"));

        number.setText(orderId);
        main.findViewById(R.id.btn_continue).performClick();
        await("the order's state", () -> texts(main).contains("در حال آماده سازی / ارسال"));
        assertTrue(texts(main).contains("2 ساعت و 5 دقیقه"));
    }

    @Test
    public void leavingTheOrderScreenStopsItsPollingAndComingBackStartsItOnce() {
        JsonObject user = logIn(server, "09128888888");
        saveActiveOrder(order(server, user, "2"));
        launch();
        ActivityController<SingleActiveOrderActivity> screen = nextController(SingleActiveOrderActivity.class);
        await("the order's state", () -> texts(screen.get()).contains("در حال بررسی سفارش"));
        // others holds the receiver count while paused. Each resume must add exactly two, and
        // after destroy the count falls back to it, so repeated resumes and teardown leave no
        // extra receivers.
        int others = 0;
        for (int i = 0; i < 3; i++) {
            screen.pause();
            assertNull(alarms().peekNextScheduledAlarm());
            assertEquals(0, pollReceivers());
            others = receivers();
            screen.resume();
            assertEquals(others + 2, receivers());
        }
        screen.pause().stop().destroy();
        assertNull(alarms().peekNextScheduledAlarm());
        assertEquals(others, receivers());
    }

    @Test
    public void deliveryReportsThatFailOrNeedANewTokenCloseTheirWaitDialog() {
        JsonObject user = logIn(server, "09129999999");
        String orderId = order(server, user, "2");
        saveActiveOrder(orderId);
        server.setOrderStatus(orderId, -2, 0);
        launch();
        SingleActiveOrderActivity single = next(SingleActiveOrderActivity.class);
        await("the order's summary", () -> shown(single, R.id.ll_summaryLayout));

        // Each report fails a different way: a 500 for not-received, a status 0 body for received,
        // then a refused token renewal. After each, the call count shows the request went out and
        // noDialogUp shows its wait dialog closed.
        server.override("/admin/paymentws/not-received-food", 500, null);
        single.findViewById(R.id.btn_foodNotDelivered).performClick();
        await("the wait to end", () -> server.calls("/admin/paymentws/not-received-food") == 1 && noDialogUp());
        server.override("/admin/paymentws/received-food", 200, "{\"status\":0,\"message\":\"x\"}");
        single.findViewById(R.id.btn_foodDelivered).performClick();
        await("the wait to end", () -> server.calls("/admin/paymentws/received-food") == 1 && noDialogUp());
        server.clear("/admin/paymentws/received-food");

        String token = "/admin/restaurantws/get-jwt-token";
        server.expireTokens();
        server.override(token, 200, "{\"status\":0,\"message\":\"x\"}");
        int calls = server.calls(token);
        single.findViewById(R.id.btn_foodDelivered).performClick();
        await("the message", () -> ShadowToast.showedToast(single.getString(R.string.internetConnection)) && noDialogUp());
        // The token path is called exactly once more, so the refusal is not retried, and the order
        // stays saved.
        assertEquals(calls + 1, server.calls(token));
        assertEquals(1, activeOrders().size());

        server.clear(token);
        server.clear("/admin/paymentws/not-received-food");
        // With the overrides cleared the same report succeeds, and its dialog must close on
        // success too.
        single.findViewById(R.id.btn_foodNotDelivered).performClick();
        await("the report", () -> texts(single).contains("در حال پیگیری سفارش شما") && noDialogUp());
    }

    @Test
    public void theActiveOrdersListEndsItsWaitOnAnErrorOrARefusedToken() {
        JsonObject user = logIn(server, "09120000000");
        saveActiveOrder(order(server, user, "2"));
        saveActiveOrder(order(server, user, "2"));
        // The list loads through my-orders, and a 500 there must still end its wait.
        server.override("/admin/paymentws/my-orders", 500, null);
        launch();
        ActiveOrdersActivity list = next(ActiveOrdersActivity.class);
        await("the wait to end", () -> server.calls("/admin/paymentws/my-orders") == 1 && noDialogUp());

        server.clear("/admin/paymentws/my-orders");
        launch();
        // The second launch is used only to capture the intent it starts. That intent is then
        // built into a fresh list with a refused token renewal in force.
        Intent again = nextStartedIntent();
        server.expireTokens();
        server.override("/admin/restaurantws/get-jwt-token", 200, "{\"status\":0,\"message\":\"x\"}");
        Robolectric.buildActivity(ActiveOrdersActivity.class, again).setup();
        await("the message", () -> ShadowToast.showedToast(list.getString(R.string.internetConnection)) && noDialogUp());
    }
}
