/*
 * Runs a daily shake-to-check-in screen with four states kept in currentPageIndex: 0 waiting for a
 * shake, 1 shaking with vibration, 2 showing the points won, 3 already checked in today. initView
 * picks state 3 when the stored isPopularityToday flag is set, otherwise state 0 with a
 * ShakeListener. A shake stops the listener, and a second later yaoyiyao sends the check-in
 * request. The reply is held back three seconds before showItem2Stop shows the points, adds them
 * to the stored total and sets the flag, so reopening the screen lands in state 3. A failed
 * request returns to state 0 and restarts the listener, and onDestroy stops vibration and the
 * listener.
 */
package com.obbelix.p2pyichang.activity.my_account;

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
import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.base.BaseActivity;
import com.obbelix.p2pyichang.base.QianDaoBean;
import com.obbelix.p2pyichang.network.HttpRequestUtils;
import com.obbelix.p2pyichang.utils.CommonFormat;
import com.obbelix.p2pyichang.utils.ShakeListener;
import com.obbelix.p2pyichang.utils.SharedUtils;
import com.obbelix.p2pyichang.utils.ToastUtils;
import com.squareup.okhttp.Request;

import java.io.IOException;

public class QianDaoActivity extends BaseActivity {
    private RelativeLayout item1;
    private RelativeLayout item2;
    private RelativeLayout item3;

    private View item2Start;
    private ImageView item2Stop;
    private TextView item2Count, item3Count, tvCount;
    private View item2continue;
    private int currentPageIndex = 0;
    /**
     * Total read from leiJiPoint when the screen opens; showItem2Stop adds the new points to this
     * value, not to a freshly read one.
     */
    private int leijiPointNum;

    private TextView titleName, rightTitleButton;
    private Vibrator vibrator;
    private boolean isPopularityToday; //今天是否连点过
    private ShakeListener mShakeListener;
    private SensorManager sm;

    @Override
    protected void onCreate() {
        setContentView(R.layout.fragment_qiandao);
        tvCount = (TextView) Fid(R.id.qiandao_count);
        item1 = (RelativeLayout) Fid(R.id.qiandao_item1);
        item2 = (RelativeLayout) Fid(R.id.qiandao_item2);
        item2Start = Fid(R.id.qiandao_item2_start);
        item2Stop = (ImageView) Fid(R.id.qiandao_item2_stop);
        item2Count = (TextView) Fid(R.id.qiandao_item2_count);
        item2continue = Fid(R.id.qiandao_item2_continue);
        item3 = (RelativeLayout) Fid(R.id.qiandao_item3);
        item3Count = (TextView) Fid(R.id.qiandao_item3_count);

    }

    @Override
    protected void initView() {
        setTitleName("签到");
        setRightName("人气值", new OnClick() {
            @Override
            public void onClick() {
                startActivity(new Intent(QianDaoActivity.this, MyRenQiZhiActivity.class));
            }
        });

        String leijiPoint = SharedUtils.getString("leiJiPoint");
        // leiJiPoint must hold a decimal integer; any other value, null included, makes
        // Integer.valueOf throw NumberFormatException here.
        leijiPointNum = Integer.valueOf(leijiPoint);
        tvCount.setText("累计签到" + leijiPoint + "点");
        if (SharedUtils.getBoolean("isPopularityToday", false)) {
            showItem3();
        } else {
            showItem1();
            mShakeListener = new ShakeListener(this);
            mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
                @Override
                public void onShake() {
                    Log.i("rex", "OnShakeListener");
                    // Stopping the listener first means one shake starts one check-in; it is
                    // started again only after a failed request.
                    mShakeListener.stop();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            yaoyiyao();
                        }
                    }, 1000);
                }
            });
        }
    }

    @Override
    protected void initData() {

    }

    private void yaoyiyao() {
        Log.i("rex", "yaoyiyao");

        // Only state 0 may start a check-in, so a delayed call that runs after the screen has
        // moved on does nothing.
        if (currentPageIndex != 0) {
            return;
        }
        //开始摇动
        showItem2Start();
        new HttpRequestUtils(4020).putKeyValue("id", SharedUtils.getString("user_id"))
                .putKeyValue("mobile", SharedUtils.getString("telPhone"))
                .execute(new HttpRequestUtils.CallBackImpl() {
                    @Override
                    public void onResponse(final String strData) {
                        Log.i("rex", "签到：" + strData);
                        //结束摇动
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                // Keeps the shaking view and vibration up for three seconds after
                                // the reply arrives; sleeping on a separate thread keeps the main
                                // thread free, and the result is applied back on the main thread.
                                SystemClock.sleep(3000);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        QianDaoBean bean = new Gson().fromJson(strData, QianDaoBean.class);
                                        showItem2Stop(bean.getPoint());
                                    }
                                });
                            }
                        }.start();


                    }

                    @Override
                    public void onFailure(Request request, IOException e) {
                        ToastUtils.showShortToast("网络失败!");
                        // Returns to the waiting screen, state 0, and listens for a shake again.
                        showItem1();
                        if (mShakeListener != null) mShakeListener.start();
                    }
                });

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    private void showItem1() {
        currentPageIndex = 0;

        item1.setVisibility(View.VISIBLE);
        item2.setVisibility(View.GONE);
        item3.setVisibility(View.GONE);
    }

    private void showItem2Start() {
        currentPageIndex = 1;

        item1.setVisibility(View.GONE);
        item2.setVisibility(View.VISIBLE);
        item3.setVisibility(View.GONE);
        item2Start.setVisibility(View.VISIBLE);
        item2Stop.setVisibility(View.GONE);
        item2Count.setVisibility(View.GONE);
        item2continue.setVisibility(View.GONE);
        //开启震动
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // 等待10毫秒后震动700毫秒
        long[] pattern = {10, 700};

        // 不重复
        vibrator.vibrate(pattern, -1);
    }

    private void showItem2Stop(int count) {
        // Zero points returns before anything changes, so the screen stays in the shaking state
        // and nothing is saved.
        if (count == 0) {
            return;
        }
        // For example, a total of 12 and 3 new points store "15" as leiJiPoint and "3" as
        // qianDaoPoint, which showItem3 reads on a later visit.
        int total = leijiPointNum + count;
        SharedUtils.setString("leiJiPoint", "" + total);
        SharedUtils.setString("qianDaoPoint", "" + count);
        currentPageIndex = 2;

        item1.setVisibility(View.GONE);
        item2.setVisibility(View.VISIBLE);
        item3.setVisibility(View.GONE);
        item2Start.setVisibility(View.GONE);
        item2Stop.setVisibility(View.VISIBLE);
        item2Count.setVisibility(View.VISIBLE);
        item2continue.setVisibility(View.VISIBLE);

        item2Count.setText("恭喜您获得了" + count + "点人气值");
        SharedUtils.setBoolean("isPopularityToday", true);

        //签到成功，停止震动
        vibrator.cancel();

        // Points 1 to 6 each have their own image; any other count passes 0 instead of an image
        // resource.
        item2Stop.setImageResource(count == 1 ? R.mipmap.point1 :
                count == 2 ? R.mipmap.point2 :
                        count == 3 ? R.mipmap.point3 :
                                count == 4 ? R.mipmap.point4 :
                                        count == 5 ? R.mipmap.point5 :
                                                count == 6 ? R.mipmap.point6 :
                                                        0
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // vibrator is only assigned once state 1 has been shown, so it can still be null here.
        if (vibrator != null) {
            vibrator.cancel();
        }
        unListenerShake();
    }

    public void unListenerShake() {
        Log.i("rex", "看不见了");
        if (mShakeListener != null) {
            Log.i("rex", "注销shake");
            mShakeListener.stop();
            // Clearing the field makes a second call do nothing.
            mShakeListener = null;
        }

    }

    private void showItem3() {
        currentPageIndex = 3;

        item1.setVisibility(View.GONE);
        item2.setVisibility(View.GONE);
        item3.setVisibility(View.VISIBLE);
        String count = SharedUtils.getString("qianDaoPoint");
        // Without stored points the screen stays in state 3 with a toast and the count text left
        // as laid out.
        if (TextUtils.isEmpty(count)) {
            ToastUtils.showShortToast("数据有误");
            return;
        }
        item3Count.setText(count);
        item3Count.setTypeface(CommonFormat.getFontDINCond(this));
    }
}
