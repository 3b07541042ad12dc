/*
 * Base fragment whose onCreateView takes its root from the subclass's onCreate(), runs initView
 * and initData, then wires an optional retry control where tapping ivRefresh spins it and calls
 * initData again. hideProcess and getDatafail toggle the rlProgress and llRefresh views found in
 * that root. The host window is also made translucent on KitKat and later; older systems get their
 * action-bar placeholders hidden.
 */
package com.obbelix.p2pyichang.base;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obbelix.p2pyichang.R;

public abstract class BaseFragment extends Fragment{

	private boolean is_new_version = false;//系统版本是否支持透明状态栏
	private LinearLayout llRefresh;//进度刷新布局容器
	private ImageView ivRefresh;//刷新图片

	public FrameLayout rlProgress;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// inflater and container go unused, and initView and initData run before this method
		// returns, so the fragment's getView() is still null inside them.
		View view = onCreate();
		initView();
		initData();

		rlProgress = (FrameLayout) view.findViewById(R.id.rlProgress);
		if(rlProgress != null){

		}

		llRefresh = (LinearLayout)view.findViewById(R.id.llRefresh);
		ivRefresh = (ImageView) view.findViewById(R.id.ivRefresh);
		if(llRefresh != null && ivRefresh != null){

			//刷新按钮的旋转动画
			final RotateAnimation animation = new RotateAnimation(0, 360,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
					0.5f);
			// One full turn about the icon's centre (0.5 of its own width and height) lasting 1500
			// ms; each tap restarts it.
			animation.setDuration(1500);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});

			ivRefresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ivRefresh.startAnimation(animation);
					initData();
				}
			});

		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

			is_new_version = true;
		} else
			is_new_version = false;

		// Only pre-KitKat hides the two placeholders; on newer systems they keep their layout
		// size, since nothing here sets them to the status bar height.
		if(!is_new_version){
			View views = view.findViewById(R.id.include_actionbar_item);
			View views2 = view.findViewById(R.id.include_actionbar_item2);
			if (views != null)
				views.setVisibility(View.GONE);
			if (views2 != null)
				views2.setVisibility(View.GONE);
		}

		return view;
	}

	protected abstract View onCreate();
	protected abstract void initView();
	protected abstract void initData();


	/**
	 * 默认空实现，供子类按需重写
	 */
	public void unSwitchFragment(){

	}

	/**
	 * 用于fragment切换布局，默认空实现
	 */
	public void switchFragment(){

	}

	/**
	 * isOk为true时隐藏进度布局
	 */
	public void hideProcess(boolean isOk){

		// false leaves visibility unchanged; true needs rlProgress in the layout, otherwise
		// NullPointerException.
		if(isOk){
			rlProgress.setVisibility(View.GONE);
		}


	}

	/**
	 * Re-shows the progress container and the retry row so ivRefresh can trigger another initData;
	 * both views must exist in the layout.
	 */
	public void getDatafail(){
		hideProcess(false);
		rlProgress.setVisibility(View.VISIBLE);
		llRefresh.setVisibility(View.VISIBLE);
	}

}
