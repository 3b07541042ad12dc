/*
 * Lets the user enter an email address and save it with a title-bar button. saveData checks that
 * the address is non-empty and matches an address pattern, then posts it with the user id and
 * phone number from SharedUtils. If the server's msg contains "成功", the screen returns result code
 * 200 and closes; otherwise the msg is shown.
 */
package com.obbelix.p2pyichang.activity.my_account;

import android.text.TextUtils;
import android.widget.TextView;

import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.base.BaseActivity;
import com.obbelix.p2pyichang.network.HttpRequestUtils;
import com.obbelix.p2pyichang.utils.SharedUtils;
import com.obbelix.p2pyichang.utils.ToastUtils;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class BindEmailActivity extends BaseActivity {
    private TextView email;

    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_bind_email);
        email = (TextView) findViewById(R.id.bind_email_email);

    }

    @Override
    protected void initView() {
        setTitleName("绑定邮箱");
        setRightName("保存", new OnClick() {
            @Override
            public void onClick() {
                saveData();
            }
        });
    }

    private void saveData() {
        if (TextUtils.isEmpty(email.getText())) {
            ToastUtils.showShortToast("邮箱地址不能为空");

        } else {
            // The pattern allows whitespace around the address. The local part starts with a word
            // character and is made of word characters and hyphens in dot-separated groups. The
            // domain is alphanumeric labels joined by - or ., ending in a dot and letters. For
            // example, "a.b@mail-x.cn" passes and "a@b" fails.
            boolean matches = Pattern.compile("^\\s*\\w[\\w-]*(?:\\.[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$").
                    matcher(email.getText()).matches();
            if (!matches) {
                ToastUtils.showShortToast("请输入正确的邮箱地址");
            } else {

                new HttpRequestUtils(HttpRequestUtils.BindEmail)
                        .putKeyValue("id", SharedUtils.getString("user_id"))
                        .putKeyValue("mobile", SharedUtils.getString("telPhone"))
                        .putKeyValue("email", email.getText().toString())
                        .execute(new HttpRequestUtils.CallBackImpl() {
                            @Override
                            public void onResponse(String strData) {
                                try {
                                    JSONObject jsonObject = new JSONObject(strData);
                                    String message = jsonObject.getString("msg");
                                    if (message != null) {
                                        // Success is judged only from the text of msg, as no
                                        // status field is read.
                                        if (message.contains("成功")) {
                                            ToastUtils.showShortToast("" + message);
                                            // Result code 200 tells the calling screen that the
                                            // address was saved.
                                            setResult(200);
                                            finish();
                                        } else {
                                            ToastUtils.showShortToast(message);
                                        }

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Request request, IOException exception) {

                            }
                        });
            }
        }
    }

    @Override
    protected void initData() {

    }
}
