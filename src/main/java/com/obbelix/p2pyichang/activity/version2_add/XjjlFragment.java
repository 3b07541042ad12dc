/*
 * Shows one paged list of records in a pull-to-refresh ListView, where opt chooses which of two
 * response shapes is fetched and how each row is drawn. The refresh and load-more listeners adjust
 * currPage and start MyAsyncTask, which calls initData to request that page with a page size of
 * 10. A successful response reaches ProcessData, which appends the parsed rows to mBids, updates
 * the totals and maxPage, and builds or refreshes the XjjlAdapter that reads the same list. The
 * host XjjlActivity supplies an isFirst flag and initContent, which are used once after the first
 * matching load.
 */
package com.obbelix.p2pyichang.activity.version2_add;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.base.BaseFragment;
import com.obbelix.p2pyichang.bean.new_bean.TjjGBean;
import com.obbelix.p2pyichang.bean.new_bean.XjjlBean;
import com.obbelix.p2pyichang.network.HttpRequestUtils;
import com.obbelix.p2pyichang.utils.SharedUtils;
import com.obbelix.p2pyichang.utils.ToastUtils;
import com.obbelix.p2pyichang.view.CustomRefreshFootView_Rex;
import com.obbelix.p2pyichang.view.CustomRefreshHeadView_Rex;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * T stands for whichever bean class opt selects, and mBids and the adapter are cast to it
 * unchecked, so an instance must keep one opt for its whole life to keep the list holding a single
 * element type.
 */
public class XjjlFragment<T> extends BaseFragment {

    private View view;
    private ListView lvInvest;
    private int opt;
    private int index;
    private XjjlAdapter adapter;
    /**
     * maxPage starts at 1, so load-more stops after page one until a response sets the real page
     * count.
     */
    private int maxPage = 1;
    private int currPage = 1;
    private SwipeToLoadLayout swipeToLoadLayout;
    private XjjlActivity activity;
    private List<T> mBids = new ArrayList<>();
    /**
     * These public totals are set from the latest response: opt 5800 sets totalAmount and opt 5900
     * sets totalUsers.
     */
    public String totalUsers = "0";
    public String totalAmount = "0.0";

    /**
     * The arguments go through a Bundle so that initView can read opt and index back with
     * getArguments, including after the system recreates the fragment.
     */
    public static XjjlFragment newInstance(int opt, int index) {
        XjjlFragment fragment = new XjjlFragment();
        Bundle args = new Bundle();
        args.putInt("opt", opt);
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View onCreate() {
        view = View.inflate(getActivity(), R.layout.lv_fresh_demo, null);
        return view;
    }

    @Override
    protected void initView() {
        opt = getArguments().getInt("opt");
        index = getArguments().getInt("index");
        activity = (XjjlActivity) getActivity();
        lvInvest = (ListView) view.findViewById(R.id.swipe_target);
        final CustomRefreshHeadView_Rex header = (CustomRefreshHeadView_Rex) view.findViewById(R.id.swipe_refresh_header);
        final CustomRefreshFootView_Rex footer = (CustomRefreshFootView_Rex) view.findViewById(R.id.swipe_load_more_footer);
        swipeToLoadLayout = header.initSwipe(view, getActivity(), "F_InvestmentFragment");
        footer.initSwipeFooter(view, getActivity());
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 and empties the list first, notifying the adapter so
                // stale rows vanish before the new page is appended.
                currPage = 1;
                mBids.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                new MyAsyncTask().execute();
            }
        });
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // When the last page is already loaded, no request is made; the footer shows the
                // end message and the loading state is closed here, because no MyAsyncTask will
                // run to close it.
                if (currPage >= maxPage) {
                    footer.setTvLoadMoreStatus("暂无更多。");
                    if (swipeToLoadLayout.isLoadingMore()) {
                        swipeToLoadLayout.setLoadingMore(false);
                    }
                    return;
                }
                // currPage is raised before the request so that initData sends the next page
                // number.
                currPage++;
                new MyAsyncTask().execute();
            }
        });
    }

    //处理数据
    private void ProcessData(String strData) {
        Gson gson = new Gson();
        if (opt == 5800) {
            XjjlBean bean = gson.fromJson(strData, XjjlBean.class);
            List<XjjlBean.Bean> result = bean.getResult();
            // A null result ends processing early, so maxPage and the adapter keep their previous
            // state.
            if (result == null) {
                ToastUtils.showShortToast("没有更多数据");
                return;
            } else {
                totalAmount = bean.getTotalAmount();
                mBids.addAll((Collection<? extends T>) result);
                // The page count comes from the server's totals: for example, totalCount 25 and
                // pageSize 10 give ceil(2.5) = 3, and the double cast keeps the fraction from
                // being truncated before ceil.
                maxPage = (int) Math.ceil((double) bean.getTotalCount() / bean.getPageSize());
            }
        } else if (opt == 5900) {
            TjjGBean bean = gson.fromJson(strData, TjjGBean.class);
            List<TjjGBean.Bean> result = bean.getResult();
            if (result == null) {
                ToastUtils.showShortToast("没有更多数据");
                return;
            } else {
                totalUsers = bean.getTotalUsers() + "";
                mBids.addAll((Collection<? extends T>) result);
                // One row per referred user, 10 to a page.
                maxPage = (int) Math.ceil(bean.getTotalUsers() / 10.0);
            }
        }
        // Only the fragment whose opt matches its tab (index 0 with 5800, any other index with
        // 5900) calls initContent, and clearing the activity's shared isFirst flag makes this
        // happen once.
        if (activity.isFirst && opt == (index == 0 ? 5800 : 5900)) {
            activity.initContent(index);
            activity.isFirst = false;
        }
        // The adapter holds a reference to mBids itself, so later appends only need
        // notifyDataSetChanged.
        if (adapter == null) {
            adapter = new XjjlAdapter(mBids);
            lvInvest.setAdapter(adapter);
        } else adapter.notifyDataSetChanged();
    }

    @Override
    protected void initData() {
        // Sends the stored userId with the current page and a fixed page size of 10, which the
        // 5900 page-count formula also assumes.
        new HttpRequestUtils(opt)
                .putKeyValue("userId", SharedUtils.getString("user_id"))
                .putKeyValue("currPage", currPage)
                .putKeyValue("pageSize", 10)
                .execute(new HttpRequestUtils.CallBackImpl() {
                    @Override
                    public void onResponse(String strData) {
                        Log.i("rex", "opt---->strData--->" + strData);

                        if (strData == null) {
                            ToastUtils.showShortToast("网络异常");
                        } else {
                            try {
                                JSONObject obj = new JSONObject(strData);
                                // A negative code means a server-side error whose msg is shown;
                                // any other code passes the raw string to ProcessData, where Gson
                                // parses it again.
                                if (obj.getInt("code") < 0) {
                                    ToastUtils.showShortToast(obj.getString("msg"));
                                } else {
                                    ProcessData(strData);
                                }
                            } catch (JSONException e) {
                                // Malformed JSON is only logged, and the list is left unchanged.
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Request request, IOException throwable) {
                        ToastUtils.showShortToast("网络异常");
                    }
                });
    }

    /**
     * Runs initData off the main thread, then closes whichever of the refresh or load-more
     * indicators is showing once initData has returned.
     */
    class MyAsyncTask extends AsyncTask<Void, Void, Void> {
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

    class XjjlAdapter extends BaseAdapter {
        private List<T> beans;

        public XjjlAdapter(List<T> datas) {
            beans = datas;
        }

        @Override
        public int getCount() {
            return beans.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_lv_xjjl, null);
            }
            TextView tv1 = (TextView) convertView.findViewById(R.id.tv1);
            TextView tv2 = (TextView) convertView.findViewById(R.id.tv2);
            // Rows are cast back to the bean class that matches opt: 5800 shows phone/time and the
            // amount, while 5900 shows phone/user name and amount/time.
            if (opt == 5800) {
                List<XjjlBean.Bean> items = (List<XjjlBean.Bean>) beans;
                tv1.setText(items.get(position).getPhone() + "/" + items.get(position).getTime());
                tv2.setText("￥" + items.get(position).getAmount());
            } else if (opt == 5900) {
                List<TjjGBean.Bean> items = (List<TjjGBean.Bean>) beans;
                tv1.setText(items.get(position).getPhone() + "/" + items.get(position).getUser_name());
                tv2.setText("￥" + items.get(position).getInvest_amount() + "/" + items.get(position).getTime());
            }
            return convertView;
        }
    }
}
