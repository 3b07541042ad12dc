/*
 * Shows a paged list of invited friends fetched from the server, with pull-to-refresh, pull-up
 * load-more and a slide-up panel of invitation rules opened from the title bar. Refresh and
 * load-more both set currPage and start MyAsyncTask, whose background step calls initData to
 * request that page. The response goes through ProcessData, which appends its rows to the shared
 * result list and recomputes maxPage. The adapter is created with result on the first non-empty
 * page and is afterwards only notified of changes. The rules panel is opened by startDrawer and
 * closed by stopDrawer, both guarded by drawerShow.
 */
package com.obbelix.p2pyichang.activity.my_account;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.adapter.my_account.YaoQingLieBiaoAdapter;
import com.obbelix.p2pyichang.base.BaseActivity;
import com.obbelix.p2pyichang.bean.YaoQingLieBiaoBean;
import com.obbelix.p2pyichang.network.HttpRequestUtils;
import com.obbelix.p2pyichang.utils.SharedUtils;
import com.obbelix.p2pyichang.utils.ToastUtils;
import com.obbelix.p2pyichang.view.CustomRefreshFootView_Rex;
import com.obbelix.p2pyichang.view.CustomRefreshHeadView_Rex;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 只有一个listview使用了自定义的下拉刷新和上拉加载更多
 */
public class MyYaoQingLieBiaoActivity extends BaseActivity implements View.OnClickListener {
    private ListView listView;
    private RelativeLayout drawer;
    private View cancle;
    private View msgView;
    private TextView titleRight;
    private TextView markMsg1;
    private TextView markMsg2;
    private View line;
    /**
     * True while the rules panel is shown or sliding in; it keeps repeated taps from replaying
     * either animation.
     */
    private boolean drawerShow;
    private YaoQingLieBiaoAdapter adapter;
    private SwipeToLoadLayout swipeToLoadLayout;

    private String msg1;
    private String msg2;
    /**
     * Last page according to the latest response; it stays 1 until a response arrives, so
     * load-more before any data reports no more.
     */
    private int maxPage = 1;
    /**
     * Page the next request asks for, counted from 1; refresh resets it and load-more raises it
     * before sending.
     */
    private int currPage = 1;
    private List<YaoQingLieBiaoBean.ResultBean> result=new ArrayList<YaoQingLieBiaoBean.ResultBean>();

    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_yaoqingliebiao);
        titleRight = (TextView) findViewById(R.id.title_right_tv);
        drawer = (RelativeLayout) findViewById(R.id.item_yaoqingliebiao_drawer);
        cancle = findViewById(R.id.item_yaoqingliebiao_cancel);
        msgView = findViewById(R.id.item_yaoqingliebiao_details);
        markMsg1 = (TextView) findViewById(R.id.item_yaoqinghaoyou_mark_msg);
        markMsg2 = (TextView) findViewById(R.id.item_yaoqinghaoyou_mark_msg2);
        line = findViewById(R.id.yaoqing_list_line);
    }

    @Override
    protected void initView() {
        setTitleName("邀请好友");
        titleRight.setVisibility(View.VISIBLE);
        titleRight.setText("邀请规则");
        cancle.setOnClickListener(this);
        titleRight.setOnClickListener(this);
        msg1 = "每一位成功注册的用户，均可通过链接或手机号邀请好友。";
        msg2 = "邀请好友注册，并成功开通新浪支付托管账户，您可获得10点人气值。";

        listView = (ListView) findViewById(R.id.swipe_target);
        // adapter is still null here, so the list starts without one; ProcessData attaches it when
        // the first rows arrive.
        listView.setAdapter(adapter);
        CustomRefreshHeadView_Rex header = (CustomRefreshHeadView_Rex) Fid(R.id.swipe_refresh_header);
        final CustomRefreshFootView_Rex footer = (CustomRefreshFootView_Rex) Fid(R.id.swipe_load_more_footer);
        swipeToLoadLayout = header.initSwipe(null, this, "F_InvestmentFragment");
        footer.initSwipeFooter(null, this);
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Starting again from page 1 with an emptied list keeps refreshed rows from being
                // appended after the old ones, and notifying at once blanks the list while the
                // request runs; the adapter is null until the first rows arrive, hence the check.
                currPage = 1;
                result.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                new MyAsyncTask().execute();
            }
        });
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // With maxPage 3, pulling up on pages 1 and 2 requests pages 2 and 3; on page 3
                // the footer shows the no-more text and the loading state is cleared here, since
                // no task is started to clear it.
                if (currPage>=maxPage){
                    // 暂无更多数据
                    footer.setTvLoadMoreStatus("暂无更多。");
                    if (swipeToLoadLayout.isLoadingMore()) {
                        swipeToLoadLayout.setLoadingMore(false);
                    }
                }else{
                    currPage++;
                    new MyAsyncTask().execute();
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Asks for the page held in currPage at ten rows per page, so callers must set currPage
        // first; the user id and phone come from SharedUtils.
        new HttpRequestUtils(HttpRequestUtils.yaoQingHaoYou)
                .putKeyValue("id", SharedUtils.getString("user_id"))
                .putKeyValue("mobile", SharedUtils.getString("telPhone"))
                .putKeyValue("pageSize", 10)
                .putKeyValue("currPage", currPage)
                .execute(new HttpRequestUtils.CallBackImpl() {
                    @Override
                    public void onResponse(String strData) {
                        Log.i("rex", "邀请好友列表"+strData);
                        ProcessData(strData);
                    }

                    @Override
                    public void onFailure(Request request, IOException e) {
                        // A failed load-more is asked for again by the next one.
                        if (currPage > 1) currPage--;
                    }
                });

    }

    private void ProcessData(String strData) {
        YaoQingLieBiaoBean yaoQingLieBiaoBean =  new Gson().fromJson(strData, YaoQingLieBiaoBean.class);
        // A null bean, a null result or an empty result hides the divider line and shows a toast;
        // any rows make the line visible.
        if (yaoQingLieBiaoBean==null||yaoQingLieBiaoBean.getResult()==null||yaoQingLieBiaoBean.getResult().size()==0){
            line.setVisibility(View.GONE);
            ToastUtils.showShortToast("没有更多数据");
        }else{
            line.setVisibility(View.VISIBLE);
        }
        // Nothing more can be read from a null bean, so maxPage and the list stay as they were.
        if (yaoQingLieBiaoBean==null){
            return;
        }
        // maxPage below is recomputed even when this page is empty; a totalCount of 0 gives
        // maxPage 0, so every later load-more reports no more data.
        List<YaoQingLieBiaoBean.ResultBean> results=  yaoQingLieBiaoBean.getResult();
        // For example, with totalCount 25 and pageSize 10, maxPage is 3; with 20 rows it is 2.
        maxPage =(int) Math.ceil((double) yaoQingLieBiaoBean.getTotalCount()/yaoQingLieBiaoBean.getPageSize());
        // An empty page returns before the list or adapter is touched.
        if (results==null||results.size()==0){
            ToastUtils.showShortToast("没有更多数据");
            return;
        }
        // Rows are appended, so load-more pages pile up in order; only refresh clears the list.
        result.addAll(results);
        // The first non-empty page creates the adapter with result and attaches it; later pages
        // only notify it.
        if (adapter==null){
            adapter=new YaoQingLieBiaoAdapter(this,result);
            listView.setAdapter(adapter);

        }else{
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The texts are set on every call, even when the panel is already shown.
     */
    public void startDrawer() {
        markMsg1.setText(msg1);
        markMsg2.setText(msg2);
        if (!drawerShow) {
            drawerShow = true;
            drawer.setVisibility(View.VISIBLE);
            // Slides the message view up from one own height below its place to its place over 300
            // ms, after the drawer has been made visible.
            TranslateAnimation trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
            trans.setDuration(300);
            msgView.startAnimation(trans);
        }
    }

    public void stopDrawer() {
        if (drawerShow) {
            drawerShow = false;
            // The reverse slide: from its place down by its own height.
            TranslateAnimation trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
            trans.setDuration(300);
            trans.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hiding the drawer only when the slide ends lets the panel be seen moving
                    // out; hiding it at once would cut the animation off.
                    drawer.setVisibility(View.GONE);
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
            case R.id.item_yaoqingliebiao_cancel:
                stopDrawer();
                break;
            case R.id.title_right_tv:
                startDrawer();
                break;
        }
    }
    /**
     * Calls initData off the main thread, then on the main thread clears whichever of the refresh
     * and load-more indicators is active.
     */
    class MyAsyncTask extends AsyncTask<Void,Void,Void> {
        @Override
        protected Void doInBackground(Void... params) {
            initData();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (swipeToLoadLayout.isRefreshing()) {
                swipeToLoadLayout.setRefreshing(false);
            }
            if (swipeToLoadLayout.isLoadingMore()) {
                swipeToLoadLayout.setLoadingMore(false);
            }
        }
    }
}
