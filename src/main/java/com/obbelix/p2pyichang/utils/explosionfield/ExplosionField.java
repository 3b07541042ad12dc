/*
 * A plain View subclass with only the inflation constructor, so it draws what View draws.
 */
package com.obbelix.p2pyichang.utils.explosionfield;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 粒子爆炸效果的覆盖层（刷新头部只声明了该类型的字段，未使用任何效果）
 */
public class ExplosionField extends View {

    public ExplosionField(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
