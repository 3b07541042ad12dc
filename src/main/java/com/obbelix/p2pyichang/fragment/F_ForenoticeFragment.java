/*
 * Shows one bid as a card: initData asks the financing2 endpoint with payType 0, checks the JSON
 * error field, and passes good replies to ProcessData, which maps them to FinancingB and fills the
 * card from its Bidtime. When no bid with a title comes back, the default layout llDefault is
 * shown instead. initData also builds the countdown listener that ProcessData hands to the
 * countdown; its TimeUp shows the default layout and calls initData again, so each expired
 * countdown starts a fresh fetch. Pull-to-refresh reruns initData, and tapping the card opens
 * LJTZDetailActivity with the bid's id.
 */
package com.obbelix.p2pyichang.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.activity.main_page.LJTZDetailActivity;
import com.obbelix.p2pyichang.base.BaseFragment;
import com.obbelix.p2pyichang.bean.FinancingB;
import com.obbelix.p2pyichang.callback.MyCallbacks;
import com.obbelix.p2pyichang.network.HttpRequestUtils;
import com.obbelix.p2pyichang.utils.CommonFormat;
import com.obbelix.p2pyichang.utils.ToastUtils;
import com.obbelix.p2pyichang.view.CustomRefreshHeadView_Rex;
import com.obbelix.p2pyichang.view.RoundProgressBar;
import com.squareup.okhttp.Request;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class F_ForenoticeFragment extends BaseFragment {
    private Context mContext;
    private View view;
    private LinearLayout llDefault;
    private TextView tv_no;
    private TextView tv_name;
    private TextView tv_time;
    private RoundProgressBar rpb;
    private ImageView ivForenotice;
    private TextView tvProjectSum;
    private TextView tvEarnsPercent;
    private TextView tvEarnsTime;
    private TextView tvTimeCountDown;
    /**
     * Created in initData and passed to the countdown in ProcessData; only TimeUp does work.
     */
    private MyCallbacks.TimeFormatTimeUpListener timeUpListener;
    /**
     * Assigned inside ProcessData's condition and read by the click listener when the card is
     * tapped, so a tap always uses the most recently parsed bid.
     */
    private FinancingB.Bidtime bidTime;
    private ImageView ivIsBigBid;
    private TextView tvStatus2;
    private SwipeToLoadLayout swipeToLoadLayout;

    /**
     * Inflates the layout and keeps it in view, because initView and ProcessData look up every
     * widget through this view.
     */
    @Override
    protected View onCreate() {
        mContext = getActivity();
        view = View.inflate(mContext, R.layout.fragment_f__forenotice, null);
        return view;
    }

    @Override
    protected void initView() {
        /*传递参数用来识别，刷新之后回弹*/
        CustomRefreshHeadView_Rex crhrLayout = (CustomRefreshHeadView_Rex) view.findViewById(R.id.swipe_refresh_header);
        swipeToLoadLayout = crhrLayout.initSwipe(view, getActivity(), "F_ForenoticeFragment");
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // initData runs in doInBackground. onPostExecute, on the main thread, stops the
                // refresh indicator once initData has returned.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        initData();
                        return null;
                    }
                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        /*数据加载完毕，回弹*/
                        swipeToLoadLayout.setRefreshing(false);
                    }
                }.execute();
            }
        });

        llDefault = (LinearLayout) view.findViewById(R.id.llDefault);
        tv_no = (TextView) view.findViewById(R.id.tv_no);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        rpb = (RoundProgressBar) view.findViewById(R.id.roundProgressBar_ff);
        // The ring's range is 0 to 100, and it starts empty.
        rpb.setMax(100);
        rpb.setProgress(0);

        ivForenotice = (ImageView) view.findViewById(R.id.ivForenotice);
        tvProjectSum = (TextView) view.findViewById(R.id.tvProjectSum);
        tvEarnsPercent = (TextView) view.findViewById(R.id.tvEarnsPercent);
        tvEarnsTime = (TextView) view.findViewById(R.id.tvEarnsTime);
        // The three numeric fields share the typeface from CommonFormat.getFontDINCond.
        Typeface fontFace = CommonFormat.getFontDINCond(mContext);
        tvEarnsPercent.setTypeface(fontFace);
        tvEarnsTime.setTypeface(fontFace);
        tvProjectSum.setTypeface(fontFace);
        tvTimeCountDown = (TextView) view.findViewById(R.id.tvTimeCountDown);
        ivIsBigBid = (ImageView) view.findViewById(R.id.ivIsBigBid);
        tvStatus2 = (TextView) view.findViewById(R.id.tvStatus2);
    }

    @Override
    protected void initData() {
        // Unpaged request with payType 0. A null body counts as a network error. A negative
        // "error" value shows the server's "msg". A parse failure is only printed, and the card
        // keeps what it showed before.
        new HttpRequestUtils(HttpRequestUtils.financing2).putKeyValue("payType", 0)
                .execute(new HttpRequestUtils.CallBackImpl() {
                    @Override
                    public void onResponse(String strData) {
                        if (strData == null) {
                            ToastUtils.showShortToast("网络异常");
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(strData);
                                if (jsonObject.getInt("error") < 0) {
                                    ToastUtils.showShortToast(jsonObject.getString("msg"));
                                } else {
                                    ProcessData(strData);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Request request, IOException e) {
                        Log.v("rex", request.toString());
                        ToastUtils.showShortToast("网络异常");
                    }
                });
        // Rebuilt on every initData call, so each load hands the countdown a new listener with the
        // same behaviour.
        timeUpListener = new MyCallbacks.TimeFormatTimeUpListener() {
            @Override
            public void TimeUp() {
                llDefault.setVisibility(View.VISIBLE);
                initData();
            }

            @Override
            public void TimeRun() {

            }
        };
    }

    /**
     * Parses the whole reply with Gson, then either fills the card and arms the countdown and tap
     * handler, or falls back to the default layout.
     */
    private void ProcessData(String strData) {
        Gson gson = new Gson();
        FinancingB tem = gson.fromJson(strData, FinancingB.class);
        // All three checks must pass: a parsed object, a non-null Bidtime and a non-empty title.
        // bidTime is still assigned when only the title is empty.
        if (tem != null && (bidTime = tem.getBidTime()) != null && !TextUtils.isEmpty(bidTime.getTitle())) {
            llDefault.setVisibility(View.GONE);
            //图片
            ImageLoader.getInstance().displayImage("http://www.platform.example" + bidTime.getBid_image_filename(), ivForenotice);
            tv_name.setText(bidTime.getTitle());
            tv_no.setText(bidTime.getTitle2());
            tv_time.setText("上线时间：" + bidTime.getExpiration_time());
            tvEarnsTime.setText(bidTime.getPeriod());//理财期限
            tvProjectSum.setText(CommonFormat.getSmallNumSmall(CommonFormat.get3String(bidTime.getAmount()), 2));

            /*收益率*/
            SpannableString span = null;
            // Both badges are hidden first, so a reload that changes the level does not leave the
            // previous badge showing.
            ivIsBigBid.setVisibility(View.GONE);
            tvStatus2.setVisibility(View.GONE);
            // Levels 1 and 2 show the APR with "%", and level 2 also shows ivIsBigBid. Level 3
            // shows the fixed text "7.2+7.8%" and the tvStatus2 label. Any other level leaves span
            // null, so tvEarnsPercent keeps its previous text.
            if (bidTime.getLevel() == 1) {
                span = CommonFormat.getDecimalCustom(mContext,bidTime.getApr()+"%",1);
            } else if (bidTime.getLevel() == 2) {
                span = CommonFormat.getDecimalCustom(mContext,bidTime.getApr()+"%",1);
                ivIsBigBid.setVisibility(View.VISIBLE);
            } else if (bidTime.getLevel() == 3) {
                span = CommonFormat.getDecimalCustom(mContext,"7.2+7.8%",1);
                tvStatus2.setVisibility(View.VISIBLE);
                tvStatus2.setText("新手专享");
            }
            tvEarnsPercent.setTypeface(CommonFormat.getFontDINCond(mContext));
            if (span != null) tvEarnsPercent.setText(span);
            //倒计时
            CommonFormat.getTimeFormatCountDown(tvTimeCountDown, bidTime.getTime() * 1000L, timeUpListener, getActivity());
            View swipe_target = view.findViewById(R.id.swipe_target);
            // Set again on each successful load, replacing the previous listener. The handler
            // reads bidTime at click time.
            swipe_target.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, LJTZDetailActivity.class);
                    if (bidTime != null){
                        intent.putExtra("id",bidTime.getId());
                        intent.putExtra("typeButton", "预告中");
                        mContext.startActivity(intent);
                    }

                }
            });
        } else {
            // Reached when parsing gives null, there is no Bidtime, or the title is empty.
            llDefault.setVisibility(View.VISIBLE);
        }

    }

    /**
     * No work is done when this fragment is switched away from or back to.
     */
    @Override
    public void unSwitchFragment() {

    }

    @Override
    public void switchFragment() {

    }
}
