/*
 * Builds HTTP requests with OkHttp 2 as multipart form posts, sends them asynchronously and hands
 * the results to a CallBackImpl on the UI thread. A constructor picks the target URL and may seed
 * shared fields (operation code, timestamp, device data or stored user data). The putKeyValue
 * overloads then add form fields and files to a lazily created MultipartBuilder, and execute turns
 * these into the request. Each instance holds its own request and body builders, so one instance
 * serves one request. Before results reach the callback, responses reporting a user-ID parse error
 * or a code of -99 become failures instead of normal responses.
 */
package com.obbelix.p2pyichang.network;

import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;

import com.obbelix.p2pyichang.base.BaseApplication;
import com.obbelix.p2pyichang.utils.SharedUtils;
import com.obbelix.p2pyichang.utils.StatusCheckLoginUtils;
import com.obbelix.p2pyichang.utils.ToastUtils;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.tencent.android.tpush.XGPushConfig;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class HttpRequestUtils {

    /**
     * Read once, when the class loads, from the "p2p.api" system property, falling back to the
     * built-in address; only the operation-code constructor posts to it.
     */
    private static final String internet = System.getProperty("p2p.api", "http://www.lending-platform.example/app/services");
    public static final String URL = "http://www.lending-platform.example/app/services";
    public static final String resoureRoot = "http://www.lending-platform.example";
    /**
     * Stays null until the first field is added; while it is null, execute attaches no body and
     * OkHttp's default GET is sent.
     */
    private MultipartBuilder multipartBuilder;
    private Request.Builder builder = new Request.Builder();
    private static final String payinternet = "http://www.lending-platform.example/confluence/pages/viewpage.action?pageId=1671241";

    public class Type {
        public static final int Type_OpenUser = 1;
        public static final int Type_BindCard = 2;
        public static final int Type_Chongzhi = 3;
        public static final int Type_Tixian = 4;
        public static final int Type_Toubiao = 5;
        public static final int News = 6;

        public static final int Sina_OpenUser = 4660;
        public static final int Sina_SetPayCode = 4661;
        public static final int Sina_Recharge = 4662;
        public static final int Sina_Cash = 4663;
        public static final int GuanWang = 4664;
        public static final int Sina_ChangePayCode = 4665;
        public static final int Sina_FindBackPayCode = 4672;
        public static final int Sina_NeTBoxCenter = 4673;


    }

    //首页
    public static final int mainPage = 3000;

    public static final int mainPage2 = 203000;

    public static final int bigCustomer = 3001;

    public static final int financing2 = 203002;

    public static final int financing = 3002;

    //发送短信
    public static final int sendSMS = 2000;

    //注册
    public static final int regist = 2003;

    //用户登录
    public static final int userLogin = 2006;

    //资金交易记录
    public static final int ziJinJiaoYiJiLu = 40041;

    //资金提现记录
    public static final int ziJinTixianJiLu = 40042;

    //我的交易
    public static final int myJiaoYi = 4002;

    //待收本金列表
    public static final int daishouBenJin = 40043;

    //待收利息列表
    public static final int daishouLiXi = 40044;

    //提前还款列表
    public static final int tiQianHuanKuan = 40045;

    //开户
    public static final int startUser = 4005;

    public static final int youHui = 4010;

    //我的账户
    public static final int myAccount = 4000;

    //重置密码
    public static final int resetPsd = 2008;

    //安全认证
    public static final int safeRenZheng = 4016;

    public static final int tjdb = 3008;

    public static final int TBpay = 3009;

    public static final int TBpay2 = 3010;

    public static final int xieyi = 3011;

    //发送验证码
    public static final int sendSMSChangeCode = 20001;
    public static final int sendSMSChangePhone = 20001;

    //信息验证
    public static final int infoConfirmation = 20002;

    //短信验证码验证
    public static final int smsCodeConfirmation = 2007;

    //人气值
    public static final int renQiZhi = 4012;

    //提现
    public static final int tiXian = 4008;

    //绑定
    public static final int bindCard = 4007;

    public static final int sina_center_net = 5600;

    public static final int BindEmail = 40162;
    public static final int bindSinaCard = 400701;
    public static final int bindSinaCardSendSms = 4007;
    public static final int rePssword = 40161;
    public static final int unbundlinguCard1 = 400710;
    public static final int unbundlinguCard2 = 400720;
    public static final int changePaychangeCode = 400502;
    public static final int findBackPaychangeCode = 400503;
    public static final int changeSinaPhone = 400504;
    public static final int findBackSinaPhone = 400505;
    public static final int changeYiChangDai = 400506;

    public static final int chongZhi = 4006;
    public static final int rechargeSina = 4006;
    public static final int cashSina = 4008;
    public static final int chaxunUserInfo = 40164;
    public static final int saveUserInfo = 40163;
    public static final int setSinaPayCode = 400501;
    public static final int renQiZhiduiHuan = 40122;
    public static final int yaoQingHaoYou = 40121;
    public static final int sinaBoxData = 204001;
    public static final int upUserPhoto = 40165;
    //资金流水
    public static final int ziJinJiLuSerial = 4004;

    public static final int  qianDao = 4018;
    public static final int  startQianDao = 4020;

    //银行卡
    public static final int  YinHangKa = 4014;

    public static final int myJiaoYi_ShouYi = 4003;

    public static final int RenQiZhiSerial = 4013;
    public static final int userLogin2 = 202006;

    //投资记录
    public static final int tzJL = 3006;
    public static final int myAccountNew = 204100;
    public static final int LJTZDetail2 = 203004;
    //提交反馈
    public static final int feedback = 5000;
    //字典数据
    public static final int zidian = 5100;
    //信息展示
    public static final int xinWen  = 5200;
    //信息详情展示
    public static final int xinWenDetail = 5201;

    public static final int xjjl  = 5800;
    //推荐机构
    public static final int tjjg= 5900;

    public static final int yqyl_jm = 6100;
    public static final int lqhb = 6200;
    //发布标的
    public static final int  new_bid = 6000;

    /**
     * The four fields are added in the constructor, so every request built this way is a multipart
     * POST. The device token is looked up with BaseApplication's current activity as the context.
     */
    public HttpRequestUtils(int opt) {
        builder.url(internet);

        System.out.println("--------------------------------------------");
        System.out.print("网络请求 : " + internet);

        putKeyValue("OPT", opt);
        // The timestamp uses the device's default time zone and has second resolution.
        putKeyValue("_t", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        putKeyValue("deviceType", 1);
        putKeyValue("deviceId", XGPushConfig.getToken(BaseApplication.getActivity()));
    }

    /**
     * Targets the given URL with no OPT field; the mobile number and user ID come from values
     * stored under "telPhone" and "user_id", with msg sent as dataSign.
     */
    public HttpRequestUtils(String url, int type, String msg) {
        builder.url(url);

        System.out.println("--------------------------------------------");
        System.out.print("网络请求 : " + internet);

        putKeyValue("_t", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        putKeyValue("deviceType", 1);
        putKeyValue("mobile", SharedUtils.getString("telPhone"));
        putKeyValue("id", SharedUtils.getString("user_id"));
        putKeyValue("dataSign", msg);
        putKeyValue("type", type);

    }

    /**
     * Adds no fields, so unless putKeyValue is called afterwards, execute sends a plain GET to
     * this URL.
     */
    public HttpRequestUtils(final String url) {
        builder.url(url);
        System.out.print("普通网络请求 : " + url);
    }

    /**
     * (上传字符串)
     */
    public HttpRequestUtils putKeyValue(String key, String value) {
        System.out.print("?" + key);
        getMultipartBuilder().addPart(Headers.of("Content-Disposition", "form-data; name=\"" + key + "\""),
                RequestBody.create(null, value));
        return this;
    }

    /**
     * (上传Editable)
     */
    public HttpRequestUtils putKeyValue(String key, Editable value) {
        // Sends the current text of the Editable at the time of the call; later edits are not
        // picked up.
        System.out.print("?" + key);
        getMultipartBuilder().addPart(Headers.of("Content-Disposition", "form-data; name=\"" + key + "\""),
                RequestBody.create(null, value.toString()));
        return this;
    }

    /**
     * (上传boolean)
     */
    public HttpRequestUtils putKeyValue(String key, boolean value) {
        putKeyValue(key, value + "");
        return this;
    }

    /**
     * (上传int)
     */
    public HttpRequestUtils putKeyValue(String key, int value) {
        // The boolean, int, long and double overloads turn the value into a string first; for
        // example, a double 100 is sent as "100.0" and true as "true".
        putKeyValue(key, value + "");
        return this;
    }

    /**
     * (上传long)
     */
    public HttpRequestUtils putKeyValue(String key, long value) {
        putKeyValue(key, value + "");
        return this;
    }

    /**
     * (上传double)
     */
    public HttpRequestUtils putKeyValue(String key, double value) {
        putKeyValue(key, value + "");
        return this;
    }

    /**
     * (上传文件)
     */
    public HttpRequestUtils putKeyValue(String key, File value) {
        // The file part carries the file's name and the octet-stream type, and its contents are
        // read from disk when OkHttp writes the request, not when the part is added.
        getMultipartBuilder().addPart(Headers.of("Content-Disposition", "form-data; name=\"" + key + "\";filename=\"" + value.getName() + "\""),
                RequestBody.create(MediaType.parse("application/octet-stream"), value));
        return this;
    }

    /**
     * 提交
     */
    public void execute(final CallBackImpl impl) {

        // The body is built only if some field was added; otherwise the request stays a GET.
        if (multipartBuilder != null) {

            RequestBody requestBody = multipartBuilder.build();
            builder.post(requestBody);
        }

        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(builder.build());

        // enqueue runs the call on OkHttp's worker threads, so every callback below is posted to
        // the UI thread of BaseApplication's current activity, which must still exist at that
        // time.
        call.enqueue(new Callback() {

            @Override
            public void onFailure(final Request request, final IOException e) {
                BaseApplication.getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        System.out.print("\n请求失败: " + request);
                        impl.onFailure(request, e);
                    }
                });
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                // The response body can only be read once, so it is kept as a string and reused by
                // every branch below.
                final String strData = response.body().string();
                System.out.println("\n请求成功");
                // This text check runs before any JSON parsing, so any body containing the phrase
                // is reported as a failure, whatever its code, and a toast is shown.
                if (strData != null && strData.contains("解析用户id有误")) {
                    BaseApplication.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showShortToast("解析用户ID有误!");
                            impl.onFailure(response.request(), new IOException("解析用户ID有误!"));
                        }
                    });
                } else {
                    try {
                        // code 为 -99 表示异地登录
                        if (!TextUtils.isEmpty(strData) && strData.contains("code") && new JSONObject(strData).getInt("code") == -99) {
                            Log.i("rex", "异地登陆");
                            // If "msg" is missing, getString throws and the catch delivers the raw
                            // body as a normal response, so no login dialog is shown.
                            final String msg = new JSONObject(strData).getString("msg");
                            BaseApplication.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    StatusCheckLoginUtils.showUnLoginDialog(msg);
                                    impl.onFailure(response.request(), new IOException(msg));
                                }
                            });
                        } else {
                            BaseApplication.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    impl.onResponse(strData);
                                }
                            });
                        }
                    } catch (Exception e) {
                        // A failed parse is not treated as an error: the raw body still reaches
                        // onResponse.
                        BaseApplication.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                impl.onResponse(strData);
                            }
                        });
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 请求回调接口
     */
    public interface CallBackImpl {
        /**
         * Receives network errors and the two server conditions above, both wrapped as
         * IOException; both methods are always called on the UI thread.
         */
        void onFailure(Request request, IOException e);

        /**
         * Gets the raw, unparsed body text; parsing it is up to the caller.
         */
        void onResponse(String response);
    }

    /**
     * Public, so callers can add parts directly; the first call sets the multipart/form-data type
     * that every later part shares.
     */
    public MultipartBuilder getMultipartBuilder() {
        if (multipartBuilder == null) {
            multipartBuilder = new MultipartBuilder()
                    .type(MultipartBuilder.FORM);
        }
        return multipartBuilder;
    }

}
