// Stand-in for ru.noties.scrollable.OnFlingOverListener (the Scrollable library), because that
// library is not served here.
package ru.noties.scrollable;

public interface OnFlingOverListener {

    /** The rest of a fling once the header is gone: y pixels to scroll the content in duration ms. */
    void onFlingOver(int y, long duration);
}
