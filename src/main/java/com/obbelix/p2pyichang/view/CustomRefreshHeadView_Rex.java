/*
 * A pull-to-refresh header for SwipeToLoadLayout that turns the layout's callbacks into arrow,
 * status text, progress bar and check-mark changes. initSwipe must run first: it finds the child
 * views under either the Activity's decor view or a given root, builds both arrow rotations,
 * attaches the header to the layout and shows the last refresh time saved under a key. Every
 * callback checks one of the found views for null, so callbacks that arrive before initSwipe do
 * nothing. complete() saves a new time under the same key, and a later initSwipe with that key
 * reads it back.
 */
package com.obbelix.p2pyichang.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeRefreshTrigger;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.aspsine.swipetoloadlayout.SwipeTrigger;
import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.utils.CommonFormat;
import com.obbelix.p2pyichang.utils.SharedUtils;
import com.obbelix.p2pyichang.utils.explosionfield.ExplosionField;

import me.zhanghai.android.materialprogressbar.IndeterminateProgressDrawable;

public class CustomRefreshHeadView_Rex extends LinearLayout implements
		SwipeRefreshTrigger, SwipeTrigger {

	/**
	 * These view and animation fields stay null until initSwipe fills them; the callbacks read
	 * them from then on.
	 */
	private ImageView ivRefreshArr;
	private TextView tvRefreshStatus, tvLastTime;
	private DrawHookView drawhookView;
	private RotateAnimation upAnim;
	private RotateAnimation downAnim;
	private ProgressBar pb;
	private ExplosionField explosionField;
	private Context context;
	/** 从SharedUtils取值的key */
	private String mLastTimeKey;
	private View view;

	public CustomRefreshHeadView_Rex(Context context) {
		super(context);
	}

	public CustomRefreshHeadView_Rex(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomRefreshHeadView_Rex(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void onRefresh() {
		// pb is set in the same initSwipe call as tvRefreshStatus, so checking one view stands for
		// both.
		if (tvRefreshStatus != null) {
			tvRefreshStatus.setText("正在刷新...");
			pb.setVisibility(VISIBLE);
		}
	}

	@Override
	public void onPrepare() {
		if (ivRefreshArr != null) {
			// upAnim keeps its end state, so the arrow stays turned to -180 degrees while the user
			// is still pulling.
			ivRefreshArr.startAnimation(upAnim);
			tvRefreshStatus.setText("下拉刷新...");
		}
	}

	@Override
	public void onSwipe(int yOffset, boolean isComplete) {
	}

	@Override
	public void onRelease() {
		if (tvRefreshStatus != null) {
			tvRefreshStatus.setText("释放刷新...");
			// downAnim starts at -180, where upAnim stopped, and turns on to -360, so the arrow
			// returns to its starting direction with no jump.
			ivRefreshArr.startAnimation(downAnim);
			ivRefreshArr.setVisibility(View.GONE);
		}
	}

	@Override
	public void complete() {
		if (tvRefreshStatus != null) {
			tvRefreshStatus.setText("刷新成功...");
			pb.setVisibility(INVISIBLE);
			drawhookView.setVisibility(View.VISIBLE);
			// The new time is shown and also saved under mLastTimeKey, so the next initSwipe with
			// that key shows this time.
			String newTime = CommonFormat.getCurrentTime();
			tvLastTime.setText("上次刷新时间：\n" + newTime);
			SharedUtils.setString(
					mLastTimeKey,
					newTime);
		}
	}

	@Override
	public void onReset() {
		// Undoes complete() and onRelease(): it hides the check mark and shows the arrow again for
		// the next pull.
		if (drawhookView != null) {
			drawhookView.setVisibility(View.GONE);
			ivRefreshArr.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化
	 * 
	 * @param listView 想要设置下拉刷新的view
	 * @param context context
	 * @param key  保存刷新时间的关键字（用于区别不同view）
	 * @return 返回一个设置了下拉刷新的容器
	 */
	public SwipeToLoadLayout initSwipe(View listView, Context context,
			String key) {
		// The lookup root depends on listView: if it is null, the views are found under the decor
		// view of context, which must then be an Activity or the cast fails; otherwise they are
		// found under listView.
		this.context = context;
		SwipeToLoadLayout swipeToLoadLayout;
		CustomRefreshHeadView_Rex header;

		// 如果没有引布局  （使用当前Activity的布局）
		if (listView == null) {
			swipeToLoadLayout = (SwipeToLoadLayout) ((Activity) context).getWindow().getDecorView().
					findViewById(R.id.swipeToLoadLayout);
			header = (CustomRefreshHeadView_Rex) ((Activity) context).getWindow().getDecorView().
					findViewById(R.id.swipe_refresh_header);
			ivRefreshArr = (ImageView) ((Activity) context).getWindow().getDecorView()
					.findViewById(R.id.ivRefreshArr);
			// Each rotation pivots on the arrow's centre (0.5 of its own width and height) and
			// runs for 500 ms.
			upAnim = new RotateAnimation(0f, -180f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			upAnim.setDuration(500);
			upAnim.setFillAfter(true);
			downAnim = new RotateAnimation(-180f, -360f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			downAnim.setDuration(500);
			pb = (ProgressBar) ((Activity) context).getWindow().getDecorView()
					.findViewById(R.id.indeterminate_progress_swipe);
			// The bar gets the material indeterminate drawable; it stays hidden until onRefresh
			// shows it.
			pb.setIndeterminateDrawable(new IndeterminateProgressDrawable(
					context));
			this.drawhookView = (DrawHookView) ((Activity) context)
					.getWindow().getDecorView().findViewById(R.id.drawhookView);
			tvRefreshStatus = (TextView) ((Activity) context).getWindow()
					.getDecorView().findViewById(R.id.tvRefreshStatus);

		} else {
			swipeToLoadLayout = (SwipeToLoadLayout) listView
					.findViewById(R.id.swipeToLoadLayout);
			header = (CustomRefreshHeadView_Rex) listView
					.findViewById(R.id.swipe_refresh_header);

			ivRefreshArr = (ImageView) listView.findViewById(R.id.ivRefreshArr);
			upAnim = new RotateAnimation(0f, -180f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			upAnim.setDuration(500);
			upAnim.setFillAfter(true);
			downAnim = new RotateAnimation(-180f, -360f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			downAnim.setDuration(500);
			pb = (ProgressBar) listView
					.findViewById(R.id.indeterminate_progress_swipe);
			pb.setIndeterminateDrawable(new IndeterminateProgressDrawable(
					context));
			this.drawhookView = (DrawHookView) listView.findViewById(R.id.drawhookView);
			tvRefreshStatus = (TextView) listView.findViewById(R.id.tvRefreshStatus);
		}


		// 为SwipeToLoadLayout 设置刷新头部
		swipeToLoadLayout.setRefreshHeaderView(header);
		// 完成刷新动作后多长时间收回头部
		swipeToLoadLayout.setRefreshCompleteDelayDuration(2000);
		// The last-time view is found under the same root chosen above.
		tvLastTime = (TextView) (listView == null
				? ((Activity) context).getWindow().getDecorView()
				: listView).findViewById(R.id.tvLastRefreshTime);

		// No saved value, for example the first use of a key, shows the current time instead of an
		// empty time.
		String lastTime = SharedUtils.getString(key);
		mLastTimeKey = key;
		if(TextUtils.isEmpty(lastTime)){
			tvLastTime.setText("上次刷新时间：\n" + CommonFormat.getCurrentTime());
		}else{
			tvLastTime.setText("上次刷新时间：\n" + lastTime);
		}

		return swipeToLoadLayout;
	}

	/**
	 * 主界面设置数据
	 * 
	 * @param financingSum 融资总金额
	 * @param registerSum 注册人数
	 * @param mView
	 */
	public void setMainPageInfo(String financingSum, String registerSum,
			View mView) {
		// Both views are looked up in mView, not in this header, so mView must contain both ids.
		// This method does not touch any refresh state.
		TextView tvFinancingSum = (TextView) mView
				.findViewById(R.id.tvFinancingSum);
		TextView tvRegisterSum = (TextView) mView
				.findViewById(R.id.tvRegisterSum);
		// Both amounts use the condensed DIN typeface from CommonFormat.
		Typeface fontFace = CommonFormat.getFontDINCond(getContext());
		tvFinancingSum.setTypeface(fontFace);
		tvRegisterSum.setTypeface(fontFace);

		// 设置数据
		tvFinancingSum.setText(financingSum);
		tvRegisterSum.setText(registerSum);
	}
}
