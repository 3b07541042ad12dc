/*
 * Renders the bid list of the investing tab, with a ViewHolder caching each row's views on its
 * tag. Each row shows rate, term, amount, remaining amount and a progress ring from one
 * FinancingB.Bids. Rows still open for investment get a button that starts LJTZActivity with the
 * bid's figures as extras. Because rows are recycled, every text and visibility that varies by bid
 * is set on each call, not only when the row is first built.
 */
package com.obbelix.p2pyichang.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.activity.main_page.LJTZActivity;
import com.obbelix.p2pyichang.bean.FinancingB;
import com.obbelix.p2pyichang.utils.CommonFormat;
import com.obbelix.p2pyichang.view.RoundProgressBar;

import java.util.List;

public class F_InvestmentAdapter extends BaseAdapter {
	private List<FinancingB.Bids> bids;
	private LayoutInflater inflater;
	private Context mContext;

	public F_InvestmentAdapter(Context mContext, List<FinancingB.Bids> bids) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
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
			convertView = inflater.inflate(R.layout.item_lv_f_invest_2, null);
			holder.rpb = (RoundProgressBar) convertView
					.findViewById(R.id.roundProgressBar_ff);
			holder.ivInvest = (ImageView) convertView
					.findViewById(R.id.ivForenotice);
			holder.tv_no = (TextView) convertView.findViewById(R.id.tv_no);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvProjectSum = (TextView) convertView
					.findViewById(R.id.tvProjectSum);
			holder.tvEarnsPercent = (TextView) convertView
					.findViewById(R.id.tvEarnsPercent);
			holder.tvEarnsTime = (TextView) convertView
					.findViewById(R.id.tvEarnsTime);
			holder.tv_remainAndprocess = (TextView) convertView
					.findViewById(R.id.tv_remainAndprocess);

			// The typeface is applied once per new row; tvEarnsPercent gets it again on every bind
			// below.
			Typeface fontFace = CommonFormat.getFontDINCond(mContext);
			holder.tvEarnsPercent.setTypeface(fontFace);
			holder.tvEarnsTime.setTypeface(fontFace);
			holder.tvProjectSum.setTypeface(fontFace);

			holder.tvTimeCountDown = (TextView) convertView
					.findViewById(R.id.tvTimeCountDown);// 根据状态显示不同内容,立即投资或履约中或已还款
			holder.ivIsBigBid = (ImageView) convertView
					.findViewById(R.id.ivIsBigBid);// 设置显示大标
			holder.tvStatus2 = (TextView) convertView.findViewById(R.id.tvStatus2);// 显示项目标签状态   例如 : 新手专享
			holder.ivIsBigBid = (ImageView) convertView.findViewById(R.id.ivIsBigBid);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 设置数据部分
		SpannableString span = null;
		// Both badges are reset first, since a recycled row may still show them from a previous
		// bid. The level branches below then turn on only the one that applies.
		holder.ivIsBigBid.setVisibility(View.GONE);
		holder.tvStatus2.setVisibility(View.GONE);
		// Levels 1 and 2 show the bid's own rate, and level 2 also shows the big-bid badge. Level
		// 3 shows a fixed rate text and the newcomer tag. Other levels set no span, so the earlier
		// rate text stays.
		if (bid.getLevel() == 1) {
			span = CommonFormat.getDecimalCustom(mContext, bid.getApr() + "%", 1);
		} else if (bid.getLevel() == 2) {
			span = CommonFormat.getDecimalCustom(mContext, bid.getApr() + "%", 1);
			holder.ivIsBigBid.setVisibility(View.VISIBLE);
		} else if (bid.getLevel() == 3) {
			span = CommonFormat.getDecimalCustom(mContext, "7.2+7.8%", 1);
			holder.tvStatus2.setVisibility(View.VISIBLE);
			holder.tvStatus2.setText("新手专享");
		}
		holder.tvEarnsPercent.setTypeface(CommonFormat.getFontDINCond(mContext));
		if (span != null) {
			holder.tvEarnsPercent.setText(span);
		}
		// Combines the progress, to two decimals, with the remaining investable amount, which is
		// stripped of its decimal part and grouped in thousands.
		holder.tv_remainAndprocess.setText("当前进度"
				+ CommonFormat.toFloat2Point(bid.getLoan_schedule()) + "%  "
				+ "剩余可投金额"
				+ CommonFormat.get3String(CommonFormat.removePoint(bid
						.getBut_invested_amount())) + "元");
		holder.tv_name.setText(bid.getTitle());
		holder.tv_no.setText(bid.getTitle2());
		ImageLoader.getInstance().displayImage(
				"http://www.lending.example" + bid.getBid_image_filename(),
				holder.ivInvest);
		holder.rpb.setMax(100);
		// Loan_schedule must parse as a plain float here, or Float.valueOf throws
		// NumberFormatException. The ring takes the truncated integer, e.g. 45.9 shows 45 of 100.
		float process = Float.valueOf(bid.getLoan_schedule());
		holder.rpb.setProgress((int) process);
		holder.tvProjectSum.setText(CommonFormat.getSmallNumSmall(
				CommonFormat.get3String(bid.getAmount()), 2));
		// 根据状态显示不同内容,立即投资或履约中或已还款
		if (!bid.getStatus().equals("已还款")
				&& !bid.getStatus().equals("履约中")) {
			holder.tvTimeCountDown.setText("立即投资");
			// Setting a listener also makes the view clickable again, undoing setClickable(false)
			// left by an earlier closed bid on a recycled row.
			holder.tvTimeCountDown.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// bid is final and captured at bind time, so the click uses the bid this row
					// showed when it was drawn.
					if (bid != null) {
						Intent intent = new Intent(mContext, LJTZActivity.class);
						intent.putExtra("min", bid.getMin_invest_amount());
						intent.putExtra("max", bid.getAmount());
						intent.putExtra("id", bid.getId());
						intent.putExtra("process", bid.getLoan_schedule());
						intent.putExtra("title", bid.getTitle2());
						intent.putExtra("bidIdSign", bid.getSign());
						intent.putExtra("earnTime", bid.getPeriod());
						intent.putExtra("bidTime", bid.getBid_time());
						intent.putExtra("but_invested_amount",bid.getBut_invested_amount());
						// The four apr values are parsed to floats only when the button is tapped,
						// so a non-numeric one throws at that point.
						intent.putExtra("apr1", Float.valueOf(bid.getApr1()));
						intent.putExtra("apr2", Float.valueOf(bid.getApr2()));
						intent.putExtra("apr3", Float.valueOf(bid.getApr3()));
						intent.putExtra("apr4", Float.valueOf(bid.getApr4()));
						intent.putExtra("level", bid.getLevel());
						// Only level 2 is sent as a VIP bid.
						intent.putExtra("isVipBid", (bid.getLevel() == 2) ? true: false);
						mContext.startActivity(intent);
					}
				}
			});
		} else {
			// Closed bids get a grey, non-clickable button that shows the status text.
			holder.tvTimeCountDown.setClickable(false);
			holder.tvTimeCountDown.setBackgroundColor(Color.parseColor("#dedede"));
			holder.tvTimeCountDown.setText(bid.getStatus());
		}
		holder.tvEarnsTime.setText(bid.getPeriod());
		return convertView;
	}

	class ViewHolder {
		RoundProgressBar rpb;
		ImageView ivInvest;
		ImageView ivIsBigBid;// 显示是否是大标
		TextView tvStatus2;// 显示项目标签状态 例如 : 新手专享
		TextView tv_no;
		TextView tv_name;
		TextView tvProjectSum;// 项目总额
		TextView tvEarnsPercent;// 预期收益率
		TextView tvEarnsTime;// 预期收益期限
		TextView tv_remainAndprocess;// 剩余细节
		TextView tvTimeCountDown;
	}

}
