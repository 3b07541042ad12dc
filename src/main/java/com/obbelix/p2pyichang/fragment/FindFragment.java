/*
 * Drives the discover page: account figures, a share panel over a blurred background, shortcuts to
 * other screens, and live-view access through EZOpenSDK. Each time the fragment starts or is
 * switched to, initDatas checks login. When the user is logged in, it requests account data to
 * show the invite count, fills the two point labels from stored values, and requests a fresh
 * EZOpenSDK access token. onClick is the single handler for every tappable view registered in
 * initView and initShareClick. initData must have looked up the labels before initDatas runs,
 * because the login path writes to them.
 */
package com.obbelix.p2pyichang.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.obbelix.p2pyichang.MainActivity;
import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.activity.more.FeedBackActivity;
import com.obbelix.p2pyichang.activity.more.NewsActivity;
import com.obbelix.p2pyichang.activity.my_account.MyRenQiZhiActivity;
import com.obbelix.p2pyichang.activity.my_account.MyYaoQingLieBiaoActivity;
import com.obbelix.p2pyichang.activity.my_account.QianDaoActivity;
import com.obbelix.p2pyichang.activity.version2_add.InviteActivity;
import com.obbelix.p2pyichang.base.BaseFragment;
import com.obbelix.p2pyichang.bean.AccountNewBean;
import com.obbelix.p2pyichang.manager.FileManager;
import com.obbelix.p2pyichang.network.HttpRequestUtils;
import com.obbelix.p2pyichang.utils.SharedUtils;
import com.obbelix.p2pyichang.utils.StatusCheckLoginUtils;
import com.obbelix.p2pyichang.utils.ToastUtils;
import com.obbelix.p2pyichang.view.CustomShareSdk;
import com.obbelix.p2pyichang.view.Fglass;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.videogo.constant.UrlManager;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现页面
 */
public class FindFragment extends BaseFragment implements View.OnClickListener {

    private View view;
    private TextView tvQianDaoPoint;
    private LinearLayout allView;//虚化图层集合
    private RelativeLayout blurRela;//虚化图层
    /**
     * Share panel, shown by startBlur and hidden by the cancel item.
     */
    private View shareView;
    private View llStartLive;
    private View llXWGG;
    private View llYJFK;
    private Button btStartNoxLive;
    private TextView tvInviteNum;
    private TextView tvLeiJiPoint;

    @Override
    protected View onCreate() {
        view = View.inflate(getActivity(), R.layout.fragment_find, null);
        return view;
    }

    @Override
    protected void initView() {
        // Reuses the back-title bar as a plain title: the back button is hidden and the right-hand
        // text becomes the share button.
        TextView tvTopTitle = (TextView) view.findViewById(R.id.tvBackTitle);
        tvTopTitle.setVisibility(View.VISIBLE);
        view.findViewById(R.id.ibBack).setVisibility(View.GONE);
        tvTopTitle.setText("发现");
        TextView shareButton = (TextView) view.findViewById(R.id.title_right_tv);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setText("分享");
        shareButton.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        // These lookups must happen before initDatas, because its login path writes to these
        // labels.
        tvQianDaoPoint = (TextView) view.findViewById(R.id.tvQianDaoPoint);
        tvInviteNum = (TextView) view.findViewById(R.id.tvInviteNum);
        tvLeiJiPoint = (TextView) view.findViewById(R.id.tvLeiJiPoint);
        allView = (LinearLayout) view.findViewById(R.id.account_all_view);
        blurRela = (RelativeLayout) view.findViewById(R.id.account_blur_rela);
        shareView = view.findViewById(R.id.share);
        // Every view registered here goes through onClick, which dispatches on the view id.
        initShareClick();
    }

    private void initShareClick() {
        view.findViewById(R.id.llInvite).setOnClickListener(this);
        view.findViewById(R.id.llInviteList).setOnClickListener(this);
        view.findViewById(R.id.llRQZ).setOnClickListener(this);
        view.findViewById(R.id.llStartLive).setOnClickListener(this);
        view.findViewById(R.id.llXWGG).setOnClickListener(this);
        view.findViewById(R.id.llYJFK).setOnClickListener(this);
        view.findViewById(R.id.tvShareCanle).setOnClickListener(this);
        view.findViewById(R.id.llShare1).setOnClickListener(this);
        view.findViewById(R.id.llShare2).setOnClickListener(this);
        view.findViewById(R.id.llShare3).setOnClickListener(this);
        view.findViewById(R.id.llShare4).setOnClickListener(this);
        view.findViewById(R.id.llShare5).setOnClickListener(this);
        view.findViewById(R.id.llShare6).setOnClickListener(this);
        view.findViewById(R.id.ivQiandao).setOnClickListener(this);
    }


    private void initDatas() {
        // Logged-in users get the dialog hidden and their data loaded, while others get the dialog
        // shown. Both casts require the host activity to be MainActivity, or they throw
        // ClassCastException.
        StatusCheckLoginUtils.checkLogin(new StatusCheckLoginUtils.LoginStatusCheckImpl() {
            @Override
            public void login() {
                ((MainActivity) getActivity()).hideDialog();
                isLoginNext();
            }

            @Override
            public void unLogin() {
                ((MainActivity) getActivity()).showDialog();
                unLoginNext();
            }
        }, false);
    }

    private void unLoginNext() {


    }

    private void isLoginNext() {


        // Fetches the account summary for the stored user id and phone number; only the referral
        // count is used from it.
        new HttpRequestUtils(HttpRequestUtils.myAccountNew).
                putKeyValue("id", SharedUtils.getString("user_id"))
                .putKeyValue("mobile", SharedUtils.getString("telPhone"))
                .execute(new HttpRequestUtils.CallBackImpl() {
                    @Override
                    public void onResponse(String strData) {
                        // A null body shows the network toast, and a negative error code shows the
                        // server's msg; anything else is parsed.
                        if (strData == null) {
                            ToastUtils.showShortToast("网络异常");
                        } else {
                            try {
                                JSONObject obj = new JSONObject(strData);
                                if (obj.getInt("error") < 0) {
                                    ToastUtils.showShortToast(obj.getString("msg"));
                                } else {
                                    //进行数据解析
                                    Gson gson = new Gson();
                                    AccountNewBean newBean = gson.fromJson(strData, AccountNewBean.class);

                                    String recommedUserCount = newBean.getRecommedUserCount();
                                    // The count is saved under inviteNum before it is displayed,
                                    // and read back only for the log line.
                                    SharedUtils.setString("inviteNum", recommedUserCount);
                                    String savedInviteNum = SharedUtils.getString("inviteNum");
                                    Log.i("rex","已邀请"+savedInviteNum);

                                    // Shows the count followed by 人, e.g. "3人".
                                    tvInviteNum.setText(recommedUserCount + "人");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Transport failures leave the invite label unchanged.
                    @Override
                    public void onFailure(Request request, IOException exception) {

                    }

                });

        // These labels do not wait for the request above; they show whatever qianDaoPoint and
        // leiJiPoint were last stored. For example, a stored "5" shows "+5点" and "5点".
        tvQianDaoPoint.setText("+" + SharedUtils.getString("qianDaoPoint")+"点");

        tvLeiJiPoint.setText(SharedUtils.getString("leiJiPoint")+"点" );

        // A new token request is sent on every logged-in start or switch.
        initStartLive();
    }

    @Override
    public void switchFragment() {
        // Switching to this tab reloads the page the same way onStart does, so returning to it
        // refreshes the figures.
        initDatas();
    }


    @Override
    public void onStart() {
        super.onStart();
        Log.i("rex", " onStart()!!");
        initDatas();
    }

    @Override
    public void unSwitchFragment() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llInviteList:
                getActivity().startActivity(new Intent(getActivity(), MyYaoQingLieBiaoActivity.class));
                break;
            case R.id.llRQZ:
                getActivity().startActivity(new Intent(getActivity(), MyRenQiZhiActivity.class));
                break;
            case R.id.llInvite:
                getActivity().startActivity(new Intent(getActivity(), InviteActivity.class));
                break;
            // The live entry only sends the authorisation broadcast when a token is already held;
            // see isCanIn.
            case R.id.llStartLive:
                autoLoginSaveToken();
                break;
            case R.id.llXWGG:
                getActivity().startActivity(new Intent(getActivity(), NewsActivity.class));
                break;
            case R.id.llYJFK:
                getActivity().startActivity(new Intent(getActivity(), FeedBackActivity.class));
                break;
            case R.id.ivQiandao:
                getActivity().startActivity(new Intent(getActivity(), QianDaoActivity.class));
                break;
            // Share items 1 to 5 pass each platform's NAME to the shared helper, and the panel
            // stays open afterwards.
            case R.id.llShare1:
                CustomShareSdk.shareCustom(false, SinaWeibo.NAME, getActivity());
                break;
            case R.id.llShare2:
                CustomShareSdk.shareCustom(false, Wechat.NAME, getActivity());
                break;
            case R.id.llShare3:
                CustomShareSdk.shareCustom(false, WechatMoments.NAME, getActivity());
                break;
            case R.id.llShare4:
                CustomShareSdk.shareCustom(false, QQ.NAME, getActivity());
                break;
            case R.id.llShare5:
                CustomShareSdk.shareCustom(false, QZone.NAME, getActivity());
                break;
            case R.id.llShare6:
                // Item 6 copies the stored spreadLink text instead of sharing.
                String url = SharedUtils.getString("spreadLink");
                FileManager.copyText(url);
                break;
            case R.id.title_right_tv:
                startBlur();
                break;
            // Cancel both clears the blurred background and hides the panel; the share items leave
            // both in place.
            case R.id.tvShareCanle:
                stopBlur();
                shareView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 清除虚化背景
     */
    public void stopBlur() {
        // 0 is fully transparent in ARGB, so this replaces whatever background blurRela holds.
        blurRela.setBackgroundColor(0);
    }

    public void startBlur() {
        // Blurs from allView into blurRela with radius 2 and a down-sampling factor of 8, then
        // reveals the panel above it.
        float radius = 2;
        float downSampling = 8;
        Fglass.blur(allView, blurRela, radius, downSampling);

        shareView.setVisibility(View.VISIBLE);
    }


    /**
     * 已有token时通知授权成功
     */
    protected void autoLoginSaveToken() {
        // Returns in either case; all the work happens inside isCanIn.
        if (isCanIn()) {
            return;
        }
    }

    private boolean isCanIn() {
        boolean isCanIn = false;
        // TextUtils.isEmpty treats null and "" alike, so with no stored token nothing is sent and
        // the result is false.
        if (!TextUtils.isEmpty(LocalInfo.getInstance().getAccessToken())) {
            // UrlManager is set up with the SDK's context before the success broadcast is sent.
            UrlManager.init(LocalInfo.getInstance().getContext());
            Intent intent = new Intent();
            intent.setAction("com.videogo.action.OAUTH_SUCCESS_ACTION");
            getActivity().sendBroadcast(intent);
            isCanIn = true;
            LogUtil.debugLog("AccountNewFragment", "sendBroadcast:" + "com.videogo.action.OAUTH_SUCCESS_ACTION");
        }
        return isCanIn;
    }


    private void initStartLive() {
        // The endpoint can be overridden through the p2p.ezviz system property; otherwise the
        // default token address is used.
        String URL = System.getProperty("p2p.ezviz", "https://open.ys7.com/api/lapp/token/get");
        FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
        formEncodingBuilder.add("appKey", "YOUR_EZVIZ_APP_KEY");
        formEncodingBuilder.add("appSecret", "YOUR_EZVIZ_APP_SECRET");

        RequestBody formBody = formEncodingBuilder.build();
        final Request request = new Request.Builder()
                .url(URL)
                .post(formBody)
                .build();

        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);
        // enqueue returns at once, and OkHttp runs both callbacks on its own worker thread, not
        // the main thread.
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                ToastUtils.showShortToast("暂时无法查看直播~");
                Log.i("rex", "request" + request.toString());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // A non-2xx status throws before the body is read, so nothing is parsed or stored.
                if (!response.isSuccessful())
                    throw new IOException("Unexpected code " + response);
                String result = response.body().string();
                try {
                    JSONObject obj = new JSONObject(result);
                    // Only code 200 in the JSON body counts as success; the token is then read
                    // from data.accessToken and set on the EZOpenSDK instance.
                    if (obj.getInt("code") == 200) {

                        String accessToken = obj.getJSONObject("data").getString("accessToken");
                        Log.i("rex", "当前获取到accessToken");
                        EZOpenSDK.getInstance().setAccessToken(accessToken);
                    } else {
                        ToastUtils.showShortToast(obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Printed after whichever branch ran, including after a JSON error.
                System.out.println("--------------------------------------------result" + response.code());
            }

        });
    }


}
