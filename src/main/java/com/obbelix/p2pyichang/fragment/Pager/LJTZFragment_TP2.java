/*
 * Shows two image lists for one bid: the contract images and the other document images. Both come
 * from the LJTZDetailB handed to newInstance, so initData makes no request. Pull-to-refresh only
 * asks the host LJTZDetailActivity to showView1 and then ends the spinner.
 */
package com.obbelix.p2pyichang.fragment.Pager;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.activity.main_page.LJTZDetailActivity;
import com.obbelix.p2pyichang.adapter.JInfoAdapter;
import com.obbelix.p2pyichang.base.BaseFragment;
import com.obbelix.p2pyichang.bean.LJTZDetailB;
import com.obbelix.p2pyichang.view.CustomBackTopHeadView_Rex;
import com.obbelix.p2pyichang.view.ListViewForScrollView;

public class LJTZFragment_TP2 extends BaseFragment {
	private Context mContext;
	private View view;
	private CustomBackTopHeadView_Rex header;
	private SwipeToLoadLayout swipeToLoadLayout;
	private LJTZDetailB bidinfo;
	/**
	 * putSerializable means the detail bean travels inside the argument Bundle, and onCreate casts
	 * it back; the fragment must be created through this factory.
	 */
	public static LJTZFragment_TP2 newInstance(LJTZDetailB bidinfo) {
		LJTZFragment_TP2 fragment = new LJTZFragment_TP2();
		Bundle bundle = new Bundle();
		bundle.putSerializable("bidinfo", bidinfo);
		fragment.setArguments(bundle);
		return fragment;

	}

	@Override
	protected View onCreate() {
		bidinfo = (LJTZDetailB) getArguments().getSerializable("bidinfo");
		mContext = getActivity();
		view = View.inflate(getActivity(), R.layout.fragment_ljtz_tp2, null);
		return view;
	}

	@Override
	protected void initView() {
        ListViewForScrollView lv = (ListViewForScrollView) view.findViewById(R.id.lvLjtzTP);
        ListViewForScrollView lv2 = (ListViewForScrollView) view.findViewById(R.id.lvLjtzTP2);
        // bidinfo and every nested level down to each image list must be non-null here, because
        // the getter chain dereferences every step.
        lv.setAdapter(new JInfoAdapter(bidinfo.getBid().get基本信息().get合同信息().get合同图片(),mContext,2,lv));
        lv2.setAdapter(new JInfoAdapter(bidinfo.getBid().get基本信息().get合同信息().get其他资料图片(),mContext,2,lv2));
        // The second list is invalidated after its adapter is set.
        lv2.invalidate();
        initRefresh();
	}
		
	/**
	 * Left empty because all content comes from the argument bean at construction.
	 */
	@Override
	protected void initData() {
		
	}
       private void initRefresh() {
			header = (CustomBackTopHeadView_Rex) view.findViewById(R.id.swipe_refresh_header);
			swipeToLoadLayout = header.initSwipe(view, mContext);
	        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
				@Override
				public void onRefresh() {
					((LJTZDetailActivity)getActivity()).showView1();
					swipeToLoadLayout.setRefreshing(false);
				}
			});
		}
}
