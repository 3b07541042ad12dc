/*
 * Shows one bid's details and sends the user to the investing screen. onCreate reads the bid id,
 * the label of the button that opened this screen and a countdown time from the Intent. initView
 * binds the header views and the pull-to-refresh layout. initData fetches the bid by id, and on
 * success ProcessData parses it into bidInfo and bid, fills the header, sets the button state from
 * the label, then calls initNext and setListener, both of which read the parsed bid. The scrolling
 * header page inside swipeToLoadLayout and view2 with its own pager are shown one at a time;
 * showView1 and showView2 swap them and carry the selected tab across.
 */
package com.obbelix.p2pyichang.activity.main_page;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.obbelix.p2pyichang.MainActivity;
import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.adapter.BaseListFragmentAdapter;
import com.obbelix.p2pyichang.base.BaseActivity;
import com.obbelix.p2pyichang.base.BaseApplication;
import com.obbelix.p2pyichang.bean.LJTZDetailB;
import com.obbelix.p2pyichang.callback.MyCallbacks;
import com.obbelix.p2pyichang.fragment.LJTZFragment_JL;
import com.obbelix.p2pyichang.fragment.LJTZFragment_TP;
import com.obbelix.p2pyichang.fragment.LJTZFragment_XX;
import com.obbelix.p2pyichang.fragment.Pager.LJTZFragment_JL2;
import com.obbelix.p2pyichang.fragment.Pager.LJTZFragment_TP2;
import com.obbelix.p2pyichang.fragment.Pager.LJTZFragment_XX2;
import com.obbelix.p2pyichang.network.HttpRequestUtils;
import com.obbelix.p2pyichang.receiver.TencentPushReceiver;
import com.obbelix.p2pyichang.utils.CommonFormat;
import com.obbelix.p2pyichang.utils.CommonInitView;
import com.obbelix.p2pyichang.utils.SharedUtils;
import com.obbelix.p2pyichang.utils.ToastUtils;
import com.obbelix.p2pyichang.view.CustomRefreshHeadView_Rex;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LJTZDetailActivity extends BaseActivity {
    private TextView tvTitle, tvEarnsNum1, tvEarnsNum2, tvEarnsNum3,
            tvEarnsNum4, tvProcess, tvRemainingMoney, tvRepayStyle, tvApplication;
    private ProgressBar pbHorizontal;
    private TextView tvEarnsPercent;//收益率
    private TabLayout tab, tab2;
    private ViewPager viewPager, viewPager2;
    public LJTZFragment_JL ljtzFragment_jl;
    public TextView tvPoint, tvPoint2;
    private Context mContext;
    private String id;
    /**
     * Label of the list button that opened this screen; ProcessData picks the button text and
     * state by comparing it with fixed strings.
     */
    private String typeButton;
    /**
     * Countdown input for the not-yet-open case; ProcessData shows "预告中" when it is zero or below.
     */
    private long time;
    private SwipeToLoadLayout swipeToLoadLayout;
    private View view2;
    private ScrollView sv;
    /**
     * -1 means no press has been recorded yet; ACTION_UP resets it to this value.
     */
    private int downY = -1;
    /**
     * Upward finger travel in pixels, downY minus the current y, so it is positive when the finger
     * moves up.
     */
    private int moveY;
    private Animation animation_top_in, animation_bottom_in;
    private LJTZDetailB bidInfo;
    private LJTZDetailB.Bid bid;

    private boolean isPushIn;

    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_tz_detail);

        id = getIntent().getStringExtra("id");
        typeButton = getIntent().getStringExtra("typeButton");
        // When the extra is absent the default is negative, which leads ProcessData to show "预告中"
        // instead of a countdown.
        time = getIntent().getLongExtra("time", -9999999);
        /**推送跳过来的**/
        isPushIn = getIntent().getBooleanExtra(TencentPushReceiver.isPushIn, false);
        // The push flag is also written to shared preferences under the same key, so it is kept
        // beyond this Intent.
        SharedUtils.setBoolean(TencentPushReceiver.isPushIn, isPushIn);
        // finish() only schedules closing; the lines below, and the later setup calls, still run.
        if (id == null) {
            ToastUtils.showShortToast("该投资id异常请稍后再试");
            finish();
        }
        mContext = this;
        /**以下代码用于显示选中的fragment**/
        final MainActivity mactivity = (MainActivity) BaseApplication.getInstance().forNameGetActivity(MainActivity.class);
        if (mactivity != null && !isPushIn) {
            mactivity.showFragment2ToItem2();
        }
    }

    @Override
    protected void initView() {
        animation_top_in = AnimationUtils.loadAnimation(mContext, R.anim.top_in);
        animation_bottom_in = AnimationUtils.loadAnimation(mContext, R.anim.bottom_in);
        view2 = findViewById(R.id.view2);
        tvRepayStyle = (TextView) findViewById(R.id.tvRepayStyle);
        tvTitle = (TextView) findViewById(R.id.tvTitle);

        tvEarnsPercent = (TextView) findViewById(R.id.tvEarnsPercent);
        tvEarnsPercent.setTypeface(CommonFormat.getFontDINCond(mContext));
        tvEarnsNum1 = (TextView) findViewById(R.id.tvEarnsNum1);
        tvEarnsNum2 = (TextView) findViewById(R.id.tvEarnsNum2);
        tvEarnsNum3 = (TextView) findViewById(R.id.tvEarnsNum3);
        tvEarnsNum4 = (TextView) findViewById(R.id.tvEarnsNum4);
        pbHorizontal = (ProgressBar) findViewById(R.id.pbHorizontal);
        tvProcess = (TextView) findViewById(R.id.tvProcess);
        tvRemainingMoney = (TextView) findViewById(R.id.tvRemainingMoney);

        initRefresh();

        tvApplication = (TextView) findViewById(R.id.tvApplication);
    }

    private void initRefresh() {
        CustomRefreshHeadView_Rex header = (CustomRefreshHeadView_Rex) findViewById(R.id.swipe_refresh_header);
        // initSwipe returns the refresh layout that the listener below is attached to.
        swipeToLoadLayout = header.initSwipe(null, mContext, "LJTZDetailActivity");
        sv = (ScrollView) findViewById(R.id.swipe_target);
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh does not reload the bid: it sleeps one second on a background thread,
                // then stops the spinner in onPostExecute on the UI thread.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void s) {
                        super.onPostExecute(s);
                        swipeToLoadLayout.setRefreshing(false);
                    }
                }.execute();
            }
        });
    }

    /**
     * Builds two parallel sets of three fragments, one for the header page's pager and one for
     * view2's pager. It must run after ProcessData, because it dereferences bidInfo and bid.
     */
    private void initNext() {
        tab = (TabLayout) findViewById(R.id.tab_tzdetail);
        viewPager = (ViewPager) findViewById(R.id.viewpager_tzdetail);
        tab2 = (TabLayout) findViewById(R.id.tab_tzdetail2);
        viewPager2 = (ViewPager) findViewById(R.id.viewpager_tzdetail2);

        // The instance created here is at once replaced by the one newInstance returns; the same
        // holds for each pair below.
        LJTZFragment_XX ljtzFragment_xx = new LJTZFragment_XX();
        ljtzFragment_xx = LJTZFragment_XX.newInstance(bidInfo);

        LJTZFragment_TP ljtzFragment_tp = new LJTZFragment_TP();
        ljtzFragment_tp = LJTZFragment_TP.newInstance(bidInfo);
        ljtzFragment_jl = new LJTZFragment_JL();
        // The third fragment of each set gets only the bid's id and sign, not the whole bidInfo.
        ljtzFragment_jl = LJTZFragment_JL.newInstance(bidInfo.getBid().getId(),
                bidInfo.getBid().getSign());
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(ljtzFragment_xx);
        fragmentList.add(ljtzFragment_tp);
        fragmentList.add(ljtzFragment_jl);

        LJTZFragment_XX2 ljtzFragment_xx2 = new LJTZFragment_XX2();
        ljtzFragment_xx2 = LJTZFragment_XX2.newInstance(bidInfo);

        LJTZFragment_TP2 ljtzFragment_tp2 = new LJTZFragment_TP2();
        ljtzFragment_tp2 = LJTZFragment_TP2.newInstance(bidInfo);
        LJTZFragment_JL2 ljtzFragment_jl2 = new LJTZFragment_JL2();
        ljtzFragment_jl2 = LJTZFragment_JL2.newInstance(bidInfo.getBid().getId(),
                bidInfo.getBid().getSign());
        List<Fragment> fragmentList2 = new ArrayList<>();
        fragmentList2.add(ljtzFragment_xx2);
        fragmentList2.add(ljtzFragment_tp2);
        fragmentList2.add(ljtzFragment_jl2);

        FragmentManager manager = getSupportFragmentManager();

        // Both adapters share the activity's FragmentManager and use the same TZDETAIL type.
        BaseListFragmentAdapter adapter = new BaseListFragmentAdapter(manager, mContext, fragmentList, BaseListFragmentAdapter.TZDETAIL);
        BaseListFragmentAdapter adapter2 = new BaseListFragmentAdapter(manager, mContext, fragmentList2, BaseListFragmentAdapter.TZDETAIL);


        viewPager.setAdapter(adapter);
        tab.setupWithViewPager(viewPager);
        viewPager2.setAdapter(adapter2);
        tab2.setupWithViewPager(viewPager2);

        // initWithNumTab attaches a count view to tab index 2 of each TabLayout; both are then set
        // to the bid's investor count.
        tvPoint = CommonInitView.initWithNumTab(viewPager, tab, 2, mContext);
        tvPoint2 = CommonInitView.initWithNumTab(viewPager2, tab2, 2, mContext);
        tvPoint.setText(String.valueOf(bid.getInvestCount()));
        tvPoint2.setText(String.valueOf(bid.getInvestCount()));
    }

    @Override
    protected void initData() {
        // The bid id from the Intent is sent as "bidId"; the callback decides between an error
        // toast and ProcessData.
        new HttpRequestUtils(HttpRequestUtils.LJTZDetail2)
                .putKeyValue("bidId", id)
                .execute(new HttpRequestUtils.CallBackImpl() {
                    @Override
                    public void onResponse(String strData) {
                        Log.v("rex", String.valueOf(strData));
                        if (strData == null) {
                            ToastUtils.showShortToast("网络异常");
                        } else {
                            JSONObject obj = null;
                            try {
                                obj = new JSONObject(strData);
                                // A negative "error" is a server-side failure and its "msg" is
                                // shown. Otherwise the raw string, not obj, is handed to
                                // ProcessData. A JSONException, such as a missing "error" key, is
                                // only logged.
                                if (obj.getInt("error") < 0) {
                                    ToastUtils.showShortToast(obj.getString("msg"));
                                } else {
                                    ProcessData(strData);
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

    private void ProcessData(String strData) {
        Gson gson = new Gson();
        // Gson parses the same response again, into the typed bean that the rest of the screen
        // reads.
        bidInfo = gson.fromJson(strData, LJTZDetailB.class);
        bid = bidInfo.getBid();
        setTitleName(bid.getTitle2());
        tvTitle.setText(bid.getTitle());
        // The amount goes through removePoint and then get3String, and the result is prefixed with
        // "￥".
        tvEarnsNum1.setText("￥" + CommonFormat.get3String(CommonFormat.removePoint(bid.getAmount())));
        tvEarnsNum2.setText(bid.getPeriod() + "天");
        tvEarnsNum3.setText(bid.get起息方式());
        tvEarnsNum4.setText(bid.get还款日期());
        Typeface fontFace = CommonFormat.getFontDINCond(mContext);
        tvEarnsPercent.setTypeface(fontFace);

        // Level 3 bids show a fixed "7.2+7.8%" text instead of the bid's apr.
        if (bid.getLevel() == 3) {
            SpannableString span = CommonFormat.getDecimalCustom(mContext, "7.2+7.8%", 2);
            tvEarnsPercent.setText(span);
        } else {
            tvEarnsPercent.setText(CommonFormat.getDecimalCustom(mContext, bid.getApr() + "%", 2));
        }

        // The progress string must parse as a float, or Float.valueOf throws. The bar gets the
        // truncated int, so 45.8 shows as 45.
        final float process = Float.valueOf(bid.get当前进度2());
        pbHorizontal.setProgress((int) process);

        // Only clicks after the bid has loaded do anything. The listener packs the bid's limits,
        // rates, id and sign into LJTZActivity's extras.
        tvApplication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bid != null) {
                    Intent intent1 = new Intent(mContext, LJTZActivity.class);
                    // The minimum amount is text with a "元" suffix, so "100元" becomes 100.0 after
                    // stripping it.
                    intent1.putExtra("min", Float.valueOf(bid.get最低可投金额().replace("元",
                            "")));
                    intent1.putExtra("max", bid.getAmount());
                    intent1.putExtra("id", id);
                    intent1.putExtra("process", bid.get当前进度2());
                    intent1.putExtra("title", bid.getTitle2());
                    intent1.putExtra("bidIdSign", bid.getSign());
                    intent1.putExtra("earnTime", bid.getPeriod());
                    intent1.putExtra("bidTime", bid.getBid_time());
                    intent1.putExtra("but_invested_amount", bid.get剩余可投资金额());
                    intent1.putExtra("apr1", Float.valueOf(bid.getApr1()));
                    intent1.putExtra("apr2", Float.valueOf(bid.getApr2()));
                    intent1.putExtra("apr3", Float.valueOf(bid.getApr3()));
                    intent1.putExtra("apr4", Float.valueOf(bid.getApr4()));
                    // A bid counts as VIP only when its level is exactly 2.
                    intent1.putExtra("isVipBid", bid.getLevel() == 2 ? true : false);
                    intent1.putExtra("level", bid.getLevel());
                    startActivity(intent1);
                }
            }
        });


        tvRepayStyle.setText("还款方式：" + bid.get还款方式());
        // There are three branches: an open bid keeps the button active and shows progress and the
        // remaining amount, "履约中" or "已还款" shows investor count and expected interest, and any
        // other label shows progress with a countdown. The last two gray out the button and make
        // it unclickable.
        if (typeButton.equals("投资中") || typeButton.equals("立即投资")) {
            tvApplication.setText("立即投资");
            tvProcess.setText("当前进度" + CommonFormat.toFloat2Point(String
                    .valueOf(process)) + "%");
            tvRemainingMoney.setText("剩余可投资金额" + CommonFormat.get3String(CommonFormat.removePoint
                    (bid.get剩余可投资金额())) + "元");
        } else {//不是投资中等按钮
            tvApplication.setBackgroundColor(Color.GRAY);
            tvApplication.setClickable(false);
            if (typeButton.equals("履约中") || typeButton.equals("已还款")) {
                tvProcess.setText("投资会员：" + bid.getInvestCount() + "人");
                tvRemainingMoney.setText("预期总收益：" + bid.getTotalInterset() + "元");
                tvApplication.setText(typeButton);
            } else {
                tvProcess.setText("当前进度" + CommonFormat.toFloat2Point(String
                        .valueOf(process)) + "%");
                tvRemainingMoney.setText("剩余可投资金额" + bid.get剩余可投资金额() + "元");
                if (time <= 0) {
                }
                // A positive time starts a countdown on the button itself. When TimeUp fires, the
                // button turns main_color, becomes clickable again and reads "立即投资".
                if (time <= 0) {
                    tvApplication.setText("预告中");
                } else {
                    CommonFormat.getTimeFormatCountDown(tvApplication,
                            time, new MyCallbacks.TimeFormatTimeUpListener() {
                                @Override
                                public void TimeUp() {
                                    tvApplication.setBackgroundColor(getResources()
                                            .getColor(R.color.main_color));
                                    tvApplication.setClickable(true);
                                    tvApplication.setText("立即投资");
                                }

                                @Override
                                public void TimeRun() {

                                }
                            }, this);
                }
            }
        }

        // Both calls must come after bid and bidInfo are set, which is why they are here rather
        // than in initView.
        initNext();

        setListener();
    }

    /**
     * Watches each touch on the header ScrollView and switches to view2 on release. It returns
     * false so the ScrollView still scrolls normally.
     */
    private void setListener() {
        //手指上移超过一定距离或按下位置靠下时切换到第二页
        sv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = (int) motionEvent.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // If ACTION_DOWN was missed, the first move position is taken as the start
                        // point.
                        if (downY == -1) {
                            downY = (int) motionEvent.getY();
                        }
                        moveY = downY - (int) motionEvent.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // For example, pressing at y=400 and lifting at y=250 gives moveY=150,
                        // which is above 100, so view2 opens. Any press starting below y=700 also
                        // opens it.
                        if (moveY > 100 || downY > 700) {
                            showView2();
                        }
                        downY = -1;
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Brings back the header page. The scroll is posted so that it runs after the layout is
     * visible again. viewPager is set to view2's current tab so both pagers show the same page.
     */
    public void showView1() {
        sv.post(new Runnable() {
            @Override
            public void run() {
                sv.scrollTo(0, 0);
            }
        });
        swipeToLoadLayout.startAnimation(animation_top_in);
        swipeToLoadLayout.setVisibility(View.VISIBLE);
        viewPager.setCurrentItem(viewPager2.getCurrentItem());
        view2.setVisibility(View.GONE);
    }

    private void showView2() {
        view2.startAnimation(animation_bottom_in);
        view2.setVisibility(View.VISIBLE);
        swipeToLoadLayout.setVisibility(View.GONE);
        // The reverse of showView1. view2's pager takes the header pager's tab, and the header
        // ScrollView is scrolled to the top for when it is shown again.
        viewPager2.setCurrentItem(viewPager.getCurrentItem());
        sv.post(new Runnable() {
            @Override
            public void run() {
                sv.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }
}
