/*
 * Shows a bid's project introduction, a text summary of the borrower, and image lists for the
 * borrower's and the lender's identity. newInstance passes the LJTZDetailB through the fragment
 * arguments, and onCreate reads it and inflates the layout. initView finds the four views in that
 * layout. initData takes the basic info from the bid and fills those views, so it relies on
 * onCreate and initView having run first.
 */
package com.obbelix.p2pyichang.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.adapter.JInfoAdapter;
import com.obbelix.p2pyichang.base.BaseFragment;
import com.obbelix.p2pyichang.bean.LJTZDetailB;
import com.obbelix.p2pyichang.view.ListViewForScrollView;

public class LJTZFragment_XX extends BaseFragment {

	private TextView tvIntroduce;
	private TextView tvJinfo;
	private ListViewForScrollView lv;
	private ListViewForScrollView lvJInfo;
	private ListViewForScrollView lvZInfo;

	private Context mContext;
	private View view;

	private LJTZDetailB bidinfo;
	private LJTZDetailB.Bid.BasicInfo bid;

	/**
	 * 创建 带参数的构造 方法
	 */
	public static LJTZFragment_XX newInstance(LJTZDetailB bidinfo) {
		LJTZFragment_XX fragment = new LJTZFragment_XX();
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
		view = View.inflate(getActivity(), R.layout.fragment_ljtz_xx, null);
		return view;
	}

	@Override
	protected void initView() {
		tvIntroduce = (TextView) view.findViewById(R.id.tvIntroduce);
		tvJinfo = (TextView) view.findViewById(R.id.tvJinfo);
		lvJInfo = (ListViewForScrollView) view.findViewById(R.id.lvJInfo);
		lvZInfo = (ListViewForScrollView) view.findViewById(R.id.lvZInfo);
	}

	@Override
	protected void initData() {
		this.bid=bidinfo.getBid().get基本信息();
		tvIntroduce.setText(bid.get项目介绍());
		LJTZDetailB.Bid.BorrowerIdentity jBId=bid.get借款人身份信息();
		// The identity image lists use JInfoAdapter in mode 1, whereas the contract image lists in
		// the other fragment use mode 2.
		lvJInfo.setAdapter(new JInfoAdapter(jBId.get图片(), mContext,1));
		// Builds one block of six labelled lines, one per borrower field. The age line gets the 岁
		// suffix, so an age of 30 reads 年龄： 30岁.
		tvJinfo.setText("性别： "+jBId.get性别()+"\n"+ "年龄： "+jBId.get年龄()+"岁"+"\n"+"婚否： "+jBId.get婚姻状况()+"\n"+"学历： "+jBId.get文化程度()+"\n"+"真实姓名： "+jBId.get真实姓名()+"\n"+"购房情况： "+jBId.get购房情况());
		LJTZDetailB.Bid.LenderIdentity zBId=bid.get出借人身份信息();
		lvZInfo.setAdapter(new JInfoAdapter(zBId.get图片(), mContext,1));
	}

}
