/*
 * Lists the user's repaid investments ten to a page, with pull-to-refresh and pull-to-load-more.
 * Both gestures either reset or advance currPage and then start MyAsyncTask, whose background step
 * calls initData to request that page. ProcessData parses the response, appends the page to mBids
 * and recomputes maxPage from the server's totals. mBids is the one list shared by the adapter and
 * the item click handler, so clearing it on refresh empties both the display and the position
 * lookup. MyAsyncTask's post-step clears the swipe indicators.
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

public class F_RepayedFragment extends BaseFragment {
    private View view;
    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * Starts at 1, so a load-more gesture before any response has arrived is treated as being on
     * the last page and sends nothing.
     */
    private int maxPage = 1;
    /**
     * Holds only the most recent page as returned by the server; mBids is the accumulated list.
     */
    private List<FinancingB.Bids> bids;
    private int currPage = 1;
    /**
     * Accumulates every page loaded since the last refresh. The adapter is given this same list,
     * and tapped list positions index into it.
     */
    private List<FinancingB.Bids> mBids = new ArrayList<FinancingB.Bids>();
    private ListView lvInvestment;
    /**
     * Set by the first empty response; once it is true, every later empty response shows the
     * no-more-data toast instead.
     */
    private boolean isEmpty;
    /**
     * Created lazily on the first non-empty page, so it is null until then.
     */
    private F_PerformanceAdapter f_performanceAdapter;

    @Override
    protected View onCreate() {
        // Kept in a field because initView and the click setup look their views up in it.
        view = View.inflate(getActivity(), R.layout.fragment_f__repayed, null);
        return view;
    }

    @Override
    protected void initView() {
        lvInvestment = (ListView) view.findViewById(R.id.swipe_target);
        CustomRefreshHeadView_Rex header = (CustomRefreshHeadView_Rex) view.findViewById(R.id.swipe_refresh_header);
        CustomRefreshFootView_Rex footView = (CustomRefreshFootView_Rex) this.view.findViewById(R.id.swipe_load_more_footer);
        // The string passed to initSwipe is used as it stands; the returned layout receives both
        // listeners below.
        swipeToLoadLayout = header.initSwipe(view, getActivity(), "F_InvestmentFragment");
        footView.initSwipeFooter(view, getActivity());
        // 设置下拉刷新事件
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh starts over from page 1. The accumulated list is emptied and the adapter
                // told at once, so old rows disappear before the new first page arrives.
                currPage = 1;
                mBids.clear();
                if (f_performanceAdapter != null) {
                    f_performanceAdapter.notifyDataSetChanged();
                }
                new MyAsyncTask().execute();
            }
        });
        //设置加载更多事件
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // With maxPage 3, load-more on page 3 only shows the end-of-list text and stops
                // the spinner; on page 2 it advances to 3 and sends a request.
                if (currPage >= maxPage) {
                    footView.setTvLoadMoreStatus("暂无更多。");
                    if (swipeToLoadLayout.isLoadingMore()) {
                        swipeToLoadLayout.setLoadingMore(false);
                    }
                } else {
                    // The page is advanced before the request because initData sends currPage as
                    // the page number. A failed request steps it back.
                    currPage++;
                    new MyAsyncTask().execute();
                }
            }
        });

    }

    @Override
    protected void initData() {
        // Asks for payType 5 with 10 rows per page at the current page.
        new HttpRequestUtils(HttpRequestUtils.financing2).
                putKeyValue("payType", 5)
                .putKeyValue("pageSize", 10)
                .putKeyValue("currPage", currPage)
                .execute(new HttpRequestUtils.CallBackImpl() {
                    @Override
                    public void onResponse(String strData) {
                        // Each failure path (null body, negative error code, transport failure)
                        // steps currPage back by one so the next load-more retries that page, and
                        // Math.max keeps it at 1 or above. For example, a failure after advancing
                        // from 1 to 2 returns to 1, and a failed refresh stays at 1.
                        if (strData == null) {
                            currPage = Math.max(1, currPage - 1);
                            ToastUtils.showShortToast("网络异常");
                        } else {
                            try {
                                JSONObject obj = new JSONObject(strData);
                                if (obj.getInt("error") < 0) {
                                    currPage = Math.max(1, currPage - 1);
                                    ToastUtils.showShortToast(obj.getString("msg"));
                                } else {
                                    //进行数据解析
                                    ProcessData(strData);
                                }
                            } catch (JSONException e) {
                                // A body that is not valid JSON, or lacks an error field, is only
                                // logged; unlike the other failure paths, currPage is not stepped
                                // back.
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Request request, IOException exception) {
                        currPage = Math.max(1, currPage - 1);
                        Log.v("rex", request.toString());
                        ToastUtils.showShortToast("网络异常");
                    }
                });
        // Runs on every request, each time replacing the list's click listener with an equivalent
        // one.
        setListener();
    }

    private void setListener() {
        lvInvestment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), LJTZDetailActivity.class);
                // Guards the empty list; otherwise a tap opens the detail screen with that bid's
                // id and the repaid label.
                if (mBids == null || mBids.size() == 0) {
                    return;
                }
                intent.putExtra("id", mBids.get(position).getId());
                intent.putExtra("typeButton", "已还款");
                getActivity().startActivity(intent);
            }
        });
    }

    private void ProcessData(String strData) {
        Gson gson = new Gson();
        // The whole response body is mapped onto FinancingB, and a null result is treated like an
        // empty page.
        FinancingB financingB = gson.fromJson(strData, FinancingB.class);
        if (financingB == null) {
            if (isEmpty) {
                ToastUtils.showShortToast("没有更多数据");
            } else {
                isEmpty = true;
            }
        } else {
            int totalCount = financingB.getTotalCount();
            int pageSize = financingB.getPageSize();
            // A partial page counts as a page: totalCount 25 and pageSize 10 give 3, and 20 gives
            // 2.
            maxPage = (int) Math.ceil(totalCount / (double) pageSize);//计算总页数
            bids = financingB.getBids();
            if (bids == null || bids.size() == 0) {
                if (isEmpty) {
                    ToastUtils.showShortToast("没有更多数据");
                } else {
                    isEmpty = true;
                }
            } else {
                // New rows are appended, not replaced, so pages loaded earlier stay above them.
                mBids.addAll(bids);
                if (f_performanceAdapter == null) {
                    f_performanceAdapter = new F_PerformanceAdapter(getActivity(), mBids);
                    lvInvestment.setAdapter(f_performanceAdapter);
                } else {
                    // setData with the same mBids, followed by a notify, makes the list redraw
                    // with the appended rows.
                    f_performanceAdapter.setData(mBids);
                    f_performanceAdapter.notifyDataSetChanged();
                }
            }
        }


    }

    @Override
    public void unSwitchFragment() {

    }

    @Override
    public void switchFragment() {

    }

    class MyAsyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // initData runs in the background step. onPostExecute then clears the swipe indicators
            // on the main thread as soon as initData returns.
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
