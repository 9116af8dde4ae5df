/*
 * Abstract base fragment that subclasses complete with the scrollable library's vertical-scroll
 * check and fling-over callback.
 */
package com.zaldefen.zanjanfood.ShowResturant;

@SuppressWarnings("NullableProblems")
public abstract class ScrollableFragment extends ViewFinderFragment implements ru.noties.scrollable.CanScrollVerticallyDelegate, ru.noties.scrollable.OnFlingOverListener {

}
