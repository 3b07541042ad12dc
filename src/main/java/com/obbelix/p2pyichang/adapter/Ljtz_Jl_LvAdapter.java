/*
 * Shows one investment record per row: the investor name, the time, and the amount formatted by
 * CommonFormat.get3String behind a ￥ sign. Rows come from a list the caller owns, and row views
 * are reused through a holder stored in the view tag.
 */
package com.obbelix.p2pyichang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.bean.TZJLB;
import com.obbelix.p2pyichang.utils.CommonFormat;

import java.util.List;

/**
 * 立即投资详情 - 投资记录列表
 */
public class Ljtz_Jl_LvAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The caller's list itself is stored here, not a copy; a null list shows no rows.
     */
    private List<TZJLB.Bid> bids;

    /**
     * @param currPage 当前页号（列表只显示本页记录）
     * @param bids     调用者持有的列表，数据改变后调用notifyDataSetChanged
     */
    public Ljtz_Jl_LvAdapter(Context mContext, int currPage, List<TZJLB.Bid> bids) {
        this.mContext = mContext;
        this.bids = bids;
    }

    /**
     * Replaces the list without calling notifyDataSetChanged; the caller must refresh.
     */
    public void setData(List<TZJLB.Bid> bids) {
        this.bids = bids;
    }

    @Override
    public int getCount() {
        return bids == null ? 0 : bids.size();
    }

    @Override
    public Object getItem(int position) {
        return bids.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids do not stay stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates a row and caches its three TextViews only for a fresh view; recycled rows take
        // the holder from their tag, so every field is set again below.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_lv_tzjl, null);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.item_tzjl_name);
            holder.tvTime = (TextView) convertView.findViewById(R.id.item_tzjl_time);
            holder.tvAmount = (TextView) convertView.findViewById(R.id.item_tzjl_amount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TZJLB.Bid bid = bids.get(position);
        holder.tvName.setText("投资人：" + bid.getUser_name());
        holder.tvTime.setText("投资时间：" + bid.getTime());
        holder.tvAmount.setText("￥" + CommonFormat.get3String(bid.getAmount()));
        return convertView;
    }

    /**
     * Static, so a holder keeps no reference to the adapter.
     */
    static class ViewHolder {
        TextView tvName;
        TextView tvTime;
        TextView tvAmount;
    }
}
