/* Stand-in for the swipe-to-load library (com.aspsine.swipetoloadlayout): a small working
 * replacement with only the members this app calls. */
package com.aspsine.swipetoloadlayout;

/**
 * The steps a header or footer goes through, in this order: onPrepare when a pull starts (or a
 * refresh / load more is started from code), onSwipe while it is dragged, onRelease when it is let
 * go far enough, complete when the app ends the refresh / load more, onReset once it is hidden again
 * (also after a pull that was let go too early).
 */
public interface SwipeTrigger {
    void onPrepare();

    void onSwipe(int y, boolean isComplete);

    void onRelease();

    void complete();

    void onReset();
}
