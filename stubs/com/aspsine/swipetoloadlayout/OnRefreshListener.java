/* Stand-in for the swipe-to-load library (com.aspsine.swipetoloadlayout): a small working
 * replacement with only the members this app calls. */
package com.aspsine.swipetoloadlayout;

/**
 * Told by SwipeToLoadLayout that a refresh has started (pull-down released or setRefreshing(true)).
 */
public interface OnRefreshListener {
    void onRefresh();
}
