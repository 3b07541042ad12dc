/*
 * Robolectric tests that drive the discover tab, news list, help tabs, feedback form, notice
 * switch, gesture lock, about page, push handling, update dialog and web container against a
 * backend whose shared State the tests read or change while holding its lock. Each test builds the
 * screen it checks, acts on it with clicks, synthetic touch streams or broadcasts, and then checks
 * recorded intents, toasts, dialogs, saved preferences or backend records. Robolectric records
 * activity starts without running them, so a test takes the recorded intent and builds the next
 * screen from it. The private helpers at the end read texts and the clipboard, match dialogs, play
 * pulls and gesture drawings, and deliver push messages.
 */
package com.obbelix.p2pyichang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbelix.p2pyichang.activity.login.LoginActivity;
import com.obbelix.p2pyichang.activity.main_page.LJTZDetailActivity;
import com.obbelix.p2pyichang.activity.more.AboutYCActivity;
import com.obbelix.p2pyichang.activity.more.FeedBackActivity;
import com.obbelix.p2pyichang.activity.more.GestureLockSettingActivity;
import com.obbelix.p2pyichang.activity.more.HelpActivity;
import com.obbelix.p2pyichang.activity.more.MoreActivity;
import com.obbelix.p2pyichang.activity.more.NewsActivity;
import com.obbelix.p2pyichang.activity.my_account.MyRenQiZhiActivity;
import com.obbelix.p2pyichang.activity.my_account.MyYaoQingLieBiaoActivity;
import com.obbelix.p2pyichang.activity.my_account.QianDaoActivity;
import com.obbelix.p2pyichang.activity.version2_add.InviteActivity;
import com.obbelix.p2pyichang.activity.version2_add.WebStatusActivity;
import com.obbelix.p2pyichang.activity.web_view.WebViewActivity;
import com.obbelix.p2pyichang.fragment.FindFragment;
import com.obbelix.p2pyichang.utils.SharedUtils;
import com.videogo.util.LocalInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import fund.GestureEditActivity;
import fund.GestureVerifyActivity;
import stub.backend.Backend;
import stub.backend.State;

/** J26 discover, J27 news, J28 help, J29 feedback, J34 gesture lock, J35 about, J36 push, J37 update, J39 web container. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverMiscTest extends AppTestBase {

    /**
     * Mobile number of the seeded user that the logged-in tests use; backend state is looked up by
     * it to build expected invite counts and points and to check the user id stored with a
     * feedback.
     */
    private static final String USER = "13800000001";

    @Test
    public void discoverShowsPointsAndInvitesOpensItsEntriesSharesAndStartsLive() {
        // Clears the stored access token so that the wait condition below, which requires a
        // non-null token, can only hold once the app has stored a token again.
        LocalInfo.getInstance().setAccessToken(null);
        logIn(USER, "abc123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switches to the find tab; the cast on the next line relies on MainActivity then holding
        // a FindFragment in mFragment.
        main.findViewById(R.id.rb_find).performClick();
        final FindFragment find = (FindFragment) main.mFragment;
        String invited;
        String points;
        // Expected texts are built while holding the state's monitor, as every state access in
        // these tests is; the invite count gets the suffix 人 and popularity the suffix 点, so two
        // invitees give "2人".
        synchronized (backend.state()) {
            State.User user = backend.state().userByMobile(USER);
            invited = backend.state().invitees(user).size() + "人";
            points = user.popularity() + "点";
        }
        // Copied into a final local so the anonymous Condition below can capture it.
        final String expected = invited;
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                // Holds only when the fragment has a view, the shown invite count equals the
                // backend's, and a token is stored; the points are compared only after this, once
                // data is known to have arrived.
                return find.getView() != null && text(find.getView(), R.id.tvInviteNum).equals(expected)
                        && LocalInfo.getInstance().getAccessToken() != null;
            }
        });
        assertEquals(points, text(find.getView(), R.id.tvLeiJiPoint));

        // Parallel arrays: clicking entries[i] must record a start of screens[i], checked by class
        // name, so adding an entry means adding its screen at the same index.
        int[] entries = {R.id.llXWGG, R.id.llYJFK, R.id.ivQiandao, R.id.llRQZ, R.id.llInvite, R.id.llInviteList};
        Class<?>[] screens = {NewsActivity.class, FeedBackActivity.class, QianDaoActivity.class,
                MyRenQiZhiActivity.class, InviteActivity.class, MyYaoQingLieBiaoActivity.class};
        for (int i = 0; i < entries.length; i++) {
            find.getView().findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), started().getComponent().getClassName());
        }

        // Starting live records a broadcast, not an activity start; the first broadcast the
        // application recorded must carry the OAuth-success action.
        find.getView().findViewById(R.id.llStartLive).performClick();
        Intent live = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.videogo.action.OAUTH_SUCCESS_ACTION", live.getAction());

        // The title's right text opens the share panel, which must turn visible with a bitmap
        // drawn as the background of the blur layout.
        View share = find.getView().findViewById(R.id.share);
        find.getView().findViewById(R.id.title_right_tv).performClick();
        assertEquals(View.VISIBLE, share.getVisibility());
        assertTrue(find.getView().findViewById(R.id.account_blur_rela).getBackground()
                instanceof android.graphics.drawable.BitmapDrawable);
        // The spread link saved in preferences is what both share options carry: the second sends
        // a chooser whose wrapped EXTRA_INTENT text ends with the link, and the sixth copies the
        // link to the clipboard.
        String link = SharedUtils.getString("spreadLink");
        find.getView().findViewById(R.id.llShare2).performClick();
        Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));
        find.getView().findViewById(R.id.llShare6).performClick();
        assertEquals(link, clipboard());
        // Cancelling must hide the panel with GONE, not INVISIBLE.
        find.getView().findViewById(R.id.tvShareCanle).performClick();
        assertEquals(View.GONE, share.getVisibility());
    }

    @Test
    public void newsListPagesRefreshesAndOpensAnItemsPage() {
        // The list shows one page of 10 rows first; pulling up at the end adds the next page and
        // pulling down at the top reloads only page one, so the row count goes 10, then 12, then
        // 10 again.
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        final PullToRefreshListView lv = (PullToRefreshListView) news.findViewById(R.id.lvNews);
        final ListView list = lv.getRefreshableView();
        waitFor(rows(list, 10));

        // Scrolls near the end and idles so the list has settled before the drag from y 380 to 0,
        // an upward swipe that asks for the next page.
        list.setSelection(list.getCount() - 2);
        idleFor(100);
        pull(lv, 380, 0);
        waitFor(rows(list, 12));

        // Back at the top, a downward drag from y 20 to 400 refreshes, replacing both loaded pages
        // with the first page alone.
        list.setSelection(0);
        idleFor(100);
        pull(lv, 20, 400);
        waitFor(rows(list, 10));

        String title;
        // Title of the first news item, which the item's page must contain.
        synchronized (backend.state()) {
            title = backend.state().news.get(0).title;
        }
        // Position 1 opens news item 0 because position 0 of the refreshable list belongs to the
        // header frame that the pull-to-refresh library adds to the ListView.
        list.performItemClick(null, 1, 0);
        WebViewActivity page = next(WebViewActivity.class);
        // The page must carry the back title 新闻 and load HTML with a base URL, not a URL, and that
        // HTML must contain the title.
        assertEquals("新闻", text(page.getWindow().getDecorView(), R.id.tvBackTitle));
        WebView web = (WebView) page.findViewById(R.id.mWebView);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(title));
    }

    @Test
    public void newsPulledUpAfterTheFirstPageFailedShowsTheFirstPage() {
        // The backend is stopped before the screen starts so its first page request fails, and it
        // is restarted on the same port in finally so later steps and tests reach it even if
        // start-up throws.
        int port = backend.port();
        backend.stop();
        NewsActivity news;
        try {
            news = Robolectric.buildActivity(NewsActivity.class).setup().get();
            settle();
        } finally {
            backend = Backend.start(port);
        }
        // After a failed first load, a pull up must fetch page one and show its 10 rows instead of
        // asking for page two.
        PullToRefreshListView lv = (PullToRefreshListView) news.findViewById(R.id.lvNews);
        pull(lv, 380, 0);
        waitFor(rows(lv.getRefreshableView(), 10));
    }

    @Test
    public void helpShowsTermsAndQuestionsOnItsTwoTabs() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        TabLayout tabs = (TabLayout) help.findViewById(R.id.tab_help);
        ViewPager pager = (ViewPager) help.findViewById(R.id.viewpager_help);
        // Exactly two tabs, the first labelled 名词解释; the main looper is idled before reading page
        // 0 so the pager has built its page views.
        assertEquals(2, tabs.getTabCount());
        assertEquals("名词解释", tabs.getTabAt(0).getText());
        idle();
        assertTrue(shownText(pager.getChildAt(0)).startsWith("1.新浪支付\n新浪支付隶属于"));

        // Selecting tab 1 must move the pager to item 1; getChildAt(1) relies on the pager holding
        // both page views as children in that order.
        tabs.getTabAt(1).select();
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(shownText(pager.getChildAt(1)).startsWith("1.我忘记登录密码了怎么办？\n如果您忘记了登录密码"));
    }

    @Test
    public void feedbackIsSentAndKept() {
        logIn(USER, "abc123");
        final FeedBackActivity form = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        String text = "希望增加更多短期理财项目，谢谢！";
        ((EditText) form.findViewById(R.id.etContent)).setText(text);
        // The counter shows 200 minus the text length: the 16-character sample leaves 184.
        assertEquals("还可以输入" + (200 - text.length()) + "个字", text(form.getWindow().getDecorView(), R.id.tvSurplusWords));
        // The control with id tvTimeCountDown submits; a valid text finishes the form with a
        // success toast, and the backend's first feedback must hold the text and the user's id.
        form.findViewById(R.id.tvTimeCountDown).performClick();
        waitFor(finishing(form));
        assertEquals("反馈成功，感谢您的反馈！", ShadowToast.getTextOfLatestToast());
        synchronized (backend.state()) {
            State.Feedback kept = backend.state().feedbacks.get(0);
            assertEquals(text, kept.text);
            assertEquals(backend.state().userByMobile(USER).id, kept.userId);
        }
    }

    @Test
    public void feedbackAfterALoginElsewhereShowsTheDialogInsteadOfCrashing() {
        logIn(USER, "abc123");
        synchronized (backend.state()) {
            // Changing the device id the backend keeps for the user, after login, is what makes
            // the next request count as coming from another device.
            backend.state().userByMobile(USER).deviceId = "another-device";
        }
        FeedBackActivity form = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.etContent)).setText("希望增加更多短期理财项目，谢谢！");
        // The submit must end in a network-error toast plus the logged-in-elsewhere dialog, with
        // the form left open.
        form.findViewById(R.id.tvTimeCountDown).performClick();
        waitToast("网络异常");
        assertTrue(shownText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您的账号已在其他设备上登录"));
        assertFalse(form.isFinishing());
    }

    @Test
    public void feedbackShorterThanTenCharactersIsRefused() {
        FeedBackActivity form = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // Three refused inputs: empty, three characters, and nine characters padded to fifteen
        // with spaces, which is refused only if the length check ignores the leading and trailing
        // spaces.
        for (String text : new String[]{"", "太短了", "   九个字的意见内容啊   "}) {
            ((EditText) form.findViewById(R.id.etContent)).setText(text);
            form.findViewById(R.id.tvTimeCountDown).performClick();
            assertEquals("意见长度为10~200字", ShadowToast.getTextOfLatestToast());
            assertFalse(form.isFinishing());
        }
        // Idling lets any request that might have been sent reach the backend before its feedback
        // list is checked to be empty.
        idle();
        synchronized (backend.state()) {
            assertTrue(backend.state().feedbacks.isEmpty());
        }
    }

    @Test
    public void noticeSwitchShowsTheSavedSetting() {
        // The switch starts on because the saved isNeedNotice defaults to true; one click must
        // store false and swap the icon to the off resource.
        ImageView notice = (ImageView) Robolectric.buildActivity(MoreActivity.class).setup().get().findViewById(R.id.ivIsNeedNotice);
        assertEquals(R.mipmap.swtich_t, shadowOf(notice.getDrawable()).getCreatedFromResId());
        notice.performClick();
        assertFalse(SharedUtils.getBoolean("isNeedNotice", true));
        assertEquals(R.mipmap.switch_f, shadowOf(notice.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void gestureLockIsSetAskedForAfterTheHomeKeyChangedAndTurnedOff() {
        logIn(USER, "abc123");
        Robolectric.buildActivity(MainActivity.class).setup();
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        // llItem6 in More opens the gesture setting screen; controller() builds it from the
        // recorded intent so the test can later pause and resume it, and its change row llItem2
        // stays hidden until a pattern exists.
        more.findViewById(R.id.llItem6).performClick();
        ActivityController<GestureLockSettingActivity> setting = controller(GestureLockSettingActivity.class);
        assertEquals(View.GONE, setting.get().findViewById(R.id.llItem2).getVisibility());

        setting.get().findViewById(R.id.llItemSet).performClick();
        GestureEditActivity edit = next(GestureEditActivity.class);
        // The first draw asks for a repeat; the equal second draw finishes the editor and stores
        // the points as digits, so 1, 2, 3, 6 is saved as "1236".
        draw(edit, 1, 2, 3, 6);
        assertEquals("请再次绘制手势密码", text(edit.getWindow().getDecorView(), R.id.text_tip));
        draw(edit, 1, 2, 3, 6);
        assertTrue(edit.isFinishing());
        assertEquals("1236", SharedUtils.getString("GestureEditActivity"));

        // just drawn twice: coming back asks for nothing
        setting.pause().resume();
        assertEquals(View.VISIBLE, setting.get().findViewById(R.id.llItem2).getVisibility());
        // A resume right after setting the pattern must record no activity start, so no verify
        // screen appears.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // the home key, then back in the app
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        // The close-system-dialogs broadcast with reason homekey stands for the home key; after
        // idling delivers it, the next resume of the setting screen must ask for the pattern.
        idle();
        setting.pause().resume();
        GestureVerifyActivity check = next(GestureVerifyActivity.class);
        assertEquals("验证手势密码", text(check.getWindow().getDecorView(), R.id.tvBackTitle));
        verify(check, 1, 2, 3, 6);

        // change: the old pattern, then a new one twice
        setting.get().findViewById(R.id.llItem2).performClick();
        // Changing first verifies the old pattern, then opens an editor titled for a new one; two
        // equal draws of 7, 8, 9, 6, 3 replace the stored value with "78963".
        verify(next(GestureVerifyActivity.class), 1, 2, 3, 6);
        GestureEditActivity change = next(GestureEditActivity.class);
        assertEquals("输入新手势密码", text(change.getWindow().getDecorView(), R.id.tvBackTitle));
        draw(change, 7, 8, 9, 6, 3);
        draw(change, 7, 8, 9, 6, 3);
        assertEquals("78963", SharedUtils.getString("GestureEditActivity"));

        // turn off with the current pattern
        setting.pause().resume();
        // With the lock on, llItemSet turns it off after verifying the current pattern;
        // tbIsOpenGesture must then read false even though its default here is true, and the
        // change row is hidden again.
        setting.get().findViewById(R.id.llItemSet).performClick();
        verify(next(GestureVerifyActivity.class), 7, 8, 9, 6, 3);
        setting.pause().resume();
        assertFalse(SharedUtils.getBoolean("tbIsOpenGesture", true));
        assertEquals(View.GONE, setting.get().findViewById(R.id.llItem2).getVisibility());
    }

    @Test
    public void gesturePatternRulesAndTriesCountingDown() {
        logIn(USER, "abc123");
        // Kept as a controller because pausing and resuming main after the home-key broadcast is
        // what starts the verifier.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        GestureEditActivity edit = Robolectric.buildActivity(GestureEditActivity.class).setup().get();
        View tip = edit.findViewById(R.id.text_tip);
        // Three points are under the minimum of four and are refused with a tip; the 1300 ms idle
        // after each refused draw gives the editor time before the next drawing starts.
        draw(edit, 1, 2, 3);
        assertEquals("最少连接4个点，请重新绘制", ((TextView) tip).getText().toString());
        idleFor(1300);
        // A four-point draw followed by a different five-point draw is refused as a mismatch; only
        // two equal draws of 1, 5, 9, 8 store "1598".
        draw(edit, 1, 2, 3, 6);
        draw(edit, 1, 2, 3, 6, 9);
        assertEquals("与上一次绘制不一致，请重新绘制", ((TextView) tip).getText().toString());
        idleFor(1300);
        draw(edit, 1, 5, 9, 8);
        draw(edit, 1, 5, 9, 8);
        assertEquals("1598", SharedUtils.getString("GestureEditActivity"));

        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle();
        main.pause().resume();
        GestureVerifyActivity check = next(GestureVerifyActivity.class);
        // Five wrong draws count the tries left from 4 down to 0, each shown in the tip and saved
        // as GestureMaxTime, so the first wrong draw leaves 4 and the fifth leaves 0.
        for (int left = 4; left >= 0; left--) {
            draw(check, 1, 2, 3, 6);
            assertEquals("密码错误,还剩" + left + "次输入机会", text(check.getWindow().getDecorView(), R.id.text_tip));
            assertEquals(left, SharedUtils.getInt("GestureMaxTime"));
            idleFor(1300);
        }
        // Once the tries are used up the latest dialog must report the pattern as expired, user_id
        // must already be cleared, and its right button starts login with isGoToMain set while the
        // verifier finishes.
        Dialog expired = ShadowDialog.getLatestDialog();
        assertTrue(shownText(expired.getWindow().getDecorView()).startsWith("手势密码已经失效，请重新登录。"));
        assertNull(SharedUtils.getString("user_id"));
        expired.findViewById(R.id.tvRight).performClick();
        Intent login = started();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isGoToMain", false));
        assertTrue(check.isFinishing());
    }

    @Test
    public void aboutCopiesItsTextsOpensTheSiteAndDialsTheHotline() {
        // The version label must read "Y 1.8.6"; ll2 and ll3 copy their texts to the clipboard
        // with a toast, ll4 calls the hotline with ACTION_CALL rather than a dial screen, and ll1
        // opens the site by URL in the web container.
        AboutYCActivity about = Robolectric.buildActivity(AboutYCActivity.class).setup().get();
        assertEquals("Y 1.8.6", text(about.getWindow().getDecorView(), R.id.tvVersion));
        about.findViewById(R.id.ll2).performClick();
        assertEquals("example-lender", clipboard());
        assertEquals("复制成功！", ShadowToast.getTextOfLatestToast());
        about.findViewById(R.id.ll3).performClick();
        assertEquals("@示例金融", clipboard());

        about.findViewById(R.id.ll4).performClick();
        Intent call = started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());

        about.findViewById(R.id.ll1).performClick();
        WebViewActivity site = next(WebViewActivity.class);
        assertEquals("官方网站", text(site.getWindow().getDecorView(), R.id.tvBackTitle));
        assertEquals("http://www.lender.example/", shadowOf((WebView) site.findViewById(R.id.mWebView)).getLastLoadedUrl());
    }

    @Test
    public void pushOpensTheBidChecksForUpdatesOrShowsTheKickedOutDialog() {
        logIn(USER, "abc123");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        String bid;
        synchronized (backend.state()) {
            bid = backend.state().bids.get(0).id;
        }

        // Each push carries JSON with a type: 0 with a bid id and status opens that bid's detail
        // with isPushin set, 1 checks for an update, and -99 carries a message for the
        // logged-in-elsewhere dialog.
        push("{\"type\":0,\"id\":\"" + bid + "\",\"status\":\"投资中\"}", main);
        Intent detail = started();
        assertEquals(LJTZDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(bid, detail.getStringExtra("id"));
        assertTrue(detail.getBooleanExtra("isPushin", false));

        // notices turned off in More: the same push opens nothing
        Robolectric.buildActivity(MoreActivity.class).setup().get().findViewById(R.id.ivIsNeedNotice).performClick();
        push("{\"type\":0,\"id\":\"" + bid + "\",\"status\":\"投资中\"}", main);
        idle();
        // With notices switched off the receiver still starts MainActivity, which push() asserts,
        // but handling the new intent must record no further start.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        synchronized (backend.state()) {
            // Raising androidCode makes the type 1 check find a newer version and show a dialog
            // beginning with its prefix.
            backend.state().version.androidCode = 30;
        }
        push("{\"type\":1}", main);
        waitFor(dialogShowing("发现新版本:"));

        push("{\"type\":-99,\"msg\":\"您的账号已在其他设备登录\"}", main);
        // Handling the -99 push records one more start, which is handed to main as another new
        // intent before the dialog text is checked.
        main.newIntent(started());
        assertTrue(shownText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).startsWith("您的账号已在其他设备登录"));
    }

    @Test
    public void startShowsTheUpdateDialogOnlyForANewerVersionAndDownloadsIt() {
        // With the version unchanged, once the home shows its totals and 300 ms more pass, no
        // dialog may exist at all.
        final MainActivity same = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return shownText(same.findViewById(R.id.fl_content)).contains("累计成交金额");
            }
        });
        idleFor(300);
        assertNull(ShadowDialog.getLatestDialog());

        synchronized (backend.state()) {
            State.Version v = backend.state().version;
            v.androidCode = 30;
            v.androidVersion = "Y 1.8.7";
            // The stored message holds a backslash followed by n; the dialog must show both halves
            // joined with no break, after the new version name on its own line.
            v.androidMsg = "修复已知问题\\n提升稳定性";
        }
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(dialogShowing("发现新版本:Y 1.8.7\n修复已知问题提升稳定性"));
        // Confirming must record a view intent typed as an Android package archive.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_login_rightButton).performClick();
        Intent install = started();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void webContainerDialsTelLinksAndTurnsThePageCallbackIntoTheResult() {
        logIn(USER, "abc123");
        // The container gets inline HTML and type 4662; a tel: URL passed to its client's
        // shouldOverrideUrlLoading must open the dialer with ACTION_DIAL and the same number.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, new Intent()
                .putExtra("data", "<html><body><a href=\"tel:4000000000\">客服</a></body></html>")
                .putExtra("type", 4662)).setup().get();
        WebView view = (WebView) web.findViewById(R.id.mWebView);
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "tel:4000000000");
        Intent call = started();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());

        // The page's JavaScript bridge is registered as ycdp2p; a string not made of key=value
        // fields separated by | starts nothing, while a type=2 result finishes the container and
        // opens the status screen.
        WebViewActivity.AndroidJs page = (WebViewActivity.AndroidJs) shadowOf(view).getJavascriptInterface("ycdp2p");
        page.callBack("nonsense");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        page.callBack("type=2|out_trade_no=R20240102|amount=1000|time=20240102030405|user_fee=0");
        assertTrue(web.isFinishing());
        final WebStatusActivity status = next(WebStatusActivity.class);
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return shownText(status.getWindow().getDecorView()).contains("充值成功");
            }
        });
        String shown = shownText(status.getWindow().getDecorView());
        // The status must show the order number and the time reformatted, 20240102030405 becoming
        // 2024-01-02 03:04:05; its commit returns to MainActivity.
        assertTrue(shown, shown.contains("R20240102") && shown.contains("2024-01-02 03:04:05"));
        status.findViewById(R.id.tvCommit).performClick();
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void rechargeResultShowsForAUserWithoutASafeCard() {
        logIn("13800000003", "abc123");
        // The extras mirror the fields of a type=2 callback, passed as strings; for user
        // 13800000003 the tv22 field must read 中国银联 once the success text is shown.
        final WebStatusActivity status = Robolectric.buildActivity(WebStatusActivity.class, new Intent()
                .putExtra("type", "2").putExtra("out_trade_no", "R20240102").putExtra("amount", "1000")
                .putExtra("time", "20240102030405")).setup().get();
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return shownText(status.getWindow().getDecorView()).contains("充值成功");
            }
        });
        assertEquals("中国银联", text(status.getWindow().getDecorView(), R.id.tv22));
    }

    // ------------------------------------------------------------------ helpers

    private static String text(View root, int id) {
        // Throws ClassCastException if the id is not a TextView and NullPointerException if it is
        // not under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Throws NullPointerException when nothing has been copied, since getPrimaryClip then
        // returns null.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** The next activity the app started (not started here). */
    private static <T extends Activity> ActivityController<T> controller(Class<T> type) {
        // Takes the next recorded start, checks it targets the given class, and builds and sets up
        // that activity with the same intent so the screen sees its extras.
        Intent intent = started();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * Only the latest dialog counts, and only while it is showing with visible text beginning with
     * the prefix, so an older dismissed dialog cannot satisfy the wait.
     */
    private static Condition dialogShowing(final String text) {
        return new Condition() {
            @Override
            public boolean holds() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && shownText(d.getWindow().getDecorView()).startsWith(text);
            }
        };
    }

    /** A finger dragging down (or up) the list from y = from to y = to. */
    private static void pull(View v, float from, float to) {
        // All events use the view's horizontal middle; forty moves 10 ms apart split the distance
        // evenly, so 380 to 0 steps 9.5 px each, and the float arithmetic keeps the fractions.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 40; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 40, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, to, 0));
    }

    /** A finger drawing through the numbered points (1..9) of the gesture grid. */
    private static void draw(Activity a, int... points) {
        // Idles before and after so the grid is laid out and the app has handled the gesture
        // before the caller checks the result.
        idle();
        ViewGroup box = (ViewGroup) a.findViewById(R.id.gesture_container);
        ViewGroup grid = (ViewGroup) box.getChildAt(0);
        View line = box.getChildAt(1);
        long t = SystemClock.uptimeMillis();
        float x = 0;
        float y = 0;
        for (int i = 0; i < points.length; i++) {
            // Point n is the grid's child n-1; each event goes to the container's second child,
            // the line layer, at the point's centre, 50 ms after the previous one.
            View p = grid.getChildAt(points[i] - 1);
            x = (p.getLeft() + p.getRight()) / 2f;
            y = (p.getTop() + p.getBottom()) / 2f;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            line.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, action, x, y, 0));
        }
        // The up event repeats the last point's position, closing the stroke where it ended.
        line.dispatchTouchEvent(MotionEvent.obtain(t, t + points.length * 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static void verify(GestureVerifyActivity check, int... points) {
        // Passes only if the verifier finishes, i.e. the pattern was accepted.
        draw(check, points);
        assertTrue(check.isFinishing());
    }

    /** The push service hands the receiver a pass-through message; it starts MainActivity (singleTask). */
    private static void push(String payload, ActivityController<MainActivity> main) {
        // Sends the push message broadcast to this package with the payload as custom_content; the
        // receiver's recorded start of MainActivity is then handed to the running main as a new
        // intent, as a singleTask launch would.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("custom_content", payload));
        Intent intent = started();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        main.newIntent(intent);
    }
}
