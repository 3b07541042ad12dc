/*
 * Lists pending interest entries. Each row shows the receive date, the title, the interest amount
 * and the days remaining, using its own row layout. getCount returns zero when the bean or its
 * list is null. getView reuses convertView when it is given one, inflates a row only when it is
 * not, and sets the text of each view from the entry at that position.
 */
package com.obbelix.p2pyichang.adapter.my_account;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.bean.new_bean.DaiShouShouYi;
import com.obbelix.p2pyichang.utils.CommonFormat;
import com.obbelix.p2pyichang.utils.MoneyFormatUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class DaiShouSY extends BaseAdapter {

    /**
     * 上下文对象
     */
    private Context activity;
    private ImageView image;
    private DaiShouShouYi bean = null;

    public DaiShouSY(Context activity, DaiShouShouYi bean) {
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
    public View getView(int position, View convertView, ViewGroup parent) {

        DaiShouShouYi.ResultBean resultBean = bean.getResult().get(position);
        // Inflation happens only for a new row. A recycled row arrives with the previous entry's
        // text, and the setText calls below replace it.
        if (convertView == null)
            convertView = View.inflate(activity, R.layout.item_pager_daishoushouyi, null);
        TextView tv1 = (TextView) convertView.findViewById(R.id.tv1);
        TextView tv2 = (TextView) convertView.findViewById(R.id.tv2);
        TextView tv3 = (TextView) convertView.findViewById(R.id.tv3);
        TextView tv4 = (TextView) convertView.findViewById(R.id.tv4);
        // The receive time is expected with milliseconds. The parsed instant is shown again using
        // only its year, month and day.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        try {
            tv1.setText(new SimpleDateFormat("yyyy-MM-dd").format(df.parse(resultBean.getReceive_time())));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        tv2.setText(resultBean.getTitle());
        // The interest is passed through CommonFormat.get3String and then MoneyFormatUtils.format
        // before the yuan sign and a space are added.
        tv3.setText("￥ " + MoneyFormatUtils.format(CommonFormat.get3String(resultBean.getReceive_interest())));
        // The days come from the raw receive time string. Any result below 1, including zero or a
        // negative, shows 不足一天. A value such as 3 shows 还有3天.
        int day = CommonFormat.getRemainDaysByDate(resultBean.getReceive_time());
        if (day < 1) {
            tv4.setText("不足一天");
        } else {
            tv4.setText(("还有" + day + "天"));
        }


        return convertView;
    }

    /**
     * Returns the bean this adapter reads, not a copy.
     */
    public DaiShouShouYi getBean() {
        return bean;
    }

}
