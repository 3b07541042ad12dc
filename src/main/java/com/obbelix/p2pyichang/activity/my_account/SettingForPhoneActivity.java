/*
 * Shows the change-phone settings screen; each of its two click handlers opens ChangePhoneActivity
 * with a "change_type" extra, 1 or 2. The handlers differ only in that value, so
 * ChangePhoneActivity must read it to choose its mode.
 */
package com.obbelix.p2pyichang.activity.my_account;

import android.content.Intent;
import android.view.View;

import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.base.BaseActivity;

/**
 * 设置中心-修改手机号页面
 */
public class SettingForPhoneActivity extends BaseActivity{

    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_settting_for_phone);
    }

    @Override
    protected void initView() {
        setTitleName("修改手机号");
    }

    @Override
    protected void initData() {

    }

    public void clickType1(View view) {
        Intent intent = new Intent(this,ChangePhoneActivity.class);
        intent.putExtra("change_type",1);
        startActivity(intent);
    }

    public void clickType2(View view) {
        Intent intent = new Intent(this,ChangePhoneActivity.class);
        intent.putExtra("change_type",2);
        startActivity(intent);
    }
}
