/*
 * Changes the logged-in user's password, taking the current password from psd1 and the new one
 * from psd2. Tapping ok first validates the new password with StatusCheckLoginUtils.checkPassword
 * and requires a non-empty current password. It then posts the user id and mobile stored in shared
 * preferences, with both passwords 3DES-encrypted. A response whose error field is above zero
 * counts as success: it stores the new password in preferences and closes the screen. Otherwise
 * the server's msg is shown.
 */
package com.obbelix.p2pyichang.activity.login;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.base.BaseActivity;
import com.obbelix.p2pyichang.network.HttpRequestUtils;
import com.obbelix.p2pyichang.utils.SharedUtils;
import com.obbelix.p2pyichang.utils.StatusCheckLoginUtils;
import com.obbelix.p2pyichang.utils.ToastUtils;
import com.obbelix.p2pyichang.utils.encryption.KYEncrypt;
import com.squareup.okhttp.Request;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplacePasswordActivity extends BaseActivity implements View.OnClickListener {

    private TextView psd1;
    private TextView psd2;
    private TextView ok;


    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_replace_password);
        psd1 = (TextView) findViewById(R.id.repsd_psd1);
        psd2 = (TextView) findViewById(R.id.repsd_psd2);
        ok = (TextView) findViewById(R.id.repsd_ok);


    }

    @Override
    protected void initView() {
        ok.setOnClickListener(this);

        setTitleName("修改密码");

    }

    @Override
    protected void initData() {

    }


    private void rePassword() {

        // The new password is validated first; when the check fails, this returns without a toast
        // of its own.
        if (!StatusCheckLoginUtils.checkPassword(psd2.getText().toString())) {//检查输入新密码是否安全
            return;
        }
        if (TextUtils.isEmpty(psd1.getText().toString())) {
            ToastUtils.showShortToast("密码不能为空");
            return;
        }

        new HttpRequestUtils(HttpRequestUtils.rePssword)
                .putKeyValue("id", SharedUtils.getString("user_id"))
                .putKeyValue("mobile",SharedUtils.getString("telPhone"))
        .putKeyValue("oldPwd", KYEncrypt.encrypt3DES(psd1.getText().toString(), "YOUR_3DES_KEY"))
        .putKeyValue("newPwd", KYEncrypt.encrypt3DES(psd2.getText().toString(), "YOUR_3DES_KEY"))
        .execute(new HttpRequestUtils.CallBackImpl() {
            @Override
            public void onResponse(String response) {
                Log.d("rex", "rePssword---" + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    int error = obj.getInt("error");
                    String msg = obj.getString("msg");
                    // Success is signalled by a positive error value, for example 1; a value of 0
                    // or below shows the server's msg instead.
                    if (error > 0) {
                        ToastUtils.showShortToast("修改成功");
                        // Keeps the stored password in step with the change, using the field's
                        // text at the time of the response.
                        SharedUtils.setString("password", psd2.getText().toString());

                        finish();
                    } else {
                        ToastUtils.showShortToast(msg);

                    }


                } catch (JSONException e) {
                    // Reached when the body is not JSON or lacks an error or msg key, since getInt
                    // and getString throw in those cases.
                    ToastUtils.showShortToast("数据异常");
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(Request request, IOException exception) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.repsd_ok:
                rePassword();
                break;
        }

    }
}
