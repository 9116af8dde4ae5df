// Stand-in for ru.noties.scrollable.OnScrollChangedListener (the Scrollable library), because that
// library is not served here.
package ru.noties.scrollable;

public interface OnScrollChangedListener {

    void onScrollChanged(int y, int oldY, int maxY);
}
