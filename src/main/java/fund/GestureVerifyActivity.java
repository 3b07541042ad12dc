/*
 * Shows a gesture-pattern lock screen that checks the drawn pattern against the code stored under
 * "GestureEditActivity" in SharedUtils, then acts according to why the screen was opened. onCreate
 * reads the intent's title and isNeedExitAPP flag to pick a mode in type and loads the stored code
 * and remaining tries. setUpViews reads type and gsPws, so it depends on onCreate having set them
 * first. It builds a GestureContentView whose callback handles matches and misses. Remaining tries
 * live both in maxTime and in the "GestureMaxTime" preference; running out logs the user out and
 * forces a new login.
 */
package fund;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obbelix.p2pyichang.MainActivity;
import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.activity.login.LoginActivity;
import com.obbelix.p2pyichang.activity.more.GestureLockSettingActivity;
import com.obbelix.p2pyichang.base.BaseActivity;
import com.obbelix.p2pyichang.base.BaseApplication;
import com.obbelix.p2pyichang.callback.MyCallbacks;
import com.obbelix.p2pyichang.utils.AlertDialogUtils;
import com.obbelix.p2pyichang.utils.CommonFormat;
import com.obbelix.p2pyichang.utils.SharedUtils;
import com.obbelix.p2pyichang.utils.StatusCheckLoginUtils;

import fund.widget.GestureContentView;
import fund.widget.GestureDrawline;

public class GestureVerifyActivity extends BaseActivity implements
		View.OnClickListener {

	public static final String PARAM_PHONE_NUMBER = "PARAM_PHONE_NUMBER";
	public static final String PARAM_INTENT_CODE = "PARAM_INTENT_CODE";

	public static final int RESET = 122;
	public static final int SUCCESS = 123;
	/**
	 * FAIL is passed to setResult when verification is abandoned or tries run out; SETTING tags
	 * the request sent to GestureLockSettingActivity.
	 */
	public static final int FAIL = 124;
	public static final int ID = 125;
	public static final int SETTING = 126;

	private Context mContext;
	private LinearLayout mTopLayout;
	private ImageView mImgUserLogo;
	private TextView mTextPhoneNumber;
	private TextView mTextTip;
	private FrameLayout mGestureContainer;
	private GestureContentView mGestureContentView;
	private TextView mTextForget;
	private TextView mTextCancel;
	private TextView mTextTitle;

	/**
	 * True when the screen guards app entry: back then exits the app, and a match just finishes,
	 * ignoring type.
	 */
	private boolean isNeedExitAPP;
	private long mExitTime = 0;
	/**
	 * Mode: 1 checks the old gesture before a new one is set, 2 turns the lock off, 3 is plain
	 * verification, and 0 is a titled call matching neither keyword.
	 */
	private int type = 0;
	/**
	 * Remaining tries, loaded from the "GestureMaxTime" preference and written back on every miss.
	 */
	private int maxTime;
	private TextView tvMangerCode;
	private String gsPws;

	@Override
	protected void onCreate() {
		// 初始化控件
		setContentView(R.layout.activity_gesture_verify);
		mContext = this;
		String title = this.getIntent().getStringExtra("title");
		isNeedExitAPP = this.getIntent()
				.getBooleanExtra("isNeedExitAPP", false);
		// A title picks the mode only when not guarding app entry; a title containing both
		// keywords ends as 2 because the close check runs last.
		if (!TextUtils.isEmpty(title) && !isNeedExitAPP) {
			// 修改
			setTitleName(title);
			if (title.contains("原手势")) {
				type = 1;
			}
			if (title.contains("关闭")) {
				type = 2;
			}
		} else {
			// 验证
			type = 3;
			setTitleName("验证手势密码");
		}
		gsPws = SharedUtils.getString("GestureEditActivity");
		maxTime = SharedUtils.getInt("GestureMaxTime");
		// With no stored gesture the user is sent to create one and this screen finishes.
		if (gsPws == null) {
			Toast.makeText(this, "请先设置手势密码", Toast.LENGTH_SHORT).show();
			startActivity(new Intent(this, GestureEditActivity.class));
			finish();
		}

	}

	@Override
	protected void initView() {
		// 初始化控件
		setUpViews();
		setUpListeners();
	}

	@Override
	protected void initData() {
	}

	private void setUpViews() {
		mTopLayout = (LinearLayout) findViewById(R.id.top_layout);
		mImgUserLogo = (ImageView) findViewById(R.id.user_logo);
		String url = SharedUtils.getString("headImg");
		Log.d("GestureVerify", "SharedUtils.getString(SharedUtils.headImg)---" + url);
		if (TextUtils.isEmpty(url)) {
			mImgUserLogo.setImageResource(R.drawable.user_logo);
		} else {
			// Values containing "www" are used as full addresses; any other value is appended to
			// the fixed server host.
			if (url.contains("www")) {
				ImageLoader.getInstance().displayImage(url, mImgUserLogo);
			} else {
				ImageLoader.getInstance().displayImage("http://www.p2p-server.example" + url, mImgUserLogo);
			}
		}
		mTextPhoneNumber = (TextView) findViewById(R.id.text_phone_number);
		// The stored phone number is shown masked through CommonFormat.
		mTextPhoneNumber.setText(CommonFormat.getPhoneEncryption(SharedUtils
				.getString("telPhone")));
		mTextTip = (TextView) findViewById(R.id.text_tip);
		mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
		tvMangerCode = (TextView) findViewById(R.id.tvMangerCode);

		// The gesture-management link appears only in verify mode.
		if (type == 3) {
			tvMangerCode.setVisibility(View.VISIBLE);
		}
		// 初始化一个显示各个点的viewGroup
		mGestureContentView = new GestureContentView(this, true, gsPws,
				new GestureDrawline.GestureCallBack() {

					@Override
					public void onGestureCodeInput(String inputCode) {
					}

					// On a match with isNeedExitAPP, tries reset to 5 and the screen closes.
					// Otherwise type 1 opens GestureEditActivity for a new gesture, 2 turns the
					// lock off and clears the stored code, 3 resets tries, and 0 resets tries and
					// opens MainActivity; each of these then clears the drawing, shows a toast and
					// finishes.
					@Override
					public void checkedSuccess() {
						// 验证密码正确后，清除验证次数打开新的手势界面
						if (isNeedExitAPP) {
							SharedUtils.setInt("GestureMaxTime", 5);
							finish();

						} else {
							if (type == 1) {
								Intent intent = new Intent(mContext,
										GestureEditActivity.class);
								intent.putExtra("title", "输入新手势密码");
								startActivity(intent);
							} else if (type == 2) {
								SharedUtils.setBoolean(
										"tbIsOpenGesture", false);
								SharedUtils.setString("GestureEditActivity",
										null);

							} else if (type == 3) {

								SharedUtils.setInt("GestureMaxTime", 5);
								finish();

							} else {
								SharedUtils.setInt("GestureMaxTime", 5);
								startActivity(new Intent(mContext,
										MainActivity.class));
							}
							mGestureContentView.clearDrawlineState(0L);
							Toast.makeText(GestureVerifyActivity.this, "密码正确",
									Toast.LENGTH_SHORT).show();
							finish();
						}
					}

					// Each miss stores the decremented count before clamping, so the preference
					// can go below zero while the tip stops at 0. Example: maxTime 0 stores -1 and
					// shows 0 tries left.
					@Override
					public void checkedFail() {
						// 手势密码输入失败
						mGestureContentView.clearDrawlineState(1300L);
						mTextTip.setVisibility(View.VISIBLE);
						SharedUtils.setInt("GestureMaxTime",
								--maxTime);

						if (maxTime < 0) {
							maxTime = 0;
						}

						mTextTip.setText(Html
								.fromHtml("" + "<font color='#c70c1e'>"
										+ "密码错误,"
										+ "还剩"
										+ maxTime + "次输入机会" + "</font>"));

						// 密码验证错误时，加载抖动动画
						Animation shakeAnimation = AnimationUtils
								.loadAnimation(GestureVerifyActivity.this,
										R.anim.shake);
						mTextTip.startAnimation(shakeAnimation);
						// At zero tries the login status is cleared and a one-button dialog forces
						// re-login; its button opens LoginActivity with isGoToMain, returns FAIL
						// and finishes.
						if (maxTime <= 0) {
							StatusCheckLoginUtils.unLoginStatus();
							AlertDialogUtils.showDialog(mContext, "手势密码已经失效，请重新登录。", null, null,
									"重新登录", null,
									new MyCallbacks.RightClickListener() {
										@Override
										public void Click() {
											Intent intent = new Intent(
													mContext,
													LoginActivity.class);
											intent.putExtra("isGoToMain", true);
											startActivity(intent);
											setResult(FAIL);
											finish();

										}
									});
						}
					}
				});

		// 设置手势解锁显示到哪个布局里面
		mGestureContentView.setParentView(mGestureContainer);

	}

	private void setUpListeners() {

		tvMangerCode.setOnClickListener(this);

	}

	/**
	 * Keeps the first three and last four of an 11-character number, so 12345678901 becomes
	 * 123****8901. Shorter or empty input gives an empty string, and characters past the eleventh
	 * are dropped.
	 */
	private String getProtectedMobile(String mobile) {
		if (TextUtils.isEmpty(mobile) || mobile.length() < 11)
			return "";

		StringBuilder bufer = new StringBuilder();
		bufer.append(mobile.subSequence(0, 3)).append("****")
				.append(mobile.subSequence(7, 11));
		return bufer.toString();
	}

	@Override
	public void initBack() {
		findViewById(R.id.ibBack).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tvMangerCode:
			startActivityForResult(new Intent(mContext,
					GestureLockSettingActivity.class), SETTING);
			break;
		// The on-screen back button behaves like the hardware back key: verify mode returns FAIL
		// to the caller, and every other mode exits the whole app.
		case R.id.ibBack:
			if (isNeedExitAPP) {
				BaseApplication.getInstance().AppExit();
			} else {
				if (type == 3) {
					setResult(FAIL);
					finish();
				} else {
					BaseApplication.getInstance().AppExit();
				}
			}
			break;
		}
	}

	/**
	 * 返回键响应
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 reacts only to the first press of a held key. Returning true
		// consumes the event so the default back handling never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (isNeedExitAPP) {
				BaseApplication.getInstance().AppExit();
			} else {
				if (type == 3) {
					setResult(FAIL);
					finish();
				} else {
					BaseApplication.getInstance().AppExit();
				}
			}

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After gesture settings return, this screen closes if the lock is off and no gesture is
		// stored, or if settings reported FAIL.
		if (requestCode == SETTING) {
			if (!SharedUtils.getBoolean("tbIsOpenGesture", false)) {
				if (TextUtils
						.isEmpty(SharedUtils.getString("GestureEditActivity"))) {
					finish();
				}
			}
			if (resultCode == GestureVerifyActivity.FAIL) {
				finish();
			}
		}
	}
}
