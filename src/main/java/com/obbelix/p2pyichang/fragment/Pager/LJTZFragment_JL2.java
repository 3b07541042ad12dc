/*
 * Shows one bid's investment records as a list with five rows per page, using the bid id and sign
 * passed in through newInstance. onCreate reads those arguments and inflates the layout. initView
 * finds the list, arrows and page label, then wires pull-to-refresh. initData requests page
 * currPage and registers the arrow listeners; a successful reply goes to ProcessData, which
 * recomputes maxPage and fills or refreshes the adapter. Each arrow click moves currPage within
 * 1..maxPage, updates the label and calls initData again, so paging means a fresh request per
 * page.
 */
package com.obbelix.p2pyichang.fragment.Pager;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.activity.main_page.LJTZDetailActivity;
import com.obbelix.p2pyichang.adapter.Ljtz_Jl_LvAdapter;
import com.obbelix.p2pyichang.base.BaseFragment;
import com.obbelix.p2pyichang.bean.FinancingB;
import com.obbelix.p2pyichang.bean.TZJLB;
import com.obbelix.p2pyichang.network.HttpRequestUtils;
import com.obbelix.p2pyichang.utils.ToastUtils;
import com.obbelix.p2pyichang.view.CustomBackTopHeadView_Rex;
import com.obbelix.p2pyichang.view.ListViewForScrollView;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LJTZFragment_JL2 extends BaseFragment {
	private Context mContext;
	private View view;
	private Ljtz_Jl_LvAdapter adapter;
	private ListViewForScrollView lvLjtz;
	private ImageView ivLeft;
	private ImageView ivRight;
	private TextView tvPageNum;
	/**
	 * Starts at 1 and is recomputed from every successful reply, so the next arrow stays usable
	 * until the first response says otherwise.
	 */
	private int maxPage = 1;
	private int currPage = 1;
	private List<FinancingB.Bids> mBids = new ArrayList<FinancingB.Bids>();
	private String bidid,sign;
	private List<TZJLB.Bid> bids;
	private CustomBackTopHeadView_Rex header;
	private SwipeToLoadLayout swipeToLoadLayout;
	
	/**
	 * Storing the id and sign in the argument Bundle lets the fragment read them back after the
	 * system recreates it; onCreate depends on them being there.
	 */
	public static LJTZFragment_JL2 newInstance(String bidid,String sign) {
		LJTZFragment_JL2 fragment = new LJTZFragment_JL2();
		Bundle bundle = new Bundle();
		bundle.putString("bidid", bidid);
		bundle.putString("sign",sign);
		fragment.setArguments(bundle);
		return fragment;

	}

	@Override
	protected View onCreate() {
		// getArguments() is null unless the fragment was built through newInstance, so this line
		// requires that factory.
		bidid = getArguments().getString("bidid");
		sign = getArguments().getString("sign");
		mContext = getActivity();
		
		view = View.inflate(getActivity(), R.layout.fragment_ljtz_jl2, null);
		return view;
	}

	@Override
	protected void initView() {
		lvLjtz = (ListViewForScrollView) view.findViewById(R.id.lvLjtz);
		lvLjtz.setAdapter(adapter);
		ivLeft = (ImageView) view.findViewById(R.id.ivLeft);
		ivRight = (ImageView) view.findViewById(R.id.ivRight);
		tvPageNum = (TextView) view.findViewById(R.id.tvPageNum);
		initRefresh();
	}

	 private void initRefresh() {
			header = (CustomBackTopHeadView_Rex) view.findViewById(R.id.swipe_refresh_header);
			// initSwipe is given this fragment's view, so the header must already be inside the
			// inflated layout.
			swipeToLoadLayout = header.initSwipe(view, mContext);
	        // Refreshing does not reload records; it asks the host LJTZDetailActivity to showView1
	        // and stops the spinner right away.
	        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
				@Override
				public void onRefresh() {
					((LJTZDetailActivity)getActivity()).showView1();
					swipeToLoadLayout.setRefreshing(false);
				}
			});
		}
	 
	// 请求数据
	@Override
	protected void initData() {
		// pageSize is fixed at 5 and must agree with the pageSize the server echoes back, because
		// ProcessData uses the echoed value to compute maxPage.
		new HttpRequestUtils(HttpRequestUtils.tzJL)
		.putKeyValue("bidId", bidid)
		.putKeyValue("bidIdSign", sign)
		.putKeyValue("pageSize", 5)
		.putKeyValue("currPage", currPage)
		.execute(new HttpRequestUtils.CallBackImpl() {

			@Override
			public void onResponse(String strData) {
				Log.v("rex", strData);
				// A null body counts as a network error, and the list keeps whatever it already
				// shows.
				if (strData==null) {
					ToastUtils.showShortToast("网络异常");
				}else{
					JSONObject obj;
					try {
						obj = new JSONObject(strData);
						// The reply must carry an integer error field; a negative value shows the
						// server's msg. If the JSON is malformed, the exception is only printed
						// and the page does not change.
						if (obj.getInt("error")<0) {
							ToastUtils.showShortToast(obj.getString("msg"));
						}else{
							ProcessData(strData);	
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Request request, IOException e) {
				Log.v("rex", request.toString());
				ToastUtils.showShortToast("网络异常");
			}
		});
		
		// setListener reads ivLeft and ivRight, so initView must run before initData; each call
		// replaces the earlier click listeners.
		setListener();
	}

	// 请求完成后
	private void ProcessData(String strData) {
		Gson gson = new Gson();
		TZJLB tzjlb = gson.fromJson(strData, TZJLB.class);
		// Set on each response. ivRight only advances while currPage < maxPage.
		maxPage = (int) Math.ceil(tzjlb.getTotalCount() / (double) tzjlb.getPageSize());
		bids = tzjlb.getBid();
		// An empty or missing bid list returns before the adapter is touched, so the rows from the
		// previous page stay on screen.
		if (tzjlb==null||tzjlb.getBid()==null||tzjlb.getBid().size() == 0) {
		return;
		}
		if (adapter == null) {
			// The adapter gets currPage only when it is created; later pages send only the new
			// rows through setData.
			adapter = new Ljtz_Jl_LvAdapter(mContext,currPage, bids);
			lvLjtz.setAdapter(adapter);
		} else {
			adapter.setData(bids);
			adapter.notifyDataSetChanged();
		}
	}

	private void setListener() {
		// 上一页
		ivLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Page 1 is the lower bound; the pre-decrement changes currPage before changePage
				// builds the request from it.
				if (currPage==1) {
					return;
				}
				changePage(--currPage);
			}

		});
		// 下一页
		ivRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: totalCount 12 with pageSize 5 gives ceil(2.4) = 3, so clicks stop
				// having effect on page 3; totalCount 0 gives maxPage 0, and no next click passes.
				if (currPage < maxPage) {
					changePage(++currPage);
				}
			}
		});
	}

	private void changePage(int num) {
		// The label shows the requested page before its response arrives.
		tvPageNum.setText(String.valueOf(num));
		initData();
	}
}
