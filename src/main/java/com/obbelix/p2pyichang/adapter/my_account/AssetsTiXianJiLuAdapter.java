/*
 * Lists withdrawal records for MyAssetsMarkActivity, reusing the recharge record row layout.
 * getCount returns zero for a null bean or a null list. getView inflates a new row for each
 * position and fills in the entry's 交易时间, 提现金额 and 提现状态. It shows the 审核时间 and its label only when
 * the status has text.
 */
package com.obbelix.p2pyichang.adapter.my_account;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.activity.my_account.MyAssetsMarkActivity;
import com.obbelix.p2pyichang.bean.AssetsTiXianJiLuBean;
import com.obbelix.p2pyichang.utils.CommonFormat;

/**
 * 本类用来提供我的资产中，提现记录部分的提现记录的ListView的Adapter
 *
 */
public class AssetsTiXianJiLuAdapter extends BaseAdapter {

	/**
	 * 上下文对象
	 */
    private MyAssetsMarkActivity myAssetsMarkActivity;
    private ImageView image;
	private AssetsTiXianJiLuBean bean = null;

	public AssetsTiXianJiLuAdapter(MyAssetsMarkActivity myAssetsMarkActivity,AssetsTiXianJiLuBean bean) {
		super();
		this.myAssetsMarkActivity = myAssetsMarkActivity;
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
	public View getView(int position, View convertView, ViewGroup parent) {

		// This is the same layout as the recharge records, so the ids carry those names. Here
		// jiaoyi_jilu_tixianshijian holds the 审核时间.
		View view = View.inflate(myAssetsMarkActivity, R.layout.item_assets_chongzhi_jilu, null);
		TextView time = (TextView) view.findViewById(R.id.jiaoyi_jilu_time);
		TextView tixianshijian = (TextView) view.findViewById(R.id.jiaoyi_jilu_tixianshijian);
		TextView money = (TextView) view.findViewById(R.id.jiaoyi_jilu_money);
		TextView status = (TextView) view.findViewById(R.id.jiaoyi_jilu_status);
		TextView title = (TextView) view.findViewById(R.id.chognzhi_item1_name);
        image = (ImageView) view.findViewById(R.id.assets_chongzhi_imageView);

        // The bean must hold a list whenever getCount was non-zero; the entry is read straight
        // from it by position.
        AssetsTiXianJiLuBean.Result result = bean.getResult().get(position);
        time.setText(result.get交易时间());
        // The amount is formatted by CommonFormat.myGet3String and prefixed with the yuan sign and
        // a space.
        money.setText("￥ "+CommonFormat.myGet3String(result.get提现金额()));
        status.setText(result.get提现状态());
		// TextUtils.isEmpty treats both null and "" as empty. In that case the label is hidden and
		// the 审核时间 text is never set, so that view keeps the layout's own text.
		if (TextUtils.isEmpty(result.get提现状态())){
			title.setVisibility(View.GONE);
		}else {
			title.setVisibility(View.VISIBLE);
			tixianshijian.setText(result.get审核时间());
		}
		// The withdrawal icon is set in code on every row, because the layout is shared with
		// recharge rows.
		image.setImageResource(R.mipmap.tixian);

		return view;
	}

	public AssetsTiXianJiLuBean getBean() {
		return bean;
	}

}
