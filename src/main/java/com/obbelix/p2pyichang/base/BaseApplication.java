package com.obbelix.p2pyichang.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Process;

import com.obbelix.p2pyichang.receiver.HomeWatcherReceiver;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The application named in the manifest. Keeps the activity in front and the list of live
 * activities, which BaseActivity fills in onCreate and empties in onDestroy.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;
    private static BaseActivity activity;
    private HomeWatcherReceiver homeWatcherReceiver;

    private List<Activity> activityList = new LinkedList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * 当前显示的Activity
     */
    public static BaseActivity getActivity() {
        return activity;
    }

    public static void setActivity(BaseActivity activity) {
        BaseApplication.activity = activity;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * Called from BaseActivity.onDestroy: the activity is already finishing, so it is only taken
     * off the list.
     */
    public void finishActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * 根据类名找到还活着的Activity，没有则返回null
     */
    public Activity forNameGetActivity(Class<?> clazz) {
        for (Activity activity : activityList) {
            if (activity.getClass() == clazz) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 退出应用：关闭所有Activity并结束进程
     */
    public void AppExit() {
        // Copied first: each finish() leads to onDestroy, which removes the activity from the list.
        for (Activity activity : new ArrayList<Activity>(activityList)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
        Process.killProcess(Process.myPid());
    }

    /**
     * 注册Home键监听，只注册一次
     */
    public static void registerHomeKeyReceiver() {
        if (instance.homeWatcherReceiver == null) {
            instance.homeWatcherReceiver = new HomeWatcherReceiver();
            instance.registerReceiver(instance.homeWatcherReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
    }
}
