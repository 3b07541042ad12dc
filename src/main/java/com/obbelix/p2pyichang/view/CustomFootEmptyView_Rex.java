/*
 * Load-more footer for SwipeToLoadLayout that draws nothing of its own and passes only onPrepare
 * on to an optional statusImpl; all other trigger callbacks are empty. Callers register the
 * listener with setStatusImpl, and when none is set onPrepare does nothing.
 */
package com.obbelix.p2pyichang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeLoadMoreTrigger;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.aspsine.swipetoloadlayout.SwipeTrigger;

public class CustomFootEmptyView_Rex extends LinearLayout implements SwipeLoadMoreTrigger, SwipeTrigger {

    private statusImpl impl;
    private ImageView ivRefreshArr;
    private ProgressBar pb;
    private TextView tvLoadMoreStatus;

    public CustomFootEmptyView_Rex(Context context) {
        super(context);
    }

    public CustomFootEmptyView_Rex(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFootEmptyView_Rex(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public void setStatusImpl(statusImpl impl){
        this.impl=impl;
    }
    @Override
    public void onLoadMore() {
    }

    @Override
    public void onPrepare() {
        if (impl!=null){
            impl.onPrepare();
        }
    }

    @Override
    public void onSwipe(int y, boolean isComplete) {
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void complete() {
    }

    @Override
    public void onReset() {
    }

    public void setTvLoadMoreStatus(String msg){
    }

    public SwipeToLoadLayout initSwipeFooter(View v,Context context){
         return  null;
    }

    /**
     * Single-method listener fired when a load-more swipe starts preparing.
     */
    public static interface statusImpl {
        void onPrepare();
    }
}
