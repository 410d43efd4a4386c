package com.sollavo.business.recycler.swipe;

/**
 * An item of a list row's swipe menu, which SwipeItemListener is told of when it is tapped.
 */
public class SwipeItem {
}
