/*
 * Backs the registration pager with two views that are inflated once in the constructor and kept,
 * so instantiateItem and destroyItem only add and remove the same instances. Page 0 is wired to
 * Regist1Controller together with the pager. Page 1 checks the real name and ID, calls startUser
 * with the stored user id and phone, saves the activation result and closes the activity. The
 * constructor also sets the activity's result callback so that registration closes when gesture
 * verification fails.
 */
package com.obbelix.p2pyichang.adapter.login;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.activity.login.RegistActivity;
import com.obbelix.p2pyichang.controller.Regist1Controller;
import com.obbelix.p2pyichang.network.HttpRequestUtils;
import com.obbelix.p2pyichang.utils.SharedUtils;
import com.obbelix.p2pyichang.utils.ToastUtils;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import fund.GestureVerifyActivity;

/**
 * 注册流程的两页：第0页注册（Regist1Controller），第1页开通新浪支付存钱罐（实名信息，请求4005）。
 * 页面只由代码切换（CustomNotTouchViewPager）。
 */
public class RegistPagerAdapter extends PagerAdapter {

    private final RegistActivity activity;
    /**
     * Fixed list of the two page views in page order; getCount returns its size.
     */
    private List<View> views = new ArrayList<View>();
    private EditText realName;
    private EditText idCard;

    /**
     * Both pages are built before the pager asks for them; Regist1Controller receives page 0's
     * view and the pager.
     */
    public RegistPagerAdapter(final RegistActivity activity, ViewPager pager) {
        this.activity = activity;
        View regist1 = View.inflate(activity, R.layout.pager_regist1, null);
        View regist2 = View.inflate(activity, R.layout.pager_regist2, null);
        views.add(regist1);
        views.add(regist2);

        new Regist1Controller(activity, regist1, pager);
        initOpenUser(regist2);

        // Only the FAIL result code acts; any other result is ignored.
        activity.setResultImpl(new RegistActivity.ResultImpl() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                // 手势密码验证失败会退出登录，开通存钱罐需要登录，所以关闭注册页
                if (resultCode == GestureVerifyActivity.FAIL) {
                    activity.finish();
                }
            }
        });
    }

    private void initOpenUser(View view) {
        realName = (EditText) view.findViewById(R.id.regist_real_name);
        idCard = (EditText) view.findViewById(R.id.regist_id_card);
        view.findViewById(R.id.regist_open_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUser();
            }
        });
        // Skipping closes registration without opening the account, and isIpsActive is left
        // unchanged.
        view.findViewById(R.id.regist_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    /**
     * 开通新浪支付存钱罐（开户）
     */
    private void openUser() {
        // Trimmed once and captured as final, so the success callback stores the same name that
        // was sent.
        final String name = realName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShortToast("真实姓名不能为空");
            return;
        }
        // Only the trimmed length is checked, exactly 18 characters.
        if (idCard.getText().toString().trim().length() != 18) {
            ToastUtils.showShortToast("请输入18位身份证号");
            return;
        }

        // user_id and telPhone are read from SharedUtils, so they must be saved before this page
        // is used.
        new HttpRequestUtils(HttpRequestUtils.startUser)
                .putKeyValue("id", SharedUtils.getString("user_id"))
                .putKeyValue("mobile", SharedUtils.getString("telPhone"))
                .putKeyValue("realName", name)
                .putKeyValue("idNo", idCard.getText().toString().trim())
                .execute(new HttpRequestUtils.CallBackImpl() {
                    @Override
                    public void onResponse(String strData) {
                        try {
                            JSONObject obj = new JSONObject(strData);
                            // A positive error counts as success: it marks isIpsActive, stores
                            // realityName and closes; otherwise the server msg is toasted.
                            if (obj.getInt("error") > 0) {
                                SharedUtils.setBoolean("isIpsActive", true);
                                SharedUtils.setString("realityName", name);
                                ToastUtils.showShortToast("开通成功");
                                activity.finish();
                            } else {
                                ToastUtils.showShortToast(obj.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showShortToast("开通失败");
                        }
                    }

                    @Override
                    public void onFailure(Request request, IOException exception) {

                    }
                });
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Adds the cached view; destroyItem removes it again, so the same instance can be added on
        // a later visit.
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }
}
