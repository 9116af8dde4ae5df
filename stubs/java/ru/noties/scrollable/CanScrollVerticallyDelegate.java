// Stand-in for ru.noties.scrollable.CanScrollVerticallyDelegate (the Scrollable library), because
// that library is not served here.
package ru.noties.scrollable;

public interface CanScrollVerticallyDelegate {

    /** As View.canScrollVertically: a negative direction asks about scrolling up. */
    boolean canScrollVertically(int direction);
}
