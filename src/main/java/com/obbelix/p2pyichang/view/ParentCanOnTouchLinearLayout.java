/*
 * A LinearLayout that takes over a drag once it has moved more than 20 dp, and stops its parents
 * from intercepting it. It then tracks the vertical distance from a saved start point. A pull
 * downwards is reported to an OnPullDownImpl, which marks a refresh once it passes 120 px. A push
 * upwards becomes a negative top padding, limited to -500, that springs back after release. The
 * start point is kept across gestures until reSet clears it, so the owner calls setRefreshing and
 * reSet to run a refresh cycle.
 */
package com.obbelix.p2pyichang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

public class ParentCanOnTouchLinearLayout extends LinearLayout {
	/**
	 * The raw screen coordinates are taken at the first MOVE event of a gesture, not at DOWN.
	 */
	private int startY = -1;
	private int startX = -1;
	private boolean isMove = false;
	/**
	 * -1 means no start point is saved; only reSet puts it back to -1 after a drag.
	 */
	private int y1 = -1;
	/**
	 * Limit in raw pixels for moveHeight reports and for the negative padding.
	 */
	private int max = 500;
	private int height = -1;
	private int paddingTop;
	private boolean isNeedReresh;
	private boolean isRefreshing;
	private Runnable mRunnable = null;

	public interface OnPullDownImpl{
		public void moveHeight(int height);
		public void refreshHeigh();
		public void up();
	}

	public ParentCanOnTouchLinearLayout(Context context) {
		super(context);
	}

	public ParentCanOnTouchLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ParentCanOnTouchLinearLayout(Context context, AttributeSet attrs,
                                        int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Hit-tests the point against the bounds of the first child only, in this layout's
	 * coordinates.
	 */
	private boolean inChild(int x, int y) {
		if (getChildCount() > 0) {
			View child = getChildAt(0);
			return y >= child.getTop() && y < child.getBottom()
					&& x >= child.getLeft() && x < child.getRight();
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = false;
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isMove = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!isMove) {
					startY = (int) ev.getRawY();
					startX = (int) ev.getRawX();
				}
				isMove = true;
				float moveY = ev.getRawY();
				float moveX = ev.getRawX();
				// The threshold is in dp: at density 3.0, 20 dp is 60 px, so a move of 61 px along
				// either axis is intercepted.
				if (Math.abs(moveY - startY) > dip2px(getContext(), 20)
						|| Math.abs(moveX - startX) > dip2px(getContext(), 20)) {
					ViewParent parent = getParent();
					if (parent != null) {
						// Stops ancestors from taking this gesture once this layout has claimed
						// it.
						parent.requestDisallowInterceptTouchEvent(true);
					}
					result = true;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (isMove) {
					isMove = false;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				if (isMove) {
					isMove = false;
				}
			default:
				break;
		}
		return result;
	}

	private OnPullDownImpl impl;


	public void setOnPullDownImpl(OnPullDownImpl impl){
		this.impl = impl;
	}
	/**
	 * True only after a pull of more than 120 px and while no refresh is running.
	 */
	public boolean isCanReresh(){
		return (isNeedReresh && !isRefreshing);
	}

	public void setRefreshing(boolean isRefreshing){
		this.isRefreshing = isRefreshing;
	}
	public boolean isRefreshing(){
		return isRefreshing;
	}
	/**
	 * Clears the refresh flags and the start point, so the next touch records a new y1.
	 */
	public void reSet(){
		isRefreshing = false;
		isNeedReresh = false;
		y1 = -1;
		height = -1;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				// y1 is set only when it is -1, so a second gesture before reSet measures from the
				// first gesture's start.
				if (y1 == -1) {
					isNeedReresh = false;
					y1 = (int) event.getRawY();
				}
				Log.i("TouchLayout", "onTouchEvent --- ACTION_DOWN y1===" + y1);
				break;
			case MotionEvent.ACTION_MOVE:

				// 整个容器都是在滑动中的状态
				if (y1 == -1) {
					isNeedReresh = false;
					y1 = (int) event.getRawY();
				}
				height = (int) event.getRawY() - y1;

				// Example: a pull of 150 px sets isNeedReresh and calls refreshHeigh, then calls
				// moveHeight(150) because 150 is under 500.
				if (height > 120) {
					isNeedReresh = true;
					if (impl != null) {
						impl.refreshHeigh();
					}
				}
				if (height > 0 && height < max) {
					if (impl != null) {
						impl.moveHeight(height);
					}
				}
				if (height < 0) {
					// Example: a push of -620 px is limited to -500, and the content moves up by
					// 500 px through the top padding.
					if (height < -max) {
						height = -max;
					}
					setPadding(0, height, 0, 0);
				}
				
				break;
			case MotionEvent.ACTION_UP:
				if(impl!= null){
					impl.up();
				}
				paddingTop = this.getPaddingTop();

				if (paddingTop < 0) {
					// An earlier spring-back still running is removed first, so two runnables
					// never add to the padding together.
					if (mRunnable != null)
						removeCallbacks(mRunnable);
					mRunnable = runnable;
					postDelayed(mRunnable, 20);

				}
				break;
		}
		// Every event is consumed, so the rest of the gesture comes to this view.
		return true;
	}

	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// It adds 20 px every 20 ms until the padding rises above -6, then snaps to 0. For
			// example, -500 takes 25 steps (about 500 ms), and -13 jumps straight to 0.
			paddingTop += 20;
			if (paddingTop > -6) {
				setPadding(0, 0, 0, 0);
			} else {
				setPadding(0, paddingTop, 0, 0);
				postDelayed(this, 20);
			}
		}
	};
	/**
	 * 按当前手机的像素密度把dp转换为px
	 * 
	 * @param context
	 * @param dpValue
	 * @return
	 */
	public static int dip2px(Context context, float dpValue) {
		// Rounds half up: 20 dp at density 3.0 gives 60 + 0.5, which becomes 60 px.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

}
