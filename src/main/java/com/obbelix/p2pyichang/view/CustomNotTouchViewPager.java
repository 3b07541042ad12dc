/*
 * Page container that ignores all touch input, so pages change only through code such as
 * setCurrentItem.
 */
package com.obbelix.p2pyichang.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能手动滑动的ViewPager，只能由代码切换页面
 */
public class CustomNotTouchViewPager extends ViewPager {

    public CustomNotTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false here and in onInterceptTouchEvent means swipes neither start a drag nor
        // are consumed.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }
}
