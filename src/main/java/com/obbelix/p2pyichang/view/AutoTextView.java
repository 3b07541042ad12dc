/*
 * Cycles news titles in a two-view text switcher, sliding each new title up from below while the
 * old one leaves upward. setData shows the first title at once. When there are at least two
 * titles, it schedules the next Runnable, which advances the index and reschedules itself every
 * WAIT_TIME. Window attach and detach restart or stop that loop, and each of these paths removes
 * pending callbacks before posting, so only one loop runs at a time.
 */
package com.obbelix.p2pyichang.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.obbelix.p2pyichang.bean.NewsBean;

import java.util.List;

/**
 * 首页新闻滚动条：依次向上滚动显示新闻标题
 */
public class AutoTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {
    /** 每条标题停留的毫秒数 */
    private static final int WAIT_TIME = 3000;
    private List<NewsBean.Result> data;
    private int index = 0;

    private Runnable next = new Runnable() {
        @Override
        public void run() {
            // Ends the loop instead of rescheduling when the list has fewer than two items.
            if (data == null || data.size() < 2) {
                return;
            }
            // Wraps to the first title after the last; with 3 titles the index goes 0, 1, 2, 0.
            index = (index + 1) % data.size();
            setText(data.get(index).getTitle());
            postDelayed(this, WAIT_TIME);
        }
    };

    public AutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // setFactory makes the switcher call makeView for its two child TextViews, which setData
        // later resizes.
        setFactory(this);
        // The incoming view starts one full height below (Y 1 to 0) while the outgoing view moves
        // one height up (0 to -1). Both take 500 ms, well inside the 3000 ms wait.
        TranslateAnimation in = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(500);
        TranslateAnimation out = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(500);
        setInAnimation(in);
        setOutAnimation(out);
    }

    @Override
    public View makeView() {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setTextColor(0xFF333333);
        return tv;
    }

    /**
     * @param data     新闻列表，显示其标题
     * @param textSize 文字大小（px）
     */
    public void setData(List<NewsBean.Result> data, float textSize) {
        this.data = data;
        // Cancels any tick already queued, so replacing the data does not start a second loop.
        removeCallbacks(next);
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        index = 0;
        if (data == null || data.size() == 0) {
            // setCurrentText swaps without animation; an empty or null list leaves a blank bar and
            // no loop.
            setCurrentText("");
            return;
        }
        setCurrentText(data.get(0).getTitle());
        if (data.size() > 1) {
            postDelayed(next, WAIT_TIME);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removed first so repeated attaches never queue a second copy of the runnable.
        removeCallbacks(next);
        if (data != null && data.size() > 1) {
            postDelayed(next, WAIT_TIME);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the delayed posts once the view leaves the window.
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
