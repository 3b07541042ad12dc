/*
 * Vertical slider built on a horizontal SeekBar. Size and measure specs are passed to the
 * superclass with width and height swapped, and onDraw rotates the canvas so the track runs bottom
 * to top. Touches set progress from the Y coordinate, and an optional listener hears when the
 * finger lifts.
 */
package com.obbelix.p2pyichang.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 竖直方向的SeekBar：按横向SeekBar测量和绘制后旋转90度，触摸的纵坐标换算成进度（底部为0）
 */
public class VerticalSeekBar extends SeekBar {

    private onStopListener stopListener;

    public interface onStopListener {
        void whenStop();
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 手指抬起时回调
     */
    public void setStopListener(onStopListener stopListener) {
        this.stopListener = stopListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The superclass lays its track out along h, the view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // Swapped back so the view reports a tall size from the horizontal measurement.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Rotating by -90 degrees and shifting by the height puts the start of the horizontal
        // track at the bottom edge.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // 进度改变后按竖直尺寸重新计算滑块位置
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Left and right padding are the track's ends in the superclass's swapped layout,
                // so they bound the vertical range here.
                int height = getHeight() - getPaddingLeft() - getPaddingRight();
                if (height > 0) {
                    float y = event.getY() - getPaddingRight();
                    // The top gives max and the bottom gives 0; max 100, height 200 and y 50 give
                    // 100 - 25 = 75.
                    int progress = getMax() - (int) (getMax() * y / height);
                    if (progress < 0) {
                        progress = 0;
                    }
                    if (progress > getMax()) {
                        progress = getMax();
                    }
                    setProgress(progress);
                }
                if (event.getAction() == MotionEvent.ACTION_UP && stopListener != null) {
                    stopListener.whenStop();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        // Every event is consumed, including ACTION_CANCEL.
        return true;
    }
}
