/*
 * Refresh header for SwipeToLoadLayout with no UI of its own that forwards the onRefresh,
 * onPrepare and complete events to an optional statusImpl, so a screen can drive its own header
 * visuals. Each forward is skipped when no listener is set. onSwipe and onReset are ignored, and
 * onPrepare and onRelease log the view's vertical position.
 */
package com.obbelix.p2pyichang.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.aspsine.swipetoloadlayout.SwipeRefreshTrigger;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.aspsine.swipetoloadlayout.SwipeTrigger;

public class CustomHeadViewEmpty_Rex extends LinearLayout implements SwipeRefreshTrigger, SwipeTrigger {

    private  statusImpl impl;
    public CustomHeadViewEmpty_Rex(Context context) {
        super(context);
    }

    public CustomHeadViewEmpty_Rex(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomHeadViewEmpty_Rex(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStatusImpl(statusImpl impl){
        this.impl=impl;
    }
    @Override
    public void onRefresh() {
        if (impl!=null){
            impl.onRefresh();
        }
    }

    @Override
    public void onPrepare() {
        if (impl!=null){
            impl.onPrepare();
        }
        Log.i("rex","onPrepare getY()"+getY());
    }

    @Override
    public void onSwipe(int y, boolean isComplete) {
    }

    @Override
    public void onRelease() {
        Log.i("rex","onRelease getY()"+getY());
    }

    @Override
    public void complete() {
        if (impl!=null){
            impl.complete();
        }
    }

    @Override
    public void onReset() {
    }



    public SwipeToLoadLayout initSwipe(View v,Context context){
        if (v==null){
            v=((Activity)context).getWindow().getDecorView();
        }
        return null;
    }

    /**
     * Three callbacks that mirror the trigger events forwarded above, each called only while a
     * listener is set.
     */
    public static interface statusImpl {
        void onRefresh();
        void onPrepare();
        void complete();
    }
}
