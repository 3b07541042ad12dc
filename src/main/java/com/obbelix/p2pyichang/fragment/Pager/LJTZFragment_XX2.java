/*
 * Shows the details of one lending project from an LJTZDetailB passed in through the fragment
 * arguments: the project introduction, the borrower's and lender's identity details, the
 * collateral details, each with an image list built by JInfoAdapter, and the repayment source,
 * repayment method and risk report texts. onCreate reads the bid and inflates the layout, initView
 * finds the views and sets up pull-to-refresh, and initData fills those views, so initData depends
 * on both earlier steps. Pulling down does not reload anything here; it asks the host activity to
 * show its first view.
 */
package com.obbelix.p2pyichang.fragment.Pager;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.activity.main_page.LJTZDetailActivity;
import com.obbelix.p2pyichang.adapter.JInfoAdapter;
import com.obbelix.p2pyichang.base.BaseFragment;
import com.obbelix.p2pyichang.bean.LJTZDetailB;
import com.obbelix.p2pyichang.view.CustomBackTopHeadView_Rex;
import com.obbelix.p2pyichang.view.ListViewForScrollView;

public class LJTZFragment_XX2 extends BaseFragment {
    private Context mContext;        //上下文
    private View view;
    private TextView tvIntroduce;        //项目介绍

    private TextView tvJinfo;        //	 借款人身份信息
    private ListViewForScrollView lvJInfo;
    private TextView tvZinfo;        //	 出借人身份信息
    private ListViewForScrollView lvZInfo;
    private TextView tvYinfo;        // 	抵押物基本信息
    private ListViewForScrollView lvYInfo;
    private TextView tvFk1;        // 还款来源
    private TextView tvFk2;        // 还款方式
    private TextView tvFk3;        // 风控报告

    private SwipeToLoadLayout swipeToLoadLayout;
    private ListViewForScrollView lv;

    /**
     * Stores the bid under the key "bidinfo", which onCreate reads back, so the two keys must stay
     * identical.
     */
    public static LJTZFragment_XX2 newInstance(LJTZDetailB bidinfo) {
        LJTZFragment_XX2 fragment = new LJTZFragment_XX2();
        Bundle bundle = new Bundle();
        bundle.putSerializable("bidinfo", bidinfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View onCreate() {
        mContext = getActivity();
        // getArguments() is only set through newInstance, so creating the fragment any other way
        // leaves no arguments to read here.
        bidinfo = (LJTZDetailB) getArguments().getSerializable("bidinfo");
        // Inflated with a null parent; initView and initData find every child view through this
        // root.
        view = View.inflate(getActivity(), R.layout.fragment_ljtz_xx2, null);
        return view;
    }

    @Override
    protected void initView() {
        // The custom header is handed the root view and context so it can hook itself into the
        // swipe layout.
        CustomBackTopHeadView_Rex customBackTopHeadView_Rex = (CustomBackTopHeadView_Rex) view.findViewById(R.id.swipe_refresh_header);

        customBackTopHeadView_Rex.initSwipe(view, mContext);
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        // 下拉刷新时回到第一页
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            // The cast needs the host to be an LJTZDetailActivity, or the refresh throws
            // ClassCastException. The spinner is stopped straight away because no loading happens
            // in this fragment.
            @Override
            public void onRefresh() {
                ((LJTZDetailActivity) getActivity()).showView1();
                swipeToLoadLayout.setRefreshing(false);
            }
        });
        tvIntroduce = (TextView) view.findViewById(R.id.tvIntroduce);
        tvJinfo = (TextView) view.findViewById(R.id.tvJinfo);
        tvZinfo = (TextView) view.findViewById(R.id.tvZinfo);
        tvYinfo = (TextView) view.findViewById(R.id.tvYinfo);
        tvFk1 = (TextView) view.findViewById(R.id.tvFk1);
        tvFk2 = (TextView) view.findViewById(R.id.tvFk2);
        tvFk3 = (TextView) view.findViewById(R.id.tvFk3);
        lvJInfo = (ListViewForScrollView) view.findViewById(R.id.lvJInfo);
        lvZInfo = (ListViewForScrollView) view.findViewById(R.id.lvZInfo);
        lvYInfo = (ListViewForScrollView) view.findViewById(R.id.lvYInfo);
    }

    private LJTZDetailB.Bid.BasicInfo bid;        //  基本信息
    private LJTZDetailB bidinfo;

    @Override
    protected void initData() {
        // The introduction, both identity blocks and the collateral all come from the basic-info
        // section, while the repayment and risk texts come from the bid itself.
        bid = bidinfo.getBid().get基本信息();
        tvIntroduce.setText(bid.get项目介绍());

        final LJTZDetailB.Bid.BorrowerIdentity jBId = bid.get借款人身份信息();
        lvJInfo.setAdapter(new JInfoAdapter(jBId.get图片(), mContext,1));
        // Plain concatenation turns any null field into the text "null" in the label.
        tvJinfo.setText("性别： " + jBId.get性别() + "\n" +
                "年龄： " + jBId.get年龄() + "岁\n" +
                "婚否： " + jBId.get婚姻状况() + "\n" +
                "学历： " + jBId.get文化程度() + "\n" +
                "真实姓名： " + jBId.get真实姓名() + "\n" +
                "购房情况： " + jBId.get购房情况());

        final LJTZDetailB.Bid.LenderIdentity zBId = bid.get出借人身份信息();
        lvZInfo.setAdapter(new JInfoAdapter(zBId.get图片(), mContext,1));
        Log.v("rex",zBId.toString());
        tvZinfo.setText("性别： " + zBId.get性别() + "\n" +
                "年龄： " + zBId.get年龄() + "岁\n" +
                "户籍地： " + zBId.get户籍地() + "\n" +
                "学历： " + zBId.get学历() + "\n" +
                "身份证号： " + zBId.get身份证号());

        final LJTZDetailB.Bid.CollateralInfo yBid = bid.get抵押物基本信息();
        lvYInfo.setAdapter(new JInfoAdapter(yBid.get图片(), mContext,1));
        String purpose = bidinfo.getBid().getPurpose();

        Log.i("rex","purpose-----"+purpose);

        // Only two purposes fill the collateral text; for any other purpose the view keeps the
        // text from its layout. purpose must not be null, because equals is called on it.
        if (purpose.equals("车享贷")){
            tvYinfo.setText("车型： " + yBid.get车型() + "\n" +
                    "登记记录： " + yBid.get登记时间() + "\n" +
                    "行驶里数： " + yBid.get行驶里数() + "公里\n" +
                    "市场价值： ￥" + yBid.get市场价值() + "万元");
        }else if(purpose.equals("房宜贷")){
            String info = "房权证编号： " + yBid.getFqzbh() + "\n" +
                    "不动产登记编号： " + yBid.getBdcdjbh() + "\n" +
                    "房屋面积： " + yBid.getFwmj() + "平方米\n" +
                    "评估价格： ￥" + yBid.getPgjg() + "万元\n" +
                    "坐落地址： " + yBid.getZldz() ;
            // The registration entry is put on its own line above the house details only when it
            // is non-empty; for example, a value X gives "X\n房权证编号： ...".
            if (!TextUtils.isEmpty(yBid.get登记时间())){
                info = yBid.get登记时间() + "\n" + info;
            }
            tvYinfo.setText(info);

        }
        tvFk1.setText(bidinfo.getBid().get还款来源());
        tvFk2.setText(bidinfo.getBid().get还款方式());
        tvFk3.setText(bidinfo.getBid().get风控报告());

    }

}
