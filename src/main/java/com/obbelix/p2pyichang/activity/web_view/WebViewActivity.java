/*
 * Shows a web page for one of several payment, account and news flows, chosen by the integer type
 * passed along with the data string. onCreate reads both extras, initView configures the WebView
 * and sets the title from type, and initData either renders data as HTML or loads it as a URL. For
 * some types an AndroidJs object is exposed to the page as ycdp2p, and its callBack decides where
 * to go next from type and from the string the page passes.
 */
package com.obbelix.p2pyichang.activity.web_view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.activity.my_account.SinaMoneyBoxActivity;
import com.obbelix.p2pyichang.activity.version2_add.WebStatusActivity;
import com.obbelix.p2pyichang.base.BaseActivity;
import com.obbelix.p2pyichang.network.HttpRequestUtils.Type;
import com.obbelix.p2pyichang.utils.SharedUtils;
import com.obbelix.p2pyichang.utils.ToastUtils;

public class WebViewActivity extends BaseActivity {
    private WebView mWebView;
    private String data;
    private int type;

    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_web_view);
        mWebView = (WebView) findViewById(R.id.mWebView);
        // data holds HTML markup or a URL depending on type; an empty value shows a toast and ends
        // the activity.
        data = getIntent().getStringExtra("data");
        //6===新闻  1开户 2绑卡 3充值 4提现 5投标支付 4660=新浪开户--4661===设置支付密码--4672==找回支付密码
        type = getIntent().getIntExtra("type", 0);
        if (TextUtils.isEmpty(data)) {
            ToastUtils.showShortToast("数据不能为空！");
            finish();
        }
    }

    @Override
    protected void initView() {
        mWebView.requestFocusFromTouch();
        WebSettings  settings = mWebView.getSettings();
        //设置自适应屏幕，两者合用
        settings.setLoadWithOverviewMode(true);//全屏
        //设置缩放工具
        settings.setBuiltInZoomControls(true);//显示放大缩小按钮
        // JavaScript must be enabled for page script to call the ycdp2p bridge registered in
        // initData.
        settings.setJavaScriptEnabled(true);
        // 设置字符编码集。
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.setWebChromeClient(new WebChromeClient());

        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) { //证书无效时中止加载
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("rex", "shouldOverrideUrlLoading-----" + url);
                if (url.startsWith("tel:")) {
                    Uri uriTel = Uri.parse(url);
                    Intent intentTel = new Intent();
                    intentTel.setAction(Intent.ACTION_DIAL);
                    intentTel.setData(uriTel);
                    startActivity(intentTel);
                } else
                    view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url)//页面加载完成
            {
                super.onPageFinished(view, url);

                Log.i("rex", "onPageFinished-----" + url);
            }
        });

        // Replaces the plain WebChromeClient set above, and only observes the page title, which is
        // printed rather than shown.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                System.out.println("webView 标题: " + title);
            }
        });
        // Maps each known type to a title, and a type that matches none of them gets a null title.
        setTitleName(type == Type.Type_OpenUser ? "开户" : type == Type.Type_BindCard ? "绑卡" : type == Type.Type_Chongzhi ? "充值" : type == Type.Type_Tixian ? "提现" : type == Type.Type_Toubiao ? "投标支付" : type == Type.News ? "新闻" : type == Type.Sina_OpenUser ? "新浪开户" : type == Type.Sina_SetPayCode ? "支付密码" : type == Type.Sina_ChangePayCode ? "修改支付密码" : type == Type.Sina_FindBackPayCode ? "找回支付密码" : type == Type.Sina_Recharge ? "充值" : type == Type.Sina_Cash ? "提现" : type == Type.Sina_NeTBoxCenter ? "新浪存钱罐" : type == Type.GuanWang ? "官方网站" : null);
    }

    /**
     * Packs data and type as the extras that onCreate reads.
     */
    public static void StartActivity(Activity cont, String data, int type, int code) {
        //6===新闻  1开户 2绑卡 3充值 4提现 5投标支付  4660=新浪开户--4661===设置支付密码--4672==找回支付密码
        Intent intent = new Intent(cont, WebViewActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("type", type);
        cont.startActivity(intent);
    }

    @Override
    protected void initData() {
        // These four types carry an HTML string, which is rendered directly with an about:blank
        // base, and all of them get the ycdp2p bridge.
        if (type == Type.News || type == Type.Sina_Recharge || type == Type.Sina_Cash || type == Type.Type_Toubiao) {//展示新闻  充值  提现  投标 网页
            mWebView.addJavascriptInterface(new AndroidJs(), "ycdp2p");
            mWebView.loadDataWithBaseURL("about:blank", data, "text/html", "utf-8", null);
        } else if (type == Type.Sina_SetPayCode || type == Type.Sina_ChangePayCode || type == Type.Sina_FindBackPayCode || type == Type.GuanWang || type == Type.Sina_NeTBoxCenter) {
            if (type == Type.Sina_SetPayCode || type == Type.Sina_ChangePayCode || type == Type.Sina_FindBackPayCode)
                mWebView.addJavascriptInterface(new AndroidJs(), "ycdp2p");
            mWebView.loadUrl(data);
        }
    }

    public class AndroidJs {
        @JavascriptInterface
        public void callBack(String data) {
            ToastUtils.showShortToast("回调成功！");
            if (type == Type.Sina_SetPayCode) {
                SharedUtils.setBoolean("isSetPayCode", true);
                Log.i("rex", "设置支付密码成功");
                startActivity(new Intent(WebViewActivity.this, SinaMoneyBoxActivity.class));
                finish();
            } else if (type == Type.Sina_ChangePayCode || type == Type.Sina_FindBackPayCode) {
                finish();
            } else if (TextUtils.isEmpty(data)) {
                Log.i("rex", "回调数据为空！");
            } else {
                Log.i("rex", "接收了回调：       " + data);
                // For example, "status=ok|orderId=7" splits into two pairs that become the string
                // extras status and orderId on the WebStatusActivity intent.
                String[] allValues = data.split("\\|");

                if (allValues == null || allValues.length < 2) {
                    Log.i("rex", "解析错误 ");
                    return;
                }

                Intent intent = new Intent(WebViewActivity.this, WebStatusActivity.class);
                // A pair with no '=' throws on index 1 and returns, but finally still starts
                // WebStatusActivity with the extras gathered so far and finishes this screen.
                try {
                    for (int i = 0; i < allValues.length; i++) {
                        String key = allValues[i].split("=")[0];
                        String value = allValues[i].split("=")[1];
                        Log.i("rex", "key= " + key + "----------------" + " value=" + value);// key=type---------value=1
                        intent.putExtra(key, value);
                    }
                } catch (Exception e) {
                    return;
                } finally {
                    startActivity(intent);
                    finish();
                }
            }
        }
    }
}
