/*
 * Second step of password recovery. It takes the phone number and SMS code from the first step's
 * intent, lets the user enter and confirm a new password, and posts them to the reset endpoint.
 * The static startActivity launches it for result. On a confirmed reset it sets result code 200,
 * so the first step closes too. The shared TimerController countdown must still be running before
 * anything is sent, which ties the code's validity to the countdown started when the SMS went out.
 */
package com.obbelix.p2pyichang.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.base.BaseActivity;
import com.obbelix.p2pyichang.controller.TimerController;
import com.obbelix.p2pyichang.network.HttpRequestUtils;
import com.obbelix.p2pyichang.utils.StatusCheckLoginUtils;
import com.obbelix.p2pyichang.utils.ToastUtils;
import com.obbelix.p2pyichang.utils.encryption.KYEncrypt;
import com.squareup.okhttp.Request;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPassword2Activity extends BaseActivity {

    private TextView psd1;
    private TextView psd2;
    private TextView ok;
    /**
     * The phone number, with spaces already removed by ResetPasswordActivity.
     */
    private String user;
    private String checkCode;



    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_reset_password2);
        psd1 = (TextView) findViewById(R.id.reset_psd1);
        psd2 = (TextView) findViewById(R.id.reset_psd2);
        ok = (TextView) findViewById(R.id.reset_ok);
        user = getIntent().getStringExtra("user");
        checkCode = getIntent().getStringExtra("checkCode");


    }

    public static void startActivity(Activity activity, String user, String checkCode) {

        Intent intent = new Intent(activity, ResetPassword2Activity.class);
        intent.putExtra("user", user);
        intent.putExtra("checkCode", checkCode);
        // The caller's onActivityResult tests only the result code, so the request code here does
        // not change its behaviour.
        activity.startActivityForResult(intent, 200);

    }

    @Override
    protected void initView() {

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (TextUtils.isEmpty(psd1.getText())) {
                    ToastUtils.showShortToast("密码不能为空");
                    return;
                }

                // Runs after the emptiness test, so an empty field gets the "cannot be empty"
                // toast first.
                if (!StatusCheckLoginUtils.checkPassword(psd1.getText().toString())) {
                    return;
                }
                if (!psd1.getText().toString().equals(psd2.getText().toString())) {
                    ToastUtils.showShortToast("密码与确认密码不一致");
                    return;
                }
                // TimerEnd returning true means no countdown is running, so the SMS code is
                // treated as expired.
                if(TimerController.getInstance().TimerEnd()){//超时
                    ToastUtils.showShortToast("验证码超时,请先获取最新的");
                    return;
                }

                new HttpRequestUtils(HttpRequestUtils.resetPsd).putKeyValue("mobile", user)
                        .putKeyValue("pwd", KYEncrypt.encrypt3DES(psd1.getText().toString(), "YOUR_3DES_KEY"))
                        .putKeyValue("smsCode", checkCode).execute(new HttpRequestUtils.CallBackImpl() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject obj = new JSONObject(response);
                            String msg = obj.getString("msg");
                            if (msg != null) {
                                // Whatever message the server returns is shown, whether or not the
                                // reset succeeded.
                                ToastUtils.showShortToast(msg);
                                // Success is detected only by the message containing this phrase.
                                if (msg.contains("密码修改成功")) {//成功
                                    // Result 200 tells ResetPasswordActivity to finish as well.
                                    setResult(200);
                                    finish();
                                }
                            } else {
                                ToastUtils.showShortToast("出错了");

                            }


                        } catch (JSONException e) {
                            // A body that is not JSON is only printed; no toast is shown.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Request request, IOException exception) {

                    }
                });

            }
        });
    }

    @Override
    protected void initData() {

    }

}
