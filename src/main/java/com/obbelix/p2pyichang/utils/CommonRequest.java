/*
 * Builds two ImageLoader option sets lazily and caches each in a static field, so every caller
 * after the first gets the same object. Both show a placeholder while loading, for empty URIs and
 * on failure. Both cache in memory and on disc and decode as RGB_565.
 */
package com.obbelix.p2pyichang.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.obbelix.p2pyichang.R;

/**
 * ImageLoader的显示参数
 */
public class CommonRequest {

    private static DisplayImageOptions optionCircle;
    private static DisplayImageOptions optionDefault;

    /**
     * 圆形显示（头像），也是ImageLoader的默认参数
     */
    public static DisplayImageOptions getOptionCircle() {
        if (optionCircle == null) {
            // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, and has no alpha.
            optionCircle = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.r_img_default)
                    .showImageForEmptyUri(R.mipmap.r_img_default)
                    .showImageOnFail(R.mipmap.r_img_default)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    // 圆角半径足够大即为圆形
                    .displayer(new RoundedBitmapDisplayer(1000))
                    .build();
        }
        return optionCircle;
    }

    /**
     * 普通显示（轮播图、标的图片）
     */
    public static DisplayImageOptions getOptionDefault() {
        if (optionDefault == null) {
            // Same settings as the circle options but without a displayer, so images are shown
            // unrounded.
            optionDefault = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.image_default)
                    .showImageForEmptyUri(R.mipmap.image_default)
                    .showImageOnFail(R.mipmap.image_default)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return optionDefault;
    }
}
