/*
 * Acts as the settings hub for a logged-in user. initView wires six rows to this activity's
 * onClick and finds the phone and avatar views. initData fills those views from SharedUtils and
 * runs again on each onResume, so edits made elsewhere appear. onStart closes the screen when the
 * is_login flag is false. Most rows start a screen directly, but the llSinaMoneyBox row first
 * checks account opening with StatusCheckLoginUtils.isOpenUser; only on success does it request a
 * redirect address and open it in WebViewActivity.
 */
package com.obbelix.p2pyichang.activity.more;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.activity.my_account.CardActivity;
import com.obbelix.p2pyichang.activity.my_account.SafeActivity;
import com.obbelix.p2pyichang.activity.my_info.MyUserInfoActivity;
import com.obbelix.p2pyichang.activity.version2_add.PayCodeSettingActivity;
import com.obbelix.p2pyichang.activity.web_view.WebViewActivity;
import com.obbelix.p2pyichang.base.BaseActivity;
import com.obbelix.p2pyichang.network.HttpRequestUtils;
import com.obbelix.p2pyichang.utils.CommonFormat;
import com.obbelix.p2pyichang.utils.CommonRequest;
import com.obbelix.p2pyichang.utils.SharedUtils;
import com.obbelix.p2pyichang.utils.StatusCheckLoginUtils;
import com.obbelix.p2pyichang.utils.ToastUtils;
import com.squareup.okhttp.Request;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private ImageView header;
    private TextView tvPhoneNum;

    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void initView() {
        setTitleName("设置");
        findViewById(R.id.llMyInfo).setOnClickListener(this);
        findViewById(R.id.llSafeSure).setOnClickListener(this);
        findViewById(R.id.llCard).setOnClickListener(this);
        findViewById(R.id.llSinaMoneyBox).setOnClickListener(this);
        findViewById(R.id.llRechargeCode).setOnClickListener(this);
        findViewById(R.id.llMore).setOnClickListener(this);
        tvPhoneNum = Fid(R.id.tvPhoneNum);
        header = Fid(R.id.account_photo);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This check runs on every start, so a logout made in a screen opened from here closes
        // this one when the user comes back.
        if (!SharedUtils.getBoolean("is_login", false))
            finish();
    }

    @Override
    protected void initData() {

        //手机
        tvPhoneNum.setText(CommonFormat.getPhoneEncryption(SharedUtils.getString("telPhone")));

        // The stored headImg value is appended to a fixed host as a path; onClick repeats the same
        // concatenation for MyUserInfoActivity.
        String url = "http://www.lender.example" + SharedUtils.getString("headImg");
        Log.i("rex", "url------" + url);
        ImageLoader.getInstance().displayImage(url, header, CommonRequest.getOptionCircle());


    }

    @Override
    protected void onResume() {
        // initData runs before super.onResume, so the phone number and avatar are refreshed on
        // every resume, not only on first start.
        initData();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // intent stays null for the llSinaMoneyBox row, whose page opens asynchronously instead,
        // so the null check below skips startActivity for it.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.llMyInfo:
                intent = new Intent(this, MyUserInfoActivity.class);
                intent.putExtra("icon", "http://www.lender.example" + SharedUtils.getString("headImg"));
                break;
            case R.id.llSafeSure:
                intent = new Intent(this, SafeActivity.class);
                break;
            case R.id.llCard:
                intent = new Intent(this, CardActivity.class);
                break;
            case R.id.llSinaMoneyBox:
                //先检测是否开户
                StatusCheckLoginUtils.isOpenUser(new StatusCheckLoginUtils.OpenUserImpl() {
                    @Override
                    public void openUserSuccess() {
                        goToSinaNetCenter();
                    }

                    @Override
                    public void openuserFailure() {
                    }
                }, true);

                break;
            case R.id.llRechargeCode:
                intent = new Intent(this, PayCodeSettingActivity.class);
                break;
            case R.id.llMore:
                intent = new Intent(this, MoreActivity.class);
                break;
        }
        if (intent != null)
            startActivity(intent);
    }

    private void goToSinaNetCenter() {

        new HttpRequestUtils(HttpRequestUtils.sina_center_net)
                .putKeyValue("id", SharedUtils.getString("user_id"))
                .execute(new HttpRequestUtils.CallBackImpl() {
                    @Override
                    public void onResponse(String strData) {

                        // A null body means there is no usable reply, so the failure toast is
                        // shown.
                        if (strData == null) {
                            ToastUtils.showShortToast("获取网页失败");
                            return;
                        }
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(strData);
                            // Success is judged by whether the raw reply text contains this marker
                            // string, not by a parsed field. redirect_url is then read from the
                            // JSON, and a missing key throws into the catch below.
                            if (strData.contains("成功"))
                                WebViewActivity.StartActivity(SettingActivity.this, obj.getString("redirect_url"), HttpRequestUtils.Type.Sina_NeTBoxCenter, 200);
                            else
                                ToastUtils.showShortToast("获取网页失败");
                        } catch (JSONException e) {
                            ToastUtils.showShortToast("获取网页失败");
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Request strData, IOException exception) {

                    }
                });
    }
}
