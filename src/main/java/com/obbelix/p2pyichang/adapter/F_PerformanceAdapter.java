/*
 * Renders the performing bids as rows, with a ViewHolder cached on each row's tag. Each row shows
 * the title, image, progress ring, total amount, rate and term of one FinancingB.Bids. setData
 * swaps in a new list but does not call notifyDataSetChanged, so the caller must do that before
 * the list redraws.
 */
package com.obbelix.p2pyichang.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.bean.FinancingB;
import com.obbelix.p2pyichang.utils.CommonFormat;
import com.obbelix.p2pyichang.view.RoundProgressBar;

import java.util.List;

public class F_PerformanceAdapter extends BaseAdapter {
	private List<FinancingB.Bids> bids;
	private LayoutInflater inflater;
	private Context mContext;

	public F_PerformanceAdapter(Context mContext, List<FinancingB.Bids> bids) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		this.bids = bids;
	}
	public void setData(List<FinancingB.Bids> bids) {
		this.bids = bids;
	}

	@Override
	public int getCount() {
		return bids.size();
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
		final FinancingB.Bids bid = bids.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_lv_performance, null);
			holder.rpb = (RoundProgressBar) convertView.findViewById(R.id.roundProgressBar_invest);
			holder.ivInvest = (ImageView) convertView.findViewById(R.id.ivInvest);
			holder.tv_no = (TextView) convertView.findViewById(R.id.tv_no);
			holder.tvProjectSum = (TextView) convertView.findViewById(R.id.tvProjectSum);
			holder.tvEarnsPercent = (TextView) convertView.findViewById(R.id.tvEarnsPercent);
			holder.tvEarnsTime = (TextView) convertView.findViewById(R.id.tvEarnsTime);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		//设置数据部分
		holder.tv_no.setText(bid.getTitle2());
		ImageLoader.getInstance().displayImage("http://www.lending.example"+bid.getBid_image_filename(), holder.ivInvest);
		holder.rpb.setMax(100);
		// Takes the text before the first "%" of the schedule; e.g. "45.9%" gives 45.9, and the
		// ring shows 45 of 100. Non-numeric text throws NumberFormatException.
		float process = Float.valueOf(bid.getLoan_schedule().split("%")[0]);
		holder.rpb.setProgress((int) process);
		// The amount is stripped of its decimal part and grouped in thousands.
		holder.tvProjectSum.setText(CommonFormat.get3String(CommonFormat.removePoint(bid.getAmount())));
		
		SpannableString span = null;
		// Levels 1 and 2 show the bid's own rate, and level 3 shows a fixed rate text. For any
		// other level, span stays null and a recycled row keeps its previous rate text.
		if (bid.getLevel()==1) {
			span = CommonFormat.getDecimalCustom(mContext,bid.getApr() + "%",1);
		}else if (bid.getLevel()==2) {
			span = CommonFormat.getDecimalCustom(mContext,bid.getApr() + "%",1);
		}else if (bid.getLevel() == 3) {
			span = CommonFormat.getDecimalCustom(mContext,"7.2+7.8%",1);
		}
		holder.tvEarnsPercent.setTypeface(CommonFormat.getFontDINCond(mContext));
		if (span != null) {
			holder.tvEarnsPercent.setText(span);
		}
		
		holder.tvEarnsTime.setText(bid.getPeriod());
		return convertView;
	}
	class ViewHolder {
		RoundProgressBar rpb;
		ImageView ivInvest;
		TextView tv_no;
		TextView tvProjectSum;
		TextView tvEarnsPercent;
		TextView tvEarnsTime;

	}

}
