/*
 * Lists the banks held by the BankLocalUtils singleton. A tap stores the row position there and
 * closes the screen without setting a result, so the caller reads the choice back from
 * BankLocalUtils, as AddCardActivity does in onActivityResult.
 */
package com.obbelix.p2pyichang.activity.my_account;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.base.BaseActivity;
import com.obbelix.p2pyichang.bean.BankLocalUtils;

import java.util.List;

public class BankListActivity extends BaseActivity{
private List<BankLocalUtils.BankLocalBean> mBanks;
private ListView mLv;
	@Override
	protected void onCreate() {
		setContentView(R.layout.activity_banklist);
	}

	@Override
	protected void initView() {
		setTitleName("选择银行");
		
		mLv = Fid(R.id.lv);
	}

	@Override
	protected void initData() {
		mBanks = BankLocalUtils.getInstance().getBanks();
		mLv.setAdapter(new BankApater());
		mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				BankLocalUtils.getInstance().setCurrBankPostion(position);
				finish();
			}
		});
	}

	/**
	 * Reads mBanks directly. The click handler works from the position, not from getItem or
	 * getItemId.
	 */
	class BankApater extends BaseAdapter {

		@Override
		public int getCount() {
			return mBanks.size();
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
			BankLocalUtils.BankLocalBean bankLocalBean = mBanks.get(position);
			ViewHolder viewHolder;
			// Inflates a row only when no recycled view is given, and caches the logo and name
			// views in a ViewHolder tag for reuse.
			if (convertView == null) {
				convertView = View.inflate(BankListActivity.this,R.layout.item_bank_list,null);
				viewHolder= new ViewHolder();
				viewHolder.iv = (ImageView) convertView.findViewById(R.id.bankLogo);
				viewHolder.tv = (TextView) convertView.findViewById(R.id.bankName);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The bean's id is used as a drawable resource id for the logo.
			viewHolder.iv.setImageResource(bankLocalBean.getId());
			viewHolder.tv.setText(bankLocalBean.getName());
			return convertView;
		}

		class ViewHolder {
			ImageView iv;
			TextView tv;
		}
	}
}
