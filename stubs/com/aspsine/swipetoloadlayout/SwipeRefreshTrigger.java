/* Stand-in for the swipe-to-load library (com.aspsine.swipetoloadlayout): a small working
 * replacement with only the members this app calls. */
package com.aspsine.swipetoloadlayout;

/**
 * Marks the header child of a SwipeToLoadLayout; onRefresh is called when the refresh starts.
 */
public interface SwipeRefreshTrigger {
    void onRefresh();
}
