/*
 * Robolectric tests of the news screen that the restaurant list's news button opens, run against
 * the test server inherited from AppTest. One test checks the listed titles and the item screen a
 * row opens; the others check that the wait dialog closes after a failed request, a failed or
 * refused token renewal, or when the screen is left before any reply.
 */
package com.zaldefen.zanjanfood.news;

import static com.zaldefen.zanjanfood.AppHarness.await;
import static com.zaldefen.zanjanfood.AppHarness.next;
import static com.zaldefen.zanjanfood.AppHarness.nextController;
import static com.zaldefen.zanjanfood.AppHarness.openRestaurantList;
import static com.zaldefen.zanjanfood.AppHarness.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.zaldefen.zanjanfood.AppTest;
import com.zaldefen.zanjanfood.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsTest extends AppTest {

    /**
     * Returns the row texts in list order; it first waits for an adapter, because the news arrive
     * asynchronously and reading any earlier would find no rows.
     */
    private static List<String> titles(NewsList news) {
        ListView list = news.findViewById(R.id.search_listview);
        await("the news", () -> list.getAdapter() != null);
        // Makes Robolectric create the row views, so that texts has children to read.
        shadowOf(list).populateItems();
        return texts(list);
    }

    @Test
    public void theNewsButtonListsTheNewestNewsAndARowOpensItsTitleAndText() {
        openRestaurantList().getView().findViewById(R.id.ib_news).performClick();
        NewsList news = next(NewsList.class);
        List<String> titles = titles(news);
        // Exactly ten rows are expected, and the first two must come in this order.
        assertEquals(10, titles.size());
        assertEquals(Arrays.asList("نسخه جدید", "شهر ابهر"), titles.subList(0, 2));

        // Clicks the second row (position 1), so the item screen must show that row's title and
        // text.
        shadowOf((ListView) news.findViewById(R.id.search_listview)).performItemClick(1);
        ShowNewsActivity item = next(ShowNewsActivity.class);
        assertEquals("شهر ابهر", ((android.widget.TextView) item.findViewById(R.id.tv_newsTitle)).getText().toString());
        assertEquals("سرویس در ابهر نیز در دسترس است.", ((android.widget.TextView) item.findViewById(R.id.tv_newsContent)).getText().toString());
    }

    @Test
    public void anErrorOrAFailedOrRefusedTokenRenewalClosesTheWaitDialog() {
        android.support.v4.app.Fragment list = openRestaurantList();
        server.override("/admin/restaurantws/news", 500, null);
        list.getView().findViewById(R.id.ib_news).performClick();
        NewsList failed = next(NewsList.class);
        await("no wait dialog after the error", () -> !failed.progressDialog.isShowing());
        server.clear("/admin/restaurantws/news");

        // A null entry is served as status 0 with no body, the other as a 200 reply whose status
        // field is 0; each must end with the dialog closed.
        String[] renewals = {null, "{\"status\":0,\"message\":\"x\"}"};
        for (String answer : renewals) {
            server.expireTokens();
            server.override("/admin/restaurantws/get-jwt-token", answer == null ? 0 : 200, answer);
            // Counting renewal calls before the click lets the next wait prove that a renewal was
            // really attempted, not merely that the dialog closed.
            int before = server.calls("/admin/restaurantws/get-jwt-token");
            list.getView().findViewById(R.id.ib_news).performClick();
            NewsList news = next(NewsList.class);
            await("the renewal", () -> server.calls("/admin/restaurantws/get-jwt-token") > before);
            await("no wait dialog after the renewal " + answer, () -> !news.progressDialog.isShowing());
            server.clear("/admin/restaurantws/get-jwt-token");
        }
    }

    /** The news are left (back, or a rotation) before the server answers. */
    @Test
    public void leavingTheNewsWhileTheyLoadClosesTheWaitDialog() throws Exception {
        android.support.v4.app.Fragment list = openRestaurantList();
        // Port 0 binds a free local port on which nothing answers, so the news request is still
        // pending while the screen is torn down.
        try (java.net.ServerSocket silent = new java.net.ServerSocket(0)) {
            com.zaldefen.zanjanfood.splash.SplashActivity.baseUrl = "http://127.0.0.1:" + silent.getLocalPort();
            list.getView().findViewById(R.id.ib_news).performClick();
            org.robolectric.android.controller.ActivityController<NewsList> news = nextController(NewsList.class);
            assertTrue(news.get().progressDialog.isShowing());
            // Pausing, stopping and destroying the activity is what leaving it does; the dialog
            // must be hidden as soon as this returns.
            news.pause().stop().destroy();
            assertFalse(news.get().progressDialog.isShowing());
        }
    }

    @Test
    public void anExpiredTokenIsRenewedAndTheNewsStillLoad() {
        android.support.v4.app.Fragment list = openRestaurantList();
        // With the tokens expired, the news request has to pass through a renewal before the first
        // title can load.
        server.expireTokens();
        list.getView().findViewById(R.id.ib_news).performClick();
        assertEquals("نسخه جدید", titles(next(NewsList.class)).get(0));
    }
}
