package com.zaldefen.zanjanfood.profile;

import static com.zaldefen.zanjanfood.AppHarness.await;
import static com.zaldefen.zanjanfood.AppHarness.launch;
import static com.zaldefen.zanjanfood.AppHarness.next;
import static com.zaldefen.zanjanfood.AppHarness.post;
import static com.zaldefen.zanjanfood.AppHarness.signUpAndLogIn;
import static com.zaldefen.zanjanfood.AppHarness.tapDrawerEntry;
import static com.zaldefen.zanjanfood.AppHarness.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.zaldefen.zanjanfood.AppTest;
import com.zaldefen.zanjanfood.MainMenu.FirstGlobalMenuActivity;
import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest extends AppTest {

    private static String text(ShowFactorActivity factor, int id) {
        return ((TextView) factor.findViewById(id)).getText().toString();
    }

    @Test
    public void myOrdersListsTheServersOrderWhoseInvoiceShowsItsLinesCostsDiscountsAndTotal() {
        launch();
        FirstGlobalMenuActivity main = next(FirstGlobalMenuActivity.class);
        signUpAndLogIn(server, main, "رضا", "حسینی", "09123334444");
        String customer = SplashActivity.prefs.getString("customer_id", null);
        String address = post(server, "/admin/restaurantws/add-address", "customer_id", customer,
                "address", "خیابان سعدی، پلاک ۴", "lat", "36.675", "lon", "48.49", "area_id", "3")
                .getAsJsonArray("data").get(0).getAsJsonObject().get("addr_id").getAsString();
        // Cash (type 2) at the first restaurant: 2 x 65000 + 1 x 10000, 10% off the restaurant,
        // code ZANJAN10 (id 1), delivery to area 3 at 4000, packaging 2000, tax 9%.
        String order = "{\"restaurant_id\":\"1\",\"customer_id\":\"" + customer + "\",\"address_id\":\"" + address
                + "\",\"description\":\"\",\"payment_type\":\"2\",\"product\":[{\"product_id\":\"101\",\"product_count\":\"2\"},"
                + "{\"product_id\":\"106\",\"product_count\":\"1\"}]}";
        String orderId = post(server, "/admin/paymentws/payment", "payment_type", order,
                "auth_token", SplashActivity.prefs.getString("auth_token", null), "discount_id", "1").get("message").getAsString();

        tapDrawerEntry(main, 0);
        next(ProfileActivity.class).findViewById(R.id.ib_ordersList).performClick();
        MyOrdersList orders = next(MyOrdersList.class);
        ListView list = orders.findViewById(R.id.lv_myOrders);
        await("the orders", () -> list.getChildCount() == 1);
        assertTrue(texts(list.getChildAt(0)).containsAll(Arrays.asList("1", "چلو کباب کوبیده", "رستوران سنتی باغ")));

        list.performItemClick(list.getChildAt(0), 0, 0);
        ShowFactorActivity factor = next(ShowFactorActivity.class);
        await("the invoice", () -> text(factor, R.id.tv_payable).equals("130740"));
        TableLayout lines = factor.findViewById(R.id.tl_foodDetails);
        assertEquals(1, Collections.frequency(texts(factor), "قیمت واحد"));
        assertEquals(Arrays.asList("130000", "65000", "2", "چلو کباب کوبیده"), texts(lines.getChildAt(1)));
        assertEquals(Arrays.asList("10000", "10000", "1", "دوغ محلی"), texts(lines.getChildAt(2)));
        assertEquals("140000", text(factor, R.id.tv_sum));
        assertEquals("4000", text(factor, R.id.tv_peykPrice));
        assertEquals("2000", text(factor, R.id.tv_packagingPrice));
        assertEquals("11340", text(factor, R.id.tv_tax));
        assertEquals("10 %\n(14000 تومان)", text(factor, R.id.tv_discount));
        assertEquals("12600 تومان", text(factor, R.id.tv_discountWithCode));
        assertEquals(orderId, text(factor, R.id.tv_codePeygiri));
        assertEquals("آدرس: خیابان سعدی، پلاک ۴", text(factor, R.id.lbl_address));
    }
}
