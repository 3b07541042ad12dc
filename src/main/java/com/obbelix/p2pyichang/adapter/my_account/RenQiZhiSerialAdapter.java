/*
 * Lists the entries of a RenQiZhiSerialBean for MyRenQiZhiSerialActivity, inflating a new row for
 * each entry. getCount returns zero for a null bean or a null list. Each row shows the entry's 时间
 * and 备注. It then shows either the 收入 or the 减少 amount, depending on whether 减少 is "0". Its detail
 * view opens the activity's drawer with that entry's position and note.
 */
package com.obbelix.p2pyichang.adapter.my_account;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.activity.my_account.MyRenQiZhiSerialActivity;
import com.obbelix.p2pyichang.bean.RenQiZhiSerialBean;

/**
 * 人气值流水的ListView的Adapter
 *
 */
public class RenQiZhiSerialAdapter extends BaseAdapter {

	/**
	 * 上下文对象
	 */
	private MyRenQiZhiSerialActivity activity;
	
	private RenQiZhiSerialBean bean = null;

	public RenQiZhiSerialAdapter(MyRenQiZhiSerialActivity activity, RenQiZhiSerialBean bean) {
		this.activity = activity;
		this.bean = bean;
	}

	@Override
	public int getCount() {
		if(null == bean){
			return 0;
		}else{
			if(null == bean.getResult()){
				return 0;
			}else{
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
		
		View view = View.inflate(activity, R.layout.item_renqizhi_serial, null);
		
		// Declared final so the click listener below can capture it. Each row's listener keeps its
		// own entry.
		final RenQiZhiSerialBean.Result data = bean.getResult().get(position);

		TextView detail = (TextView) view.findViewById(R.id.item_renqizhi_serial_detail);
		//时间
		TextView time = (TextView) view.findViewById(R.id.renqizhi_serial_time);
		//备注
		TextView type = (TextView) view.findViewById(R.id.renqizhi_serial_type);
		//收入
		TextView shouru = (TextView) view.findViewById(R.id.item_renqizhi_serial_shouru);
		//收入 || 减少
		TextView type2 = (TextView) view.findViewById(R.id.renqizhi_serial_type2);
		ImageView img=(ImageView)view.findViewById(R.id.renqizhi_liushui_img);

		time.setText(data.get时间());
		type.setText(data.get备注());

		// 减少 must be non-null because equals is called on it. Only the exact text "0" counts as
		// income, so "0.00" takes the decrease branch.
		if(data.get减少().equals("0")){
			type2.setText("收    入:");
			shouru.setText(data.get收入());
			img.setImageResource(R.mipmap.renqijia);
		}else{
			type2.setText("减    少:");
			shouru.setText(data.get减少());
			img.setImageResource(R.mipmap.renqijianhao);
		}

		
		
		// The position and the entry are captured per row, so each tap reports the row that was
		// tapped.
		detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.startDrawer(position,data.get备注());
			}
		});

		return view;

	}

}
