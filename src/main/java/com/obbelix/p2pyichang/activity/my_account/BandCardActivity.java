/*
 * Screen that only shows the activity_my_deal layout; initView and initData do nothing.
 */
package com.obbelix.p2pyichang.activity.my_account;

import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.base.BaseActivity;

public class BandCardActivity extends BaseActivity {
	
	@Override
	protected void onCreate() {
		setContentView(R.layout.activity_my_deal);
	}
	
	@Override
	protected void initView() {
		
	}

	@Override
	protected void initData() {
		
	}
}
