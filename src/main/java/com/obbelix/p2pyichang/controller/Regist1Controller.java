/*
 * Drives the first registration page. Send-code and commit clicks go to sendSms and regist, which
 * check the fields and call the server. The shared TimerController shows the 60 s countdown on the
 * send button and also gates both actions. After a successful registration the page logs in with
 * the same phone and password, then moves the ViewPager to page 1.
 */
package com.obbelix.p2pyichang.controller;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.activity.login.RegistActivity;
import com.obbelix.p2pyichang.manager.WindowsManager;
import com.obbelix.p2pyichang.network.HttpRequestUtils;
import com.obbelix.p2pyichang.utils.StatusCheckLoginUtils;
import com.obbelix.p2pyichang.utils.ToastUtils;
import com.obbelix.p2pyichang.utils.encryption.KYEncrypt;
import com.obbelix.p2pyichang.view.CNMEditText;
import com.squareup.okhttp.Request;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册第一步（RegistActivity的第0页）：手机号、短信验证码、登录密码。
 * 注册成功后用同一手机号和密码登录，再进入第1页开通新浪支付存钱罐。
 */
public class Regist1Controller implements View.OnClickListener {

    /**
     * Length in seconds handed to TimerController for each countdown.
     */
    private final int SMS_TIME = 60;

    private RegistActivity activity;
    private ViewPager pager;
    private CNMEditText phone;
    private EditText checkCode;
    private EditText password;
    private EditText password2;
    private TextView sendSms;

    public interface OnPauseImpl {
        void onPause();
    }

    /**
     * The page's views come from view, not from the activity; the pause hook hides the keyboard
     * opened by the phone field.
     */
    public Regist1Controller(RegistActivity activity, View view, ViewPager pager) {
        this.activity = activity;
        this.pager = pager;
        phone = (CNMEditText) view.findViewById(R.id.regist_phone);
        checkCode = (EditText) view.findViewById(R.id.regist_checkCode);
        password = (EditText) view.findViewById(R.id.regist_password);
        password2 = (EditText) view.findViewById(R.id.regist_password2);
        sendSms = (TextView) view.findViewById(R.id.regist_sendSms);

        sendSms.setOnClickListener(this);
        view.findViewById(R.id.regist_commit).setOnClickListener(this);
        phone.phoneNumAddSpace(phone);
        // Registers this page's button as the timer's listener, replacing whatever page registered
        // before.
        countDownTimer();

        activity.setPauseImpl(new OnPauseImpl() {
            @Override
            public void onPause() {
                WindowsManager.HideKeyboard(phone);
            }
        });
    }

    public void countDownTimer() {//SMS_TIME秒计时数据更新
        // The start-or-end callback restores the button text; the other callback shows the
        // remaining seconds, such as "59秒".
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

    private void sendSms() {
        if (TextUtils.isEmpty(phone.getText())) {
            ToastUtils.showShortToast("手机号不能为空!");
            return;
        }
        // The length counts the characters as typed, spaces included; the spaces are removed
        // before sending.
        if (phone.getText().length() != 13) {
            ToastUtils.showShortToast("手机号码位数不对,请核实!");
            return;
        }
        // A running countdown means a code was sent recently, so a second request is refused.
        if (!TimerController.getInstance().TimerEnd()) {
            ToastUtils.showShortToast("请不要过于频繁发送短信!");
            return;
        }

        new HttpRequestUtils(HttpRequestUtils.sendSMS).putKeyValue("cellPhone", phone.getText().toString().replace(" ", ""))
                .execute(new HttpRequestUtils.CallBackImpl() {
                    @Override
                    public void onResponse(String response) {
                        // Success is judged by the text containing "成功". Only then does the
                        // countdown start, so a failed send leaves the button usable at once.
                        if (response != null && response.contains("成功")) {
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

    /**
     * Checks run in order and stop at the first failure: the phone is present and 13 characters
     * long, a countdown is running, the code is present, the password passes checkPassword (which
     * shows its own message), and both passwords are equal.
     */
    private void regist() {
        if (TextUtils.isEmpty(phone.getText())) {
            ToastUtils.showShortToast("手机号不能为空!");
            return;
        }
        if (phone.getText().length() != 13) {
            ToastUtils.showShortToast("手机号码位数不对,请核实!");
            return;
        }
        // Here the timer check is reversed: with no countdown running, either no code was sent or
        // 60 s have passed, so the user must request a new code.
        if (TimerController.getInstance().TimerEnd()) {
            ToastUtils.showShortToast("请先获取最新的验证码");
            return;
        }
        if (TextUtils.isEmpty(checkCode.getText().toString())) {
            ToastUtils.showShortToast("验证码不能为空");
            return;
        }
        final String pwd = password.getText().toString();
        if (!StatusCheckLoginUtils.checkPassword(pwd)) {
            return;
        }
        if (!pwd.equals(password2.getText().toString())) {
            ToastUtils.showShortToast("密码与确认密码不一致");
            return;
        }

        // The same spaces-removed number is sent for registration and later used for login.
        final String mobile = phone.getText().toString().replace(" ", "");
        // 注册的密码就是登录密码，用登录时的密钥加密
        new HttpRequestUtils(HttpRequestUtils.regist).putKeyValue("mobile", mobile)
                .putKeyValue("pwd", KYEncrypt.encrypt3DES(pwd, "StKqq813NZgLPu08"))
                .putKeyValue("smsCode", checkCode.getText().toString())
                .execute(new HttpRequestUtils.CallBackImpl() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A response that is not JSON, or that lacks the keys read here, ends
                            // in the 注册失败 toast.
                            JSONObject obj = new JSONObject(response);
                            if (obj.getInt("error") > 0) {
                                ToastUtils.showShortToast("注册成功");
                                // login gets the plain password; regist encrypts its own copy only
                                // for this request.
                                login(mobile, pwd);
                            } else {
                                ToastUtils.showShortToast(obj.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showShortToast("注册失败");
                        }
                    }

                    @Override
                    public void onFailure(Request request, IOException exception) {

                    }
                });
    }

    /**
     * 注册成功后登录（与登录页相同，保存登录状态），然后开通新浪支付存钱罐
     */
    private void login(String mobile, String pwd) {
        // On success the page closes the keyboard, retitles the activity and shows page 1; on
        // failure it shows the message and finishes the activity.
        StatusCheckLoginUtils.startLogin(mobile, pwd, new StatusCheckLoginUtils.LoginImplCallBack() {
            @Override
            public void success(String strData) {
                WindowsManager.HideKeyboard(phone);
                activity.setTitleName("开通新浪支付存钱罐");
                pager.setCurrentItem(1);
            }

            @Override
            public void failure(String msg) {
                ToastUtils.showShortToast(msg);
                activity.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the two ids registered in the constructor reach here; any other id is ignored.
        switch (v.getId()) {
            case R.id.regist_sendSms:
                sendSms();
                break;
            case R.id.regist_commit:
                regist();
                break;
        }
    }
}
