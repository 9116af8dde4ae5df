/*
 * Callback set on a ScrollViewExt, given the new and previous scroll offsets.
 */
package com.zaldefen.zanjanfood.ShowResturant;

public interface ScrollViewListener {

    public void onScrollChanged(ScrollViewExt scrollView,
                                int x, int y, int oldx, int oldy);
}
