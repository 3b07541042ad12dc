/*
 * First step of password recovery. It validates a spaced phone number and requests an SMS code.
 * Once a code is entered, it hands the number and code to ResetPassword2Activity. A shared
 * TimerController singleton gates both actions: a new SMS is allowed only when no countdown is
 * running, while moving on requires that the countdown is still running. countDownTimer makes the
 * send button show the countdown, so initView calls it before any SMS can be sent. When the second
 * step returns result 200, this screen closes too.
 */
package com.obbelix.p2pyichang.activity.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.base.BaseActivity;
import com.obbelix.p2pyichang.controller.TimerController;
import com.obbelix.p2pyichang.manager.WindowsManager;
import com.obbelix.p2pyichang.network.HttpRequestUtils;
import com.obbelix.p2pyichang.utils.ToastUtils;
import com.obbelix.p2pyichang.view.CNMEditText;
import com.squareup.okhttp.Request;

import java.io.IOException;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {


    private CNMEditText user;
    private EditText checkCode;
    private TextView sendSms;
    private TextView ok;
    /**
     * Countdown length in seconds, handed to TimerController.
     */
    private final int SMS_TIME = 60;




    @Override
    protected void onCreate() {

        setContentView(R.layout.activity_reset_password);
        user = (CNMEditText) findViewById(R.id.reset_user);
        checkCode = (EditText) findViewById(R.id.reset_checkCode);
        sendSms = (TextView) findViewById(R.id.reset_sendSms);
        ok = (TextView) findViewById(R.id.reset_ok);


    }


    @Override
    protected void initView() {
        setTitleName("找回密码");

        sendSms.setOnClickListener(this);
        ok.setOnClickListener(this);

        // The listener is registered before the user can tap send, so the first countdown already
        // updates the button.
        countDownTimer();

        user.phoneNumAddSpace(user);
        WindowsManager.KeyBoard(user,"open");


    }

    @Override
    protected void initData() {

    }



    @Override
    protected void onPause() {
        super.onPause();
        WindowsManager.HideKeyboard(user);
    }

    private void commit() {

        if (TextUtils.isEmpty(user.getText())) {
            ToastUtils.showShortToast("账号不能为空!");
            return;
        }
        // Thirteen characters allows 11 digits plus the two spaces the field inserts, as in "123
        // 4567 8901".
        if (user.getText().length() != 13) {
            ToastUtils.showShortToast("手机号码位数不对,请核实!");
            return;
        }
        // A code is accepted only while the countdown runs, so a code older than SMS_TIME seconds
        // is refused here.
        if (TimerController.getInstance().TimerEnd()) {
            ToastUtils.showShortToast("请先获取最新的验证码");
            return;
        }
        if (TextUtils.isEmpty(checkCode.getText().toString())) {
            ToastUtils.showShortToast("验证码不能为空");
            return;
        }

        //进入重置页面
        ResetPassword2Activity.startActivity(ResetPasswordActivity.this, user.getText().toString().replace(" ", ""), checkCode.getText().toString());


    }

    private void sendSms() {
        if (TextUtils.isEmpty(user.getText())) {
            ToastUtils.showShortToast("账号不能为空!");
            return;
        }
        if (user.getText().length() != 13) {
            ToastUtils.showShortToast("手机号码位数不对,请核实!");
            return;
        }
        // A running countdown blocks resending, which limits sends to one per SMS_TIME seconds.
        if (!TimerController.getInstance().TimerEnd()) {
            ToastUtils.showShortToast("请不要过于频繁发送短信!");
            return;
        }

        new HttpRequestUtils(HttpRequestUtils.sendSMSChangeCode).putKeyValue("mobile", user.getText().toString().replace(" ", ""))
                .execute(new HttpRequestUtils.CallBackImpl() {
                    @Override
                    public void onResponse(String response) {
                        // Success is judged by the raw body containing the success word; the
                        // countdown starts only then, so a failed send leaves resending open.
                        if (response != null &&response.contains("成功")) {
                            ToastUtils.showShortToast("发送成功!");
                            TimerController.getInstance().execute();
                        } else {
                            ToastUtils.showShortToast("发送失败!");

                        }
                    }

                    @Override
                    public void onFailure(Request request, IOException exception) {

                    }
                });
    }


    public void countDownTimer() {//SMS_TIME秒计时数据更新


        // Each tick shows the remaining seconds, for example 59 becomes "59秒";
        // countDownTimeStartOrEnd restores the original button label.
        TimerController.getInstance().countDownTimeListener(SMS_TIME, new TimerController.TimerControllerImpl() {
            @Override
            public void countDownTimeStartOrEnd() {
                sendSms.setText("获取验证码");
            }

            @Override
            public void countDownTime(long time) {
                sendSms.setText(time + "秒");
            }
        });


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 200 comes from ResetPassword2Activity after a confirmed reset, so both recovery
        // steps close.
        if (resultCode == 200) {
            finish();
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset_sendSms:
                sendSms();
                break;
            case R.id.reset_ok:
                commit();
                break;


        }

    }
}
