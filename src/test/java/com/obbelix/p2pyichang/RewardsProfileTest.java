/*
 * Robolectric tests that drive the app's points, sign-in, invite, campaign, settings, profile and
 * security screens against a stub backend, whose State they seed inside blocks synchronized on it
 * and then read back. Most tests log in through mainAs or settingsAs, which keep the MainActivity
 * and SettingActivity controllers in fields so the logout test can later cycle their lifecycles.
 * Screens are reached by clicking views and taking the next started activity. Asynchronous results
 * are awaited through Condition objects passed to waitFor, except where the main looper is idled
 * for a set time. The private helpers at the end walk view trees to find lists and labelled views,
 * fill pickers, and simulate shakes, photos and phone changes.
 */
package com.obbelix.p2pyichang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import android.support.design.widget.TabLayout;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obbelix.p2pyichang.activity.login.RegistActivity;
import com.obbelix.p2pyichang.activity.main_page.ActActivity;
import com.obbelix.p2pyichang.activity.main_page.ListActActivity;
import com.obbelix.p2pyichang.activity.more.AboutYCActivity;
import com.obbelix.p2pyichang.activity.more.FeedBackActivity;
import com.obbelix.p2pyichang.activity.more.GestureLockSettingActivity;
import com.obbelix.p2pyichang.activity.more.HelpActivity;
import com.obbelix.p2pyichang.activity.more.MoreActivity;
import com.obbelix.p2pyichang.activity.more.NewsActivity;
import com.obbelix.p2pyichang.activity.more.SettingActivity;
import com.obbelix.p2pyichang.activity.my_account.BindEmailActivity;
import com.obbelix.p2pyichang.activity.my_account.CardActivity;
import com.obbelix.p2pyichang.activity.my_account.ChangePhoneActivity;
import com.obbelix.p2pyichang.activity.my_account.MyRenQiZhiActivity;
import com.obbelix.p2pyichang.activity.my_account.MyRenQiZhiSerialActivity;
import com.obbelix.p2pyichang.activity.my_account.MyYaoQingLieBiaoActivity;
import com.obbelix.p2pyichang.activity.my_account.QianDaoActivity;
import com.obbelix.p2pyichang.activity.my_account.SafeActivity;
import com.obbelix.p2pyichang.activity.my_account.SettingForPhoneActivity;
import com.obbelix.p2pyichang.activity.my_info.MyUserInfoActivity;
import com.obbelix.p2pyichang.activity.my_info.MyUserInfoDetailsActivity;
import com.obbelix.p2pyichang.activity.version2_add.InviteActivity;
import com.obbelix.p2pyichang.activity.version2_add.PayCodeSettingActivity;
import com.obbelix.p2pyichang.activity.version2_add.XjjlActivity;
import com.obbelix.p2pyichang.activity.web_view.WebViewActivity;
import com.obbelix.p2pyichang.utils.SharedUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stub.backend.Backend;
import stub.backend.State;

/**
 * J22 popularity points, J23 daily sign-in, J24 invite and rewards, J25 campaign pages, J30 settings,
 * J31 more and log out, J32 profile, J33 security and change phone.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardsProfileTest extends AppTestBase {

    /**
     * Set by mainAs and settingsAs. moreOpensItsEntriesAndLogsOut restarts both controllers after
     * logging out to check how each screen reacts.
     */
    private ActivityController<MainActivity> main;
    private ActivityController<SettingActivity> settings;

    @Test
    public void pointsAreExchangedAndListed() {
        // tab switches MainActivity to the rb_find tab and returns that fragment's view, which
        // holds the llRQZ points entry.
        tab(mainAs("13800000002"), R.id.rb_find).findViewById(R.id.llRQZ).performClick();
        MyRenQiZhiActivity points = next(MyRenQiZhiActivity.class);
        // The account starts at 510 points and ends at 10 after the exchange, so the third item
        // costs 510 - 10 = 500. This matches the exchange entry expected in the serial list below.
        waitText(points, R.id.activity_my_renqizhi_scale, "510");

        // The steps run in this order: open the drawer, select the third item, then press its
        // confirm button.
        points.findViewById(R.id.activity_my_renqizhi_drawer_open).performClick();
        points.findViewById(R.id.item_my_renqizhi_three_bg).performClick();
        points.findViewById(R.id.item_my_renqizhi_three2_btn).performClick();
        waitText(points, R.id.activity_my_renqizhi_scale, "10");
        // The backend's popularity is checked as well as the label, so a change made only on
        // screen would fail the test.
        assertEquals(10, user("13800000002").popularity());

        points.findViewById(R.id.activity_my_renqizhi_serial).performClick();
        waitShown(next(MyRenQiZhiSerialActivity.class), "兑换500元现金券");
    }

    @Test
    public void tooFewPointsCannotBeExchanged() {
        tab(mainAs("13800000001"), R.id.rb_find).findViewById(R.id.llRQZ).performClick();
        MyRenQiZhiActivity points = next(MyRenQiZhiActivity.class);
        waitText(points, R.id.activity_my_renqizhi_scale, "78");
        points.findViewById(R.id.activity_my_renqizhi_drawer_open).performClick();
        // Tapping item two's background must leave item one visible before item one is used.
        points.findViewById(R.id.item_my_renqizhi_two_bg).performClick();
        assertEquals(View.VISIBLE, points.findViewById(R.id.item_my_renqizhi_one).getVisibility());
        points.findViewById(R.id.item_my_renqizhi_one_bg).performClick();
        points.findViewById(R.id.item_my_renqizhi_one2_btn).performClick();
        // 78 - 28 = 50, so the first item costs 50, and the account is left below the 50-point
        // limit checked next.
        waitText(points, R.id.activity_my_renqizhi_scale, "28");

        // Opening the drawer again at 28 points must raise the under-50 toast, and the backend
        // balance must stay at 28, which shows no second exchange took place.
        points.findViewById(R.id.activity_my_renqizhi_drawer_open).performClick();
        assertEquals("人气值未满50,无法兑换", ShadowToast.getTextOfLatestToast());
        assertEquals(28, user("13800000001").popularity());
    }

    @Test
    public void aShakeSignsInAndShowsThePointsWon() {
        // The accelerometer is added to the shadow SensorManager before QianDaoActivity opens.
        // shake later sends its event to the listeners registered on that manager.
        Sensor accelerometer = accelerometer();
        View find = tab(mainAs("13800000001"), R.id.rb_find);
        find.findViewById(R.id.ivQiandao).performClick();
        QianDaoActivity signIn = next(QianDaoActivity.class);
        // Before signing in, the screen shows the account's 78 accumulated points.
        assertTrue(shownText(signIn.getWindow().getDecorView()).contains("累计签到78点"));

        shake(accelerometer);
        // The test first waits for the partial text. The amount won is set on the server, so it is
        // then read from the backend's sign-in record for today and matched exactly.
        waitShown(signIn, "点人气值");
        int won = user("13800000001").signInToday(System.currentTimeMillis()).income;
        assertTrue(shownText(signIn.getWindow().getDecorView()).contains("恭喜您获得了" + won + "点人气值"));

        // A fresh QianDaoActivity opened after finish must show the signed-in row qiandao_item3
        // carrying the same amount.
        signIn.finish();
        find.findViewById(R.id.ivQiandao).performClick();
        QianDaoActivity again = next(QianDaoActivity.class);
        assertEquals(View.VISIBLE, again.findViewById(R.id.qiandao_item3).getVisibility());
        assertEquals("" + won, ((TextView) again.findViewById(R.id.qiandao_item3_count)).getText().toString());
    }

    @Test
    public void signingInIsOncePerDay() {
        Sensor accelerometer = accelerometer();
        State.User u = user("13800000004");
        // Seeds a sign-in record of 4 points stamped with the current time. This counts as today's
        // sign-in before the screen opens.
        synchronized (backend.state()) {
            State.Point p = new State.Point();
            p.income = 4;
            p.note = State.Point.SIGN_IN;
            p.time = System.currentTimeMillis();
            u.points.add(p);
        }
        tab(mainAs("13800000004"), R.id.rb_find).findViewById(R.id.ivQiandao).performClick();
        QianDaoActivity signIn = next(QianDaoActivity.class);
        // The screen picks up the seeded record: qiandao_item3 is visible and shows 4.
        assertEquals(View.VISIBLE, signIn.findViewById(R.id.qiandao_item3).getVisibility());
        assertEquals("4", ((TextView) signIn.findViewById(R.id.qiandao_item3_count)).getText().toString());

        // The expected 14 already includes the seeded 4 points. A second award from this shake
        // would push the balance above 14, and the signed-in row must stay visible.
        shake(accelerometer);
        assertEquals(View.VISIBLE, signIn.findViewById(R.id.qiandao_item3).getVisibility());
        assertEquals(14, u.popularity());
    }

    @Test
    public void inviteShowsTotalsQrCodeRewardsAndFriends() throws Exception {
        View find = tab(mainAs("13800000001"), R.id.rb_find);
        // The find tab shows the invitee count before the invite screen is opened.
        waitText(find, R.id.tvInviteNum, "2人");
        find.findViewById(R.id.llInvite).performClick();
        InviteActivity invite = next(InviteActivity.class);
        waitText(invite, R.id.tvAmount, "10.00元");
        assertEquals("2人", text(invite, R.id.tvNumInvite));
        // The QR image must encode the spreadLink value stored in SharedUtils. The pixel check
        // leaves out the middle third, where a logo sits.
        assertTrue(showsQrCodeOf((ImageView) invite.findViewById(R.id.ivQrCode), SharedUtils.getString("spreadLink")));
        invite.findViewById(R.id.llWeiXin).performClick();
        // The share entry starts a chooser, and the text inside it must end with the same link.
        assertTrue(sharedText().endsWith(SharedUtils.getString("spreadLink")));

        invite.findViewById(R.id.llXjjl).performClick();
        XjjlActivity rewards = next(XjjlActivity.class);
        waitShown(rewards, "奖励总额：10.00元");
        assertTrue(shownText(rewards.getWindow().getDecorView()).contains("138****0005/"));
        // collect gathers one ListView per ViewPager page in child order, so tabs.get(1) is the
        // second tab's list. Its adapter is awaited before tab 1 is selected, so the selection
        // lands on a list that is already filled.
        final List<ListView> tabs = new ArrayList<ListView>();
        collect(rewards.findViewById(R.id.viewpager_help), tabs);
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return tabs.get(1).getAdapter() != null;
            }
        });
        ((TabLayout) rewards.findViewById(R.id.tab_help)).getTabAt(1).select();
        // The second tab lists referrals, with a count of 2 and masked phones plus masked names.
        waitShown(rewards, "推荐人数：2人");
        assertTrue(shownText(rewards.getWindow().getDecorView()).contains("138****0005/赵*"));

        // find is still the first MainActivity's tab view, so its friends entry can be clicked
        // after the other screens were opened.
        find.findViewById(R.id.llInviteList).performClick();
        MyYaoQingLieBiaoActivity friends = next(MyYaoQingLieBiaoActivity.class);
        waitShown(friends, "好友：1380****003");
        assertTrue(shownText(friends.getWindow().getDecorView()).contains("未开户"));
    }

    @Test
    public void listsLoadTenRowsAPage() {
        // Adds 12 invitees of account 10004, registered one day apart going back from now, each
        // with a reward of 5. 12 × 5 = 60 is the total awaited below. 10 + i keeps the mobile
        // suffix two digits long, so i = 0..11 gives suffixes 10..21 of equal length.
        synchronized (backend.state()) {
            for (int i = 0; i < 12; i++) {
                State.User x = new State.User();
                x.id = "2000" + i;
                x.mobile = "137000000" + (10 + i);
                x.inviter = "10004";
                x.registeredAt = System.currentTimeMillis() - i * State.DAY;
                backend.state().users.add(x);
                State.Reward r = new State.Reward();
                r.inviteeId = x.id;
                r.amount = 5;
                r.time = x.registeredAt;
                backend.state().userById("10004").rewards.add(r);
            }
        }
        View find = tab(mainAs("13800000004"), R.id.rb_find);
        find.findViewById(R.id.llInviteList).performClick();
        MyYaoQingLieBiaoActivity friends = next(MyYaoQingLieBiaoActivity.class);
        // pagesOf expects 10 rows, then 12 after one pull-up, then the no-more footer.
        pagesOf(friends, (ListView) friends.findViewById(R.id.swipe_target));

        find.findViewById(R.id.llInvite).performClick();
        next(InviteActivity.class).findViewById(R.id.llXjjl).performClick();
        XjjlActivity rewards = next(XjjlActivity.class);
        waitShown(rewards, "奖励总额：60.00元");
        // findViewById returns the first swipe_target found under the ViewPager, which is the
        // first tab's list.
        pagesOf(rewards, (ListView) rewards.findViewById(R.id.viewpager_help).findViewById(R.id.swipe_target));
    }

    @Test
    public void referralsLoadTenRowsAPage() {
        // invitees adds users but no rewards, so only the referral tab gains rows here.
        invitees("10004", 12);
        tab(mainAs("13800000004"), R.id.rb_find).findViewById(R.id.llInvite).performClick();
        next(InviteActivity.class).findViewById(R.id.llXjjl).performClick();
        XjjlActivity rewards = next(XjjlActivity.class);
        // Only the label prefix is awaited, since the total does not come from these invitees.
        waitShown(rewards, "奖励总额：");
        final List<ListView> tabs = new ArrayList<ListView>();
        collect(rewards.findViewById(R.id.viewpager_help), tabs);
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return tabs.get(1).getAdapter() != null;
            }
        });
        ((TabLayout) rewards.findViewById(R.id.tab_help)).getTabAt(1).select();
        pagesOf(rewards, tabs.get(1));
    }

    @Test
    public void friendsPageThatFailedToLoadComesWithTheNextLoadMore() {
        invitees("10004", 12);
        tab(mainAs("13800000004"), R.id.rb_find).findViewById(R.id.llInviteList).performClick();
        final ListView list = (ListView) next(MyYaoQingLieBiaoActivity.class).findViewById(R.id.swipe_target);
        // The first page of 10 must be loaded before the backend is stopped, so that only the
        // second page request fails.
        waitFor(rows(list, 10));
        final SwipeToLoadLayout swipe = (SwipeToLoadLayout) list.getParent();
        // The port is kept so the backend started in finally listens where the stopped one did.
        int port = backend.port();
        backend.stop();
        try {
            // The pull-up runs with no backend, and the wait ends once the layout stops loading,
            // after the request has failed.
            swipe.setLoadingMore(true);
            waitFor(new Condition() {
                @Override
                public boolean holds() {
                    return !swipe.isLoadingMore();
                }
            });
            settle();
        } finally {
            backend = Backend.start(port);
        }
        // The 12 invitees are added again on the restarted backend before the next pull-up.
        invitees("10004", 12);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        swipe.setLoadingMore(true);
        // 12 rows means this pull-up fetched the page whose earlier load failed, instead of moving
        // past it.
        waitFor(rows(list, 12));
    }

    @Test
    public void refreshingAListTellsItsAdapterAtOnce() {
        View find = tab(mainAs("13800000001"), R.id.rb_find);
        find.findViewById(R.id.llInviteList).performClick();
        ListView friends = (ListView) next(MyYaoQingLieBiaoActivity.class).findViewById(R.id.swipe_target);
        waitFor(rows(friends, 2));
        ((SwipeToLoadLayout) friends.getParent()).setRefreshing(true);
        assertEquals(friends.getAdapter().getCount(), friends.getCount());

        find.findViewById(R.id.llInvite).performClick();
        next(InviteActivity.class).findViewById(R.id.llXjjl).performClick();
        XjjlActivity rewards = next(XjjlActivity.class);
        waitShown(rewards, "138****0005/");
        // settle runs before the rewards list is looked up, so the ViewPager's pages exist when
        // findViewById searches them.
        settle();
        ListView list = (ListView) rewards.findViewById(R.id.viewpager_help).findViewById(R.id.swipe_target);
        ((SwipeToLoadLayout) list.getParent()).setRefreshing(true);
        assertEquals(list.getAdapter().getCount(), list.getCount());
    }

    @Test
    public void campaignPageClaimsARedPacketAndLeadsToInvite() {
        MainActivity home = mainAs("13800000001");
        waitShown(home, "累计成交金额");
        home.findViewById(R.id.llAct).performClick();
        // The ListActActivity started from llAct is taken first, and the ActActivity it starts
        // next is the one used.
        next(ListActActivity.class);
        ActActivity act = next(ActActivity.class);
        assertEquals("邀请有礼", text(act, R.id.tvBackTitle));
        WebView web = (WebView) act.findViewById(R.id.webview_act);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("http://www.lending-site.example/public/jiedai/index.html", url);

        // The shadow WebView loads nothing, so its page-start and title callbacks are called by
        // hand with the campaign url and title before the bridge is used.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "邀请有礼");
        // The coupon count is read before the bridge call so that an increase of exactly one can
        // be awaited.
        int coupons = user("13800000001").coupons.size();
        ((ActActivity.AndroidJs) shadowOf(web).getJavascriptInterface("ycdp2p")).getRedPacket(20);
        waitCoupons("13800000001", coupons + 1);

        // After a page start at another host, the same getRedPacket call must not add a coupon.
        // The count checked at the end is still coupons + 1.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://elsewhere.example/", null);
        ((ActActivity.AndroidJs) shadowOf(web).getJavascriptInterface("ycdp2p")).getRedPacket(20);
        act.findViewById(R.id.ivMakeMoney).performClick();
        // The final coupon check comes after the invite screen has loaded its count.
        waitText(next(InviteActivity.class), R.id.tvNumInvite, "2人");
        assertEquals(coupons + 1, user("13800000001").coupons.size());
    }

    @Test
    public void campaignPageTelLinkOpensTheDialer() {
        // The activity is built directly with a url extra instead of through the app's navigation.
        ActActivity act = Robolectric.buildActivity(ActActivity.class, new Intent()
                .putExtra("url", "http://www.lending-site.example/public/jiedai/index.html")).setup().get();
        WebView web = (WebView) act.findViewById(R.id.webview_act);
        // A tel: address given to shouldOverrideUrlLoading must start an ACTION_DIAL intent
        // carrying the same number.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:4000000000");
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    @Test
    public void settingsOpenEachEntry() {
        SettingActivity settings = settingsAs("13800000001");
        assertEquals("1380****001", text(settings, R.id.tvPhoneNum));
        // rows and screens are parallel arrays: each click's started intent must name the class at
        // the same index. Index 0 also carries the avatar icon extra, and index 5 carries a data
        // url ending with this user's id 10001.
        int[] rows = {R.id.llMyInfo, R.id.llSafeSure, R.id.llCard, R.id.llRechargeCode, R.id.llMore, R.id.llSinaMoneyBox};
        Class<?>[] screens = {MyUserInfoActivity.class, SafeActivity.class, CardActivity.class,
                PayCodeSettingActivity.class, MoreActivity.class, WebViewActivity.class};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            Intent started = started();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            if (i == 0) {
                assertEquals("http://www.lender.example/public/images/userImg.png", started.getStringExtra("icon"));
            }
            if (i == 5) {
                assertTrue(started.getStringExtra("data").endsWith("/sina/center?id=10001"));
            }
        }
    }

    @Test
    public void theMoneyBoxCentreAsksToOpenAnAccountFirst() {
        SettingActivity settings = settingsAs("13800000003");
        // For this account, the same row starts RegistActivity with page extra 1 instead of
        // WebViewActivity.
        settings.findViewById(R.id.llSinaMoneyBox).performClick();
        Intent started = started();
        assertEquals(RegistActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("page", 0));
    }

    @Test
    public void moreOpensItsEntriesAndLogsOut() {
        settingsAs("13800000001").findViewById(R.id.llMore).performClick();
        MoreActivity more = next(MoreActivity.class);
        // rows and screens pair by index. Each click is checked through the intent it starts.
        int[] rows = {R.id.llItem1, R.id.llItem3, R.id.llItem4, R.id.llItem5, R.id.llItem6};
        Class<?>[] screens = {NewsActivity.class, AboutYCActivity.class, HelpActivity.class,
                FeedBackActivity.class, GestureLockSettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            more.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), started().getComponent().getClassName());
        }
        more.findViewById(R.id.ivIsNeedNotice).performClick();
        // getBoolean defaults to true here, so the assertion passes only if the toggle has stored
        // false.
        assertFalse(SharedUtils.getBoolean("isNeedNotice", true));

        // Logging out must finish MoreActivity and clear is_login.
        more.findViewById(R.id.activity_moer_unlogin).performClick();
        assertTrue(more.isFinishing());
        assertFalse(SharedUtils.getBoolean("is_login", false));
        // The saved controllers are moved through stop and restart, as if the user came back to
        // them. SettingActivity must finish itself, while MainActivity must show the flDialog
        // overlay and a login prompt in its current fragment.
        settings.pause().stop().restart().start();
        assertTrue(settings.get().isFinishing());
        main.pause().stop().restart().start().resume();
        MainActivity app = main.get();
        assertEquals(View.VISIBLE, app.findViewById(R.id.flDialog).getVisibility());
        assertTrue(shownText(app.mFragment.getView()).contains("请登录"));
    }

    @Test
    public void profileUploadsTheAvatarBindsTheEmailAndSavesDetails() throws Exception {
        settingsAs("13800000004").findViewById(R.id.llMyInfo).performClick();
        MyUserInfoActivity info = next(MyUserInfoActivity.class);
        assertEquals("1380****004", text(info, R.id.user_info_nicheng));

        info.findViewById(R.id.user_info_icon).performClick();
        info.findViewById(R.id.user_info_tupianku).performClick();
        // jpeg writes a real 400×300 image, so the picked file has content to upload.
        File photo = jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg"));
        Intent picked = new Intent().setData(Uri.fromFile(photo));
        // The gallery pick is answered by delivering a file Uri as the result of the intent the
        // activity started for result.
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        waitToast("头像上传成功");
        // The uploaded avatar path on the backend begins with the head-image folder followed by
        // the user id 10004.
        assertTrue(user("13800000004").headImg.startsWith("/images/head/10004_"));
        // The MediaScanner provider is registered under the media store authority before the
        // camera option is used. Its call method stores the path it receives in scanned.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        info.findViewById(R.id.user_info_icon).performClick();
        info.findViewById(R.id.user_info_zhaopian).performClick();
        Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
        // The photo is written at the path the provider recorded, as a camera would do, before the
        // result is delivered.
        jpeg(new File(MediaScanner.scanned));
        // The gallery avatar path is saved so the wait can end once the camera upload has replaced
        // it.
        final String gallery = user("13800000004").headImg;
        // The camera result carries no data Intent, so the only photo is the file written above.
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return !user("13800000004").headImg.equals(gallery);
            }
        });

        // A valid address is saved to the backend. BindEmailActivity's result is then forwarded to
        // info by hand, since each activity is separate here, after which the button must read as
        // the change-email label.
        info.findViewById(R.id.safe_bind_email).performClick();
        BindEmailActivity email = next(BindEmailActivity.class);
        ((EditText) email.findViewById(R.id.bind_email_email)).setText("wangwu@example.com");
        email.findViewById(R.id.title_right_tv).performClick();
        waitFor(finishing(email));
        assertEquals("wangwu@example.com", user("13800000004").email);
        shadowOf(info).receiveResult(email.getIntent(), shadowOf(email).getResultCode(), null);
        assertEquals("修改邮箱", text(info, R.id.safe_bind_email));

        info.findViewById(R.id.user_info_details).performClick();
        MyUserInfoDetailsActivity details = next(MyUserInfoDetailsActivity.class);
        settle();
        // pickers and choices are parallel arrays. The last picker takes two labels, province then
        // city, which pick applies to the dialog's first and second list.
        int[] pickers = {R.id.user_info_details_sex_select, R.id.user_info_details_age_select,
                R.id.user_info_details_xueli_select, R.id.user_info_details_hunyin_select,
                R.id.user_info_details_gouche_select, R.id.user_info_details_goufang_select,
                R.id.user_info_details_hujidi_select};
        String[][] choices = {{"女"}, {"28"}, {"本科"}, {"已婚"}, {"无车"}, {"有房"}, {"湖北省", "武汉市"}};
        for (int i = 0; i < pickers.length; i++) {
            details.findViewById(pickers[i]).performClick();
            pick(choices[i]);
        }
        details.findViewById(R.id.user_info_details_save).performClick();
        waitToast("提交成功");
        // The backend profile must hold sex 2, age "28" and cityId 102 after the save.
        State.Profile saved = user("13800000004").profile;
        assertEquals(2, saved.sex);
        assertEquals("28", saved.age);
        assertEquals(102, saved.cityId);

        // A new details screen must show the saved province and city joined by a space.
        details.finish();
        info.findViewById(R.id.user_info_details).performClick();
        waitShown(next(MyUserInfoDetailsActivity.class), "湖北省 武汉市");
    }

    @Test
    public void theHomeRegionPickerListsEachProvinceOnceWhenOpenedAgain() {
        logIn("13800000004", "abc123");
        MyUserInfoDetailsActivity details = Robolectric.buildActivity(MyUserInfoDetailsActivity.class).setup().get();
        // The region picker is opened twice on one activity. Each time its first list must hold
        // the province exactly once, so reopening must not append the provinces again.
        for (int open = 0; open < 2; open++) {
            details.findViewById(R.id.user_info_details_hujidi_select).performClick();
            List<ListView> lists = new ArrayList<ListView>();
            collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), lists);
            int hubei = 0;
            for (int p = 0; p < lists.get(0).getAdapter().getCount(); p++) {
                if ("湖北省".equals(String.valueOf(lists.get(0).getAdapter().getItem(p)))) {
                    hubei++;
                }
            }
            assertEquals(1, hubei);
            // The dialog is dismissed before the next loop opens the picker again.
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    @Test
    public void aMalformedEmailOrUnfilledDetailsAreRefused() {
        settingsAs("13800000004").findViewById(R.id.llMyInfo).performClick();
        MyUserInfoActivity info = next(MyUserInfoActivity.class);
        info.findViewById(R.id.safe_bind_email).performClick();
        BindEmailActivity email = next(BindEmailActivity.class);
        // An empty address and then one without a dot after the @ each raise their own toast. The
        // screen stays open and the backend email stays empty.
        email.findViewById(R.id.title_right_tv).performClick();
        assertEquals("邮箱地址不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) email.findViewById(R.id.bind_email_email)).setText("wangwu@example");
        email.findViewById(R.id.title_right_tv).performClick();
        assertEquals("请输入正确的邮箱地址", ShadowToast.getTextOfLatestToast());
        assertFalse(email.isFinishing());
        assertEquals("", user("13800000004").email);

        info.findViewById(R.id.user_info_details).performClick();
        MyUserInfoDetailsActivity details = next(MyUserInfoDetailsActivity.class);
        // Only the sex picker is filled, so saving raises the unfilled-options toast and the
        // backend sex stays 0.
        details.findViewById(R.id.user_info_details_sex_select).performClick();
        pick("男");
        details.findViewById(R.id.user_info_details_save).performClick();
        assertEquals("您有未填写的选项", ShadowToast.getTextOfLatestToast());
        assertEquals(0, user("13800000004").profile.sex);
    }

    @Test
    public void aDetailPickerTappedWithoutTheDictionaryDoesNothing() {
        logIn("13800000004", "abc123");
        int port = backend.port();
        // The backend is stopped before the details screen is built, so its option data never
        // loads. Tapping the user_info_details_xueli_select picker must then leave
        // user_info_details_xueli empty.
        backend.stop();
        try {
            MyUserInfoDetailsActivity details =
                    Robolectric.buildActivity(MyUserInfoDetailsActivity.class).setup().get();
            settle();
            details.findViewById(R.id.user_info_details_xueli_select).performClick();
            assertEquals("", text(details, R.id.user_info_details_xueli));
        } finally {
            backend = Backend.start(port);
        }
    }

    @Test
    public void securityScreenStaysWhenTheServerNoLongerKnowsTheAccount() {
        logIn("13800000001", "abc123");
        synchronized (backend.state()) {
            // The account is removed from the server after login. The security screen must leave
            // safe_mobile empty and must not finish.
            backend.state().users.remove(user("13800000001"));
        }
        SafeActivity safe = Robolectric.buildActivity(SafeActivity.class).setup().get();
        settle();
        assertEquals("", text(safe, R.id.safe_mobile));
        assertFalse(safe.isFinishing());
    }

    @Test
    public void securityShowsWhatIsVerifiedAndThePhoneChangesWithSmsCodes() {
        settingsAs("13800000001").findViewById(R.id.llSafeSure).performClick();
        SafeActivity safe = next(SafeActivity.class);
        // Here the mobile is shown in full, unlike the masked form in settings.
        waitText(safe, R.id.safe_mobile, "13800000001");
        assertEquals("已绑定", text(safe, R.id.safe_card));
        assertEquals("立即设置", text(safe, R.id.safe_gesture_status));

        safe.findViewById(R.id.llPhoneSetting).performClick();
        SettingForPhoneActivity choose = next(SettingForPhoneActivity.class);
        // clickRow clicks the parent of the labelled text, which is the option's row.
        clickRow(choose, "原手机号可以接收短信");
        ChangePhoneActivity change = next(ChangePhoneActivity.class);
        change.findViewById(R.id.change_old_sendSms).performClick();
        waitToast("发送成功!");
        // The old phone's code is read from the backend state rather than from an SMS.
        type(change, R.id.change_old_code, backend.state().smsCode("13800000001"));
        change.findViewById(R.id.change_next).performClick();
        changeTo(change, "13900000009", null);
        // User id 10001 now holds the new mobile.
        assertEquals("10001", user("13900000009").id);

        // Logging in with the new number and the unchanged password must store the same user id
        // and the new phone.
        logIn("13900000009", "abc123");
        assertEquals("10001", SharedUtils.getString("user_id"));
        assertEquals("13900000009", SharedUtils.getString("telPhone"));
    }

    @Test
    public void withoutTheOldPhoneTheRealNameAndIdNumberAreChecked() {
        settingsAs("13800000001").findViewById(R.id.llSafeSure).performClick();
        next(SafeActivity.class).findViewById(R.id.llPhoneSetting).performClick();
        clickRow(next(SettingForPhoneActivity.class), "原手机号已无法使用");
        ChangePhoneActivity change = next(ChangePhoneActivity.class);
        // First a wrong id number is entered: the test waits for the mismatch toast, and step 2
        // stays hidden.
        type(change, R.id.change_real_name, "张三");
        type(change, R.id.change_id_card, "420502199001010000");
        change.findViewById(R.id.change_next).performClick();
        waitToast("真实姓名或身份证号不正确");
        assertEquals(View.GONE, change.findViewById(R.id.change_ll_step2).getVisibility());

        // The id number with its last four digits changed passes the check. changeTo is then given
        // a wrong code first, to see the error toast before the right one.
        type(change, R.id.change_id_card, "420502199001011234");
        change.findViewById(R.id.change_next).performClick();
        changeTo(change, "13900000008", "abcdef");
        assertEquals("10001", user("13900000008").id);
    }

    // ------------------------------------------------------------------ helpers

    /** The host's media store, which Android asks for a content address of the camera's output file. */
    public static class MediaScanner extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself. call writes the field
         * and the profile test reads it.
         */
        static String scanned;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            scanned = arg;
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Logs in, clears the activities started so far so later intents come from the new
     * MainActivity, then builds it and stores its controller in main.
     */
    private MainActivity mainAs(String phone) {
        logIn(phone, "abc123");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        return main.get();
    }

    /**
     * Opens settings from the rb_accont_new tab's icon and checks that the started intent targets
     * SettingActivity. It then builds the activity from that intent so the extras reach it, and
     * keeps the controller in settings.
     */
    private SettingActivity settingsAs(String phone) {
        tab(mainAs(phone), R.id.rb_accont_new).findViewById(R.id.ivSetting).performClick();
        Intent intent = started();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        settings = Robolectric.buildActivity(SettingActivity.class, intent).setup();
        return settings.get();
    }

    /**
     * Clicks a bottom tab and, once mFragment is visible, returns its view so the caller can
     * search within the shown tab.
     */
    private static View tab(final MainActivity main, int tab) {
        main.findViewById(tab).performClick();
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return main.mFragment.isVisible();
            }
        });
        return main.mFragment.getView();
    }

    /** The text the share stand-in hands to the system share sheet. */
    private static String sharedText() {
        Intent chooser = started();
        // The share goes through a chooser, and the wrapped intent in EXTRA_INTENT holds the
        // shared text.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Searches the activity's whole decor view. The match is exact, unlike waitShown, which looks
     * for contained text.
     */
    private static void waitText(final Activity activity, final int id, final String text) {
        waitText(activity.getWindow().getDecorView(), id, text);
    }

    /**
     * Takes any view, such as a tab's fragment view. The TextView is looked up again on each
     * check.
     */
    private static void waitText(final View view, final int id, final String text) {
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return ((TextView) view.findViewById(id)).getText().toString().equals(text);
            }
        });
    }

    /**
     * Matches text contained anywhere in the text shownText gathers from the decor view.
     */
    private static void waitShown(final Activity activity, final String text) {
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return shownText(activity.getWindow().getDecorView()).contains(text);
            }
        });
    }

    /**
     * Waits for an exact coupon count, not a minimum.
     */
    private static void waitCoupons(final String phone, final int count) {
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return user(phone).coupons.size() == count;
            }
        });
    }

    /**
     * Creates an accelerometer and adds it to the application's shadow SensorManager.
     */
    private static Sensor accelerometer() {
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensorManager()).addSensor(sensor);
        return sensor;
    }

    private static SensorManager sensorManager() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    /** About 3 g on each axis, then the 1 s the screen waits before it asks the server. */
    private static void shake(Sensor accelerometer) {
        // One event with 20 on each axis is sent to every listener registered on the manager.
        shadowOf(sensorManager()).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{20, 20, 20}).build());
        // Idling moves the main looper's clock forward, so work the screen posted with a delay
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Whether the view shows the QR code of text, the logo in the middle aside: each pixel outside
     * the middle third is dark exactly where the code has a module.
     */
    private static boolean showsQrCodeOf(ImageView view, String text) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Map<EncodeHintType, String> hints = new HashMap<EncodeHintType, String>();
        // The content is encoded as utf-8 before comparison.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // Encoding at the bitmap's own width and height puts the modules and quiet zone at the
        // same pixels as the image.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, w, h, hints);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // For a 300×300 bitmap, the skipped square is x and y from 100 to 199.
                boolean logo = x >= w / 3 && x < w * 2 / 3 && y >= h / 3 && y < h * 2 / 3;
                // Alpha is masked off, so a pixel counts as dark only when its RGB is pure black.
                // Dark must match code.get at every checked pixel.
                if (!logo && ((bitmap.getPixel(x, y) & 0xFFFFFF) == 0) != code.get(x, y)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Pulls up for the next page until the footer says there is no more: 10 rows, then 12. */
    private static void pagesOf(final Activity activity, final ListView list) {
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                // The adapter is null until the first page arrives.
                return list.getAdapter() != null && list.getAdapter().getCount() == 10;
            }
        });
        final SwipeToLoadLayout swipe = (SwipeToLoadLayout) list.getParent();
        swipe.setLoadingMore(true);
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return list.getAdapter().getCount() == 12;
            }
        });
        // The looper is idled a second, then a third pull-up follows, which must find nothing
        // beyond row 12.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        swipe.setLoadingMore(true);
        // The footer shows the no-more text and the count stays at 12.
        assertTrue(shownText(swipe).contains("暂无更多。"));
        assertEquals(12, list.getAdapter().getCount());
    }

    /**
     * Adds users with no rewards or registration time. ids and mobiles follow the same scheme as
     * listsLoadTenRowsAPage.
     */
    private static void invitees(String inviter, int count) {
        synchronized (backend.state()) {
            for (int i = 0; i < count; i++) {
                State.User x = new State.User();
                x.id = "2000" + i;
                x.mobile = "137000000" + (10 + i);
                x.inviter = inviter;
                backend.state().users.add(x);
            }
        }
    }

    private static File jpeg(File file) throws Exception {
        // Parent folders are created first, since a path such as the one from the provider may
        // point into one that does not exist.
        file.getParentFile().mkdirs();
        // A solid-colour 400×300 image, compressed as JPEG at quality 90, and the same File is
        // returned.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    /** Chooses the given labels in the shown picker's lists, left to right, and confirms. */
    private static void pick(String... labels) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<ListView> lists = new ArrayList<ListView>();
        collect(dialog.getWindow().getDecorView(), lists);
        for (int i = 0; i < labels.length; i++) {
            ListView list = lists.get(i);
            int position = -1;
            // Stops at the first matching item. Items are compared through String.valueOf, so
            // adapters holding non-String objects still match by their text.
            for (int p = 0; p < list.getAdapter().getCount() && position < 0; p++) {
                if (labels[i].equals(String.valueOf(list.getAdapter().getItem(p)))) {
                    position = p;
                }
            }
            // The failure message is the label that was not found in its list.
            assertTrue(labels[i], position >= 0);
            // Clicks the item with a null view, using the position as its id.
            list.performItemClick(null, position, position);
        }
        // The confirm button is found by its label after all lists are set.
        findButton(dialog.getWindow().getDecorView(), "确定").performClick();
    }

    /**
     * Depth-first in child order. It does not look inside a ListView's own children, so each list
     * is added once.
     */
    private static void collect(View view, List<ListView> lists) {
        if (view instanceof ListView) {
            lists.add((ListView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), lists);
            }
        }
    }

    /**
     * Returns the first TextView, depth-first, whose text equals label. Button is a TextView, so
     * buttons match too. Returns null when nothing matches.
     */
    private static View findButton(View view, String label) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findButton(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A label that cannot be found makes findButton return null, and this throws a
     * NullPointerException.
     */
    private static void clickRow(Activity activity, String label) {
        ((View) findButton(activity.getWindow().getDecorView(), label).getParent()).performClick();
    }

    /** Step 2 of a phone change: the new phone's SMS code (after a wrong one, if given), then done. */
    private static void changeTo(final ChangePhoneActivity change, final String phone, String wrongCode) {
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                // Step 2 becomes visible only after step 1 succeeds.
                return change.findViewById(R.id.change_ll_step2).getVisibility() == View.VISIBLE;
            }
        });
        type(change, R.id.change_new_phone, phone);
        change.findViewById(R.id.change_new_sendSms).performClick();
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                // A send-button text ending in the seconds unit shows that the countdown started,
                // so the code request went through.
                return text(change, R.id.change_new_sendSms).endsWith("秒");
            }
        });
        if (wrongCode != null) {
            type(change, R.id.change_new_code, wrongCode);
            change.findViewById(R.id.change_commit).performClick();
            waitToast("验证码错误");
        }
        // The code the backend issued for the new phone.
        type(change, R.id.change_new_code, backend.state().smsCode(phone));
        change.findViewById(R.id.change_commit).performClick();
        waitFor(finishing(change));
        assertEquals("手机号修改成功", ShadowToast.getTextOfLatestToast());
        // The main looper is moved forward 60 seconds so delayed work the screen posted, such as
        // countdown ticks, runs before the test ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
    }
}
