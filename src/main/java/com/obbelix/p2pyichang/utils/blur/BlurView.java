/*
 * Shows a blurred copy of another view. blur renders the target into a bitmap reduced by
 * sampleFactor, blurs it through Fglass.boxBlur, tints it with overlayColor and stores it. onDraw
 * then stretches the bitmap back over the target's position. setToBlurView must be called before
 * blur.
 */
package com.obbelix.p2pyichang.utils.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.obbelix.p2pyichang.view.Fglass;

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
        // A 1080x1920 view with factor 8 gives a 135x240 bitmap; Math.max keeps each side at least
        // 1.
        int width = Math.max(1, toBlurView.getWidth() / sampleFactor);
        int height = Math.max(1, toBlurView.getHeight() / sampleFactor);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas by the same factor fits the whole view into the small bitmap.
        canvas.scale(1f / sampleFactor, 1f / sampleFactor);
        toBlurView.draw(canvas);

        Fglass.boxBlur(bitmap, radius);
        // drawColor blends over the blurred pixels, so a translucent color tints the image and an
        // opaque one covers it.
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
        // The offset lines the image up with the target even when this view sits elsewhere in the
        // window.
        int left = target[0] - mine[0];
        int top = target[1] - mine[1];
        dst.set(left, top, left + toBlurView.getWidth(), top + toBlurView.getHeight());
        canvas.drawBitmap(blurBitmap, null, dst, paint);
    }
}
