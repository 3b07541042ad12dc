/*
 * A bare View subclass that only forwards context and attributes to View and adds no drawing or
 * behavior.
 */
package com.obbelix.p2pyichang.view.loadingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 加载动画（首页只声明了该类型的字段，未创建也未使用）
 */
public class BallView extends View {

    public BallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
