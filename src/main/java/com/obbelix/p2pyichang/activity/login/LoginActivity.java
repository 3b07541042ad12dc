/*
 * Shows the login screen: it collects a phone number and a password and hands them to
 * StatusCheckLoginUtils.startLogin. On success it decides where to go next and then closes itself.
 * The only state that steers that choice is two boolean extras, isGoToMain and isGoToSinaBox, read
 * in onCreate. The static startActivity helper sets neither extra. onCreate must run before
 * initView, because initView attaches listeners to the views that onCreate looks up. The reset and
 * registration screens open separately, and this screen does not wait for a result from them.
 */
package com.obbelix.p2pyichang.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbelix.p2pyichang.MainActivity;
import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.activity.my_account.SinaMoneyBoxActivity;
import com.obbelix.p2pyichang.base.BaseActivity;
import com.obbelix.p2pyichang.manager.WindowsManager;
import com.obbelix.p2pyichang.utils.SharedUtils;
import com.obbelix.p2pyichang.utils.StatusCheckLoginUtils;
import com.obbelix.p2pyichang.utils.ToastUtils;
import com.obbelix.p2pyichang.view.CNMEditText;

public class LoginActivity extends BaseActivity implements View.OnClickListener {


    private CNMEditText user;
    private EditText password;
    private TextView loginBton;
    private TextView rePassword;
    private TextView registBtn;
    private ImageView cancle;
    /**
     * Read from the launching intent with a default of false; when true, a successful login also
     * opens MainActivity.
     */
    private boolean isGoToMain;
    /**
     * Read from the launching intent with a default of false; when true, a successful login goes
     * to SinaMoneyBoxActivity, or to registration page 1 if the wallet is not active.
     */
    private boolean isGoToSinaBox;


    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_login);
        user = (CNMEditText) findViewById(R.id.login_user);
        user.requestFocus();
        // Focus is requested first so the keyboard opens on the account field.
        WindowsManager.KeyBoard(user, "open");
        password = (EditText) findViewById(R.id.login_password);
        loginBton = (TextView) findViewById(R.id.login_loginBtn);
        rePassword = (TextView) findViewById(R.id.login_rePassword);
        registBtn = (TextView) findViewById(R.id.login_registBtn);
        cancle = (ImageView) findViewById(R.id.login_cancle);
        isGoToMain = getIntent().getBooleanExtra("isGoToMain", false);
        isGoToSinaBox = getIntent().getBooleanExtra("isGoToSinaBox",false);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard that onCreate opened; the null check guards against the field not yet
        // being assigned.
        if (user != null) {
            WindowsManager.HideKeyboard(user);
        }
    }

    @Override
    protected void initView() {
        setTitleName("登录");
        loginBton.setOnClickListener(this);
        rePassword.setOnClickListener(this);
        registBtn.setOnClickListener(this);
        cancle.setOnClickListener(this);
        // Makes the account field insert spaces into the phone number as it is typed; login
        // removes every space again before sending.
        user.phoneNumAddSpace(user);
    }


    @Override
    protected void initData() {


    }


    private void login() {//登录
        if (TextUtils.isEmpty(user.getText())) {
            ToastUtils.showShortToast("账号不能为空!");
            return;
        }
        if (TextUtils.isEmpty(password.getText())) {
            ToastUtils.showShortToast("密码不能为空");
            return;
        }


        // Spaces are stripped from the account, so "123 4567 8901" is sent as "12345678901"; the
        // password is sent as typed.
        StatusCheckLoginUtils.startLogin(user.getText().toString().replaceAll(" ", ""), password.getText().toString(), new StatusCheckLoginUtils.LoginImplCallBack() {
            @Override
            public void success(String savePassword) {

                // The two flags are checked independently, so when both are set, two screens are
                // started before this one finishes.
                if (isGoToMain) {
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                }
                if (isGoToSinaBox) {
                    // isIpsActive comes from shared preferences and defaults to false, so an
                    // unknown state is treated as not opened.
                    if (SharedUtils.getBoolean("isIpsActive",false)) {
                        startActivity(new Intent(LoginActivity.this, SinaMoneyBoxActivity.class));
                    } else {
                        ToastUtils.showShortToast("请先开通新浪存钱罐");
                        Intent to_regist = new Intent(LoginActivity.this, RegistActivity.class);
                        // Page 1 makes RegistActivity jump straight to its second pager page under
                        // the wallet title.
                        to_regist.putExtra("page", 1);
                        startActivity(to_regist);
                    }
                }
                // The screen finishes after every successful login, whichever targets were
                // started.
                finish();
            }

            @Override
            public void failure(String msg) {
                ToastUtils.showShortToast(msg);
            }
        });

    }

    private void rePassword() {//重置密码
        startActivity(new Intent(this, ResetPasswordActivity.class));
    }


    private void regist() {//注册账号
        startActivity(new Intent(this, RegistActivity.class));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_loginBtn:
                login();
                break;
            case R.id.login_rePassword:
                rePassword();
                break;
            case R.id.login_cancle:
                // Clears only the account field; the password stays as typed.
                user.setText("");
                break;
            case R.id.login_registBtn:
                regist();
            default:

        }
    }


    /**
     * 上層view如果要求登录
     *
     * @param activity
     */
    public static void startActivity(Activity activity, boolean isClearTask) {

        // This intent carries neither flag extra, so after login the screen simply closes and
        // returns to the caller.
        Intent login = new Intent(activity, LoginActivity.class);
        // With isClearTask, an existing LoginActivity in the task is brought forward and the
        // activities above it are cleared.
        if (isClearTask)
            login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(login);
    }





}
