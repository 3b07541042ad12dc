/*
 * Collects a text feedback message and posts it to the server. initView adds a text watcher that
 * keeps a remaining-characters label current, and a submit view that checks a minimum length
 * before calling commitFeedBack. commitFeedBack sends the user id and mobile from SharedUtils with
 * the text, then reads the JSON reply. A negative code shows the server's message; any other code
 * shows a thank-you toast and closes the screen.
 */
package com.obbelix.p2pyichang.activity.more;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.base.BaseActivity;
import com.obbelix.p2pyichang.network.HttpRequestUtils;
import com.obbelix.p2pyichang.utils.CommonFormat;
import com.obbelix.p2pyichang.utils.SharedUtils;
import com.obbelix.p2pyichang.utils.ToastUtils;
import com.squareup.okhttp.Request;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity {
    /**
     * Despite its name, this view acts as the submit button; its click listener starts the length
     * check and the upload.
     */
    private TextView tvTimeCountDown;
    private EditText etContent;
    private TextView tvSurplusWords;

    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_feedback);
        setTitleName("意见反馈");
    }

    @Override
    protected void initView() {
        TextView tvPhotoNum = (TextView) findViewById(R.id.tvPhotoNum);
        tvPhotoNum.setTypeface(CommonFormat.getFontMEIHEI(this));
        etContent = (EditText) findViewById(R.id.etContent);
        tvSurplusWords = (TextView) findViewById(R.id.tvSurplusWords);
        tvTimeCountDown = (TextView) findViewById(R.id.tvTimeCountDown);
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The label shows 200 minus the current length, so 150 typed characters give 50.
                // The count uses the raw text, including spaces that the submit check later trims
                // away.
                tvSurplusWords.setText("还可以输入" + (200 - s.length()) + "个字");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        tvTimeCountDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //先检测内容是否合格
                String feedbackStr = etContent.getText().toString().trim();
                // The length is checked on the trimmed text, so "  abc  " counts as 3 and is
                // rejected. Only 10 or more characters pass, and no upper bound is checked here.
                if (feedbackStr != null && feedbackStr.length() >= 10) {
                    commitFeedBack(feedbackStr);
                } else
                    ToastUtils.showShortToast("意见长度为10~200字");
            }
        });
    }

    private void commitFeedBack(String feedbackStr) {
        new HttpRequestUtils(HttpRequestUtils.feedback)
                .putKeyValue("id", SharedUtils.getString("user_id"))
                .putKeyValue("mobile", SharedUtils.getString("userName"))
                .putKeyValue("feedBack", feedbackStr)
                .execute(new HttpRequestUtils.CallBackImpl() {
                    @Override
                    public void onResponse(String strData) {
                        Log.v("rex", String.valueOf(strData));
                        // A null body is treated as a network failure and shows the same toast as
                        // onFailure.
                        if (strData == null) ToastUtils.showShortToast("网络异常");
                        else {
                            try {
                                JSONObject obj = new JSONObject(strData);
                                // Any code below zero is an error and its msg is shown; zero or
                                // above counts as success. A reply without a code field throws
                                // JSONException and is handled by the catch below.
                                if (obj.getInt("code") < 0)
                                    ToastUtils.showShortToast(obj.getString("msg"));
                                else {
                                    ToastUtils.showShortToast("反馈成功，感谢您的反馈！");
                                    finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtils.showShortToast("反馈错误！");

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
    protected void initData() {

    }


}
