/*
 * Typed view-lookup helpers for fragments: findView searches the fragment's own view, and
 * findChildView searches any given parent.
 */
package com.zaldefen.zanjanfood.ShowResturant;

import android.view.View;

public abstract class ViewFinderFragment extends android.support.v4.app.Fragment {
    /**
     * Returns null for a null parent instead of throwing; the cast is unchecked, so a wrong type
     * fails only where the caller uses the result.
     */
    protected <V extends View> V findChildView(View parent, int id) {
        if (parent == null)
            return null;
        return (V) parent.findViewById(id);
    }

    /**
     * Searches under getView(); null when getView() returns null.
     */
    protected <V extends View> V findView(int id) {
        return findChildView(getView(), id);
    }
}
