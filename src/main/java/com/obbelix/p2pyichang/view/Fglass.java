/*
 * Produces a frosted-glass background. blur renders the part of fromView that lies under toView
 * into a bitmap shrunk by scaleFactor, blurs it with boxBlur and sets it as toView's background.
 * boxBlur runs blurLine twice: first along rows from pixels into temp, then along columns from
 * temp back into pixels.
 */
package com.obbelix.p2pyichang.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * 毛玻璃效果：把fromView在toView下面的部分缩小、模糊后设为toView的背景
 */
public class Fglass {

    /**
     * @param fromView    被模糊的View
     * @param toView      显示模糊结果的View
     * @param radius      模糊半径（缩小后的像素）
     * @param scaleFactor 缩小倍数
     */
    public static void blur(View fromView, View toView, float radius, float scaleFactor) {
        // A 400×80 toView with scaleFactor 8 gives a 50×10 bitmap; max(1, ...) keeps each side at
        // least one pixel.
        int width = Math.max(1, (int) (toView.getWidth() / scaleFactor));
        int height = Math.max(1, (int) (toView.getHeight() / scaleFactor));
        int[] from = new int[2];
        int[] to = new int[2];
        fromView.getLocationInWindow(from);
        toView.getLocationInWindow(to);

        Bitmap overlay = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);
        // Shifts by the window offset between the views, so the point of fromView under toView's
        // top-left corner lands at the bitmap origin. The offset is in unscaled pixels because the
        // translate is applied after the scale.
        canvas.translate(from[0] - to[0], from[1] - to[1]);
        fromView.draw(canvas);

        // The radius is truncated, so values below 1 leave the bitmap unblurred.
        boxBlur(overlay, (int) radius);
        toView.setBackground(new BitmapDrawable(toView.getResources(), overlay));
    }

    /**
     * 横竖两遍均值模糊
     */
    public static void boxBlur(Bitmap bitmap, int radius) {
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
                // Near the edges the window is clipped and count shrinks, so edge pixels average
                // fewer neighbours rather than padded values.
                for (int j = Math.max(0, i - radius); j <= Math.min(length - 1, i + radius); j++) {
                    int c = horizontal ? in[line * w + j] : in[j * w + line];
                    // The unsigned shift keeps alpha in 0..255 even when the top bit of the colour
                    // is set.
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
