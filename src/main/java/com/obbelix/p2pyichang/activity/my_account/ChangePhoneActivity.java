/*
 * Drives a two-step phone number change. Step 1 proves identity in one of two ways: with a code
 * sent to the stored phone, or with the real name and ID number. A positive "error" value in the
 * reply then swaps the step-1 panel for step 2. Step 2 sends a code to the new number and submits
 * the old number, the new number and that code. One shared TimerController countdown gates
 * resending and also acts as the time window for submitting: next and commit refuse once it has
 * ended. On success the new number replaces the saved telPhone and userName, and the screen
 * closes.
 */
package com.obbelix.p2pyichang.activity.my_account;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.base.BaseActivity;
import com.obbelix.p2pyichang.controller.TimerController;
import com.obbelix.p2pyichang.manager.WindowsManager;
import com.obbelix.p2pyichang.network.HttpRequestUtils;
import com.obbelix.p2pyichang.utils.CommonFormat;
import com.obbelix.p2pyichang.utils.SharedUtils;
import com.obbelix.p2pyichang.utils.ToastUtils;
import com.obbelix.p2pyichang.view.CNMEditText;
import com.squareup.okhttp.Request;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改手机号。第一步验证身份：change_type 1（原手机号可以接收短信）验证发到原手机号的验证码（2007），
 * change_type 2（原手机号已无法使用）验证开户时的真实姓名和身份证号（20002）；
 * 第二步验证发到新手机号的验证码并提交修改（400506）。
 */
public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Countdown length handed to TimerController after each successful send; the button label
     * shows the remaining count followed by 秒.
     */
    private final int SMS_TIME = 60;

    /**
     * A value of 2 selects the real-name path; any other value selects the old-phone SMS path, in
     * both initView and next.
     */
    private int changeType;
    /**
     * Current number from the SharedUtils key telPhone. It is sent as mobile in the old-phone SMS,
     * the step-1 check and the final commit, and it is shown masked on the SMS path.
     */
    private String oldPhone;
    /**
     * next hides this panel and shows llStep2 once identity is confirmed; nothing switches back.
     */
    private View llStep1;
    private View llStep2;
    private TextView oldSendSms;
    private EditText oldCode;
    private EditText realName;
    private EditText idCard;
    /**
     * initView calls phoneNumAddSpace on this field, and every sender strips spaces from its text
     * before use.
     */
    private CNMEditText newPhone;
    private EditText newCode;
    private TextView newSendSms;
    // 是否已向新手机号发送过验证码
    private boolean isNewSmsSent;

    @Override
    protected void onCreate() {
        // Only looks up views and reads inputs here; initView reads changeType and these fields,
        // so it must run after this method.
        setContentView(R.layout.activity_change_phone);
        // A missing extra falls back to 1, the old-phone SMS path.
        changeType = getIntent().getIntExtra("change_type", 1);
        oldPhone = SharedUtils.getString("telPhone");
        llStep1 = findViewById(R.id.change_ll_step1);
        llStep2 = findViewById(R.id.change_ll_step2);
        oldSendSms = (TextView) findViewById(R.id.change_old_sendSms);
        oldCode = (EditText) findViewById(R.id.change_old_code);
        realName = (EditText) findViewById(R.id.change_real_name);
        idCard = (EditText) findViewById(R.id.change_id_card);
        newPhone = (CNMEditText) findViewById(R.id.change_new_phone);
        newCode = (EditText) findViewById(R.id.change_new_code);
        newSendSms = (TextView) findViewById(R.id.change_new_sendSms);
    }

    @Override
    protected void initView() {
        setTitleName("修改手机号");
        TextView tip = (TextView) findViewById(R.id.change_tip);
        // Type 2 hides the old-phone row and shows the name and ID fields; otherwise the masked
        // old number is shown so the user sees where the code goes.
        if (changeType == 2) {
            tip.setText("原手机号已无法使用，请填写开户时的实名信息");
            findViewById(R.id.change_ll_old).setVisibility(View.GONE);
            findViewById(R.id.change_ll_info).setVisibility(View.VISIBLE);
        } else {
            tip.setText("请先验证原手机号");
            ((TextView) findViewById(R.id.change_old_phone)).setText(CommonFormat.getPhoneEncryption(oldPhone));
        }
        oldSendSms.setOnClickListener(this);
        newSendSms.setOnClickListener(this);
        findViewById(R.id.change_next).setOnClickListener(this);
        findViewById(R.id.change_commit).setOnClickListener(this);
        newPhone.phoneNumAddSpace(newPhone);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps the soft keyboard from staying open after leaving; next opens it on this field
        // when step 2 appears.
        WindowsManager.HideKeyboard(newPhone);
    }

    /**
     * 发送验证码，成功后在sendSms上倒计时
     */
    private void sendSms(final String mobile, final TextView sendSms) {
        // Success is judged only by the reply text containing 成功; any other reply, including null,
        // shows a failure toast and starts no countdown.
        new HttpRequestUtils(HttpRequestUtils.sendSMSChangePhone).putKeyValue("mobile", mobile)
                .execute(new HttpRequestUtils.CallBackImpl() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null && response.contains("成功")) {
                            ToastUtils.showShortToast("发送成功!");
                            // A reference comparison tells which button started the send; only a
                            // send to the new number sets isNewSmsSent, which sendNewSms and
                            // commit rely on.
                            if (sendSms == newSendSms) {
                                isNewSmsSent = true;
                            }
                            // The countdown runs on the shared singleton, so the same timer state
                            // gates both send buttons and the submit checks in next and commit.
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

    private void sendOldSms() {
        // Blocks a resend while any countdown is still running, whichever button started it.
        if (!TimerController.getInstance().TimerEnd()) {
            ToastUtils.showShortToast("请不要过于频繁发送短信!");
            return;
        }
        sendSms(oldPhone, oldSendSms);
    }

    /**
     * Toasts and returns false on empty text or a length other than 13; shared by sendNewSms and
     * commit.
     */
    private boolean isNewPhoneFilled() {
        if (TextUtils.isEmpty(newPhone.getText())) {
            ToastUtils.showShortToast("新手机号不能为空!");
            return false;
        }
        // Length is measured on the displayed text, spaces included; spaces are removed only when
        // the number is sent.
        if (newPhone.getText().length() != 13) {
            ToastUtils.showShortToast("手机号码位数不对,请核实!");
            return false;
        }
        return true;
    }

    private void sendNewSms() {
        if (!isNewPhoneFilled()) {
            return;
        }
        // The countdown of the old phone's code does not hold back the first code to the new phone.
        if (isNewSmsSent && !TimerController.getInstance().TimerEnd()) {
            ToastUtils.showShortToast("请不要过于频繁发送短信!");
            return;
        }
        // Spaces are stripped so the server receives the number without separators.
        sendSms(newPhone.getText().toString().replace(" ", ""), newSendSms);
    }

    /**
     * Builds the step-1 check for the current changeType and sends it; only a reply with a
     * positive error field advances to step 2.
     */
    private void next() {
        HttpRequestUtils request;
        if (changeType == 2) {
            if (TextUtils.isEmpty(realName.getText().toString().trim())) {
                ToastUtils.showShortToast("真实姓名不能为空");
                return;
            }
            // Only the trimmed length is checked, exactly 18 characters; no character check is
            // made here.
            if (idCard.getText().toString().trim().length() != 18) {
                ToastUtils.showShortToast("请输入18位身份证号");
                return;
            }
            // 信息验证
            request = new HttpRequestUtils(HttpRequestUtils.infoConfirmation)
                    .putKeyValue("id", SharedUtils.getString("user_id"))
                    .putKeyValue("mobile", oldPhone)
                    .putKeyValue("realName", realName.getText().toString().trim())
                    .putKeyValue("idNo", idCard.getText().toString().trim());
        } else {
            // TimerEnd true means no countdown is running, so a code is accepted only while its
            // countdown lasts; after that the user must request a new one.
            if (TimerController.getInstance().TimerEnd()) {
                ToastUtils.showShortToast("请先获取最新的验证码");
                return;
            }
            if (TextUtils.isEmpty(oldCode.getText().toString())) {
                ToastUtils.showShortToast("验证码不能为空");
                return;
            }
            // 短信验证码验证
            request = new HttpRequestUtils(HttpRequestUtils.smsCodeConfirmation)
                    .putKeyValue("mobile", oldPhone)
                    .putKeyValue("smsCode", oldCode.getText().toString());
        }
        // One callback serves both check types: a positive error moves to step 2 and opens the
        // keyboard on the new number, otherwise the server msg is toasted, and unparsable JSON
        // gives a generic failure toast.
        request.execute(new HttpRequestUtils.CallBackImpl() {
            @Override
            public void onResponse(String strData) {
                try {
                    JSONObject obj = new JSONObject(strData);
                    if (obj.getInt("error") > 0) {
                        llStep1.setVisibility(View.GONE);
                        llStep2.setVisibility(View.VISIBLE);
                        WindowsManager.KeyBoard(newPhone, "open");
                    } else {
                        ToastUtils.showShortToast(obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShortToast("验证失败");
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * Final step: requires a valid new number, a code sent to it during this visit with its
     * countdown still running, and a non-empty code.
     */
    private void commit() {
        if (!isNewPhoneFilled()) {
            return;
        }
        // isNewSmsSent keeps a countdown that was started for the old phone from passing as a code
        // sent to the new one.
        if (!isNewSmsSent || TimerController.getInstance().TimerEnd()) {
            ToastUtils.showShortToast("请先获取最新的验证码");
            return;
        }
        if (TextUtils.isEmpty(newCode.getText().toString())) {
            ToastUtils.showShortToast("验证码不能为空");
            return;
        }

        // Captured once as final, so the callback saves exactly the number that was submitted even
        // if the field changes meanwhile.
        final String newMobile = newPhone.getText().toString().replace(" ", "");
        new HttpRequestUtils(HttpRequestUtils.changeYiChangDai)
                .putKeyValue("id", SharedUtils.getString("user_id"))
                .putKeyValue("mobile", oldPhone)
                .putKeyValue("newMobile", newMobile)
                .putKeyValue("smsCode", newCode.getText().toString())
                .execute(new HttpRequestUtils.CallBackImpl() {
                    @Override
                    public void onResponse(String strData) {
                        try {
                            JSONObject obj = new JSONObject(strData);
                            // As in next, a positive error value means success.
                            if (obj.getInt("error") > 0) {
                                // 登录和自动重新登录都用这两个值
                                SharedUtils.setString("telPhone", newMobile);
                                SharedUtils.setString("userName", newMobile);
                                ToastUtils.showShortToast("手机号修改成功");
                                // Reached only on success; leaving with the saved values already
                                // replaced.
                                finish();
                            } else {
                                ToastUtils.showShortToast(obj.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showShortToast("修改失败");
                        }
                    }

                    @Override
                    public void onFailure(Request request, IOException e) {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Routes the four buttons registered in initView; other ids are ignored.
        switch (v.getId()) {
            case R.id.change_old_sendSms:
                sendOldSms();
                break;
            case R.id.change_new_sendSms:
                sendNewSms();
                break;
            case R.id.change_next:
                next();
                break;
            case R.id.change_commit:
                commit();
                break;
        }
    }
}
