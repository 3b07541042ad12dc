/*
 * Shows the signed-in user's investment records in a list, and can slide up one of two panels over
 * it inside a shared overlay: an earnings schedule fetched from the server for one record, or a
 * detail sheet filled from data already loaded. onCreate binds the views, initView sets the title
 * and click listeners, and initData requests the record list with the user id and phone kept in
 * SharedUtils. One flag, drawerShow, is shared by both panels, so only one can open at a time. The
 * public start methods index myDealBean by position, so they need the list response to have
 * arrived first.
 */
package com.obbelix.p2pyichang.activity.my_account;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.adapter.DealAdapter;
import com.obbelix.p2pyichang.adapter.DealShouYiBiaoAdapter;
import com.obbelix.p2pyichang.base.BaseActivity;
import com.obbelix.p2pyichang.bean.MyDealBean;
import com.obbelix.p2pyichang.bean.MyDeal_ShouYiBean;
import com.obbelix.p2pyichang.network.HttpRequestUtils;
import com.obbelix.p2pyichang.utils.CommonFormat;
import com.obbelix.p2pyichang.utils.SharedUtils;
import com.obbelix.p2pyichang.utils.ToastUtils;
import com.squareup.okhttp.Request;

import java.io.IOException;

/**
 * 我的交易
 */
public class MyDealActivity extends BaseActivity implements View.OnClickListener {
    private TextView title;
    private ListView dealLv;
    private RelativeLayout drawerLL;
    private LinearLayout shouYiBiao;
    private ListView shouYiBiaoList;
    private TextView shouYiBiaoCancel;
    /**
     * Stays null until the list request succeeds; both start methods dereference it without a null
     * check.
     */
    private MyDealBean myDealBean;
    /**
     * Set to true as soon as either panel starts opening, and cleared when closing begins, so a
     * second open call during that time is ignored.
     */
    private boolean drawerShow = false;
    private MyDeal_ShouYiBean myDeal_shouYiBean;
    public View line;
    private TextView detailCancel;
    private LinearLayout detail;

    @Override
    protected void onCreate() {
        // The layout must be set before any findViewById call, or every lookup returns null.
        setContentView(R.layout.activity_my_deal);
        title = (TextView) findViewById(R.id.tvBackTitle);
        dealLv = (ListView) findViewById(R.id.ui_deal_list);
        drawerLL = (RelativeLayout) findViewById(R.id.my_deal_drawer);
        //收益表
        shouYiBiao = (LinearLayout) findViewById(R.id.my_deal_drawer_shouyibiao);
        shouYiBiaoList = (ListView) findViewById(R.id.my_deal_shouyibiao_list);
        shouYiBiaoCancel = (TextView) findViewById(R.id.my_deal_drawer_shouyibiao_cancel);
        line = findViewById(R.id.activity_my_deal_line);
        //详情
        detail = (LinearLayout) findViewById(R.id.my_deal_drawer_detail);
        detailCancel = (TextView) findViewById(R.id.my_deal_drawer_detail_cancel);
    }

    @Override
    protected void initView() {
        title.setText("我的交易");
        // Registering a listener makes the overlay clickable, so its taps are consumed instead of
        // reaching the list underneath. onClick has no case for its id, so such taps do nothing.
        drawerLL.setOnClickListener(this);
        shouYiBiaoCancel.setOnClickListener(this);
        detailCancel.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        //加载列表
        HttpRequestUtils httpRequestUtils = new HttpRequestUtils(HttpRequestUtils.myJiaoYi);
        httpRequestUtils.putKeyValue("id", SharedUtils.getString("user_id"))
                .putKeyValue("mobile", SharedUtils.getString("telPhone"))
                .execute(new HttpRequestUtils.CallBackImpl() {
                    @Override
                    public void onResponse(String result) {
                        // The whole response is parsed at once; positions in its result list are
                        // the positions the start methods receive.
                        myDealBean = new Gson().fromJson(result, MyDealBean.class);
                        dealLv.setAdapter(new DealAdapter(MyDealActivity.this, myDealBean));
                    }

                    @Override
                    public void onFailure(Request request, IOException e) {
                        // On failure only a toast is shown and myDealBean keeps its previous
                        // value, which may be null.
                        ToastUtils.showShortToast("网络异常！");
                    }
                });
    }

    /**
     * 打开收益表
     */
    public void startShouYiBiao(final int positionClick) {
        if (drawerShow == false) {
            // The flag is raised before the request is sent, so repeated taps while it is pending
            // send no extra requests.
            drawerShow = true;
            final HttpRequestUtils httpRequestUtils = new HttpRequestUtils(HttpRequestUtils.myJiaoYi_ShouYi);
            // bidId and investId come from the clicked record, so the schedule belongs to that one
            // investment.
            httpRequestUtils.putKeyValue("id", SharedUtils.getString("user_id"))
                    .putKeyValue("bidId", myDealBean.getResult().get(positionClick).get标ID())
                    .putKeyValue("investId", myDealBean.getResult().get(positionClick).get投资ID())
                    .putKeyValue("mobile", SharedUtils.getString("telPhone"))
                    .execute(new HttpRequestUtils.CallBackImpl() {

                        @Override
                        public void onResponse(String result) {
                            // The Y offset goes from 1.0 to 0 of the panel's own height: the panel
                            // starts one full height below its place and slides up over 300 ms.
                            TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1.f, TranslateAnimation.RELATIVE_TO_SELF, 0.f);
                            translateAnimation.setDuration(300);
                            shouYiBiao.startAnimation(translateAnimation);
                            // The overlay is shown and the detail panel hidden, so only the
                            // earnings panel is visible in the shared overlay.
                            drawerLL.setVisibility(View.VISIBLE);
                            detail.setVisibility(View.GONE);
                            shouYiBiao.setVisibility(View.VISIBLE);
                            myDeal_shouYiBean = new Gson().fromJson(result, MyDeal_ShouYiBean.class);
                            shouYiBiaoList.setAdapter(new DealShouYiBiaoAdapter(MyDealActivity.this, myDeal_shouYiBean, shouYiBiaoList));
                            // With 8 or more rows the list is capped at 500dp. For example, 12
                            // rows get a fixed 500dp list, while 5 rows keep the layout's own
                            // height. The change is posted so it runs after the adapter is
                            // attached, and the cast requires the list's parent to be a
                            // LinearLayout.
                            if (myDeal_shouYiBean.getResult().size() >= 8) {
                                shouYiBiaoList.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) shouYiBiaoList.getLayoutParams();
                                        layoutParams.height = (int) getResources().getDimension(R.dimen.common_measure_500dp);
                                        shouYiBiaoList.setLayoutParams(layoutParams);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(Request request, IOException e) {
                            // nothing was shown, so allow opening again
                            drawerShow = false;
                        }
                    });

        }
    }

    /**
     * 关闭收益表
     */
    public void stopShouYiBiao() {
        // The flag is cleared at once, but the overlay is hidden only when the slide-down ends, so
        // it stays visible during the 300 ms animation.
        if (drawerShow == true) {
            drawerShow = false;
            // The reverse of the opening slide: the Y offset goes from 0 to 1.0 of the panel's
            // height, moving it one full height down.
            TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0.f, TranslateAnimation.RELATIVE_TO_SELF, 1.f);
            translateAnimation.setDuration(300);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    drawerLL.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            shouYiBiao.startAnimation(translateAnimation);
        }
    }

    /**
     * 打开详情
     */
    public void startDetail(final int positionClick) {
        // Unlike the earnings panel, no request is made here; every value comes from the already
        // parsed record at positionClick.
        if (drawerShow == false) {
            drawerShow = true;
            detail.setVisibility(View.VISIBLE);
            shouYiBiao.setVisibility(View.GONE);
            drawerLL.setVisibility(View.VISIBLE);
            TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1.f, TranslateAnimation.RELATIVE_TO_SELF, 0.f);
            translateAnimation.setDuration(300);
            detail.startAnimation(translateAnimation);
            //初始化数据
            TextView ddbh = (TextView) findViewById(R.id.activity_mydeal_ddbh);
            TextView title = (TextView) findViewById(R.id.activity_mydeal_title);
            TextView time = (TextView) findViewById(R.id.activity_mydeal_time);
            TextView shouyi = (TextView) findViewById(R.id.activity_mydeal_shouYi);
            TextView qixian = (TextView) findViewById(R.id.activity_mydeal_qixian);
            TextView yuqishouyi = (TextView) findViewById(R.id.activity_mydeal_yuqishouyi);
            TextView daoqiri = (TextView) findViewById(R.id.activity_mydeal_daoqiri);
            TextView zhaiQuanShouYi = (TextView) findViewById(R.id.zhaiquanshouyi_zhuanrangxieyi);
            TextView WeiTuoXieYi = (TextView) findViewById(R.id.weituoxieyi);
            final MyDealBean.Result.Detail 详情 = myDealBean.getResult().get(positionClick).get详情();
            ddbh.setText(详情.get订单编号());
            // Only the text before the first space is shown: a name "A B" displays as "A".
            title.setText(详情.get项目名称().split(" ")[0]);
            // The last two characters of the investment time are cut off: a string of length n
            // shows its first n-2 characters.
            time.setText(详情.get投资时间().substring(0, 详情.get投资时间().length() - 2));
            shouyi.setText(详情.get预期年化收益() + "%");
            // The term is the day count between the investment time and the due date. If it is 0
            // or negative, the record's own 收益期限 is shown instead; 30 shows "30天".
            int days = CommonFormat.getTimetoTime(详情.get投资时间(), 详情.get项目到期日());
            if (days <= 0) {
                qixian.setText(myDealBean.getResult().get(positionClick).get收益期限() + "天");
            } else {
                qixian.setText(days + "天");
            }
            // The first character of the expected-earnings string is dropped, the rest goes
            // through get3String, and a ￥ is put in front.
            yuqishouyi.setText("￥" + CommonFormat.get3String(myDealBean.getResult().get(positionClick).get投资人信息().get预期收益().substring(1)));
            daoqiri.setText(详情.get项目到期日().substring(0, 详情.get项目到期日().length() - 2));

            //债权转让协议
            zhaiQuanShouYi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new listener is attached on every open, so it captures the current
                    // positionClick. The amount extra strips every ￥ from the same earnings
                    // string, unlike the display line, which drops only the first character.
                    Intent in = new Intent(MyDealActivity.this, ZhaiQuanXieYiActivity.class);
                    in.putExtra("bid", myDealBean.getResult().get(positionClick).getBidIdSign());
                    in.putExtra("amount", myDealBean.getResult().get(positionClick).get投资人信息().get预期收益().replaceAll("￥", ""));
                    startActivity(in);
                }
            });
            WeiTuoXieYi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This link shows only a toast; no screen is opened.
                    ToastUtils.showShortToast("暂时没有委托协议");
                }
            });
        }
    }

    /**
     * 关闭详情
     */
    public void stopDetail() {
        if (drawerShow == true) {
            // The mirror of stopShouYiBiao: the flag is cleared now and the overlay hidden when
            // the detail panel's slide-down finishes.
            drawerShow = false;
            TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0.f, TranslateAnimation.RELATIVE_TO_SELF, 1.f);
            translateAnimation.setDuration(300);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    drawerLL.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            detail.startAnimation(translateAnimation);
        }
    }


    @Override
    public void onClick(View v) {
        // Only the two cancel buttons are handled; each closes its own panel through the matching
        // stop method.
        switch (v.getId()) {
            case R.id.my_deal_drawer_shouyibiao_cancel:
                stopShouYiBiao();
                break;
            case R.id.my_deal_drawer_detail_cancel:
                stopDetail();
                break;
        }
    }
}
