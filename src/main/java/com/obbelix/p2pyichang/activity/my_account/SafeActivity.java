/*
 * Shows the account's security status. initData requests it with the stored user id and phone, and
 * a reply with a result fills in the phone number and sets a success or failure icon and label for
 * the bank card and gesture password rows. Tapping the phone or gesture row opens its settings
 * screen for a result, and tapping the password row opens the password change screen. When a child
 * screen returns result code 200, initData runs again so the rows show the change.
 */
package com.obbelix.p2pyichang.activity.my_account;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.activity.login.ReplacePasswordActivity;
import com.obbelix.p2pyichang.activity.more.GestureLockSettingActivity;
import com.obbelix.p2pyichang.base.BaseActivity;
import com.obbelix.p2pyichang.bean.SafeBean;
import com.obbelix.p2pyichang.network.HttpRequestUtils;
import com.obbelix.p2pyichang.utils.SharedUtils;
import com.squareup.okhttp.Request;

import java.io.IOException;

public class SafeActivity extends BaseActivity implements View.OnClickListener {
    private TextView mobile;
    private TextView replacePassword;
    private TextView email;
    private TextView emailBind;
    private TextView card;
    private TextView safe_gesture_status;//设置手势密码
    private ImageView phoneIv;
    private ImageView loginIv;
    private ImageView emailIv;
    private ImageView cardsIv;
    private ImageView infoIv;
    private TextView bindEmailTv;
    private LinearLayout llPhoneSetting;//安全手机

    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_safe);
        mobile = (TextView) findViewById(R.id.safe_mobile);

        replacePassword = (TextView) findViewById(R.id.safe_replace_password);
        email = (TextView) findViewById(R.id.safe_email);
        emailBind = (TextView) findViewById(R.id.safe_bind_email);
        card = (TextView) findViewById(R.id.safe_card);
        safe_gesture_status = (TextView) findViewById(R.id.safe_gesture_status);
        phoneIv = (ImageView) findViewById(R.id.safe_phone);
        loginIv = (ImageView) findViewById(R.id.safe_login);
        cardsIv = (ImageView) findViewById(R.id.safe_cards);
        infoIv = (ImageView) findViewById(R.id.safe_gesture);
        llPhoneSetting = (LinearLayout) findViewById(R.id.llPhoneSetting);

    }

    @Override
    protected void initView() {
        setTitleName("安全认证");

        replacePassword.setOnClickListener(this);
        safe_gesture_status.setOnClickListener(this);
        llPhoneSetting.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        new HttpRequestUtils(HttpRequestUtils.safeRenZheng)
                .putKeyValue("id", SharedUtils.getString("user_id"))
                .putKeyValue("mobile", SharedUtils.getString("telPhone"))
                .execute(new HttpRequestUtils.CallBackImpl() {
                    @Override
                    public void onResponse(String strData) {
                        SafeBean bean = new Gson().fromJson(strData, SafeBean.class);
                        // A body that parses to null or has no result leaves every row as laid
                        // out, just as a failed request does.
                        if (bean != null && bean.getResult() != null) {
                            // Once a response with a result parses, the phone and login-password
                            // rows are always marked successful.
                            mobile.setText(bean.getResult().getMobile());
                            phoneIv.setImageResource(R.mipmap.assets_success);
                            loginIv.setImageResource(R.mipmap.assets_success);

                            // The card row follows isSetSafeCard from the server reply.
                            if (bean.getResult().isSetSafeCard()) {
                                card.setText("已绑定");
                                /*去掉背景*/
                                card.setBackgroundResource(0);
                                card.setTextColor(getResources().getColor(R.color.text_grey2));
                                cardsIv.setImageResource(R.mipmap.assets_success);
                            } else {
                                card.setText("未绑卡");
                                card.setBackgroundResource(R.drawable.canvas_round_orange);
                                cardsIv.setImageResource(R.mipmap.assets_failure);
                            }

                            // The gesture row follows the tbIsOpenGesture flag stored on the
                            // device, not the server reply, yet it is only updated when a reply
                            // with a result arrives.
                            if (SharedUtils.getBoolean("tbIsOpenGesture", false)) {
                                safe_gesture_status.setText("已设置");
                                safe_gesture_status.setBackgroundResource(R.drawable.canvas_round_gray);
                                infoIv.setImageResource(R.mipmap.assets_success);
                            } else {
                                safe_gesture_status.setText("立即设置");
                                safe_gesture_status.setBackgroundResource(R.drawable.canvas_round_orange);
                                infoIv.setImageResource(R.mipmap.assets_failure);
                            }


                        }
                    }

                    @Override
                    public void onFailure(Request request, IOException e) {
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llPhoneSetting://安全手机
                // Both screens started for a result use request code 200; onActivityResult checks
                // only the result code, so either can trigger the refresh.
                startActivityForResult(new Intent(SafeActivity.this, SettingForPhoneActivity.class), 200);
                break;
            case R.id.safe_replace_password://修改密码
                startActivity(new Intent(SafeActivity.this, ReplacePasswordActivity.class));
                break;
            case R.id.safe_gesture_status:
                startActivityForResult(new Intent(SafeActivity.this, GestureLockSettingActivity.class), 200);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 200 refreshes; any other result, such as the cancelled result of a back
        // press, leaves the page as it is.
        if (resultCode == 200) {//刷新页面
            initData();
        }
    }


}
