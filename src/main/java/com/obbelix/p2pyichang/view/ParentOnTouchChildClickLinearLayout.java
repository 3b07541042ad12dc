/*
 * LinearLayout that lets taps and long presses reach its children but takes over a gesture once it
 * becomes a horizontal drag. DOWN stores the screen position, and each MOVE compares the
 * displacement against the system touch slop.
 */
package com.obbelix.p2pyichang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.LinearLayout;

/**
 * 滑动交给父布局（自身的OnTouchListener）处理，点击和长按仍交给子View
 */
public class ParentOnTouchChildClickLinearLayout extends LinearLayout {
    private float downX;
    private float downY;
    private int touchSlop;

    public ParentOnTouchChildClickLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates, so DOWN and MOVE are compared in the same frame even if
                // the layout moves.
                downX = ev.getRawX();
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 横向移动超过touchSlop后由自己接管，并且不让ListView再拦截
                if (Math.abs(ev.getRawX() - downX) > touchSlop
                        && Math.abs(ev.getRawX() - downX) > Math.abs(ev.getRawY() - downY)) {
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    // From here the rest of the gesture goes to this layout's own touch handling,
                    // and the child receives a cancel.
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }
}
