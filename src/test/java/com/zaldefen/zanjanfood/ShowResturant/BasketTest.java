/*
 * Exercises the restaurant screen's basket under Robolectric. Pressing a product card's plus and
 * minus buttons changes its count, the static ShowResturantActivity.selectedFoods list and the
 * bottom bar's two totals. Clicking the bar either starts the checkout with the basket or refuses
 * with a toast. Every test opens the screen through openRestaurant and finds product cards by menu
 * tab and product name with the product, press and text helpers inherited from RestaurantScreens.
 * selectedFoods is static state on the activity class, so the tests read it directly to see what
 * the basket holds.
 */
package com.zaldefen.zanjanfood.ShowResturant;

import static com.zaldefen.zanjanfood.AppHarness.await;
import static com.zaldefen.zanjanfood.AppHarness.next;
import static com.zaldefen.zanjanfood.AppHarness.nextStartedIntent;
import static com.zaldefen.zanjanfood.AppHarness.openRestaurant;
import static com.zaldefen.zanjanfood.AppHarness.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldefen.zanjanfood.BillingAndPaying.BillingAndPayingBaseActivity;
import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.models.Datum;
import com.zaldefen.zanjanfood.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

public class BasketTest extends RestaurantScreens {

    /**
     * Reads the tv_counts text on the named product's card in the named menu tab as a String, so
     * it compares directly with "0" or "1".
     */
    private static String count(ShowResturantActivity page, String menu, String name) {
        return String.valueOf(((TextView) product(page, menu, name).findViewById(R.id.tv_counts)).getText());
    }

    private static int barVisibility(ShowResturantActivity page) {
        return page.findViewById(R.id.ll_bottomBar).getVisibility();
    }

    @Test
    public void plusAndMinusUpdateTheCountsAndTheBarWhoseTotalOpensTheCheckout() {
        ShowResturantActivity page = openRestaurant(RESTAURANT, BAGH);
        press(page, "کباب", "چلو جوجه کباب", R.id.btn_inc);
        assertEquals("1", count(page, "کباب", "چلو جوجه کباب"));
        assertEquals(View.VISIBLE, barVisibility(page));
        // 70000 less its own 10 %, then the restaurant's 10 % off the sum.
        assertEquals("63000 تومان", text(page, R.id.tv_buySum));
        assertEquals("56700 تومان", text(page, R.id.tv_buySum_withOff));
        // The second kebab product adds its shown 65000, giving 63000 + 65000 = 128000, and the
        // restaurant's 10 % off leaves 115200.
        press(page, "کباب", "چلو کباب کوبیده", R.id.btn_inc);
        assertEquals("128000 تومان", text(page, R.id.tv_buySum));
        assertEquals("115200 تومان", text(page, R.id.tv_buySum_withOff));
        // Removing the first product takes its count back to 0 and leaves only 65000, of which 90
        // % is 58500.
        press(page, "کباب", "چلو جوجه کباب", R.id.btn_dec);
        assertEquals("0", count(page, "کباب", "چلو جوجه کباب"));
        assertEquals("65000 تومان", text(page, R.id.tv_buySum));
        assertEquals("58500 تومان", text(page, R.id.tv_buySum_withOff));

        // With 65000 in the basket, above the 30000 minimum seen in the next test, a click on the
        // bar starts the checkout instead of refusing.
        page.findViewById(R.id.ll_bottomBar).performClick();
        Intent checkout = nextStartedIntent();
        assertEquals(BillingAndPayingBaseActivity.class.getName(), checkout.getComponent().getClassName());
        // The basket reaches the checkout as a parcelable Datum list under "datumListForBasket".
        // Its first entry carries restaurant id "1", while selectedFoods still holds the one
        // remaining product, id 101.
        ArrayList<Datum> basket = checkout.getParcelableArrayListExtra("datumListForBasket");
        assertEquals("1", basket.get(0).getResId());
        assertEquals(1, ShowResturantActivity.selectedFoods.size());
        assertEquals("101", ShowResturantActivity.selectedFoods.get(0).getProdId());

        // Taking out the last product empties selectedFoods and hides the bar with INVISIBLE
        // rather than GONE.
        press(page, "کباب", "چلو کباب کوبیده", R.id.btn_dec);
        assertTrue(ShowResturantActivity.selectedFoods.isEmpty());
        assertEquals(View.INVISIBLE, barVisibility(page));
    }

    @Test
    public void outOfStockExpiredAndUnderTheMinimumShowTheirMessages() {
        ShowResturantActivity page = openRestaurant(RESTAURANT, BAGH);
        // Out-of-stock and expired products answer plus with a toast and keep their count at 0.
        press(page, "خورش", "چلو خورش قورمه سبزی", R.id.btn_inc);
        assertEquals("در حال حاضر این محصول موجود نمی باشد", toast());
        assertEquals("0", count(page, "خورش", "چلو خورش قورمه سبزی"));
        press(page, "نوشیدنی", "نوشابه", R.id.btn_inc);
        assertEquals("تاریخ انقضای این محصول گذشته است", toast());
        assertEquals("0", count(page, "نوشیدنی", "نوشابه"));

        // A 10000 order is under the 30000 minimum, so the bar click only shows a toast: no
        // activity starts and the item stays in selectedFoods.
        press(page, "نوشیدنی", "دوغ محلی", R.id.btn_inc);
        assertEquals("10000 تومان", text(page, R.id.tv_buySum));
        page.findViewById(R.id.ll_bottomBar).performClick();
        assertEquals("حداقل سفارش 30000 تومان است", toast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(1, ShowResturantActivity.selectedFoods.size());
    }

    @Test
    public void aClosedRestaurantAnswersPlusWithItsHoursForToday() {
        ShowResturantActivity page = openRestaurant("فست فود", "برگر بیست و چهار");
        assertEquals("خارج از زمان سفارش", text(page, R.id.tv_acceptOrder));
        press(page, "برگر", "دبل برگر", R.id.btn_inc);
        // On a closed restaurant, plus opens a dialog fragment found by the tag "string", whose
        // message begins with today's order hours. Nothing enters the basket and the bar stays
        // hidden.
        Dialog hours = dialog(page, "string").getDialog();
        assertEquals("خارج از زمان سفارش", String.valueOf(((TextView) hours.findViewById(R.id.title)).getText()));
        assertTrue(String.valueOf(((TextView) hours.findViewById(R.id.message)).getText()).startsWith("زمان ثبت سفارش امروز "));
        assertEquals("0", count(page, "برگر", "دبل برگر"));
        assertTrue(ShowResturantActivity.selectedFoods.isEmpty());
        assertEquals(View.INVISIBLE, barVisibility(page));
    }

    @Test
    public void afterTheCheckoutOpensTheRestaurantsReviewsStillOpen() {
        ShowResturantActivity page = openRestaurant(RESTAURANT, BAGH);
        press(page, "کباب", "چلو کباب کوبیده", R.id.btn_inc);
        page.findViewById(R.id.ll_bottomBar).performClick();
        // The checkout intent is taken first, so that the next started activity read below is the
        // info screen.
        nextStartedIntent();
        page.findViewById(R.id.tv_reviews).performClick();
        ResturantInfoBaseActivity info = next(ResturantInfoBaseActivity.class);
        await("the reviews", () -> texts(info).contains("کباب عالی بود"));
    }

    @Test
    public void theCheckoutsNoteDialogKeepsATrimmedNoteAndRefusesABlankOne() {
        ShowResturantActivity page = openRestaurant(RESTAURANT, BAGH);
        press(page, "کباب", "چلو کباب کوبیده", R.id.btn_inc);
        page.findViewById(R.id.ll_bottomBar).performClick();
        BillingAndPayingBaseActivity checkout = next(BillingAndPayingBaseActivity.class);
        checkout.findViewById(R.id.tv_foodDescription).performClick();
        // The note dialog on the checkout is found by the tag "String", with a capital S unlike
        // the hours dialog.
        DialogFragment note = dialog(checkout, "String");
        idle(300);
        EditText field = note.getDialog().findViewById(R.id.et_tozihat);
        assertEquals("", field.getText().toString());
        // A note of spaces only is refused: the dialog stays open and "foodTozihat" keeps the
        // empty string.
        field.setText("   ");
        note.getDialog().findViewById(R.id.btn_save).performClick();
        assertTrue(note.getDialog().isShowing());
        assertEquals("", SplashActivity.prefs.getString("foodTozihat", null));
        // The padded note is stored trimmed, a toast confirms it and the dialog is dismissed, so
        // getDialog() returns null.
        field.setText("  بدون پیاز ");
        note.getDialog().findViewById(R.id.btn_save).performClick();
        idle(100);
        assertEquals("توضیحات شما ثبت شد", toast());
        assertEquals("بدون پیاز", SplashActivity.prefs.getString("foodTozihat", null));
        assertNull(note.getDialog());

        // Opening the dialog again prefills the field with the stored note.
        checkout.findViewById(R.id.tv_foodDescription).performClick();
        idle(100);
        DialogFragment again = dialog(checkout, "String");
        assertEquals("بدون پیاز", ((EditText) again.getDialog().findViewById(R.id.et_tozihat)).getText().toString());
    }
}
