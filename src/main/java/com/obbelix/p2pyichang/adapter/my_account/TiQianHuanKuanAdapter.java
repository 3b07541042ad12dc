/*
 * Lists early repayment entries. Each row shows the title, the invest date, the early repayment
 * date, the day count, and the principal and interest amounts. getCount returns zero when the bean
 * or its list is null. getView inflates a row only when convertView is null, and otherwise fills
 * the recycled row with the entry at that position.
 */
package com.obbelix.p2pyichang.adapter.my_account;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.bean.new_bean.TiQianHuanKuan;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class TiQianHuanKuanAdapter extends BaseAdapter {
    /**
     * 上下文对象
     */
    private Context activity;
    private ImageView image;
    private TiQianHuanKuan bean = null;

    public TiQianHuanKuanAdapter(Context activity, TiQianHuanKuan bean) {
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

        TiQianHuanKuan.ResultBean resultBean = bean.getResult().get(position);
        // A recycled row arrives still showing the previous entry. The setText calls below
        // overwrite its views.
        if (convertView == null)
            convertView = View.inflate(activity, R.layout.item_pager_tiqianhuankuan, null);
        TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
        TextView tvTime1 = (TextView) convertView.findViewById(R.id.tvTime1);
        TextView tvTime2 = (TextView) convertView.findViewById(R.id.tvTime2);
        TextView tvTime3 = (TextView) convertView.findViewById(R.id.tvTime3);
        TextView tvBenJin = (TextView) convertView.findViewById(R.id.tvBenJin);
        TextView tvTouziShouYi = (TextView) convertView.findViewById(R.id.tvTouziShouYi);
        tvTitle.setText(resultBean.getTitle());
        // Both times are parsed with one pattern that includes milliseconds. If the invest time
        // fails to parse, the exception leaves the try block before the second date is set.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        try {
            // Each parsed instant is shown using only its year, month and day, after a fixed
            // label.
            tvTime1.setText("投资日期：" + new SimpleDateFormat("yyyy-MM-dd").format(df.parse(resultBean.getInvest_time())));
            tvTime2.setText("提前还款日期：" + new SimpleDateFormat("yyyy-MM-dd").format(df.parse(resultBean.getPre_repayment_time())));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The day count is joined into the text as the entry returns it, so 30 shows 共30天.
        tvTime3.setText("共" + resultBean.getDays() + "天");
        // The principal and interest are shown as returned, with no CommonFormat or
        // MoneyFormatUtils step, unlike the other adapters here.
        tvBenJin.setText("本金：￥" + resultBean.getReceive_corpus());
        tvTouziShouYi.setText("投资收益：￥" + resultBean.getReceive_interest());

        return convertView;
    }

    /**
     * Returns the bean this adapter reads, not a copy.
     */
    public TiQianHuanKuan getBean() {
        return bean;
    }
}
