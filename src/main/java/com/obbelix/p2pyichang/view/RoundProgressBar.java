/*
 * Draws a ring progress indicator: a grey base circle, a clockwise arc for progress/max starting
 * at the top, and the percentage centred inside. setMax and setProgress store the value and call
 * postInvalidate, so they can be called off the UI thread.
 */
package com.obbelix.p2pyichang.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：灰色底环上按 progress/max 画出进度弧，中间显示百分比
 */
public class RoundProgressBar extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();
    private int max = 100;
    private int progress;
    private int ringColor = 0xFFE5E5E5;
    private int progressColor = 0xFFFF6633;
    private int textColor = 0xFF666666;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public synchronized void setMax(int max) {
        // Zero or negative values are ignored, which keeps max usable as a divisor in onDraw.
        if (max > 0) {
            this.max = max;
        }
        postInvalidate();
    }

    public synchronized void setProgress(int progress) {
        // Clamped into 0..max at the time of the call.
        if (progress < 0) {
            progress = 0;
        }
        if (progress > max) {
            progress = max;
        }
        this.progress = progress;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float strokeWidth = size / 12f;
        // Half a stroke of inset puts the ring's outer edge on the content square; size 120 gives
        // stroke 10 and radius 55.
        float radius = size / 2f - strokeWidth / 2f;

        // 底环
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(ringColor);
        canvas.drawCircle(cx, cy, radius, paint);

        // 进度弧，从顶部顺时针
        paint.setColor(progressColor);
        paint.setStrokeCap(Paint.Cap.ROUND);
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // Progress 30 of 100 sweeps 108 degrees.
        canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
        // Reset so the round cap does not carry over to later draws of the base ring.
        paint.setStrokeCap(Paint.Cap.BUTT);

        // 百分比
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setTextSize(size / 4f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Truncated, so 2 of 3 shows 66%.
        String text = (int) (100f * progress / max) + "%";
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Offsetting the baseline by half of ascent plus descent centres the glyphs vertically on
        // cy.
        canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2f, paint);
    }
}
