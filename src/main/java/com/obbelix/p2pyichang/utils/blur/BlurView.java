package com.obbelix.p2pyichang.utils.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * 显示另一个View的模糊副本，叠在其上方作毛玻璃背景
 */
public class BlurView extends View {
    private View toBlurView;
    private Bitmap blurBitmap;
    private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Rect dst = new Rect();

    public BlurView(Context context) {
        super(context);
    }

    /**
     * 设置要模糊的View
     */
    public void setToBlurView(View toBlurView) {
        this.toBlurView = toBlurView;
    }

    /**
     * @param sampleFactor 缩小倍数
     * @param radius       模糊半径（缩小后的像素）
     * @param overlayColor 叠加在模糊图上的颜色
     */
    public void blur(int sampleFactor, int radius, int overlayColor) {
        int width = Math.max(1, toBlurView.getWidth() / sampleFactor);
        int height = Math.max(1, toBlurView.getHeight() / sampleFactor);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1f / sampleFactor, 1f / sampleFactor);
        toBlurView.draw(canvas);

        boxBlur(bitmap, radius);
        new Canvas(bitmap).drawColor(overlayColor);
        blurBitmap = bitmap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (blurBitmap == null) {
            return;
        }
        // 按被模糊View在窗口中的位置画出模糊图
        int[] mine = new int[2];
        int[] target = new int[2];
        getLocationInWindow(mine);
        toBlurView.getLocationInWindow(target);
        int left = target[0] - mine[0];
        int top = target[1] - mine[1];
        dst.set(left, top, left + toBlurView.getWidth(), top + toBlurView.getHeight());
        canvas.drawBitmap(blurBitmap, null, dst, paint);
    }

    /**
     * 横竖两遍均值模糊
     */
    private static void boxBlur(Bitmap bitmap, int radius) {
        if (radius < 1) {
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        blurLine(pixels, temp, w, h, radius, true);
        blurLine(temp, pixels, w, h, radius, false);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private static void blurLine(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                for (int j = Math.max(0, i - radius); j <= Math.min(length - 1, i + radius); j++) {
                    int c = horizontal ? in[line * w + j] : in[j * w + line];
                    a += (c >>> 24);
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                    count++;
                }
                int index = horizontal ? line * w + i : i * w + line;
                out[index] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
            }
        }
    }
}
