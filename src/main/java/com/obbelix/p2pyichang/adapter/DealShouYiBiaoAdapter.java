/*
 * Shows the repayment schedule of one deal as list rows from a MyDeal_ShouYiBean, inflating a new
 * row per call. getView looks up the row's text views into shared fields, and initView then fills
 * them from the result at that position, so the lookups must come first.
 */
package com.obbelix.p2pyichang.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.bean.MyDeal_ShouYiBean;
import com.obbelix.p2pyichang.utils.CommonFormat;
import com.obbelix.p2pyichang.utils.MoneyFormatUtils;

public class DealShouYiBiaoAdapter extends BaseAdapter {

    private MyDeal_ShouYiBean myDeal_shouYiBean;
    private TextView time;
    private TextView money;
    private TextView type;
    private TextView status;
    private Activity activity;
    private View view;
    private ListView shouYiBiaoList;

    public DealShouYiBiaoAdapter(Activity activity, MyDeal_ShouYiBean myDeal_shouYiBean, ListView shouYiBiaoList) {
        this.activity = activity;
        this.myDeal_shouYiBean = myDeal_shouYiBean;
        this.shouYiBiaoList = shouYiBiaoList;
    }

    @Override
    public int getCount() {
        // A null bean or null result list counts as empty.
        if (myDeal_shouYiBean != null && myDeal_shouYiBean.getResult() != null) {
            return myDeal_shouYiBean.getResult().size();
        }
        return 0;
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
        view = View.inflate(activity, R.layout.item_my_deal_shouyibiao, null);
        time = (TextView) view.findViewById(R.id.item_my_deal_shouyibiao_time);
        money = (TextView) view.findViewById(R.id.item_my_deal_shouyibiao_money);
        type = (TextView) view.findViewById(R.id.item_my_deal_shouyibiao_type);
        status = (TextView) view.findViewById(R.id.item_my_deal_shouyibiao_status);

        initView(position);//设置数据
        initData();

        return view;
    }

    private void initData() {

    }

    private void initView(int position) {
        MyDeal_ShouYiBean.Result result = myDeal_shouYiBean.getResult().get(position);

        // Keeps only the part of the repayment time before the first space.
        time.setText(result.get回款时间().split(" ")[0]);
        // A zero principal marks an interest-only payment, labelled 利息 and showing just the
        // interest. Otherwise the row is labelled 本金 and shows interest plus principal; e.g. 12.5
        // and 1000 give "1012.5" before grouping and money formatting.
        if (result.get本金() == 0) {
            type.setText("利息");
            money.setText(MoneyFormatUtils.format(CommonFormat.get3String(result.get利息() + "")));
        } else {
            type.setText("本金");
            money.setText(MoneyFormatUtils.format(CommonFormat.get3String((result.get利息() + result.get本金()) + "")));
        }

        status.setText(result.get状态());
    }

}
