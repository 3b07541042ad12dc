/*
 * Single-line text view that cycles through a list of messages, changing the text each time a
 * looping animation starts or repeats. init loads six built-in greetings and attaches the
 * animation. SetData swaps in a caller's list and attaches a fresh animation that replaces the old
 * one. The animation listener makes every state change: it picks the item at index modulo list
 * size, shows it, notifies the optional OnItemTextOnClick and advances index.
 */
package com.obbelix.p2pyichang.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字公告，可在此处滚动数据
 */

public class CarouseNewsView extends TextView {
    /**
     * Delay in milliseconds before each flip.
     */
    private int waitTime=3000;
    private int du=0;
    private   List<String> datas;
    private OnItemTextOnClick impl;
    /**
     * index counts shown items and is never reset, so after SetData the rotation carries on from
     * the old count; position is the current list slot.
     */
    private int index=0,position=0;

    public CarouseNewsView(Context context) {
        super(context);
        init();
    }

    public CarouseNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CarouseNewsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void SetData(List<String> datas){
        this.datas=datas;
        SetRotation();
    }

    private void init(){
        datas=new ArrayList<>();
        datas.add("中秋快乐！");
        datas.add("国庆快乐！");
        datas.add("圣诞节快乐！");
        datas.add("元旦节快乐！");
        datas.add("新年快乐！");
        datas.add("天天快乐！");
        SetRotation();
    }

    public  void setOnItemTextOnClick(OnItemTextOnClick impl){
        this.impl=impl;
    }
    private Runnable runnable=new Runnable() {
        @Override
        public void run() {

            clearAnimation();

        }
    };

    /**
     * Attached with setAnimation rather than started directly; the 1500 ms flip repeats without
     * end after a 3000 ms start offset.
     */
    private void SetRotation(){
        Log.i("rex","SetRotation");
        Rex3DAnimation animationX = new Rex3DAnimation();
        animationX.setStartOffset(waitTime);
        animationX.setDuration(1500);
        animationX.setFillAfter(false);
        animationX.setInterpolator(new DecelerateInterpolator());
        animationX.setRepeatCount(Animation.INFINITE);
        animationX.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // A null or empty list shows a placeholder, and index still advances.
                if (datas==null||datas.size()==0){
                    setText("暂无消息！");
                }else{
                    // Example: with six items and index 7, position is 1, so the second message is
                    // shown.
                    position=index%datas.size();
                    setText(datas.get(position));
                    if (impl!=null){
                        // The listener is called each time an item is displayed, not on a touch.
                        impl.onItemTextOnClick(datas.get(position),position);
                    }
                }
                index++;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.i("rex","onAnimationEnd");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (datas==null||datas.size()==0){
                    setText("暂无消息！");
                }else{
                    position=index%datas.size();
                    setText(datas.get(position));
                    if (impl!=null){
                        impl.onItemTextOnClick(datas.get(position),position);
                    }
                }
                index++;
                Log.i("rex","onAnimationRepeat");
            }
        });
        setAnimation(animationX);
    }

    public class Rex3DAnimation extends Animation {
        Camera camera = new Camera();
        int centerX;
        int centerY;

        @Override
        public void initialize(int width, int height, int parentWidth,
                               int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // The centre is half of the view's own size; for example, a 200 by 60 view gives 100
            // and 30.
            centerX = width / 2;
            centerY = height / 2;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            final Matrix matrix = t.getMatrix();
            camera.save();
            camera.rotateX(90 * interpolatedTime);//旋转90度
            camera.getMatrix(matrix);
            matrix.preTranslate(-2 * centerX, -2 * centerY);
            matrix.postTranslate(2 * centerX, 2 * centerY);
            camera.rotateX(-90 * interpolatedTime);//旋转90度
            camera.getMatrix(matrix);
            matrix.preTranslate(-2 * centerX, -2 * centerY);
            matrix.postTranslate(2 * centerX, 2 * centerY);
            camera.restore();
        }
    }
    /**
     * Receives the displayed text and its list slot.
     */
    public static  interface  OnItemTextOnClick
    {
        void onItemTextOnClick(String text,int position);
    }
}
