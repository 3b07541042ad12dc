/*
 * Shows a splash layout, then opens MainActivity and finishes itself, so Back does not return
 * here. The no-argument onCreate only sets the layout, and initView schedules a one-shot timer
 * whose task performs the switch.
 */
package com.obbelix.p2pyichang;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.obbelix.p2pyichang.base.BaseActivity;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.util.Timer;
import java.util.TimerTask;

public class WelcomeUI extends BaseActivity implements Animation.AnimationListener
{
	private ImageView welcomeView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onCreate()
	{
		setContentView(R.layout.ui_welcome);
	}

	@Override
	protected void initView()
	{
		welcomeView = (ImageView) findViewById(R.id.rl_root_welcomeui);
		Timer timer = new Timer();
		// The task runs once on the Timer's own background thread, 2300 ms after scheduling.
		TimerTask task = new TimerTask()
		{
			@Override
			public void run()
			{
				startActivity(new Intent(WelcomeUI.this, MainActivity.class));
				finish();
			}
		};
		timer.schedule(task, 2300);
	}

	@Override
	protected void initData()
	{
		
	}
	
	/**
	 * Registers with XG push using the application context and logs the token read back from
	 * XGPushConfig.
	 */
	private void initPush()
	{
		//信鸽注册推送
		Context contextApt = getApplicationContext();
		XGPushManager.registerPush(contextApt);
		String token = XGPushConfig.getToken(contextApt);
		Log.i("rex", "token--->" + token);
	}

	/**
	 * Follows the same exit path as the timer task: start MainActivity, then finish.
	 */
	@Override
	public void onAnimationEnd(Animation animation)
	{
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
		
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
		
	}
	
}
