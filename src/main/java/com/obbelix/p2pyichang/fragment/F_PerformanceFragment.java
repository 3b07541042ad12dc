/*
 * Pages through bids in a ListView the same way as the payType 2 list, but requests payType 4,
 * uses F_PerformanceAdapter and does not report a total count. Refresh clears mBids and restarts
 * at page 1, load-more advances currPage until maxPage, and a null body, negative error or network
 * failure steps currPage back, never below 1. Replies are appended to mBids, which the adapter
 * shares. Row taps open LJTZDetailActivity with the row's bid id and typeButton "履约中".
 */
package com.obbelix.p2pyichang.fragment;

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
import com.obbelix.p2pyichang.adapter.F_PerformanceAdapter;
import com.obbelix.p2pyichang.base.BaseFragment;
import com.obbelix.p2pyichang.bean.FinancingB;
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

public class F_PerformanceFragment extends BaseFragment {

    /**
     * Pages are counted from 1. maxPage stays 1 until a reply sets it, so load-more does nothing
     * before the first successful load.
     */
    private int maxPage = 1;
    private int currPage = 1;
    private F_PerformanceAdapter f_performanceAdapter;
    private List<FinancingB.Bids> bids;
    private List<FinancingB.Bids> mBids = new ArrayList<FinancingB.Bids>();
    private View view;
    private ListView lvInvestment;
    private SwipeToLoadLayout swipeToLoadLayout;
    private boolean isEmpty;//首次返回空数据时置为true，再次为空时提示没有更多数据

    @Override
    protected View onCreate() {
        view = View.inflate(getActivity(), R.layout.fragment_f__performance, null);
        return view;
    }

    @Override
    protected void initView() {
        lvInvestment = (ListView) view.findViewById(R.id.swipe_target);
        final CustomRefreshHeadView_Rex header = (CustomRefreshHeadView_Rex) view.findViewById(R.id.swipe_refresh_header);
        final CustomRefreshFootView_Rex footer = (CustomRefreshFootView_Rex) view.findViewById(R.id.swipe_load_more_footer);
        swipeToLoadLayout = header.initSwipe(view,getActivity(),"F_InvestmentFragment");
        footer.initSwipeFooter(view, getActivity());
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset and clear before requesting so a refresh shows page 1 alone. The adapter
                // shares mBids, so it is told its rows are gone.
                currPage = 1;
                mBids.clear();
                if (f_performanceAdapter != null) {
                    f_performanceAdapter.notifyDataSetChanged();
                }
                new MyAsyncTask().execute();
            }
        });

        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // On the last page no request is sent, so the load-more indicator has to be
                // stopped here directly.
                if (currPage >= maxPage) {
                    footer.setTvLoadMoreStatus("暂无更多。");
                    if (swipeToLoadLayout.isLoadingMore()) {
                        swipeToLoadLayout.setLoadingMore(false);
                    }
                } else {
                    // Must be advanced before the request, since initData sends currPage. A failed
                    // request steps it back.
                    currPage = currPage + 1;
                    new MyAsyncTask().execute();
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Sends the current currPage. The callback undoes the page step on a null body, a negative
        // error or a network failure, but not on a parse failure.
        new HttpRequestUtils(HttpRequestUtils.financing2).putKeyValue("payType", 4).putKeyValue("pageSize", 10).putKeyValue("currPage", currPage).execute(new HttpRequestUtils.CallBackImpl() {
            @Override
            public void onResponse(String strData) {
                if (strData == null) {
                    // For example, a failed page 2 puts currPage back to 1, and page 1 stays 1.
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
        // The click listener is installed again on every request. Each copy reads mBids at click
        // time, so replacing it changes nothing.
        setListener();
    }

    private void setListener() {
        lvInvestment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), LJTZDetailActivity.class);
                if (mBids!= null && mBids.size() != 0){
                    intent.putExtra("id",mBids.get(position).getId());
                    intent.putExtra("typeButton", "履约中");
                    getActivity().startActivity(intent);
                }

            }
        });
    }

    /**
     * Parses with Gson, updates maxPage, then appends the page to mBids and creates the adapter on
     * the first non-empty page.
     */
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
            // Page count, e.g. 25 items at 10 per page gives 3 and 30 items give 3.
            maxPage = (int) Math.ceil(tem.getTotalCount() / (double) tem.getPageSize());
            bids = tem.getBids();
            // An empty page leaves the list and the adapter unchanged.
            if (bids != null && bids.size() != 0) {
                mBids.addAll(bids);
                if (f_performanceAdapter == null) {
                    f_performanceAdapter = new F_PerformanceAdapter(getActivity(), mBids);
                    lvInvestment.setAdapter(f_performanceAdapter);
                } else {
                    f_performanceAdapter.notifyDataSetChanged();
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


    /**
     * Exposes the flag that records whether an empty reply has been seen.
     */
    public boolean isEmptyData() {
        return this.isEmpty;
    }

    /**
     * Runs initData in doInBackground. onPostExecute then clears whichever swipe indicator is
     * still active.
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
}
