/*
 * Shows a web page in a WebView and lets that page call back into the app through a JavaScript
 * bridge named "ycdp2p". The screen title comes from the "name" extra, or a default title if that
 * extra is empty. The page comes from the "url" extra. init records the host of the starting URL
 * in pageHost, and every page start records its host in currentHost. The bridge's getRedPacket
 * compares those two hosts before it asks the server for a red packet or sends a logged-out user
 * to login. An overlay image is shown only while the page title matches one exact string.
 */
package com.obbelix.p2pyichang.activity.main_page;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.activity.login.LoginActivity;
import com.obbelix.p2pyichang.activity.version2_add.InviteActivity;
import com.obbelix.p2pyichang.base.BaseActivity;
import com.obbelix.p2pyichang.network.HttpRequestUtils;
import com.obbelix.p2pyichang.utils.SharedUtils;
import com.obbelix.p2pyichang.utils.ToastUtils;
import com.squareup.okhttp.Request;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ActActivity extends BaseActivity {

    private WebView webView;
    private String name;
    private String url;
    private ImageView ivMakeMoney;
    /**
     * Host of the URL passed to init, set once before the first load. It is the reference host the
     * bridge must match.
     */
    private volatile String pageHost;
    /**
     * Host of the page most recently started. The bridge reads it from the JavaScript thread, so
     * both host fields are volatile.
     */
    private volatile String currentHost;

    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_act);
        webView = (WebView) Fid(R.id.webview_act);
        ivMakeMoney = (ImageView) Fid(R.id.ivMakeMoney);
    }

    @Override
    protected void initView() {
        name = getIntent().getStringExtra("name");
        url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(name)) {
            setTitleName(name);
        } else
            setTitleName("活动专区");
        init(webView, this, url, 0);
    }

    @Override
    protected void initData() {
        ivMakeMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-in user goes to the invite screen and this page closes. Otherwise login
                // opens on top, and this page stays so the user can come back to it.
                if (SharedUtils.getBoolean("is_login", false)) {
                    startActivity(new Intent(ActActivity.this, InviteActivity.class));
                    finish();
                } else {
                    Intent intent = new Intent(ActActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    public void init(final WebView mWebView, final Activity activity, String url, int type) {

        Log.i("rex", "url--->" + url);
        // This must be set before loadUrl. A null url, or one with no host, leaves pageHost null,
        // and then the bridge rejects every call.
        pageHost = hostOf(url);
        mWebView.requestFocusFromTouch();
        WebSettings settings = mWebView.getSettings();
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);//内置缩放
        settings.setJavaScriptEnabled(true);//js功能打开
        settings.setDefaultTextEncodingName("UTF-8");//编码
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //不使用缓存：
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Updated as each navigation starts. After the page moves to a different host,
                // bridge calls are ignored until it returns to the starting host.
                currentHost = hostOf(url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("rex", "shouldOverrideUrlLoading--->" + url);
                // tel: links open the dialer with the number filled in, and no call is placed. Any
                // other URL is loaded in this same WebView. Returning true stops the WebView from
                // handling the URL a second time.
                if (url.startsWith("tel:")) {
                    Uri uriTel = Uri.parse(url);
                    Intent intentTel = new Intent();
                    intentTel.setAction(Intent.ACTION_DIAL);
                    intentTel.setData(uriTel);
                    startActivity(intentTel);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                Log.i("rex", "webView 标题: " + title);
                // The image is visible only while the title equals this string exactly. Any other
                // page title hides it.
                ivMakeMoney.setVisibility(title.equals("邀请有礼") ? View.VISIBLE : View.GONE);
            }
        });
        // Every page loaded in this WebView sees this object. getRedPacket is the only method
        // marked @JavascriptInterface, so it is the only one script can call.
        mWebView.addJavascriptInterface(new AndroidJs(), "ycdp2p");
        mWebView.loadUrl(url);
    }

    /**
     * 设置显示gif
     */
    public static void showGif(WebView webview_gif) {
        // The asset path is used both as the image source and as the base URL, so the asset can be
        // read from inline HTML.
        String gifFilePath = "file:///android_asset/test.gif";
        WebSettings settings = webview_gif.getSettings();
        settings.setSupportZoom(false);// 不支持放大缩小
        settings.setBuiltInZoomControls(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Colour 0 is fully transparent, so the view's parent shows around the gif.
        webview_gif.setBackgroundColor(0);// 设置背景色
        String data = "<HTML><Div align=\"center\" margin=\"0px\"><IMG src="
                + "\"" + gifFilePath + "\"" + " margin=\"0px\"" + "/></Div>";
        webview_gif.loadDataWithBaseURL(gifFilePath, data, "text/html", "utf-8", null);
    }

    /**
     * 获取红包
     */
    private void getRedPacketHttp(int count) {
        // Sends the stored user id and the amount from the page. Only a reply with a negative
        // "code" shows the server's "msg". A success shows nothing, and a reply that is not JSON
        // is only logged.
        new HttpRequestUtils(HttpRequestUtils.lqhb)
                .putKeyValue("userId", SharedUtils.getString("user_id"))
                .putKeyValue("amount", count)
                .execute(new HttpRequestUtils.CallBackImpl() {
                    @Override
                    public void onResponse(String strData) {
                        Log.i("rex", "getRedPacketHttp-->" + strData);
                        if (strData == null)
                            ToastUtils.showShortToast("网络异常");
                        else {
                            JSONObject obj = null;
                            try {
                                obj = new JSONObject(strData);
                                if (obj.getInt("code") < 0) {
                                    ToastUtils.showShortToast(obj.getString("msg"));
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

    private static String hostOf(String url) {
        if (url == null) {
            return null;
        }
        // getHost returns null for a URL with no authority, such as "tel:123". hostOf also returns
        // null for a null URL.
        return Uri.parse(url).getHost();
    }

    private boolean isCurrentPageOnLoadedHost() {
        String host = currentHost;
        String expected = pageHost;
        // The comparison ignores case, so "Example.com" matches "example.com". If either host is
        // null the result is false.
        return expected != null && host != null && expected.equalsIgnoreCase(host);
    }

    public class AndroidJs {

        @JavascriptInterface
        public void getRedPacket(int count) {
            // The call is dropped without any message when the current page is not on the starting
            // host.
            if (!isCurrentPageOnLoadedHost()) {
                return;
            }
            if (SharedUtils.getBoolean("is_login", false)) {
                getRedPacketHttp(count);
            } else {
                Intent intent = new Intent(ActActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        }
    }
}
