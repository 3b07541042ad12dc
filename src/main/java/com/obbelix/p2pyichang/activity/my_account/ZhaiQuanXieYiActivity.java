/*
 * Loads a debt-transfer agreement page into a WebView. initData sends the user's id and mobile
 * plus the "bid" and "amount" extras, and the server's JSON reply carries returnUrl, which the
 * WebView opens. fl_content covers the page while it loads. It is hidden when the page finishes,
 * on an HTTP error, on a null reply or on request failure.
 */
package com.obbelix.p2pyichang.activity.my_account;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.base.BaseActivity;
import com.obbelix.p2pyichang.network.HttpRequestUtils;
import com.obbelix.p2pyichang.utils.SharedUtils;
import com.obbelix.p2pyichang.utils.ToastUtils;
import com.squareup.okhttp.Request;

import java.io.IOException;

import me.zhanghai.android.materialprogressbar.IndeterminateProgressDrawable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 债权转让页面-债权收益权转让协议
 */
public class ZhaiQuanXieYiActivity extends BaseActivity {

    private WebView webView;
    private ProgressBar progressBar ;
    private FrameLayout fl_content;

    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_zhaiquanxieyi);
        webView = (WebView) findViewById(R.id.zhaiquanzhuanrang_webview);
    }

    @Override
    protected void initView() {
        setTitleName("债权收益权转让协议");
        progressBar = (ProgressBar) findViewById(R.id.pb_material);
        // The material indeterminate drawable replaces the platform spinner on this progress bar.
        progressBar.setIndeterminateDrawable(new IndeterminateProgressDrawable(this));
        fl_content = (FrameLayout) findViewById(R.id.fl_content);
    }

    @Override
    protected void initData() {
        //债权转让协议
        new HttpRequestUtils(HttpRequestUtils.xieyi)
                .putKeyValue("id", SharedUtils.getString("user_id"))
                .putKeyValue("mobile",SharedUtils.getString("telPhone"))
                .putKeyValue("bidIdSign",getIntent().getStringExtra("bid"))
                .putKeyValue("amount",(int)Double.parseDouble(getIntent().getStringExtra("amount")))
                .execute(new HttpRequestUtils.CallBackImpl() {
                    @Override
                    public void onResponse(String strData) {
                        // A null body is treated the same as a network error.
                        if (strData == null) {
                            ToastUtils.showShortToast("网络异常！");
                            fl_content.setVisibility(View.GONE);
                        }else{
                            Log.v("rex", strData);
                            try {
                                JSONObject jsonObject = new JSONObject(strData);
                                // getString throws JSONException when returnUrl is absent; that is
                                // caught below, the stack trace is printed and the overlay stays
                                // shown.
                                webView.loadUrl(jsonObject.getString("returnUrl"));
                                // This client's callbacks hide the overlay; onPageStarted only
                                // defers to the base class.
                                webView.setWebViewClient(new WebViewClient() {
                                    @Override
                                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                        super.onPageStarted(view, url, favicon);
                                    }

                                    @Override
                                    public void onPageFinished(WebView view, String url) {
                                        super.onPageFinished(view, url);
                                        fl_content.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                                        super.onReceivedHttpError(view, request, errorResponse);
                                        ToastUtils.showShortToast("网络异常！");
                                        fl_content.setVisibility(View.GONE);
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    @Override
                    public void onFailure(Request request, IOException e) {
                        // Request failure hides the overlay so the screen does not stay blocked.
                        ToastUtils.showShortToast("网络异常！");
                        fl_content.setVisibility(View.GONE);
                    }
                });

    }
}
