/*
 * Shows the user's account page: balances, coupon count and shortcuts to deposit, withdrawal,
 * records and settings. onCreate inflates the layout, sets up the pull-down zone and routes every
 * clickable view to onClick. onStart, switchFragment and a finished pull-down all call initDatas,
 * which checks login status. When logged out it zeroes the page; when logged in it logs in again
 * with stored credentials and then fetches account figures, which Gson maps into AccountNewBean
 * and onto the TextViewHide fields. Many actions are gated on the SharedUtils flags "isIpsActive"
 * and "isSetPayCode".
 */
package com.obbelix.p2pyichang.fragment;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obbelix.p2pyichang.MainActivity;
import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.activity.login.RegistActivity;
import com.obbelix.p2pyichang.activity.more.SettingActivity;
import com.obbelix.p2pyichang.activity.my_account.ChongZhiNumActivity;
import com.obbelix.p2pyichang.activity.my_account.MyAssetsMarkActivity;
import com.obbelix.p2pyichang.activity.my_account.MyDealActivity;
import com.obbelix.p2pyichang.activity.my_account.MyRenQiZhiActivity;
import com.obbelix.p2pyichang.activity.my_account.MyYouHuiActivity;
import com.obbelix.p2pyichang.activity.my_account.ShouYiJiluActivity;
import com.obbelix.p2pyichang.activity.my_account.SinaMoneyBoxActivity;
import com.obbelix.p2pyichang.base.BaseFragment;
import com.obbelix.p2pyichang.bean.AccountNewBean;
import com.obbelix.p2pyichang.network.HttpRequestUtils;
import com.obbelix.p2pyichang.utils.CommonFormat;
import com.obbelix.p2pyichang.utils.SharedUtils;
import com.obbelix.p2pyichang.utils.StatusCheckLoginUtils;
import com.obbelix.p2pyichang.utils.ToastUtils;
import com.obbelix.p2pyichang.view.ParentCanOnTouchLinearLayout;
import com.obbelix.p2pyichang.view.TextViewHide;
import com.obbelix.p2pyichang.view.loadingbar.BallView2;
import com.squareup.okhttp.Request;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, so each view registered in onCreate is handled by id in the
 * single onClick switch.
 */
public class AccountNewFragment extends BaseFragment implements View.OnClickListener {

    private View view;
    private ImageView ivHeader;
    private ImageView ivSetting;
    private ImageView ivCallPhone;
    private TextView tvPhone;

    /**
     * Filled in ProcessDatatAccount: tvMoney from get可用资产, tvMoney0 from getYesterdayIncome,
     * tvMoney1 from getRecharge_amount, and tvMoney2 to tvMoney5 from get待还本金, get累计投资, get待收收益
     * and get累计利息收益; each is passed cbIsHideMoney in onCreate.
     */
    private TextViewHide tvMoney;
    private TextViewHide tvMoney0;
    private TextViewHide tvMoney1;
    private TextViewHide tvMoney2;
    private TextViewHide tvMoney3;
    private TextViewHide tvMoney4;
    private TextViewHide tvMoney5;


    private TextView tvYouHuiQuanNum;

    /**
     * Shown only while logged in with "isIpsActive" false; unLoginNext hides it.
     */
    private LinearLayout mLlOpenUserFalse;
    private TextView mTvOpenUser;
    private View llSinaMoneyBoxGoIn;
    private CheckBox cbIsHideMoney;

    @Override
    protected View onCreate() {
        // The root is inflated with no parent and returned as the fragment's view; setRootRresh
        // and every lookup below read from this field, so it must be assigned first.
        view = View.inflate(getActivity(), R.layout.fragment_account_new, null);

        //下拉刷新视图定位
        setRootRresh();

        // The layout's own title bar and back button are hidden on this page.
        view.findViewById(R.id.rlTitle).setVisibility(View.GONE);
        view.findViewById(R.id.ibBack).setVisibility(View.GONE);
        cbIsHideMoney = (CheckBox) view.findViewById(R.id.cbIsHideMoney);
        ivHeader = (ImageView) view.findViewById(R.id.account_photo);
        tvPhone = (TextView) view.findViewById(R.id.tvPhone);
        ivSetting = (ImageView) view.findViewById(R.id.ivSetting);
        mLlOpenUserFalse = (LinearLayout) view.findViewById(R.id.llOpenUserFalse);
        mTvOpenUser = (TextView) view.findViewById(R.id.tvOpenUser);

        tvMoney = (TextViewHide) view.findViewById(R.id.tvMoney);
        tvMoney0 = (TextViewHide) view.findViewById(R.id.tvMoney0);
        tvMoney1 = (TextViewHide) view.findViewById(R.id.tvMoney1);
        tvMoney2 = (TextViewHide) view.findViewById(R.id.tvMoney2);
        tvMoney3 = (TextViewHide) view.findViewById(R.id.tvMoney3);
        tvMoney4 = (TextViewHide) view.findViewById(R.id.tvMoney4);
        tvMoney5 = (TextViewHide) view.findViewById(R.id.tvMoney5);
        llBigNo = (LinearLayout) view.findViewById(R.id.llBigNo);
        tvYouHuiQuanNum = (TextView) view.findViewById(R.id.tvYouHuiQuanNum);
        //设置复选框 联动
        tvMoney.setWithCheckBox(cbIsHideMoney);
        tvMoney0.setWithCheckBox(cbIsHideMoney);
        tvMoney1.setWithCheckBox(cbIsHideMoney);
        tvMoney2.setWithCheckBox(cbIsHideMoney);
        tvMoney3.setWithCheckBox(cbIsHideMoney);
        tvMoney4.setWithCheckBox(cbIsHideMoney);
        tvMoney5.setWithCheckBox(cbIsHideMoney);

        ivCallPhone = (ImageView) view.findViewById(R.id.ivCallPhone);
        ivHeader.setOnClickListener(this);
        ivCallPhone.setOnClickListener(this);
        ivSetting.setOnClickListener(this);
        mTvOpenUser.setOnClickListener(this);
        // Every id registered here is handled in onClick; ids without a case there do nothing when
        // tapped.
        view.findViewById(R.id.llChongZhi).setOnClickListener(this);
        view.findViewById(R.id.llTiXian).setOnClickListener(this);
        view.findViewById(R.id.llWdjy).setOnClickListener(this);
        view.findViewById(R.id.llZjjj).setOnClickListener(this);
        view.findViewById(R.id.llTiXian).setOnClickListener(this);
        view.findViewById(R.id.llWdrqz).setOnClickListener(this);
        view.findViewById(R.id.llWdyhq).setOnClickListener(this);
        view.findViewById(R.id.llDaiShouBenJin).setOnClickListener(this);
        view.findViewById(R.id.llDaiShouTouZi).setOnClickListener(this);
        llSinaMoneyBoxGoIn = view.findViewById(R.id.llSinaMoneyBoxGoIn);
        llSinaMoneyBoxGoIn.setOnClickListener(this);
        return view;
    }

    @Override
    protected void initView() {
    }

    /**
     * Resets to the logged-out state: default header image, "0" pushed through setTextAndSave for
     * all seven figures, the open-account banner hidden, the hide-money box unchecked and a login
     * prompt in place of the phone number.
     */
    private void unLoginNext() {
        ivHeader.setImageResource(R.mipmap.r_img_default);
        tvMoney.setTextAndSave("0");
        tvMoney1.setTextAndSave("0");
        tvMoney0.setTextAndSave("0");
        tvMoney2.setTextAndSave("0");
        tvMoney3.setTextAndSave("0");
        tvMoney4.setTextAndSave("0");
        tvMoney5.setTextAndSave("0");
        mLlOpenUserFalse.setVisibility(View.GONE);
        cbIsHideMoney.setChecked(false);
        tvPhone.setText("请登录");

    }

    /**
     * The account request runs only after a fresh login with the stored userName and password
     * succeeds; the code after the callback runs at once from cached SharedUtils values, without
     * waiting for the login.
     */
    private void isLoginNext() {
        //显示加载
        ballView2.setVisibility(View.VISIBLE);
        StatusCheckLoginUtils.startLogin(SharedUtils.getString("userName"), SharedUtils.getString("password"), new StatusCheckLoginUtils.LoginImplCallBack() {
            @Override
            public void failure(String msg) {
                // On login failure the figures keep whatever they last showed; only the spinner
                // and refresh state are cleared.
                llRefreshRex.reSet();
                ballView2.setVisibility(View.GONE);
            }

            @Override
            public void success(String strData) {
                getAccountInfo();
                // The spinner is hidden right after getAccountInfo is started, before its response
                // arrives.
                ballView2.setVisibility(View.GONE);

            }
        });


        // Banner visibility follows the cached "isIpsActive" flag, not the login response.
        if (SharedUtils.getBoolean("isIpsActive",false)) {
            mLlOpenUserFalse.setVisibility(View.GONE);
        } else {
            mLlOpenUserFalse.setVisibility(View.VISIBLE);
        }
        // The stored "headImg" path is appended to a fixed host prefix; onClick passes the same
        // string to SettingActivity.
        ImageLoader.getInstance().displayImage("http://www.p2p-platform.example" + SharedUtils.getString("headImg"), ivHeader);
        // Accounts flagged "vip" show a fixed name and the call button; all others see their phone
        // number masked by CommonFormat.getPhoneEncryption and no call button.
        if (SharedUtils.getBoolean("vip", false)) {
            tvPhone.setText("示范金融集团");
            ivCallPhone.setVisibility(View.VISIBLE);
        } else {
            tvPhone.setText(CommonFormat.getPhoneEncryption(SharedUtils.getString("telPhone")));
            ivCallPhone.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the stored "user_id" and "telPhone" to the myAccountNew endpoint. Each response path
     * below resets llRefreshRex and hides ballView2, so a later pull-down can start a new load.
     */
    private void getAccountInfo() {
        new HttpRequestUtils(HttpRequestUtils.myAccountNew)
                .putKeyValue("id", SharedUtils.getString("user_id"))
                .putKeyValue("mobile", SharedUtils.getString("telPhone"))
                .execute(new HttpRequestUtils.CallBackImpl() {

                    @Override
                    public void onResponse(String strData) {
                        Log.i("rex", "myAccountNew======" + strData);
                        // A null body is treated as a network error and produces a toast.
                        if (strData == null) {
                            llRefreshRex.reSet();
                            ballView2.setVisibility(View.GONE);
                            ToastUtils.showShortToast("网络异常");
                        } else {
                            JSONObject obj = null;
                            try {
                                obj = new JSONObject(strData);
                                // A negative "error" shows the server's "msg"; zero or positive
                                // counts as success and the whole string is parsed again by Gson.
                                // If the "error" key is missing, getInt throws, and the catch
                                // clears the loading state without any toast.
                                int error = obj.getInt("error");
                                if (error < 0) {
                                    llRefreshRex.reSet();
                                    ballView2.setVisibility(View.GONE);
                                    ToastUtils.showShortToast(obj.getString("msg"));
                                } else {
                                    llRefreshRex.reSet();
                                    ballView2.setVisibility(View.GONE);
                                    ProcessDatatAccount(strData);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                llRefreshRex.reSet();
                                ballView2.setVisibility(View.GONE);
                            }
                        }

                    }

                    @Override
                    public void onFailure(Request request, IOException exception) {
                        llRefreshRex.reSet();
                        ballView2.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Besides filling the views, the available balance is also written to SharedUtils under
     * "availableBalance". The coupon count goes into a plain TextView that is not linked to
     * cbIsHideMoney.
     */
    private void ProcessDatatAccount(String strData) {
        Gson gson = new Gson();
        AccountNewBean newBean = gson.fromJson(strData, AccountNewBean.class);
        SharedUtils.setString("availableBalance", newBean.get可用资产());
        tvMoney.setTextAndSave(newBean.get可用资产());
        tvMoney1.setTextAndSave(newBean.getRecharge_amount());
        tvMoney0.setTextAndSave(newBean.getYesterdayIncome());
        tvMoney2.setTextAndSave(newBean.get待还本金());
        tvMoney3.setTextAndSave(newBean.get累计投资());
        tvMoney4.setTextAndSave(newBean.get待收收益());
        tvMoney5.setTextAndSave(newBean.get累计利息收益());
        tvYouHuiQuanNum.setText(newBean.get优惠券());
    }


    @Override
    protected void initData() {
    }


    /**
     * The host activity must be MainActivity, or the casts throw ClassCastException. Logging in
     * hides its dialog before loading; logging out shows it after clearing the refresh state, then
     * zeroes the page.
     */
    private void initDatas() {
        StatusCheckLoginUtils.checkLogin(new StatusCheckLoginUtils.LoginStatusCheckImpl() {
            @Override
            public void login() {
                ((MainActivity) getActivity()).hideDialog();
                isLoginNext();

            }

            @Override
            public void unLogin() {
                llRefreshRex.reSet();
                ballView2.setVisibility(View.GONE);
                ((MainActivity) getActivity()).showDialog();
                unLoginNext();
            }
        },false);


    }


    @Override
    public void switchFragment() {
        // Runs a full reload each time this page is switched to.
        initDatas();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i("rex", "onStart");
        // Runs a reload on every start as well, so returning from any activity launched here
        // refreshes the figures.
        initDatas();
    }

    @Override
    public void unSwitchFragment() {
        super.onPause();

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The header image falls through to the settings case, so both open SettingActivity
            // with the full header image address.
            case R.id.account_photo:
            case R.id.ivSetting://设置界面
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                intent.putExtra("header", "http://www.p2p-platform.example" + SharedUtils.getString("headImg"));
                startActivity(intent);
                break;

            case R.id.ivCallPhone:
                callPhone();

                break;
            case R.id.llSinaMoneyBoxGoIn:
                // The SinaMoneyBoxActivity screen opens only when "isIpsActive" is set; otherwise
                // the setSinaBoxDialog dialog is shown instead.
                if (SharedUtils.getBoolean("isIpsActive",false)) {
                    intent = new Intent(getActivity(), SinaMoneyBoxActivity.class);
                    startActivity(intent);
                } else {
                    StatusCheckLoginUtils.setSinaBoxDialog(getActivity(), "");

                }
                break;
            case R.id.llDaiShouBenJin:
                intent = new Intent(getActivity(), ShouYiJiluActivity.class);
                intent.putExtra("type", 0);

                startActivity(intent);
                break;
            case R.id.llDaiShouTouZi:
                intent = new Intent(getActivity(), ShouYiJiluActivity.class);
                intent.putExtra("type", 1); //收益记录　0是待收本金，1是待收收益
                startActivity(intent);
                break;
            case R.id.tvOpenUser://去开户
                // Extra "page" = 1 is passed to RegistActivity, as in the failure branch of
                // IntentFunction.
                intent = new Intent(getActivity(), RegistActivity.class);
                intent.putExtra("page", 1);
                startActivity(intent);
                break;
            case R.id.llWdjy:
                // These two entries go through the account-opening check in IntentFunction; the
                // two below open their screens without it.
                IntentFunction(MyDealActivity.class);
                break;
            case R.id.llZjjj:
                IntentFunction(MyAssetsMarkActivity.class);
                break;
            case R.id.llWdrqz:
                startActivity(new Intent(getActivity(),MyRenQiZhiActivity.class));
                break;
            case R.id.llWdyhq:
                startActivity(new Intent(getActivity(),MyYouHuiActivity.class));
                break;
            case R.id.llChongZhi:
                // Deposit and withdrawal share the same two gates, "isIpsActive" first and then
                // "isSetPayCode", and both open ChongZhiNumActivity: type 1 from llChongZhi, type
                // 2 from llTiXian.
                if (SharedUtils.getBoolean("isIpsActive",false)) {
                    if (SharedUtils.getBoolean("isSetPayCode",false)) {
                        intent = new Intent(getActivity(), ChongZhiNumActivity.class);
                        intent.putExtra("type", 1);
                        startActivity(intent);
                    } else {
                        StatusCheckLoginUtils.showSetCodeDialog(getActivity(),"");
                    }

                } else {
                    StatusCheckLoginUtils.setSinaBoxDialog(getActivity(), "");

                }
                break;
            case R.id.llTiXian:
                if (SharedUtils.getBoolean("isIpsActive",false)) {
                    if (SharedUtils.getBoolean("isSetPayCode",false)) {
                        intent = new Intent(getActivity(), ChongZhiNumActivity.class);
                        intent.putExtra("type", 2);
                        startActivity(intent);
                    } else {
                        StatusCheckLoginUtils.showSetCodeDialog(getActivity(),"");
                    }

                } else {
                    StatusCheckLoginUtils.setSinaBoxDialog(getActivity(), "");

                }
                break;
        }
    }

    /**
     * Opens clazz only if StatusCheckLoginUtils.isOpenUser reports success; otherwise it shows a
     * toast and sends the user to RegistActivity with page 1.
     */
    private void IntentFunction(final Class clazz) {
        StatusCheckLoginUtils.isOpenUser(new StatusCheckLoginUtils.OpenUserImpl() {
            @Override
            public void openUserSuccess() {
                Intent intent = new Intent(getActivity(), clazz);
                startActivity(intent);
            }

            @Override
            public void openuserFailure() {
                ToastUtils.showShortToast("请先开户!");
                Intent intent = new Intent(getActivity(), RegistActivity.class);
                intent.putExtra("page", 1);
                startActivity(intent);

            }
        },false);

    }


    private void callPhone() {
        String phoneNum = "4000000000";
        // ACTION_CALL dials without asking the user; without the CALL_PHONE permission
        // startActivity throws a SecurityException.
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        startActivity(intent);
    }

    //-------------------------------------下拉刷新---------------------------------------------------
    private BallView2 ballView2;
    private LinearLayout llBigNo;
    /**
     * Supplies the drag callbacks and refresh state; reSet is called at the end of each load path.
     */
    private ParentCanOnTouchLinearLayout llRefreshRex;

    /**
     * The two spacer views share one LayoutParams object, lp, so every change to lp.height resizes
     * both together. While the user drags, moveHeight sets the height to a third of the drag: a
     * 300 px drag gives 100 px. On release, up posts runnable, which collapses the spacers and
     * then decides whether to load.
     */
    private void setRootRresh() {
        ballView2 = (BallView2) view.findViewById(R.id.ballView2);
        llRefreshRex = (ParentCanOnTouchLinearLayout) view.findViewById(R.id.llRefreshRex);
        final View view1 = view.findViewById(R.id.refreshZone1);
        final View view2 = view.findViewById(R.id.refreshZone2);
        final ViewGroup.LayoutParams lp = view1.getLayoutParams();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Shrinks by 10 px every 20 ms: from 100 the heights go 90, 80, and so on down to
                // 0, about ten steps or 200 ms.
                lp.height -= 10;
                view1.setLayoutParams(lp);
                view2.setLayoutParams(lp);
                // Any height under 6, including a negative one such as 5 - 10 = -5, snaps to 0, so
                // lp never keeps a negative height.
                if (lp.height < 6) {
                    lp.height = 0;
                    view1.setLayoutParams(lp);
                    view2.setLayoutParams(lp);
                    y = -1;
                    // A load starts only if the layout reports it can refresh. A load already in
                    // progress is left alone, and a drag that was too short just hides the spinner
                    // and resets.
                    if (llRefreshRex.isCanReresh()) {
                        llRefreshRex.setRefreshing(true);
                        Log.i("rex", "请求刷新！");
                        initDatas();
                    } else if (llRefreshRex.isRefreshing()) {
                        Log.i("rex", "正在刷新中");
                    } else {
                        ballView2.setVisibility(View.GONE);
                        llRefreshRex.reSet();
                    }
                } else {
                    // Reposts itself on view1 until the height falls below the threshold.
                    view1.postDelayed(this, 20);
                }
            }
        };

        llRefreshRex.setOnPullDownImpl(new ParentCanOnTouchLinearLayout.OnPullDownImpl() {
            @Override
            public void moveHeight(int height) {
                lp.height=(height/3);
                view1.setLayoutParams(lp);
                view2.setLayoutParams(lp);
            }

            @Override
            public void refreshHeigh() {
                // Only shows the spinner; it is hidden later by the collapse runnable or by the
                // load callbacks.
                ballView2.setVisibility(View.VISIBLE);

            }

            @Override
            public void up() {
                // Any collapse still pending is removed before a new one is posted, so a second
                // release mid-collapse does not run two shrink loops on the same lp.
                if (mRunnable!=null){
                    view1.removeCallbacks(mRunnable);
                    mRunnable=null;
                }
                mRunnable=runnable;
                view1.postDelayed(mRunnable, 20);
            }
        });
    }

    int y = -1;

    /**
     * The collapse runnable currently posted on view1, or null before the first release.
     */
    private Runnable mRunnable=null;
}
