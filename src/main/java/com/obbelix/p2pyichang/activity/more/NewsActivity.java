/*
 * Lists news items in pages of ten, with pull-to-refresh at both ends. currentPage is the shared
 * state: pulling down resets it to 1, pulling up advances it, and initData requests that page. A
 * page-1 reply builds a new NewsAdapter, while later pages are appended to it. Tapping an item
 * fetches its detail by id and opens the returned string in WebViewActivity.
 */
package com.obbelix.p2pyichang.activity.more;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.activity.web_view.WebViewActivity;
import com.obbelix.p2pyichang.adapter.NewsAdapter;
import com.obbelix.p2pyichang.base.BaseActivity;
import com.obbelix.p2pyichang.bean.NewsBean;
import com.obbelix.p2pyichang.network.HttpRequestUtils;
import com.squareup.okhttp.Request;

import java.io.IOException;

public class NewsActivity extends BaseActivity {

    /**
     * 1-based page number sent as currPage. The response handler uses it to decide whether to
     * replace the adapter or append to it.
     */
    private int currentPage = 1;

    private PullToRefreshListView lv;
    private NewsAdapter adapter;

    @Override
    protected void onCreate() {

        setContentView(R.layout.activity_news);

        lv = (PullToRefreshListView) findViewById(R.id.lvNews);
    }

    @Override
    protected void initView() {
        setTitleName("公告新闻");
        // BOTH enables pull-down and pull-up, which lead to the two callbacks below.
        lv.setMode(PullToRefreshBase.Mode.BOTH);
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                currentPage = 1;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
                // With no adapter yet, a pull-up asks for page 1 so the reply creates one.
                // Otherwise it asks for the next page, for example 2 after the first page.
                currentPage = adapter == null ? 1 : currentPage + 1;
                initData();
            }
        });
    }

    @Override
    protected void initData() {

        new HttpRequestUtils(HttpRequestUtils.xinWen)
                .putKeyValue("typeId", 7)
                .putKeyValue("currPage", currentPage)
                .putKeyValue("pageSize", 10)
                .execute(new HttpRequestUtils.CallBackImpl() {
                    @Override
                    public void onResponse(String strData) {

                        NewsBean bean = new Gson().fromJson(strData, NewsBean.class);
                        // Page 1 replaces the whole adapter, which drops items loaded earlier;
                        // later pages go through addList on the existing adapter.
                        if (currentPage == 1) {
                            adapter = new NewsAdapter(NewsActivity.this, bean);
                            lv.setAdapter(adapter);
                        } else {
                            adapter.addList(bean.getResult());
                        }

                        // onRefreshComplete is called on both the response and the failure path,
                        // so the pull indicator stops either way.
                        lv.onRefreshComplete();

                    }

                    @Override
                    public void onFailure(Request strData, IOException exception) {
                        lv.onRefreshComplete();
                    }
                });
        // The item listener is set again on each initData call and replaces the earlier one.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                new HttpRequestUtils(HttpRequestUtils.xinWenDetail)
                        .putKeyValue("newsId", adapter.getNewsBean().getResult().get(position - 1).getId())
                        .execute(new HttpRequestUtils.CallBackImpl() {
                            @Override
                            public void onResponse(String strData) {
                                // The response body itself is passed as the page argument, with
                                // type News, rather than an address built here.
                                WebViewActivity.StartActivity(NewsActivity.this, strData, HttpRequestUtils.Type.News, 200);
                                Log.v("rex", String.valueOf(strData));
                            }

                            @Override
                            public void onFailure(Request strData, IOException exception) {
                            }
                        });


            }
        });
    }

}
