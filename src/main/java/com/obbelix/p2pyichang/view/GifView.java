/*
 * A bare View subclass that only forwards context and attributes to View and draws nothing of its
 * own.
 */
package com.obbelix.p2pyichang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 播放GIF的View（首页只声明了该类型的字段，未创建也未使用）
 */
public class GifView extends View {

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
