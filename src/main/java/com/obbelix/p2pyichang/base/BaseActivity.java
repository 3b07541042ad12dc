/*
 * Base for portrait-only screens: onCreate registers the activity with BaseApplication and calls
 * the subclass hooks in a fixed order. onStart sizes status-bar and navigation-bar placeholder
 * views from system dimensions, and onResume may push a gesture-verify screen. On KitKat and later
 * the window is made translucent, which is why onStart stretches those placeholders to the system
 * bar heights. Helpers fill the title text, a right-hand action and the back button when the
 * layout has those views.
 */
package com.obbelix.p2pyichang.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.manager.WindowsManager;
import com.obbelix.p2pyichang.receiver.HomeWatcherReceiver;
import com.obbelix.p2pyichang.utils.SharedUtils;

import fund.GestureVerifyActivity;

public abstract class BaseActivity extends FragmentActivity {

	private View naView;
	public ViewGroup.LayoutParams nlp;
	private boolean is_new_version = false;

	public Bundle savedInstanceState = null;

	public static interface OnClick {
		public void onClick();
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		this.savedInstanceState = savedInstanceState;

		// finish() only marks the activity to close; the rest of onCreate, including every
		// subclass hook, still runs for this instance.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			finish();
		}

		// is_new_version records whether translucent bars were requested; onStart reads it to
		// choose between hiding and sizing the status placeholder.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

			is_new_version = true;
		} else
			is_new_version = false;

		BaseApplication.setActivity(this);

		BaseApplication.getInstance().addActivity(this);
		// Hooks run as onCreate(), onCreateWithBundle, initView, initBack, initData; initBack
		// finds ibBack only if an earlier hook has set the content view.
		onCreate();

		onCreateWithBundle(savedInstanceState);
		initView();
		initBack();
		initData();

	}

	protected void onCreateWithBundle(Bundle savedInstanceState) {

	}

	protected abstract void onCreate();

	protected abstract void initView();

	protected abstract void initData();

	/**
	 * The cast is unchecked, so a mismatched target type fails with ClassCastException where the
	 * result is assigned, not inside this method.
	 */
	@SuppressWarnings("unchecked")
	public <T> T Fid(int id) {
		return (T) findViewById(id);
	}

	public void setTitleName(String titleName){
		TextView Title = (TextView) findViewById(R.id.tvBackTitle);
		if(Title != null){
			Title.setText(titleName);
		}
	}


	/**
	 * Does nothing if the layout has no title_right_tv; otherwise each click forwards to onClick,
	 * and a null onClick throws NullPointerException at click time.
	 */
	public void setRightName(String name,final OnClick onClick){

		TextView rightTv = (TextView) findViewById(R.id.title_right_tv);
		if(rightTv != null){
			rightTv.setVisibility(View.VISIBLE);
			rightTv.setText(name);
			rightTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClick.onClick();
				}
			});
		}
	}

	/**
	 * Color.parseColor accepts strings such as "#FF8800" and throws IllegalArgumentException on an
	 * unknown format; the lookup is local and leaves the naView field untouched.
	 */
	public void setNavigationBarBackgroud(String color){
		View naView = findViewById(R.id.include_navigation_item);
		if(naView != null){
			naView.setBackgroundColor((Color.parseColor(color)));
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		BaseApplication.setActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The verify screen opens only when the static lock flag is set, the tbIsOpenGesture
		// preference is true and a non-empty GestureEditActivity string is stored. Clearing the
		// flag afterwards stops later resumes from asking again until something sets it once more.
		if (HomeWatcherReceiver.isNeedCheckLock && SharedUtils.getBoolean("tbIsOpenGesture", false) && !TextUtils.isEmpty(SharedUtils.getString("GestureEditActivity"))) {
			Intent in = new Intent(this, GestureVerifyActivity.class);
			in.putExtra("isNeedExitAPP", true);
			startActivityForResult(in, 3);
			HomeWatcherReceiver.isNeedCheckLock = false;
		}
	}

	@Override
	protected void onStart() {

		BaseApplication.setActivity(this);
		super.onStart();

		Resources resources = getResources();
		View view = findViewById(R.id.include_actionbar_item);
		if (!is_new_version) {
			if (view != null)
				view.setVisibility(View.GONE);
		} else {
			// getIdentifier returns 0 when the platform has no status_bar_height dimension, and
			// then the placeholder keeps its layout size.
			int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");

			if (resourceId > 0 && view != null) {
				view.setVisibility(View.VISIBLE);
				// 获取状态栏的像素高度
				int height = getResources().getDimensionPixelSize(resourceId);

				/**
				 * 把状态栏的高度设置成占位视图的高度，宽度铺满。
				 */
				ViewGroup.LayoutParams lp = view.getLayoutParams();
				lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
				lp.height = height;
				view.setLayoutParams(lp);
			}
		}

		// Unlike the status placeholder, this one is sized whenever WindowsManager reports a
		// navigation bar, whatever is_new_version says; its params stay in the public nlp field.
		naView = findViewById(R.id.include_navigation_item);
		if (naView != null) {
			if (WindowsManager.getHasNavigationBar()) {
				naView.setVisibility(View.VISIBLE);

				int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");

				int height = resources.getDimensionPixelSize(resourceId);


				nlp = naView.getLayoutParams();
				nlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
				nlp.height = height;
				naView.setLayoutParams(nlp);

			} else
				naView.setVisibility(View.GONE);
		}
	}

	public void initBack() {
		ImageButton ib = Fid(R.id.ibBack);
		if (ib != null) {
			ib.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closes only this activity; onDestroy then passes it to
					// BaseApplication.finishActivity.
					finish();
				}
			});
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseApplication.getInstance().finishActivity(this);
	}


}
