/*
 * Drives the restaurant info screen, which the restaurant page opens from its info and reviews
 * labels. The info tab shows the address, weekly hours, fees, areas, photos and a map marker. The
 * reviews tab shows the rating and comment cards with replies, and loads a second page when its
 * ScrollViewExt reaches the bottom. Reviews are posted through SetReviewActivity. The tests also
 * cover how loading and posting behave when the test server fails, gives no answer or expires
 * tokens. open waits for a known text because the screen fills in asynchronously. Each
 * server.override applies to one path until server.clear restores the normal answer.
 */
package com.zaldefen.zanjanfood.ShowResturant;

import static com.zaldefen.zanjanfood.AppHarness.await;
import static com.zaldefen.zanjanfood.AppHarness.awaitToast;
import static com.zaldefen.zanjanfood.AppHarness.logIn;
import static com.zaldefen.zanjanfood.AppHarness.next;
import static com.zaldefen.zanjanfood.AppHarness.nextController;
import static com.zaldefen.zanjanfood.AppHarness.nextStartedIntent;
import static com.zaldefen.zanjanfood.AppHarness.openRestaurant;
import static com.zaldefen.zanjanfood.AppHarness.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.gson.JsonArray;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.zaldefen.zanjanfood.MainMenu.FirstGlobalMenuActivity;
import com.zaldefen.zanjanfood.Maps.MapActivity;
import com.zaldefen.zanjanfood.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InfoAndReviewsTest extends RestaurantScreens {

    /**
     * DAYS and DAY_NAMES list the same seven days in the same order, so index i of the hours array
     * pairs with index i of the labels array.
     */
    private static final int[] DAYS = {R.id.tv_shanbe, R.id.tv_1shanbe, R.id.tv_2shanbe, R.id.tv_3shanbe,
            R.id.tv_4shanbe, R.id.tv_5shanbe, R.id.tv_jomee};
    private static final int[] DAY_NAMES = {R.id.lbl_shanbe, R.id.lbl_1shanbe, R.id.lbl_2shanbe, R.id.lbl_3shanbe,
            R.id.lbl_4shanbe, R.id.lbl_5shanbe, R.id.lbl_jomee};

    /**
     * Clicks the given label on the restaurant page, takes the info activity it started, and waits
     * until shown appears among that activity's texts.
     */
    private static ResturantInfoBaseActivity open(ShowResturantActivity page, int id, String shown) {
        page.findViewById(id).performClick();
        ResturantInfoBaseActivity info = next(ResturantInfoBaseActivity.class);
        await(shown, () -> texts(info).contains(shown));
        return info;
    }

    @Test
    public void theInfoTabShowsAddressHoursPricesAreasPhotosAndTheMap() {
        ShowResturantActivity page = openRestaurant(RESTAURANT, BAGH);
        ResturantInfoBaseActivity info = open(page, R.id.tv_resturantInfo, "زنجان، خیابان امام، نبش کوچه گلها");
        assertTrue(texts(info).containsAll(Arrays.asList("(سبزه میدان)", "اکنون سفارش پذیرفته می شود", "بسته به آدرس",
                "2000 تومان", "30000 تومان", "45 دقیقه", "اعتمادیه، کوی فرهنگ، سبزه میدان، زینبیه")));
        // Exactly one day label is drawn in primary_text colour, which marks today. That day's
        // hours must be what tv_openHours repeats after its prefix.
        List<String> today = new ArrayList<>();
        int marked = info.getResources().getColor(R.color.primary_text);
        for (int day = 0; day < 7; day++) {
            TextView hours = info.findViewById(DAYS[day]);
            // In this data every day has the same 18:30 to 23:30 window, so the loop checks all
            // seven days against it.
            assertTrue(hours.getText().toString().contains("از 18:30 تا 23:30"));
            if (((TextView) info.findViewById(DAY_NAMES[day])).getCurrentTextColor() == marked) today.add(hours.getText().toString());
        }
        assertEquals(1, today.size());
        assertEquals("زمان ثبت سفارش امروز: " + today.get(0), text(info, R.id.tv_openHours));
        for (int photo : new int[] {R.id.iv_photo1, R.id.iv_photo2, R.id.iv_photo3, R.id.iv_photo4, R.id.lbl_seeAllPhotos})
            assertEquals(View.VISIBLE, info.findViewById(photo).getVisibility());

        info.findViewById(R.id.lbl_seeAllPhotos).performClick();
        assertEquals(PhotoPagerRestaurantActivity.class.getName(), nextStartedIntent().getComponent().getClassName());
        info.findViewById(R.id.btn_seeOnMap).performClick();
        MapActivity map = next(MapActivity.class);
        // The map arrives through getMapAsync's callback, so its markers are copied into a list
        // and the test waits until the list fills.
        List<Marker> markers = new ArrayList<>();
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.mapView))
                .getMapAsync((GoogleMap ready) -> markers.addAll(ready.getMarkers()));
        await("the marker", () -> !markers.isEmpty());
        // The marker sits at the restaurant's coordinates, compared within 1e-9, and carries the
        // restaurant's name as its title.
        assertEquals(36.6745, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(48.487, markers.get(0).getPosition().longitude, 1e-9);
        assertEquals(BAGH, markers.get(0).getTitle());
    }

    @Test
    public void theReviewsTabShowsTheRatingTheCommentsWithRepliesAndLoadsMoreAtTheBottom() {
        ShowResturantActivity page = openRestaurant(RESTAURANT, BAGH);
        ResturantInfoBaseActivity info = open(page, R.id.tv_reviews, "کباب عالی بود");
        assertEquals("4.1", text(info, R.id.tv_rate));
        assertEquals("بر اساس میانگین 7 نظر", text(info, R.id.lbl_reviewsSubTitle));
        LinearLayout cards = info.findViewById(R.id.ll_allComments);
        // Five comments, two of them with the restaurant's reply under them.
        assertEquals(7, cards.getChildCount());
        assertTrue(texts(cards.getChildAt(0)).containsAll(Arrays.asList("علی رضایی", "5.0", "کباب عالی بود")));
        assertTrue(texts(cards.getChildAt(1)).containsAll(Arrays.asList(BAGH + " ", "نوش جان")));

        ScrollViewExt scroll = info.findViewById(R.id.sv_comments);
        // Scrolling can only reach a new bottom once the content is taller than the viewport, so
        // the test first waits for layout.
        await("the laid out comments", () -> scroll.getChildAt(0).getBottom() > scroll.getHeight());
        // Scrolls until the last child's bottom meets the viewport's bottom, which loads two more
        // cards and takes the count from 7 to 9.
        scroll.scrollTo(0, scroll.getChildAt(scroll.getChildCount() - 1).getBottom() - scroll.getHeight());
        await("the second page", () -> cards.getChildCount() == 9);
        assertTrue(texts(cards).containsAll(Arrays.asList("قیمت مناسب", "همیشه از اینجا سفارش می دهم")));
    }

    @Test
    public void aReviewNeedsALogInAndATextThenItIsPostedAndShownAmongTheComments() {
        ShowResturantActivity page = openRestaurant(RESTAURANT, BAGH);
        ResturantInfoBaseActivity info = open(page, R.id.tv_reviews, "کباب عالی بود");
        info.findViewById(R.id.btn_addReview).performClick();
        SetReviewActivity write = next(SetReviewActivity.class);
        // Without a log-in, sending is refused with a toast.
        write.findViewById(R.id.btn_setReview).performClick();
        assertEquals("برای ثبت نظر، ابتدا وارد حساب کاربری خود شوید", toast());

        // After logging in, the old write screen is finished and a fresh one is opened from the
        // same button.
        logIn(server, "09121234567");
        write.finish();
        info.findViewById(R.id.btn_addReview).performClick();
        write = next(SetReviewActivity.class);
        write.findViewById(R.id.btn_setReview).performClick();
        // Once the user is logged in, an empty text is refused instead.
        assertEquals("لطفاً نظر خود را وارد نمایید", toast());
        // The tv_7 choice sets the shown rating to 3.5, and the new card later shows the same
        // value.
        write.findViewById(R.id.tv_7).performClick();
        assertEquals("3.5", text(write, R.id.tv_yourPoll));
        ((EditText) write.findViewById(R.id.et_review)).setText("  غذا گرم رسید ");
        write.findViewById(R.id.btn_setReview).performClick();
        // A successful post returns to FirstGlobalMenuActivity, shows a toast and finishes the
        // write screen.
        FirstGlobalMenuActivity main = next(FirstGlobalMenuActivity.class);
        assertEquals("ثبت نظر شما با موفقیت انجام گرفت", toast());
        assertTrue(write.isFinishing());

        // Reopened from the main menu, the new review heads the list with the logged-in user's
        // name and rating, and the count under the rating rises from 7 to 8.
        ResturantInfoBaseActivity again = open(openRestaurant(main, RESTAURANT, BAGH), R.id.tv_reviews, "غذا گرم رسید");
        LinearLayout cards = again.findViewById(R.id.ll_allComments);
        assertTrue(texts(cards.getChildAt(0)).containsAll(Arrays.asList("سارا کریمی", "3.5", "غذا گرم رسید")));
        assertEquals("بر اساس میانگین 8 نظر", text(again, R.id.lbl_reviewsSubTitle));
    }

    /**
     * Scrolls to the top before the end, so each call changes the scroll position even if the view
     * already sat at the bottom; scrollTo to the same position reports no scroll change.
     */
    private static void toBottom(ResturantInfoBaseActivity info) {
        ScrollViewExt scroll = info.findViewById(R.id.sv_comments);
        await("the laid out comments", () -> scroll.getChildAt(0).getBottom() > scroll.getHeight());
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, scroll.getChildAt(scroll.getChildCount() - 1).getBottom() - scroll.getHeight());
    }

    /**
     * Counts comment cards and reply cards together, which gives 7 for the first page.
     */
    private static int cards(ResturantInfoBaseActivity info) {
        return ((LinearLayout) info.findViewById(R.id.ll_allComments)).getChildCount();
    }

    @Test
    public void aCommentWithAnEmptyReplyListShowsWithoutAReply() {
        // Giving the second comment an empty com_sub_comments array adds no reply card and leaves
        // the count at 7.
        answerInfo(data -> data.getAsJsonArray("comments").get(1).getAsJsonObject().add("com_sub_comments", new JsonArray()));
        ShowResturantActivity page = openRestaurant(RESTAURANT, BAGH);
        ResturantInfoBaseActivity info = open(page, R.id.tv_reviews, "کباب عالی بود");
        assertEquals(7, cards(info));
    }

    @Test
    public void thePageOfReviewsThatFailedOrMetAnExpiredTokenStillLoadsAndAnErrorClosesTheWaitDialog() {
        // Three rounds, each on a fresh info screen because the previous one already holds the
        // second page. First, an unanswered page shows the network toast and a retry after clear
        // still loads it. Second, expired tokens are renewed and the page loads with no wait
        // dialog left. Third, the test checks an HTTP 500, then a status 700 answer whose token
        // renewal is refused.
        String comments = "/admin/restaurantws/get-comments";
        ShowResturantActivity page = openRestaurant(RESTAURANT, BAGH);
        ResturantInfoBaseActivity info = open(page, R.id.tv_reviews, "کباب عالی بود");
        // A status of 0 with no body makes the server give no answer, as the comment in
        // RestaurantPageTest describes for the token path.
        server.override(comments, 0, null);
        toBottom(info);
        awaitToast(info.getString(R.string.internetConnection));
        server.clear(comments);
        toBottom(info);
        await("the second page", () -> cards(info) == 9);

        info.finish();
        ResturantInfoBaseActivity again = open(page, R.id.tv_reviews, "کباب عالی بود");
        server.expireTokens();
        toBottom(again);
        await("the second page", () -> cards(again) == 9);
        assertFalse(waitDialogShows());

        again.finish();
        ResturantInfoBaseActivity third = open(page, R.id.tv_reviews, "کباب عالی بود");
        server.override(comments, 500, null);
        toBottom(third);
        // After a 500, the wait dialog still closes.
        await("the wait dialog to close", () -> !waitDialogShows());
        server.override(comments, 200, "{\"status\":700}");
        server.override("/admin/restaurantws/get-jwt-token", 200, "{\"status\":0,\"message\":\"x\"}");
        // Resetting the toasts keeps awaitToast from matching the toast left by the first round.
        ShadowToast.reset();
        toBottom(third);
        awaitToast(third.getString(R.string.internetConnection));
        assertFalse(waitDialogShows());
        // The refused renewal ends with the network toast and leaves the first page's 7 cards
        // untouched.
        assertEquals(7, cards(third));
    }

    @Test
    public void theInfoTabShowsEachPhotoOnceAsTheRestaurantsGalleryDoesAlsoAfterTheScreenIsTurned() {
        // The gallery button on the page and the see-all label on the info tab must pass the same
        // number of images. After recreate the info tab must pass that number again, so a reload
        // does not append the photos a second time.
        ShowResturantActivity page = openRestaurant(RESTAURANT, BAGH);
        idle(500);
        page.findViewById(R.id.ib_restGallery).performClick();
        int gallery = nextStartedIntent().getParcelableArrayListExtra("resturanImageList").size();
        page.findViewById(R.id.tv_resturantInfo).performClick();
        ActivityController<ResturantInfoBaseActivity> info = nextController(ResturantInfoBaseActivity.class);
        await("the photos", () -> info.get().findViewById(R.id.lbl_seeAllPhotos).getVisibility() == View.VISIBLE);
        info.get().findViewById(R.id.lbl_seeAllPhotos).performClick();
        int photos = nextStartedIntent().getParcelableArrayListExtra("resturanImageList").size();
        assertEquals(gallery, photos);
        info.recreate();
        await("the photos again", () -> info.get().findViewById(R.id.lbl_seeAllPhotos).getVisibility() == View.VISIBLE);
        info.get().findViewById(R.id.lbl_seeAllPhotos).performClick();
        assertEquals(photos, nextStartedIntent().getParcelableArrayListExtra("resturanImageList").size());
    }

    @Test
    public void aRefusedReviewOrARefusedTokenRenewalEndsWithTheNetworkMessage() {
        String add = "/admin/restaurantws/add-comment";
        logIn(server, "09121234567");
        ResturantInfoBaseActivity info = open(openRestaurant(RESTAURANT, BAGH), R.id.tv_reviews, "کباب عالی بود");
        info.findViewById(R.id.btn_addReview).performClick();
        SetReviewActivity write = next(SetReviewActivity.class);
        ((EditText) write.findViewById(R.id.et_review)).setText("غذا سرد بود");
        server.override(add, 500, null);
        write.findViewById(R.id.btn_setReview).performClick();
        awaitToast(write.getString(R.string.internetConnection));
        assertFalse(waitDialogShows());

        server.clear(add);
        server.expireTokens();
        server.override("/admin/restaurantws/get-jwt-token", 200, "{\"status\":0,\"message\":\"x\"}");
        ShadowToast.reset();
        write.findViewById(R.id.btn_setReview).performClick();
        awaitToast(write.getString(R.string.internetConnection));
        // Waits half a second so that any repeat request would be counted. add-comment is called
        // exactly twice, once per press, so the refused renewal does not repeat the post.
        idle(500);
        assertEquals(2, server.calls(add));
        assertFalse(waitDialogShows());
    }
}
