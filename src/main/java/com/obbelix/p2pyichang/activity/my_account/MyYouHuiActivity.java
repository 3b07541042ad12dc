/*
 * Shows the user's discounts in a ViewPager: initData sends the stored user id and phone to the
 * server, and the response, parsed into MyYouHuiBean, becomes the pager's adapter.
 */
package com.obbelix.p2pyichang.activity.my_account;

import android.support.v4.view.ViewPager;
import android.util.Log;

import com.google.gson.Gson;
import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.adapter.my_account.MyYouHuiAdapter;
import com.obbelix.p2pyichang.base.BaseActivity;
import com.obbelix.p2pyichang.bean.MyYouHuiBean;
import com.obbelix.p2pyichang.network.HttpRequestUtils;
import com.obbelix.p2pyichang.utils.SharedUtils;
import com.squareup.okhttp.Request;

import java.io.IOException;

/**
 * 我的优惠
 */
public class MyYouHuiActivity extends BaseActivity {
    private ViewPager vp;

    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_my_youhui);
        vp = (ViewPager) findViewById(R.id.activity_my_youhui_viewpager);
    }

    @Override
    protected void initView() {
        setTitleName("我的优惠");
    }

    @Override
    protected void initData() {
        new HttpRequestUtils(HttpRequestUtils.youHui)
                .putKeyValue("id", SharedUtils.getString("user_id"))
                .putKeyValue("mobile", SharedUtils.getString("telPhone"))
                .execute(new HttpRequestUtils.CallBackImpl() {
                    @Override
                    public void onResponse(String strData) {
                        Log.i("rex","wodeyouhui---"+strData);
                       // The adapter is set only when a response arrives; after a failed request
                       // the pager keeps no adapter and shows nothing. A bean that Gson returns as
                       // null is passed to the adapter as it is.
                       MyYouHuiBean bean = new Gson().fromJson(strData,MyYouHuiBean.class);
                        vp.setAdapter(new MyYouHuiAdapter(MyYouHuiActivity.this,bean));
                    }

                    @Override
                    public void onFailure(Request request, IOException e) {

                    }
                });
    }
}
