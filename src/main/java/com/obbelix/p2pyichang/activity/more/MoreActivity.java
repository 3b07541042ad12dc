/*
 * Builds the More menu. initView finds the rows and registers this activity as their click
 * listener, and onClick maps each row id to a screen. initData sets up the notification switch,
 * which reads the isNeedNotice preference (default true) and flips it on each tap. Tapping the
 * unlogin view clears the login state, sets result 200 and closes the screen.
 */
package com.obbelix.p2pyichang.activity.more;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.base.BaseActivity;
import com.obbelix.p2pyichang.utils.CommonFormat;
import com.obbelix.p2pyichang.utils.SharedUtils;
import com.obbelix.p2pyichang.utils.StatusCheckLoginUtils;

/**
 * One onClick serves every registered view; a tap on a view whose id has no case in the switch
 * does nothing.
 */
public class MoreActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private TextView unlogin;
    private TextView tvPhotoNum;
    private LinearLayout llItem1;
    private LinearLayout llItem2;
    private LinearLayout llItem3;
    private LinearLayout llItem4;
    private LinearLayout llItem5;
    private LinearLayout llItem6;
    private LinearLayout llItem7;
    private TextView tvExitLogin;
    private ImageView ivIsNeedNotice;

    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_more);
        setTitleName("更多");
        mContext = this;
    }

    @Override
    protected void initView() {
        tvPhotoNum = (TextView) findViewById(R.id.tvPhotoNum);
        tvPhotoNum.setTypeface(CommonFormat.getFontMEIHEI(mContext));
        llItem1 = (LinearLayout) findViewById(R.id.llItem1);
        llItem2 = (LinearLayout) findViewById(R.id.llItem2);
        llItem3 = (LinearLayout) findViewById(R.id.llItem3);
        llItem4 = (LinearLayout) findViewById(R.id.llItem4);
        llItem5 = (LinearLayout) findViewById(R.id.llItem5);
        llItem6 = (LinearLayout) findViewById(R.id.llItem6);
        llItem7 = (LinearLayout) findViewById(R.id.llItem7);
        tvExitLogin = (TextView) findViewById(R.id.tvExitLogin);
        ivIsNeedNotice = (ImageView) findViewById(R.id.ivIsNeedNotice);
        unlogin = (TextView) findViewById(R.id.activity_moer_unlogin);
        // setListener must run after all the fields above are assigned, because it calls
        // setOnClickListener on each of them.
        setListener();
    }

    private void setListener() {
        llItem1.setOnClickListener(this);
        llItem2.setOnClickListener(this);
        llItem3.setOnClickListener(this);
        llItem4.setOnClickListener(this);
        llItem5.setOnClickListener(this);
        llItem6.setOnClickListener(this);
        llItem7.setOnClickListener(this);
        tvExitLogin.setOnClickListener(this);
        unlogin.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The default of true means the switch shows as on until the preference has been written
        // by a tap.
        ivIsNeedNotice.setImageResource(SharedUtils.getBoolean("isNeedNotice", true) ? R.mipmap.swtich_t : R.mipmap.switch_f);
        ivIsNeedNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is read from preferences on each tap rather than kept in a field, so
                // the stored preference alone holds the switch state.
                boolean isNeedNoticePush = SharedUtils.getBoolean("isNeedNotice", true);
                if (isNeedNoticePush) {
                    // The image shows the value stored below, the inverse of the one read here.
                    ivIsNeedNotice.setImageResource(R.mipmap.switch_f);
                } else {
                    ivIsNeedNotice.setImageResource(R.mipmap.swtich_t);
                }
                // Stores the negation of the value read above: true becomes false and false
                // becomes true.
                SharedUtils.setBoolean("isNeedNotice", isNeedNoticePush ? false : true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each case starts a plain intent with no extras; the llItem2 case does nothing.
        switch (v.getId()) {
            case R.id.llItem1:
                startActivity(new Intent(mContext, NewsActivity.class));
                break;
            case R.id.llItem2:

                break;
            case R.id.llItem3:
                startActivity(new Intent(mContext, AboutYCActivity.class));
                break;
            case R.id.llItem4:
                startActivity(new Intent(mContext, HelpActivity.class));

                break;
            case R.id.llItem5:
                startActivity(new Intent(mContext, FeedBackActivity.class));
                break;
            case R.id.llItem6:
                startActivity(new Intent(mContext, GestureLockSettingActivity.class));
                break;
            case R.id.activity_moer_unlogin:
                StatusCheckLoginUtils.unLoginStatus();

                // setResult comes before finish so that result code 200 reaches the activity that
                // started this one.
                setResult(200);
                finish();
                break;
        }
    }

}
