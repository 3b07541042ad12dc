/*
 * Robolectric tests that drive the app's screens through logging in, registering, opening the
 * payment account, resetting and changing the password, and the ways a session ends. Each test
 * builds its activities directly and clicks their views. It then polls with waitFor until a toast,
 * a finishing screen or a view state shows the backend's answer. The backend state is read for SMS
 * codes and changed, always under a lock on it, to stand for another device or a changed password.
 * The helpers at the end wrap the shared steps: typing, clicking and collecting the toast,
 * requesting an SMS code, trying a login and waiting for the login dialog.
 */
package com.obbelix.p2pyichang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.obbelix.p2pyichang.activity.login.LoginActivity;
import com.obbelix.p2pyichang.activity.login.RegistActivity;
import com.obbelix.p2pyichang.activity.login.ReplacePasswordActivity;
import com.obbelix.p2pyichang.activity.login.ResetPassword2Activity;
import com.obbelix.p2pyichang.activity.login.ResetPasswordActivity;
import com.obbelix.p2pyichang.activity.my_account.SafeActivity;
import com.obbelix.p2pyichang.activity.version2_add.PayCodeSettingActivity;
import com.obbelix.p2pyichang.receiver.TencentPushReceiver;
import com.obbelix.p2pyichang.utils.SharedUtils;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.Backend;
import stub.backend.State;

/** J8 log in, J9 register / open the payment account, J10 reset password, J11 change password, J38 session expiry. */
@RunWith(RobolectricTestRunner.class)
public class AccountAccessTest extends AppTestBase {

    private static final String NEW_PHONE = "13900000009";

    // ------------------------------------------------------------------ jobs

    @Test
    public void j8_logInFromAccountTabShowsTheUser() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = controller.get();
        main.findViewById(R.id.rb_accont_new).performClick();
        // The tab click posts work to the main looper; idling runs it before the dialog's
        // visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.flDialog).getVisibility());

        main.findViewById(R.id.dialog_login_leftButton).performClick();
        // The main screen is paused and stopped while the login screen is in front, then restarted
        // and resumed. This takes it through the same lifecycle as a user coming back to it.
        controller.pause().stop();
        LoginActivity login = next(LoginActivity.class);
        assertEquals("登录成功", tryLogIn(login, "13800000001", "abc123"));
        controller.restart().resume();

        waitFor(new Condition() {
            @Override
            public boolean holds() {
                // The phone appears masked: its first four digits, four asterisks, then its last
                // three digits.
                return shownText(main.findViewById(R.id.fl_content)).contains("1380****001");
            }
        });
        assertEquals(View.GONE, main.findViewById(R.id.flDialog).getVisibility());
        assertEquals("13800000001", SharedUtils.getString("telPhone"));
    }

    @Test
    public void j9_registerFromLoginThenGoesOnToOpenThePaymentAccount() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_registBtn).performClick();
        final RegistActivity regist = next(RegistActivity.class);
        String code = sendSms(regist, R.id.regist_phone, R.id.regist_sendSms, NEW_PHONE);
        setText(regist, R.id.regist_checkCode, code);
        setText(regist, R.id.regist_password, "abc1234");
        setText(regist, R.id.regist_password2, "abc1234");
        regist.findViewById(R.id.regist_commit).performClick();

        // Registration success shows as the pager moving to its second page, index 1, which holds
        // the payment-account form.
        final ViewPager pager = (ViewPager) regist.findViewById(R.id.regist_custom_viewPager);
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return pager.getCurrentItem() == 1;
            }
        });
        assertTrue(shownText(regist.getWindow().getDecorView()).contains("开通新浪支付存钱罐"));
        // Registration also leaves the user logged in.
        assertTrue(SharedUtils.getBoolean("is_login", false));
    }

    @Test
    public void j9_openPaymentAccountFromAccountTab() {
        logIn("13800000003", "abc123");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_accont_new).performClick();
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                // The view may be null until the account fragment's layout exists, hence the
                // guard.
                View openUser = main.findViewById(R.id.llOpenUserFalse);
                return openUser != null && openUser.getVisibility() == View.VISIBLE;
            }
        });
        main.findViewById(R.id.tvOpenUser).performClick();
        final RegistActivity regist = next(RegistActivity.class);
        // Opened from the account tab, registration starts directly on the second page.
        assertEquals(1, ((ViewPager) regist.findViewById(R.id.regist_custom_viewPager)).getCurrentItem());
        setText(regist, R.id.regist_real_name, "王五");
        setText(regist, R.id.regist_id_card, "42050019900101123X");
        regist.findViewById(R.id.regist_open_user).performClick();
        waitFor(finishing(regist));

        // The flag is removed before logging in again, so a true value afterwards can only have
        // come from this login's answer.
        SharedUtils.remove("isIpsActive");
        assertEquals("登录成功", tryLogIn("13800000003", "abc123"));
        assertTrue(SharedUtils.getBoolean("isIpsActive", false));
    }

    @Test
    public void j10_resetForgottenPasswordFromLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_rePassword).performClick();
        final ResetPasswordActivity reset = next(ResetPasswordActivity.class);
        String code = sendSms(reset, R.id.reset_user, R.id.reset_sendSms, "13800000002");
        setText(reset, R.id.reset_checkCode, code);
        reset.findViewById(R.id.reset_ok).performClick();

        final ResetPassword2Activity reset2 = next(ResetPassword2Activity.class);
        setText(reset2, R.id.reset_psd1, "new2468");
        setText(reset2, R.id.reset_psd2, "new2468");
        reset2.findViewById(R.id.reset_ok).performClick();
        waitFor(finishing(reset2));
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // Robolectric doesn't pass the second screen's result back by itself. It is handed over
        // here with the result code that the second screen set, and the first screen must then
        // finish.
        shadowOf(reset).receiveResult(new Intent(reset, ResetPassword2Activity.class), shadowOf(reset2).getResultCode(), null);
        assertTrue(reset.isFinishing());

        // The old password is refused and the new one accepted, which shows that the backend
        // stored the change.
        assertEquals("密码错误", tryLogIn("13800000002", "abc123"));
        assertEquals("登录成功", tryLogIn("13800000002", "new2468"));
    }

    @Test
    public void j11_changePasswordFromSecurityScreen() {
        logIn("13800000001", "abc123");
        SafeActivity safe = Robolectric.buildActivity(SafeActivity.class).setup().get();
        safe.findViewById(R.id.safe_replace_password).performClick();
        final ReplacePasswordActivity replace = next(ReplacePasswordActivity.class);
        setText(replace, R.id.repsd_psd1, "abc123");
        setText(replace, R.id.repsd_psd2, "xyz789");
        replace.findViewById(R.id.repsd_ok).performClick();
        waitFor(finishing(replace));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        assertEquals("密码错误", tryLogIn("13800000001", "abc123"));
        assertEquals("登录成功", tryLogIn("13800000001", "xyz789"));
    }

    @Test
    public void j38_callAfterLoginOnAnotherDeviceShowsLoggedInElsewhere() {
        logIn("13800000001", "abc123");
        // Changing the stored device id makes the session this test holds belong to another
        // device.
        otherDeviceLogsIn("13800000001");
        // Creating the screen is enough; the call it makes on start is answered with the
        // other-device refusal.
        Robolectric.buildActivity(SafeActivity.class).setup();

        Dialog dialog = waitForLoginDialog();
        assertTrue(shownText(dialog.getWindow().getDecorView()).contains("您的账号已在其他设备上登录"));
        // The right button logs in again, and the dialog must be closed once the re-login toast
        // appears.
        dialog.findViewById(R.id.dialog_login_rightButton).performClick();
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return "重新登陆成功！".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(dialog.isShowing());
    }

    @Test
    public void j38_pushedLoggedOutMessageShowsTheDialog() {
        logIn("13800000001", "abc123");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // A push intent whose custom content carries type -99 and a message; the receiver is
        // called directly with the application context.
        Intent push = new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE");
        push.putExtra("custom_content", "{\"type\":-99,\"msg\":\"您的账号在另一台手机登录\"}");
        new TencentPushReceiver().onReceive(RuntimeEnvironment.getApplication(), push);
        // Two started intents for the main screen are expected, and each is delivered to the
        // running controller as a new intent.
        controller.newIntent(nextStarted(MainActivity.class));
        controller.newIntent(nextStarted(MainActivity.class));

        Dialog dialog = waitForLoginDialog();
        assertTrue(shownText(dialog.getWindow().getDecorView()).contains("您的账号在另一台手机登录"));
        // The left button closes the dialog and leaves the user logged out.
        dialog.findViewById(R.id.dialog_login_leftButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(SharedUtils.getBoolean("is_login", false));
    }

    @Test
    public void j38_sessionOlderThanHalfAnHourLogsInAgainAndIsRefusedAfterAPasswordChangeElsewhere() {
        logIn("13800000001", "abc123");
        // Changed under the lock that every test takes around backend state.
        synchronized (backend.state()) {
            backend.state().userByMobile("13800000001").password = "changed1";
        }
        // The saved login time is set 31 minutes back, past half an hour. Opening the account tab
        // then logs in again with the saved password, which the backend now refuses.
        SharedUtils.setString("previousLoginTime", (System.currentTimeMillis() - 31 * 60 * 1000) + "");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_accont_new).performClick();
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return main.findViewById(R.id.flDialog).getVisibility() == View.VISIBLE;
            }
        });
        assertTrue(shownText(main.findViewById(R.id.fl_content)).contains("请登录"));
    }

    @Test
    public void j38_reLoginWhileTheServerIsDownShowsLoggedOut() {
        logIn("13800000001", "abc123");
        SharedUtils.setString("previousLoginTime", (System.currentTimeMillis() - 31 * 60 * 1000) + "");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The port is kept so that the backend can be restarted at the same address.
        int port = backend.port();
        backend.stop();
        try {
            main.findViewById(R.id.rb_accont_new).performClick();
            waitFor(new Condition() {
                @Override
                public boolean holds() {
                    return main.findViewById(R.id.flDialog).getVisibility() == View.VISIBLE;
                }
            });
        } finally {
            // Restarted in finally, so a failed wait still leaves a running backend; the new
            // instance replaces the shared field.
            backend = Backend.start(port);
        }
        assertTrue(shownText(main.findViewById(R.id.fl_content)).contains("请登录"));
    }

    @Test
    public void j38_payPasswordCallAfterLoginElsewhereShowsTheDialog() {
        logIn("13800000001", "abc123");
        otherDeviceLogsIn("13800000001");
        PayCodeSettingActivity pay = Robolectric.buildActivity(PayCodeSettingActivity.class).setup().get();
        // The change row's call meets the same refusal and shows the same dialog.
        pay.findViewById(R.id.llChange).performClick();
        Dialog dialog = waitForLoginDialog();
        assertTrue(shownText(dialog.getWindow().getDecorView()).contains("您的账号已在其他设备上登录"));
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Four refusals in order: an empty phone, an empty password, a wrong password and an
        // unregistered phone. None of them may leave the user logged in.
        assertEquals("账号不能为空!", tryLogIn(login, "", ""));
        assertEquals("密码不能为空", tryLogIn(login, "13800000001", ""));
        assertEquals("密码错误", tryLogIn(login, "13800000001", "abc124"));
        assertEquals("该手机号未注册", tryLogIn(login, NEW_PHONE, "abc123"));
        assertFalse(SharedUtils.getBoolean("is_login", false));
    }

    @Test
    public void loginCancelIconClearsThePhone() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView phone = (TextView) login.findViewById(R.id.login_user);
        phone.setText("13800000001");
        login.findViewById(R.id.login_cancle).performClick();
        assertEquals("", phone.getText().toString());
    }

    @Test
    public void registerAndResetRefuseAMissingOrWrongSmsCodeAndAUsedPhone() {
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        setText(regist, R.id.regist_phone, NEW_PHONE);
        setText(regist, R.id.regist_password, "abc1234");
        setText(regist, R.id.regist_password2, "abc1234");
        // Committing before any code has been requested is refused on the screen itself.
        assertEquals("请先获取最新的验证码", commit(regist, R.id.regist_commit));
        String code = sendSms(regist, R.id.regist_phone, R.id.regist_sendSms, NEW_PHONE);
        assertEquals("验证码不能为空", commit(regist, R.id.regist_commit));
        // A code one digit off the sent code is refused by the backend.
        setText(regist, R.id.regist_checkCode, otherCode(code));
        assertEquals("验证码错误", commit(regist, R.id.regist_commit));

        // A countdown blocks the send button after each code; time is advanced before another code
        // is requested.
        waitOutSmsCountdown();
        regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        code = sendSms(regist, R.id.regist_phone, R.id.regist_sendSms, "13800000001");
        setText(regist, R.id.regist_checkCode, code);
        setText(regist, R.id.regist_password, "abc1234");
        setText(regist, R.id.regist_password2, "abc1234");
        // A phone that is already registered still receives a code, but the registration is
        // refused.
        assertEquals("该手机号已注册", commit(regist, R.id.regist_commit));

        waitOutSmsCountdown();

        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        setText(reset, R.id.reset_user, "13800000002");
        reset.findViewById(R.id.reset_ok).performClick();
        assertEquals("请先获取最新的验证码", ShadowToast.getTextOfLatestToast());
        code = sendSms(reset, R.id.reset_user, R.id.reset_sendSms, "13800000002");
        setText(reset, R.id.reset_checkCode, otherCode(code));
        reset.findViewById(R.id.reset_ok).performClick();
        // The wrong code isn't caught on the first reset screen. That screen moves on, and the
        // refusal comes from the second screen's commit.
        ResetPassword2Activity reset2 = next(ResetPassword2Activity.class);
        setText(reset2, R.id.reset_psd1, "new2468");
        setText(reset2, R.id.reset_psd2, "new2468");
        assertEquals("验证码错误", commit(reset2, R.id.reset_ok));
        // The password is unchanged after the refused reset.
        assertEquals("登录成功", tryLogIn("13800000002", "abc123"));
    }

    @Test
    public void changePasswordChecksTheNewPasswordRulesAndTheOldPassword() {
        logIn("13800000001", "abc123");
        ReplacePasswordActivity replace = Robolectric.buildActivity(ReplacePasswordActivity.class).setup().get();
        setText(replace, R.id.repsd_psd1, "abc123");
        setText(replace, R.id.repsd_psd2, "abcdefg");
        // A password of letters only breaks the rule that needs both digits and letters.
        assertEquals("新密码至少包含数字和字母", commit(replace, R.id.repsd_ok));
        setText(replace, R.id.repsd_psd2, "ab12");
        // Four characters break the length rule of 6 to 16.
        assertEquals("密码长度6-16位", commit(replace, R.id.repsd_ok));
        setText(replace, R.id.repsd_psd1, "abc124");
        setText(replace, R.id.repsd_psd2, "xyz789");
        // With a valid new password, a wrong old password is refused and the screen stays open.
        assertEquals("原密码错误", commit(replace, R.id.repsd_ok));
        assertFalse(replace.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    /** Another 6-digit code. */
    private static String otherCode(String code) {
        // Keeps the first five characters and adds one, modulo 10, to the sixth: "483917" becomes
        // "483918" and "483919" becomes "483910". The code must have at least six characters and a
        // digit at index 5.
        return code.substring(0, 5) + (char) ('0' + (code.charAt(5) - '0' + 1) % 10);
    }

    private static void waitOutSmsCountdown() {
        // Advances the main looper's clock by 61 seconds and runs every task that falls due in
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS);
    }

    private static void setText(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Clicks and returns the next toast (a local check's at once, a server answer's when it comes). */
    private static String commit(Activity activity, int button) {
        // Reset first, so a toast from an earlier step is never taken as this click's answer.
        ShadowToast.reset();
        activity.findViewById(button).performClick();
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        return ShadowToast.getTextOfLatestToast();
    }

    /** Types the phone, asks for the code, and returns the code the stand-in sent to it. */
    private static String sendSms(Activity activity, int phoneField, int sendButton, String phone) {
        setText(activity, phoneField, phone);
        assertEquals("发送成功!", commit(activity, sendButton));
        // Read from the backend state for that phone.
        return backend.state().smsCode(phone);
    }

    private static String tryLogIn(String phone, String password) {
        return tryLogIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), phone, password);
    }

    /** Logs in on the login screen: "登录成功" when it closes, else the toast it shows. */
    private static String tryLogIn(final LoginActivity login, String phone, String password) {
        ShadowToast.reset();
        setText(login, R.id.login_user, phone);
        setText(login, R.id.login_password, password);
        login.findViewById(R.id.login_loginBtn).performClick();
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                // Either outcome ends the wait; finishing is checked first, so a closed screen
                // counts as success even if a toast was also shown.
                return login.isFinishing() || ShadowToast.getTextOfLatestToast() != null;
            }
        });
        return login.isFinishing() ? "登录成功" : ShadowToast.getTextOfLatestToast();
    }

    /** What the stand-in does when the same user logs in on another phone. */
    private static void otherDeviceLogsIn(String phone) {
        State state = backend.state();
        synchronized (state) {
            // Only the device id changes; the password stays, so later logins with it still work.
            state.userByMobile(phone).deviceId = "another-device";
        }
    }

    private static Intent nextStarted(Class<? extends Activity> type) {
        // Takes and removes the next unread started intent; when nothing was started it is null
        // and the next line fails.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The shown "log in" dialog (dialog_login), the one StatusCheckLoginUtils.showUnLoginDialog fills. */
    private static Dialog waitForLoginDialog() {
        // A one-element array, so the anonymous condition can hand back the dialog it found.
        final Dialog[] dialog = new Dialog[1];
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                dialog[0] = ShadowDialog.getLatestDialog();
                // Requiring the title view limits the match to the login dialog layout and skips
                // other dialogs.
                return dialog[0] != null && dialog[0].isShowing()
                        && dialog[0].findViewById(R.id.dialog_login_title) != null;
            }
        });
        return dialog[0];
    }
}
