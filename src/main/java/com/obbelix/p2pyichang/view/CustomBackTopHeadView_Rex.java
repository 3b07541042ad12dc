/*
 * Pull-down header for SwipeToLoadLayout that only changes a status line: one prompt while pulling
 * and another once released, while refresh and the other callbacks do nothing. initSwipe wires it
 * up and must run first, because onPrepare and onRelease use tvStatus, which is null until then.
 */
package com.obbelix.p2pyichang.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeRefreshTrigger;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.aspsine.swipetoloadlayout.SwipeTrigger;
import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.utils.CommonFormat;

public class CustomBackTopHeadView_Rex extends LinearLayout implements SwipeRefreshTrigger, SwipeTrigger {

    private TextView tvStatus;

    public CustomBackTopHeadView_Rex(Context context) {
        super(context);
    }

    public CustomBackTopHeadView_Rex(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomBackTopHeadView_Rex(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onPrepare() {
        tvStatus.setText("◎----下拉返回顶部----◎");
    }

    @Override
    public void onSwipe(int y, boolean isComplete) {
    }

    @Override
    public void onRelease() {
        tvStatus.setText("◎----松开返回顶部----◎");
    }

    @Override
    public void complete() {
    }

    @Override
    public void onReset() {
    }



    /**
     * Finds the layout, header and status text by id under v, or under the Activity's decor view
     * when v is null, so context must then be an Activity. tvStatus is set on this instance, but
     * the header registered is the one found by id, so the prompts appear only when the two are
     * the same view. Also sets a 1000 ms refresh-complete delay.
     */
    public SwipeToLoadLayout initSwipe(View v,Context context){
        if (v==null){
            v=((Activity)context).getWindow().getDecorView();
        }
        SwipeToLoadLayout swipeToLoadLayout = (SwipeToLoadLayout)v.findViewById(R.id.swipeToLoadLayout);
        CustomBackTopHeadView_Rex header = (CustomBackTopHeadView_Rex) v.findViewById(R.id.swipe_refresh_header);
        tvStatus=(TextView) v.findViewById(R.id.tvStatus);
        tvStatus.setTypeface(CommonFormat.getFontMEIHEI(context));
        swipeToLoadLayout.setRefreshHeaderView(header);
        swipeToLoadLayout.setRefreshCompleteDelayDuration(1000);
        return swipeToLoadLayout;
    }
}
