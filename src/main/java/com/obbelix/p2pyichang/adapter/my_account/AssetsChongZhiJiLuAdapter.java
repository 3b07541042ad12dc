/*
 * Fills a ListView in MyAssetsMarkActivity with one row per entry of the bean's result list.
 * getCount returns zero when the bean or its list is null, so a missing response shows an empty
 * list instead of failing. getView builds each row from scratch and copies the entry's 时间, 流水号,
 * 充值金额 and 充值状态 into it.
 */
package com.obbelix.p2pyichang.adapter.my_account;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.activity.my_account.MyAssetsMarkActivity;
import com.obbelix.p2pyichang.bean.AssetsChongZhiJiLuBean;
import com.obbelix.p2pyichang.utils.CommonFormat;

/**
 * 本类用来提供我的资产下,充值记录部分的ListView的Adapter
 *
 */
public class AssetsChongZhiJiLuAdapter extends BaseAdapter {

    /**
     * 上下文对象
     */
    private MyAssetsMarkActivity activity;
    private ImageView image;
    private AssetsChongZhiJiLuBean bean = null;

    public AssetsChongZhiJiLuAdapter(MyAssetsMarkActivity activity, AssetsChongZhiJiLuBean bean) {
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public int getCount() {
        if (null == bean) {
            return 0;
        } else {
            if (null == bean.getResult()) {
                return 0;
            } else {
                return bean.getResult().size();
            }
        }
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

        // A new row is inflated on every call and convertView is not reused, so each row starts
        // from the layout's default text.
        View view = View.inflate(activity, R.layout.item_assets_chongzhi_jilu, null);
        //时间
        TextView time = (TextView) view.findViewById(R.id.jiaoyi_jilu_time);
        TextView chognzhiItem1Name = (TextView) view.findViewById(R.id.chognzhi_item1_name);
        //流水号
        TextView serialNumber = (TextView) view.findViewById(R.id.jiaoyi_jilu_tixianshijian);
        //金额
        TextView money = (TextView) view.findViewById(R.id.jiaoyi_jilu_money);
        //充值状态
        TextView status = (TextView) view.findViewById(R.id.jiaoyi_jilu_status);
        // ListView only asks for positions below getCount, so the list is non-null here. The list
        // is read again from the bean, so the bean's current list decides which entry each row
        // shows.
        AssetsChongZhiJiLuBean.Result result = bean.getResult().get(position);
        // This layout is also used by AssetsTiXianJiLuAdapter, which hides this label when the
        // status is empty; here the label is always set.
        chognzhiItem1Name.setText("流水号:");
        time.setText(result.get时间());
        serialNumber.setText(result.get流水号());
        // The amount is formatted by CommonFormat.myGet3String and then prefixed with the yuan
        // sign and a space.
        money.setText("￥ " + CommonFormat.myGet3String(result.get充值金额()));
        status.setText(result.get充值状态());
        return view;

    }

    /**
     * Returns the same bean this adapter reads, so any change to its list changes what getCount
     * and getView return next.
     */
    public AssetsChongZhiJiLuBean getBean() {
        return bean;
    }
}
