/*
 * Lets the user manage the payment password. initView reads the "isSetPayCode" flag, which is
 * false when absent, and shows either the set-up row or the change and recover rows. Each row
 * passes this activity and its own request code to PayUtils.DealPayCode, which carries out the
 * action.
 */
package com.obbelix.p2pyichang.activity.version2_add;

import android.view.View;
import android.widget.LinearLayout;

import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.base.BaseActivity;
import com.obbelix.p2pyichang.common.PayUtils;
import com.obbelix.p2pyichang.utils.SharedUtils;

public class PayCodeSettingActivity extends BaseActivity {
    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_paycode_setting);
    }

    @Override
    protected void initView() {
        setTitleName("支付密码管理");
        LinearLayout llNoSetting= (LinearLayout) Fid(R.id.llNoSetting);
        LinearLayout llChange= (LinearLayout) Fid(R.id.llChange);
        LinearLayout llFindBack= (LinearLayout) Fid(R.id.llFindBack);
        // The flag is read only when initView runs, so the visible rows reflect its value at that
        // moment.
        boolean isSettingCode=SharedUtils.getBoolean("isSetPayCode",false);
        llNoSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayUtils.DealPayCode(PayCodeSettingActivity.this,4661);
            }
        });
        llChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayUtils.DealPayCode(PayCodeSettingActivity.this,4665);
            }
        });
        llFindBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayUtils.DealPayCode(PayCodeSettingActivity.this,4672);
            }
        });

        // Both branches set all three visibilities, so the layout's own defaults do not carry into
        // either state.
        if(isSettingCode){
            llNoSetting.setVisibility(View.GONE);
            llChange.setVisibility(View.VISIBLE);
            llFindBack.setVisibility(View.VISIBLE);
        }else{
            llNoSetting.setVisibility(View.VISIBLE);
            llChange.setVisibility(View.GONE);
            llFindBack.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {

    }
}
