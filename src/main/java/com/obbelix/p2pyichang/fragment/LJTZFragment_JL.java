/*
 * Loads one page of investment records for a bid and shows them in a scroll-embedded list.
 * newInstance puts the bid id and its sign into the fragment arguments, and onCreate reads them
 * back. They are then sent as bidId and bidIdSign, with a page size of 6 and the current page. A
 * reply whose error field is below zero is shown as a toast. Any other reply goes to ProcessData,
 * which parses it with Gson into TZJLB and either builds the adapter or swaps its list, and
 * getData exposes the last parsed list.
 */
package com.obbelix.p2pyichang.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.adapter.Ljtz_Jl_LvAdapter;
import com.obbelix.p2pyichang.base.BaseFragment;
import com.obbelix.p2pyichang.bean.FinancingB;
import com.obbelix.p2pyichang.bean.TZJLB;
import com.obbelix.p2pyichang.network.HttpRequestUtils;
import com.obbelix.p2pyichang.utils.ToastUtils;
import com.obbelix.p2pyichang.view.ListViewForScrollView;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LJTZFragment_JL extends BaseFragment {

	private ListViewForScrollView lvLjtz;
	private int maxPage = 1;// 最大页号
	private int currPage = 1;// 当前页号

	private Ljtz_Jl_LvAdapter adapter;

	private View view;

	private List<FinancingB.Bids> mBids = new ArrayList<FinancingB.Bids>();

	private Context mContext;
	private List<TZJLB.Bid> bids;
	private String bidid;

	private String sign;
	/**
	 * 创建 带参数的构造 方法
	 */
	public static LJTZFragment_JL newInstance(String bidid, String sign) {
		LJTZFragment_JL fragment = new LJTZFragment_JL();
		// 传 参数
		Bundle args = new Bundle();
		args.putString("bidid", bidid);
		args.putString("sign", sign);
		fragment.setArguments(args);
		return fragment;

	}
	@Override
	protected View onCreate() {
		// The arguments must have been set by newInstance. The view inflated here is the one
		// initView searches, so onCreate has to run before initView.
		bidid = getArguments().getString("bidid");
		sign = getArguments().getString("sign");
		mContext = getActivity();
		view = View.inflate(getActivity(), R.layout.fragment_ljtz_jl, null);
		return view;
	}

	@Override
	protected void initView() {
		lvLjtz = (ListViewForScrollView) view.findViewById(R.id.lvLjtz);
	}

	@Override
	protected void initData() {
		// currPage starts at 1 and no shown code changes it, so each call asks for the first 6
		// records.
		new HttpRequestUtils(HttpRequestUtils.tzJL).putKeyValue("bidId",bidid).putKeyValue("bidIdSign",sign).putKeyValue("pageSize",6).putKeyValue("currPage",currPage).execute(new HttpRequestUtils.CallBackImpl() {
			@Override
			public void onResponse(String strData) {
				Log.v("debug",String.valueOf(strData));

				// A null body gets the same toast as a transport failure.
				if (strData==null){
					ToastUtils.showShortToast("网络异常");
				}else{
					try {
						JSONObject obj=new JSONObject(strData);
						// For example, a reply with error -1 shows its msg and leaves the list as
						// it was, while 0 or above goes on to parsing.
						if (obj.getInt("error")<0){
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
			public void onFailure(Request request, IOException exception) {
				Log.v("debug",request.toString());
				ToastUtils.showShortToast("网络异常");
			}
		});

	}

	/**
	 * 处理JSON数据
	 */
	private void ProcessData(String strData) {
		Gson gson = new Gson();
		TZJLB tzjlb = gson.fromJson(strData,TZJLB.class);

		// bids is stored before the emptiness check, so getData returns the new list even when the
		// early return leaves the list view showing older rows.
		bids = tzjlb.getBid();
		if (tzjlb == null || tzjlb.getBid() == null || tzjlb.getBid().size() == 0) {
			return;
		}

		// A recreated list view gets an adapter of its own; a reload hands the new list over.
		if (adapter == null || lvLjtz.getAdapter() != adapter) {
			adapter = new Ljtz_Jl_LvAdapter(mContext, currPage, bids);
			lvLjtz.setAdapter(adapter);
		} else {
			// adapter 已存在，换上新列表再刷新
			adapter.setData(bids);
			adapter.notifyDataSetChanged();
		}
	}

	public List<TZJLB.Bid> getData() {
		return bids;
	}

}
