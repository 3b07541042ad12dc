/*
 * Runs the daily sign-in screen, where the user shakes the phone to collect points.
 * currentPageIndex records which panel is visible: 0 is the shake prompt (item1), 1 is shaking, 2
 * is the points result (both item2), and 3 is already signed in (item3). On onStart or
 * switchFragment, if this is MainActivity's current fragment and the user is logged in,
 * isLoginNext sends request 4018. If the reply says today is done, it caches the MM/dd date, the
 * points and the total in SharedUtils and shows item3. Otherwise it arms a ShakeListener: a shake
 * stops it, and one second later, if the screen is still shown, yaoyiyao sends request 4020 and
 * shows the awarded points after three seconds. initView reads the cached date so an already
 * signed day shows item3 without a request.
 */
package com.obbelix.p2pyichang.fragment;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obbelix.p2pyichang.MainActivity;
import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.activity.my_account.MyRenQiZhiActivity;
import com.obbelix.p2pyichang.base.BaseFragment;
import com.obbelix.p2pyichang.base.QianDaoBean;
import com.obbelix.p2pyichang.network.HttpRequestUtils;
import com.obbelix.p2pyichang.utils.CommonFormat;
import com.obbelix.p2pyichang.utils.ShakeListener;
import com.obbelix.p2pyichang.utils.SharedUtils;
import com.obbelix.p2pyichang.utils.ToastUtils;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class QianDaoFragment extends BaseFragment implements View.OnClickListener {
	private TextView titleName;// 标题
	private TextView rightTitleButton;// 标题

	private ImageView item2Stop;
	private TextView count;
	private TextView item3Count;
	private TextView item2Count;
	private SensorManager sm;
	private ShakeListener mShakeListener;
	private Vibrator vibrator;
	private boolean isPopularityToday;
	private View item2Start;
	private View item2continue;
	private RelativeLayout item3;
	private RelativeLayout item1;
	private RelativeLayout item2;
	private View view;
	/**
	 * yaoyiyao only acts while this is 0, so the index also works as a lock that blocks repeat
	 * sign-in requests.
	 */
	private int currentPageIndex = 0;

	@Override
	protected View onCreate() {
		view = View.inflate(getActivity(), R.layout.fragment_qiandao, null);

		titleName = (TextView) view.findViewById(R.id.tvTopTitle);
		rightTitleButton = (TextView) view.findViewById(R.id.title_bar_right_button);
		count = (TextView) view.findViewById(R.id.qiandao_count);
		item1 = (RelativeLayout) view.findViewById(R.id.qiandao_item1);
		item2 = (RelativeLayout) view.findViewById(R.id.qiandao_item2);
		item2Start = view.findViewById(R.id.qiandao_item2_start);
		item2Stop = (ImageView) view.findViewById(R.id.qiandao_item2_stop);
		item2Count = (TextView) view.findViewById(R.id.qiandao_item2_count);
		item2continue = view.findViewById(R.id.qiandao_item2_continue);
		item3 = (RelativeLayout) view.findViewById(R.id.qiandao_item3);
		item3Count = (TextView) view.findViewById(R.id.qiandao_item3_count);

		return view;
	}

	@Override
	protected void initView() {
		titleName.setVisibility(View.VISIBLE);
		titleName.setText("签到");
		rightTitleButton.setVisibility(View.VISIBLE);
		rightTitleButton.setOnClickListener(this);
		// The cached value is compared with today's date in the same MM/dd format that isLoginNext
		// writes; on a match, the stored point string is parsed for display.
		if (SharedUtils.getString("qianDaoDate") != null) { // 判断今天是否已签到
			if (SharedUtils.getString("qianDaoDate").equals(new SimpleDateFormat("MM/dd").format(new Date()))) {
				showItem3(Integer.parseInt(SharedUtils.getString("qianDaoPoint")));
			}
		}
	}

	@Override
	protected void initData() {

	}

	private void initDatas() {
		// 只在签到页为当前页时处理
		boolean isCurrentFragment = ((MainActivity) getActivity()).mFragment instanceof QianDaoFragment;
		if (isCurrentFragment) {
			// 1.判断是否登录
			if (!SharedUtils.getBoolean("is_login", false)) {
				((MainActivity) getActivity()).showDialog();
			} else {
				((MainActivity) getActivity()).hideDialog();
				isLoginNext();
			}
		}
	}

	// 2.是否登录下一步，判断是否有错
	public void isLoginNext() {
		// 执行网络
		new HttpRequestUtils(4018).putKeyValue("id", SharedUtils.getString("user_id"))
				.putKeyValue("mobile", SharedUtils.getString("telPhone")).execute(new HttpRequestUtils.CallBackImpl() {
					@Override
					public void onResponse(String strData) {
						if (TextUtils.isEmpty(strData)) {
							ToastUtils.showShortToast("网络异常请重试");
							Log.i("rex","后台异常。");
						} else {
							Log.i("rex", "签到查询：" + strData);
							// 判断今天是否已经签到
							QianDaoBean data = new Gson().fromJson(strData, QianDaoBean.class);
							// A null parse result is handled like an empty body: a toast, and no
							// panel change.
							if(data == null){
								Log.i("rex","后台异常。");
								ToastUtils.showShortToast("网络异常请重试");
								return;
							}
						
							if (data.isPopularityToday()) { // 1.1 今天已签到
								// 更新已签到标志
								SharedUtils.setString("qianDaoDate", new SimpleDateFormat("MM/dd").format(new Date()));
								// 把获得的点重新保存到 本地
								SharedUtils.setString("qianDaoPoint", data.getPoint() + "");
								// The total is cached only when the server sends one, so an empty
								// total leaves the earlier leiJiPoint value in place.
								if(TextUtils.isEmpty(data.getTotalPoint())){
									Log.i("rex","后台异常。");
								}else{
									SharedUtils.setString("leiJiPoint", data.getTotalPoint());
								}
								// 显示已签到的界面
								showItem3(data.getPoint());
							} else {
								// 1.2 今天未签到
								// 监听摇晃
								mShakeListener = new ShakeListener(getActivity());
								// Stopping the listener first means one shake triggers one
								// attempt. After the one-second delay, listening resumes only if
								// the screen is still shown; otherwise it stays stopped until
								// initDatas runs again.
								mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
									@Override
									public void onShake() {
										mShakeListener.stop();
										new Handler().postDelayed(new Runnable() {
											@Override
											public void run() {
												// 界面已关闭 不继续
												if (getActivity() == null) {
													return;
												}
												Log.i("rex", "is---" + !((MainActivity) getActivity()).isQianDaoFragmentShow);
												// 不在本界面 不继续
												if (((MainActivity) getActivity()).isQianDaoFragmentShow) {
													yaoyiyao();
													mShakeListener.start();
												}
											}
										}, 1000);
									}
								});
								// 显示摇一摇界面
								showItem1();
								// 累计签到点
								if(TextUtils.isEmpty(data.getTotalPoint())){
									ToastUtils.showShortToast("网络异常请重试");
									Log.i("rex","后台异常。");
								}else{
									count.setText("累计签到" + data.getTotalPoint() + "点");
								}

							}

						}
					}

					@Override
					public void onFailure(Request request, IOException e) {}
				});
	}

	// 3.执行本界面摇一摇业务 (请求签到接口，延时后显示获得的点数)
	private void yaoyiyao() {
		// Shakes that arrive while the shaking, result or signed-in panel is showing send no
		// request.
		if (currentPageIndex == 0) { // 摇一摇界面时 再执行
			showItem2Start();
			// 执行签到请求
			new HttpRequestUtils(4020).putKeyValue("id", SharedUtils.getString("user_id"))
					.putKeyValue("mobile", SharedUtils.getString("telPhone")).execute(new HttpRequestUtils.CallBackImpl() {
						@Override
						public void onResponse(final String strData) {
							// The sleep runs on a worker thread so the shaking panel stays up at
							// least three seconds after the reply. The result is then posted back
							// with runOnUiThread, because views may only be changed on the UI
							// thread.
							new Thread() {
								public void run() {
									super.run();
									SystemClock.sleep(3000);
									Activity activity = getActivity();
									// The user may have left during the sleep.
									if (activity == null) {
										return;
									}
									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											QianDaoBean data = new Gson().fromJson(strData, QianDaoBean.class);
											// A reply that does not parse returns to panel 0, so
											// another shake can try again.
											if (data == null) {
												ToastUtils.showShortToast("网络异常请重试");
												showItem1();
												return;
											}
											showItem2Stop(data.getPoint());
										}
									});
								}

							}.start();

						}

						@Override
						public void onFailure(Request request, IOException e) {
							ToastUtils.showShortToast("网络失败!");
							showItem1();
						}
					});

		}
	}

	@Override
	public void switchFragment() {
		initDatas();
	}

	/**
	 * initDatas runs here and in switchFragment, so the sign-in status is queried again each time
	 * the screen is started or switched to.
	 */
	@Override
	public void onStart() {
		super.onStart();
		initDatas();
	}

	@Override
	public void unSwitchFragment() {
		super.onPause();
	}

	// 显示了摇一摇界面
	private void showItem1() {
		currentPageIndex = 0;
		item1.setVisibility(View.VISIBLE);
		item2.setVisibility(View.GONE);
		item3.setVisibility(View.GONE);
	}

	// 显示摇动开始的界面
	private void showItem2Start() {
		currentPageIndex = 1;
		item1.setVisibility(View.GONE);
		item2.setVisibility(View.VISIBLE);
		item3.setVisibility(View.GONE);
		// item2
		item2Start.setVisibility(View.VISIBLE);
		item2Stop.setVisibility(View.GONE);
		item2Count.setVisibility(View.GONE);
		item2continue.setVisibility(View.GONE);
		// The vibrator is kept in a field so that showItem2Stop and onDestroy can cancel this
		// vibration.
		vibrator = (Vibrator) getActivity().getSystemService(Service.VIBRATOR_SERVICE);
		long[] pattern = { 10, 700 }; // 等待10ms后震动700ms
		vibrator.vibrate(pattern, -1); // 不重复
	}

	// 显示摇动停止，加载出具体点数的界面
	private void showItem2Stop(int count) {
		currentPageIndex = 2;
		item1.setVisibility(View.GONE);
		item2.setVisibility(View.VISIBLE);
		item3.setVisibility(View.GONE);
		// item2
		item2Start.setVisibility(View.GONE);
		item2Stop.setVisibility(View.VISIBLE);
		item2Count.setVisibility(View.VISIBLE);
		item2continue.setVisibility(View.VISIBLE);
		item2Count.setText("恭喜您获得了" + count + "点人气值");
		vibrator.cancel();
		// Points 1 through 6 each pick their own image; any other value passes resource id 0.
		item2Stop.setImageResource(count == 1 ? R.mipmap.point1 :
								   count == 2 ? R.mipmap.point2 :
								   count == 3 ? R.mipmap.point3 :
								   count == 4 ? R.mipmap.point4 :
								   count == 5 ? R.mipmap.point5 :
								   count == 6 ? R.mipmap.point6 : 0);
	

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (vibrator != null) {
			vibrator.cancel();
		}

	}

	/**
	 * Stops shake detection and drops the listener; a later initDatas call creates a new one if
	 * today is still unsigned.
	 */
	public void unListenerShake() {
		Log.i("rex","看不见了");
		if (mShakeListener != null) {
			Log.i("rex","注销shake");
			mShakeListener.stop();
			mShakeListener = null;
		}
	}

	// 显示已签到界面
	private void showItem3(int point) {
		// Setting 3 makes yaoyiyao ignore every later shake while the signed-in panel is shown.
		currentPageIndex = 3;
		item1.setVisibility(View.GONE);
		item2.setVisibility(View.GONE);
		item3.setVisibility(View.VISIBLE);
		item3Count.setText("" + point);
		item3Count.setTypeface(CommonFormat.getFontDINCond(getActivity()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// The title bar's right button opens MyRenQiZhiActivity; no other click source is
		// registered with this listener.
		case R.id.title_bar_right_button:
			startActivity(new Intent(getActivity(), MyRenQiZhiActivity.class));
			break;
		}
	}
}
