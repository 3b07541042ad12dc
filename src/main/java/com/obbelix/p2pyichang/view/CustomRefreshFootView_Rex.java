/*
 * Load-more footer for SwipeToLoadLayout that swaps an arrow for a spinner while loading, swaps
 * back when done, and resets its status text on reset. The child views are found only in
 * initSwipeFooter, so the callbacks null-check them and do nothing before it runs.
 * setTvLoadMoreStatus has no such check and needs initSwipeFooter to have run first.
 */
package com.obbelix.p2pyichang.view;

import android.app.Activity;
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
import com.obbelix.p2pyichang.R;

import me.zhanghai.android.materialprogressbar.IndeterminateProgressDrawable;

public class CustomRefreshFootView_Rex extends LinearLayout implements SwipeLoadMoreTrigger, SwipeTrigger {

    private ImageView ivRefreshArr;
    private ProgressBar pb;

    private TextView tvLoadMoreStatus;

    public CustomRefreshFootView_Rex(Context context) {
        super(context);
    }

    public CustomRefreshFootView_Rex(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRefreshFootView_Rex(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onLoadMore() {
        // Shows the spinner and hides the arrow while keeping its space, so the row does not
        // shift.
        if (pb!=null){
            pb.setVisibility(VISIBLE);
        }
        if (ivRefreshArr!=null){
            ivRefreshArr.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public void onSwipe(int y, boolean isComplete) {
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void complete() {
        if (pb!=null){
            pb.setVisibility(INVISIBLE);
        }
        if (ivRefreshArr!=null){
            ivRefreshArr.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onReset() {
        // Restores the default prompt after each cycle, overwriting any message set through
        // setTvLoadMoreStatus.
        if (tvLoadMoreStatus!=null){
            tvLoadMoreStatus.setText("加载更多...");
        }
    }

    public void setTvLoadMoreStatus(String msg){
        tvLoadMoreStatus.setText(msg);
    }

    /**
     * Looks up views under v, or under the Activity's decor view when v is null, so context must
     * then be an Activity. The widgets are stored on this instance, but the footer registered is
     * the one found by id, so the callbacks affect the widgets only when both are the same view.
     */
    public SwipeToLoadLayout initSwipeFooter(View v, Context context){
        if (v==null){
            v=((Activity)context).getWindow().getDecorView();
        }
        SwipeToLoadLayout swipeToLoadLayout = (SwipeToLoadLayout)v.findViewById(R.id.swipeToLoadLayout);
        CustomRefreshFootView_Rex footer= (CustomRefreshFootView_Rex) v.findViewById(R.id.swipe_load_more_footer);

        ivRefreshArr=(ImageView) v.findViewById(R.id.ivRefreshArr2);
        pb = (ProgressBar) v.findViewById(R.id.indeterminate_progress_footer);
        tvLoadMoreStatus=(TextView) v.findViewById(R.id.tvLoadMoreStatus);
        // Replaces the bar's indeterminate drawable with the library's material-style one.
        pb.setIndeterminateDrawable(new IndeterminateProgressDrawable(context));
        swipeToLoadLayout.setLoadMoreFooterView(footer);
        // This is the same layout-wide delay that the back-to-top header sets to 1000 ms, so
        // whichever init runs last on a layout wins.
        swipeToLoadLayout.setRefreshCompleteDelayDuration(2000);
        return swipeToLoadLayout;
    }
}
