package com.obbelix.p2pyichang.view.loadingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 加载动画：三个小球依次跳起，显示期间一直运行
 */
public class BallView extends View {
    /** 一轮动画的毫秒数 */
    private static final int DURATION = 900;
    private static final int[] COLORS = {0xFFFF6633, 0xFFFFAA33, 0xFF3399FF};
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BallView(Context context) {
        super(context);
    }

    public BallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        float r = Math.min(w / 10f, h / 4f);
        float time = (SystemClock.uptimeMillis() % DURATION) / (float) DURATION;
        for (int i = 0; i < 3; i++) {
            // 每个小球相差三分之一个周期，前半周期跳起
            float t = (time - i / 3f + 1f) % 1f;
            float jump = t < 0.5f ? (float) Math.sin(Math.PI * t * 2) : 0f;
            float cx = w / 2f + (i - 1) * r * 3;
            float cy = h - r - jump * (h - 2 * r);
            paint.setColor(COLORS[i]);
            canvas.drawCircle(cx, cy, r, paint);
        }
        postInvalidateDelayed(16);
    }
}
