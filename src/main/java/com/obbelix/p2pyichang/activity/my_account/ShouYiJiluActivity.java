/*
 * Shows three paged lists of asset records (待收本金, 待收投资收益, 提前还款) under tab headers, plus a message
 * drawer that slides up from the bottom. The starting tab comes from the "type" extra. Tab clicks
 * and pull-to-refresh all go through initD, which picks a request code from currentTabIndex and
 * asks for page currentPageIndex, 10 rows at a time. On page 1 the response builds a fresh
 * adapter; on later pages it is appended to the current adapter's list. currentTabIndex,
 * currentPageIndex and adapter are shared by these paths, and a response is read by the tab
 * selected when it arrives.
 */
package com.obbelix.p2pyichang.activity.my_account;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.adapter.my_account.DaiShouBJAdapter;
import com.obbelix.p2pyichang.adapter.my_account.DaiShouSY;
import com.obbelix.p2pyichang.adapter.my_account.TiQianHuanKuanAdapter;
import com.obbelix.p2pyichang.base.BaseActivity;
import com.obbelix.p2pyichang.bean.new_bean.DaiShouBenJin;
import com.obbelix.p2pyichang.bean.new_bean.DaiShouShouYi;
import com.obbelix.p2pyichang.bean.new_bean.TiQianHuanKuan;
import com.obbelix.p2pyichang.network.HttpRequestUtils;
import com.obbelix.p2pyichang.utils.SharedUtils;
import com.obbelix.p2pyichang.utils.ToastUtils;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.LinkedHashMap;

/**
 * 我的资产-我的资产详情-收益记录
 */
public class ShouYiJiluActivity extends BaseActivity implements View.OnClickListener{
    private Context mContext;
    private PullToRefreshListView listView;
    private TextView markMsg;
    private RelativeLayout drawerLL;
    private View msgView;
    /**
     * Maps each tab header to its underline view. LinkedHashMap keeps insertion order, so the loop
     * counter in initView and onClick matches both the index into titles and the tab number that
     * initD uses.
     */
    private LinkedHashMap<TextView, View> viewMap = new LinkedHashMap<>();
    private TextView cancel;
    private boolean drawerShow = false;
    /**
     * Adapter of the current tab. Its concrete type is DaiShouBJAdapter, DaiShouSY or
     * TiQianHuanKuanAdapter, set by the tab that built it on page 1, and later pages cast it back
     * to that type.
     */
    BaseAdapter adapter = null;
    private int currentTabIndex = 0;
    /**
     * Last page requested. initD increments it before each request, so resetting it to 0 makes the
     * next request fetch page 1.
     */
    private int currentPageIndex = 0;
    private String[] titles = {"待收本金", "待收投资收益", "提前还款"};
    private boolean isMoNiClick,isFirst;
    private int opt;

    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_shouyijilu);
        mContext = this;

        listView = (PullToRefreshListView) findViewById(R.id.item_my_assets_list);
        markMsg = (TextView) findViewById(R.id.item_my_assets_mark_msg);
        drawerLL = (RelativeLayout) findViewById(R.id.item_my_assets_mark_drawer);
        msgView = findViewById(R.id.item_my_assets_mark_drawer_shouyibiao);
        cancel = (TextView) findViewById(R.id.item_my_assets_cancel);
    }

    @Override
    protected void initView() {
        // BOTH enables pull-down, which reloads from page 1, and pull-up, which fetches the next
        // page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setPullLabel("加载中..");
        viewMap.put((TextView) findViewById(R.id.item_my_assets_title_tv1), findViewById(R.id.item_my_assets_title_line1));
        viewMap.put((TextView) findViewById(R.id.item_my_assets_title_tv2), findViewById(R.id.item_my_assets_title_line2));
        viewMap.put((TextView) findViewById(R.id.item_my_assets_title_tv3), findViewById(R.id.item_my_assets_title_line3));

        for (TextView tv : viewMap.keySet()) {
            tv.setOnClickListener(this);
        }
        cancel.setOnClickListener(this);
        //下拉刷新
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reset to 0 so that initD raises it to 1 and the response replaces the adapter
                // instead of appending.
                currentPageIndex = 0;
                initD();
                // Closes the refresh indicator after 2 seconds even if no response arrives; the
                // response handler may close it sooner.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                }, 2000);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Keeps the page counter, so initD asks for the following page. For example, once
                // page 1 is shown this requests page 2 and appends its rows.
                initD();
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                }, 2000);
            }
        });

        // Values outside 0–2 match no tab, so no title is set, yet initD treats any index above 1
        // as the third tab.
        currentTabIndex = getIntent().getIntExtra("type",0);
        int i = 0;
        for (TextView tv : viewMap.keySet()) {
            if (i == currentTabIndex) {
                setTitleName(titles[i]);
                currentPageIndex = 0;
                tv.setTextColor(getResources().getColor(R.color.main_color));
                viewMap.get(tv).setVisibility(View.VISIBLE);
            } else {
                tv.setTextColor(getResources().getColor(R.color.text_grey1));
                viewMap.get(tv).setVisibility(View.INVISIBLE);
            }
            i++;
        }
    }

    @Override
    protected void initData() {
        initD();
    }

    /**
     * Every call pre-increments the page. Callers choose between a reload and the next page only
     * by whether they reset currentPageIndex to 0 beforehand.
     */
    private void initD(){
        opt = 0;
        currentPageIndex++;
         if (currentTabIndex == 0) {
            opt = 40043;
        }else if(currentTabIndex == 1){
             opt = 40044;
        }else{
             opt = 40045;
         }
            if (opt != 0) {
                new HttpRequestUtils(opt)
                        .putKeyValue("id", SharedUtils.getString("user_id"))
                        .putKeyValue("mobile",SharedUtils.getString("telPhone"))
                        .putKeyValue("currPage", currentPageIndex)
                        .putKeyValue("pageSize", 10)
                        .execute(new HttpRequestUtils.CallBackImpl() {
                            @Override
                            public void onResponse(String strData) {
                                Log.i("rex", opt + "strData======" + strData);
                                if (currentTabIndex == 0) {
                                    DaiShouBenJin bean = new Gson().fromJson(strData, DaiShouBenJin.class);
                                    // For tab 0, an empty or missing later page returns here and
                                    // leaves the adapter untouched, so pages already shown stay
                                    // visible. An empty page 1 still replaces the adapter, so no
                                    // other tab's rows stay under this tab.
                                    if (bean == null || bean.getResult() == null||bean.getResult().size()<1) {
                                        ToastUtils.showShortToast("没有更多数据");
                                        if (currentPageIndex > 1) {
                                            listView.onRefreshComplete();
                                            return;
                                        }
                                    }
                                    // Page 1 builds a new adapter from the whole bean, so the list
                                    // shows only this tab's rows. Later pages add to the list held
                                    // by the adapter's bean and then refresh the view.
                                    if (currentPageIndex == 1) {
                                        adapter = new DaiShouBJAdapter(mContext, bean);
                                        listView.setAdapter(adapter);
                                    }else{
                                        ((DaiShouBJAdapter)adapter).getBean().getResult().addAll(bean.getResult());
                                        adapter.notifyDataSetChanged();
                                    }
                                } else if(currentTabIndex == 1) {
                                    DaiShouShouYi bean = new Gson().fromJson(strData, DaiShouShouYi.class);
                                    // Unlike tab 0, this check does not return; the code below
                                    // still runs after the toast and appends only a result list.
                                    if (bean == null || bean.getResult() == null||bean.getResult().size()<1) {
                                        ToastUtils.showShortToast("没有更多数据");
                                    }
                                    if (currentPageIndex == 1) {
                                        adapter = new DaiShouSY(mContext, bean);
                                        listView.setAdapter(adapter);
                                    }else if (bean != null && bean.getResult() != null) {
                                        ((DaiShouSY)adapter).getBean().getResult().addAll(bean.getResult());
                                        adapter.notifyDataSetChanged();
                                    }

                                }else{
                                    TiQianHuanKuan bean = new Gson().fromJson(strData, TiQianHuanKuan.class);
                                    if (bean == null || bean.getResult() == null||bean.getResult().size()<1) {
                                        ToastUtils.showShortToast("没有更多数据");
                                    }
                                    if (currentPageIndex == 1) {
                                        adapter = new TiQianHuanKuanAdapter(mContext, bean);
                                        listView.setAdapter(adapter);
                                    }else if (bean != null && bean.getResult() != null) {
                                        ((TiQianHuanKuanAdapter)adapter).getBean().getResult().addAll(bean.getResult());
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                                // Stops the refresh indicator once the response is handled, on
                                // every path except tab 0's early return, which closes it there.
                                listView.onRefreshComplete();
                            }
                            @Override
                            public void onFailure(Request request, IOException e) {
                                // The failure callback posts to the UI thread before touching the
                                // list view; rows already shown remain.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listView.onRefreshComplete();
                                    }
                                });
                            }
                        });
            }
    }

    //显示抽屉
    public void startDrawer(int index, String msg) {
        // The text is replaced on every call, but the slide-in runs only while the drawer is
        // hidden, so repeated calls just swap the message.
        markMsg.setText(msg);
        if (!drawerShow) {
            drawerShow = true;
            drawerLL.setVisibility(View.VISIBLE);
            // Y moves from one full own height below (1) to its resting place (0), sliding the
            // panel up over 300 ms.
            TranslateAnimation trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
            trans.setDuration(300);
            msgView.startAnimation(trans);
        }

    }

    //隐藏抽屉
    public void stopDrawer() {
        if (drawerShow) {
            drawerShow = false;
            // Reverse slide from 0 down to one own height. The container becomes GONE only when
            // the animation ends, so the slide stays visible until then.
            TranslateAnimation trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
            trans.setDuration(300);
            trans.setAnimationListener(new Animation.AnimationListener() {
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
            msgView.startAnimation(trans);
        }

    }

    @Override
    public void onClick(View v) {
        // The cancel button closes the drawer; every other click registered here comes from a tab
        // header.
        switch (v.getId()) {
            case R.id.item_my_assets_cancel:
                stopDrawer();
                break;
            default:
                int i =0;
                // Highlights the clicked tab and greys the rest. Clicking the already selected tab
                // reloads it from page 1, because the page counter is reset before initD.
                for (TextView tv : viewMap.keySet()) {
                    if (tv == v) {
                        setTitleName(titles[i]);
                        currentTabIndex = i;
                        currentPageIndex = 0;
                        tv.setTextColor(getResources().getColor(R.color.main_color));
                        viewMap.get(tv).setVisibility(View.VISIBLE);
                        initD();
                    } else {
                        tv.setTextColor(getResources().getColor(R.color.text_grey1));
                        viewMap.get(tv).setVisibility(View.INVISIBLE);
                    }
                    i++;
                }
                break;
        }
    }
}
