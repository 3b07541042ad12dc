/*
 * Pages through bids in a ListView: initData asks financing2 for payType 2, pageSize 10 and
 * currPage. Pull-to-refresh clears the list and restarts at page 1, and load-more moves forward
 * one page until maxPage. Each page is appended to mBids, which the adapter shares, so
 * notifyDataSetChanged redraws it. A null body, a negative error or a network failure steps
 * currPage back, never below 1, so a retry asks for the same page. Each parsed reply also reports
 * the total count to the static listener, and tapping a row opens LJTZDetailActivity with that
 * bid's id.
 */
package com.obbelix.p2pyichang.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.activity.main_page.LJTZDetailActivity;
import com.obbelix.p2pyichang.adapter.F_InvestmentAdapter;
import com.obbelix.p2pyichang.base.BaseFragment;
import com.obbelix.p2pyichang.bean.FinancingB;
import com.obbelix.p2pyichang.callback.MyCallbacks;
import com.obbelix.p2pyichang.network.HttpRequestUtils;
import com.obbelix.p2pyichang.utils.ToastUtils;
import com.obbelix.p2pyichang.view.CustomRefreshFootView_Rex;
import com.obbelix.p2pyichang.view.CustomRefreshHeadView_Rex;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class F_InvestmentFragment extends BaseFragment {
    private View view;
    /**
     * Pages are counted from 1. maxPage stays 1 until a reply sets it, so load-more asks for
     * nothing before the first successful load.
     */
    private int maxPage = 1;
    private int currPage = 1;
    private F_InvestmentAdapter adapter;
    private ListView lvInvest;
    private Context mContext;
    private SwipeToLoadLayout swipeToLoadLayout;
    private List<FinancingB.Bids> mBids = new ArrayList<>();
    private List<FinancingB.Bids> bids;
    /**
     * Static, so one listener serves every instance. ProcessData calls it without a null check, so
     * it must be set before the first parsed reply.
     */
    private static MyCallbacks.ForenoticeListener tvPointListener;
    /**
     * Becomes true on the first empty reply, and each later empty reply shows a toast instead.
     * Nothing here sets it back to false.
     */
    private boolean isEmpty;

    public static void setForenoticeListener(MyCallbacks.ForenoticeListener listener) {
        tvPointListener = listener;
    }

    @Override
    protected View onCreate() {
        mContext = getActivity();
        view = View.inflate(getActivity(), R.layout.fragment_f__investment, null);
        // Resets paging whenever the view is created again.
        currPage = 1;
        return view;
    }

    @Override
    protected void initView() {
        lvInvest = (ListView) view.findViewById(R.id.swipe_target);
        final CustomRefreshHeadView_Rex header = (CustomRefreshHeadView_Rex) view.findViewById(R.id.swipe_refresh_header);
        final CustomRefreshFootView_Rex footer = (CustomRefreshFootView_Rex) view.findViewById(R.id.swipe_load_more_footer);
        swipeToLoadLayout=header.initSwipe(view, getActivity(), "F_InvestmentFragment");
        footer.initSwipeFooter(view, getActivity());
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                currPage = 1;
                // Cleared before the request so page 1 replaces the list instead of being
                // appended. The adapter shows this same list, so it is told its rows are gone.
                mBids.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                new MyAsyncTask().execute();
            }
        });
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // At or past the last page no request is sent. The footer text changes and the
                // load-more indicator is stopped by hand, because no MyAsyncTask will stop it.
                if (currPage >= maxPage) {
                    footer.setTvLoadMoreStatus("暂无更多。");
                    if (swipeToLoadLayout.isLoadingMore()) {
                        swipeToLoadLayout.setLoadingMore(false);
                    }
                } else {
                    // Advanced before the request because initData reads currPage when it builds
                    // the request; a failed request steps it back.
                    currPage = currPage + 1;
                    new MyAsyncTask().execute();
                }
            }
        });
        setListener();
    }

    @Override
    protected void initData() {
        // currPage is read here when the request is built, which is why load-more raises it first.
        new HttpRequestUtils(HttpRequestUtils.financing2).putKeyValue("payType", 2).putKeyValue("pageSize", 10).putKeyValue("currPage", currPage).execute(new HttpRequestUtils.CallBackImpl() {
            @Override
            public void onResponse(String strData) {
                Log.v("rex", String.valueOf(strData));
                if (strData == null) {
                    // Steps back the page that failed, for example 3 to 2. Page 1 stays 1.
                    currPage = Math.max(1, currPage - 1);
                    ToastUtils.showShortToast("网络异常");
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(strData);
                        if (jsonObject.getInt("error") < 0) {
                            currPage = Math.max(1, currPage - 1);
                            ToastUtils.showShortToast(jsonObject.getString("msg"));
                        } else {
                            ProcessData(strData);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                currPage = Math.max(1, currPage - 1);
                Log.v("rex", request.toString());
                ToastUtils.showShortToast("网络异常");
            }
        });
    }

    private void ProcessData(String strData) {
        Gson gson = new Gson();
        FinancingB tem = gson.fromJson(strData, FinancingB.class);
        if (tem == null) {
            if (this.isEmpty) {
                ToastUtils.showShortToast("没有更多数据");
            } else {
                this.isEmpty = true;
            }
        } else {
            // Page count, e.g. 20 items at 10 per page gives 2, so load-more stops once currPage
            // reaches 2.
            maxPage = (int) Math.ceil(tem.getTotalCount() / (double) tem.getPageSize());
            // Reports the server's total count, not just the size of this page.
            tvPointListener.getNumsRefresh(tem.getTotalCount());
            bids = tem.getBids();
            Log.v("rex", String.valueOf(bids));
            // A reply with no bids adds nothing. The first one only sets isEmpty, and later ones
            // show a toast.
            if (bids != null && bids.size() != 0) {
                mBids.addAll(bids);
                if (adapter == null) {
                    adapter = new F_InvestmentAdapter(getActivity(), mBids);
                    lvInvest.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else {
                if (this.isEmpty) {
                    ToastUtils.showShortToast("没有更多数据");
                } else {
                    this.isEmpty = true;
                }
            }
        }
    }

    public boolean isEmptyData() {
        return this.isEmpty;
    }

    /**
     * Runs initData off the main thread. Afterwards it stops whichever indicator, refresh or
     * load-more, is still running.
     */
    class MyAsyncTask extends AsyncTask<Void,Void,Void>{
        @Override
        protected Void doInBackground(Void... voids) {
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

    /**
     * 投资中的listView点击事件
     */
    private void setListener() {
        lvInvest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, LJTZDetailActivity.class);
                // position indexes mBids directly, which matches the rows because the adapter was
                // built on this same list.
                if (mBids!= null && mBids.size() != 0){
                    intent.putExtra("id",mBids.get(position).getId());
                    intent.putExtra("typeButton", "投资中");
                    mContext.startActivity(intent);
                }

            }
        });
    }
}
