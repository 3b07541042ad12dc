/*
 * A form for booking a large-investment appointment. The user enters name, amount, phone, SMS code
 * and remark, and picks a term of 3 to 12 months. commit checks each field, posts the form to the
 * bigCustomer endpoint, and closes the screen when the server accepts it. The SMS button sends a
 * code and shares a singleton TimerController countdown, which blocks repeat sends until it ends.
 * The no-argument onCreate must run before initView, because initView reads mContext for the
 * typeface. setListener needs the views that initView binds. When the soft keyboard appears or
 * hides, the ScrollView scrolls based on where the last touch landed.
 */
package com.obbelix.p2pyichang.activity.main_page;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.qqtheme.framework.picker.OptionPicker;

import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.base.BaseActivity;
import com.obbelix.p2pyichang.controller.TimerController;
import com.obbelix.p2pyichang.manager.WindowsManager;
import com.obbelix.p2pyichang.network.HttpRequestUtils;
import com.obbelix.p2pyichang.utils.CommonFormat;
import com.obbelix.p2pyichang.utils.ToastUtils;
import com.squareup.okhttp.Request;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;

    private LinearLayout llTime;
    private TextView tvApplication;

    private boolean isFirst;
    private EditText etName;
    private EditText etInvestmentSum;
    private TextView tvTimeApp;
    /**
     * Index i stands for a term of i + 3 months, so the list must stay in order starting from 3.
     * Only the first entry is padded with spaces.
     */
    private String[] mItems = {"            3 个 月            ", "4 个 月", "5 个 月", "6 个 月", "7 个 月", "8 个 月", "9 个 月", "10 个 月", "11 个 月", "12 个 月"};
    private EditText etPhone;
    private EditText etCode;
    private TextView tvGetIdentifyingCode;
    private ScrollView sv;
    private EditText etRemarks;
    /**
     * Countdown length in seconds for the SMS button.
     */
    private final int SMS_TIME = 60;//短信倒计时
    private TextView tvEarnsPercent;//当前收益率

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_appointment);
        mContext = this;

        isFirst = true;
    }

    private void setListener() {
        llTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OptionPicker picker = new OptionPicker(AppointmentActivity.this, mItems);
                // Index 0, the 3-month term, is preselected.
                picker.setSelectedIndex(0);
                picker.setOffset(2);
                picker.setTextSize(20);
                picker.setTopLineColor(getResources().getColor(R.color.main_color));
                picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                    @Override
                    public void onOptionPicked(String option) {
                        // trim removes the first entry's padding, so the label shows "3 个 月".
                        tvTimeApp.setText(option.trim());
                    }
                });
                picker.show();
            }
        });

        tvApplication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commit();
            }
        });
        //监听键盘的显示
        WindowsManager.addOnSoftKeyBoardVisibleListener((Activity) mContext, new WindowsManager.OnSoftKeyBoardVisibleListener() {
            @Override
            public void onSoftKeyBoardVisible(final boolean isVisible, final int displayHight, final int finalhight) {
                // The scroll is posted to run on the UI thread after the keyboard callback
                // returns.
                sv.post(new Runnable() {
                    @Override
                    public void run() {
                        // The body runs at most once, because touchY is reset to -1 at the end. It
                        // only scrolls again after a new touch. Before any touch, touchY is still
                        // 0.
                        while (touchY != -1) {
                            if (isVisible) {
                                // Example: finalhight 800 and touchY 500 scroll to 400 when the
                                // keyboard shows. When it hides, the target is -400, and
                                // ScrollView clamps that to the top.
                                sv.scrollTo(0, finalhight - touchY + 100);
                            } else {
                                sv.scrollTo(0, -finalhight + touchY - 100);
                            }
                            touchY = -1;
                        }
                    }
                });
            }
        });
    }

    //预约
    private void commit() {
        String name = etName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShortToast("姓名不能为空！");
            return;
        }
        String invesetmentSum = etInvestmentSum.getText().toString().trim();
        if (TextUtils.isEmpty(invesetmentSum)) {
            ToastUtils.showShortToast("投资金额不能为空！");
            return;
        }
        String phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShortToast("联系电话不能为空！");
            return;
        }
        String code = etCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showShortToast("验证码不能为空！");
            return;
        }
        String remark = etRemarks.getText().toString().trim();
        if (TextUtils.isEmpty(remark)) {
            ToastUtils.showShortToast("备注不能为空！");
            return;
        }
        // "3" is the default. The trimmed label "3 个 月" does not contain the padded first entry,
        // so it falls through to this value. For "7 个 月", index 4 matches, giving "7". No entry is
        // a substring of another entry's label, so at most one index matches.
        String time = "3";
        for (int i = 0; i < mItems.length; i++) {
            if (tvTimeApp.getText().toString().contains(mItems[i])) {
                time = String.valueOf(i + 3);
            }
        }
        new HttpRequestUtils(HttpRequestUtils.bigCustomer)
                .putKeyValue("name", name)
                .putKeyValue("mobile", phone)
                .putKeyValue("amount", invesetmentSum)
                .putKeyValue("smsCode", code)
                .putKeyValue("project_cycle", time)
                .putKeyValue("remark", remark)
                .execute(new HttpRequestUtils.CallBackImpl() {
                    @Override
                    public void onResponse(String strData) {
                        Log.v("rex", String.valueOf(strData));
                        if (strData == null)
                            ToastUtils.showShortToast("网络异常");
                        else {
                            JSONObject obj = null;
                            try {
                                obj = new JSONObject(strData);
                                // This endpoint reports failure through a negative "error" field
                                // and shows "msg". Any other value counts as success and closes
                                // the screen.
                                if (obj.getInt("error") < 0) {
                                    ToastUtils.showShortToast(obj.getString("msg"));
                                } else {
                                    //预约成功
                                    ToastUtils.showLongToast("恭喜，订制成功！");
                                    finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Request request, IOException exception) {
                        Log.v("rex", request.toString());
                        ToastUtils.showShortToast("网络异常");
                    }
                });
    }

    @Override
    public void initData() {
        //获取大客户利率
        String bigCustomerApr = getIntent().getStringExtra("bigCustomerApr");

        // Without the extra, tvEarnsPercent keeps the text from the layout.
        if (!TextUtils.isEmpty(bigCustomerApr)) {
            SpannableString span = CommonFormat.getDecimalCustom(mContext, bigCustomerApr, 0);
            tvEarnsPercent.setTypeface(CommonFormat.getFontDINCond(mContext));
            tvEarnsPercent.setText(span);
        }
        setListener();
    }

    @Override
    public void initView() {
        llTime = ((LinearLayout) findViewById(R.id.llTime));
        tvApplication = ((TextView) findViewById(R.id.tvApplication));
        etName = ((EditText) findViewById(R.id.etName));
        etInvestmentSum = ((EditText) findViewById(R.id.etInvestmentSum));
        tvTimeApp = ((TextView) findViewById(R.id.tvTimeApp));
        tvTimeApp.setTypeface(CommonFormat.getFontDINCond(mContext));
        tvEarnsPercent = ((TextView) findViewById(R.id.tvEarnsPercent));
        etPhone = ((EditText) findViewById(R.id.etPhone));
        etCode = ((EditText) findViewById(R.id.etCode));
        tvGetIdentifyingCode = ((TextView) findViewById(R.id.tvGetIdentifyingCode));
        etRemarks = ((EditText) findViewById(R.id.etRemarks));
        sv = ((ScrollView) findViewById(R.id.sv));

        ((TextView) findViewById(R.id.tvBackTitle)).setText("预约订制");
        ImageButton ibBack = ((ImageButton) findViewById(R.id.ibBack));
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvGetIdentifyingCode.setOnClickListener(this);
    }

    /**
     * Y position of the last ACTION_DOWN that reached the activity's onTouchEvent. That is only
     * touches no view consumed. The keyboard listener sets it to -1 once used.
     */
    private int touchY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchY = (int) event.getY();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvGetIdentifyingCode:
                // TimerEnd returns false while a countdown is running, so a tap during the
                // countdown is refused.
                if (!TimerController.getInstance().TimerEnd()) {
                    ToastUtils.showShortToast("请不要过于频繁发送短信!");
                    return;
                }
                getSMS();
                break;
        }
    }

    private void getSMS() {
        new HttpRequestUtils(HttpRequestUtils.sendSMS)
                .putKeyValue("cellPhone", etPhone.getText().toString().trim())
                .execute(new HttpRequestUtils.CallBackImpl() {
                    @Override
                    public void onResponse(String strData) {
                        // A send counts as successful only if the reply text contains "成功". Only
                        // then does the countdown start. A request failure shows nothing.
                        if (strData == null || !strData.contains("成功")) {
                            ToastUtils.showShortToast("发送失败!");
                        } else {
                            ToastUtils.showShortToast("发送成功!");
                            TimerController.getInstance().execute();
                        }
                    }

                    @Override
                    public void onFailure(Request strData, IOException exception) {

                    }
                });
        // The tick listener is registered on every send attempt. It shows the remaining seconds on
        // the button and restores the label when the countdown starts or ends.
        TimerController.getInstance().countDownTimeListener(SMS_TIME, new TimerController.TimerControllerImpl() {
            @Override
            public void countDownTimeStartOrEnd() {
                tvGetIdentifyingCode.setText("获取验证码");
            }

            @Override
            public void countDownTime(long time) {
                tvGetIdentifyingCode.setText(time + "秒");
            }
        });
    }
}
