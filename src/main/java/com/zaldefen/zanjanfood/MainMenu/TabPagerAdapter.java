/*
 * Each TabItem pairs a tab title with the factory for its fragment, and getCount, getItem and
 * getPageTitle all index the same list, so pages and titles stay aligned. FragmentPagerAdapter
 * calls getItem only when the FragmentManager holds no fragment for a position, so a factory runs
 * once per position while that fragment is kept, not on every swipe.
 */
package com.zaldefen.zanjanfood.MainMenu;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Tabs come from a fixed TabItem list, and each tab's fragment is built by its own factory.
 */
class TabPagerAdapter extends FragmentPagerAdapter {

    private final List<TabItem> items;

    TabPagerAdapter(FragmentManager fm, List<TabItem> items) {
        super(fm);
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null item list is treated as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        return this.items.get(position).factory.create();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.items.get(position).title;
    }

    /**
     * Lets each tab create its fragment when the pager asks for it.
     */
    interface FragmentFactory {
        Fragment create();
    }

    static class TabItem {

        final String title;
        final FragmentFactory factory;

        TabItem(String title, FragmentFactory factory) {
            this.title = title;
            this.factory = factory;
        }
    }

}
