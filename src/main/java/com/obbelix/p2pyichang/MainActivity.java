/*
 * Runs the main tabbed screen: a RadioGroup swaps fragments in fl_content, and a login/register
 * overlay can cover some tabs. onCreate() sets up the image loader, push, update check and
 * home-key watching before setting the layout; initView then wires the buttons and initFragment
 * adds the home fragment. Every tab change goes through switchContent, which hides the fragment
 * held in mFragment and adds or shows the target, so mFragment must always be the visible
 * fragment. onResume and onNewIntent react to push and login state by jumping to the financing tab
 * or showing the unlogin dialog.
 */
package com.obbelix.p2pyichang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obbelix.p2pyichang.activity.login.LoginActivity;
import com.obbelix.p2pyichang.activity.login.RegistActivity;
import com.obbelix.p2pyichang.base.BaseActivity;
import com.obbelix.p2pyichang.base.BaseApplication;
import com.obbelix.p2pyichang.base.BaseFragment;
import com.obbelix.p2pyichang.fragment.AccountFragment;
import com.obbelix.p2pyichang.fragment.AccountNewFragment;
import com.obbelix.p2pyichang.fragment.FinancingFragment;
import com.obbelix.p2pyichang.fragment.FindFragment;
import com.obbelix.p2pyichang.fragment.MainPageFragment;
import com.obbelix.p2pyichang.fragment.QianDaoFragment;
import com.obbelix.p2pyichang.receiver.HomeWatcherReceiver;
import com.obbelix.p2pyichang.receiver.TencentPushReceiver;
import com.obbelix.p2pyichang.utils.CommonRequest;
import com.obbelix.p2pyichang.utils.SharedUtils;
import com.obbelix.p2pyichang.utils.StatusCheckLoginUtils;
import com.obbelix.p2pyichang.utils.ToastUtils;
import com.obbelix.p2pyichang.utils.UpdateUtils;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;

import me.zhanghai.android.materialprogressbar.IndeterminateProgressDrawable;

import fund.GestureVerifyActivity;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener
{

	FragmentManager manager;
	MainPageFragment fragment1;
	private FindFragment fragment5;
	private LinearLayout rlBottom;
	private FrameLayout flDialog;
	private RadioButton rb2;
	FinancingFragment fragment2;
	AccountFragment fragment3;
	QianDaoFragment fragment4;
	public AccountNewFragment fragment6;
	/**
	 * The fragment currently visible in fl_content. switchContent and showDialog compare against
	 * it, so it must be set before any tab change.
	 */
	public BaseFragment mFragment;
	/**
	 * Public flag that each case handled in onCheckedChanged resets to false.
	 */
	public boolean isQianDaoFragmentShow;

	@Override
	protected void onCreate()
	{
		initImageLoader();
		initPush(this);
		TencentPushReceiver.showPush();
		UpdateUtils.getInstance().checkUpDate();
		HomeWatcherReceiver.isNeedCheckLock = true;
		BaseApplication.registerHomeKeyReceiver();
		// The layout is set last, so initView can only find its views once this method has
		// returned.
		setContentView(R.layout.activity_m);
	}

	@Override
	protected void initView()
	{
		rb2 = (RadioButton) findViewById(R.id.rb_financing);
		flDialog = (FrameLayout) findViewById(R.id.flDialog);
		findViewById(R.id.dialog_login_leftButton).setOnClickListener(
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						startActivity(new Intent(BaseApplication.getActivity(),
								LoginActivity.class));
					}
				});
		findViewById(R.id.dialog_login_rightButton).setOnClickListener(
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, RegistActivity.class);
						intent.putExtra("REGIST_MARK", "REGIST_MARK");
						startActivity(intent);
					}
				});
		radioGroup = (RadioGroup) findViewById(R.id.rg_tab);
		radioGroup.setOnCheckedChangeListener(this);
		ProgressBar pb = (ProgressBar) findViewById(R.id.pb_material);
		pb.setVisibility(View.GONE);
		pb.setIndeterminateDrawable(new IndeterminateProgressDrawable(this));
		initFragment();
	}

	public void showDialog()
	{
		// The overlay appears only over tabs other than home and financing. For example, with
		// fragment5 current it becomes visible, while with fragment1 current the call does
		// nothing.
		if (mFragment != fragment1 && mFragment != fragment2)
		{
			flDialog.setVisibility(View.VISIBLE);
		}
	}

	public void hideDialog()
	{
		flDialog.setVisibility(View.GONE);
	}

	/**
	 * 信鸽推送注册
	 */
	public static void initPush(Activity context)
	{
		// The application context keeps the push callback and service from holding on to the
		// Activity.
		final Context contextApt = context.getApplicationContext();

		final String token = XGPushConfig.getToken(contextApt);
		Log.i("rex", "信鸽推送别名注册成功。别名注册使用token：" + token);
		XGPushManager.registerPush(contextApt, token, new XGIOperateCallback()
		{
			@Override
			public void onSuccess(Object data, int flag)
			{
				Log.i("rex", "信鸽推送别名注册成功。别名注册使用token：" + token + "\n" + "返回消息为："
						+ data.toString());
			}

			@Override
			public void onFail(Object data, int errCode, String msg)
			{
				ToastUtils.showShortToast(data.toString());
				Log.i("rex", "信鸽推送别名注册失败。");
			}
		});
		//启动信鸽推送服务
		Intent service = new Intent(contextApt, XGPushService.class);
		// XGPushService is started explicitly after registration has been requested.
		contextApt.startService(service);
	}

	@Override
	protected void initData()
	{

	}
	
	private RadioGroup radioGroup;

	private void initFragment()
	{
		manager = getSupportFragmentManager();
		fragment1 = new MainPageFragment();
		
		// mFragment is set here without switchContent, because switchContent calls
		// unSwitchFragment on mFragment and would fail while it is null. Since switchContent is
		// bypassed, switchFragment is called by hand.
		mFragment = fragment1;
		manager.beginTransaction().add(R.id.fl_content, fragment1).show(fragment1).commit();
		mFragment.switchFragment();
	}


	@Override
	protected void onResume()
	{
		super.onResume();
		// The flag is cleared before switching, so a later resume does not jump to the financing
		// tab again.
		if (SharedUtils.getBoolean(TencentPushReceiver.isPushIn, false))
		{
			SharedUtils.setBoolean(TencentPushReceiver.isPushIn, false);
			showFragment2ToItem2();
		}

		
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		Log.i("rex", "onNewIntent");
		// Both extras are optional. When isUnlogin is absent, the intent is treated as a push and
		// any pending push is shown.
		boolean isUnlogin = intent.getBooleanExtra("isUnlogin", false);
		String msg = intent.getStringExtra("msg");
		if (isUnlogin)
		{
			StatusCheckLoginUtils.showUnLoginDialog(msg);
		}
		else
		{
			TencentPushReceiver.showPush();

		}
	}

	/**
	 * 切换回首页
	 */
	public void unLogin(){
		((RadioButton)findViewById(R.id.rg_main)).setChecked(true);
		// The direct call also covers the case where the button was already checked and no
		// listener fires. If setChecked did fire it, the repeat does nothing, because
		// switchContent returns when the target is already current.
		onCheckedChanged(null, R.id.rg_main);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		// Leaving for any tab other than rb_account stops the account page animation. The null
		// check skips this while fragment3 does not exist.
		if (fragment3 != null && checkedId != R.id.rb_account)
			// 如果账户页面的动画正在播放的话，就停止
			fragment3.stopTranslationAnimation();

		switch (checkedId)
		{
		case R.id.rg_main:
			isQianDaoFragmentShow = false;
			hideDialog();
			// Fragments are created on first selection and then reused, so their state survives
			// tab switches.
			if (fragment1 == null)
			{
				fragment1 = new MainPageFragment();
			}
			switchContent(mFragment,fragment1);
			isQianDaoFragmentShow = false;
			break;
			
		case R.id.rb_financing:
			isQianDaoFragmentShow = false;
			showFragment2();
			break;
		case R.id.rb_find:
			isQianDaoFragmentShow = false;
			if (fragment5 == null)
			{
				fragment5 = new FindFragment();
			}
			switchContent(mFragment,fragment5);
			break;
		case R.id.rb_accont_new:
			isQianDaoFragmentShow = false;
			if (fragment6 == null)
			{
				fragment6 = new AccountNewFragment();
			}
			switchContent(mFragment,fragment6);
			break;

		default:
			break;
		}
	}

	public void showFragment2()
	{
		hideDialog();
		if (fragment2 == null)
		{
			fragment2 = new FinancingFragment();
		}
		switchContent(mFragment, fragment2);
	}

	public void showFragment2ToItem2()
	{
		// Checking rb2 fires onCheckedChanged, which already switches to fragment2 if rb2 was
		// unchecked. The switch below then returns at once, because mFragment is already
		// fragment2.
		rb2.setChecked(true);//rb2是一个实例变量
		hideDialog();
		if (fragment2 == null)
		{
			fragment2 = new FinancingFragment();
		}
		switchContent(mFragment, fragment2);
		// When fragment2 has only just been added, the commit has not run yet, so viewPager may
		// still be null and the page stays unchanged.
		if (fragment2.viewPager != null)
		{
			fragment2.viewPager.setCurrentItem(1);
		}

	}
	public void switchContent(BaseFragment from, BaseFragment to) {
        // Selecting the tab already shown changes nothing.
        if (mFragment != to) {
        	mFragment.unSwitchFragment();
            mFragment = to;
            FragmentTransaction transaction = manager.beginTransaction(); 
            // A fragment is added on its first visit and only hidden or shown afterwards. For
            // example, the first tap on rb_find adds fragment5, while a later tap back to home
            // shows the already added fragment1 and calls its switchFragment.
            if (!to.isAdded()) {    // 先判断是否被add过
                transaction.hide(from).add(R.id.fl_content, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
            	transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个 
            	mFragment.switchFragment();
            }
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Finishes when gesture verification reports FAIL, and for request code 360 whatever the
		// result code.
		if (GestureVerifyActivity.ID == requestCode && resultCode == GestureVerifyActivity.FAIL)
		{
			finish();
		}
		if (requestCode == 360)
		{
			finish();
		}
	}

	private void initImageLoader()
	{
		// Images are capped at 480x800 in both caches, and disk copies are saved as PNG at quality
		// 70. Memory uses a 2 MB weak cache, and disk holds up to 50 MB or 1000 files.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.memoryCacheExtraOptions(480, 800)
				.discCacheExtraOptions(480, 800, Bitmap.CompressFormat.PNG, 70, null)
				.memoryCache(new WeakMemoryCache())
				.memoryCacheSize(2 * 1024 * 1024).discCacheSize(50 * 1024 * 1024)
				.discCacheFileCount(1000).defaultDisplayImageOptions(CommonRequest.getOptionCircle())
				.build();
		// ImageLoader is a singleton, so this configuration applies to every fragment that loads
		// images. It runs first in onCreate so it is ready before any fragment exists.
		ImageLoader.getInstance().init(config);

	}

	/**
	 * Waits two seconds on a background thread. The progress and post-execute overrides only
	 * delegate to AsyncTask.
	 */
	class IReload extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{
				Thread.sleep(2000);
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values)
		{
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
		}
	}

}
