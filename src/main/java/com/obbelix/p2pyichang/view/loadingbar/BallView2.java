/*
 * Loading indicator of three dots whose size and opacity pulse in turn, driven by the uptime
 * clock. Each onDraw posts the next redraw 16 ms later, so it keeps animating while it is drawn.
 */
package com.obbelix.p2pyichang.view.loadingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 加载动画：三个小球依次放大缩小，显示期间一直运行
 */
public class BallView2 extends View {
    /** 一轮动画的毫秒数 */
    private static final int DURATION = 1200;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BallView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setColor(0xFFFF6633);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        // The w/8 limit keeps the outer dots inside, since their centres sit 2.5 radii from the
        // middle; w 160 gives radius 20 and centres at 30, 80 and 130.
        float maxR = Math.min(w / 8f, h / 2f);
        float time = (SystemClock.uptimeMillis() % DURATION) / (float) DURATION;
        for (int i = 0; i < 3; i++) {
            // 每个小球相差三分之一个周期，半径在 0.3~1 倍之间变化
            float t = (time - i / 3f + 1f) % 1f;
            float scale = 0.3f + 0.7f * (float) Math.abs(Math.sin(Math.PI * t));
            paint.setAlpha((int) (255 * scale));
            canvas.drawCircle(w / 2f + (i - 1) * maxR * 2.5f, h / 2f, maxR * scale, paint);
        }
        postInvalidateDelayed(16);
    }
}
