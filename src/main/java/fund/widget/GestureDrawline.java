/*
 * Draws and reads a gesture pattern over a grid of points that the caller supplies. Each touch
 * goes to selectPointAt, which marks every newly hit point as selected and appends it to
 * selectedList in touch order. On lift, onInputEnd joins the points' numbers into a code and
 * either compares it with passWord or hands it to the callback. The points' states are shared with
 * whoever holds the same list, and onDraw reads them back to choose the line colour. Once an input
 * ends, drawing stays off until clearDrawlineState runs, so callers must call it before another
 * gesture can be taken.
 */
package fund.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码的画线层：跟随手指连接九宫格中的点，抬起手指时得到密码（经过的点的序号1～9）。
 */
public class GestureDrawline extends View {

    private List<GestureContentView.GesturePoint> list;
    /**
     * Points hit so far, in touch order; a point is never added twice, and this order becomes the
     * digit order of the code.
     */
    private List<GestureContentView.GesturePoint> selectedList = new ArrayList<GestureContentView.GesturePoint>();
    private boolean isVerify;
    private String passWord;
    private GestureCallBack callBack;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Cleared by onInputEnd and clearDrawlineState; while it is false every touch is swallowed
     * without selecting anything.
     */
    private boolean isDrawEnable = true;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; with moveX and moveY, the last touch
     * position, it makes onDraw add a line that follows the finger.
     */
    private boolean isMoving;
    private float moveX;
    private float moveY;

    public interface GestureCallBack {
        /**
         * 设置模式下画完一次
         */
        void onGestureCodeInput(String inputCode);

        /**
         * 校验成功
         */
        void checkedSuccess();

        /**
         * 校验失败
         */
        void checkedFail();
    }

    public GestureDrawline(Context context, List<GestureContentView.GesturePoint> list, boolean isVerify,
                           String passWord, GestureCallBack callBack) {
        super(context);
        this.list = list;
        this.isVerify = isVerify;
        this.passWord = passWord;
        this.callBack = callBack;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Three density-independent pixels, e.g. 9 px on a screen with density 3.
        paint.setStrokeWidth(getResources().getDisplayMetrics().density * 3);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height comes from the shared square-side rule while the width keeps the given size,
        // so this layer lines up with the point grid.
        int side = GestureContentView.squareSide(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), side);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isDrawEnable) {
            // Events are still consumed, so touches made while a result is showing don't reach the
            // views behind this layer.
            return true;
        }
        moveX = event.getX();
        moveY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isMoving = true;
                selectPointAt(moveX, moveY);
                break;
            case MotionEvent.ACTION_MOVE:
                selectPointAt(moveX, moveY);
                break;
            case MotionEvent.ACTION_UP:
                isMoving = false;
                // A lift that hit no point produces no code and leaves drawing enabled.
                if (!selectedList.isEmpty()) {
                    onInputEnd();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                isMoving = false;
                break;
        }
        invalidate();
        return true;
    }

    private void selectPointAt(float x, float y) {
        for (GestureContentView.GesturePoint point : list) {
            // Left and top edges count as inside but right and bottom don't, so a touch on a
            // shared border hits one point only. The loop stops at the first containing point,
            // even one already selected.
            if (x >= point.getLeft() && x < point.getRight() && y >= point.getTop() && y < point.getBottom()) {
                if (!selectedList.contains(point)) {
                    point.setState(GestureContentView.GesturePoint.STATE_SELECTED);
                    selectedList.add(point);
                }
                return;
            }
        }
    }

    private void onInputEnd() {
        StringBuilder code = new StringBuilder();
        for (GestureContentView.GesturePoint point : selectedList) {
            // Example: touching the points numbered 1, 5 and 9 in that order gives "159".
            code.append(point.getNum());
        }
        // Drawing stays off until clearDrawlineState.
        isDrawEnable = false;
        if (isVerify) {
            if (code.toString().equals(passWord)) {
                callBack.checkedSuccess();
            } else {
                // Marked before the callback runs, so its handler and the next draw already see
                // the error state.
                for (GestureContentView.GesturePoint point : selectedList) {
                    point.setState(GestureContentView.GesturePoint.STATE_ERROR);
                }
                callBack.checkedFail();
            }
        } else {
            callBack.onGestureCodeInput(code.toString());
        }
    }

    /**
     * 延迟delayTime毫秒后清除画出的线和选中的点
     */
    public void clearDrawlineState(long delayTime) {
        // Input stays blocked for the whole delay; the runnable posted to this view then resets
        // the states, empties the selection and enables drawing again.
        isDrawEnable = false;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                for (GestureContentView.GesturePoint point : selectedList) {
                    point.setState(GestureContentView.GesturePoint.STATE_NORMAL);
                }
                selectedList.clear();
                isDrawEnable = true;
                invalidate();
            }
        }, delayTime);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (selectedList.isEmpty()) {
            return;
        }
        // Only the first point is read, because onInputEnd marks all selected points together.
        boolean isError = selectedList.get(0).getState() == GestureContentView.GesturePoint.STATE_ERROR;
        paint.setColor(isError ? Color.parseColor("#c70c1e") : Color.parseColor("#E8453C"));
        // Consecutive centres are joined, so n selected points give n-1 segments.
        for (int i = 1; i < selectedList.size(); i++) {
            GestureContentView.GesturePoint from = selectedList.get(i - 1);
            GestureContentView.GesturePoint to = selectedList.get(i);
            canvas.drawLine(from.getCenterX(), from.getCenterY(), to.getCenterX(), to.getCenterY(), paint);
        }
        if (isMoving) {
            GestureContentView.GesturePoint last = selectedList.get(selectedList.size() - 1);
            canvas.drawLine(last.getCenterX(), last.getCenterY(), moveX, moveY, paint);
        }
    }
}
