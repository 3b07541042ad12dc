/*
 * Placeholder test screen that sets its layout and the title 测试 and loads no data.
 */
package com.obbelix.p2pyichang.activity.my_account;

import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.base.BaseActivity;

/**
 * 测试页面
 */
public class TestDemoActivity extends BaseActivity{

    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_testdemo);
    }

    @Override
    protected void initView() {
        setTitleName("测试");
    }

    @Override
    protected void initData() {

    }
}
