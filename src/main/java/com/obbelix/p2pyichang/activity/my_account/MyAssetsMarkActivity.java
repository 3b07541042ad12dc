/*
 * Shows three paged lists of fund records (all entries, recharges, withdrawals) under tabs, plus a
 * slide-up panel for a record's note. The tabs sit in a LinkedHashMap whose insertion order gives
 * each tab its index, and currentTabIndex picks the request code, the bean class and the adapter
 * type. currentPageIndex is shared by the refresh listeners, tab clicks and the response handler:
 * it is reset to 0 for a fresh load, raised by initData before each request, and lowered again
 * when a request fails. A page-1 response replaces the adapter, and later pages append to the list
 * held by the current adapter.
 */
package com.obbelix.p2pyichang.activity.my_account;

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
import com.obbelix.p2pyichang.adapter.my_account.AssetsChongZhiJiLuAdapter;
import com.obbelix.p2pyichang.adapter.my_account.AssetsSerialAdapter;
import com.obbelix.p2pyichang.adapter.my_account.AssetsTiXianJiLuAdapter;
import com.obbelix.p2pyichang.base.BaseActivity;
import com.obbelix.p2pyichang.bean.AssetsChongZhiJiLuBean;
import com.obbelix.p2pyichang.bean.AssetsMarkSerialBean;
import com.obbelix.p2pyichang.bean.AssetsTiXianJiLuBean;
import com.obbelix.p2pyichang.network.HttpRequestUtils;
import com.obbelix.p2pyichang.utils.SharedUtils;
import com.obbelix.p2pyichang.utils.ToastUtils;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.LinkedHashMap;

public class MyAssetsMarkActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Maps each tab label to its underline; iteration follows insertion order, so the loop counter
     * in initView and onClick equals the tab index.
     */
    private LinkedHashMap<TextView, View> viewMap = new LinkedHashMap<TextView, View>();
    private TextView markMsg;
    private RelativeLayout drawerLL;
    private PullToRefreshListView listView;
    private View msgView;
    private TextView cancel;
    /**
     * Stops repeated start or stop calls from replaying the slide.
     */
    private boolean drawerShow = false;
    /**
     * Rebuilt on every page-1 response and cast to the current tab's adapter class when later
     * pages arrive.
     */
    BaseAdapter adapter = null;
    private int currentTabIndex = 0;
    /**
     * Holds the last page requested; 0 means nothing is loaded, since initData increments before
     * sending.
     */
    private int currentPageIndex = 0;

    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_my_assets_mark);
        listView = (PullToRefreshListView) findViewById(R.id.item_my_assets_list);
        markMsg = (TextView) findViewById(R.id.item_my_assets_mark_msg);
        drawerLL = (RelativeLayout) findViewById(R.id.item_my_assets_mark_drawer);
        msgView = findViewById(R.id.item_my_assets_mark_drawer_shouyibiao);
        cancel = (TextView) findViewById(R.id.item_my_assets_cancel);
    }

    @Override
    protected void initView() {
        // BOTH enables pull-down to reload from page 1 and pull-up to fetch the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);//加载更多
        listView.setPullLabel("加载中..");
        setTitleName("资金记录");
        viewMap.put((TextView) findViewById(R.id.item_my_assets_title_tv1), findViewById(R.id.item_my_assets_title_line1));
        viewMap.put((TextView) findViewById(R.id.item_my_assets_title_tv2), findViewById(R.id.item_my_assets_title_line2));
        viewMap.put((TextView) findViewById(R.id.item_my_assets_title_tv3), findViewById(R.id.item_my_assets_title_line3));
        for (TextView tv : viewMap.keySet()) {
            tv.setOnClickListener(this);
        }
        //分为：流水记录、充值记录、提现记录，3个下标分别为：0 1 2
        currentTabIndex = getIntent().getIntExtra("type", 0);
        int i = 0;
        for (TextView tv : viewMap.keySet()) {
            if (i == currentTabIndex) {
                currentPageIndex = 0;
                tv.setTextColor(getResources().getColor(R.color.main_color));
                viewMap.get(tv).setVisibility(View.VISIBLE);
            } else {
                tv.setTextColor(getResources().getColor(R.color.text_grey1));
                viewMap.get(tv).setVisibility(View.INVISIBLE);
            }
            i++;
        }
        cancel.setOnClickListener(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 0 makes initData request page 1, whose response replaces the
                // adapter instead of appending to it.
                currentPageIndex = 0;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                initData();
            }
        });
    }

    @Override
    protected void initData() {
        // Incrementing first turns a reset index of 0 into currPage 1; once page 1 has loaded, two
        // pull-ups send currPage 2 and then 3.
        currentPageIndex++;
        int OPT;
        if (currentTabIndex == 0)
            OPT = 4004;
        else if (currentTabIndex == 1)
            OPT = 40041;
        else
            OPT = 40042;
        new HttpRequestUtils(OPT).
                putKeyValue("id", SharedUtils.getString("user_id")).
                putKeyValue("mobile", SharedUtils.getString("telPhone")).
                putKeyValue("currPage", currentPageIndex).
                putKeyValue("pageSize", 10).execute(new HttpRequestUtils.CallBackImpl() {
            @Override
            public void onResponse(String strData) {
                // The tab is read when the response arrives, so the branch follows whichever tab
                // is current at that moment.
                if (currentTabIndex == 0) {
                    AssetsMarkSerialBean bean = new Gson().fromJson(strData, AssetsMarkSerialBean.class);
                    // On tab 0 an empty result ends the refresh and returns before touching the
                    // adapter, so the list keeps what it showed.
                    if (bean == null || bean.getResult() == null || bean.getResult().size() < 1) {
                        ToastUtils.showShortToast("没有更多数据");
                        listView.onRefreshComplete();
                        return;
                    }
                    // Page 1 builds a new adapter from this bean; later pages add their rows to
                    // the list inside the adapter's bean and notify it.
                    if (currentPageIndex == 1) {
                        adapter = new AssetsSerialAdapter(MyAssetsMarkActivity.this, bean);
                        listView.setAdapter(adapter);
                    } else {
                        ((AssetsSerialAdapter) adapter).getBean().getResult().addAll(bean.getResult());
                        adapter.notifyDataSetChanged();
                    }
                } else if (currentTabIndex == 1) {
                    AssetsChongZhiJiLuBean bean = new Gson().fromJson(strData, AssetsChongZhiJiLuBean.class);
                    // Here an empty result only shows the toast and falls through. On page 1 the
                    // adapter is still rebuilt from this bean, so the list shows the empty result,
                    // while later pages append only when a result list exists.
                    if (bean == null || bean.getResult() == null || bean.getResult().size() < 1)
                        ToastUtils.showShortToast("没有更多数据");
                    if (currentPageIndex == 1) {
                        adapter = new AssetsChongZhiJiLuAdapter(MyAssetsMarkActivity.this, bean);
                        listView.setAdapter(adapter);
                    } else if (bean != null && bean.getResult() != null) {
                        ((AssetsChongZhiJiLuAdapter) adapter).getBean().getResult().addAll(bean.getResult());
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    AssetsTiXianJiLuBean bean = new Gson().fromJson(strData, AssetsTiXianJiLuBean.class);
                    if (bean == null || bean.getResult() == null || bean.getResult().size() < 1)
                        ToastUtils.showShortToast("没有更多数据");
                    if (currentPageIndex == 1) {
                        adapter = new AssetsTiXianJiLuAdapter(MyAssetsMarkActivity.this, bean);
                        listView.setAdapter(adapter);
                    } else if (bean != null && bean.getResult() != null) {
                        ((AssetsTiXianJiLuAdapter) adapter).getBean().getResult().addAll(bean.getResult());
                        adapter.notifyDataSetChanged();
                    }
                }
                listView.onRefreshComplete();
            }

            @Override
            public void onFailure(Request request, IOException exception) {
                // The failed page is asked for again by the next request.
                currentPageIndex--;
                // The refresh view is finished through runOnUiThread from the failure callback.
                runOnUiThread(new Runnable() {
                    public void run() {
                        listView.onRefreshComplete();
                    }
                });
            }
        });
    }

    /**
     * @param mark  备注
     */
    public void startDrawer(int state, String mark) {
        // The note text is replaced on every call, even when the panel is already open.
        markMsg.setText(mark);
        if (!drawerShow) {
            drawerShow = true;
            drawerLL.setVisibility(View.VISIBLE);
            // Slides the panel up over 300 ms, from one of its own heights below its place (Y 1.0)
            // to its place (Y 0.0).
            TranslateAnimation trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            trans.setDuration(300);
            msgView.startAnimation(trans);
        }
    }

    public void stopDrawer() {
        if (drawerShow) {
            drawerShow = false;
            // This is the reverse slide. The container stays visible while the slide runs and is
            // set to GONE only in onAnimationEnd, so the panel does not vanish before it moves.
            TranslateAnimation trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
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
        switch (v.getId()) {
            case R.id.item_my_assets_cancel:
                stopDrawer();
                break;
            default:
                // Walks the tabs in index order. A click on the current tab reloads nothing. A
                // click on another tab makes it current, resets paging so the response replaces
                // the adapter, and greys every other tab.
                int i = 0;
                for (TextView tv : viewMap.keySet()) {
                    if (tv == v) {
                        if (currentTabIndex != i) {
                            currentTabIndex = i;
                            currentPageIndex = 0;
                            tv.setTextColor(getResources().getColor(R.color.main_color));
                            viewMap.get(tv).setVisibility(View.VISIBLE);
                            initData();
                        }
                    } else {
                        tv.setTextColor(getResources().getColor(R.color.text_grey1));
                        viewMap.get(tv).setVisibility(View.INVISIBLE);
                    }
                    i++;
                }
        }
    }
}
