/*
 * Shows the user's popularity history in a list filled from a server request, and keeps a bottom
 * drawer that displays a message and slides in and out. The adapter receives this activity and the
 * parsed bean. startDrawer and stopDrawer are public; within this class only the cancel click
 * calls stopDrawer.
 */
package com.obbelix.p2pyichang.activity.my_account;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.adapter.my_account.RenQiZhiSerialAdapter;
import com.obbelix.p2pyichang.base.BaseActivity;
import com.obbelix.p2pyichang.bean.RenQiZhiSerialBean;
import com.obbelix.p2pyichang.network.HttpRequestUtils;
import com.obbelix.p2pyichang.utils.SharedUtils;
import com.squareup.okhttp.Request;

import java.io.IOException;

/**
 * 我的 / 人气值 / 流水
 */
public class MyRenQiZhiSerialActivity extends BaseActivity implements View.OnClickListener {
    private ListView listview;

    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_my_renqizhi_serial);
        listview = (ListView) findViewById(R.id.activity_my_renqizhi_serial_listview);
        // drawer is the whole overlay whose visibility changes, while drawerContent is the part
        // that is animated.
        drawer = findViewById(R.id.item_my_renqizhi_drawer);
        drawerContent = findViewById(R.id.item_my_renqizhi_drawer_detail);
        msg = (TextView) findViewById(R.id.item_my_renqizhi_msg);
        cancel = findViewById(R.id.item_my_renqizhi_cancel);
    }

    @Override
    protected void initView() {
        cancel.setOnClickListener(this);
        setTitleName("人气值");
    }

    @Override
    protected void initData() {
        // The response is parsed and handed to a new adapter; a failed request leaves the list
        // without an adapter.
        new HttpRequestUtils(HttpRequestUtils.RenQiZhiSerial).putKeyValue("id", SharedUtils.getString("user_id"))
                .putKeyValue("mobile", SharedUtils.getString("telPhone"))
                .execute(new HttpRequestUtils.CallBackImpl() {
                    @Override
                    public void onResponse(String responseData) {
                        RenQiZhiSerialBean bean = new Gson().fromJson(responseData, RenQiZhiSerialBean.class);
                        listview.setAdapter(new RenQiZhiSerialAdapter(MyRenQiZhiSerialActivity.this, bean));
                    }

                    @Override
                    public void onFailure(Request request, IOException exception) {

                    }
                });
    }

    /**
     * Set when each animation starts, so repeated calls while the drawer is already open or closed
     * are ignored.
     */
    private boolean drawerShow = false;
    private TextView msg;
    private View drawer;
    private View drawerContent;
    private View cancel;

    /**
     * The message text is replaced on every call, even when the drawer is already open; only a
     * closed drawer is made visible and slid up from one own-height below its place over 300 ms.
     */
    public void startDrawer(int type, String message) {
        msg.setText(message);
        if(!drawerShow) {
            drawerShow = true;
            drawer.setVisibility(View.VISIBLE);
            TranslateAnimation trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
            trans.setDuration(300);
            drawerContent.startAnimation(trans);
        }
    }

    /**
     * The overlay is hidden only in onAnimationEnd, so the 300 ms slide-down stays visible.
     */
    public void stopDrawer() {
        if(drawerShow) {
            drawerShow = false;
        TranslateAnimation trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
            trans.setDuration(300);
            trans.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    drawer.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });
            drawerContent.startAnimation(trans);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the cancel view is registered with this listener, so that is the only case handled.
        switch (v.getId()) {
            case R.id.item_my_renqizhi_cancel:
                stopDrawer();
                break;
            default:
                break;
        }
    }
}
