/* Stand-in for the swipe-to-load library (com.aspsine.swipetoloadlayout): a small working
 * replacement with only the members this app calls. */
package com.aspsine.swipetoloadlayout;

/**
 * Marks the footer child of a SwipeToLoadLayout; onLoadMore is called when loading more starts.
 */
public interface SwipeLoadMoreTrigger {
    void onLoadMore();
}
