/* Stand-in for the swipe-to-load library (com.aspsine.swipetoloadlayout): a small working
 * replacement with only the members this app calls. */
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A container of up to three children told apart by type: the header (a SwipeRefreshTrigger) sits
 * above the target, the footer (a SwipeLoadMoreTrigger) below it, and the remaining child (the
 * target) fills the layout. Pulling down while the target is at its top shows the header and, once
 * pulled past the header's height, starts a refresh; pulling up at the bottom does the same with the
 * footer and load more. A drag only starts when the matching listener is set.
 */
public class SwipeToLoadLayout extends ViewGroup {

    private static final int STATUS_IDLE = 0;
    private static final int STATUS_DRAG_REFRESH = 1;
    private static final int STATUS_DRAG_LOAD_MORE = 2;
    private static final int STATUS_REFRESHING = 3;
    private static final int STATUS_LOADING_MORE = 4;
    /** complete() was called; the header or footer stays shown until onReset. */
    private static final int STATUS_COMPLETING = 5;

    /** How long the footer stays shown after setLoadingMore(false) (the app sets no delay for it). */
    private static final int LOAD_MORE_COMPLETE_DELAY = 300;
    /** A finger move counts as this much pull (so the pull lags behind the finger). */
    private static final float DRAG_RATE = 0.5f;

    private View mHeader;
    private View mTarget;
    private View mFooter;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private int mRefreshCompleteDelayDuration = 300;
    private int mStatus = STATUS_IDLE;
    /** How far the target is moved down (header shown, > 0) or up (footer shown, < 0). */
    private int mOffset;
    private float mDownY;
    private final int mTouchSlop;
    /** Pull needed to start when the header or footer has no height. */
    private final int mDefaultTriggerOffset;

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDefaultTriggerOffset = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public void setRefreshHeaderView(View view) {
        mHeader = view;
    }

    public void setLoadMoreFooterView(View view) {
        mFooter = view;
    }

    /** Milliseconds between complete() and hiding the header (and onReset). */
    public void setRefreshCompleteDelayDuration(int duration) {
        mRefreshCompleteDelayDuration = duration;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public boolean isRefreshing() {
        return mStatus == STATUS_REFRESHING;
    }

    public boolean isLoadingMore() {
        return mStatus == STATUS_LOADING_MORE;
    }

    /** true starts a refresh as a released pull would; false ends a running one. */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            if (mStatus == STATUS_IDLE && mHeader != null) {
                trigger(mHeader).onPrepare();
                startRefresh();
            }
        } else if (mStatus == STATUS_REFRESHING) {
            mStatus = STATUS_COMPLETING;
            trigger(mHeader).complete();
            resetLater(mHeader, mRefreshCompleteDelayDuration);
        }
    }

    /** true starts loading more as a released pull would; false ends a running one. */
    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore) {
            if (mStatus == STATUS_IDLE && mFooter != null) {
                trigger(mFooter).onPrepare();
                startLoadMore();
            }
        } else if (mStatus == STATUS_LOADING_MORE) {
            mStatus = STATUS_COMPLETING;
            trigger(mFooter).complete();
            resetLater(mFooter, LOAD_MORE_COMPLETE_DELAY);
        }
    }

    private void startRefresh() {
        trigger(mHeader).onRelease();
        mStatus = STATUS_REFRESHING;
        setOffset(mHeader.getMeasuredHeight());
        ((SwipeRefreshTrigger) mHeader).onRefresh();
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
    }

    private void startLoadMore() {
        trigger(mFooter).onRelease();
        mStatus = STATUS_LOADING_MORE;
        setOffset(-mFooter.getMeasuredHeight());
        ((SwipeLoadMoreTrigger) mFooter).onLoadMore();
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore();
        }
    }

    private void resetLater(final View triggerView, int delay) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                reset(triggerView);
            }
        }, delay);
    }

    private void reset(View triggerView) {
        setOffset(0);
        mStatus = STATUS_IDLE;
        trigger(triggerView).onReset();
    }

    private static SwipeTrigger trigger(View view) {
        return (SwipeTrigger) view;
    }

    private int triggerOffset(View view) {
        return view.getMeasuredHeight() > 0 ? view.getMeasuredHeight() : mDefaultTriggerOffset;
    }

    // ---- touch: a simple vertical drag with a threshold ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                return startDrag(ev.getY() - mDownY);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                startDrag(dy);
                if (mStatus == STATUS_DRAG_REFRESH) {
                    setOffset(Math.max(0, (int) (dy * DRAG_RATE)));
                    trigger(mHeader).onSwipe(mOffset, false);
                } else if (mStatus == STATUS_DRAG_LOAD_MORE) {
                    setOffset(Math.min(0, (int) (dy * DRAG_RATE)));
                    trigger(mFooter).onSwipe(mOffset, false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mStatus == STATUS_DRAG_REFRESH) {
                    if (mOffset >= triggerOffset(mHeader)) {
                        startRefresh();
                    } else {
                        reset(mHeader);
                    }
                } else if (mStatus == STATUS_DRAG_LOAD_MORE) {
                    if (-mOffset >= triggerOffset(mFooter)) {
                        startLoadMore();
                    } else {
                        reset(mFooter);
                    }
                }
                break;
        }
        return true;
    }

    /** Starts a pull when idle, moved past the touch slop and the target cannot scroll that way. */
    private boolean startDrag(float dy) {
        if (mStatus != STATUS_IDLE) {
            return mStatus == STATUS_DRAG_REFRESH || mStatus == STATUS_DRAG_LOAD_MORE;
        }
        if (dy > mTouchSlop && mHeader != null && mRefreshListener != null
                && (mTarget == null || !mTarget.canScrollVertically(-1))) {
            mStatus = STATUS_DRAG_REFRESH;
            trigger(mHeader).onPrepare();
            return true;
        }
        if (dy < -mTouchSlop && mFooter != null && mLoadMoreListener != null
                && (mTarget == null || !mTarget.canScrollVertically(1))) {
            mStatus = STATUS_DRAG_LOAD_MORE;
            trigger(mFooter).onPrepare();
            return true;
        }
        return false;
    }

    // ---- measure and layout: header above the target, footer below, target fills ----

    /** Header and footer by type (unless set already), the first other child is the target. */
    private void findChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof SwipeRefreshTrigger) {
                if (mHeader == null) {
                    mHeader = child;
                }
            } else if (child instanceof SwipeLoadMoreTrigger) {
                if (mFooter == null) {
                    mFooter = child;
                }
            } else if (mTarget == null) {
                mTarget = child;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mTarget == null) {
            findChildren();
        }
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int innerHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        int exactWidth = MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY);
        if (mTarget != null) {
            mTarget.measure(exactWidth, MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY));
        }
        measureTrigger(mHeader, exactWidth);
        measureTrigger(mFooter, exactWidth);
    }

    /** The header and footer take the layout's width and their own height. */
    private static void measureTrigger(View view, int widthSpec) {
        if (view != null) {
            view.measure(widthSpec, getChildMeasureSpec(
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, view.getLayoutParams().height));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();
    }

    private void setOffset(int offset) {
        mOffset = offset;
        layoutChildren();
        invalidate();
    }

    private void layoutChildren() {
        int left = getPaddingLeft();
        int right = getMeasuredWidth() - getPaddingRight();
        int top = getPaddingTop() + mOffset;
        int bottom = getMeasuredHeight() - getPaddingBottom() + mOffset;
        if (mHeader != null) {
            mHeader.layout(left, top - mHeader.getMeasuredHeight(), right, top);
        }
        if (mTarget != null) {
            mTarget.layout(left, top, right, bottom);
        }
        if (mFooter != null) {
            mFooter.layout(left, bottom, right, bottom + mFooter.getMeasuredHeight());
        }
    }
}
