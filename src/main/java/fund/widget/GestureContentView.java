/*
 * Lays out a 3×3 grid of numbered GesturePoint views in a square centred horizontally, and builds
 * a GestureDrawline over the same point list. The drawline is not a child. setParentView adds it
 * to the parent after the grid with the same size and origin, so it sits on top and the points'
 * grid-relative centres match its coordinates. clearDrawlineState only delegates to it.
 */
package fund.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码的九宫格：3×3个点，上面盖一层画线的GestureDrawline。
 */
public class GestureContentView extends ViewGroup {

    private List<GesturePoint> list;
    private GestureDrawline gestureDrawline;

    /**
     * @param isVerify 是否为校验模式（校验时与passWord比较，否则把画出的密码交给回调）
     * @param passWord 已保存的手势密码
     */
    public GestureContentView(Context context, boolean isVerify, String passWord, GestureDrawline.GestureCallBack callBack) {
        super(context);
        // Points are numbered 1 to 9 row by row from the top left; this list order matches the
        // child order used in onLayout.
        list = new ArrayList<GesturePoint>();
        for (int i = 0; i < 9; i++) {
            GesturePoint point = new GesturePoint(context, i + 1);
            addView(point);
            list.add(point);
        }
        // The drawline receives this same list object.
        gestureDrawline = new GestureDrawline(context, list, isVerify, passWord, callBack);
    }

    /**
     * 把九宫格和画线层放进父布局（二者同样大小、左上角对齐）
     */
    public void setParentView(ViewGroup parent) {
        // ViewGroup.LayoutParams with MATCH_PARENT, so the grid and the drawline both fill the
        // parent.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
        gestureDrawline.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        parent.addView(this);
        parent.addView(gestureDrawline);
    }

    /**
     * 延迟delayTime毫秒后清除画出的线，恢复可以绘制
     */
    public void clearDrawlineState(long delayTime) {
        gestureDrawline.clearDrawlineState(delayTime);
    }

    /**
     * 九宫格为正方形：取宽、高中较小的一边（九宫格与画线层都是 全宽×边长）
     */
    static int squareSide(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With an unspecified height, width alone sets the side.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            return width;
        }
        return Math.min(width, MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int side = squareSide(widthMeasureSpec, heightMeasureSpec);
        // Each point takes two thirds of its cell; side 900 gives cells of 300 and points of 200.
        int pointSide = side / 3 * 2 / 3;
        int spec = MeasureSpec.makeMeasureSpec(pointSide, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(spec, spec);
        }
        // Full width but only side tall; onLayout centres the grid horizontally.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), side);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int side = b - t;
        int blockWidth = side / 3;
        // 九宫格水平居中
        int offsetX = (r - l - side) / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = offsetX + (i % 3) * blockWidth + (blockWidth - child.getMeasuredWidth()) / 2;
            int top = (i / 3) * blockWidth + (blockWidth - child.getMeasuredHeight()) / 2;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    /**
     * 九宫格中的一个点，num为1～9
     */
    static class GesturePoint extends View {

        static final int STATE_NORMAL = 0;
        static final int STATE_SELECTED = 1;
        static final int STATE_ERROR = 2;

        private int num;
        private int state = STATE_NORMAL;
        private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        GesturePoint(Context context, int num) {
            super(context);
            this.num = num;
        }

        int getNum() {
            return num;
        }

        int getState() {
            return state;
        }

        void setState(int state) {
            this.state = state;
            // Redraws at once in the colour for the new state.
            invalidate();
        }

        int getCenterX() {
            // The centre is in the grid's coordinates and comes from the laid-out position, so it
            // is meaningful only after layout.
            return getLeft() + getWidth() / 2;
        }

        int getCenterY() {
            return getTop() + getHeight() / 2;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The stroke is 2 dp, and the radius is inset by it so the ring stays inside the view.
            float strokeWidth = getResources().getDisplayMetrics().density * 2;
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            float radius = Math.min(cx, cy) - strokeWidth;
            int color = state == STATE_ERROR ? Color.parseColor("#c70c1e")
                    : state == STATE_SELECTED ? Color.parseColor("#E8453C") : Color.parseColor("#CCCCCC");
            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawCircle(cx, cy, radius, paint);
            // Selected and error points also get a filled dot a third of the radius.
            if (state != STATE_NORMAL) {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(cx, cy, radius / 3, paint);
            }
        }
    }
}
