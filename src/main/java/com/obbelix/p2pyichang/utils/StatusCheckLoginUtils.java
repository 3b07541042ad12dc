/*
 * Keeps the app's login session in shared preferences and shows the modal dialogs that gate
 * account actions. checkLogin treats stored credentials as fresh for thirty minutes, silently logs
 * in again through startLogin after that, and offers login or registration when no session exists.
 * startLogin posts the phone number and a 3DES-encrypted password. On the server's success message
 * it copies the returned profile into SharedUtils keys that other methods read back, such as
 * isIpsActive for isOpenUser and accountAmount for isDeleteCard. The static isShowUnLoginDialog
 * flag ties showUnLoginDialog to startLogin: while the forced-logout dialog is up, login attempts
 * report success without sending any request. Card removal runs as isDeleteCard, then unBindCode
 * and unbindCard2 when the server returns a ticket, and every dialog reuses the dialog_login
 * layout with a relabelled title and buttons.
 */
package com.obbelix.p2pyichang.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obbelix.p2pyichang.MainActivity;
import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.activity.login.LoginActivity;
import com.obbelix.p2pyichang.activity.login.RegistActivity;
import com.obbelix.p2pyichang.activity.my_account.CardActivity;
import com.obbelix.p2pyichang.activity.my_account.ChongZhiNumActivity;
import com.obbelix.p2pyichang.base.BaseApplication;
import com.obbelix.p2pyichang.bean.LoginBean2;
import com.obbelix.p2pyichang.common.PayUtils;
import com.obbelix.p2pyichang.manager.WindowsManager;
import com.obbelix.p2pyichang.network.HttpRequestUtils;
import com.obbelix.p2pyichang.utils.encryption.KYEncrypt;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static-only helper: session state lives in SharedUtils keys plus the three static fields below,
 * so calls from any screen see the same values.
 */
public class StatusCheckLoginUtils {
    /**
     * True while the forced-logout dialog from showUnLoginDialog is on screen. It is set there and
     * cleared when that dialog is dismissed or its re-login button is pressed. startLogin reads it
     * to skip requests while it is true.
     */
    private static boolean isShowUnLoginDialog;
    /**
     * The latest login-or-register prompt built by checkLogin, kept so the next unlogged check can
     * cancel it before possibly building another, which stops prompts from piling up.
     */
    public static AlertDialogUtils firstAlertDialogUtils;
    /**
     * Last parsed login response; each response handled by startLogin overwrites it.
     */
    private static LoginBean2 loginBean;

    /**
     * 审核登陆状态
     */
    public static void checkLogin(final LoginStatusCheckImpl impl, boolean isShowDialog) {

        // is_login is set true only by a successful startLogin response and removed by
        // unLoginStatus, so it alone picks the branch below.
        boolean isLogin = SharedUtils.getBoolean("is_login", false);
        if (isLogin) {
            long timeMillis = new Date().getTime();
            String s = SharedUtils.getString("previousLoginTime");
            // previousLoginTime is written together with is_login in startLogin, so it holds epoch
            // milliseconds whenever this branch runs. The limit is 0.5*60*60*1000 = 1,800,000 ms.
            // For example, a login saved at 1,000,000 and checked at 2,900,000 gives a difference
            // of 1,900,000, which is over the limit and triggers a silent re-login.
            long previousLoginTime = Long.parseLong(s);
            //大于30分钟进行重新登陆
            if ((timeMillis - previousLoginTime) > 0.5 * 60 * 60 * 1000) {
                // Replays the credentials saved by the last successful login. The outcome of that
                // request, not the stored flag, decides whether impl hears login or unLogin, and
                // impl is only called once the response arrives.
                String telPhone = SharedUtils.getString("telPhone");
                String password = SharedUtils.getString("password");
                startLogin(telPhone, password, new LoginImplCallBack() {
                    @Override
                    public void success(String strData) {
                        if (impl != null) {
                            impl.login();
                        }
                    }

                    @Override
                    public void failure(String msg) {
                        if (impl != null) {
                            impl.unLogin();
                        }
                    }
                });
            } else {
                // Session younger than thirty minutes: reported as logged in at once, with no
                // request.
                if (impl != null) {
                    impl.login();
                }
            }
        } else {
            // Only one prompt is kept; any prompt left from an earlier check is closed before a
            // new one may be shown.
            if (firstAlertDialogUtils != null) {
                firstAlertDialogUtils.cancel();
            }
            // The dialog is optional, but unLogin below runs either way, so callers passing false
            // still learn the user is logged out.
            if (isShowDialog) {
                //未登陆跳转到登陆页面
                View show_login_dialog = View.inflate(BaseApplication.getActivity(), R.layout.dialog_login, null);
                firstAlertDialogUtils = new AlertDialogUtils(show_login_dialog).show();
                firstAlertDialogUtils.setNotHidden();
                firstAlertDialogUtils.setLeftClickListener(R.id.dialog_login_leftButton, new AlertDialogUtils.BottomLeftClickListener() {
                    @Override
                    public void leftClick() {
                        //1.跳转到登陆页面
                        BaseApplication.getActivity().startActivity(new Intent(BaseApplication.getActivity(), LoginActivity.class));
                    }
                });
                firstAlertDialogUtils.setRightClickLietener(R.id.dialog_login_rightButton, new AlertDialogUtils.ButtomRightClickListener() {
                    @Override
                    public void rightClick() {
                        //2.跳转到注册界面
                        Intent intent = new Intent(BaseApplication.getActivity(), RegistActivity.class);
                        intent.putExtra("REGIST_MARK", "REGIST_MARK");
                        BaseApplication.getActivity().startActivity(intent);
                    }
                });
            }
            if (impl != null) {
                impl.unLogin();
            }
        }

    }


    /**
     * 检查是否开通第三方托管
     */
    public static void isOpenUser(OpenUserImpl impl, boolean istiaozhuan) {
        // isIpsActive is saved from the login response by startLogin, so this reflects the account
        // as of the last login. impl is called without a null check and must not be null.
        boolean isIpsActived = SharedUtils.getBoolean("isIpsActive", false);
        if (!isIpsActived) {
            //1.调到开通页面 //2.提示先开通
            if (istiaozhuan) {
                Intent intent = new Intent(BaseApplication.getActivity(), RegistActivity.class);
                intent.putExtra("page", 1);
                BaseApplication.getActivity().startActivity(intent);
            }
            impl.openuserFailure();
        } else {
            impl.openUserSuccess();
        }

    }

    /**
     * Result of isOpenUser: exactly one of the two methods is called, synchronously, per call.
     */
    public interface OpenUserImpl {
        void openUserSuccess();

        void openuserFailure();
    }

    /**
     * Result of startLogin. success gets the raw response body; failure gets either the server's
     * message or a fixed network-error text.
     */
    public interface LoginImplCallBack {
        void success(String strData);

        void failure(String msg);

    }

    /**
     * Result of checkLogin. login runs either at once or after a successful silent re-login;
     * unLogin runs when no session exists or the re-login fails.
     */
    public interface LoginStatusCheckImpl {
        void login();

        void unLogin();
    }

    /**
     * While the forced-logout dialog is up, this reports success("OK") at once without a request.
     * The re-login button in showUnLoginDialog parses strData, so it clears the flag before
     * calling.
     */
    public static void startLogin(String userName, String password, final LoginImplCallBack callback) {
        //如果当前已经弹出了登陆的提示框，则不重新提示登陆
        if (isShowUnLoginDialog) {
            callback.success("OK");
            return;
        }

        // With an empty user name the method only toasts and returns, and the callback gets
        // neither success nor failure.
        if (TextUtils.isEmpty(userName)) {
            ToastUtils.showShortToast("登录数据已过期，请手动重新登录！");
            return;
        }

        String passwordStr = password.toString();
        // The password is 3DES-encrypted with the fixed key before sending, while the plain
        // password is what gets stored locally on success.
        String encrypt3DES = KYEncrypt.encrypt3DES(passwordStr, "StEss855HDaZHw37");
        HttpRequestUtils httpRequestUtils = new HttpRequestUtils(HttpRequestUtils.userLogin2);
        httpRequestUtils.putKeyValue("mobile", userName);
        httpRequestUtils.putKeyValue("pwd", encrypt3DES);
        httpRequestUtils.execute(new HttpRequestUtils.CallBackImpl() {
            @Override
            public void onResponse(String strData) {
                // A null body is handled like a transport error: a toast plus failure with the
                // same text that onFailure uses.
                if (strData == null) {
                    ToastUtils.showShortToast("网络请求错误");
                    callback.failure("网络请求错误");
                    return;
                }
                Log.i("rex", "strData------" + strData);
                try {
                    // A body that does not parse as LoginBean2 only shows a toast and returns; the
                    // callback is not invoked on this path.
                    loginBean = new Gson().fromJson(strData, LoginBean2.class);
                } catch (Exception e) {
                    ToastUtils.showShortToast("登陆异常！");
                    Log.i("rex", e.toString());
                    return;
                }
                // Success is recognised only by the exact message text. Any other non-empty
                // message is passed to failure as it stands, and a null bean or empty message
                // becomes the network-error failure.
                if (loginBean != null && !TextUtils.isEmpty(loginBean.getMsg())) {
                    if ("登录成功".equals(loginBean.getMsg())) {
                        // Profile fields are copied into SharedUtils, where other methods read
                        // them back: isIpsActive in isOpenUser, accountAmount in isDeleteCard, and
                        // user_id in both card-unbinding requests. Numeric fields are stored as
                        // strings by appending "".
                        SharedUtils.setString("user_id", loginBean.getId());
                        SharedUtils.setString("password", password);
                        SharedUtils.setString("userName", userName);
                        SharedUtils.setString("spreadLink", loginBean.getSpreadLink());
                        SharedUtils.setBoolean("isIpsActive", loginBean.isIsIpsActive());
                        SharedUtils.setString("headImg", loginBean.getHeadImg());
                        SharedUtils.setBoolean("isPopularityToday", loginBean.isIsPopularityToday());
                        SharedUtils.setString("qianDaoPoint", loginBean.getTodayPopularity() + "");
                        SharedUtils.setString("leiJiPoint", loginBean.getPopularity() + "");
                        SharedUtils.setString("accountAmount", loginBean.getAccountAmount() + "");
                        SharedUtils.setString("email", loginBean.getEmail() + "");
                        SharedUtils.setString("clerk", loginBean.getClerk() + "");
                        SharedUtils.setString("availableBalance", loginBean.getAvailableBalance() + "");
                        SharedUtils.setString("realityName", loginBean.getRealityName());
                        SharedUtils.setBoolean("vip", loginBean.isIsVip());

                        // These keys form the session that checkLogin reads. Writing
                        // previousLoginTime restarts the thirty-minute window on every successful
                        // login, silent ones included.
                        SharedUtils.setBoolean("is_login", true);
                        SharedUtils.setString("telPhone", userName);
                        SharedUtils.setString("password", password);
                        SharedUtils.setString("previousLoginTime", (new Date().getTime()) + "");

                        SharedUtils.setBoolean("isSetPayCode", loginBean.isIsSetPayPassword());
//已增加身份信息
                        SharedUtils.setBoolean("isAddBaseInfo", loginBean.isIsAddBaseInfo());
                        // success runs only after all keys are written, so the callback can read
                        // the new values.
                        callback.success(strData);
                    } else {
                        callback.failure(loginBean.getMsg());
                    }

                } else {
                    ToastUtils.showShortToast("网络请求错误");
                    callback.failure("网络请求错误");
                }


            }

            @Override
            public void onFailure(Request request, IOException exception) {
                // Transport failures toast and report the same network-error text as a null body.
                ToastUtils.showShortToast("网络请求错误");
                callback.failure("网络请求错误");
            }
        });


    }


    /**
     * 清除登录的状态
     */
    public static void unLoginStatus() {
        // Removing is_login makes checkLogin take the unlogged branch and keeps showUnLoginDialog
        // from opening. Removing the credentials and previousLoginTime means the next session
        // needs a fresh startLogin with typed-in details.
        SharedUtils.remove("user_id");
        SharedUtils.remove("is_login");
        SharedUtils.remove("telPhone");
        SharedUtils.remove("password");
        SharedUtils.remove("previousLoginTime");
        SharedUtils.remove("headImg");
        SharedUtils.remove("userName");
        SharedUtils.remove("spreadLink");
        SharedUtils.remove("isIpsActive");
        SharedUtils.remove("isSetPayCode");
        SharedUtils.remove("isPopularityToday");
        //登录后注销手势密码置为不显示
        SharedUtils.remove("tbIsOpenGesture");
        SharedUtils.remove("GestureEditActivity");

    }


    /**
     * 验证密码是否符合规则
     */
    public static boolean checkPassword(String password) {
        // Checks run in order and stop at the first failure, each with its own toast: empty, then
        // letter-and-digit, then length 6 to 16 inclusive. For example, "abc12" passes both
        // patterns but has length 5, so it gets the length toast and false; "abcdefg" fails the
        // digit pattern first.
        boolean isFinish = false;
        boolean flag = false;
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showShortToast("密码不能为空");
        } else {
            // matches() on ".*X.*" means the string contains at least one X anywhere. The classes
            // used are letters or space, and the digits 1 to 9.
            Pattern p = Pattern.compile(".*[a-z A-Z].*");
            Matcher m = p.matcher(password);
            flag = m.matches();
            Pattern p1 = Pattern.compile(".*[1-9].*");
            Matcher m2 = p1.matcher(password);
            // &= leaves flag true only when both patterns matched.
            flag &= m2.matches();
            if (!flag) {
                ToastUtils.showShortToast("新密码至少包含数字和字母");
            } else {
                if (password.length() < 6 || password.length() > 16) {
                    ToastUtils.showShortToast("密码长度6-16位");
                } else {
                    isFinish = true;
                }
            }
        }
        return isFinish;
    }

    /**
     * Opens only when no such dialog is already up and the user is logged in; otherwise the call
     * does nothing. An empty dialogText falls back to the built-in message about the account being
     * signed in on another device.
     */
    public static void showUnLoginDialog(String dialogText) {
        if (!isShowUnLoginDialog && SharedUtils.getBoolean("is_login", false)) {
            // Set before the dialog is built, so startLogin calls made while it is shown return
            // success without a request.
            isShowUnLoginDialog = true;
            View show_logout_dialog = View.inflate(BaseApplication.getActivity(), R.layout.dialog_login, null);
            TextView dialog_login_title = (TextView) show_logout_dialog.findViewById(R.id.dialog_login_title);
            TextView dialog_login_leftButton = (TextView) show_logout_dialog.findViewById(R.id.dialog_login_leftButton);
            TextView dialog_login_rightButton = (TextView) show_logout_dialog.findViewById(R.id.dialog_login_rightButton);
            dialog_login_title.setText(TextUtils.isEmpty(dialogText) ? "您的账号已在其他设备上登录了。" +
                    "如果这不是您的操作,请重新登录修改密码或联系客服。" : dialogText);
            dialog_login_leftButton.setText("取消");
            dialog_login_rightButton.setText("重新登录");

            final AlertDialogUtils dialog = new AlertDialogUtils(show_logout_dialog).show();
            // Back press and outside touch are blocked, so the two buttons are the only way out,
            // and every dismissal resets the flag through the listener below.
            dialog.getDialog().setCancelable(false);
            dialog.getDialog().setCanceledOnTouchOutside(false);
            dialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    isShowUnLoginDialog = false;
                }
            });
            dialog.setLeftClickListener(R.id.dialog_login_leftButton, new AlertDialogUtils.BottomLeftClickListener() {
                @Override
                public void leftClick() {
                    // Cancel clears the session, then restarts fragment6 of the current
                    // MainActivity to refresh it. If the front activity is not a MainActivity, the
                    // cast throws, the exception is swallowed, and the finally block still closes
                    // the dialog.
                    unLoginStatus();
                    try {
                        MainActivity activity = (MainActivity) BaseApplication.getActivity();
                        if (activity.fragment6 != null) {
                            activity.fragment6.onStart();
                        }
                    } catch (Exception e) {

                    } finally {
                        dialog.cancel();
                    }

                }
            });
            dialog.setRightClickLietener(R.id.dialog_login_rightButton, new AlertDialogUtils.ButtomRightClickListener() {
                @Override
                public void rightClick() {
                    // The flag is cleared before startLogin; with it still true, startLogin would
                    // answer success("OK") and send nothing.
                    dialog.cancel();
                    isShowUnLoginDialog = false;
                    startLogin(SharedUtils.getString("userName"),
                            SharedUtils.getString("password"), new LoginImplCallBack() {
                                @Override
                                public void success(String strData) {
                                    // A body reaching success has already matched the login
                                    // message. Here error > 0 is read as success, and any other
                                    // value shows the server's msg; a body without "error", such
                                    // as "OK", gets the failure toast.
                                    if (strData != null && strData.contains("error")) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(strData);
                                            int error = jsonObject.getInt("error");
                                            if (error > 0) {
                                                ToastUtils.showShortToast("重新登陆成功！");
                                            } else {
                                                String msg = jsonObject.getString("msg");
                                                ToastUtils.showShortToast(msg);
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        ToastUtils.showShortToast("登陆失败，请再次手动登陆！");
                                    }

                                }

                                @Override
                                public void failure(String msg) {
                                    // A failed re-login ends the session as cancel does, then
                                    // restarts mFragment of MainActivity; if the front activity is
                                    // not a MainActivity, the swallowed exception leaves the
                                    // screen as it is.
                                    ToastUtils.showShortToast("登陆失败，请再次手动登陆！");
                                    unLoginStatus();
                                    try {
                                        MainActivity activity = (MainActivity) BaseApplication.getActivity();
                                        if (activity.mFragment != null) {
                                            activity.mFragment.onStart();
                                        }
                                    } catch (Exception e) {

                                    }

                                }
                            });
                }
            });
        }


    }

    /**
     * 提示设置支付密码
     */
    public static void showSetCodeDialog(final Context context, String dialogText) {
        // context must be an Activity, because the right button casts it before handing
        // pay-password setup to PayUtils; the left button only closes the dialog.
        View show_logout_dialog = View.inflate(context, R.layout.dialog_login, null);
        TextView dialog_login_title = (TextView) show_logout_dialog.findViewById(R.id.dialog_login_title);
        TextView dialog_login_leftButton = (TextView) show_logout_dialog.findViewById(R.id.dialog_login_leftButton);
        TextView dialog_login_rightButton = (TextView) show_logout_dialog.findViewById(R.id.dialog_login_rightButton);
        dialog_login_title.setText("新浪支付全面升级，设置支付密码后方可进行操作");
        dialog_login_leftButton.setText("暂不设置");
        dialog_login_rightButton.setText("前往设置");

        final AlertDialogUtils dialog = new AlertDialogUtils(show_logout_dialog).show();
        dialog.getDialog().setCancelable(false);
        dialog.getDialog().setCanceledOnTouchOutside(false);
        dialog.setLeftClickListener(R.id.dialog_login_leftButton, new AlertDialogUtils.BottomLeftClickListener() {
            @Override
            public void leftClick() {
                dialog.cancel();
            }
        });
        dialog.setRightClickLietener(R.id.dialog_login_rightButton, new AlertDialogUtils.ButtomRightClickListener() {
            @Override
            public void rightClick() {

                PayUtils.DealPayCode((Activity) context, HttpRequestUtils.Type.Sina_SetPayCode);
            }
        });

    }

    /**
     * Offers the same registration page 1 that isOpenUser opens, but as a prompt the user can
     * decline; context is used directly to start it.
     */
    public static void setSinaBoxDialog(final Context context, String dialogText) {
        View show_logout_dialog = View.inflate(context, R.layout.dialog_login, null);
        TextView dialog_login_title = (TextView) show_logout_dialog.findViewById(R.id.dialog_login_title);
        TextView dialog_login_leftButton = (TextView) show_logout_dialog.findViewById(R.id.dialog_login_leftButton);

        TextView dialog_login_rightButton = (TextView) show_logout_dialog.findViewById(R.id.dialog_login_rightButton);
        dialog_login_title.setText("为了您账户资金安全，投资前请开通第三方资金托管账号新浪支付存钱罐");
        dialog_login_leftButton.setText("暂不开通");
        dialog_login_rightButton.setText("立即开通");

        final AlertDialogUtils dialog = new AlertDialogUtils(show_logout_dialog).show();
        dialog.getDialog().setCancelable(false);
        dialog.getDialog().setCanceledOnTouchOutside(false);
        dialog.setLeftClickListener(R.id.dialog_login_leftButton, new AlertDialogUtils.BottomLeftClickListener() {
            @Override
            public void leftClick() {
                dialog.cancel();
            }
        });
        dialog.setRightClickLietener(R.id.dialog_login_rightButton, new AlertDialogUtils.ButtomRightClickListener() {
            @Override
            public void rightClick() {
                Intent intent = new Intent(context, RegistActivity.class);
                intent.putExtra("page", 1);
                context.startActivity(intent);
            }
        });

    }


    /**
     * 余额不足充值
     */
    public static void balancesIsNotEnough(final Context context, String dialogText) {
        // Top-up prompt: the right button opens the top-up screen with type 1, the left only
        // closes.
        View show_logout_dialog = View.inflate(context, R.layout.dialog_login, null);
        TextView dialog_login_title = (TextView) show_logout_dialog.findViewById(R.id.dialog_login_title);
        TextView dialog_login_leftButton = (TextView) show_logout_dialog.findViewById(R.id.dialog_login_leftButton);
        TextView dialog_login_rightButton = (TextView) show_logout_dialog.findViewById(R.id.dialog_login_rightButton);
        dialog_login_title.setText("提醒\n余额不足是否充值？");
        dialog_login_leftButton.setText("取消");
        dialog_login_rightButton.setText("充值");

        final AlertDialogUtils dialog = new AlertDialogUtils(show_logout_dialog).show();
        dialog.getDialog().setCancelable(false);
        dialog.getDialog().setCanceledOnTouchOutside(false);
        dialog.setLeftClickListener(R.id.dialog_login_leftButton, new AlertDialogUtils.BottomLeftClickListener() {
            @Override
            public void leftClick() {
                dialog.cancel();
            }
        });
        dialog.setRightClickLietener(R.id.dialog_login_rightButton, new AlertDialogUtils.ButtomRightClickListener() {
            @Override
            public void rightClick() {
                Intent intent = new Intent(context, ChongZhiNumActivity.class);
                intent.putExtra("type", 1);
                context.startActivity(intent);
            }
        });

    }

    /**
     * With isBao true, the card may only be unbound at a zero balance. card_id names the card to
     * the server. context must be a CardActivity, since a completed unbind refreshes it through
     * initDatas.
     */
    public static void isDeleteCard(final Context context, final boolean isBao, final String card_id) {

        View show_logout_dialog = View.inflate(context, R.layout.dialog_login, null);
        TextView dialog_login_title = (TextView) show_logout_dialog.findViewById(R.id.dialog_login_title);
        TextView dialog_login_leftButton = (TextView) show_logout_dialog.findViewById(R.id.dialog_login_leftButton);
        TextView dialog_login_rightButton = (TextView) show_logout_dialog.findViewById(R.id.dialog_login_rightButton);
        dialog_login_title.setText("是否确定删除银行卡？");
        dialog_login_leftButton.setText("取消");
        dialog_login_rightButton.setText("确定");

        final AlertDialogUtils dialog = new AlertDialogUtils(show_logout_dialog).show();
        dialog.getDialog().setCancelable(false);
        dialog.getDialog().setCanceledOnTouchOutside(false);
        dialog.setLeftClickListener(R.id.dialog_login_leftButton, new AlertDialogUtils.BottomLeftClickListener() {
            @Override
            public void leftClick() {
                dialog.cancel();
            }
        });
        dialog.setRightClickLietener(R.id.dialog_login_rightButton, new AlertDialogUtils.ButtomRightClickListener() {
            @Override
            public void rightClick() {
                // accountAmount is the string startLogin stored, so the check uses the balance
                // from the last login, not a fresh one. For example, stored "0.0" parses to 0 and
                // passes, while "12.5" with isBao true stops here with a toast.
                String currentAmount = SharedUtils.getString("accountAmount");
                float totalAmount = Float.valueOf(currentAmount);//账户总额
                Log.i("rex", "当前账户总额："+totalAmount);
                /*- 解保必须账户余额为0*/
                if (isBao && totalAmount > 0) {
                    ToastUtils.showShortToast("安全卡解绑失败：账户余额必须为0");
                } else {
                    // First unbinding step, sent with the user_id saved at login.
                    HttpRequestUtils httpRequestUtils = new HttpRequestUtils(HttpRequestUtils.unbundlinguCard1);
                    httpRequestUtils.putKeyValue("id", SharedUtils.getString("user_id")).
                            putKeyValue("card_id", card_id).
                            execute(new HttpRequestUtils.CallBackImpl() {
                                @Override
                                public void onResponse(String strData) {
                                    Log.i("rex", "unbundlinguCard1====" + strData);
                                    if (strData != null) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(strData);
                                            int error = jsonObject.getInt("error");
                                            // A positive error means the server accepted the
                                            // request. An empty ticket means the card is already
                                            // unbound and the list reloads. A non-empty ticket
                                            // must be confirmed with a code through unBindCode,
                                            // which passes it on to unbindCard2. A missing ticket
                                            // field throws JSONException and ends in the failure
                                            // toast.
                                            if (error > 0) {
                                                // 有ticket时需输入验证码再解绑
                                                String ticket = jsonObject.getString("ticket");
                                                if (TextUtils.isEmpty(ticket)) {
                                                    ToastUtils.showShortToast("解绑成功！");
                                                    ((CardActivity) context).initDatas();
                                                } else {
                                                    unBindCode(context, ticket, card_id);
                                                }

                                            } else {
                                                String msg = jsonObject.getString("msg");
                                                ToastUtils.showShortToast("解绑失败:" + msg);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            ToastUtils.showShortToast("解绑失败");
                                        }
                                    } else {
                                        ToastUtils.showShortToast("解绑失败");
                                    }
                                }

                                @Override
                                public void onFailure(Request request, IOException exception) {

                                }
                            });
                }

            }
        });

    }

    /**
     * Reuses the layout with the title hidden and the code field etCode shown in its place; the
     * ticket and card_id are only carried through to unbindCard2.
     */
    public static void unBindCode(final Context context, final String ticket, final String card_id) {
        View show_logout_dialog = View.inflate(context, R.layout.dialog_login, null);
        TextView dialog_login_title = (TextView) show_logout_dialog.findViewById(R.id.dialog_login_title);
        final EditText etCode = (EditText) show_logout_dialog.findViewById(R.id.etCode);
        TextView dialog_login_leftButton = (TextView) show_logout_dialog.findViewById(R.id.dialog_login_leftButton);
        TextView dialog_login_rightButton = (TextView) show_logout_dialog.findViewById(R.id.dialog_login_rightButton);
        dialog_login_title.setVisibility(View.GONE);
        etCode.setVisibility(View.VISIBLE);
        dialog_login_leftButton.setText("取消");
        dialog_login_rightButton.setText("解绑");

        final AlertDialogUtils dialog = new AlertDialogUtils(show_logout_dialog).show();
        dialog.getDialog().setCancelable(false);
        dialog.getDialog().setCanceledOnTouchOutside(false);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets this dialog window show the soft keyboard for
        // etCode.
        dialog.getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        WindowsManager.KeyBoard(etCode, "open");
        dialog.setLeftClickListener(R.id.dialog_login_leftButton, new AlertDialogUtils.BottomLeftClickListener() {
            @Override
            public void leftClick() {
                dialog.cancel();
            }
        });
        dialog.setRightClickLietener(R.id.dialog_login_rightButton, new AlertDialogUtils.ButtomRightClickListener() {
            @Override
            public void rightClick() {

                // A blank code keeps the dialog open with a toast. A non-empty one sends the
                // second step, which casts context to CardActivity.
                final String valid_code = etCode.getText().toString().trim();
                if (TextUtils.isEmpty(valid_code)) {
                    ToastUtils.showShortToast("验证码不能为空！");
                } else {
                    unbindCard2((CardActivity) context, ticket, card_id, valid_code);
                }
            }
        });

    }

    /**
     * 弹出软键盘
     *
     * @param mEditText：输入框
     */
    public static void showKeyboard(EditText mEditText) {
        // A null field is ignored. Both focusable flags are set before requestFocus so the field
        // can take focus in touch mode, and showSoftInput acts on the focused view.
        if (mEditText != null) {
            //设置可获得焦点
            mEditText.setFocusable(true);
            mEditText.setFocusableInTouchMode(true);
            //请求获得焦点
            mEditText.requestFocus();
            //调用系统输入法
            InputMethodManager inputManager = (InputMethodManager) mEditText
                    .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(mEditText, 0);
        }
    }

    /**
     * Second unbinding step: sends the ticket from isDeleteCard's response together with the
     * entered code.
     */
    private static void unbindCard2(final CardActivity context, String ticket, final String card_id, String valid_code) {
        HttpRequestUtils httpRequestUtils = new HttpRequestUtils(HttpRequestUtils.unbundlinguCard2);
        httpRequestUtils.putKeyValue("id", SharedUtils.getString("user_id")).
                putKeyValue("card_id", card_id).
                putKeyValue("ticket", ticket).//此字段在第一次解绑success获取到ticket
                        putKeyValue("valid_code", valid_code).
                        execute(new HttpRequestUtils.CallBackImpl() {
                            @Override
                            public void onResponse(String strData) {
                                Log.i("rex", "unbundlinguCard2====" + strData);

                                // The body must contain the success word before it is parsed.
                                // error > 0 is then read as success and the card list reloads; any
                                // other body gets a failure toast.
                                if (strData != null && strData.contains("成功")) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(strData);
                                        int error = jsonObject.getInt("error");
                                        if (error > 0) {
                                            ToastUtils.showShortToast("解绑成功！");
                                            context.initDatas();
                                        } else {
                                            String msg = jsonObject.getString("msg");
                                            ToastUtils.showShortToast("解绑失败:" + msg);
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        ToastUtils.showShortToast("解绑失败");
                                    }
                                } else {
                                    ToastUtils.showShortToast("解绑失败");
                                }
                            }

                            @Override
                            public void onFailure(Request request, IOException exception) {

                            }
                        });
    }


    /**
     * Single-button notice: confirming closes the calling activity as well as the dialog.
     */
    public static void showIsNotBig(final Activity activity) {
        View show_logout_dialog = View.inflate(activity, R.layout.dialog_login, null);
        TextView dialog_login_title = (TextView) show_logout_dialog.findViewById(R.id.dialog_login_title);
        TextView dialog_login_leftButton = (TextView) show_logout_dialog.findViewById(R.id.dialog_login_leftButton);
        TextView dialog_login_rightButton = (TextView) show_logout_dialog.findViewById(R.id.dialog_login_rightButton);
        dialog_login_title.setText("消息\n很遗憾，立即签约大客户，\n尊享18%年化收益");
        dialog_login_leftButton.setText("确定");
        // With the right button hidden and cancelling blocked below, the left button is the only
        // way to dismiss the notice.
        dialog_login_rightButton.setVisibility(View.GONE);

        final AlertDialogUtils dialog = new AlertDialogUtils(show_logout_dialog).show();
        dialog.getDialog().setCancelable(false);
        dialog.getDialog().setCanceledOnTouchOutside(false);
        dialog.setLeftClickListener(R.id.dialog_login_leftButton, new AlertDialogUtils.BottomLeftClickListener() {
            @Override
            public void leftClick() {
                activity.finish();
                dialog.cancel();
            }
        });

    }
}
