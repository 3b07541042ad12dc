/*
 * Shows a bid's contract images and its other document images, each in its own scroll-embedded
 * list. newInstance stores the LJTZDetailB in the fragment arguments, and onCreate reads it back.
 * initView then walks from the bid through basic info and contract info, giving each list a
 * JInfoAdapter in mode 2, so it needs onCreate to have run first. initData has nothing left to do.
 */
package com.obbelix.p2pyichang.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.adapter.JInfoAdapter;
import com.obbelix.p2pyichang.base.BaseFragment;
import com.obbelix.p2pyichang.bean.LJTZDetailB;
import com.obbelix.p2pyichang.view.ListViewForScrollView;

public class LJTZFragment_TP extends BaseFragment {

	private LJTZDetailB bidinfo;
	private ListViewForScrollView lv;
	private Context mContext;
	private View view;

	/**
	 * 创建 带参数的构造 方法
	 */
	public static LJTZFragment_TP newInstance(LJTZDetailB bidinfo) {
		LJTZFragment_TP fragment = new LJTZFragment_TP();
		// 传 参数
		Bundle args = new Bundle();
		args.putSerializable("bidinfo",bidinfo );
		fragment.setArguments(args);
		return fragment;
	}
	@Override
	protected View onCreate() {
		bidinfo=(LJTZDetailB) getArguments().getSerializable("bidinfo");
		mContext = getActivity();
		view = View.inflate(getActivity(), R.layout.fragment_ljtz_tp, null);
		return view;
	}

	@Override
	protected void initView() {
		ListViewForScrollView lv=(ListViewForScrollView) view.findViewById(R.id.lvLjtzTP);
		ListViewForScrollView lv2=(ListViewForScrollView) view.findViewById(R.id.lvLjtzTP2);
		lv.setAdapter(new JInfoAdapter(bidinfo.getBid().get基本信息().get合同信息().get合同图片(), mContext,2));
		lv2.setAdapter(new JInfoAdapter(bidinfo.getBid().get基本信息().get合同信息().get其他资料图片(), mContext,2));
	}

	@Override
	protected void initData() {
	}

}
