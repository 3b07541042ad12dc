/*
 * Sets a static flag when the system closes its dialogs because Home or recent apps was pressed;
 * other intents and other reasons leave the flag unchanged.
 */
package com.obbelix.p2pyichang.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Home键监听。按下Home键（或打开最近任务）离开应用后，isNeedCheckLock置为true，
 * BaseActivity.onResume据此打开手势密码验证并把它置回false。
 */
public class HomeWatcherReceiver extends BroadcastReceiver {

    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

    /**
     * Static, so it is shared by the whole process; this class only ever sets it to true.
     */
    public static boolean isNeedCheckLock;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason) || SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
                isNeedCheckLock = true;
            }
        }
    }
}
