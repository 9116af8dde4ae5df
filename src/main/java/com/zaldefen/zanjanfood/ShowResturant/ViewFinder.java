/*
 * Finds a view by id and casts it, unchecked, to whatever type the caller assigns it to.
 */
package com.zaldefen.zanjanfood.ShowResturant;

import android.view.View;

public class ViewFinder {
    @SuppressWarnings("unchecked")
    public static <V extends View> V findView(View view, int idRes) {
        return (V) view.findViewById(idRes);
    }
}
