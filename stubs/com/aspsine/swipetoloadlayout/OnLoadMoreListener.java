/* Stand-in for the swipe-to-load library (com.aspsine.swipetoloadlayout): a small working
 * replacement with only the members this app calls. */
package com.aspsine.swipetoloadlayout;

/**
 * Told by SwipeToLoadLayout that loading more has started (pull-up released or setLoadingMore(true)).
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
