/*
 * Shows the app's main page: a banner carousel with indicator dots, a scrolling news ticker, one
 * featured bid card and shortcut tiles that open other screens. initView finds the views, wires
 * pull-to-refresh and places the gift animation, and initData requests the news list and the
 * main-page data. On a successful response ProcessData parses the JSON into mainPageB, fills the
 * header, rebuilds the banner and shows either the announced bid with its countdown or the first
 * listed bid. The banner advances through InternaHanlder reposting AutoSwithPagerRunnable, and
 * onPageSelected moves the enabled dot; both read mainPageB's ads list, so they rely on
 * ProcessData having run first.
 */
package com.obbelix.p2pyichang.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.activity.login.LoginActivity;
import com.obbelix.p2pyichang.activity.main_page.ActActivity;
import com.obbelix.p2pyichang.activity.main_page.IMBigActivity;
import com.obbelix.p2pyichang.activity.main_page.LJTZDetailActivity;
import com.obbelix.p2pyichang.activity.main_page.ListActActivity;
import com.obbelix.p2pyichang.activity.more.NewsActivity;
import com.obbelix.p2pyichang.activity.my_account.SinaMoneyBoxActivity;
import com.obbelix.p2pyichang.adapter.BannerAdapter;
import com.obbelix.p2pyichang.base.BaseFragment;
import com.obbelix.p2pyichang.bean.MainPageB;
import com.obbelix.p2pyichang.bean.NewsBean;
import com.obbelix.p2pyichang.callback.MyCallbacks;
import com.obbelix.p2pyichang.network.HttpRequestUtils;
import com.obbelix.p2pyichang.utils.CommonFormat;
import com.obbelix.p2pyichang.utils.SharedUtils;
import com.obbelix.p2pyichang.utils.StatusCheckLoginUtils;
import com.obbelix.p2pyichang.utils.ToastUtils;
import com.obbelix.p2pyichang.utils.gif.MyAnimationDrawable;
import com.obbelix.p2pyichang.view.AutoTextView;
import com.obbelix.p2pyichang.view.CustomRefreshHeadView_Rex;
import com.obbelix.p2pyichang.view.GifView;
import com.obbelix.p2pyichang.view.RoundProgressBar;
import com.obbelix.p2pyichang.view.loadingbar.BallView;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.List;

import me.zhanghai.android.materialprogressbar.HorizontalProgressDrawable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the shortcut tiles (registered in setListener) and as the
 * page-change listener of the banner pager (registered in initBanner).
 */
public class MainPageFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Argument keys written by newInstance and read back by onCreate(Bundle).
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private TextView tvProcess;

    private TextView tvJournal, tvMoreNews;
    private TextView tvStatus, tvStatus2, tvEarnsPercent, tvProjectSum, tvEarnsTime, tvRemainingMoney;
    private TextView tvType2;
    private BallView mBallView;
    private ImageView iv;
    /**
     * Root view inflated by onCreate(); every findViewById in this class searches inside it.
     */
    private View view;
    private LinearLayout llPointContainer;
    private ViewPager vp;
    /**
     * Parsed result of the last successful main-page request, null until the first one; the banner
     * handler, onPageSelected and the llBig click all read it.
     */
    private MainPageB mainPageB;
    /**
     * Created lazily by initBanner and kept across refreshes, so its pending auto-scroll posts can
     * be cleared before a new one is scheduled.
     */
    private InternaHanlder hanlder;
    /**
     * Index of the dot that is enabled now; onPageSelected disables it before enabling the new
     * one.
     */
    private int previousEnabledPostion;
    private LinearLayout llInvite, llBig, llType1, llAct, llLiCai, llDaiKuan;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RoundProgressBar roundProgressBar;
    private ProgressBar pbH;
    private int points;
    /**
     * Identify the bid shown in the featured card; ProcessData sets them and the llGoToDetial
     * click passes them as the "id" and "typeButton" extras.
     */
    private String id, status;
    private AutoTextView autoTextView;
    private LinearLayout llGoToDetial;
    private CustomRefreshHeadView_Rex header;
    private GifView webview_gif;
    private ImageView ivIsBigBid;
    private ImageView ivShowGif, ivGift;
    /**
     * Counts layout callbacks that have fired for ivShowGif and ivGift; change only places the
     * animation when it reaches 2, that is once both views have been laid out.
     */
    private int layoutListenersFired;

    public MainPageFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MainPageFragment.
     */
    public static MainPageFragment newInstance(String param1, String param2) {
        // Puts the two strings in the argument Bundle rather than in fields, so they are still
        // there when the fragment is re-created and onCreate(Bundle) reads them back.
        MainPageFragment fragment = new MainPageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the empty constructor instead of
        // newInstance, and then both fields stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    protected View onCreate() {
        // Inflated with no parent; the result is kept in view so initView and initGif can look up
        // children.
        view = View.inflate(getActivity(), R.layout.fragment_main_page, null);
        return view;
    }

    @Override
    protected void initView() {
        llGoToDetial = (LinearLayout) view.findViewById(R.id.llGoToDetial);
        view.findViewById(R.id.llGoToNews).setOnClickListener(this);
        autoTextView = (AutoTextView) view.findViewById(R.id.autoTextView);
        tvMoreNews = (TextView) view.findViewById(R.id.tvMoreNews);
        ivIsBigBid = (ImageView) view.findViewById(R.id.ivIsBigBid);
        header = (CustomRefreshHeadView_Rex) view.findViewById(R.id.swipe_refresh_header);
        // initSwipe hands back the SwipeToLoadLayout that hosts this header, and the refresh
        // listener below is attached to it.
        swipeToLoadLayout = header.initSwipe(view, getActivity(), "MainPageFragment");
        ivGift = (ImageView) view.findViewById(R.id.ivGift);
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {

                // doInBackground calls initData on a worker thread, and onPostExecute, back on the
                // main thread, turns off the refresh indicator once initData has returned.
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        initData();
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        swipeToLoadLayout.setRefreshing(false);
                    }
                }.execute();
            }

        });

        llPointContainer = (LinearLayout) view.findViewById(R.id.llPointContainer);
        llType1 = (LinearLayout) view.findViewById(R.id.llType1);
        tvType2 = (TextView) view.findViewById(R.id.tvType2);
        vp = (ViewPager) view.findViewById(R.id.vpBanner);
        iv = (ImageView) view.findViewById(R.id.ivMainPage);
        llInvite = (LinearLayout) view.findViewById(R.id.llInvite);
        llBig = (LinearLayout) view.findViewById(R.id.llBig);
        tvJournal = (TextView) view.findViewById(R.id.tvJournal);
        tvStatus = (TextView) view.findViewById(R.id.tvStatus);
        tvStatus2 = (TextView) view.findViewById(R.id.tvStatus2);
        tvProjectSum = (TextView) view.findViewById(R.id.tvProjectSum);
        tvEarnsPercent = (TextView) view.findViewById(R.id.tvEarnsPercent);
        tvEarnsTime = (TextView) view.findViewById(R.id.tvEarnsTime);
        tvProcess = (TextView) view.findViewById(R.id.tvProcess);
        tvRemainingMoney = (TextView) view.findViewById(R.id.tvRemainingMoney);
        llAct = (LinearLayout) view.findViewById(R.id.llAct);
        llLiCai = (LinearLayout) view.findViewById(R.id.llLiCai);
        llDaiKuan = (LinearLayout) view.findViewById(R.id.llDaiKuan);

        roundProgressBar = (RoundProgressBar) view.findViewById(R.id.roundProgressBar);
        // A maximum of 100 lets the loan schedule percentage be used as progress directly;
        // ProcessData passes 72.9 as 72.
        roundProgressBar.setMax(100);
        pbH = (ProgressBar) view.findViewById(R.id.pbHorizontal);
        // Only the indeterminate drawable is replaced; the determinate progress is set from the
        // bid in ProcessData.
        Drawable background = new HorizontalProgressDrawable(getActivity());
        pbH.setIndeterminateDrawable(background);

        // The same condensed font from CommonFormat goes on the three numeric fields of the bid
        // card.
        Typeface fontFace = CommonFormat.getFontDINCond(getActivity());
        tvEarnsPercent.setTypeface(fontFace);
        tvEarnsTime.setTypeface(fontFace);
        tvProjectSum.setTypeface(fontFace);

        setListener();

        // Runs last because the layout listener it adds on ivGift needs ivGift, which is looked up
        // above.
        initGif();
    }

    @Override
    protected void initData() {
        // The news request and the main-page request are started one after the other and neither
        // waits for the other's response.
        getNewsList();
        //获取首页数据
        new HttpRequestUtils(HttpRequestUtils.mainPage2)
                .execute(new HttpRequestUtils.CallBackImpl() {
                    @Override
                    public void onResponse(String strData) {
                        // A null body is treated like a transport failure: a toast and
                        // getDatafail.
                        if (strData == null) {
                            ToastUtils.showShortToast("网络异常");
                            getDatafail();
                        } else {
                            try {
                                JSONObject obj = new JSONObject(strData);
                                // A negative "error" means the server rejected the request and its
                                // "msg" is shown; otherwise the data is processed and
                                // hideProcess(true) is called. A body without "error" throws
                                // JSONException and also ends in getDatafail.
                                int error = obj.getInt("error");
                                if (error < 0) {
                                    ToastUtils.showShortToast(obj.getString("msg"));
                                    getDatafail();
                                } else {
                                    ProcessData(strData);
                                    hideProcess(true);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                getDatafail();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Request request, IOException e) {
                        Log.v("rex", request.toString());
                        ToastUtils.showShortToast("网络异常");
                        getDatafail();
                    }
                });
    }

    private void initGif() {
        ivShowGif = (ImageView) view.findViewById(R.id.ivShowGif);
        // Plays the frame animation defined by the XML resource on ivShowGif; both callbacks
        // passed to it are empty.
        MyAnimationDrawable.animateRawManuallyFromXML(R.drawable.anim_gift_forgif, ivShowGif,
                new Runnable() {
                    @Override
                    public void run() {
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                    }
                });

        // Screen positions can only be read after layout, so this listener waits until ivShowGif
        // has a non-zero measured height, then removes itself so the placement runs once for this
        // view.
        ViewTreeObserver vto = ivShowGif.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final int measuredHeight = ivShowGif.getMeasuredHeight();
                if (measuredHeight > 0) {
                    // The removal method was renamed in API 16; the older name is used only below
                    // that level.
                    if (Build.VERSION.SDK_INT < 16) {
                        ivShowGif.getViewTreeObserver().removeGlobalOnLayoutListener(
                                this);
                    } else {
                        ivShowGif.getViewTreeObserver().removeOnGlobalLayoutListener(
                                this);
                    }
                    layoutListenersFired++;
                    change(ivShowGif);
                }
            }
        });

        // Unlike the first listener, this one removes itself on its first callback without
        // checking ivGift's size.
        ViewTreeObserver vto2 = ivGift.getViewTreeObserver();
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT < 16) {
                        ivGift.getViewTreeObserver().removeGlobalOnLayoutListener(
                                this);
                    } else {
                        ivGift.getViewTreeObserver().removeOnGlobalLayoutListener(
                                this);
                    }
                    layoutListenersFired++;
                    // Both listeners pass ivShowGif, the view being moved; whichever fires second
                    // triggers the placement.
                    change(ivShowGif);
            }
        });
    }

    // 两个视图都完成布局后，把动画图片放到礼物图标正上方
    private void change(View show) {
        // Before both views have been laid out one of the two sizes may still be zero, so nothing
        // is moved.
        if (layoutListenersFired == 2) {
            Log.i("rex", ivGift.getHeight() + "--<change>--" + show.getMeasuredHeight());
            int[] location = new int[2];
            ivGift.getLocationOnScreen(location);
            // Centres show over ivGift and rests its bottom edge on ivGift's top. Example: gift at
            // screen (300, 900) with width 80, show 120 wide and 150 high gives x = 300 + 40 - 60
            // = 280 and y = 900 - 150 = 750; the widths are halved with integer division.
            float x = location[0] + ivGift.getMeasuredWidth() / 2 - show.getMeasuredWidth() / 2;
            float y = location[1] - show.getMeasuredHeight();
            Log.i("rex", x + "," + y);
            show.setX(x);
            show.setY(y);
            show.invalidate();
        }
    }

    public void getNewsList() {
        // Requests news of type 7, parses it with Gson into NewsBean and hands its result list to
        // autoTextView together with tvMoreNews's text size, so the ticker text matches the "more"
        // label.
        new HttpRequestUtils(HttpRequestUtils.xinWen)
                .putKeyValue("typeId", 7)
                .execute(new HttpRequestUtils.CallBackImpl() {
                    @Override
                    public void onResponse(String strData) {
                        Log.i("rex", "HttpRequestUtils.xinWen--" + strData);
                        // A null body here only shows a toast, while a transport failure also
                        // calls getDatafail.
                        if (strData == null) {
                            ToastUtils.showShortToast("新闻获取异常");
                        } else {
                            Gson gson = new Gson();
                            NewsBean newsBean = gson.fromJson(strData, NewsBean.class);
                            Log.i("rex", "tvMoreNews.getTextSize()=" + tvMoreNews.getTextSize());
                            autoTextView.setData(newsBean.getResult(), tvMoreNews.getTextSize());
                        }
                    }

                    @Override
                    public void onFailure(Request request, IOException e) {
                        Log.v("rex", request.toString());
                        ToastUtils.showShortToast("新闻获取异常");
                        getDatafail();
                    }
                });
    }


    private void ProcessData(String strData) {
        Gson gson = new Gson();
        // When Gson yields null nothing on the page is changed and the detail click keeps its
        // previous listener.
        mainPageB = gson.fromJson(strData, MainPageB.class);
        if (mainPageB != null) {
            // The header gets the total invested, grouped by get3String, and the registration
            // count.
            header.setMainPageInfo(CommonFormat.get3String(mainPageB.getSumInvest()), String.valueOf(mainPageB.getRegCount()), view);
            initBanner(mainPageB.getAdsList());
            // Cleared first so that a refresh with no bids does not open the previous bid from
            // llGoToDetial, and the labels of the previous bid do not stay on the next.
            id = "";
            status = "";
            tvStatus.setVisibility(View.VISIBLE);
            tvStatus2.setVisibility(View.GONE);
            ivIsBigBid.setVisibility(View.GONE);
            //预告中
            MainPageB.NoticeBids nBids = mainPageB.getNotice_bids();
            // An announced bid with a positive remaining time takes priority over the bid list;
            // that time is multiplied by 1000 for the countdown, so 90 becomes 90000 ms.
            if (nBids != null && nBids.getTime() > 0) {
                id = nBids.getId();
                tvType2.setVisibility(View.VISIBLE);
                llType1.setVisibility(View.GONE);
                tvJournal.setText(nBids.getTitle2());
                int level = nBids.getLevel();
                // Level 2 only shows the ivIsBigBid marker; level 3 further down shows the
                // tvStatus2 label and a fixed rate text in place of the bid's apr.
                if (level == 2) {
                    ivIsBigBid.setVisibility(View.VISIBLE);
                }
                status = "预告中";
                tvStatus.setText("hot");
                tvStatus.setText(status);
                //动态下载图片
                ImageLoader imgloader = ImageLoader.getInstance();
                imgloader.displayImage(
                        "http://www.p2p-platform.example" + nBids.getBid_image_filename(),
                        iv);
                tvProjectSum.setText(CommonFormat.getSmallNumSmall(CommonFormat.get3String(nBids.getAmount()), 0));
                if (level == 3) {
                    tvStatus2.setVisibility(View.VISIBLE);
                    tvStatus2.setText("新手专享");
                    SpannableString span = CommonFormat.getDecimalCustom(getActivity(), "7.2+7.8%", 1);
                    tvEarnsPercent.setText(span);
                } else {
                    tvEarnsPercent.setText(CommonFormat.getDecimalCustom(getActivity(), nBids.getApr() + "%", 0));
                }
                tvEarnsTime.setText(nBids.getPeriod());
                // An announced bid has not opened yet, so both progress bars are reset to zero.
                roundProgressBar.setProgress(0);
                pbH.setProgress(0);
                // Counts down in tvType2; on TimeUp initData reloads the page, so the card changes
                // once the server stops reporting the announcement.
                CommonFormat.getTimeFormatCountDown(tvType2, nBids.getTime() * 1000,
                        new MyCallbacks.TimeFormatTimeUpListener() {
                            @Override
                            public void TimeUp() {
                                initData();
                            }

                            @Override
                            public void TimeRun() {
                            }
                        }, getActivity());
            } else if (mainPageB.getBids() != null && mainPageB.getBids().size() > 0) {
                MainPageB.Bids bids = mainPageB.getBids().get(0);
                int level = bids.getLevel();

                if (level == 2) {
                    ivIsBigBid.setVisibility(View.VISIBLE);
                }

                int randomPostion = (int) (Math.random() * mainPageB.getBids().size());
                Log.v("rex", "randomPostion-----" + randomPostion);
                id = bids.getId();
                tvType2.setVisibility(View.GONE);
                llType1.setVisibility(View.VISIBLE);
                tvJournal.setText(bids.getTitle2());
                status = bids.getStatus();
                // The "hot" label needs both the is_hot flag and a schedule above 60 percent: 65
                // shows "hot", 40 shows the bid's status text. getLoan_schedule must be a numeric
                // string, as Float.valueOf throws otherwise.
                if (bids.is_hot() && Float.valueOf(bids.getLoan_schedule()) > 60) {
                    tvStatus.setText("hot");
                } else {
                    tvStatus.setText(bids.getStatus());
                }
                if (bids.is_hot() && Float.valueOf(bids.getLoan_schedule()) > 60) {
                    tvStatus.setText("hot");
                } else {
                    tvStatus.setText(bids.getStatus());
                }
                //动态下载图片
                ImageLoader imgloader = ImageLoader.getInstance();
                imgloader.displayImage(
                        "http://www.p2p-platform.example" + bids.getBid_image_filename(),
                        iv);
                tvProjectSum.setText(CommonFormat.getSmallNumSmall(CommonFormat.get3String(bids.getAmount()), 1));
                if (level == 3) {
                    tvStatus2.setVisibility(View.VISIBLE);
                    tvStatus2.setText("新手专享");
                    SpannableString span = CommonFormat.getDecimalCustom(getActivity(), "7.2+7.8%", 1);
                    tvEarnsPercent.setText(span);
                } else {
                    tvEarnsPercent.setText(CommonFormat.getDecimalCustom(getActivity(), bids.getApr() + "%", 0));
                }
                tvEarnsTime.setText(bids.getPeriod());
                // The schedule is truncated for both bars (72.9 becomes 72), while tvProcess shows
                // it with two decimals through toFloat2Point.
                float process = Float.valueOf(bids.getLoan_schedule());
                roundProgressBar.setProgress((int) process);
                pbH.setProgress((int) process);
                tvProcess.setText("当前进度" + CommonFormat.toFloat2Point(bids.getLoan_schedule()) + "%");
                // removePoint is applied to the remaining amount before get3String groups it.
                tvRemainingMoney.setText("剩余可投资金额" + CommonFormat.get3String(CommonFormat.removePoint(bids.getBut_invested_amount())) + "元");
            } else {
                // With neither kind of bid, tvStatus is hidden, and the click handler below treats
                // that visibility as "no bid".
                tvStatus.setVisibility(View.GONE);
            }
            // Set again after each successful load; it reads id and status only when clicked, so
            // it opens whatever bid was shown last.
            llGoToDetial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // GONE is set only by the no-bid branch, so the user gets a toast instead of
                    // an empty detail screen.
                    if (tvStatus.getVisibility() == View.GONE) {
                        ToastUtils.showShortToast("暂无新标");
                    } else {
                        Intent intent = new Intent(getActivity(),
                                LJTZDetailActivity.class);
                        intent.putExtra("id", id);
                        intent.putExtra("typeButton", status);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The banner's auto-scroll stops with its views; a new view's data starts it again.
        if (hanlder != null) {
            hanlder.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void unSwitchFragment() {

    }

    @Override
    public void switchFragment() {
    }

    private void setListener() {
        llBig.setOnClickListener(this);
        llInvite.setOnClickListener(this);
        tvMoreNews.setOnClickListener(this);
        llAct.setOnClickListener(this);
        llLiCai.setOnClickListener(this);
        llDaiKuan.setOnClickListener(this);
    }

    /**
     * 初始化轮播
     *
     * @param banners
     */
    private void initBanner(List<String> banners) {
        // Old dots are removed first so that a refresh does not add a second row of them.
        llPointContainer.removeAllViews();
        int points = banners.size();
        for (int i = 0; i < points; i++) {
            View view = new View(getActivity());
            view.setBackgroundResource(R.drawable.point_bg);
            // Each dot is 41 by 8 pixels, and every dot after the first gets a 10 pixel left
            // margin.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    41, 8);

            if (i != 0) {
                params.leftMargin = 10;
            }
            view.setLayoutParams(params);
            // 设置默认是所有点都不能用
            view.setEnabled(false);
            llPointContainer.addView(view);
            // These steps run in every pass of the loop; the net effect is dot 0 enabled and
            // exactly one auto-scroll pending after 4000 ms. With an empty list the loop does not
            // run, so there are no dots and no auto-scroll.
            previousEnabledPostion = 0;
            llPointContainer.getChildAt(previousEnabledPostion).setEnabled(true);
            if (hanlder == null) {
                hanlder = new InternaHanlder();
            }
            hanlder.removeCallbacksAndMessages(null);
            hanlder.postDelayed(new AutoSwithPagerRunnable(), 4000);
        }

        // A new adapter is set on each load, so the pager shows the banner list of the latest
        // response.
        BannerAdapter adapter = new BannerAdapter(
                banners, getActivity());
        vp.setAdapter(adapter);
        vp.addOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llInvite:
                // Logged in and active opens SinaMoneyBoxActivity; logged in but not active shows
                // the dialog; not logged in opens login with isGoToSinaBox so login can continue
                // to that screen.
                if (SharedUtils.getBoolean("is_login", false)) {
                    if (SharedUtils.getBoolean("isIpsActive", false)) {
                        getActivity().startActivity(new Intent(getActivity(), SinaMoneyBoxActivity.class));
                    } else {
                        StatusCheckLoginUtils.setSinaBoxDialog(getActivity(), "");
                    }
                } else {
                    Intent intent = new Intent(getActivity(),
                            LoginActivity.class);
                    intent.putExtra("isGoToSinaBox", true);
                    startActivity(intent);
                }
                break;
            case R.id.tvMoreNews:
                getActivity().startActivity(new Intent(getActivity(), NewsActivity.class));
                break;
            case R.id.llBig:
                Intent intentBig = new Intent(getActivity(), IMBigActivity.class);
                // Before the first successful load mainPageB is null and the extra is passed as
                // null.
                intentBig.putExtra("bigCustomerApr", mainPageB == null ? null : mainPageB.getBigCustomerApr());
                getActivity().startActivity(intentBig);
                break;
            case R.id.llAct:
                getActivity().startActivity(new Intent(getActivity(), ListActActivity.class));
                break;
            case R.id.llLiCai:
                // The two finance tiles share ActActivity and differ only in the title and page
                // address passed as extras.
                Intent intent = new Intent(getActivity(), ActActivity.class);
                intent.putExtra("name", "理财");
                intent.putExtra("url", "http://www.p2p-platform.example/public/m/lc/lc.html");
                startActivity(intent);
                break;
            case R.id.llDaiKuan:
                Intent i = new Intent(getActivity(), ActActivity.class);
                i.putExtra("name", "贷款");
                i.putExtra("url", "http://www.p2p-platform.example/public/m/v4/zhiya.html");
                startActivity(i);
                break;
            default:
                break;
        }

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int postion) {
        // The modulo maps a pager position to a dot index: with 3 ads, position 4 gives dot 1.
        int newPostion = postion % mainPageB.getAdsList().size();
        // The previous dot is switched off before the new one is switched on, so only one dot is
        // ever enabled, including when both indices are equal.
        llPointContainer.getChildAt(previousEnabledPostion).setEnabled(false);
        llPointContainer.getChildAt(newPostion).setEnabled(true);
        previousEnabledPostion = newPostion;
    }

    // 这个机制，是让viewpager定时跳到下一个页面
    class AutoSwithPagerRunnable implements Runnable {

        @Override
        public void run() {
            // The runnable only sends an empty message; InternaHanlder.handleMessage does the
            // actual page change.
            Message msg = hanlder.obtainMessage();
            msg.sendToTarget();
        }
    }

    class InternaHanlder extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Moves to the next banner, wrapping around. With 3 ads and current item 2, 3 % 3 = 0
            // jumps to the first page without animation, while other steps scroll smoothly.
            // Reposting after 3500 ms keeps the cycle going until onDestroyView or initBanner
            // clears the handler.
            int newPostion = vp.getCurrentItem() + 1;
            int size = mainPageB.getAdsList().size();
            if (newPostion % size == 0) {
                vp.setCurrentItem(newPostion % size, false);
            } else {
                vp.setCurrentItem(newPostion % size);
            }
            hanlder.postDelayed(new AutoSwithPagerRunnable(), 3500);
        }
    }

}
