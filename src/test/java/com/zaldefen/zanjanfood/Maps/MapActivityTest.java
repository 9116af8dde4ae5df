/*
 * Drives the app from launch to the map screen and checks that the chosen restaurant is the map's
 * single titled marker. The path runs from the main menu grid to a category card, then a
 * restaurant row tapped with real touch events, the restaurant page, its info page and the map
 * button. Each hop takes the next started activity and waits for its views before acting on them.
 * The two helpers find a visible text view by its exact text and climb from it to the list row
 * that holds it.
 */
package com.zaldefen.zanjanfood.Maps;

import static com.zaldefen.zanjanfood.AppHarness.await;
import static com.zaldefen.zanjanfood.AppHarness.launch;
import static com.zaldefen.zanjanfood.AppHarness.next;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.zaldefen.zanjanfood.AppTest;
import com.zaldefen.zanjanfood.MainMenu.FirstGlobalMenuActivity;
import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.ShowResturant.ResturantInfoBaseActivity;
import com.zaldefen.zanjanfood.ShowResturant.ShowResturantActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest extends AppTest {

    /**
     * Depth-first search for a TextView whose text equals text exactly. A view that is not VISIBLE
     * returns null before its children are looked at, so a hidden parent hides its whole subtree.
     * The first match in child order wins, and null means none was found.
     */
    private static View shown(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Climbs parents until the direct parent is a RecyclerView, so the result is the row's item
     * view. A view with no RecyclerView above it runs out of parents and fails, so callers only
     * pass views found inside a list.
     */
    private static View rowOf(View view) {
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    @Test
    public void seeOnMapShowsTheRestaurantAsATitledMarker() {
        launch();
        FirstGlobalMenuActivity main = next(FirstGlobalMenuActivity.class);
        RecyclerView grid = main.findViewById(R.id.recycler_view);
        await("the categories", () -> grid.getChildCount() > 0);
        // Child 1 is the second card in the grid, clicked through its cv_cat view.
        grid.getChildAt(1).findViewById(R.id.cv_cat).performClick();
        // The second fast-food restaurant, which has no comments yet: the reviews tab beside the
        // map button does not open on a comment without a reply.
        View[] name = new View[1];
        // The one-slot array lets the lambda hand the found view out, because a captured local
        // must be effectively final. The first restaurant's name showing marks that the list has
        // loaded.
        await("the restaurants", () -> (name[0] = shown(main.getWindow().getDecorView(), "پیتزا ناپل")) != null);
        // The list is found from its first row's text rather than by an id.
        RecyclerView list = (RecyclerView) rowOf(name[0]).getParent();
        // Scrolling to position 1 gets the second row bound and laid out before the tree is
        // searched for its name.
        list.scrollToPosition(1);
        await("the restaurant", () -> (name[0] = shown(list, "برگر بیست و چهار")) != null);
        View row = rowOf(name[0]);
        long now = SystemClock.uptimeMillis();
        // getLeft and getTop are relative to the list, so x and y are the row's centre in the
        // list's own coordinates. For example, a row with left 0, width 400, top 300 and height
        // 120 is tapped at 200, 360.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        // A down and an up 50 ms apart at the same point reach the list's item touch handling as a
        // tap, so a listener driven by touch events gets them, unlike a plain performClick.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShowResturantActivity restaurant = next(ShowResturantActivity.class);
        await("the restaurant page", () -> restaurant.findViewById(R.id.tv_resturantInfo) != null
                && restaurant.findViewById(R.id.tv_resturantInfo).isShown());
        restaurant.findViewById(R.id.tv_resturantInfo).performClick();
        ResturantInfoBaseActivity info = next(ResturantInfoBaseActivity.class);
        await("the map button", () -> info.findViewById(R.id.btn_seeOnMap) != null);
        info.findViewById(R.id.btn_seeOnMap).performClick();
        MapActivity map = next(MapActivity.class);
        GoogleMap[] shownMap = new GoogleMap[1];
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.mapView)).getMapAsync(m -> shownMap[0] = m);
        // The wait needs exactly one marker: the map must show this restaurant alone.
        await("the marker", () -> shownMap[0] != null && shownMap[0].getMarkers().size() == 1);
        Marker marker = shownMap[0].getMarkers().get(0);
        assertEquals("برگر بیست و چهار", marker.getTitle());
        // Latitude and longitude are compared to within 1e-9 degrees, so they must match exactly.
        // The camera target's latitude equalling the marker's shows the camera was moved onto the
        // marker.
        assertEquals(36.6610, marker.getPosition().latitude, 1e-9);
        assertEquals(48.4920, marker.getPosition().longitude, 1e-9);
        assertEquals(36.6610, shownMap[0].getCameraPosition().target.latitude, 1e-9);
    }
}
