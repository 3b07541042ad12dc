/*
 * Shows the user's popularity score, lets them spend it on one of four fixed redemption tiers, and
 * offers invite, share, link-copy and history actions. initData fetches the score into bean, and
 * the drawer, tier taps and redemption all read it from there; the drawer-open button is greyed
 * and disabled unless the score is at least 50. Opening the drawer highlights the one tier whose
 * range holds the score. Tapping that tier swaps to a second panel with its redeem button, and the
 * button sends a request that deducts the tier amount. Closing the drawer, after its slide-out
 * animation, returns the panel to its first state.
 */
package com.obbelix.p2pyichang.activity.my_account;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.base.BaseActivity;
import com.obbelix.p2pyichang.bean.RenQiZhiBean;
import com.obbelix.p2pyichang.network.HttpRequestUtils;
import com.obbelix.p2pyichang.utils.CommonFormat;
import com.obbelix.p2pyichang.utils.SharedUtils;
import com.obbelix.p2pyichang.utils.StatusCheckLoginUtils;
import com.obbelix.p2pyichang.utils.ToastUtils;
import com.obbelix.p2pyichang.utils.blur.BlurView;
import com.obbelix.p2pyichang.view.CustomShareSdk;
import com.squareup.okhttp.Request;

import java.io.IOException;

/**
 * 我的 / 人气值
 */
public class MyRenQiZhiActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shows the popularity number; it is set from the fetched bean and again after each successful
     * redemption.
     */
    private TextView scaleTv;
    private TextView serial;

    /**
     * Binds the views that later methods use directly; the drawer fields are declared further down
     * but are assigned here, before startDrawer or stopDrawer can touch them.
     */
    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_my_renqizhi);
        scaleTv = (TextView) findViewById(R.id.activity_my_renqizhi_scale);
        serial = (TextView) findViewById(R.id.activity_my_renqizhi_serial);
        drawerBackground = (RelativeLayout) findViewById(R.id.item_my_renqizhi_drawer_background);
        drawer = (LinearLayout) findViewById(R.id.item_my_renqizhi_drawer);
    }

    @Override
    protected void initView() {
        setTitleName("人气值");
        scaleTv.setTypeface(CommonFormat.getFontDINCond(this));
        serial.setOnClickListener(this);
        // The share sheet and blur container are looked up here; in this class shareView is only
        // ever hidden, by the share-cancel click.
        shareView = findViewById(R.id.share);
        allView = (FrameLayout) findViewById(R.id.account_all_view);
        blurRela = (RelativeLayout) findViewById(R.id.account_blur_rela);
        // Every view registered here routes to onClick, which dispatches by view id.
        findViewById(R.id.tvInvite).setOnClickListener(this);
        findViewById(R.id.tvShareCanle).setOnClickListener(this);
        findViewById(R.id.llShare1).setOnClickListener(this);
        findViewById(R.id.llShare2).setOnClickListener(this);
        findViewById(R.id.llShare3).setOnClickListener(this);
        findViewById(R.id.llShare4).setOnClickListener(this);
        findViewById(R.id.llShare5).setOnClickListener(this);
        findViewById(R.id.llShare6).setOnClickListener(this);

        // Tier backgrounds in the drawer's first panel, then the redeem buttons in its second
        // panel, then the drawer's cancel view and the button that opens it.
        findViewById(R.id.item_my_renqizhi_one_bg).setOnClickListener(this);
        findViewById(R.id.item_my_renqizhi_two_bg).setOnClickListener(this);
        findViewById(R.id.item_my_renqizhi_three_bg).setOnClickListener(this);
        findViewById(R.id.item_my_renqizhi_four_bg).setOnClickListener(this);
        findViewById(R.id.item_my_renqizhi_one2_btn).setOnClickListener(this);
        findViewById(R.id.item_my_renqizhi_two2_btn).setOnClickListener(this);
        findViewById(R.id.item_my_renqizhi_three2_btn).setOnClickListener(this);
        findViewById(R.id.item_my_renqizhi_four2_btn).setOnClickListener(this);
        findViewById(R.id.item_my_renqizhi_cancel).setOnClickListener(this);
        findViewById(R.id.activity_my_renqizhi_drawer_open).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Fetches the score for the stored user id and phone; the parsed result replaces bean,
        // which startDrawer, onClick and duihuan all read.
        new HttpRequestUtils(HttpRequestUtils.renQiZhi).putKeyValue("id", SharedUtils.getString("user_id"))
                .putKeyValue("mobile", SharedUtils.getString("telPhone"))
                .execute(new HttpRequestUtils.CallBackImpl() {
                    @Override
                    public void onResponse(String responseData) {
                        bean = new Gson().fromJson(responseData, RenQiZhiBean.class);
                        // The label is only set when a result arrived; otherwise scaleTv keeps its
                        // layout text.
                        if(bean != null && bean.getResult() != null) {
                            scaleTv.setText("" + bean.getResult().getPopularity());
                        }
                        // 50 is the lowest tier, so below it, or with no result, the open button
                        // is greyed and disabled; at 50 or more it gets the canvas_round_orange
                        // background, but setEnabled is not called, so it keeps its current
                        // enabled state.
                        if(bean != null && bean.getResult() != null && bean.getResult().getPopularity() >= 50) {
                            findViewById(R.id.activity_my_renqizhi_drawer_open).setBackgroundResource(R.drawable.canvas_round_orange);
                        } else {
                            findViewById(R.id.activity_my_renqizhi_drawer_open).setBackgroundResource(R.drawable.canvas_round_gray);
                            findViewById(R.id.activity_my_renqizhi_drawer_open).setEnabled(false);
                        }
                    }

                    // Network failures are ignored, leaving bean null; onClick then toasts on the
                    // open button and drops tier taps.
                    @Override
                    public void onFailure(Request request, IOException exception) {
                    }
                });
    }

    /**
     * Guards against starting the slide-in or slide-out twice; it flips when the animation starts,
     * not when it ends.
     */
    private boolean drawerShow;
    private RelativeLayout drawerBackground;
    private LinearLayout drawer;
    /**
     * Last parsed score response; it is null until initData's response arrives, and duihuan lowers
     * its popularity in place after each redemption.
     */
    private RenQiZhiBean bean;

    /**
     * Reads bean.getResult() without a null check, so callers must first make sure a result is
     * loaded, as onClick does. The drawer moves from one full own-height below its place (y from 1
     * to 0 of its own height) over 300 ms, after the dim background is shown, and itemCheck then
     * highlights the matching tier.
     */
    public void startDrawer() {
        if(!drawerShow) {
            drawerShow = true;
            drawerBackground.setVisibility(View.VISIBLE);
            TranslateAnimation trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
            trans.setDuration(300);
            drawer.startAnimation(trans);
            itemCheck(bean.getResult().getPopularity());
        }
    }

    /**
     * Slides the drawer down by its own height over 300 ms. Only when the animation ends is the
     * background hidden and two2one called, so a second panel opened for redemption is reset to
     * the tier list before the next opening.
     */
    public void stopDrawer() {
        if(drawerShow) {
            drawerShow = false;
            TranslateAnimation trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
            trans.setDuration(300);
            trans.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    drawerBackground.setVisibility(View.GONE);
                    two2one();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            drawer.startAnimation(trans);
        }
    }

    /**
     * oneItem to fourItem paint one first-panel tier as active (status true) or inactive. Tiers
     * one and four also have a second background view and use rectangle drawables, while tiers two
     * and three only set a colour.
     */
    private void oneItem(boolean status) {
        if(status) {
            findViewById(R.id.item_my_renqizhi_one_bg).setBackgroundResource(R.drawable.canvas_rect_white);
            findViewById(R.id.item_my_renqizhi_one_bg_2).setBackgroundColor(0xFFFFFFFF);
            ((TextView) findViewById(R.id.item_my_renqizhi_one_title)).setTextColor(0xFFFF5050);
        } else {
            findViewById(R.id.item_my_renqizhi_one_bg).setBackgroundResource(R.drawable.canvas_rect_gray);
            findViewById(R.id.item_my_renqizhi_one_bg_2).setBackgroundColor(0xFFCCCCCC);
            ((TextView) findViewById(R.id.item_my_renqizhi_one_title)).setTextColor(0xFF666666);
        }
    }
    private void twoItem(boolean status) {
        if(status) {
            findViewById(R.id.item_my_renqizhi_two_bg).setBackgroundColor(0xFFFFFFFF);
            ((TextView) findViewById(R.id.item_my_renqizhi_two_title)).setTextColor(0xFFFF5050);
        } else {
            findViewById(R.id.item_my_renqizhi_two_bg).setBackgroundColor(0xFFCCCCCC);
            ((TextView) findViewById(R.id.item_my_renqizhi_two_title)).setTextColor(0xFF666666);
        }
    }
    private void threeItem(boolean status) {
        if(status) {
            findViewById(R.id.item_my_renqizhi_three_bg).setBackgroundColor(0xFFFFFFFF);
            ((TextView) findViewById(R.id.item_my_renqizhi_three_title)).setTextColor(0xFFFF5050);
        } else {
            findViewById(R.id.item_my_renqizhi_three_bg).setBackgroundColor(0xFFCCCCCC);
            ((TextView) findViewById(R.id.item_my_renqizhi_three_title)).setTextColor(0xFF666666);
        }
    }
    private void fourItem(boolean status) {
        if(status) {
            findViewById(R.id.item_my_renqizhi_four_bg).setBackgroundResource(R.drawable.canvas_rect_white);
            findViewById(R.id.item_my_renqizhi_four_bg_2).setBackgroundColor(0xFFFFFFFF);
            ((TextView) findViewById(R.id.item_my_renqizhi_four_title)).setTextColor(0xFFFF5050);
        } else {
            findViewById(R.id.item_my_renqizhi_four_bg).setBackgroundResource(R.drawable.canvas_rect_gray);
            findViewById(R.id.item_my_renqizhi_four_bg_2).setBackgroundColor(0xFFCCCCCC);
            ((TextView) findViewById(R.id.item_my_renqizhi_four_title)).setTextColor(0xFF666666);
        }
    }
    /**
     * Switches the drawer from the tier list to the second panel. Tier backgrounds are disabled so
     * the hidden list cannot take taps, and all four second-panel items are reset so that only the
     * item the caller selects next shows its redeem button.
     */
    private void one2two() {
        findViewById(R.id.item_my_renqizhi_one).setVisibility(View.GONE);
        findViewById(R.id.item_my_renqizhi_two).setVisibility(View.VISIBLE);
        findViewById(R.id.item_my_renqizhi_one_bg).setEnabled(false);
        findViewById(R.id.item_my_renqizhi_two_bg).setEnabled(false);
        findViewById(R.id.item_my_renqizhi_three_bg).setEnabled(false);
        findViewById(R.id.item_my_renqizhi_four_bg).setEnabled(false);

        oneItem2(false);
        twoItem2(false);
        threeItem2(false);
        fourItem2(false);
    }
    /**
     * Undoes one2two's visibility and enabled changes; second-panel items are not repainted here
     * because one2two resets them on the next switch.
     */
    private void two2one() {
        findViewById(R.id.item_my_renqizhi_one).setVisibility(View.VISIBLE);
        findViewById(R.id.item_my_renqizhi_two).setVisibility(View.GONE);
        findViewById(R.id.item_my_renqizhi_one_bg).setEnabled(true);
        findViewById(R.id.item_my_renqizhi_two_bg).setEnabled(true);
        findViewById(R.id.item_my_renqizhi_three_bg).setEnabled(true);
        findViewById(R.id.item_my_renqizhi_four_bg).setEnabled(true);
    }
    /**
     * oneItem2 to fourItem2 show a second-panel item as selected (main colour, white title, redeem
     * button visible) or unselected (transparent background, button GONE). Since an unselected
     * button is GONE, only the selected tier's redeem button can be clicked.
     */
    private void oneItem2(boolean status) {
        if(status) {
            findViewById(R.id.item_my_renqizhi_one2_bg).setBackgroundResource(R.color.main_color);
            ((TextView)findViewById(R.id.item_my_renqizhi_one2_title)).setTextColor(0xFFFFFFFF);
            findViewById(R.id.item_my_renqizhi_one2_btn).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.item_my_renqizhi_one2_bg).setBackgroundColor(0x00000000);
            ((TextView)findViewById(R.id.item_my_renqizhi_one2_title)).setTextColor(0xFF666666);
            findViewById(R.id.item_my_renqizhi_one2_btn).setVisibility(View.GONE);
        }
    }
    private void twoItem2(boolean status) {
        if(status) {
            findViewById(R.id.item_my_renqizhi_two2_bg).setBackgroundResource(R.color.main_color);
            ((TextView)findViewById(R.id.item_my_renqizhi_two2_title)).setTextColor(0xFFFFFFFF);
            findViewById(R.id.item_my_renqizhi_two2_btn).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.item_my_renqizhi_two2_bg).setBackgroundColor(0x00000000);
            ((TextView)findViewById(R.id.item_my_renqizhi_two2_title)).setTextColor(0xFF666666);
            findViewById(R.id.item_my_renqizhi_two2_btn).setVisibility(View.GONE);
        }
    }
    private void threeItem2(boolean status) {
        if(status) {
            findViewById(R.id.item_my_renqizhi_three2_bg).setBackgroundResource(R.color.main_color);
            ((TextView)findViewById(R.id.item_my_renqizhi_three2_title)).setTextColor(0xFFFFFFFF);
            findViewById(R.id.item_my_renqizhi_three2_btn).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.item_my_renqizhi_three2_bg).setBackgroundColor(0x00000000);
            ((TextView)findViewById(R.id.item_my_renqizhi_three2_title)).setTextColor(0xFF666666);
            findViewById(R.id.item_my_renqizhi_three2_btn).setVisibility(View.GONE);
        }
    }
    private void fourItem2(boolean status) {
        if(status) {
            findViewById(R.id.item_my_renqizhi_four2_bg).setBackgroundResource(R.color.main_color);
            ((TextView)findViewById(R.id.item_my_renqizhi_four2_title)).setTextColor(0xFFFFFFFF);
            findViewById(R.id.item_my_renqizhi_four2_btn).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.item_my_renqizhi_four2_bg).setBackgroundColor(0x00000000);
            ((TextView)findViewById(R.id.item_my_renqizhi_four2_title)).setTextColor(0xFF666666);
            findViewById(R.id.item_my_renqizhi_four2_btn).setVisibility(View.GONE);
        }
    }

    /**
     * Clears all four tiers, then highlights at most one, using the half-open ranges [50,100),
     * [100,500), [500,1000) and 1000 upward. For example, 120 falls in the second range, so only
     * tier two is active; 30 matches none, so all stay inactive.
     */
    private void itemCheck(int number) {
        oneItem(false);
        twoItem(false);
        threeItem(false);
        fourItem(false);
        if(number >= 50 && number < 100) {
            oneItem(true);
        } else if(number >= 100 && number < 500) {
            twoItem(true);
        } else if(number >= 500 && number < 1000) {
            threeItem(true);
        } else if(number >= 1000) {
            fourItem(true);
        }
    }

    @Override
    public void onClick(View v) {
        // The first switch handles navigation, drawer and sharing clicks. Both switches run for
        // every click unless a case returns.
        switch (v.getId()) {
            case R.id.activity_my_renqizhi_drawer_open: // 打开抽屉
                // The score is checked again because after a redemption the button can be greyed
                // while still enabled; the else branch returns, so the second switch is skipped.
                if(bean != null && bean.getResult() != null && bean.getResult().getPopularity() >= 50) {
                    startDrawer();
                } else {
                    ToastUtils.showShortToast("人气值未满50,无法兑换");
                    return;
                }
                break;
            case R.id.tvInvite: // 邀请
                // Opens the invite list only when the login check reports a logged-in user;
                // otherwise a toast is shown.
                StatusCheckLoginUtils.checkLogin(new StatusCheckLoginUtils.LoginStatusCheckImpl() {
                    @Override
                    public void login() {
                        startActivity(new Intent(MyRenQiZhiActivity.this, MyYaoQingLieBiaoActivity.class));
                    }

                    @Override
                    public void unLogin() {
                        ToastUtils.showShortToast("登录后才能邀请！");
                    }
                }, false);
                break;
            case R.id.activity_my_renqizhi_serial:
                startActivity(new Intent(this, MyRenQiZhiSerialActivity.class));
                break;
            case R.id.item_my_renqizhi_cancel:
                stopDrawer();
                break;
            // Each share target passes its platform's NAME to CustomShareSdk, with this activity
            // as the context.
            case R.id.llShare1: //新浪
                CustomShareSdk.shareCustom(false, SinaWeibo.NAME, this);
                break;
            case R.id.llShare2: //微信
                CustomShareSdk.shareCustom(false, Wechat.NAME, this);
                break;
            case R.id.llShare3: //朋友圈
                CustomShareSdk.shareCustom(false, WechatMoments.NAME, this);
                break;
            case R.id.llShare4: //QQ
                CustomShareSdk.shareCustom(false, QQ.NAME, this);
                break;
            case R.id.llShare5: //QQ空间
                CustomShareSdk.shareCustom(false, QZone.NAME, this);
                break;
            case R.id.llShare6: //拷贝链接
                // Copies the link saved under spreadLink in shared storage as plain text, then
                // confirms with a toast.
                ClipboardManager myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                String url = SharedUtils.getString("spreadLink");
                ClipData myClip = ClipData.newPlainText("text", url);
                myClipboard.setPrimaryClip(myClip);
                ToastUtils.showShortToast("复制成功！");
                break;
            // Cancelling the share sheet also removes any blur overlay that startBlur added.
            case R.id.tvShareCanle:
                stopBlur();
                shareView.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // Each redeem button sends the fixed amount of its tier; every other id falls to default,
        // which handles tier taps.
        switch (v.getId()) { // 兑换
            case R.id.item_my_renqizhi_one2_btn:
                duihuan(50);
                break;
            case R.id.item_my_renqizhi_two2_btn:
                duihuan(100);
                break;
            case R.id.item_my_renqizhi_three2_btn:
                duihuan(500);
                break;
            case R.id.item_my_renqizhi_four2_btn:
                duihuan(1000);
                break;
            default:
                // Without a loaded result no tier can be chosen, so the click is dropped.
                if(bean == null || bean.getResult() == null) {
                    return;
                }
                int number = 0;
                if(bean != null && bean.getResult() != null) {
                    number = bean.getResult().getPopularity();
                }
                // A tap only advances when the score lies in that tier's own range, the same
                // ranges itemCheck uses, so only the highlighted tier responds. Example: with a
                // score of 120, a tap on item_my_renqizhi_two_bg switches panels and selects tier
                // two, while a tap on tier one does nothing.
                switch (v.getId()) {
                    case R.id.item_my_renqizhi_one_bg:
                        if(number >= 50 && number < 100) {
                            one2two();
                            oneItem2(true);
                        }
                        break;
                    case R.id.item_my_renqizhi_two_bg:
                        if(number >= 100 && number < 500) {
                            one2two();
                            twoItem2(true);
                        }
                        break;
                    case R.id.item_my_renqizhi_three_bg:
                        if(number >= 500 && number < 1000) {
                            one2two();
                            threeItem2(true);
                        }
                        break;
                    case R.id.item_my_renqizhi_four_bg:
                        if(number >= 1000) {
                            one2two();
                            fourItem2(true);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Sends a redemption of num for the stored user. On a response the local score drops by num
     * without a re-fetch, the label updates and the drawer closes. Example: a score of 120 with
     * duihuan(100) leaves 20, which is below 50, so the open button turns grey.
     */
    private void duihuan(final int num) {
        new HttpRequestUtils(HttpRequestUtils.renQiZhiduiHuan).putKeyValue("id", SharedUtils.getString("user_id"))
                .putKeyValue("mobile", SharedUtils.getString("telPhone"))
                .putKeyValue("amount", num)
                .execute(new HttpRequestUtils.CallBackImpl() {
                    @Override
                    public void onResponse(String responseData) {
                        // responseData is not read, so the deduction is applied for any response
                        // that reaches onResponse.
                        bean.getResult().setPopularity(bean.getResult().getPopularity() - num);
                        scaleTv.setText("" + bean.getResult().getPopularity());
                        stopDrawer();
                        // Only the background changes here; the button stays enabled, and
                        // onClick's own score check then shows the under-50 toast.
                        if(bean == null || bean.getResult() == null || bean.getResult().getPopularity() < 50) {
                            findViewById(R.id.activity_my_renqizhi_drawer_open).setBackgroundResource(R.drawable.canvas_round_gray);
                        }
                    }

                    // A failed request leaves the score, the label and the drawer unchanged.
                    @Override
                    public void onFailure(Request request, IOException exception) {

                    }
                });
    }

    /**
     * allView is the content that startBlur blurs, and blurRela holds the BlurView overlays.
     */
    private FrameLayout allView;
    private RelativeLayout blurRela;
    private View shareView;

    /**
     * Adds a new BlurView to blurRela on each call and points it at allView. The blur itself is
     * posted to allView, so it runs later on the UI thread rather than during this call.
     */
    public void startBlur() {
        final BlurView blurView = new BlurView(this);
        blurRela.addView(blurView);
        blurView.setToBlurView(allView);
        allView.post(new Runnable() {
            @Override
            public void run() {
                blurView.blur(10, 1, 0x33333333);
            }
        });
    }

    /**
     * Removes every child of blurRela, so overlays from repeated startBlur calls are all cleared
     * together.
     */
    public void stopBlur() {
        blurRela.removeAllViews();
    }
}
