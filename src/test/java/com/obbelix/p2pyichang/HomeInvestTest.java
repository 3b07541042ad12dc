/*
 * Robolectric tests for the home screen, the financing tab's four product lists, product detail,
 * the invest flow through order, payment and result, and the big-customer reservation, run against
 * a backend whose State the tests seed or change while holding its lock. Tests start from
 * WelcomeUI or MainActivity, wait for server data to show up in the visible text, click through,
 * and build each next screen from the recorded activity start. Several tests stop the backend and
 * restart it on the same port in finally to check failure paths. The helpers at the end find
 * financing pages by their pager fragment tags, scroll rows into view, type amounts while
 * imitating the soft keyboard, add investing bids copied from bid 1002 and search view trees.
 */
package com.obbelix.p2pyichang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.obbelix.p2pyichang.activity.login.LoginActivity;
import com.obbelix.p2pyichang.activity.login.RegistActivity;
import com.obbelix.p2pyichang.activity.main_page.AppointmentActivity;
import com.obbelix.p2pyichang.activity.main_page.IMBigActivity;
import com.obbelix.p2pyichang.activity.main_page.JFCGActivity;
import com.obbelix.p2pyichang.activity.main_page.LJTZActivity;
import com.obbelix.p2pyichang.activity.main_page.LJTZDetailActivity;
import com.obbelix.p2pyichang.activity.main_page.ListActActivity;
import com.obbelix.p2pyichang.activity.main_page.TJDBActivity;
import com.obbelix.p2pyichang.activity.main_page.TJDBNextActivity;
import com.obbelix.p2pyichang.activity.more.NewsActivity;
import com.obbelix.p2pyichang.activity.my_account.MyDealActivity;
import com.obbelix.p2pyichang.activity.my_account.ZhaiQuanXieYiActivity;
import com.obbelix.p2pyichang.activity.version2_add.WebStatusActivity;
import com.obbelix.p2pyichang.activity.web_view.WebViewActivity;
import com.obbelix.p2pyichang.callback.MyCallbacks;
import com.obbelix.p2pyichang.utils.CommonFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import stub.backend.Backend;
import stub.backend.State;

/** J3 home, J4 product lists, J5 product detail, J6 invest, J7 big-customer reservation. */
@RunWith(RobolectricTestRunner.class)
public class HomeInvestTest extends AppTestBase {

    // ------------------------------------------------------------------ J3 home

    @Test
    public void homeShowsTotalsNewsAndFeaturedProductRefreshesAndOpensItsEntries() {
        // WelcomeUI leads to MainActivity; waiting for YCD-101, the featured product, ensures the
        // home data arrived before totals, news and the featured row's status and rate range are
        // checked.
        Robolectric.buildActivity(WelcomeUI.class).setup();
        MainActivity main = next(MainActivity.class);
        View home = main.findViewById(R.id.fl_content);
        waitText(home, "YCD-101");
        String shown = shownText(home);
        // Totals are grouped by thousands, e.g. 245,000, with the five seeded users counted.
        assertTrue(shown, shown.contains("245,000\n累计成交金额(元)\n5\n注册用户(人)"));
        assertTrue(shown, shown.contains("平台完成新一轮系统升级"));
        assertTrue(shown, shown.contains("YCD-101\n预告中\n8.5%~9.8%"));

        // A sixth user is added so the swipe refresh must refetch the totals and change the
        // registered count from 5 to 6.
        synchronized (backend.state()) {
            State.User u = new State.User();
            u.id = "10099";
            u.mobile = "13800000099";
            backend.state().users.add(u);
        }
        ((SwipeToLoadLayout) home.findViewById(R.id.swipeToLoadLayout)).setRefreshing(true);
        waitText(home, "6\n注册用户(人)");

        // Parallel arrays: each entry must start the screen at the same index, and nextIntent
        // fails when a click starts nothing.
        int[] entries = {R.id.tvMoreNews, R.id.llBig, R.id.llAct, R.id.llGoToDetial};
        Class<?>[] screens = {NewsActivity.class, IMBigActivity.class, ListActActivity.class,
                LJTZDetailActivity.class};
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), nextIntent().getComponent().getClassName());
        }
    }

    @Test
    public void homeShowsRetryViewWhileServerIsDownAndRetryReloads() {
        // With the backend down the retry view must appear; the backend restarts on the same port
        // in finally, and tapping ivRefresh must then load the home and hide the rlProgress
        // overlay.
        int port = backend.port();
        backend.stop();
        View home;
        try {
            home = startMain().findViewById(R.id.fl_content);
            final View retry = home.findViewById(R.id.llRefresh);
            waitFor(new Condition() {
                @Override
                public boolean holds() {
                    return retry.isShown();
                }
            });
        } finally {
            backend = Backend.start(port);
        }
        home.findViewById(R.id.ivRefresh).performClick();
        waitText(home, "YCD-101");
        assertEquals(View.GONE, home.findViewById(R.id.rlProgress).getVisibility());
    }

    @Test
    public void homeOpensTheBidARefreshBringsAfterOneWithNoBidAndShowsOnlyItsOwnLabels() {
        // Every bid is set to repaid, with its phase remembered, so the home first loads with no
        // featured bid and hides tvStatus.
        State state = backend.state();
        Map<State.Bid, String> phases = new HashMap<>();
        synchronized (state) {
            for (State.Bid b : state.bids) {
                phases.put(b, b.phase);
                b.phase = "repaid";
            }
        }
        final View home = startMain().findViewById(R.id.fl_content);
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return home.findViewById(R.id.tvStatus).getVisibility() == View.GONE;
            }
        });
        // Phases are restored and bid 1001 made level 2, so the refresh must show it with the
        // big-bid mark and an entry that opens its detail.
        synchronized (state) {
            for (State.Bid b : state.bids) {
                b.phase = phases.get(b);
            }
            state.bid("1001").level = 2;
        }
        SwipeToLoadLayout swipe = (SwipeToLoadLayout) home.findViewById(R.id.swipeToLoadLayout);
        swipe.setRefreshing(true);
        waitText(home, "YCD-101");
        assertEquals(View.VISIBLE, home.findViewById(R.id.ivIsBigBid).getVisibility());
        home.findViewById(R.id.llGoToDetial).performClick();
        assertEquals(LJTZDetailActivity.class.getName(), nextIntent().getComponent().getClassName());

        // Set back to level 1, the next refresh after two seconds must drop the mark, so a label
        // of the earlier response is not kept.
        synchronized (state) {
            state.bid("1001").level = 1;
        }
        idleFor(2000);
        swipe.setRefreshing(true);
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return home.findViewById(R.id.ivIsBigBid).getVisibility() == View.GONE;
            }
        });
    }

    @Test
    public void bigCustomerEntryOpensWhileTheServerIsDown() {
        // With the server down and the retry view shown, the big-customer entry must still open
        // IMBigActivity; the check runs before finally restarts the backend.
        int port = backend.port();
        backend.stop();
        try {
            View home = startMain().findViewById(R.id.fl_content);
            final View retry = home.findViewById(R.id.llRefresh);
            waitFor(new Condition() {
                @Override
                public boolean holds() {
                    return retry.isShown();
                }
            });
            home.findViewById(R.id.llBig).performClick();
            assertEquals(IMBigActivity.class.getName(), nextIntent().getComponent().getClassName());
        } finally {
            backend = Backend.start(port);
        }
    }

    // ------------------------------------------------------------------ J4 product lists

    @Test
    public void productListsShowEachStatusWithCountBadgeAndCountdown() {
        // Pager page 1 lists the three investing bids and the tab's badge tvPoint must read 3.
        MainActivity main = startMain();
        main.findViewById(R.id.rb_financing).performClick();
        View investing = listPage(main, 1, 3);
        assertTrue(shownText(investing).contains("FYD-102"));
        assertEquals("3", ((TextView) main.findViewById(R.id.tvPoint)).getText().toString());

        // Page 0 is the announced notice; its countdown text must come to contain a digit.
        final View announced = page(main, 0).getView();
        waitText(announced, "车享贷第101期");
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return ((TextView) announced.findViewById(R.id.tvTimeCountDown)).getText().toString().matches(".*\\d.*");
            }
        });
        // Page 2 holds one performing bid and page 3 two repaid ones, the second showing its 11%
        // rate.
        assertTrue(shownText(listPage(main, 2, 1)).contains("YCD-103"));
        ListView repaid = (ListView) listPage(main, 3, 2).findViewById(R.id.swipe_target);
        assertTrue(shownText(row(repaid, 0)).contains("FYD-105"));
        assertTrue(shownText(row(repaid, 1)).contains("YCD-106\n11%"));
    }

    @Test
    public void aDueCountdownKeepsItsLabelWhileAnotherCountdownRuns() {
        // The activity only supplies a context. A countdown of 0 ms and one of 60000 ms run side
        // by side; the running one must reach its 距上线 text while the due one keeps 立即投资, so one
        // timer does not write to the other's view.
        Activity act = Robolectric.buildActivity(LoginActivity.class).setup().get();
        final TextView due = new TextView(act);
        final TextView running = new TextView(act);
        MyCallbacks.TimeFormatTimeUpListener none = new MyCallbacks.TimeFormatTimeUpListener() {
            @Override
            public void TimeUp() {
            }

            @Override
            public void TimeRun() {
            }
        };
        CommonFormat.getTimeFormatCountDown(due, 0, none, act);
        CommonFormat.getTimeFormatCountDown(running, 60000, none, act);
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return running.getText().toString().startsWith("距上线");
            }
        });
        assertEquals("立即投资", due.getText().toString());
    }

    @Test
    public void investingListPagesTenAtATime() {
        // Twelve added bids plus the three seeded give 15: the first page shows 10, one load-more
        // shows all 15, and after a second's idle another load-more must end with the no-more text
        // and the count still 15.
        addInvestingBids(12);
        MainActivity main = startMain();
        main.findViewById(R.id.rb_financing).performClick();
        View page = listPage(main, 1, 10);
        assertEquals("15", ((TextView) main.findViewById(R.id.tvPoint)).getText().toString());

        SwipeToLoadLayout swipe = (SwipeToLoadLayout) page.findViewById(R.id.swipeToLoadLayout);
        swipe.setLoadingMore(true);
        listPage(main, 1, 15);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        swipe.setLoadingMore(true);
        waitText(page, "暂无更多。");
        ListView list = (ListView) page.findViewById(R.id.swipe_target);
        assertEquals(15, list.getCount());
        // Only row 2 (DKH-107) carries the big-bid mark and only row 1 (XSB-104) the newcomer
        // label; the added bids have neither.
        for (int i = 0; i < 15; i++) {
            View r = row(list, i);
            assertEquals(i == 2 ? View.VISIBLE : View.GONE, r.findViewById(R.id.ivIsBigBid).getVisibility());
            assertEquals(i == 1, shownText(r).contains("新手专享"));
        }
    }

    @Test
    public void announcedTabShowsOnlyTheLabelsOfTheNoticeThatFollows() throws Exception {
        State state = backend.state();
        // Times are relative to now: 1001 at level 2 opens in 8 s, 1004 in 11 s and 1002 in an
        // hour, so the announced tab must move from 1001 to 1004 to 1002 and swap the labels with
        // it.
        long now = System.currentTimeMillis();
        synchronized (state) {
            state.bid("1001").level = 2;
            state.bid("1001").openAt = now + 8000;
            state.bid("1004").phase = "announced";
            state.bid("1004").openAt = now + 11000;
            state.bid("1002").phase = "announced";
            state.bid("1002").openAt = now + 3600000;
        }
        MainActivity main = startMain();
        main.findViewById(R.id.rb_financing).performClick();
        View announced = page(main, 0).getView();
        waitText(announced, "车享贷第101期");
        assertEquals(View.VISIBLE, announced.findViewById(R.id.ivIsBigBid).getVisibility());
        // Real sleeps until each opening time; Math.max keeps the wait non-negative if that time
        // has already passed.
        Thread.sleep(Math.max(0, now + 8000 - System.currentTimeMillis()));
        waitText(announced, "XSB-104");
        assertEquals(View.GONE, announced.findViewById(R.id.ivIsBigBid).getVisibility());
        assertTrue(shownText(announced).contains("新手专享"));
        Thread.sleep(Math.max(0, now + 11000 - System.currentTimeMillis()));
        waitText(announced, "FYD-102");
        assertFalse(shownText(announced).contains("新手专享"));
    }

    @Test
    public void eachListScrollsWhileAPullToRefreshWaitsForItsAnswer() {
        // Of 36 added bids, 0–11 stay investing, 12–23 become repaying and 24–35 repaid, so pages
        // 1 to 3 each have at least ten rows; on each, scrolling a full list height while a
        // refresh is pending must still leave ten rows.
        addInvestingBids(36);
        synchronized (backend.state()) {
            for (int i = 12; i < 36; i++) {
                backend.state().bid(String.valueOf(2001 + i)).phase = i < 24 ? "repaying" : "repaid";
            }
        }
        MainActivity main = startMain();
        main.findViewById(R.id.rb_financing).performClick();
        for (int i = 1; i <= 3; i++) {
            View page = listPage(main, i, 10);
            ((SwipeToLoadLayout) page.findViewById(R.id.swipeToLoadLayout)).setRefreshing(true);
            ListView list = (ListView) page.findViewById(R.id.swipe_target);
            list.scrollListBy(list.getHeight());
            listPage(main, i, 10);
        }
    }

    @Test
    public void investingLoadMoreAfterAFailedOneLoadsThatPage() {
        // Twelve added bids give 15 investing; with the backend down, load-more must end in the
        // network toast.
        addInvestingBids(12);
        MainActivity main = startMain();
        main.findViewById(R.id.rb_financing).performClick();
        View page = listPage(main, 1, 10);
        SwipeToLoadLayout swipe = (SwipeToLoadLayout) page.findViewById(R.id.swipeToLoadLayout);
        int port = backend.port();
        backend.stop();
        try {
            swipe.setLoadingMore(true);
            waitToast("网络异常");
        } finally {
            backend = Backend.start(port);
        }
        // After restarting and adding the same twelve ids again, the next load-more must bring the
        // list to 15 rows.
        addInvestingBids(12);
        idleFor(1000);
        swipe.setLoadingMore(true);
        listPage(main, 1, 15);
    }

    // ------------------------------------------------------------------ J5 product detail

    @Test
    public void productDetailShowsProjectPicturesAndInvestmentRecords() {
        // The first investing row opens FYD-102's detail: 5,000 invested of 200,000 shows 2.50%
        // progress and 195,000 left.
        MainActivity main = startMain();
        main.findViewById(R.id.rb_financing).performClick();
        ListView list = (ListView) listPage(main, 1, 3).findViewById(R.id.swipe_target);
        list.performItemClick(list.getChildAt(0), 0, 0);
        LJTZDetailActivity detail = next(LJTZDetailActivity.class);
        View root = detail.getWindow().getDecorView();
        waitText(root, "房宜贷第102期");
        String shown = shownText(root);
        assertTrue(shown, shown.contains("当前进度2.50%\n剩余可投资金额195,000元"));
        assertTrue(shown, shown.contains("真实姓名： 陈**") && shown.contains("借款合同1"));
        ((ViewPager) detail.findViewById(R.id.viewpager_tzdetail)).setCurrentItem(2);
        waitText(root, "投资人：138****0001");
        assertTrue(shownText(root).contains("￥5,000"));
        drag(detail.findViewById(R.id.swipe_target), 400, 100);
        ((ViewPager) detail.findViewById(R.id.viewpager_tzdetail2)).setCurrentItem(0);
        waitText(detail.findViewById(R.id.view2), "房权证编号");

        TextView button = (TextView) detail.findViewById(R.id.tvApplication);
        assertEquals("立即投资", button.getText().toString());
        // The button reads 立即投资 and must start LJTZActivity with bid 1002's sign.
        button.performClick();
        Intent invest = nextIntent();
        assertEquals(LJTZActivity.class.getName(), invest.getComponent().getClassName());
        assertEquals("SIGN1002", invest.getStringExtra("bidIdSign"));
    }

    @Test
    public void investmentRecordsPageOnByFives() {
        // Six records on bid 1002, amounts 1000 to 1500 and times one to six minutes ago, joining
        // the seeded 5,000.
        State state = backend.state();
        synchronized (state) {
            for (int i = 0; i < 6; i++) {
                State.Investment investment = new State.Investment();
                investment.id = "I300" + i;
                investment.userId = "10002";
                investment.bidId = "1002";
                investment.amount = 1000 + i * 100;
                investment.time = System.currentTimeMillis() - (i + 1) * 60000;
                state.investments.add(investment);
            }
        }
        MainActivity main = startMain();
        main.findViewById(R.id.rb_financing).performClick();
        ListView list = (ListView) listPage(main, 1, 3).findViewById(R.id.swipe_target);
        list.performItemClick(list.getChildAt(0), 0, 0);
        LJTZDetailActivity detail = next(LJTZDetailActivity.class);
        waitText(detail.getWindow().getDecorView(), "房宜贷第102期");
        ((ViewPager) detail.findViewById(R.id.viewpager_tzdetail)).setCurrentItem(2);
        waitText(detail.getWindow().getDecorView(), "￥1,500");
        // Seven records in pages of five: the second pager's page shows 1,400 first, and ivRight
        // must move to a page with 5,000 and without 1,400, as newest-first order puts 1,000–1,400
        // on page one.
        drag(detail.findViewById(R.id.swipe_target), 400, 100);
        ((ViewPager) detail.findViewById(R.id.viewpager_tzdetail2)).setCurrentItem(2);
        View view2 = detail.findViewById(R.id.view2);
        waitText(view2, "￥1,400");
        view2.findViewById(R.id.ivRight).performClick();
        waitText(view2, "￥5,000");
        assertFalse(shownText(view2).contains("￥1,400"));
    }

    @Test
    public void detailButtonFitsTheStatus() {
        // Each non-investing status opens a detail whose button must carry the status label and
        // not be clickable; the announced page opens by clicking its swipe_target rather than a
        // list item.
        MainActivity main = startMain();
        main.findViewById(R.id.rb_financing).performClick();
        listPage(main, 1, 3);
        View announced = page(main, 0).getView();
        waitText(announced, "车享贷第101期");
        ListView performing = (ListView) listPage(main, 2, 1).findViewById(R.id.swipe_target);
        ListView repaid = (ListView) listPage(main, 3, 2).findViewById(R.id.swipe_target);

        announced.findViewById(R.id.swipe_target).performClick();
        assertButton(next(LJTZDetailActivity.class), "预告中", "剩余可投资金额100000.00元");
        performing.performItemClick(performing.getChildAt(0), 0, 0);
        assertButton(next(LJTZDetailActivity.class), "履约中", "投资会员：3人");
        repaid.performItemClick(repaid.getChildAt(0), 0, 0);
        assertButton(next(LJTZDetailActivity.class), "已还款", "预期总收益：1500.00元");
    }

    // ------------------------------------------------------------------ J6 invest

    @Test
    public void investWithCouponHandsPaymentToGatewayAndShowsResult() {
        // User 13800000001 opens FYD-102 with 2000 preset; the order shows 90 days and 9.50%, and
        // its agreement URL must carry user id 10001, the bid sign and the amount.
        logIn("13800000001", "abc123");
        LJTZActivity tz = openInvest(startMain(), 0);
        assertTrue(shownText(tz.getWindow().getDecorView()).contains("2000\n元"));
        tz.findViewById(R.id.tvApplication).performClick();

        TJDBActivity order = next(TJDBActivity.class);
        waitText(order.getWindow().getDecorView(), "90天\n预期年化收益率\n9.50%");
        order.findViewById(R.id.tvAgreement).performClick();
        final WebView agreement = (WebView) next(ZhaiQuanXieYiActivity.class).findViewById(R.id.zhaiquanzhuanrang_webview);
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return shadowOf(agreement).getLastLoadedUrl() != null;
            }
        });
        assertTrue(shadowOf(agreement).getLastLoadedUrl().endsWith("/agreement?id=10001&bidIdSign=SIGN1002&amount=2000"));
        order.findViewById(R.id.tvCommit).performClick();

        TJDBNextActivity pay = next(TJDBNextActivity.class);
        View payRoot = pay.getWindow().getDecorView();
        // The coupon is 50, so using it leaves 2000 - 50 = 1,950 to pay.
        waitText(payRoot, "50元");
        pay.findViewById(R.id.iviSUseCard).performClick();
        assertTrue(shownText(payRoot).contains("实付金额（元）\n1,950"));
        pay.findViewById(R.id.tvCommit).performClick();

        WebViewActivity web = next(WebViewActivity.class);
        WebView webView = (WebView) web.findViewById(R.id.mWebView);
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("/pay/bid"));
        // The loop leaves paid as the last order in the backend's pay order map; its investment
        // must still be unpaid and carry coupon number Q10001 until the gateway answers.
        State.PayOrder paid = null;
        synchronized (backend.state()) {
            for (State.PayOrder o : backend.state().payOrders.values()) {
                paid = o;
            }
            assertEquals(State.Investment.UNPAID, backend.state().investment(paid.investmentId).status);
            assertEquals("Q10001", backend.state().investment(paid.investmentId).cashNo);
        }
        // The order's amount already excludes the coupon, 1950, compared as a double with zero
        // tolerance.
        assertEquals(1950, paid.amount, 0);
        ((WebViewActivity.AndroidJs) shadowOf(webView).getJavascriptInterface("ycdp2p"))
                .callBack("type=4|out_trade_no=" + paid.serialNo + "|amount=1950|time=20261218093000");

        // A type=4 callback with the order's serial number must become the bid-success status
        // showing ￥1,950.00 and that serial.
        WebStatusActivity result = next(WebStatusActivity.class);
        View resultRoot = result.getWindow().getDecorView();
        waitText(resultRoot, "投标成功");
        assertTrue(shownText(resultRoot).contains("￥1,950.00\n流水号：\n" + paid.serialNo));
        result.findViewById(R.id.tvCommit).performClick();
        assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void investWithEarningsOverAThousandReachesPayment() {
        // User 13800000002 types 15000 on DKH-107; the order must show earnings of ￥1,007.50,
        // grouped by thousands, and the payment screen 15,000.
        logIn("13800000002", "abc123");
        LJTZActivity tz = openInvest(startMain(), 2);
        assertEquals("15000", typeAmount(tz, "15000"));
        tz.findViewById(R.id.tvApplication).performClick();
        TJDBActivity order = next(TJDBActivity.class);
        assertTrue(shownText(order.getWindow().getDecorView()).contains("￥1,007.50"));
        order.findViewById(R.id.tvCommit).performClick();
        assertTrue(shownText(next(TJDBNextActivity.class).getWindow().getDecorView()).contains("15,000"));
    }

    @Test
    public void investLetsOnlyTheRightUsersThroughAndSendsTheOthersWhereTheCodeSends() {
        // Not logged in, the invest button brings the login-or-register dialog.
        MainActivity main = startMain();
        openInvest(main, 0).findViewById(R.id.tvApplication).performClick();
        assertTrue(dialogText().contains("您还未登录，请先登录或注册"));

        // User 13800000003 has not opened an account: a toast and RegistActivity with page 1.
        logIn("13800000003", "abc123");
        openInvest(main, 0).findViewById(R.id.tvApplication).performClick();
        assertEquals("请先开户!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, next(RegistActivity.class).getIntent().getIntExtra("page", 0));

        // User 13800000005 without a pay password gets the set-password dialog.
        synchronized (backend.state()) {
            backend.state().userByMobile("13800000005").isSetPayPassword = false;
        }
        logIn("13800000005", "abc123");
        openInvest(main, 0).findViewById(R.id.tvApplication).performClick();
        assertTrue(dialogText().contains("设置支付密码后方可进行操作"));

        // User 13800000001 is refused the VIP row with the big-customer dialog, and on the
        // newcomer row the button shows 新手专享 disabled.
        logIn("13800000001", "abc123");
        openInvest(main, 2).findViewById(R.id.tvApplication).performClick();
        assertTrue(dialogText().contains("很遗憾，立即签约大客户"));
        final TextView newcomerOnly = (TextView) openInvest(main, 1).findViewById(R.id.tvApplication);
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return "新手专享".equals(newcomerOnly.getText().toString());
            }
        });
        assertFalse(newcomerOnly.isEnabled());

        // User 13800000004 may take the newcomer bid; the wait is for the button's click listener,
        // then the click must start TJDBActivity.
        logIn("13800000004", "abc123");
        final View allowed = openInvest(main, 1).findViewById(R.id.tvApplication);
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return allowed.hasOnClickListeners();
            }
        });
        allowed.performClick();
        assertEquals(TJDBActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void investAmountStaysWithinLimitsAndBalance() {
        // With balance 1500: typed 50 rises to the minimum 100, 999999 falls to the 195000 left,
        // 2000 stays but exceeds the balance and brings the recharge dialog, and 1500 passes to
        // the order.
        synchronized (backend.state()) {
            backend.state().userByMobile("13800000001").availableBalance = 1500;
        }
        logIn("13800000001", "abc123");
        MainActivity main = startMain();
        LJTZActivity tz = openInvest(main, 0);
        assertEquals("100", typeAmount(tz, "50"));
        assertEquals("195000", typeAmount(tz, "999999"));
        assertEquals("2000", typeAmount(tz, "2000"));
        tz.findViewById(R.id.tvApplication).performClick();
        assertTrue(dialogText().contains("余额不足是否充值"));
        assertEquals("1500", typeAmount(tz, "1500"));
        tz.findViewById(R.id.tvApplication).performClick();
        assertEquals(TJDBActivity.class.getName(), nextIntent().getComponent().getClassName());

        // On the VIP row the minimum is 1000, so typed 500 becomes 1000.
        assertEquals("1000", typeAmount(openInvest(main, 2), "500"));
    }

    @Test
    public void presetRemainderUnderTwoThousandIsAWholeAmountWithItsEarnings() {
        // Amount 6500 less the 5000 invested leaves 1500, under 2000, so the preset is the whole
        // 1500 and retyping it must keep the same earnings.
        synchronized (backend.state()) {
            backend.state().bid("1002").amount = 6500;
        }
        LJTZActivity tz = openInvest(startMain(), 0);
        assertEquals("1500", ((EditText) tz.findViewById(R.id.etMoneySum)).getText().toString());
        String earnings = ((TextView) tz.findViewById(R.id.tvEarnsSum)).getText().toString();
        assertEquals("1500", typeAmount(tz, "1500"));
        assertEquals(earnings, ((TextView) tz.findViewById(R.id.tvEarnsSum)).getText().toString());
    }

    @Test
    public void sliderOnABidOverAMillionMapsToTheAmountOfItsPosition() {
        synchronized (backend.state()) {
            backend.state().bid("1002").amount = 2000000;
        }
        LJTZActivity tz = openInvest(startMain(), 0);
        ((SeekBar) tz.findViewById(R.id.verticalSeekBar)).setProgress(50);
        // On a 2,000,000 bid the slider at 50 must give 55000.
        assertEquals("55000", ((EditText) tz.findViewById(R.id.etMoneySum)).getText().toString());
    }

    @Test
    public void lookingOverInvestmentsAfterSuccessClosesTheInvestScreenOnTheWay() {
        // Look-over starts LJTZActivity with an intent that must make it finish during onCreate
        // and start MyDealActivity instead.
        Robolectric.buildActivity(JFCGActivity.class).setup().get().findViewById(R.id.tvLookOver).performClick();
        LJTZActivity tz = Robolectric.buildActivity(LJTZActivity.class, started()).create().get();
        assertTrue(tz.isFinishing());
        assertEquals(MyDealActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void couponOnAnAmountWithFenShowsWhatIsLeftToPay() {
        logIn("13800000001", "abc123");
        // 2000.50 less the 50 coupon is 1950.50, shown as 1,950.5 without the trailing zero.
        TJDBNextActivity pay = Robolectric.buildActivity(TJDBNextActivity.class, payIntent("2000.50")).setup().get();
        View payRoot = pay.getWindow().getDecorView();
        waitText(payRoot, "50元");
        pay.findViewById(R.id.iviSUseCard).performClick();
        assertTrue(shownText(payRoot).contains("实付金额（元）\n1,950.5"));
    }

    @Test
    public void couponTakenAfterARefusedOrderIsSentWithItsNumberAndAmount() {
        logIn("13800000001", "abc123");
        // Balance 1960 is below 2000, so the commit without coupon is refused; with the coupon
        // 1950 fits and the gateway page opens.
        synchronized (backend.state()) {
            backend.state().userByMobile("13800000001").availableBalance = 1960;
        }
        TJDBNextActivity pay = Robolectric.buildActivity(TJDBNextActivity.class, payIntent("2000")).setup().get();
        waitText(pay.getWindow().getDecorView(), "50元");
        pay.findViewById(R.id.tvCommit).performClick();
        waitToast("可用余额不足");
        pay.findViewById(R.id.iviSUseCard).performClick();
        // System.out is captured around the second commit because the sent coupon amount is only
        // checked in the printed request text; finally restores the stream even if the commit
        // fails.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            pay.findViewById(R.id.tvCommit).performClick();
            next(WebViewActivity.class);
        } finally {
            System.setOut(out);
        }
        assertTrue(log.toString().contains("reseiveMount=50 "));
        synchronized (backend.state()) {
            assertEquals("Q10001", backend.state().investments.get(backend.state().investments.size() - 1).cashNo);
        }
    }

    // ------------------------------------------------------------------ J7 big-customer reservation

    @Test
    public void bigCustomerReservesWithSmsCode() {
        // The form comes from home, the big-customer entry and its apply button, and must show the
        // big-customer rate range.
        AppointmentActivity form = openAppointment();
        assertTrue(shownText(form.getWindow().getDecorView()).contains("12.00%~13.50%"));
        fill(form, R.id.etName, "张先生");
        fill(form, R.id.etInvestmentSum, "500000");
        fill(form, R.id.etPhone, "13900000000");
        form.findViewById(R.id.tvGetIdentifyingCode).performClick();
        waitToast("发送成功!");
        // The SMS code is read from the backend state for that phone after the send toast.
        fill(form, R.id.etCode, backend.state().smsCode("13900000000"));
        fill(form, R.id.etRemarks, "下午联系");
        form.findViewById(R.id.llTime).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ListView months = find(picker, ListView.class);
        // The fourth item of the picker's month list, index 3, must give 6 months.
        months.performItemClick(months.getChildAt(3), 3, 3);
        withText(picker, "确定").performClick();
        assertEquals("6 个 月", ((TextView) form.findViewById(R.id.tvTimeApp)).getText().toString());

        form.findViewById(R.id.tvApplication).performClick();
        waitToast("恭喜，订制成功！");
        assertTrue(form.isFinishing());
        synchronized (backend.state()) {
            State.Appointment a = backend.state().appointments.get(0);
            // The stored appointment must hold name, phone, amount and months, 6.
            assertEquals("张先生 13900000000 500000 6", a.name + " " + a.mobile + " " + a.amount + " " + a.months);
        }
    }

    @Test
    public void reservationWithoutTheBigCustomerRateCanStillBeSubmitted() {
        // Built directly, without the big-customer rate loaded, submitting still reaches
        // validation and its empty-name toast.
        AppointmentActivity form = Robolectric.buildActivity(AppointmentActivity.class).setup().get();
        form.findViewById(R.id.tvApplication).performClick();
        assertEquals("姓名不能为空！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reservationRefusesMissingFieldsAndWrongSmsCode() {
        // Validation goes name first, then code; a wrong code 000000 passes that check but is
        // rejected by the backend, leaving the form open and no appointment stored.
        AppointmentActivity form = openAppointment();
        form.findViewById(R.id.tvApplication).performClick();
        assertEquals("姓名不能为空！", ShadowToast.getTextOfLatestToast());
        fill(form, R.id.etName, "张先生");
        fill(form, R.id.etInvestmentSum, "500000");
        fill(form, R.id.etPhone, "13900000000");
        form.findViewById(R.id.tvApplication).performClick();
        assertEquals("验证码不能为空！", ShadowToast.getTextOfLatestToast());

        fill(form, R.id.etCode, "000000");
        fill(form, R.id.etRemarks, "下午联系");
        form.findViewById(R.id.tvApplication).performClick();
        waitToast("验证码错误");
        assertFalse(form.isFinishing());
        assertTrue(backend.state().appointments.isEmpty());
    }

    // ------------------------------------------------------------------ helpers

    private static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The fragment at a position of the financing tab's pager, once its view exists. */
    private static Fragment page(final MainActivity main, int position) {
        // Waits for the financing pager, selects the position, then finds the fragment by the tag
        // FragmentPagerAdapter gives its pages, android:switcher:<pager id>:<position>, waiting
        // until it has a view.
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return main.findViewById(R.id.viewpager_financing) != null;
            }
        });
        ((ViewPager) main.findViewById(R.id.viewpager_financing)).setCurrentItem(position);
        final String tag = "android:switcher:" + R.id.viewpager_financing + ":" + position;
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
                return f != null && f.getView() != null;
            }
        });
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** A list page of the financing tab once its list holds the given number of rows. */
    private static View listPage(MainActivity main, int position, final int rows) {
        // The count must match exactly and at least one row must be laid out, so a caller
        // expecting 10 keeps waiting while the list still holds 0 or 3.
        View view = page(main, position).getView();
        final ListView list = (ListView) view.findViewById(R.id.swipe_target);
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return list.getCount() == rows && list.getChildCount() > 0;
            }
        });
        return view;
    }

    /** Taps "立即投资" on a row of the investing list (0 FYD-102, 1 newcomer XSB-104, 2 VIP DKH-107). */
    private static LJTZActivity openInvest(MainActivity main, int row) {
        main.findViewById(R.id.rb_financing).performClick();
        ListView list = (ListView) listPage(main, 1, 3).findViewById(R.id.swipe_target);
        // On list rows tvTimeCountDown is the invest button.
        row(list, row).findViewById(R.id.tvTimeCountDown).performClick();
        return next(LJTZActivity.class);
    }

    /** A row of a list, scrolled into sight. */
    private static View row(final ListView list, final int position) {
        // ListView children cover only visible rows, so after scrolling the child index is the
        // position minus the first visible position.
        list.setSelection(position);
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return list.getFirstVisiblePosition() <= position && position <= list.getLastVisiblePosition();
            }
        });
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * Types an amount as a user does: the soft keyboard opens, the text is typed, the keyboard
     * closes (the screen checks the amount then). Robolectric has no keyboard: the test plays it
     * by shrinking the visible display to the part above the keyboard and restoring it.
     */
    private static String typeAmount(LJTZActivity tz, String amount) {
        View decor = tz.getWindow().getDecorView();
        Rect screen = new Rect();
        decor.getWindowVisibleDisplayFrame(screen);
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        // Half the visible frame height stands for the open keyboard; global layout is dispatched
        // by hand after each height change so the screen's layout listener runs, and the returned
        // text is what its check left, e.g. 50 becomes 100.
        display.setHeight(screen.height() / 2);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        EditText field = (EditText) tz.findViewById(R.id.etMoneySum);
        field.setText(amount);
        display.setHeight(screen.height());
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        return field.getText().toString();
    }

    /** A finger moving up or down on a view, from one height to another. */
    private static void drag(View view, float fromY, float toY) {
        // Three events at x 100, 50 ms apart, jump straight from the start height to the end
        // height.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    private static void assertButton(LJTZDetailActivity detail, String label, String shows) {
        View root = detail.getWindow().getDecorView();
        // Waits for the status-specific text first so the button is read after the detail has
        // loaded.
        waitText(root, shows);
        TextView button = (TextView) detail.findViewById(R.id.tvApplication);
        assertEquals(label, button.getText().toString());
        assertFalse(button.isClickable());
    }

    private static AppointmentActivity openAppointment() {
        final View home = startMain().findViewById(R.id.fl_content);
        waitText(home, "YCD-101");
        home.findViewById(R.id.llBig).performClick();
        next(IMBigActivity.class).findViewById(R.id.tvApplication).performClick();
        return next(AppointmentActivity.class);
    }

    private static Intent payIntent(String amount) {
        // Extras for TJDBNextActivity on bid 1002, with the amount as a string so fractional
        // amounts such as 2000.50 can be passed.
        return new Intent().putExtra("bidIdSign", "SIGN1002").putExtra("moneySum", amount).putExtra("id", "1002");
    }

    private static void addInvestingBids(int n) {
        State state = backend.state();
        synchronized (state) {
            // New bids copy bid 1002's descriptive fields but get ids from 2001, amount 100000, a
            // 90-day period and the investing phase; a second call adds the same ids again.
            State.Bid model = state.bid("1002");
            for (int i = 0; i < n; i++) {
                State.Bid b = new State.Bid();
                b.id = String.valueOf(2001 + i);
                b.sign = "SIGN" + b.id;
                b.title = "房宜贷第" + b.id + "期";
                b.title2 = "FYD-" + b.id;
                b.purpose = model.purpose;
                b.image = model.image;
                b.amount = 100000;
                b.apr = model.apr;
                b.apr1 = model.apr1;
                b.apr2 = model.apr2;
                b.apr3 = model.apr3;
                b.apr4 = model.apr4;
                b.period = 90;
                b.phase = "investing";
                b.bidTime = model.bidTime;
                b.info = model.info;
                state.bids.add(b);
            }
        }
    }

    private static void fill(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static Intent nextIntent() {
        // Fails with an AssertionError instead of returning null when no start was recorded.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity started");
        }
        return intent;
    }

    private static String dialogText() {
        return shownText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static void waitText(final View view, final String text) {
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                // Matches any part of the visible text, so a short text such as "50元" can match
                // within longer content.
                return shownText(view).contains(text);
            }
        });
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first in child order, returning the first match or null when none exists.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View withText(View view, String text) {
        // Requires the whole text to match exactly, not a part of it.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
