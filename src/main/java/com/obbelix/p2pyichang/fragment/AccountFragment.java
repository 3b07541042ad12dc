/*
 * Shows the account screen of the main activity: the balance, asset totals, pending principal and
 * income, coupons and popularity points, plus a grid of shortcuts and a right-hand panel. onCreate
 * inflates and binds the views, initView wires click handling and a time-of-day greeting, and
 * initDatas runs on start and on tab switch to fill the figures. Filling is gated by a login
 * check: logged-in users get server data through isLoginNext, others get zeroed defaults through
 * unLoginNext. The right panel is slid in and out by two translate animations that share the
 * startDrawer/stopDrawer flags and add or remove a blur layer behind it.
 */
package com.obbelix.p2pyichang.fragment;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obbelix.p2pyichang.MainActivity;
import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.activity.login.RegistActivity;
import com.obbelix.p2pyichang.activity.more.MoreActivity;
import com.obbelix.p2pyichang.activity.my_account.CardActivity;
import com.obbelix.p2pyichang.activity.my_account.ChongZhiNumActivity;
import com.obbelix.p2pyichang.activity.my_account.MyAssetsMarkActivity;
import com.obbelix.p2pyichang.activity.my_account.MyDealActivity;
import com.obbelix.p2pyichang.activity.my_account.MyRenQiZhiActivity;
import com.obbelix.p2pyichang.activity.my_account.MyYouHuiActivity;
import com.obbelix.p2pyichang.activity.my_account.SafeActivity;
import com.obbelix.p2pyichang.activity.my_info.MyUserInfoActivity;
import com.obbelix.p2pyichang.base.BaseFragment;
import com.obbelix.p2pyichang.bean.AccountBean;
import com.obbelix.p2pyichang.network.HttpRequestUtils;
import com.obbelix.p2pyichang.utils.CommonFormat;
import com.obbelix.p2pyichang.utils.SharedUtils;
import com.obbelix.p2pyichang.utils.StatusCheckLoginUtils;
import com.obbelix.p2pyichang.utils.ToastUtils;
import com.obbelix.p2pyichang.utils.blur.BlurView;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 账户Fragment
 */
public class AccountFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Root view inflated in onCreate; unLoginNext looks views up in it again, so it must be set
	 * before any data fill runs.
	 */
	private View view;
	private Context mContext;
	/**
	 * 头像、手机、可用余额、资产总计、累计投资、累计收益、待收收益、待还本金、优惠券、人气值
	 */
	private ImageView photo;// 头像
	private FrameLayout allView;
	private TextView daishoubenjin, daishoutouzishouyi, daishoubenjinMsg,
			daishoushouyiMsg, youhuijuanMsg;// 待收本金、待收投资收益、待收本金红点、待收搜易红点、有优惠券红点
	private TextView myMoneyLeft;// 账户余额整数位
	private TextView myMoneyRight;// 账户余额小数位
	private TextView phone;// 手机
	private TextView youHui;// 优惠卷
	private TextView renQiZhi;// 人气值
	private TextView accountAll;// 资产总计

	private LinearLayout jy;// 交易
	private LinearLayout jl;// 记录
	private LinearLayout cz;// 充值
	private LinearLayout tx;// 提现
	private RelativeLayout wdyh;// 我的优惠
	private LinearLayout rqz;// 我的人气值
	private LinearLayout yhk;// 银行卡
	private LinearLayout aqrz;// 安全认证
	private LinearLayout gd;// 更多
	// 累计投资 累计已收收益
	private TextView leijitouzi;// 累计投资
	private TextView leijitouzishouyi;// 累计已收收益

	private LinearLayout rightDrawer;// 右面板

	/**
	 * Set to true only when the slide-in animation ends. While it stays false,
	 * startTranslationAnimation will run again.
	 */
	private boolean startDrawer = false;
	/**
	 * Starts true, so stopTranslationAnimation does nothing until a slide-in has finished and
	 * cleared this flag.
	 */
	private boolean stopDrawer = true;
	/**
	 * Last parsed account response. It is replaced on each successful fetch and is not reset on
	 * logout.
	 */
	private AccountBean accountBean;

	private TextView time;

	private RelativeLayout blurRela;// 模糊布局
	private ImageView rightMenu;// 右面板
	private ImageView rightDrawerBack;
	private View daiShouBenJinHead;
	private View daiShouShouYiHead;
	/**
	 * Full avatar URL, set only when the server gives a non-default avatar path. The avatar click
	 * passes it to the user-info screen, so it can still be null there.
	 */
	private String icon;

	@Override
	protected View onCreate() {
		mContext = getActivity();
		view = View.inflate(getActivity(), R.layout.fragment_account, null);

		phone = (TextView) view.findViewById(R.id.account_phone);
		myMoneyLeft = (TextView) view.findViewById(R.id.account_my_money_left);
		myMoneyRight = (TextView) view
				.findViewById(R.id.account_my_money_right);
		accountAll = (TextView) view.findViewById(R.id.account_accountALl);
		time = (TextView) view.findViewById(R.id.fragment_account_time);

		photo = (ImageView) view.findViewById(R.id.account_photo);
		allView = (FrameLayout) view.findViewById(R.id.account_all_view);

		leijitouzi = (TextView) view.findViewById(R.id.account_leijitouzi);
		leijitouzishouyi = (TextView) view
				.findViewById(R.id.leijitouzishouyi);
		renQiZhi = (TextView) view.findViewById(R.id.account_renQiZhi);
		youHui = (TextView) view.findViewById(R.id.account_youHui);

		blurRela = (RelativeLayout) view.findViewById(R.id.account_blur_rela);

		rightDrawer = (LinearLayout) view
				.findViewById(R.id.account_right_drawer);

		rightMenu = (ImageView) view.findViewById(R.id.account_right_menu);
		rightDrawerBack = (ImageView) view
				.findViewById(R.id.account_right_drawer_back);

		daishoubenjin = (TextView) view.findViewById(R.id.account_daishoubenjin);
		daishoutouzishouyi = (TextView) view
				.findViewById(R.id.daishoutouzishouyi);
		daishoubenjinMsg = (TextView) view.findViewById(R.id.account_daishoubenjin_msg);
		daishoushouyiMsg = (TextView) view.findViewById(R.id.account_daishoushouyi_msg);
		youhuijuanMsg = (TextView) view.findViewById(R.id.account_wodeyouhui_msg);
		// 九宫格
		jy = (LinearLayout) view.findViewById(R.id.account_my_jy);
		jl = (LinearLayout) view.findViewById(R.id.account_my_jl);
		cz = (LinearLayout) view.findViewById(R.id.account_my_cz);
		tx = (LinearLayout) view.findViewById(R.id.account_my_tx);
		wdyh = (RelativeLayout) view.findViewById(R.id.account_my_wdyh);
		rqz = (LinearLayout) view.findViewById(R.id.account_my_rqz);
		yhk = (LinearLayout) view.findViewById(R.id.account_my_yhk);
		aqrz = (LinearLayout) view.findViewById(R.id.account_my_aqrz);
		gd = (LinearLayout) view.findViewById(R.id.account_my_gd);

		// 待收本金
		daiShouBenJinHead = view.findViewById(R.id.account_daishoubenjin_head);
		daiShouShouYiHead = view.findViewById(R.id.account_daishoushouyi_head);

		return view;
	}

	// 初始化登录后数据
	private void initDatas() {
		// The cast assumes the host is MainActivity. Data loads only while this fragment is the
		// one MainActivity marks as current, so a start in the background fetches nothing.
		MainActivity activity = (MainActivity) getActivity();
		boolean isCurrentFragment = (activity.mFragment instanceof AccountFragment);
		if (isCurrentFragment) {
			StatusCheckLoginUtils.checkLogin(
					new StatusCheckLoginUtils.LoginStatusCheckImpl() {

						@Override
						public void login() {
							((MainActivity) getActivity()).hideDialog();
							isLoginNext();
						}

						@Override
						public void unLogin() {
							((MainActivity) getActivity()).showDialog();
							unLoginNext();
						}
					}, false);
		}
	}

	// 已登录get账户信息
	public void isLoginNext() {
		// Sends the stored user id and phone number from shared preferences. The callback writes
		// straight into the bound views, so the views from onCreate must already exist.
		new HttpRequestUtils(HttpRequestUtils.myAccount)
				.putKeyValue("id", SharedUtils.getString("user_id"))
				.putKeyValue("mobile", SharedUtils.getString("telPhone"))
				.execute(new HttpRequestUtils.CallBackImpl() {
					@Override
					public void onResponse(String strData) {
						// A null body is treated as a network error, and the screen keeps whatever
						// it showed before.
						if (strData == null) {
							ToastUtils.showShortToast("网络异常");
							return;
						}
						// Parsing happens outside the try below, so malformed JSON is not caught
						// by it.
						accountBean = new Gson().fromJson(strData,
								AccountBean.class);

						phone.setVisibility(View.VISIBLE);// 手机号
						phone.setText(CommonFormat
								.getPhoneEncryption(SharedUtils.getString("telPhone")));
						try
						{
							// Keeps only the part before the dot, formats it with myGet3String,
							// and drops the last three characters of the result for the integer
							// display. The fraction is shown separately in myMoneyRight.
							myMoneyLeft.setText(CommonFormat.myGet3String(accountBean.get可用资产().split("\\.")[0]).substring(0,CommonFormat.myGet3String(accountBean.get可用资产().split("\\.")[0]).length() - 3)); // 可用资产1500元--split
							// A one-digit fraction is padded so the balance always shows two
							// decimals, e.g. "1500.5" gives ".50". A value with no dot is given
							// ".00" first, so "1500" gives ".00".
							myMoneyRight.setText("."+ ((accountBean.get可用资产() + ".00").split("\\.")[1].length() == 1 ? (accountBean.get可用资产() + ".00").split("\\.")[1] + "0": (accountBean.get可用资产() + ".00").split("\\.")[1]));// 可用资产1500元--split
							// 头像
							if (!"/public/images/userImg.png".equals(accountBean.get头像())) {
								ImageLoader.getInstance().displayImage(
										"http://www.lender.example" + accountBean.get头像(),
										photo);
								icon = ("http://www.lender.example" + accountBean.get头像());
								Log.d("dev", "SharedUtils.setString(SharedUtils.headImg)---"+icon);
								// The avatar URL is kept in preferences under "headImg", so other
								// screens can read it. The default image path skips both the load
								// and the save.
								SharedUtils.setString("headImg", icon);
							}
							accountAll.setText(CommonFormat.myGet3String(accountBean.get资产总计()));// 资产总计1500元--split
							leijitouzi.setText(CommonFormat.myGet3String(accountBean.get累计投资()));// 累计投资1500元--split
							leijitouzishouyi.setText(CommonFormat.myGet3String(accountBean
									.get累计利息收益()));// 累计已收收益1500元--split
							daishoubenjin.setText(CommonFormat.myGet3String(accountBean.get待还本金())); // 待还金额--split
							daishoutouzishouyi.setText(CommonFormat.myGet3String(accountBean.get待收收益())); // 待收收益--split
							youHui.setText("我的优惠(" + accountBean.get优惠券() + "张)");
							renQiZhi.setText("我的人气值(" + accountBean.get人气值()+ "点)");

							// Each badge is only made visible here, never hidden. A count that
							// falls back to zero leaves the old badge on screen until unLoginNext
							// hides it.
							if (accountBean.get待收收益笔数() > 0) {
								daishoushouyiMsg.setVisibility(View.VISIBLE);
								daishoushouyiMsg.setText(accountBean.get待收收益笔数() + "");
							}

							if (accountBean.get待还本金笔数() > 0) {
								daishoubenjinMsg.setVisibility(View.VISIBLE);
								daishoubenjinMsg.setText(accountBean.get待还本金笔数() + "");
							}

							if (accountBean.get优惠券() > 0) {
								youhuijuanMsg.setVisibility(View.VISIBLE);
								youhuijuanMsg.setText(accountBean.get优惠券() + "");
							}

						} catch (Exception e)
						{
							// Any exception in the formatting block stops the remaining updates.
							// Views set before the failure keep their new values.
							System.out.println("字符串格式化异常");
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Request request, IOException exception) {

					}
				});
	}

	// 未登录账户信息（通用信息）
	public void unLoginNext() {
		// Resets every figure to zero and hides the phone and all three badges. This way a
		// logged-out view shows no values left over from an earlier session.
		ImageLoader.getInstance().displayImage("http://hehehhe", photo);// 头像
		myMoneyLeft = (TextView) view.findViewById(R.id.account_my_money_left);
		myMoneyLeft.setText("0");// 可用余额整数部分
		myMoneyRight.setText(".00");// 可用余额小数部分
		phone.setVisibility(View.GONE);// 手机号
		accountAll.setText("0.00");// 资产总计
		leijitouzi.setText("0.00");// 累计投资
		leijitouzishouyi.setText("0.00");// 累计已收收益

		daishoubenjin.setText("0.00"); // 待还金额
		daishoutouzishouyi.setText("0.00"); // 待收收益
		youHui.setText("我的优惠(0张)");// 优惠卷
		renQiZhi.setText("我的人气值(0点)");// 人气值

		// All three badges are hidden here because isLoginNext only ever shows them.
		daishoushouyiMsg.setVisibility(View.GONE);
		daishoubenjinMsg.setVisibility(View.GONE);
		youhuijuanMsg.setVisibility(View.GONE);
	}

	/**
	 * Both balance halves get the same font, so the integer and the fraction look like one number.
	 */
	@Override
	protected void initView() {
		// 字体切换 第一行余额
		myMoneyLeft.setTypeface(CommonFormat.getFontDINCond(mContext));
		myMoneyRight.setTypeface(CommonFormat.getFontDINCond(mContext));

		photo.setOnClickListener(this);
		rightMenu.setOnClickListener(this);
		rightDrawerBack.setOnClickListener(this);

		jy.setOnClickListener(this);
		jl.setOnClickListener(this);
		cz.setOnClickListener(this);
		tx.setOnClickListener(this);
		wdyh.setOnClickListener(this);
		rqz.setOnClickListener(this);
		yhk.setOnClickListener(this);
		aqrz.setOnClickListener(this);
		gd.setOnClickListener(this);
		allView.setOnClickListener(this);

		daiShouBenJinHead.setOnClickListener(this);
		daiShouShouYiHead.setOnClickListener(this);

		// 设置当前的时间
		int hh = Integer.parseInt(new SimpleDateFormat("HH").format(new Date()));

		// The hour is 0–23, and each range maps to one greeting. For example, 13 falls in 12–13
		// and gives "中午好", and 20 gives "晚上好".
		time.setText(hh >= 0 && hh <= 5 ? "凌晨好" : hh >= 6 && hh <= 11 ? "上午好"
				: hh >= 12 && hh <= 13 ? "中午好" : hh >= 14 && hh <= 19 ? "下午好"
						: hh >= 20 ? "晚上好" : "时间非法");

	}

	@Override
	protected void initData() {

	}

	@Override
	public void onStart() {

		super.onStart();

		initDatas();// 账户信息

		// Called after the data load so that returning to the screen shows it with the panel
		// closed.
		stopTranslationAnimation();// 隐藏右面板
	}

	@Override
	public void unSwitchFragment() {
		stopTranslationAnimation();// 隐藏右面板
	}

	/**
	 * Reloads on every switch to this tab, so figures refresh after actions taken in other
	 * screens.
	 */
	@Override
	public void switchFragment() {
		initDatas();// 账户信息
	}

	// ****************************执行一次模糊start*****************************
	/**
	 * 开始模糊
	 */
	public void startBlur() {
		// Each call adds a new BlurView to blurRela. stopBlur removes them all, so the two calls
		// are paired through the drawer animations.
		final BlurView blurView = new BlurView(getActivity());
		blurRela.addView(blurView);
		blurView.setToBlurView(allView);
		// The blur is deferred with post, so it runs after the current UI message rather than
		// inline with addView.
		allView.post(new Runnable() {

			@Override
			public void run() {
				int sampleFactor = 10;
				int overlayColor = 0x33333333;
				blurView.blur(sampleFactor, 1, overlayColor);
			}
		});
	}

	/**
	 * 销毁blurView模糊
	 **/
	public void stopBlur() {
		// Removes every child of blurRela, including any blur views added by repeated opens.
		blurRela.removeAllViews();
	}

	// ****************************执行一次模糊end*****************************

	// ****************************右面板动画start*****************************

	/**
	 * 显示右侧菜单
	 */
	public void startTranslationAnimation() {
		// Guarded by startDrawer, which only becomes true once the 300 ms slide has ended.
		if (!startDrawer) {
			startBlur();
			rightDrawer.setVisibility(View.VISIBLE);
			TranslateAnimation translateAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			translateAnimation.setAnimationListener(new Animation.AnimationListener() {

				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					startDrawer = true;
					stopDrawer = false;
				}

				public void onAnimationRepeat(Animation animation) {
				}
			});
			// Fill-after keeps the panel at its end position; otherwise it would snap back when
			// the animation ends.
			translateAnimation.setFillAfter(true);
			translateAnimation.setDuration(300L);
			rightDrawer.startAnimation(translateAnimation);
		}
	}

	/**
	 * 隐藏右侧
	 */
	public void stopTranslationAnimation() {
		// The panel is set to GONE at once, and the 1 ms reverse animation mostly serves to reset
		// the two flags in its end listener.
		if (!stopDrawer) {
			stopBlur();
			rightDrawer.setVisibility(View.GONE);
			TranslateAnimation translateAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			translateAnimation.setAnimationListener(new Animation.AnimationListener() {

				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					startDrawer = false;
					stopDrawer = true;
				}

				public void onAnimationRepeat(Animation animation) {
				}
			});
			translateAnimation.setFillAfter(true);
			translateAnimation.setDuration(1L);
			rightDrawer.startAnimation(translateAnimation);
		}
	}

	// ****************************右面板动画end*****************************

	// ****************************点击事件*****************************
	@Override
	public void onClick(final View v) {
		// The avatar is handled before the switch. For logged-in users it opens the user-info
		// screen with the cached avatar URL; otherwise it only hides the main dialog.
		if (v.getId() == R.id.account_photo) {
			StatusCheckLoginUtils.checkLogin(
					new StatusCheckLoginUtils.LoginStatusCheckImpl() {

						@Override
						public void login() {
							MyUserInfoActivity.startActivity(getActivity(),icon);// 头像
						}

						@Override
						public void unLogin() {
							((MainActivity) getActivity()).hideDialog();
						}
					}, false);
			return;
		}

		// Both the menu icon and the back arrow toggle the panel based on its current visibility,
		// then return at once. A tap on the main content area closes the panel and then falls
		// through to the check below.
		switch (v.getId()) {
			case R.id.account_right_menu:// 右面板
			case R.id.account_right_drawer_back:// 右面板
				if (rightDrawer.getVisibility() == View.GONE) {
					startTranslationAnimation();
				} else {
					stopTranslationAnimation();
				}
				return;
			case R.id.account_all_view:// 右面板
				stopTranslationAnimation();
				break;

		}

		// Grid navigation runs only while the panel is not GONE. It closes the panel first, then,
		// after a login check, dispatches on the clicked id.
		if (rightDrawer.getVisibility() != View.GONE) {
			stopTranslationAnimation();
			StatusCheckLoginUtils.checkLogin(
					new StatusCheckLoginUtils.LoginStatusCheckImpl() {
						@Override
						public void login() {
							switch (v.getId()) {
								case R.id.account_my_jy:// 交易
									IntentFunction(MyDealActivity.class);

									break;
								case R.id.account_my_jl:// 记录
									IntentFunction(MyAssetsMarkActivity.class);
									break;
								case R.id.account_my_cz:// 充值
									IntentFunction(ChongZhiNumActivity.class);
									break;

								case R.id.account_my_wdyh:
									startActivity(new Intent(getActivity(),MyYouHuiActivity.class));
									break;
								case R.id.account_my_rqz:
									startActivity(new Intent(getActivity(),MyRenQiZhiActivity.class));
									break;
								case R.id.account_my_yhk:
									IntentFunction(CardActivity.class);
									break;
								case R.id.account_my_aqrz:
									startActivity(new Intent(getActivity(),SafeActivity.class));
									break;
								case R.id.account_my_gd:// 更多
									startActivityForResult(new Intent(getActivity(),MoreActivity.class), 300);
									break;
							}
						}

						@Override
						public void unLogin() {
							((MainActivity) getActivity()).hideDialog();
						}
					}, false);
		}
	}

	/**
	 * For trade, record, recharge and card screens. The target opens only if the user has opened
	 * an account; otherwise a prompt shows and registration starts with page extra 1.
	 */
	private void IntentFunction(final Class clazz) {
		StatusCheckLoginUtils.isOpenUser(
				new StatusCheckLoginUtils.OpenUserImpl() {
					@Override
					public void openUserSuccess() {
						Intent intent = new Intent(getActivity(),clazz);
						startActivity(intent);

					}

					@Override
					public void openuserFailure() {
						ToastUtils.showShortToast("请先开户!");
						Intent intent = new Intent(getActivity(),RegistActivity.class);
						intent.putExtra("page", 1);
						startActivity(intent);
					}
				}, false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 200 from any started activity, such as the one launched with request code
		// 300, triggers MainActivity.unLogin(). The request code is not checked.
		if (resultCode == 200) {
			MainActivity activity = (MainActivity) getActivity();
			activity.unLogin();
		}
	}

}
