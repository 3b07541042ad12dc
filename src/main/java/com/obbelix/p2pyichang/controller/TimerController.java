/*
 * One shared countdown drives the SMS button on whichever page registered last.
 * countDownTimeListener sets the length and the listener, execute starts or restarts a run on the
 * main-thread Handler, and TimerEnd reports whether a run is in progress.
 */
package com.obbelix.p2pyichang.controller;

import android.os.Handler;
import android.os.Looper;

/**
 * 短信验证码倒计时（全局唯一）。倒计时跨页面保留：找回密码第二步用TimerEnd()判断验证码是否已过期。
 */
public class TimerController {

    private static TimerController instance;

    private Handler handler = new Handler(Looper.getMainLooper());
    private int time;
    private long remain;
    /**
     * Starts true, so TimerEnd reports no countdown before the first execute.
     */
    private boolean isEnd = true;
    private TimerControllerImpl impl;

    public interface TimerControllerImpl {
        /**
         * 倒计时结束
         */
        void countDownTimeStartOrEnd();

        /**
         * 每秒回调剩余的秒数
         */
        void countDownTime(long time);
    }

    /**
     * Runs once per second. With time 60 the listener sees 60 from execute, then 59 down to 1,
     * then the end callback when remain reaches 0, after which nothing is reposted.
     */
    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            remain--;
            if (remain <= 0) {
                isEnd = true;
                if (impl != null) {
                    impl.countDownTimeStartOrEnd();
                }
            } else {
                if (impl != null) {
                    impl.countDownTime(remain);
                }
                handler.postDelayed(this, 1000);
            }
        }
    };

    private TimerController() {
    }

    public static TimerController getInstance() {
        if (instance == null) {
            instance = new TimerController();
        }
        return instance;
    }

    /**
     * 设置倒计时秒数和监听（替换之前页面的监听）
     */
    public void countDownTimeListener(int time, TimerControllerImpl impl) {
        this.time = time;
        this.impl = impl;
    }

    /**
     * 开始倒计时；正在倒计时时重新开始
     */
    public void execute() {
        // Removing the pending tick first keeps a restart from running two ticks at once.
        handler.removeCallbacks(tick);
        isEnd = false;
        remain = time;
        if (impl != null) {
            impl.countDownTime(remain);
        }
        handler.postDelayed(tick, 1000);
    }

    /**
     * 没有正在进行的倒计时
     */
    public boolean TimerEnd() {
        return isEnd;
    }
}
