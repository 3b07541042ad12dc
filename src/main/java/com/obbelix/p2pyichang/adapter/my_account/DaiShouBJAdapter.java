/*
 * Lists pending principal entries. Each row shows the receive date, the title, the principal
 * amount and the days remaining. getCount returns zero when the bean or its list is null. getView
 * reuses convertView when one is given, so it sets every field of the row on each call, and it
 * clears the date when parsing fails. This way no text is left over from an earlier entry.
 */
package com.obbelix.p2pyichang.adapter.my_account;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.bean.new_bean.DaiShouBenJin;
import com.obbelix.p2pyichang.utils.CommonFormat;
import com.obbelix.p2pyichang.utils.MoneyFormatUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class DaiShouBJAdapter extends BaseAdapter{

    /**
     * 上下文对象
     */
    private Context activity;
    private DaiShouBenJin bean = null;
    private View view;

    public DaiShouBJAdapter(Context activity, DaiShouBenJin bean) {
        super();
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public int getCount() {
        if (bean == null) {
            return 0;
        } else {
            if (bean.getResult() == null) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        DaiShouBenJin.ResultBean resultBean = bean.getResult().get(position);
        // A recycled row arrives still showing the previous entry's text. The setText calls below
        // overwrite all four views.
        if (convertView == null)
            convertView = View.inflate(activity, R.layout.item_pager_daishouziji, null);
        // The four view ids are looked up again on every call rather than cached in a holder.
        TextView tv1 = (TextView) convertView.findViewById(R.id.tv1);
        TextView tv2 = (TextView) convertView.findViewById(R.id.tv2);
        TextView tv3 = (TextView) convertView.findViewById(R.id.tv3);
        TextView tv4 = (TextView) convertView.findViewById(R.id.tv4);
        // The receive time must match this pattern with milliseconds; only the date part is shown,
        // and nothing when it does not match.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        try {
            // The parsed instant is formatted again with only its year, month and day, which drops
            // the time of day.
            tv1.setText(new SimpleDateFormat("yyyy-MM-dd").format(df.parse(resultBean.getReceive_time())));
        } catch (ParseException e) {
            tv1.setText("");
            e.printStackTrace();
        }
        tv2.setText(resultBean.getTitle());
        // The principal first goes through CommonFormat.get3String and then through
        // MoneyFormatUtils.format, and the yuan sign and a space are added in front.
        tv3.setText("￥ " + MoneyFormatUtils.format(CommonFormat.get3String(resultBean.getReceive_corpus())));
        // The days are computed from the same raw receive time string. Any value below 1,
        // including zero and negatives, shows 不足一天. Otherwise the count is shown, so 5 gives 还有5天.
        int day = CommonFormat.getRemainDaysByDate(resultBean.getReceive_time());
        if (day < 1) {
            tv4.setText("不足一天");
        } else {
            tv4.setText(("还有" + day + "天"));
        }

        return convertView;
    }

    private void initView(final int position) {

    }

    private void initData(int position) {

    }

    /**
     * Returns the bean this adapter reads, not a copy.
     */
    public DaiShouBenJin getBean() {
        return bean;
    }
}
