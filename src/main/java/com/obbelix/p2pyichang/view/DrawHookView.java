/*
 * Animates a success mark: a ring sweeps clockwise from the top over the first half of FRAMES,
 * then a two-segment check is drawn inside it. Each onDraw advances frame and posts another redraw
 * 16 ms later until frame reaches FRAMES. Becoming visible resets frame, which replays the
 * animation.
 */
package com.obbelix.p2pyichang.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 刷新成功时显示的对勾：先画圆，再画对勾，每次显示时重新开始动画
 */
public class DrawHookView extends View {
    /** 动画总帧数：前一半画圆，后一半画对勾 */
    private static final int FRAMES = 30;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();
    private int frame = 0;

    public DrawHookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setColor(0xFF3CB371);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView == this && visibility == VISIBLE) {
            frame = 0;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        float stroke = size / 12f;
        paint.setStrokeWidth(stroke);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Inset by a full stroke width so the stroke stays inside the view.
        float r = size / 2f - stroke;
        int half = FRAMES / 2;

        // 圆
        oval.set(cx - r, cy - r, cx + r, cy + r);
        // The sweep grows 24 degrees per frame for frames 0 to 15 and stays at 360 afterwards.
        canvas.drawArc(oval, -90, 360f * Math.min(frame, half) / half, false, paint);

        // 对勾：两段折线
        if (frame > half) {
            // t runs from 1/15 to 1 over frames 16 to 30. The first 40% extends the short stroke
            // and the rest extends the long one; frame 21 gives t 0.4, with the short stroke
            // complete.
            float t = (float) (frame - half) / half;
            float x1 = cx - r * 0.5f, y1 = cy;
            float x2 = cx - r * 0.1f, y2 = cy + r * 0.4f;
            float x3 = cx + r * 0.55f, y3 = cy - r * 0.35f;
            if (t <= 0.4f) {
                float p = t / 0.4f;
                canvas.drawLine(x1, y1, x1 + (x2 - x1) * p, y1 + (y2 - y1) * p, paint);
            } else {
                float p = (t - 0.4f) / 0.6f;
                canvas.drawLine(x1, y1, x2, y2, paint);
                canvas.drawLine(x2, y2, x2 + (x3 - x2) * p, y2 + (y3 - y2) * p, paint);
            }
        }

        // The last redraw is at frame 30, after which the finished image stays without further
        // posts.
        if (frame < FRAMES) {
            frame++;
            postInvalidateDelayed(16);
        }
    }
}
