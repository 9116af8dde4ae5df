package com.zaldefen.zanjanfood.ShowResturant;

import android.view.View;

public abstract class ViewFinderFragment extends android.support.v4.app.j_2 {
    /**
     * Returns null instead of searching when parent is null.
     */
    protected <V extends View> V findChildView(View parent, int id) {
        if (parent == null)
            return null;
        return (V) parent.findViewById(id);
    }

    /**
     * Searches under B(); null when B() returns null.
     */
    protected <V extends View> V findView(int id) {
        return findChildView(B(), id);
    }
}
