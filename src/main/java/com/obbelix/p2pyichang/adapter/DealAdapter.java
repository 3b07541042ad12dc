/*
 * Lists the user's deals from a MyDealBean, inflating one row per result and wiring two buttons
 * per row back to the owning MyDealActivity. getView stores the row's text views in fields, then
 * initView and initData read those fields, so both must run after the lookups in the same call.
 * getCount also toggles the activity's line view depending on whether any results exist.
 */
package com.obbelix.p2pyichang.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.activity.my_account.MyDealActivity;
import com.obbelix.p2pyichang.bean.MyDealBean;
import com.obbelix.p2pyichang.utils.CommonFormat;

public class DealAdapter extends BaseAdapter {

    private MyDealActivity activity;
    private MyDealBean myDealBean;
    private TextView showShouYiBiao;
    private TextView showDetail;
    private TextView time;
    private TextView title;
    private TextView money;
    private TextView status;

    public DealAdapter(MyDealActivity activity, MyDealBean myDealBean) {
        this.activity = activity;
        this.myDealBean = myDealBean;
    }

    @Override
    public int getCount() {
        // A null bean or null result list returns 0 without touching the line. An empty list hides
        // the line; a non-empty one shows it and returns the size.
        if (myDealBean != null && myDealBean.getResult() != null) {
            if (myDealBean.getResult().size() == 0) {
                activity.line.setVisibility(View.GONE);
            } else {
                activity.line.setVisibility(View.VISIBLE);
                return myDealBean.getResult().size();
            }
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
        // A new row is inflated on every call and convertView is not reused.
        View view = View.inflate(activity, R.layout.item_my_deal, null);
        showShouYiBiao = (TextView) view.findViewById(R.id.my_deal_show_shouyibiao);
        showDetail = (TextView) view.findViewById(R.id.my_deal_show_detail);
        time = (TextView) view.findViewById(R.id.item_my_deal_time);
        title = (TextView) view.findViewById(R.id.item_my_deal_title);
        money = (TextView) view.findViewById(R.id.item_my_deal_money);
        status = (TextView) view.findViewById(R.id.item_deal_status);

        initView(position);//设置点击事件
        initData(position);
        return view;
    }

    private void initData(int position) {
        MyDealBean.Result result = myDealBean.getResult().get(position);

        // Drops the last two characters of the investment time, e.g. "abcdef" becomes "abcd".
        time.setText(result.get详情().get投资时间().substring(0, result.get详情().get投资时间().length() - 2));
        // Keeps the second space-separated token of the project name. A name without a space
        // throws ArrayIndexOutOfBoundsException.
        title.setText(result.get详情().get项目名称().split(" ")[1]);
        // Drops the first character of the amount before grouping it in thousands, then prefixes
        // the yuan sign.
        money.setText("￥" + CommonFormat.myGet3String(result.get投资额().substring(1)));
        status.setText(result.get状态());
    }

    private void initView(final int position) {
        showShouYiBiao.setOnClickListener(new View.OnClickListener() {

            // Each listener keeps the position of the row it was built for, so a click opens that
            // row's entry.
            final int positionClick = position;

            @Override
            public void onClick(View v) {
                activity.startShouYiBiao(positionClick);
            }
        });

        showDetail.setOnClickListener(new View.OnClickListener() {

            final int positionClick = position;

            @Override
            public void onClick(View v) {
                activity.startDetail(positionClick);
            }
        });
    }
}
