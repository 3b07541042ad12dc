/*
 * Runs the invest screen for one bid. The user picks an amount with a vertical slider or by typing
 * it, and the screen shows the rate tier and expected earnings for that amount, then runs the
 * purchase checks. initView and initData read the intent extras, and calculateInitData builds the
 * sectionNums breakpoints and the rates shown. Those breakpoints drive both getChangeProgess
 * (amount to slider percent) and reInitTv (slider percent back to amount and earnings).
 * CheckIsOverSum runs at startup, when the keyboard closes and when the slider stops; the flags
 * isCheckmoneysum, isMaxCanPut and foreMoney carry one-shot hints from it to the next reInitTv.
 * onStart wires the submit button, going through a server check first when level is 3.
 */
package com.obbelix.p2pyichang.activity.main_page;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.activity.login.RegistActivity;
import com.obbelix.p2pyichang.activity.my_account.MyDealActivity;
import com.obbelix.p2pyichang.base.BaseActivity;
import com.obbelix.p2pyichang.manager.WindowsManager;
import com.obbelix.p2pyichang.network.HttpRequestUtils;
import com.obbelix.p2pyichang.utils.CommonFormat;
import com.obbelix.p2pyichang.utils.SharedUtils;
import com.obbelix.p2pyichang.utils.StatusCheckLoginUtils;
import com.obbelix.p2pyichang.utils.ToastUtils;
import com.obbelix.p2pyichang.view.VerticalSeekBar;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LJTZActivity extends BaseActivity {


    private TextView tvBackTitle;
    private LinearLayout ll1;
    private LinearLayout ll2;
    private TextView tvEarnsPercent;
    private TextView tvEarnsSum;
    private EditText etMoneySum;
    private VerticalSeekBar verticalSeekBar;
    private TextView tvApplication;
    private LinearLayout llBottomPut;
    private float moneysum;
    private GridView gvPut;
    /**
     * Ascending amount breakpoints, starting with min and ending with max. The slider's 0–100
     * range is split into equal slices between neighbouring entries.
     */
    private List<Integer> sectionNums = new ArrayList<>();//金额分段
    /**
     * Rates picked from aprsList for the tiers this bid spans; only initGifView reads them, to
     * draw the rate labels.
     */
    private List<Float> aprs = new ArrayList<>();//对应金额分段的利率，例如0-1000元,1000-10000,10000-…………
    /**
     * Number of rate labels to draw. It keeps its starting 1 when max is 1000 or less.
     */
    private int aprNum = 1;
    /**
     * Text captured from the amount field on each keyboard show or hide. CheckIsOverSum uses it
     * once to recompute earnings exactly, then empties it.
     */
    private String trueMoney;
    private int pSectionNum;//通过百分比所获得的相对应的金额段“sectionNums”角标
    private int days;
    private float max;
    private float min;
    private float currProcess;//标的完成的百分比
    private int remainedProcess;//标的剩余的百分比
    /**
     * Also the upper limit for any amount: CheckIsOverSum clamps typed amounts to it, and
     * isMaxCanPut makes reInitTv use it exactly.
     */
    private float but_invested_amount;//标的剩余金额；
    private String bidIdSign;
    private boolean isClose = false;
    private long sum;
    private boolean isNeedTrueShow;
    /**
     * Positive only between presetting the field in initData and the next reInitTv, which adopts
     * it as the amount and resets it to -1.
     */
    private int foreMoney = -1;//初始填入的金额
    /**
     * Always four entries after initApr, indexed by tier: up to 1000, below 10000, below 100000,
     * and the rest.
     */
    private List<Float> aprsList = new ArrayList<>();//各金额段的利率
    private boolean isMaxCanPut;//判断投资金额是否是可投最大值
    private boolean isCheckmoneysum;//进度不为0或100时为true，reInitTv不改写输入金额
    private int totalDays;//标的总天数
    private boolean isVipBid;
    private int level;

    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_tz);
    }

    @Override
    protected void initView() {
        // Both extras end the screen before any view is looked up.
        if (getIntent().getStringExtra("clear") != null) {
            finish();
            return;
        }

        if (getIntent().getStringExtra("clearWithIntent") != null) {
            Intent intent = new Intent(LJTZActivity.this,MyDealActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        isVipBid = getIntent().getBooleanExtra("isVipBid",false);
        level = getIntent().getIntExtra("level", 1);
        Log.i("rex","level----->"+level);

        initApr();

        ll1 = (LinearLayout) findViewById(R.id.ll1);
        ll2 = (LinearLayout) findViewById(R.id.ll2);

        tvBackTitle = (TextView) findViewById(R.id.tvBackTitle);
        tvEarnsPercent = (TextView) findViewById(R.id.tvEarnsPercent);
        tvEarnsSum = (TextView) findViewById(R.id.tvEarnsSum);
        etMoneySum = (EditText) findViewById(R.id.etMoneySum);
        verticalSeekBar = (VerticalSeekBar) findViewById(R.id.verticalSeekBar);
        // Turned 180 degrees, so progress runs the opposite way on screen to a plain SeekBar.
        verticalSeekBar.setRotation(180);
        tvApplication = (TextView) findViewById(R.id.tvApplication);
    }

    /**
     *
     * 从定期详情处传进来的利率：1000 元及以下是 apr1，
     1000-10000 元是 apr2，
     10000-100000 元是 apr3，
     100000 元及以上是 apr4

     * */

    private void initApr() {
        // Each missing rate falls back to the one below it, so the list always has four entries.
        // For example, only apr1 = 8 gives [8, 8, 8, 8]. With no extras at all, every tier gets
        // the default 9.68.
        float apr1 = getIntent().getFloatExtra("apr1", 9.68f);
        aprsList.add(apr1);
        float apr2 = getIntent().getFloatExtra("apr2", apr1);
        aprsList.add(apr2);
        float apr3 = getIntent().getFloatExtra("apr3", apr2);
        aprsList.add(apr3);
        float apr4 = getIntent().getFloatExtra("apr4", apr3);

        aprsList.add(apr4);
        Log.i("rex","initApr-"+aprsList.toString());

    }

    /**
     * Called from initData only when the remaining amount is above the floor. Otherwise no
     * keyboard or slider-stop handling is installed.
     */
    private void setListener() {
        //监听软键盘是否打开
        WindowsManager.addOnSoftKeyBoardVisibleListener(LJTZActivity.this, new WindowsManager.OnSoftKeyBoardVisibleListener() {

            @Override
            public void onSoftKeyBoardVisible(boolean flag, int wholeHight, int softKeyHight) {
                // Captured on every visibility change, so a value typed and then confirmed by
                // closing the keyboard reaches CheckIsOverSum.
                trueMoney = etMoneySum.getText().toString().trim();
                if (flag) {
                    String t = etMoneySum.getText().toString().trim();
                    etMoneySum.requestFocus();
                    etMoneySum.setCursorVisible(true);
                    etMoneySum.setSelection(t.length());
                } else {
                    //软键盘收起时
                    trueMoney = etMoneySum.getText().toString().trim();
                    etMoneySum.clearFocus();
                    etMoneySum.setCursorVisible(false);
                    CheckIsOverSum();
                }
            }
        });

        // Re-validating on release means a dragged amount gets the same clamping and slider sync
        // as a typed one.
        verticalSeekBar.setStopListener(new VerticalSeekBar.onStopListener() {
            @Override
            public void whenStop() {
                CheckIsOverSum();
            }
        });

        verticalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for user drags and for programmatic setProgress calls alike, which is why
                // the flags read in reInitTv exist.
                reInitTv(progress);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        ImageButton ibBack = (ImageButton) findViewById(R.id.ibBack);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //检测投资金额是否越界
    private void CheckIsOverSum() {
        Log.v("rex", "开始检测");
        // An empty field resets the slider and recomputes from progress 0, which reInitTv maps to
        // the first breakpoint, min.
        String s = etMoneySum.getText().toString().trim();
        if (TextUtils.isEmpty(s)) {
            verticalSeekBar.setProgress(0);
            reInitTv(0);
        } else {
            if (s.contains(".")) {
                // An amount with a decimal point is only parsed. The slider, the field and the
                // earnings are left as they were.
                moneysum = Float.valueOf(s.toString().trim());
            } else {
                moneysum = Integer.valueOf(s.toString().trim());
                // Clamps to the remaining amount and writes it back. isMaxCanPut then makes the
                // next reInitTv use exactly but_invested_amount rather than the amount rebuilt
                // from the slider position.
                if (moneysum > but_invested_amount) {
                    moneysum = but_invested_amount;
                    etMoneySum.setText(String.valueOf((int) moneysum));
                    isMaxCanPut = true;
                    Log.v("rex", "moneysumAA---" + moneysum);
                }
                Log.v("rex", "changeProgess---" + getChangeProgess((int) moneysum));
                int progress = getChangeProgess((int) moneysum);
                // At the ends the amount is refreshed directly. Between them isCheckmoneysum is
                // set before setProgress, so the reInitTv it triggers keeps the typed text instead
                // of the lossy value rebuilt from the percent.
                if (progress == 0 || progress == 100) {
                    isCheckmoneysum = false;
                    reInitTv(progress);
                } else {
                    isCheckmoneysum = true;
                }
                verticalSeekBar.setProgress(getChangeProgess((int) moneysum));
                //按输入的金额重新计算收益
                if (!TextUtils.isEmpty(trueMoney)) {
                    int trueMoneyInt = Integer.valueOf(trueMoney);
                    if (min <= trueMoneyInt && trueMoneyInt <= but_invested_amount) {
                        etMoneySum.setText(trueMoney);
                        float apr = 0;
                        if (trueMoneyInt <= 1000){
                            apr = aprsList.get(0);
                        }else if (trueMoneyInt < 10000){
                            apr = aprsList.get(1);
                        }else if (trueMoneyInt <100000){
                            apr = aprsList.get(2);
                        }else {
                            apr = aprsList.get(3);
                        }
                        // Dividing by 36000 turns the percent rate into a fraction (÷100) and the
                        // day count into a fraction of a 360-day year (÷360).
                        float flSum = trueMoneyInt *apr*days/36000f;
                        tvEarnsSum.setText(String.format("%.2f", flSum));
                        tvEarnsPercent.setText(apr + "%");
                        etMoneySum.setSelection(etMoneySum.getText().length());
                        etMoneySum.clearFocus();
                        etMoneySum.setCursorVisible(false);
                        // Emptied so a later slider stop does not reapply an old typed value.
                        trueMoney = "";
                    }
                }
            }

        }
    }

    /**
     * 求指定投资金额在金额分段上对应的进度百分比
     */

    private int getChangeProgess(int monreysum) {
        // Inverse of reInitTv's mapping. Each gap between neighbouring breakpoints gets 100/secNum
        // percent in integer division, and the amount's position inside its gap adds a linear
        // share. With sections [100,1000,10000,50000], secNum is 3. For 2000, the first larger
        // entry is at i = 2, giving 33 + (1000/9000*100)/3 = 36. An exact breakpoint such as 10000
        // gives 33*2 = 66.
        if (monreysum < min) {
            return 0;
        }
        if (monreysum > max || moneysum > but_invested_amount) {
            monreysum = (int) but_invested_amount;
        }
        int secNum = sectionNums.size() - 1;
        for (int i = 0; i < sectionNums.size(); i++) {
            int nums = sectionNums.get(i);
            if (monreysum > nums) {
                continue;
            }
            if (monreysum < nums) {
                if (monreysum < sectionNums.get(0)) {
                    return 0;
                }else {
                    int prog = (100 / secNum * (i - 1));
                    float extra = (float) (monreysum - sectionNums.get(i - 1)) / (sectionNums.get(i) - sectionNums.get(i - 1));
                    return (int) (prog + (100 * extra) / secNum);
                }
            } else {
                return (100 / secNum * i);
            }
        }
        return 0;
    }

    @Override
    protected void initData() {
        // Same "clear" and "clearWithIntent" checks as initView, so a screen that is closing
        // reads none of the bid extras.
        if (getIntent().getStringExtra("clear") == null && getIntent().getStringExtra("clearWithIntent") == null) {
            // earnTime is a string extra holding the term in months. Each month counts as 30 days
            // for totalDays.
            int earnTime = Integer.valueOf(getIntent().getStringExtra("earnTime"));
            String bidTime = getIntent().getStringExtra("bidTime");
            /*earnTime 是 几个月 1 是30天；bidTime是计息日；才能算出 days*/
            totalDays = earnTime * 30;
            days = CommonFormat.getRemainDaysForDay(bidTime,earnTime);

            String title = getIntent().getStringExtra("title");
            bidIdSign = getIntent().getStringExtra("bidIdSign");
            max = Float.valueOf(getIntent().getStringExtra("max"));
            min = getIntent().getFloatExtra("min", 100);
            // Whatever the extra holds, the floor ends up as 100, or 1000 when level is 2 below.
            min = 100;

            //level 为 2 时 1000 起投
            if (level == 2) {
                min = 1000;
            }


            currProcess = Float.valueOf(getIntent().getStringExtra("process"));
            but_invested_amount = Float.valueOf(getIntent().getStringExtra("but_invested_amount"));
            remainedProcess = 100 - (int) currProcess;
            // Must run before the field is preset below, because CheckIsOverSum and reInitTv index
            // sectionNums, which this fills.
            calculateInitData((int) max, (int) min);
            tvBackTitle.setText(title);

            // A remainder at or below the floor is fixed as the amount. The field is disabled, and
            // the touch listener consumes every event, so the slider cannot be dragged.
            if (but_invested_amount <= min) {
                float apr = aprsList.get(0);
                if (but_invested_amount > 1000){
                    apr = aprsList.get(1);
                }
                etMoneySum.setText(String.valueOf((int) but_invested_amount));
                etMoneySum.setEnabled(false);
                float flSum = but_invested_amount * apr * days/36000f;
                tvEarnsSum.setText(String.format("%.2f", flSum));
                tvEarnsPercent.setText(String.valueOf(apr) + "%");

                verticalSeekBar.setProgress(0);
                //剩余金额不超过起投金额时，不能拖动百分比按钮
                verticalSeekBar.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });

            } else {
                setListener();
                // A remainder between 1000 and 2000 is preset in whole yuan, e.g. 1500. A remainder
                // below 1000 gets the 2000 preset and is then clamped down to the remainder, e.g. 500.
                if (1000 < but_invested_amount && but_invested_amount < 2000){
                    etMoneySum .setText(String.valueOf((int) but_invested_amount));
                    etMoneySum.clearFocus();
                    etMoneySum.setCursorVisible(false);
                    foreMoney = (int) but_invested_amount;
                    // Runs after foreMoney is set, so the reInitTv it triggers shows exactly the
                    // preset instead of the amount rebuilt from the slider.
                    CheckIsOverSum();
                }else {
                    etMoneySum .setText("2000");
                    etMoneySum.clearFocus();
                    etMoneySum.setCursorVisible(false);
                    foreMoney = 2000;
                    CheckIsOverSum();
                }
            }
        }
    }




    /**
     * 判断是否是新手标
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the submit button's state and handler are set again each time
        // the screen comes back.
        CheckIsNewBid();

    }

    private void CheckIsNewBid() {
        // Only level 3 asks the server, with the stored user_id, whether this user may invest.
        // Other levels get the submit handler directly.
        if (level == 3) {
            StatusCheckLoginUtils.checkLogin(new StatusCheckLoginUtils.LoginStatusCheckImpl() {
                @Override
                public void login() {
                    new HttpRequestUtils(HttpRequestUtils.new_bid).putKeyValue("userId", SharedUtils.getString("user_id")).execute(new HttpRequestUtils.CallBackImpl() {
                        @Override
                        public void onResponse(String strData) {
                            Log.i("rex", "new_bid---->strData--->" + strData);
                            if (strData == null) {
                                ToastUtils.showShortToast("网络异常");
                            } else {
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject(strData);
                                    // A negative code greys out and disables the submit button.
                                    // Otherwise the normal handler is attached.
                                    if (jsonObject.getInt("code") < 0) {//code < 0 时不能投新手标
                                        tvApplication.setEnabled(false);
                                        tvApplication.setText("新手专享");
                                        tvApplication.setBackgroundColor(Color.GRAY);
                                        tvApplication.setTextColor(Color.WHITE);
                                    } else {
                                        initButtomCommit();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Request request, IOException exception) {
                            ToastUtils.showShortToast("网络异常");
                        }
                    });
                }

                @Override
                public void unLogin() {

                }
            }, true);
        } else {//非新手标
            initButtomCommit();
        }
    }

    /**
     * The checks run in order on each tap, and each stage runs only if the one before passes:
     * login, account opened, pay code set, VIP rule, then balance. The extras are read from the
     * views at tap time, so they carry whatever reInitTv or CheckIsOverSum last displayed.
     */
    private void initButtomCommit() {
        tvApplication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //1:检查登陆状态
                StatusCheckLoginUtils.checkLogin(new StatusCheckLoginUtils.LoginStatusCheckImpl() {
                    @Override
                    public void login() {
                        //2:查看是否开户
                        StatusCheckLoginUtils.isOpenUser(new StatusCheckLoginUtils.OpenUserImpl() {
                            @Override
                            public void openUserSuccess() {
                                //3:查看是否设置支付密码
                                if (SharedUtils.getBoolean("isSetPayCode", false)) {

                                    //4:查看是否是贵宾标&&是否是贵宾
                                    if (!SharedUtils.getBoolean("vip", false) && isVipBid) {
                                        //非贵宾不能投贵宾标
                                        StatusCheckLoginUtils.showIsNotBig(LJTZActivity.this);
                                    } else {
                                        //5:查看余额是否足够
                                        float availableBalance = Float.valueOf(SharedUtils.getString("availableBalance"));
                                        // Compares against moneysum, the amount last computed by
                                        // reInitTv or CheckIsOverSum, not against the field's
                                        // text.
                                        if (availableBalance < moneysum) {
                                            //跳转到充值页面
                                            StatusCheckLoginUtils.balancesIsNotEnough(LJTZActivity.this, "");
                                        } else {
                                            //跳转到投资页面
                                            Intent intent = new Intent(LJTZActivity.this, TJDBActivity.class);
                                            intent.putExtra("tvBackTitle", tvBackTitle.getText().toString().trim());
                                            intent.putExtra("tvEarnsSum", tvEarnsSum.getText().toString().trim());
                                            intent.putExtra("tvMoneySum", etMoneySum.getText().toString().trim());
                                            intent.putExtra("tvEarnsPercent", tvEarnsPercent.getText().toString().trim());
                                            intent.putExtra("bidIdSign", bidIdSign);
                                            intent.putExtra("days", days);
                                            intent.putExtra("id", getIntent().getStringExtra("id"));
                                            startActivity(intent);
                                        }
                                    }
                                } else {

                                    StatusCheckLoginUtils.showSetCodeDialog(LJTZActivity.this, "");//支付密码在弹出框输入
                                }
                            }

                            @Override
                            public void openuserFailure() {
                                ToastUtils.showShortToast("请先开户!");
                                Intent intent = new Intent(LJTZActivity.this, RegistActivity.class);
                                intent.putExtra("page", 1);
                                startActivity(intent);
                            }
                        }, false);
                    }

                    @Override
                    public void unLogin() { }
                }, true);
            }
        });


    }

    /**
     * 根据返回的progess来重新初始化利率和投资金额
     */

    private void reInitTv(int progress) {

        // Maps slider progress back to an amount over equal slices between the sectionNums
        // entries, as getChangeProgess does. Example with sections [100,1000,10000,50000]:
        // pNum 33.0, progress 49 gives slice 1, extra 16/33 ≈ 0.485, amount 1000 + 0.485*9000 ≈
        // 5363.
        float pNum = 100 / (sectionNums.size() - 1);

        float extra = (progress % pNum) / pNum;
        pSectionNum = (int) Math.floor(progress / pNum);
        Log.v("rex", "progress" + progress + "pSectionNum---------" + pSectionNum + "extra------" + extra);
        moneysum = sectionNums.get(pSectionNum);
        // Only pSectionNum changes when extra is 0: at an exact boundary it is stepped back to the
        // slice ending there. For example, progress 99 with pNum 33 gives index 3, the max, and
        // pSectionNum 2.
        if (extra > 0 && pSectionNum < sectionNums.size() - 1) {
            moneysum = moneysum + extra * (sectionNums.get(pSectionNum + 1) - sectionNums.get(pSectionNum));
        } else if (pSectionNum != 0) {
            pSectionNum = pSectionNum - 1;
        }

        if (isCheckmoneysum) {
            isCheckmoneysum = false;
        } else {
            etMoneySum.setText(String.valueOf((int) moneysum));
        }

        if (isMaxCanPut) {
            moneysum = but_invested_amount;
            isMaxCanPut = false;
        }
        // The first pass after a preset is forced to exactly the preset amount.
        if (foreMoney > 0) {
            moneysum = foreMoney;
            foreMoney = -1;
        }


        float apr = 0 ;
        // Same tiers as CheckIsOverSum: 1000 itself still uses the first rate, while 10000 and
        // 100000 move up a tier.
        if (moneysum <= 1000){
            apr = aprsList.get(0);
        }else if (moneysum < 10000){
            apr = aprsList.get(1);
        }else if (moneysum < 100000){
            apr = aprsList.get(2);
        }else {
            apr = aprsList.get(3);
        }
        float flSum = moneysum *apr*days/36000f;
        tvEarnsSum.setText(String.format("%.2f", flSum));
        tvEarnsPercent.setText(apr + "%");
        //将光标移到文本末尾
        etMoneySum.setSelection(etMoneySum.getText().length());
        etMoneySum.clearFocus();
        etMoneySum.setCursorVisible(false);
    }

    /**
     * @param max,min 通过最大值和最小值来判断需要展示利率的Button和差值数量多少
     */
    private void calculateInitData(int max, int min) {

        //计算需要展示的利率的个数
        if (1000 < max && max <= 10000) {
            aprNum = 1;
        } else if (10000 < max && max <= 100000) {
            aprNum = 2;
        } else if (100000 < max) {
            aprNum = 3;
        } else {
            Log.v("rex", "最大金额错误");
        }

        if (min < 1000) {
            aprNum += 1;
        }


        for (int i = 0; i < aprNum; i++) {

            if (min < 1000) {
                // With min at 1000 or more, the first tier (up to 1000) can never apply, so the
                // rates start one index later.
                aprs.add(aprsList.get(i));
            } else {
                aprs.add(aprsList.get(i+1));
            }
        }

        //计算需要展示差值的个数

        sectionNums.add(min);
        // A breakpoint is added only when max lies above it. The 1000 one also needs min below
        // 1000, so the list stays ascending.
        if (max > 1000 && min < 1000) {
            sectionNums.add(1000);
        }
        if (max > 10000) {
            sectionNums.add(10000);
        }
        if (max > 100000) {
            sectionNums.add(100000);
        }
        if (max > 1000000) {
            sectionNums.add(1000000);
        }
        sectionNums.add(max);
        initGifView();
    }

    private void initGifView() {
        ll1.removeAllViews();
        ll2.removeAllViews();
        Log.i("rex", "aprs---" + aprs.toString());

        //初始化下面的金额GIFView
        for (int i = 0; i < sectionNums.size(); i++) {
            if (i == sectionNums.size() - 1) {
                TextView tvChild = getTvChild1();
                tvChild.setText(String.valueOf(sectionNums.get(sectionNums.size() - 1)) + "元");
                ll1.addView(tvChild);
            } else {
                TextView tvChild = getTvChild1();
                tvChild.setText(String.valueOf(sectionNums.get(i) + "元"));
                ll1.addView(tvChild);
                ll1.addView(getViewAlpha());
                tvChild.setVisibility(i == sectionNums.size() - 1 || i == 0 ? View.VISIBLE : View.INVISIBLE);
            }
        }

        //初始化下面的利率Button
        for (int i = 0; i < aprNum; i++) {
            if (i == aprNum - 1) { //当是最后一个时,两个辅助分割线
                //如果这个等级的利率与上一个得利率相等，则只加分割线并结束
                if (i > 0 && aprs.get(i).floatValue() == aprs.get(i - 1).floatValue()) {
                    ll2.addView(getViewLine());
                    return;
                } else {
                    TextView tvChild = getTvChild2();
                    tvChild.setText(String.valueOf(aprs.get(i)) + "%");
                    ll2.addView(getViewLine());
                    ll2.addView(tvChild);
                    ll2.addView(getViewLine());
                }
            } else {
                if (i > 0 && aprs.get(i).floatValue() == aprs.get(i - 1).floatValue()) {
                    ll2.addView(getViewLine());
                    return;
                } else {
                    TextView tvChild = getTvChild2();
                    tvChild.setText(String.valueOf(aprs.get(i)) + "%");
                    ll2.addView(getViewLine());
                    ll2.addView(tvChild);
                }

            }


        }


    }

    private TextView getTvChild1() {
        TextView tvChild = new TextView(ll1.getContext());
        tvChild.setTextColor(getResources().getColor(R.color.text_grey1));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tvChild.setLayoutParams(params);
        return tvChild;
    }


    /**
     * Zero height with weight 1, so the rate labels share ll2's free space by weight rather than
     * by their text size.
     */
    private TextView getTvChild2() {
        TextView tvChild = new TextView(ll2.getContext());
        tvChild.setTextColor(getResources().getColor(R.color.text_grey1));
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                0, 1);
        tvChild.setLayoutParams(params1);
        tvChild.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        return tvChild;
    }


    /**
     * Fully transparent, 1 pixel wide, zero high, with weight 1, so it only takes a share of ll1's
     * free space between labels.
     */
    private View getViewAlpha() {
        View view = new View(ll1.getContext());
        view.setAlpha(0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(1, 0, 1);
        view.setLayoutParams(params);
        return view;
    }

    /**
     * A grey divider 2 pixels high, as wide as the common_measure_83dp dimension.
     */
    private View getViewLine() {
        View viewLine = new View(ll2.getContext());
        viewLine.setBackgroundColor(Color.parseColor("#DEDEDE"));
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.common_measure_83dp), 2);
        viewLine.setLayoutParams(params2);
        return viewLine;
    }

}
