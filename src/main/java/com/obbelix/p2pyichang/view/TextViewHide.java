/*
 * A TextView that shows a formatted amount or "****", depending on a hide flag stored under
 * "isHideMoney". Each new view reads the flag on construction, and every setHide writes it back.
 * Views bound with setWithCheckBox go into a static list, so toggling any bound CheckBox hides or
 * shows every listed view.
 */
package com.obbelix.p2pyichang.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.utils.CommonFormat;
import com.obbelix.p2pyichang.utils.SharedUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 可隐藏金额的TextView，所有绑定了CheckBox的实例同步显示或隐藏。
 */
public class TextViewHide extends TextView{
    private boolean isHide;
    /**
     * This is shown until setTextAndSave is called, and is kept while hidden so unhiding can
     * restore it.
     */
    private String mText = "0";

    /**
     * The views bound to a CheckBox, each once; a view leaves the list when it leaves its window.
     */
    private static final List<TextViewHide> holder = new ArrayList<TextViewHide>();

    public TextViewHide(Context context) {
        super(context);
        init();
    }

    public TextViewHide(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewHide(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // Reading the stored flag here makes new views match the last choice made on any view.
        isHide = SharedUtils.getBoolean("isHideMoney", false);
        reFreshText();
    }



    public boolean isHide(){
        return isHide;
    }

    public void setHide(boolean isHide){
        this.isHide = isHide;
        // Saving here means views created later start hidden or shown to match.
        SharedUtils.setBoolean("isHideMoney", isHide);
        reFreshText();
    }

    private void reFreshText(){
        if(isHide){
            setText("****");
        }else{
            setText(mText);
        }
    }

    public void setTextAndSave(String text){
        // Null or empty input becomes "0.00" before CommonFormat.myGet3String formats it.
        if(TextUtils.isEmpty(text)){
            text = "0.00";
        }
        text = CommonFormat.myGet3String(text);
        mText = text;
        reFreshText();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        holder.remove(this);
    }

    /**
     * 保存textView的同时，并和点击按钮绑定。
     * @param checkBox
     */
    public void setWithCheckBox(final CheckBox checkBox){
        // The contains check keeps a view in the list once, even when it is bound again.
        if (!holder.contains(this)) {
            holder.add(this);
        }
        // The state is set before the new listener is attached, so that listener does not fire for
        // this initial value.
        checkBox.setChecked(isHide);
        checkBox.setBackgroundResource(isHide ? R.mipmap.close_eye : R.mipmap.open_eye);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkBox.setBackgroundResource(isChecked ? R.mipmap.close_eye : R.mipmap.open_eye);
                // setHide on each listed view also saves the same flag each time.
                for (TextViewHide ho : holder
                        ) {
                    ho.setHide(isChecked);
                }
            }
        });
    }


}
