/*
 * Shrinks an image file in two steps and writes it as JPEG at quality 90. It first decodes only
 * the bounds to pick a power-of-two sample size, then decodes at that size. Last, it scales the
 * bitmap exactly to fit pixelW by pixelH while keeping the aspect ratio.
 */
package com.obbelix.p2pyichang.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片压缩
 */
public class ImageFactory {

    /**
     * 按比例缩小图片并保存为JPEG
     *
     * @param imgPath   原图路径
     * @param outPath   缩略图保存路径
     * @param pixelW    最大宽度
     * @param pixelH    最大高度
     * @param needsDelete 是否删除原图
     */
    public void ratioAndGenThumb(String imgPath, String outPath, float pixelW, float pixelH,
                                 boolean needsDelete) throws FileNotFoundException {
        // 先只读尺寸，算出采样率
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(imgPath, options);
        int sampleSize = 1;
        // Doubles the sample while the halved size still covers both limits. For 4000x3000 into
        // 800x600, 2 gives 2000x1500 and 4 gives 1000x750; 8 would give 500 wide, so the sample
        // stays 4.
        while (options.outWidth / (sampleSize * 2) >= pixelW
                && options.outHeight / (sampleSize * 2) >= pixelH) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = decode(imgPath, options);
        if (bitmap == null) {
            throw new FileNotFoundException("不是图片：" + imgPath);
        }

        // 再按比例缩放到不超过 pixelW x pixelH
        float ratio = Math.min(pixelW / bitmap.getWidth(), pixelH / bitmap.getHeight());
        if (ratio < 1) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(bitmap.getWidth() * ratio)),
                    Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
            // createScaledBitmap may return the same bitmap, which must not be recycled before it
            // is used.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }

        FileOutputStream out = new FileOutputStream(outPath);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            close(out);
            bitmap.recycle();
        }
        // The original is deleted only after the output has been written and closed.
        if (needsDelete) {
            new File(imgPath).delete();
        }
    }

    private Bitmap decode(String path, BitmapFactory.Options options) throws FileNotFoundException {
        InputStream in = new FileInputStream(path);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            close(in);
        }
    }

    private void close(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
