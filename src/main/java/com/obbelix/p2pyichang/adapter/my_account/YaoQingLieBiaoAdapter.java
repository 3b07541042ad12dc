/*
 * Lists invited friends, one per row: the phone masked by CommonFormat.getPhoneEncryption, the
 * registration time and the status string as delivered. Row views are reused through a holder
 * stored in the view tag.
 */
package com.obbelix.p2pyichang.adapter.my_account;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.bean.YaoQingLieBiaoBean;
import com.obbelix.p2pyichang.utils.CommonFormat;

import java.util.List;

/**
 * 邀请好友列表
 */
public class YaoQingLieBiaoAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * 与Activity共用的列表，Activity追加数据后调用notifyDataSetChanged
     */
    private List<YaoQingLieBiaoBean.ResultBean> result;

    public YaoQingLieBiaoAdapter(Context mContext, List<YaoQingLieBiaoBean.ResultBean> result) {
        this.mContext = mContext;
        this.result = result;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return result == null ? 0 : result.size();
    }

    @Override
    public Object getItem(int position) {
        return result.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates a row and caches its three TextViews only for a fresh view; recycled rows reuse
        // the holder from their tag and get every field set again.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_yaoqing_liebiao, null);
            holder = new ViewHolder();
            holder.tvPhone = (TextView) convertView.findViewById(R.id.item_yaoqing_phone);
            holder.tvTime = (TextView) convertView.findViewById(R.id.item_yaoqing_time);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.item_yaoqing_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        YaoQingLieBiaoBean.ResultBean bean = result.get(position);
        // Only the phone is masked; time and status are shown unchanged.
        holder.tvPhone.setText("好友：" + CommonFormat.getPhoneEncryption(bean.getPhone()));
        holder.tvTime.setText("注册时间：" + bean.getTime());
        holder.tvStatus.setText(bean.getStatus());
        return convertView;
    }

    static class ViewHolder {
        TextView tvPhone;
        TextView tvTime;
        TextView tvStatus;
    }
}
