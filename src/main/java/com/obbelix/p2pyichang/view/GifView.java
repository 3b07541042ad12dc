package com.obbelix.p2pyichang.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 播放GIF的View：图片取自布局中的 android:src（放在 res/raw 或 res/drawable 的gif文件）
 */
public class GifView extends View {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private Movie movie;
    private long movieStart;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        int resId = attrs.getAttributeResourceValue(ANDROID_NS, "src", 0);
        if (resId != 0) {
            movie = Movie.decodeStream(getResources().openRawResource(resId));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec),
                    resolveSize(movie.height(), heightMeasureSpec));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (movie == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        int duration = movie.duration();
        if (duration == 0) {
            duration = 1000;
        }
        movie.setTime((int) ((now - movieStart) % duration));
        // 按View大小缩放
        canvas.save();
        canvas.scale((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
        movie.draw(canvas, 0, 0);
        canvas.restore();
        postInvalidateDelayed(16);
    }
}
