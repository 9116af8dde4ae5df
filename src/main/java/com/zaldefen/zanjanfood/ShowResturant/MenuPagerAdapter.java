/*
 * Feeds a fragment pager from a list of title and factory pairs: the page count and the titles
 * come from the list, and each page's fragment is built by its factory on demand.
 */
package com.zaldefen.zanjanfood.ShowResturant;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

class MenuPagerAdapter extends FragmentPagerAdapter {

    private final List<PageInfo> pages;

    MenuPagerAdapter(FragmentManager fm, List<PageInfo> pages) {
        super(fm);
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages != null ? pages.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter keeps fragments it has already created in the FragmentManager, so
        // create runs only when no fragment exists yet for that position.
        return this.pages.get(position).factory.create();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.pages.get(position).title;
    }

    static interface PageFactory {
        Fragment create();
    }

    static class PageInfo {

        final String title;
        final PageFactory factory;

        PageInfo(String title, PageFactory factory) {
            this.title = title;
            this.factory = factory;
        }
    }

}
