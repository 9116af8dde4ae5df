/*
 * Shows the sub-menus of one menu as a two-column vertical staggered grid and sends item actions
 * to the host activity. The data comes from a MenuParcelable argument. onCreateView copies the
 * argument's fields into the fragment, and onViewCreated, which runs after it, hands them to the
 * adapter, so that order must hold. canScrollVertically and onFlingOver let an enclosing scroll
 * container ask whether the grid can scroll and pass scrolling on to it.
 */
package com.zaldefen.zanjanfood.ShowResturant;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.models.SubMenu;

import java.util.ArrayList;
import java.util.List;

public class FoodMenuListFragment extends ScrollableFragment {

    private int purchaseMode;
    RecyclerView recyclerView;
    private StaggeredGridLayoutManager layoutManager;
    Activity activity;
    List<SubMenu> subMenus;
    String restaurantId;
    String menuId;
    FoodMenuAdapter adapter;
    ItemActionListener listener;

    public FoodMenuListFragment() {
        new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads the menu under "tag"; a missing "tag" entry throws here. The listener is the
        // activity the fragment is in now, also after the fragment is restored into a new one.
        Bundle bundle = getArguments();
        MenuParcelable menuItem = bundle.getParcelable("tag");
        // The host activity must implement ItemActionListener; otherwise this cast throws
        // ClassCastException.
        listener = (ItemActionListener) getActivity();
        subMenus = new ArrayList<>();
        subMenus = menuItem.getMenus();
        activity = getActivity();
        restaurantId = menuItem.restaurantId;
        menuId = menuItem.menuId;
        purchaseMode = menuItem.purchaseMode;
        return inflater.inflate(R.layout.food_menu_fragment_list, container, false);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        final RecyclerView rv = recyclerView;
        // Until onViewCreated sets the list, this reports false in both directions, so the grid
        // counts as unable to scroll.
        return !(rv == null) && rv.canScrollVertically(direction);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        layoutManager =
                new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // If the adapter constructor throws, the exception is dropped and the grid stays without
        // an adapter, so it shows no items.
        try {
            adapter = new FoodMenuAdapter(activity, restaurantId, menuId, listener, subMenus, purchaseMode);
            recyclerView.setAdapter(adapter);
        } catch (Exception ignore) {

        }
    }

    @Override
    public void onFlingOver(int offset, long duration) {
        final RecyclerView rv = recyclerView;
        if (rv != null) {
            // The duration is narrowed to int for smoothScrollBy, and the call is skipped until
            // the list exists.
            rv.smoothScrollBy(offset, (int) duration);
        }
    }
}
