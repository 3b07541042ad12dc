/*
 * Robolectric tests of the account tab and the money screens it opens: balances, recharge and
 * withdrawal through the payment web page, the pay password, bank cards, fund records, pending
 * returns, investments and coupons. Most tests start from accountTab, which logs a fixture user in
 * and waits for the tab's figures. They then follow each click with next or nextController to the
 * opened screen and poll its views or the latest toast. Expected figures and SMS codes are read
 * from the backend state. That state is also changed under its lock to create cases such as a zero
 * balance or a missing user. Gestures, web-page callbacks and list checks go through the helpers
 * at the end.
 */
package com.obbelix.p2pyichang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbelix.p2pyichang.activity.login.RegistActivity;
import com.obbelix.p2pyichang.activity.more.SettingActivity;
import com.obbelix.p2pyichang.activity.my_account.AddCardActivity;
import com.obbelix.p2pyichang.activity.my_account.BankListActivity;
import com.obbelix.p2pyichang.activity.my_account.CardActivity;
import com.obbelix.p2pyichang.activity.my_account.ChongZhiNumActivity;
import com.obbelix.p2pyichang.activity.my_account.MyAssetsMarkActivity;
import com.obbelix.p2pyichang.activity.my_account.MyDealActivity;
import com.obbelix.p2pyichang.activity.my_account.MyRenQiZhiActivity;
import com.obbelix.p2pyichang.activity.my_account.MyYouHuiActivity;
import com.obbelix.p2pyichang.activity.my_account.ShouYiJiluActivity;
import com.obbelix.p2pyichang.activity.my_account.SinaMoneyBoxActivity;
import com.obbelix.p2pyichang.activity.my_account.ZhaiQuanXieYiActivity;
import com.obbelix.p2pyichang.activity.version2_add.PayCodeSettingActivity;
import com.obbelix.p2pyichang.activity.version2_add.WebStatusActivity;
import com.obbelix.p2pyichang.activity.web_view.WebViewActivity;
import com.obbelix.p2pyichang.controller.TimerController;
import com.obbelix.p2pyichang.utils.SharedUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import stub.backend.Backend;
import stub.backend.State;

/** J12 account overview … J21 coupons: the account tab and the money screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class AccountMoneyTest extends AppTestBase {

    /**
     * Fixture users: FULL has a payment account, cards and many records; VIP has two cards and
     * money; NO_ACCOUNT has no payment account; NEWCOMER has one card and a single ledger row.
     */
    private static final String FULL = "13800000001";
    private static final String VIP = "13800000002";
    private static final String NO_ACCOUNT = "13800000003";
    private static final String NEWCOMER = "13800000004";

    // ------------------------------------------------------------------ J12 account overview

    @Test
    public void accountTabShowsFiguresHidesThemAndEachRowOpensItsScreen() {
        MainActivity main = accountTab(FULL);
        // mFragment is the fragment now shown in the tab; its view holds the figures.
        String shown = shownText(main.mFragment.getView());
        assertTrue(shown, shown.contains("1380****001"));
        assertTrue(shown, shown.contains(yuan(user(FULL).availableBalance)));
        assertEquals("2", text(main, R.id.tvYouHuiQuanNum));
        assertFalse(main.findViewById(R.id.llOpenUserFalse).isShown());

        // The checkbox switches between "****" and the formatted balance, so two clicks restore
        // it.
        main.findViewById(R.id.cbIsHideMoney).performClick();
        assertEquals("****", text(main, R.id.tvMoney));
        main.findViewById(R.id.cbIsHideMoney).performClick();
        assertEquals(yuan(user(FULL).availableBalance), text(main, R.id.tvMoney));

        // rows and screens are parallel arrays: rows[i] must open screens[i], so both must keep
        // the same order and length. Recharge and withdrawal share one amount screen, and the two
        // pending rows share one returns screen.
        int[] rows = {R.id.llChongZhi, R.id.llTiXian, R.id.llSinaMoneyBoxGoIn, R.id.llDaiShouBenJin,
                R.id.llDaiShouTouZi, R.id.llWdjy, R.id.llZjjj, R.id.llWdrqz, R.id.llWdyhq, R.id.ivSetting};
        Class<?>[] screens = {ChongZhiNumActivity.class, ChongZhiNumActivity.class, SinaMoneyBoxActivity.class,
                ShouYiJiluActivity.class, ShouYiJiluActivity.class, MyDealActivity.class, MyAssetsMarkActivity.class,
                MyRenQiZhiActivity.class, MyYouHuiActivity.class, SettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            // accountTab cleared the earlier starts, so the next started intent belongs to this
            // click.
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void accountTabLoggedOutAndWithoutPaymentAccount() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_accont_new).performClick();
        idle();
        // Logged out, the phone label shows the login prompt and the login layer is visible.
        assertEquals("请登录", text(main, R.id.tvPhone));
        assertTrue(main.findViewById(R.id.flDialog).isShown());

        main = accountTab(NO_ACCOUNT);
        assertFalse(main.findViewById(R.id.flDialog).isShown());
        assertTrue(main.findViewById(R.id.llOpenUserFalse).isShown());
        main.findViewById(R.id.tvOpenUser).performClick();
        assertEquals(RegistActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Without a payment account, the records row shows a toast and also starts the
        // registration screen.
        main.findViewById(R.id.llZjjj).performClick();
        assertEquals("请先开户!", ShadowToast.getTextOfLatestToast());
        assertEquals(RegistActivity.class.getName(), nextStarted().getComponent().getClassName());
        main.findViewById(R.id.llChongZhi).performClick();
        // Recharge shows a dialog asking the user to open the custodian account.
        assertTrue(shownText(dialogView()).contains("请开通第三方资金托管账号新浪支付存钱罐"));
    }

    @Test
    public void accountTabPullsAgainAfterARefreshThatBroughtNoFigures() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_accont_new).performClick();
        idle();
        // A pull while logged out must end with the refresh ball hidden.
        pullDown(main);
        assertEquals(View.GONE, main.findViewById(R.id.ballView2).getVisibility());

        main = accountTab(FULL);
        final View ball = main.findViewById(R.id.ballView2);
        String password = user(FULL).password;
        // The password is saved first so it can be restored; with it changed, the refresh can't
        // bring back the user's figures.
        synchronized (backend.state()) {
            user(FULL).password = "changed1";
        }
        pullDown(main);
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                // Only the hidden ball is awaited, because a refresh that brought nothing changes
                // no figure.
                return ball.getVisibility() == View.GONE;
            }
        });
        synchronized (backend.state()) {
            user(FULL).password = password;
            user(FULL).availableBalance = 1234.5;
        }
        pullDown(main);
        // With the password restored and a new balance, the next pull must show 1234.5 as
        // "1,234.50", so the tab does pull again after the empty refresh.
        waitText(main, R.id.tvMoney, yuan(1234.5));
    }

    // ------------------------------------------------------------------ J13 money box

    @Test
    public void moneyBoxShowsItsFiguresAndTheCentrePageOpens() {
        MainActivity main = accountTab(FULL);
        main.findViewById(R.id.llSinaMoneyBoxGoIn).performClick();
        final SinaMoneyBoxActivity box = next(SinaMoneyBoxActivity.class);
        // tv2 is awaited because it fills from the server answer; the other views are read only
        // after it.
        waitText(box, R.id.tv2, yuan(user(FULL).availableBalance));
        assertEquals("1", text(box, R.id.tv1Left));
        assertEquals("62", text(box, R.id.tv1Right));
        assertEquals("1.62", text(box, R.id.tv5));
        // tv4 shows yesterday's date, State.DAY before now, formatted as year-month-day.
        assertEquals(State.format(System.currentTimeMillis() - State.DAY, "yyyy-MM-dd"), text(box, R.id.tv4));

        main.findViewById(R.id.ivSetting).performClick();
        next(SettingActivity.class).findViewById(R.id.llSinaMoneyBox).performClick();
        WebViewActivity page = next(WebViewActivity.class);
        assertEquals("新浪存钱罐", text(page, R.id.tvBackTitle));
        assertTrue(loadedUrl(page).endsWith("/sina/center?id=10001"));
    }

    // ------------------------------------------------------------------ J14 recharge, J15 withdraw

    @Test
    public void rechargeGoesThroughThePaymentPageToTheResult() {
        MainActivity main = accountTab(FULL);
        main.findViewById(R.id.llChongZhi).performClick();
        ChongZhiNumActivity amount = next(ChongZhiNumActivity.class);
        assertEquals("充值", text(amount, R.id.tvBackTitle));
        ((EditText) amount.findViewById(R.id.etInfo)).setText("100");
        amount.findViewById(R.id.tvCommit).performClick();

        WebViewActivity page = next(WebViewActivity.class);
        // The amount screen finishes as the payment page opens.
        assertTrue(amount.isFinishing());
        assertEquals("充值", text(page, R.id.tvBackTitle));
        // The page is loaded from data rather than a URL, and that data must refer to the recharge
        // path.
        assertTrue(shadowOf(webView(page)).getLastLoadDataWithBaseURL().data.contains("/pay/recharge"));
        State.PayOrder order = lastOrder();
        assertEquals(100, order.amount, 0);

        // The callback data is key=value pairs joined by "|". Here type=2 is a recharge, and time
        // 20170101120000 must appear on the result screen as "2017-01-01 12:00:00".
        pageCallsBack(page, "type=2|out_trade_no=" + order.serialNo + "|amount=100.00|time=20170101120000");
        WebStatusActivity result = next(WebStatusActivity.class);
        waitText(result, R.id.tvStatus, "充值成功");
        assertEquals("￥100.00", text(result, R.id.tv11));
        assertEquals("建设银行", text(result, R.id.tv22));
        assertEquals(order.serialNo, text(result, R.id.tv33));
        assertEquals("2017-01-01 12:00:00", text(result, R.id.tv44));
    }

    @Test
    public void rechargeAmountMustBeGivenAndAtLeastOneYuan() {
        accountTab(FULL).findViewById(R.id.llChongZhi).performClick();
        ChongZhiNumActivity amount = next(ChongZhiNumActivity.class);
        amount.findViewById(R.id.tvCommit).performClick();
        assertEquals("输入不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) amount.findViewById(R.id.etInfo)).setText("0.5");
        amount.findViewById(R.id.tvCommit).performClick();
        assertEquals("最低充值金额1元", ShadowToast.getTextOfLatestToast());
        // Idling runs any posted work before the checks that the screen stayed open and that no
        // order reached the backend.
        idle();
        assertFalse(amount.isFinishing());
        assertNull(lastOrder());
    }

    @Test
    public void rechargeAmountMustBeANumberOfWholeYuan() {
        accountTab(FULL).findViewById(R.id.llChongZhi).performClick();
        ChongZhiNumActivity amount = next(ChongZhiNumActivity.class);
        ((EditText) amount.findViewById(R.id.etInfo)).setText(".");
        // A lone "." is not a number, and "12.75" is a number but not a whole yuan.
        amount.findViewById(R.id.tvCommit).performClick();
        assertEquals("请输入正确的金额！", ShadowToast.getTextOfLatestToast());
        ((EditText) amount.findViewById(R.id.etInfo)).setText("12.75");
        amount.findViewById(R.id.tvCommit).performClick();
        assertEquals("充值金额须为整数！", ShadowToast.getTextOfLatestToast());
        idle();
        assertFalse(amount.isFinishing());
        assertNull(lastOrder());
    }

    @Test
    public void withdrawGoesThroughThePaymentPageToTheResult() {
        MainActivity main = accountTab(FULL);
        main.findViewById(R.id.llTiXian).performClick();
        ChongZhiNumActivity amount = next(ChongZhiNumActivity.class);
        assertEquals("提现", text(amount, R.id.tvBackTitle));
        // The maximum is the formatted balance; tvSetMax fills the field with State.money of the
        // balance, a different formatter.
        assertEquals(yuan(user(FULL).availableBalance), text(amount, R.id.tvMaxNum));
        amount.findViewById(R.id.tvSetMax).performClick();
        assertEquals(State.money(user(FULL).availableBalance), text(amount, R.id.etInfo2));
        ((EditText) amount.findViewById(R.id.etInfo2)).setText("100.5");
        // Withdrawals accept a decimal amount, unlike recharges.
        amount.findViewById(R.id.tvCommit).performClick();

        WebViewActivity page = next(WebViewActivity.class);
        assertEquals("提现", text(page, R.id.tvBackTitle));
        State.PayOrder order = lastOrder();
        assertEquals(100.5, order.amount, 0);
        // type=3 marks a withdrawal, and user_fee=2.00 must appear as the fee "￥2.00" in tv55.
        pageCallsBack(page, "type=3|out_trade_no=" + order.serialNo + "|amount=100.50|time=20170101120000|user_fee=2.00");
        WebStatusActivity result = next(WebStatusActivity.class);
        waitText(result, R.id.tvStatus, "提现申请已提交");
        assertEquals("￥100.50", text(result, R.id.tv11));
        // The result names the user's first card number.
        assertEquals(user(FULL).cards.get(0).cardNo, text(result, R.id.tv22));
        assertEquals("￥2.00", text(result, R.id.tv55));
    }

    @Test
    public void withdrawAmountIsCheckedAgainstTheBalance() {
        accountTab(FULL).findViewById(R.id.llTiXian).performClick();
        ChongZhiNumActivity amount = next(ChongZhiNumActivity.class);
        amount.findViewById(R.id.tvCommit).performClick();
        assertEquals("输入不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) amount.findViewById(R.id.etInfo2)).setText("99999999");
        // The balance check comes back asynchronously, so the toast is awaited instead of read at
        // once.
        amount.findViewById(R.id.tvCommit).performClick();
        waitToast("可用余额不足");
        assertFalse(amount.isFinishing());

        // 3 yuan or less: the whole balance, locked
        synchronized (backend.state()) {
            user(NEWCOMER).availableBalance = 2.5;
        }
        accountTab(NEWCOMER).findViewById(R.id.llTiXian).performClick();
        amount = next(ChongZhiNumActivity.class);
        // A balance of 2.5 is under the 3-yuan limit: on opening, the screen shows this toast,
        // fills in "2.50" and disables the field.
        assertEquals("当金额低至3元内 提现需全部提取！", ShadowToast.getTextOfLatestToast());
        assertEquals("2.50", text(amount, R.id.etInfo2));
        assertFalse(amount.findViewById(R.id.etInfo2).isEnabled());
    }

    // ------------------------------------------------------------------ J16 pay password

    @Test
    public void payPasswordIsSetThroughTheDialogAndChangedFromSettings() {
        synchronized (backend.state()) {
            // With the flag cleared, recharge asks for a pay password first.
            user(NEWCOMER).isSetPayPassword = false;
        }
        MainActivity main = accountTab(NEWCOMER);
        main.findViewById(R.id.llChongZhi).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(shownText(dialogView()).contains("设置支付密码后方可进行操作"));
        dialog.findViewById(R.id.dialog_login_rightButton).performClick();
        WebViewActivity page = next(WebViewActivity.class);
        assertEquals("支付密码", text(page, R.id.tvBackTitle));
        assertTrue(loadedUrl(page).contains("/pay/password?type=set"));
        // An empty callback ends the set page: the money box screen opens, the page finishes and
        // the pay-code flag is stored.
        pageCallsBack(page, "");
        next(SinaMoneyBoxActivity.class);
        assertTrue(page.isFinishing());
        assertTrue(SharedUtils.getBoolean("isSetPayCode", false));

        // a user with a pay password changes it
        accountTab(FULL).findViewById(R.id.ivSetting).performClick();
        next(SettingActivity.class).findViewById(R.id.llRechargeCode).performClick();
        PayCodeSettingActivity codes = next(PayCodeSettingActivity.class);
        // With a pay password set, the not-set row is hidden and the find-back row is shown.
        assertFalse(codes.findViewById(R.id.llNoSetting).isShown());
        assertTrue(codes.findViewById(R.id.llFindBack).isShown());
        codes.findViewById(R.id.llChange).performClick();
        page = next(WebViewActivity.class);
        assertEquals("修改支付密码", text(page, R.id.tvBackTitle));
        assertTrue(loadedUrl(page).contains("/pay/password?type=change"));
        pageCallsBack(page, "");
        assertTrue(page.isFinishing());
    }

    // ------------------------------------------------------------------ J17 bank cards

    @Test
    public void safeCardIsUnboundWithSmsCodeAndANewCardBound() {
        synchronized (backend.state()) {
            // A zero balance allows the safe card to be unbound; cardUnbindRules shows that it is
            // refused otherwise.
            user(NEWCOMER).availableBalance = 0;
        }
        MainActivity main = accountTab(NEWCOMER);
        main.findViewById(R.id.ivSetting).performClick();
        next(SettingActivity.class).findViewById(R.id.llCard).performClick();
        // The controller is kept so the card screen can be stopped while the add form is in front,
        // then restarted to reload its list.
        ActivityController<CardActivity> cards = nextController(CardActivity.class);
        ListView list = (ListView) cards.get().findViewById(R.id.lv);
        waitFor(listHas(list, 1));
        assertTrue(shownText(list).contains("中国银行"));

        list.getChildAt(0).findViewById(R.id.tvDelete).performClick();
        // Confirming leads to a second dialog that asks for the SMS code; it is awaited through
        // its etCode field.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_login_rightButton).performClick();
        waitFor(dialogShows(R.id.etCode));
        Dialog code = ShadowDialog.getLatestDialog();
        ((EditText) code.findViewById(R.id.etCode)).setText(smsCode(user(NEWCOMER).cards.get(0).phone));
        // The code typed is the one the backend sent to the card's bound phone.
        code.findViewById(R.id.dialog_login_rightButton).performClick();
        waitToast("解绑成功！");
        final View add = cards.get().findViewById(R.id.bind_card_has_not_card);
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return add.isShown();
            }
        });

        add.performClick();
        // Stopping the card screen now lets the later restart and resume go through its full
        // return lifecycle.
        cards.pause().stop();
        AddCardActivity form = next(AddCardActivity.class);
        form.findViewById(R.id.tvChooseBank).performClick();
        BankListActivity banks = next(BankListActivity.class);
        ListView bankList = (ListView) banks.findViewById(R.id.lv);
        shadowOf(bankList).performItemClick(0);
        assertTrue(banks.isFinishing());
        // The bank list's result is handed over with RESULT_CANCELED and no data. The form must
        // still show the bank picked at position 0.
        shadowOf(form).receiveResult(new Intent(form, BankListActivity.class), Activity.RESULT_CANCELED, null);
        assertEquals("建设银行", text(form, R.id.tvChooseBank));
        form.findViewById(R.id.tvChooseCity).performClick();
        // Accepts the city dialog's preset choice by clicking its button by text.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        ((EditText) form.findViewById(R.id.etBank)).setText("6217000000000005678");
        ((EditText) form.findViewById(R.id.etPhone)).setText("13900000004");
        // The unbinding started the SMS countdown, which would otherwise block this send.
        smsCountdownOver();
        form.findViewById(R.id.tvGetIdentifyingCode).performClick();
        waitToast("发送成功！请注意查收短信！");
        ((EditText) form.findViewById(R.id.etCode)).setText(smsCode("13900000004"));
        form.findViewById(R.id.tvApplication).performClick();
        waitToast("绑卡成功！");
        assertTrue(form.isFinishing());

        // Restarting and resuming the card screen makes it load its list again.
        cards.restart().start().resume();
        waitFor(listHas(list, 1));
        // The new number appears masked: fifteen asterisks, then its last four digits.
        assertTrue(shownText(list).contains("***************5678"));
        // The newly bound card becomes the safe card.
        assertTrue(user(NEWCOMER).cards.get(0).safe);
    }

    @Test
    public void cardUnbindRules() {
        // the safe card stays while money remains; another card goes without a code
        MainActivity main = accountTab(VIP);
        main.findViewById(R.id.ivSetting).performClick();
        next(SettingActivity.class).findViewById(R.id.llCard).performClick();
        CardActivity cards = next(CardActivity.class);
        ListView list = (ListView) cards.findViewById(R.id.lv);
        waitFor(listHas(list, 2));
        list.getChildAt(0).findViewById(R.id.tvDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_login_rightButton).performClick();
        // VIP still holds money, so the safe-card refusal comes at once, without waiting.
        assertEquals("安全卡解绑失败：账户余额必须为0", ShadowToast.getTextOfLatestToast());
        // The second card isn't the safe card, so confirming once removes it, with no code.
        list.getChildAt(1).findViewById(R.id.tvDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_login_rightButton).performClick();
        waitToast("解绑成功！");
        waitFor(listHas(list, 1));
        assertEquals(1, user(VIP).cards.size());

        // a wrong SMS code keeps the card
        synchronized (backend.state()) {
            user(NEWCOMER).availableBalance = 0;
        }
        accountTab(NEWCOMER).findViewById(R.id.ivSetting).performClick();
        next(SettingActivity.class).findViewById(R.id.llCard).performClick();
        cards = next(CardActivity.class);
        list = (ListView) cards.findViewById(R.id.lv);
        waitFor(listHas(list, 1));
        list.getChildAt(0).findViewById(R.id.tvDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_login_rightButton).performClick();
        waitFor(dialogShows(R.id.etCode));
        Dialog code = ShadowDialog.getLatestDialog();
        ((EditText) code.findViewById(R.id.etCode)).setText("000000x");
        // A value different from the sent code; the card must remain.
        code.findViewById(R.id.dialog_login_rightButton).performClick();
        waitToast("解绑失败");
        assertEquals(1, user(NEWCOMER).cards.size());
    }

    @Test
    public void cardListWritesNoCardNumberToTheLog() {
        logIn(FULL, "abc123");
        CardActivity cards = Robolectric.buildActivity(CardActivity.class).setup().get();
        waitFor(listHas((ListView) cards.findViewById(R.id.lv), 1));
        // Every log entry is checked, and none may contain the full number of FULL's first card.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains(user(FULL).cards.get(0).cardNo));
        }
    }

    // ------------------------------------------------------------------ J18 fund records

    @Test
    public void fundRecordsShowLedgerRechargesAndWithdrawals() {
        accountTab(FULL).findViewById(R.id.llZjjj).performClick();
        MyAssetsMarkActivity records = next(MyAssetsMarkActivity.class);
        assertEquals("资金记录", text(records, R.id.tvBackTitle));
        PullToRefreshListView list = (PullToRefreshListView) records.findViewById(R.id.item_my_assets_list);
        // The first page brings ten rows.
        waitFor(adapterHas(list, 10));
        assertTrue(shownText(list).contains("结余:￥\n" + yuan(user(FULL).availableBalance)));

        // The second tab lists recharges (three for FULL, one failed); the third lists
        // withdrawals.
        records.findViewById(R.id.item_my_assets_title_tv2).performClick();
        waitFor(adapterHas(list, 3));
        assertTrue(shownText(list).contains("R20003\n￥ 5,000.00\n失败"));
        records.findViewById(R.id.item_my_assets_title_tv3).performClick();
        waitFor(adapterHas(list, 1));
        assertTrue(shownText(list).contains("审核时间:"));
        assertTrue(shownText(list).contains("￥ 3,000.00\n成功"));
    }

    @Test
    public void fundRecordsLoadTenMoreOnEachPullUpUntilNoMore() {
        accountTab(FULL).findViewById(R.id.llZjjj).performClick();
        MyAssetsMarkActivity records = next(MyAssetsMarkActivity.class);
        PullToRefreshListView list = (PullToRefreshListView) records.findViewById(R.id.item_my_assets_list);
        int rows = user(FULL).ledger.size();
        assertTrue(rows > 10);
        waitFor(adapterHas(list, 10));
        // Example with 23 ledger rows: the pulls expect 20 and then 23. The loop then ends, and
        // one more pull only shows the no-more toast and keeps 23.
        for (int shown = 10; shown < rows; shown += 10) {
            pullUp(list);
            waitFor(adapterHas(list, Math.min(rows, shown + 10)));
        }
        pullUp(list);
        waitToast("没有更多数据");
        assertTrue(adapterHas(list, rows).holds());
    }

    @Test
    public void fundRecordsPageThatFailedToLoadComesWithTheNextPullUp() {
        accountTab(FULL).findViewById(R.id.llZjjj).performClick();
        MyAssetsMarkActivity records = next(MyAssetsMarkActivity.class);
        final PullToRefreshListView list = (PullToRefreshListView) records.findViewById(R.id.item_my_assets_list);
        int rows = user(FULL).ledger.size();
        waitFor(adapterHas(list, 10));
        int port = backend.port();
        backend.stop();
        try {
            pullUp(list);
            // The pull starts a refresh at once; with the backend stopped, the wait only needs the
            // refresh to end.
            assertTrue(list.isRefreshing());
            waitFor(new Condition() {
                @Override
                public boolean holds() {
                    return !list.isRefreshing();
                }
            });
        } finally {
            backend = Backend.start(port);
        }
        pullUp(list);
        // The page that failed is asked for again, so the next pull brings rows 11 to 20, or fewer
        // if the ledger is shorter.
        waitFor(adapterHas(list, Math.min(rows, 20)));
    }

    // ------------------------------------------------------------------ J19 pending returns

    @Test
    public void pendingReturnsShowPrincipalInterestAndEarlyRepayments() {
        accountTab(FULL).findViewById(R.id.llDaiShouBenJin).performClick();
        ShouYiJiluActivity returns = next(ShouYiJiluActivity.class);
        assertEquals("待收本金", text(returns, R.id.tvBackTitle));
        PullToRefreshListView list = (PullToRefreshListView) returns.findViewById(R.id.item_my_assets_list);
        waitFor(adapterHas(list, 2));
        assertTrue(shownText(list).contains("车享贷第103期\n￥ 50,000.00\n回款日期："));

        returns.findViewById(R.id.item_my_assets_title_tv2).performClick();
        assertEquals("待收投资收益", text(returns, R.id.tvBackTitle));
        waitFor(adapterHas(list, 5));
        assertTrue(shownText(list).contains("房宜贷第102期\n￥ 39.58\n回款日期："));

        returns.findViewById(R.id.item_my_assets_title_tv3).performClick();
        waitFor(adapterHas(list, 1));
        // The early-repayment row is checked against investment I1002's amount and the interest
        // that the backend state computes for it.
        State.Investment early = backend.state().investment("I1002");
        String shown = shownText(list);
        assertTrue(shown, shown.contains("车享贷第106期"));
        assertTrue(shown, shown.contains("本金：￥" + State.money(early.amount)));
        assertTrue(shown, shown.contains("投资收益：￥" + State.money(backend.state().interest(early))));
    }

    @Test
    public void pendingReturnsTabWithNothingLeftKeepsNoRowsOfTheTabBefore() {
        accountTab(FULL).findViewById(R.id.llDaiShouBenJin).performClick();
        ShouYiJiluActivity returns = next(ShouYiJiluActivity.class);
        PullToRefreshListView list = (PullToRefreshListView) returns.findViewById(R.id.item_my_assets_list);
        waitFor(adapterHas(list, 2));
        returns.findViewById(R.id.item_my_assets_title_tv3).performClick();
        waitFor(adapterHas(list, 1));
        synchronized (backend.state()) {
            // With both bids repaid, the principal tab has nothing left, and the list must be
            // emptied rather than keep the early-repayment row.
            backend.state().bid("1002").phase = "repaid";
            backend.state().bid("1003").phase = "repaid";
        }
        ShadowToast.reset();
        returns.findViewById(R.id.item_my_assets_title_tv1).performClick();
        waitToast("没有更多数据");
        assertTrue(adapterHas(list, 0).holds());
    }

    @Test
    public void pendingReturnsPullUpAnsweredWithoutAListKeepsTheRows() {
        accountTab(FULL).findViewById(R.id.llDaiShouBenJin).performClick();
        ShouYiJiluActivity returns = next(ShouYiJiluActivity.class);
        PullToRefreshListView list = (PullToRefreshListView) returns.findViewById(R.id.item_my_assets_list);
        waitFor(adapterHas(list, 2));
        returns.findViewById(R.id.item_my_assets_title_tv2).performClick();
        waitFor(adapterHas(list, 5));
        synchronized (backend.state()) {
            // Without the user, the backend answers with no list; the pull up must keep the five
            // rows already shown.
            backend.state().users.remove(user(FULL));
        }
        ShadowToast.reset();
        pullUp(list);
        waitToast("没有更多数据");
        assertTrue(adapterHas(list, 5).holds());
    }

    // ------------------------------------------------------------------ J20 my investments

    @Test
    public void myInvestmentsShowScheduleDetailAndAgreement() {
        accountTab(FULL).findViewById(R.id.llWdjy).performClick();
        MyDealActivity deals = next(MyDealActivity.class);
        ListView list = (ListView) deals.findViewById(R.id.ui_deal_list);
        waitFor(listHas(list, 4));
        assertTrue(shownText(list).contains("YCD-103\n收益中\n投资金额:\n￥50,000.00"));

        list.getChildAt(0).findViewById(R.id.my_deal_show_shouyibiao).performClick();
        ListView schedule = (ListView) deals.findViewById(R.id.my_deal_shouyibiao_list);
        // The first deal's schedule button opens a drawer whose list has three entries.
        waitFor(listHas(schedule, 3));
        assertTrue(shownText(schedule).contains("利息\n39.58\n待还"));
        assertTrue(shownText(schedule).contains("本金\n5,039.58\n待还"));
        deals.findViewById(R.id.my_deal_drawer_shouyibiao_cancel).performClick();
        // A second passes so the drawer finishes closing before its visibility is checked.
        idleFor(1000);
        assertFalse(deals.findViewById(R.id.my_deal_drawer).isShown());

        list.getChildAt(0).findViewById(R.id.my_deal_show_detail).performClick();
        String detail = shownText(deals.findViewById(R.id.my_deal_drawer_detail));
        assertTrue(detail, detail.contains("订单编号\nT1006\n项目名称\n房宜贷第102期"));
        deals.findViewById(R.id.zhaiquanshouyi_zhuanrangxieyi).performClick();
        ZhaiQuanXieYiActivity agreement = next(ZhaiQuanXieYiActivity.class);
        final WebView web = (WebView) agreement.findViewById(R.id.zhaiquanzhuanrang_webview);
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return shadowOf(web).getLastLoadedUrl() != null;
            }
        });
        // The agreement URL carries the id and the bid's sign.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/agreement?id=10001&bidIdSign=SIGN1002"));
    }

    // ------------------------------------------------------------------ J21 coupons

    @Test
    public void couponsShowUnusedUsedAndExpired() {
        accountTab(FULL).findViewById(R.id.llWdyhq).performClick();
        MyYouHuiActivity coupons = next(MyYouHuiActivity.class);
        final ViewPager pager = (ViewPager) coupons.findViewById(R.id.activity_my_youhui_viewpager);
        waitFor(pagerFilled(pager));
        // Four pages in the pager; idling lays them out before their text is read.
        assertEquals(4, pager.getAdapter().getCount());
        idle();
        String shown = shownText(pager);
        assertTrue(shown, shown.contains("Q10001\n状态：\n未使用"));
        assertTrue(shown, shown.contains("Q10002\n状态：\n已使用"));
        // Expired coupons appear on the third page, index 2.
        pager.setCurrentItem(2);
        idle();
        assertTrue(shownText(pager).contains("Q10003\n状态：\n已过期"));
    }

    @Test
    public void emptyListsShowNothingAndSaySo() {
        MainActivity main = accountTab(NEWCOMER);
        main.findViewById(R.id.llZjjj).performClick();
        MyAssetsMarkActivity records = next(MyAssetsMarkActivity.class);
        PullToRefreshListView list = (PullToRefreshListView) records.findViewById(R.id.item_my_assets_list);
        waitFor(adapterHas(list, 1));
        ShadowToast.reset();
        records.findViewById(R.id.item_my_assets_title_tv3).performClick();
        waitToast("没有更多数据");
        assertTrue(adapterHas(list, 0).holds());

        ShadowToast.reset();
        main.findViewById(R.id.llDaiShouBenJin).performClick();
        ShouYiJiluActivity returns = next(ShouYiJiluActivity.class);
        // The returns screen's first load already answers with the no-more toast; each other tab
        // is then checked the same way.
        waitToast("没有更多数据");
        for (int tab : new int[] {R.id.item_my_assets_title_tv2, R.id.item_my_assets_title_tv3}) {
            ShadowToast.reset();
            returns.findViewById(tab).performClick();
            waitToast("没有更多数据");
        }
        list = (PullToRefreshListView) returns.findViewById(R.id.item_my_assets_list);
        assertTrue(adapterHas(list, 0).holds());

        main.findViewById(R.id.llWdjy).performClick();
        final MyDealActivity deals = next(MyDealActivity.class);
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return ((ListView) deals.findViewById(R.id.ui_deal_list)).getAdapter() != null;
            }
        });
        assertEquals(0, ((ListView) deals.findViewById(R.id.ui_deal_list)).getAdapter().getCount());
        idle();
        // The line view stays hidden when there are no deals.
        assertFalse(deals.line.isShown());

        // Another fixture user who has no coupons; the pager's adapter must be set with zero
        // pages.
        accountTab("13800000005").findViewById(R.id.llWdyhq).performClick();
        ViewPager pager = (ViewPager) next(MyYouHuiActivity.class).findViewById(R.id.activity_my_youhui_viewpager);
        waitFor(pagerFilled(pager));
        assertEquals(0, pager.getAdapter().getCount());
    }

    // ------------------------------------------------------------------ helpers

    /** Logs in and shows the account tab of the main screen with the user's figures. */
    private MainActivity accountTab(String phone) {
        logIn(phone, "abc123");
        // Cleared so intents started during the login don't reach a later nextStarted.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_accont_new).performClick();
        idle();
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                // The figures count as loaded once tvMoney holds a decimal point, which every
                // formatted amount has.
                return text(main, R.id.tvMoney).contains(".");
            }
        });
        // Cleared again to drop any starts made while the tab loaded.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return main;
    }

    private static String yuan(double v) {
        // Locale.US fixes the separators: 1234.5 gives "1,234.50".
        return String.format(Locale.US, "%,.2f", v);
    }

    private static String text(Activity activity, int id) {
        TextView view = (TextView) activity.findViewById(id);
        // A missing view gives "", so polling conditions can run before the layout exists.
        return view == null ? "" : view.getText().toString();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static View dialogView() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static String smsCode(String phone) {
        synchronized (backend.state()) {
            // Null when no code has been sent to that phone.
            return backend.state().smsCodes.get(phone);
        }
    }

    private static State.PayOrder lastOrder() {
        State.PayOrder last = null;
        synchronized (backend.state()) {
            // Keeps the last order in the map's iteration order; the result is null when there is
            // none, which the recharge-rule tests use to show that no order was made.
            for (State.PayOrder o : backend.state().payOrders.values()) {
                last = o;
            }
        }
        return last;
    }

    private static WebView webView(WebViewActivity page) {
        return (WebView) page.findViewById(R.id.mWebView);
    }

    private static String loadedUrl(WebViewActivity page) {
        return shadowOf(webView(page)).getLastLoadedUrl();
    }

    /** What a payment-gateway page does when it is done: ycdp2p.callBack(data). */
    private static void pageCallsBack(WebViewActivity page, String data) {
        ((WebViewActivity.AndroidJs) shadowOf(webView(page)).getJavascriptInterface("ycdp2p")).callBack(data);
        // Runs whatever the callback posted, such as starting the next screen.
        idle();
    }

    private static void waitText(final Activity activity, final int id, final String text) {
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return text.equals(text(activity, id));
            }
        });
    }

    private static Condition listHas(final ListView list, final int rows) {
        return new Condition() {
            @Override
            public boolean holds() {
                // The count must match and, for a non-empty list, at least one child must be laid
                // out so getChildAt(0) works after the wait.
                return list.getAdapter() != null && list.getAdapter().getCount() == rows
                        && list.getChildCount() >= Math.min(rows, 1);
            }
        };
    }

    /** PullToRefreshListView wraps the adapter with its header and footer rows. */
    private static Condition adapterHas(final PullToRefreshListView list, final int rows) {
        return rows(list.getRefreshableView(), rows);
    }

    private static Condition pagerFilled(final ViewPager pager) {
        return new Condition() {
            @Override
            public boolean holds() {
                // Counts as filled once any adapter is set, even an empty one.
                return pager.getAdapter() != null;
            }
        };
    }

    private static Condition dialogShows(final int id) {
        return new Condition() {
            @Override
            public boolean holds() {
                Dialog d = ShadowDialog.getLatestDialog();
                // The field must be shown, not just present, so a dialog whose field is still
                // hidden doesn't match.
                return d != null && d.isShowing() && d.findViewById(id) != null && d.findViewById(id).isShown();
            }
        };
    }

    private static void clickText(View root, String text) {
        // Depth-first; the return ends only the matching branch, so every TextView with exactly
        // this text is clicked.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
            return;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                clickText(g.getChildAt(i), text);
            }
        }
    }

    /** The user scrolls to the end of the list and pulls it up. */
    private static void pullUp(PullToRefreshListView list) {
        ListView lv = list.getRefreshableView();
        // Scrolls by half the list height at most 20 times, idling 100 ms each time, until the
        // last row is visible.
        for (int i = 0; i < 20 && lv.getLastVisiblePosition() < lv.getCount() - 1; i++) {
            lv.scrollListBy(lv.getHeight() / 2);
            idleFor(100);
        }
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        // The drag starts at 80 percent of the height and moves up 10 px per step for 40 steps
        // (400 px over 400 ms), then lifts at 500 ms.
        float y = list.getHeight() * 0.8f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 40; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, y - 400, 0));
    }

    /** The user pulls the account tab down and lets go. */
    private static void pullDown(MainActivity main) {
        View layout = main.findViewById(R.id.llRefreshRex);
        long t = SystemClock.uptimeMillis();
        // Drags 400 px down from (100, 100) in 10 px steps and lifts; a second of main-looper time
        // then passes.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 40; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 100 + i * 10, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 500, 0));
        idleFor(1000);
    }

    /** The app's one SMS countdown, started by the unbinding above, is ended to send a new code. */
    private static void smsCountdownOver() {
        // The shared TimerController is given a zero count and no listener and run once; a second
        // of main-looper time then passes.
        TimerController.getInstance().countDownTimeListener(0, null);
        TimerController.getInstance().execute();
        idleFor(1000);
    }

    /** Like next(), but hands back the controller, to bring the screen back later. */
    private static <T extends Activity> ActivityController<T> nextController(Class<T> type) {
        final Intent[] intent = new Intent[1];
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                // Polls because the start may come from posted work; the intent taken builds a
                // fresh activity, so the test holds its controller.
                intent[0] = nextStarted();
                return intent[0] != null;
            }
        });
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, intent[0]).setup();
    }
}
